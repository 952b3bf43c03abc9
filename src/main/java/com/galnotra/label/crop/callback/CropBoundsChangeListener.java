/*
 * Notified with the new crop aspect ratio whenever it changes.
 */
package com.galnotra.label.crop.callback;

public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);

}
