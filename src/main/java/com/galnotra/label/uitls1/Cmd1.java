package com.galnotra.label.uitls1;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnotra.label.uitls.ZplImage;
import com.rt.printerlibrary.setting.BitmapSetting;

import java.io.ByteArrayOutputStream;

/**
 * A printer command put together from parts: append adds one, getAppendCmds gives them all in
 * order. getBitmapCmd makes the ZPL label for a bitmap.
 */
public class Cmd1 {
    private final ByteArrayOutputStream appendCmds = new ByteArrayOutputStream();

    public void append(byte[] cmd) {
        appendCmds.write(cmd, 0, cmd.length);
    }

    public byte[] getAppendCmds() {
        return appendCmds.toByteArray();
    }

    /**
     * A w x h mm label at 8 dots/mm (^PW, ^LL) with the bitmap at 0,0 as one ^GFA graphic field
     * in ZplImage's compressed hex (a set bit is black), printed num times (^PQ).
     */
    public byte[] getBitmapCmd(BitmapSetting setting, Bitmap bitmap, int w, int h, int num, Context context) {
        int line = (bitmap.getWidth() + 7) / 8;
        int total = line * bitmap.getHeight();
        String zpl = "^XA^PW" + w * 8 + "^LL" + h * 8 + "^FO0,0^GFA," + total + "," + total + "," + line + ","
                + ZplImage.getHexByChange2bit(bitmap) + "^FS^PQ" + num + "^XZ";
        return zpl.getBytes();
    }
}
