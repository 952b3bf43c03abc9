/*
 * Renders label images onto a shared white canvas and packs them into one-bit-per-pixel printer
 * raster data. A single instance holds the canvas bitmap, paint, row buffer and the lowest drawn
 * extent. init or initCanvas must run before drawImage, and drawImage must run before a printDraw
 * call so that length covers the drawn rows. The no-argument printDraw methods read that shared
 * state, pack eight pixels per byte with the leftmost pixel in the high bit, then recycle the
 * canvas bitmap, so init is needed again before the next label. printEscDraw is static and works
 * from its argument alone.
 */
package com.galnotra.label.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

public class PrintPictureUtil {

    /**
     * Eagerly created singleton, so all callers share the same canvas, paint, buffer and length
     * state.
     */
    private static PrintPictureUtil instance = new PrintPictureUtil();


    public Canvas canvas = null;
    public Paint paint = null;
    /**
     * Canvas backing bitmap, w by 5w pixels; recycled and set null by the no-argument printDraw
     * methods and by page_free.
     */
    public Bitmap bm = null;
    /**
     * Bottom edge, in pixels, of the lowest image drawn so far; it only grows until init_Bmp
     * resets it.
     */
    public float length = 0;
    public int width;
    /**
     * Holds one packed row of width/8 bytes before it is copied into the output array.
     */
    public byte[] bitbuf = null;

    private PrintPictureUtil() {
    }

    public static PrintPictureUtil getInstance() {
        return instance;
    }

    /**
     * Rows to print: the drawn extent plus 20 blank rows; e.g. a 300-pixel image drawn at top 0
     * gives 320. This must not exceed the canvas height of five times the width, or cropping bm in
     * printDraw fails.
     */
    public int getLength() {
        return (int) length + 20;
    }

     /**
      * Sizes the canvas to bmp's width, keeps any existing paint, then draws bmp at the origin,
      * which recycles bmp; a null bmp leaves the old canvas in place and draws nothing.
      */
     public void init(Bitmap bmp){
         if(null!=bmp)
             initCanvas(bmp.getWidth());
         if(null==paint)
             initPaint();
         if(null!=bmp)
         drawImage(0,0,bmp);
     }

    /**
     * Unlike page_free, this clears references without calling recycle on bm, and it is the only
     * method that resets length to zero.
     */
    public  void init_Bmp() {
        bm = null;
        canvas = null;
        paint = null;
        bitbuf = null;
        length = 0;
        width = 0;
    }

    // 初始化画布
    public void initCanvas(int w) {
        // Canvas height is fixed at five times the width; e.g. w = 384 gives a 384 x 1920 bitmap
        // and a 48-byte row buffer. Pixels beyond the last full multiple of 8 in width are never
        // packed because of w / 8.
        int mLength = w * 5;

        // 创建画布
        bm = Bitmap.createBitmap(w, mLength, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bm);
        // Starting white makes undrawn areas pack to 0 bits in printDraw1 and to 1 bits in the
        // inverted printDraw.
        canvas.drawColor(Color.WHITE);
        width = w;
        bitbuf = new byte[w / 8];
    }

