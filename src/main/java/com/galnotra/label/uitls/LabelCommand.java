package com.galnotra.label.uitls;

import android.graphics.Bitmap;

import com.galnotra.label.bluetooth.commad.PrintPicture;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Builds a TSPL label job: text commands in GBK, each ended by CRLF, and BITMAP raster data.
 * getCommand returns everything added so far, in order.
 */
public class LabelCommand {
    private final Vector<Byte> command = new Vector<>();

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);
        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);
        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum DENSITY {
        DNESITY15(15);
        private final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    // inches per second
    public enum SPEED {
        SPEED4(4.0f), SPEED6(6.0f);
        private final float value;

        SPEED(float value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0);
        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    // SIZE w mm,h mm
    public void addSize(int width, int height) {
        addText("SIZE " + width + " mm," + height + " mm\r\n");
    }

    // GAP n mm,0 mm; 0 for continuous paper
    public void addGap(int gap) {
        addText("GAP " + gap + " mm,0 mm\r\n");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addText("DIRECTION " + direction.value + "," + mirror.value + "\r\n");
    }

    public void addDensity(DENSITY density) {
        addDensity1(density.value);
    }

    // DENSITY 0..15
    public void addDensity1(int density) {
        addText("DENSITY " + density + "\r\n");
    }

    public void addSpeed(SPEED speed) {
        addText("SPEED " + speed.value + "\r\n");
    }

    // clears the image buffer
    public void addCls() {
        addText("CLS\r\n");
    }

    /**
     * BITMAP x,y,width/8,height,mode, followed at once by the rows (0 for a black dot). The bitmap
     * is scaled to nWidth dots, rounded up to whole bytes, keeping its aspect ratio. With shuiyin
     * "1" (print the watermark) it is dithered first, so light tones print as a halftone instead
     * of dropping out.
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap b, String shuiyin) {
        int width = (nWidth + 7) / 8 * 8;
        int height = b.getHeight() * width / b.getWidth();
        Bitmap bitmap = Bitmap.createScaledBitmap(b, width, height, true);
        if ("1".equals(shuiyin)) {
            bitmap = PrinterUtil1.convertGreyImgByFloyd(bitmap);
        }
        addText("BITMAP " + x + "," + y + "," + width / 8 + "," + height + "," + mode.value + ",");
        for (byte data : PrintPicture.POS_PrintBMP(bitmap, "tspl")) {
            command.add(data);
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void addText(String text) {
        for (byte data : text.getBytes(Charset.forName("GBK"))) {
            command.add(data);
        }
    }
}
