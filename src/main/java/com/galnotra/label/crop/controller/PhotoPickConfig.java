package com.galnotra.label.crop.controller;

/**
 * Default values of a picker/crop request (see PhotoPickBean): pick one picture and crop it.
 */
public class PhotoPickConfig {
    public static final int MODE_PICK_SINGLE = 1;
    public static final int GRID_SPAN_COUNT = 3;
    public static final int DEFAULT_CHOOSE_SIZE = 1;
    public static final int CLIP_CIRCLE = 1;
    public static final boolean DEFAULT_SHOW_CAMERA = true;
    public static final boolean DEFAULT_SHOW_CLIP = true;
    public static final boolean DEFAULT_SHOW_ORIGINAL = false;
    public static final boolean DEFAULT_START_COMPRESSION = false;
    public static final boolean DEFAULT_SHOW_GIF = false;
    public static final String DEFAULT_MIMETYPE = "image/*";
}
