/*
 * Receives a decoded bitmap with its EXIF data and input and output paths, or else the exception
 * when loading fails.
 */
package com.galnotra.label.crop.callback;

import android.graphics.Bitmap;

import com.galnotra.label.crop.model.ExifInfo;

public interface BitmapLoadCallback {

    void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo,
                        String imageInputPath, String imageOutputPath);

    void onFailure(Exception bitmapWorkerException);

}
