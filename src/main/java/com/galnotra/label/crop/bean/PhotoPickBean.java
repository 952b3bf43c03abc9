/*
 * Carries the settings of one picker/crop request as a plain holder. Each setter stores its
 * argument as given, with no check or copy. Fields not set keep Java's defaults: zero, false or
 * null.
 */
package com.galnotra.label.crop.bean;

import java.util.List;

/**
 * Settings of one picker/crop request, filled by the screens from PhotoPickConfig and handed to
 * PhotoPickerHelper.startClipPic.
 */
public class PhotoPickBean {
    private int spanCount;
    private int maxPickSize;
    private int pickMode;
    private boolean showCamera;
    private boolean clipPhoto;
    private int clipMode;
    private boolean showOriginalButton;
    private boolean startCompression;
    private boolean showGif;
    /**
     * Set from PhotoPickConfig.DEFAULT_MIMETYPE; null until setMimeType is called.
     */
    private String mimeType;
    /**
     * Null until setIamge_url is called.
     */
    private List<String> iamge_url;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setMaxPickSize(int maxPickSize) {
        this.maxPickSize = maxPickSize;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setClipPhoto(boolean clipPhoto) {
        this.clipPhoto = clipPhoto;
    }

    public void setClipMode(int clipMode) {
        this.clipMode = clipMode;
    }

    public void setShowOriginalButton(boolean showOriginalButton) {
        this.showOriginalButton = showOriginalButton;
    }

    public void setStartCompression(boolean startCompression) {
        this.startCompression = startCompression;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * The list is kept by reference, so any later change the caller makes to it also shows here.
     */
    public void setIamge_url(List<String> iamge_url) {
        this.iamge_url = iamge_url;
    }
}
