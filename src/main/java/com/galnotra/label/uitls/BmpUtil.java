package com.galnotra.label.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bitmap helpers for printing: a view or drawable as a bitmap, and the gray, dithered and
 * black-and-white forms of a bitmap. Most of the work is done by PrinterUtil1 and FileUtilcll.
 */
public class BmpUtil {

    /**
     * The view as drawn on white (FileUtilcll.getBitmap).
     */
    public static Bitmap saveLayout(View view) {
        return FileUtilcll.getBitmap(view);
    }

    /**
     * The drawable drawn at w x h.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Gray copy of the bitmap (saturation 0).
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }

    public static Bitmap compressPic(Bitmap bitmap) {
        return PrinterUtil1.compressPic(bitmap);
    }

    public static Bitmap convertGreyImgByFloyd(Bitmap bitmap) {
        return PrinterUtil1.convertGreyImgByFloyd(bitmap);
    }

    public static byte[] draw2PxPoint(Bitmap bitmap) {
        return PrinterUtil1.draw2PxPoint(bitmap);
    }

    /**
     * Black and white at the same size: pixels light in every channel turn white, the rest black.
     */
    public static Bitmap changeToMonochromeBitmap(Bitmap bitmap) {
        return PrinterUtil1.convertToBMW(bitmap, bitmap.getWidth(), bitmap.getHeight(), 128);
    }
}
