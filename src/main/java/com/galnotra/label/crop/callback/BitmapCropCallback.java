/*
 * Receives the result of a bitmap crop: the output URI with offset, size, a mosaic flag and a
 * string list, or else the failure.
 */
package com.galnotra.label.crop.callback;

import android.net.Uri;

import java.util.List;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri,
                         int offsetX, int offsetY,
                         int imageWidth, int imageHeight,boolean hasMosaic,List<String> mList);

    void onCropFailure(Throwable t);

}
