package com.galnotra.label.bluetooth.commad;

import android.graphics.Bitmap;

import com.galnotra.label.uitls.PrinterUtil1;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into printer raster data: eight dots a byte, the leftmost dot in the high bit,
 * and a dot wherever the pixel's gray is below 128 (PrinterUtil1.px2Byte).
 */
public class PrintPicture {

    /**
     * ESC/POS GS v 0 m: the bitmap scaled to widthDots (rounded up to whole bytes), keeping its
     * aspect ratio, in one raster block.
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, int widthDots, int nMode) {
        Bitmap bmp = scale(mBitmap, widthDots);
        return rasterCmd(bmp, nMode, 0, bmp.getHeight());
    }

    /**
     * The same raster as POS_PrintBMP, sent as one GS v 0 command per dot row.
     */
    public static byte[] POS_PrintBMP1(Bitmap mBitmap, int widthDots, int nMode) {
        Bitmap bmp = scale(mBitmap, widthDots);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int y = 0; y < bmp.getHeight(); y++) {
            byte[] row = rasterCmd(bmp, nMode, y, 1);
            out.write(row, 0, row.length);
        }
        return out.toByteArray();
    }

    /**
     * "tspl": the rows alone, width/8 bytes each, 0 for a black dot (TSPL BITMAP data);
     * "cpcl": the same rows with 1 for a black dot; any other kind ("esc"): a GS v 0 command at
     * the bitmap's own width.
     */
    public static byte[] POS_PrintBMP(Bitmap mBitmap, String kind) {
        if (kind.equals("tspl")) {
            byte[] rows = rows(mBitmap, mBitmap.getWidth() / 8, 0, mBitmap.getHeight());
            for (int i = 0; i < rows.length; i++) {
                rows[i] = (byte) ~rows[i];
            }
            return rows;
        } else if (kind.equals("cpcl")) {
            return rows(mBitmap, mBitmap.getWidth() / 8, 0, mBitmap.getHeight());
        }
        return rasterCmd(mBitmap, 0, 0, mBitmap.getHeight());
    }

    private static Bitmap scale(Bitmap bmp, int widthDots) {
        int width = (widthDots + 7) / 8 * 8;
        int height = bmp.getHeight() * width / bmp.getWidth();
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    // GS v 0 m xL xH yL yH, then `height` rows from row y0
    private static byte[] rasterCmd(Bitmap bmp, int nMode, int y0, int height) {
        int bytesPerRow = (bmp.getWidth() + 7) / 8;
        byte[] rows = rows(bmp, bytesPerRow, y0, height);
        byte[] cmd = new byte[8 + rows.length];
        cmd[0] = 0x1D;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) nMode;
        cmd[4] = (byte) (bytesPerRow % 256);
        cmd[5] = (byte) (bytesPerRow / 256);
        cmd[6] = (byte) (height % 256);
        cmd[7] = (byte) (height / 256);
        System.arraycopy(rows, 0, cmd, 8, rows.length);
        return cmd;
    }

    // 1 for a black dot; pixels right of the bitmap count as white
    private static byte[] rows(Bitmap bmp, int bytesPerRow, int y0, int height) {
        byte[] data = new byte[bytesPerRow * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < bytesPerRow * 8; x++) {
                if (PrinterUtil1.px2Byte(x, y0 + y, bmp) == 1) {
                    data[y * bytesPerRow + x / 8] |= 0x80 >> (x % 8);
                }
            }
        }
        return data;
    }
}
