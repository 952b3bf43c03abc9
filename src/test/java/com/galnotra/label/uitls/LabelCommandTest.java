package com.galnotra.label.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelCommandTest {

    /** The TSPL rows (0 = black) of a mid-gray 16x8 bitmap, after the BITMAP header. */
    private static byte[] rows(String shuiyin) {
        Bitmap gray = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        gray.eraseColor(0xFF909090);
        LabelCommand tsc = new LabelCommand();
        tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, 16, gray, shuiyin);
        byte[] cmd = LabelUtils.ByteTo_byte(tsc.getCommand());
        byte[] rows = new byte[16];
        System.arraycopy(cmd, "BITMAP 0,0,2,8,0,".length(), rows, 0, 16);
        return rows;
    }

    /** Without the watermark a light tone drops out; with it, it prints as a halftone. */
    @Test
    public void watermarkPrintsLightTonesAsHalftone() {
        for (byte b : rows("0")) assertEquals((byte) 0xFF, b);
        int black = 0;
        for (byte b : rows("1")) black += Integer.bitCount(~b & 0xFF);
        assertNotEquals(0, black);
    }
}
