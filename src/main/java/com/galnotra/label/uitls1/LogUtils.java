/*
 * Wraps android.util.Log so that messages are dropped while the static debug flag is off. The flag
 * starts as true and is shared by all callers; setDebug changes it for every later call. The
 * private constructor throws, so the class is used only through its static methods.
 */
package com.galnotra.label.uitls1;

import android.util.Log;

public class LogUtils {

    private static boolean mDebug = true;

    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void setDebug(boolean mDebug) {
        LogUtils.mDebug = mDebug;
    }

    public static void v(String tag, String msg) {
        if (mDebug)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (mDebug)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (mDebug)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (mDebug)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (mDebug)
            Log.e(tag, msg);
    }
}
