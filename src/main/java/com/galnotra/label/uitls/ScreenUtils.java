package com.galnotra.label.uitls;

import android.content.Context;

/**
 * Size of the screen in px.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen's width, as getScreenWidth.
     */
    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }
}
