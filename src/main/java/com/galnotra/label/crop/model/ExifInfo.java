package com.galnotra.label.crop.model;

/**
 * EXIF data of a decoded picture, the type that BitmapLoadCallback.onBitmapLoaded hands on.
 * Nothing in the app reads a field of it, so it holds none.
 */
public class ExifInfo {
}
