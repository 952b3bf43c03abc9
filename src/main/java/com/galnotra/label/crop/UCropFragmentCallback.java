/*
 * Lets a crop fragment report its loading state and hand back its crop result.
 */
package com.galnotra.label.crop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);

}
