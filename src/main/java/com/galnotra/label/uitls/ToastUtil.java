package com.galnotra.label.uitls;

import android.content.Context;

/**
 * Shows a short toast; one toast is reused (ConventionalToolsUtils.showToast).
 */
public class ToastUtil {

    public static void showToamast(Context context, String message) {
        ConventionalToolsUtils.showToast(context, message);
    }
}