    // 初始化画笔
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
    }




    /**
     * Draws without a paint, grows length when the image reaches lower than any earlier one, and
     * always recycles the passed bitmap, even when drawing throws (for example a
     * NullPointerException before initCanvas), so callers must not use it afterwards.
     */
    public void drawImage(float left, float top, Bitmap bitmap) {
        try {
            canvas.drawBitmap(bitmap, left, top, null);
            // 根据高度计算纸张长度
            if (length < (top + bitmap.getHeight())) {
                length = (top + bitmap.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
                if (null != bitmap) {
                    bitmap.recycle();
                }
        }
    }

    /**
     * Builds a GS v 0 raster command from the shared canvas: an 8-byte header followed by
     * getLength() rows of width/8 bytes, where a set bit means a dark pixel.
     */
    public byte[] printDraw1() {

        int iIndex = 0;
        // Each pN maps getValue's 0 or 1 to nothing or to the bit for the Nth pixel of the byte,
        // so pixel 0 lands in 0x80 and pixel 7 in 0x01.
        int p0[] = {0, 0x80};
        int p1[] = {0, 0x40};
        int p2[] = {0, 0x20};
        int p3[] = {0, 0x10};
        int p4[] = {0, 0x08};
        int p5[] = {0, 0x04};
        int p6[] = {0, 0x02};
        int p7[] = {0, 0x01};

        Bitmap data = Bitmap.createBitmap(bm, 0, 0, width, getLength());
        // Sized with 1000 spare bytes past the raster; they stay zero and are returned with the
        // data.
        byte[] code = new byte[width / 8 * getLength() + 1000];
        iIndex = 0;

        // ESC/POS GS v 0 with mode 0, normal density.
        code[iIndex++] = (byte) 0x1d;
        code[iIndex++] = (byte) 0x76;
        code[iIndex++] = (byte) 0x30;
        code[iIndex++] = (byte) 0x00;

        // Bytes per row as xL with xH fixed at 0, so this header only carries widths up to 2047
        // pixels (255 bytes).
        code[iIndex++] = (byte) (width / 8);
        code[iIndex++] = 0x00;

        // Row count split little-endian into yL and yH; e.g. 320 rows gives 64 and 1.
        code[iIndex++] = (byte) (getLength() % 256);
        code[iIndex++] = (byte) (getLength() / 256);


        for (int iRow = 0; iRow < getLength(); iRow++)// 行
        {
            for (int iCol = 0; iCol < width / 8; iCol++)// 列
            {
                int pix = 0;
                int temp1 = iCol * 8;
                int ir0 = 0;
                int ir1 = 0;
                int ir2 = 0;
                int ir3 = 0;
                int ir4 = 0;
                int ir5 = 0;
                int ir6 = 0;
                int ir7 = 0;

                ir0 = Color.red(data.getPixel(temp1 + 0, iRow));
                ir1 = Color.red(data.getPixel(temp1 + 1, iRow));
                ir2 = Color.red(data.getPixel(temp1 + 2, iRow));
                ir3 = Color.red(data.getPixel(temp1 + 3, iRow));
                ir4 = Color.red(data.getPixel(temp1 + 4, iRow));
                ir5 = Color.red(data.getPixel(temp1 + 5, iRow));
                ir6 = Color.red(data.getPixel(temp1 + 6, iRow));
                ir7 = Color.red(data.getPixel(temp1 + 7, iRow));

                int c1 = (ir0 + ir1 + ir2 + ir3 + ir4 + ir5 + ir6 + ir7) / 8;

                // e.g. red values 0,255,255,255,255,255,255,100 give bits 1,0,0,0,0,0,0,1, so pix
                // is 0x80 + 0x01 = 0x81.
                pix = p0[getValue(c1, ir0)]
                        + p1[getValue(c1, ir1)] + p2[getValue(c1, ir2)]
                        + p3[getValue(c1, ir3)] + p4[getValue(c1, ir4)]
                        + p5[getValue(c1, ir5)] + p6[getValue(c1, ir6)]
                        + p7[getValue(c1, ir7)];

                bitbuf[iCol] = (byte) (pix);

            }
            for (int i = 0; i < width / 8; i++) {
                code[iIndex++] = (byte) bitbuf[i];
            }
        }
        // The canvas bitmap is released here, so bm is null afterwards and init must run before
        // drawing again.
        if (null != bm) {
            bm.recycle();
            bm = null;
        }
        return code;
    }



    /**
     * Returns 1 (print a dot) when the red component is below 198 and 0 otherwise; e.g. 197 prints
     * while 198 stays blank.
     */
    private int getValue(int c, int a) {
        if (a < 198)
            return 1;
        else
            return 0;
    }


    /**
     * Packs the shared canvas like printDraw1 but behind a 5-byte header (0x00, bytes per row low
     * and high, rows low and high) and with every byte inverted, so set bits here mean light
     * pixels.
     */
    public byte[] printDraw() {

        int iIndex = 0;
        int p0[] = {0, 0x80};
        int p1[] = {0, 0x40};
        int p2[] = {0, 0x20};
        int p3[] = {0, 0x10};
        int p4[] = {0, 0x08};
        int p5[] = {0, 0x04};
        int p6[] = {0, 0x02};
        int p7[] = {0, 0x01};

        Log.e("printDraw", width + "--" + getLength());
        Bitmap data = Bitmap.createBitmap(bm, 0, 0, width, getLength());
        byte[] code = new byte[width / 8 * getLength() + 8];
        iIndex = 0;

        code[iIndex++] = (byte) 0x00;
        code[iIndex++] = (byte) (width / 8 % 256);
        code[iIndex++] = (byte) (width / 8 / 256);
        code[iIndex++] = (byte) (getLength() % 256);
        code[iIndex++] = (byte) (getLength() / 256);


        // Rows are packed up to getLength(), so the blank rows below length pack as light pixels.
        for (int iRow = 0; iRow < getLength(); iRow++)// 行
        {
            for (int iCol = 0; iCol < width / 8; iCol++)// 列
            {
                int pix = 0;
                int temp1 = iCol * 8;
                int ir0 = 0;
                int ir1 = 0;
                int ir2 = 0;
                int ir3 = 0;
                int ir4 = 0;
                int ir5 = 0;
                int ir6 = 0;
                int ir7 = 0;

                ir0 = Color.red(data.getPixel(temp1 + 0, iRow));
                ir1 = Color.red(data.getPixel(temp1 + 1, iRow));
                ir2 = Color.red(data.getPixel(temp1 + 2, iRow));
                ir3 = Color.red(data.getPixel(temp1 + 3, iRow));
                ir4 = Color.red(data.getPixel(temp1 + 4, iRow));
                ir5 = Color.red(data.getPixel(temp1 + 5, iRow));
                ir6 = Color.red(data.getPixel(temp1 + 6, iRow));
                ir7 = Color.red(data.getPixel(temp1 + 7, iRow));

                int c1 = (ir0 + ir1 + ir2 + ir3 + ir4 + ir5 + ir6 + ir7) / 8;

                pix = p0[getValue(c1, ir0)]
                        + p1[getValue(c1, ir1)] + p2[getValue(c1, ir2)]
                        + p3[getValue(c1, ir3)] + p4[getValue(c1, ir4)]
                        + p5[getValue(c1, ir5)] + p6[getValue(c1, ir6)]
                        + p7[getValue(c1, ir7)];


                // Inversion example: pix 0x81 becomes 0x7E, and an all-white group of eight
                // becomes 0xFF.
                bitbuf[iCol] = (byte) (255 - pix);

            }
            for (int i = 0; i < width / 8; i++) {
                code[iIndex++] = (byte) bitbuf[i];
            }
        }
        if (null != bm) {
            bm.recycle();
            bm = null;
        }
        return code;
    }

    /**
     * 绘制一张图片
     */
    public byte[] printDraw1(Bitmap data) {

        int iWidth;
        int iIndex = 0;

        // Crops the argument to getLength() rows, so length from earlier drawImage calls sets the
        // height and the bitmap must be at least that tall; the cropped copy is recycled at the
        // end.
        data = Bitmap.createBitmap(data, 0, 0, data.getWidth(), getLength());
        iWidth = data.getWidth();
        // Reallocates the shared row buffer to this bitmap's width.
        bitbuf = new byte[iWidth / 8];
        byte[] code = new byte[iWidth / 8 * getLength() + 8];
        iIndex = 0;

        code[iIndex++] = 0x1d;
        code[iIndex++] = 0x76;
        code[iIndex++] = 0x30;
        code[iIndex++] = 0x00;

        code[iIndex++] = (byte) (iWidth / 8);
        code[iIndex++] = 0x00;

        code[iIndex++] = (byte) (getLength() % 256);
        code[iIndex++] = (byte) (getLength() / 256);
        for (int iRow = 0; iRow < getLength(); iRow++)// 行
        {
            for (int iCol = 0; iCol < iWidth / 8; iCol++)// 列
            {
                int pix = 0;
                int temp1 = iCol * 8;
                int temp2 = 0;
                int temp3 = 0;
                int temp4 = 0;
                int temp5 = 0;
                int temp6 = 0;
                int temp7 = 0;
                int temp8 = 0;
                int p0 = 0;
                int p1 = 0;
                int p2 = 0;
                int p3 = 0;
                int p4 = 0;
                int p5 = 0;
                int p6 = 0;
                int p7 = 0;

                temp2 = temp1 + 1;
                temp3 = temp2 + 1;
                temp4 = temp3 + 1;
                temp5 = temp4 + 1;
                temp6 = temp5 + 1;
                temp7 = temp6 + 1;
                temp8 = temp7 + 1;

                // A bit is set for any pixel that is not exactly opaque white (0xFFFFFFFF, which
                // is -1 as an int), so near-white or semi-transparent pixels print as dots.
                p0 = data.getPixel(temp1, iRow) == -1 ? 0 : 1;
                p1 = data.getPixel(temp2, iRow) == -1 ? 0 : 1;
                p2 = data.getPixel(temp3, iRow) == -1 ? 0 : 1;
                p3 = data.getPixel(temp4, iRow) == -1 ? 0 : 1;
                p4 = data.getPixel(temp5, iRow) == -1 ? 0 : 1;
                p5 = data.getPixel(temp6, iRow) == -1 ? 0 : 1;
                p6 = data.getPixel(temp7, iRow) == -1 ? 0 : 1;
                p7 = data.getPixel(temp8, iRow) == -1 ? 0 : 1;

                pix = p0 * 128 + p1 * 64 + p2 * 32 + p3 * 16 + p4 * 8 + p5
                        * 4 + p6 * 2 + p7;

                bitbuf[iCol] = (byte) (pix);
            }
            for (int i = 0; i < iWidth / 8; i++) {
                code[iIndex++] = (byte) bitbuf[i];
            }
        }

        if (null != data) {
            data.recycle();
        }
        return code;
    }

    // 释放画布
    public void page_free() {
        // Releases the canvas bitmap and clears canvas, paint and width; length and bitbuf keep
        // their values.
        if (null != bm) {
            bm.recycle();
        }
        bm = null;
        canvas = null;
        paint = null;
        width = 0;
    }

    // 清空画布
    public void page_clear() {
        // Repaints the canvas white but leaves length unchanged, so a later print still covers the
        // earlier drawn height.
        if (null != canvas) {
            canvas.drawColor(Color.WHITE);
        }
    }

    /**
     * 绘制逐行打印数据
     */
    public static byte[] printEscDraw(final Bitmap data1) {
        // Uses only its argument: full bitmap height, a GS v 0 header and a dot for every pixel
        // that is not opaque white. e.g. a 384 x 100 bitmap yields header 1D 76 30 00 30 00 64 00
        // and 4800 data bytes, filling the 4808-byte array exactly.
        int iWidth;
        int iHeight = 0;
        int iIndex = 0;

        iWidth = data1.getWidth();
        iHeight = data1.getHeight();
        // Local row buffer, so this method never touches the singleton's bitbuf.
        byte[] bitbuf = new byte[iWidth / 8];
        byte[] code = new byte[iWidth / 8 * iHeight + 8];
        iIndex = 0;

        code[iIndex++] = 0x1d;
        code[iIndex++] = 0x76;
        code[iIndex++] = 0x30;
        code[iIndex++] = 0x00;

        code[iIndex++] = (byte) (iWidth / 8);
        code[iIndex++] = 0x00;

        code[iIndex++] = (byte) (iHeight % 256);
        code[iIndex++] = (byte) (iHeight / 256);
        for (int iRow = 0; iRow < iHeight; iRow++) {
            for (int iCol = 0; iCol < iWidth / 8; iCol++) {
                int pix = 0x00;
                int temp1 = iCol * 8;
                int temp2 = temp1 + 1;
                int temp3 = temp2 + 1;
                int temp4 = temp3 + 1;
                int temp5 = temp4 + 1;
                int temp6 = temp5 + 1;
                int temp7 = temp6 + 1;
                int temp8 = temp7 + 1;
                int p0 = data1.getPixel(temp1, iRow) == -1 ? 0 : 1;
                int p1 = data1.getPixel(temp2, iRow) == -1 ? 0 : 1;
                int p2 = data1.getPixel(temp3, iRow) == -1 ? 0 : 1;
                int p3 = data1.getPixel(temp4, iRow) == -1 ? 0 : 1;
                int p4 = data1.getPixel(temp5, iRow) == -1 ? 0 : 1;
                int p5 = data1.getPixel(temp6, iRow) == -1 ? 0 : 1;
                int p6 = data1.getPixel(temp7, iRow) == -1 ? 0 : 1;
                int p7 = data1.getPixel(temp8, iRow) == -1 ? 0 : 1;
                pix = p0 * 128 + p1 * 64 + p2 * 32 + p3 * 16 + p4 * 8 + p5 * 4 + p6 * 2 + p7;
                bitbuf[iCol] = (byte) pix;
            }
            for (int i = 0; i < iWidth / 8; i++) {
                code[iIndex++] = (byte) bitbuf[i];
            }
        }
        return code;
    }

}
