/*
 * Stand-in for BitmapSetting of the RT printer SDK, which no package registry serves; it is not
 * part of the app. Only what the app calls: it holds the widest bitmap, in dots, to print.
 */
package com.rt.printerlibrary.setting;

public class BitmapSetting {
    private int bimtapLimitWidth;

    public void setBimtapLimitWidth(int bimtapLimitWidth) {
        this.bimtapLimitWidth = bimtapLimitWidth;
    }
}
