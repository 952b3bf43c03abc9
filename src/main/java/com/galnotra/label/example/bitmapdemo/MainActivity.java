/*
 * Loads the native bitmapdemo library once when the class loads, so the native convertBmp call can
 * bind.
 */
package com.galnotra.label.example.bitmapdemo;

import android.graphics.Bitmap;

public class MainActivity {
    static {
        System.loadLibrary("bitmapdemo");
    }
    /**
     * 将src位图的数据导入到dst
     */
    public native static void convertBmp(Bitmap src,Bitmap dst);


}
