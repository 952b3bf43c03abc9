/*
 * Stand-in for EscCommand of the GPrinter SDK, which no package registry serves; it is not part of
 * the app. Only what the app calls: it builds the ESC/POS raster command GS v 0 for a bitmap.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Vector;

public class EscCommand {
    private final Vector<Byte> command = new Vector<>();

    /**
     * GS v 0 m xL xH yL yH and the rows: the bitmap scaled to nWidth dots (rounded up to whole
     * bytes) keeping its aspect ratio, a set bit (leftmost dot high) where the gray is below 128.
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        int width = (nWidth + 7) / 8 * 8;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int bytesPerRow = width / 8;
        byte[] header = {0x1D, 0x76, 0x30, (byte) nMode, (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256),
                (byte) (height % 256), (byte) (height / 256)};
        for (byte b : header) {
            command.add(b);
        }
        for (int y = 0; y < height; y++) {
            for (int col = 0; col < bytesPerRow; col++) {
                int dots = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int pixel = scaled.getPixel(col * 8 + bit, y);
                    int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    if (gray < 128) {
                        dots |= 0x80 >> bit;
                    }
                }
                command.add((byte) dots);
            }
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
