/*
 * Writes a time value and a description, separated by a tab, at error level under a fixed tag.
 */
package com.galnotra.label.uitls1;

import android.util.Log;

public class TimeRecordUtils {

    /**
     * 打印传入的时间和描述
     */
    public static synchronized void record(String description, long time) {
        Log.e("Fu", time + "\t" + description);
    }
}
