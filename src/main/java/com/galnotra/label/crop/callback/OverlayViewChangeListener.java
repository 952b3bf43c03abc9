/*
 * Notified with the crop rectangle each time it is updated.
 */
package com.galnotra.label.crop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);

}
