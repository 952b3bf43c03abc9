/*
 * Collects ESC/POS printing helpers around one static output stream: setOutputStream must be
 * called before printText or selectCommand, which write and flush immediately. The byte-array
 * constants are ready-made commands to pass to selectCommand. The remaining methods stand alone:
 * printTwoData pads text to one line, draw2PxPoint and draw2PxPoint1 turn a bitmap into ESC *
 * 24-dot column bands through px2Byte, and the convert and compress methods return new grayscale,
 * dithered, thresholded or resized bitmaps to feed those encoders.
 */
package com.galnotra.label.uitls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Description：打印工具类
 */

public class PrinterUtil1 {

    /**
     * Shared by all callers; while it is null the write methods throw NullPointerException, which
     * their IOException handlers do not catch.
     */
    private static OutputStream outputStream;

    /**
     * Replaces the stream for every later call; the previous stream is neither flushed nor closed
     * here.
     */
    public static void setOutputStream(OutputStream outputStream) {
        PrinterUtil1.outputStream = outputStream;
    }

    public static void printText(String content) {
        try {
            // Text is encoded as GBK; write failures are printed and swallowed, so callers get no
            // signal that nothing was sent.
            byte[] text = content.getBytes("gbk");
            outputStream.write(text, 0, text.length);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the command bytes unchanged, with the same flush and exception handling as printText.
     */
    public static void selectCommand(byte[] command) {
        try {
            outputStream.write(command);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Target width for printTwoData, counted in encoded bytes rather than characters.
     */
    private static final int LINE_BYTE_SIZE = 32;/*每行32个字节*/
    // 初始化
    public static final byte[] RESET = new byte[]{0x1B, 0x40};
    // 左对齐
    public static final byte[] ALIGN_LEFT = new byte[]{0x1B, 0x61, 0x00};
    // 中间对齐
    public static final byte[] ALIGN_CENTER = new byte[]{0x1B, 0x61, 0x01};
    // 选择加粗模式
    public static final byte[] BOLD = new byte[]{0x1B, 0x45, 0x01};
    // 取消加粗模式
    public static final byte[] BOLD_CANCEL = new byte[]{0x1B, 0x45, 0x00};
    // 宽高加倍
    public static final byte[] DOUBLE_HEIGHT_WIDTH = new byte[]{0x1D, 0x21, 0x11};
    // 字体不放大
    public static final byte[] NORMAL = new byte[]{0x1D, 0x21, 0x00};
    // 设置默认行间距
    public static final byte[] LINE_SPACING_DEFAULT = new byte[]{0x1B, 0x32};
    // 设置行间距
    public static final byte[] LINE_SPACING = new byte[]{0x1B, 0x33, 80};   /*0x1B,0x33,(byte) 80行间距80  值越小间距越小*/
    // 设置字符间距
    public static final byte[] COLUMN_SPACING = new byte[]{0x1B, 0x20, 0x25};
    // 取消设置字符间距
    public static final byte[] COLUMN_SPACING_CANCEL = new byte[]{0x1B, 0x20, 0x00};

    // 打印两列,左右对齐数据
    public static String printTwoData(String leftData, String rightData) {

        StringBuilder sb = new StringBuilder();
        // Widths are GB2312 byte counts, so a Chinese character counts as two columns.
        int leftLength = getBytesLength(leftData);
        int rightLength = getBytesLength(rightData);
        sb.append(leftData);

        // e.g. "Total" and "12.50" are 5 bytes each, giving 22 spaces and a 32-byte line; when the
        // two parts already reach 32 bytes the margin is zero or negative and they are joined with
        // no space.
        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftLength - rightLength;

        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }

        sb.append(rightData);
        return sb.toString();
    }

    // 获取数据长度
    private static int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("GB2312")).length;
    }

    /**
     * 图片灰度的转化
     */
    private static int RGB2Gray(int r, int g, int b) {
        // Standard luma weights, truncated toward zero; e.g. pure red (255,0,0) gives 76.
        return (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);  //灰度转化公式
    }

    /**
     * 图片二值化，黑色是1，白色是0
     *
     * @param x   横坐标
     * @param y   纵坐标
     * @param bit 位图
     * @return
     */
    public static byte px2Byte(int x, int y, Bitmap bit) {
        // Coordinates beyond the right or bottom edge count as white, which lets the band encoders
        // read past the image without bounds errors.
        if (x < bit.getWidth() && y < bit.getHeight()) {
            byte b;
            int pixel = bit.getPixel(x, y);
            // Alpha is discarded, so a transparent pixel is judged by its color bits alone.
            int red = (pixel & 0x00ff0000) >> 16; // 取高两位
            int green = (pixel & 0x0000ff00) >> 8; // 取中两位
            int blue = pixel & 0x000000ff; // 取低两位
            int gray = RGB2Gray(red, green, blue);
            // A gray below 128 becomes a dot; e.g. pure red at 76 prints, a mid gray of 128 does
            // not.
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }

    /**
     * Encodes the bitmap as ESC * bands 24 dots tall: each band is a 5-byte header, 3 bytes per
     * column from top to bottom, and a line feed.
     */
    public static byte[] draw2PxPoint(Bitmap bitmap) {
        // Capacity is at least w*h/8 + 1000 and always room for every band of 3w + 6 bytes, and
        // unused tail bytes are returned as zeros.
        int size = Math.max(bitmap.getWidth() * bitmap.getHeight() / 8 + 1000,
                3 + (bitmap.getHeight() + 23) / 24 * (bitmap.getWidth() * 3 + 6));
        byte[] draw = new byte[size];

        //设置行距为0的指令
        draw[0] = 0x1B;
        draw[1] = 0x33;
        draw[2] = 0x00;
        int k = 3;

        // Dividing by 24f includes a partial last band; e.g. height 50 gives bands j = 0, 1, 2,
        // the third reading rows 48 to 71, where rows past 49 come back white from px2Byte.
        for (int j = 0; j < bitmap.getHeight() / 24f; j++) {
            //打印图片的指令
            draw[k++] = 0x1B;
            draw[k++] = '*';
            // Mode 33 selects 24-dot double density, so nL and nH give the column count, not a
            // byte count.
            draw[k++] = 33;
            draw[k++] = (byte) (bitmap.getWidth() % 256); //nL
            draw[k++] = (byte) (bitmap.getWidth() / 256); //nH
            //对于每一行，逐列打印
            for (int i = 0; i < bitmap.getWidth(); i++) {
                //每一列24个像素点，分为3个字节存储
                for (int m = 0; m < 3; m++) {
                    //每个字节表示的8个像素点，0表示白色，1表示黑色
                    for (int n = 0; n < 8; n++) {
                        byte b = px2Byte(i, j * 24 + m * 8 + n, bitmap);
                        // Doubles the byte and adds the new bit, in effect a left shift, so after
                        // eight steps the topmost pixel sits in the high bit; e.g. bits
                        // 1,0,1,1,0,0,0,0 accumulate to 0xB0.
                        draw[k] += draw[k] + b;
                    }
                    k++;
                }
            }
            draw[k++] = 10;//换行
        }
        return draw;

    }

    /**
     * Same band encoding over a fixed 360-column, 15-band (360-row) area whatever the bitmap's
     * size; smaller bitmaps are padded with white by px2Byte and larger ones are cut off.
     */
    public static byte[] draw2PxPoint1(Bitmap bitmap) {
        // Exactly 15 bands of 5 + 360*3 + 1 = 1086 bytes; unlike draw2PxPoint, no ESC 3
        // line-spacing command is prepended.
        int size = 16290;
        byte[] draw = new byte[size];
        int k = 0;
        for (int j = 0; j < 15; j++) {
            //打印图片的指令
            draw[k++] = 0x1B;
            draw[k++] = '*';
            draw[k++] = 33;
            draw[k++] = (byte) (360 % 256); //nL
            draw[k++] = (byte) (360 / 256); //nH
            //对于每一行，逐列打印
            for (int i = 0; i < 360; i++) {
                //每一列24个像素点，分为3个字节存储
                for (int m = 0; m < 3; m++) {
                    //每个字节表示的8个像素点，0表示白色，1表示黑色
                    for (int n = 0; n < 8; n++) {
                        byte b = px2Byte(i, j * 24 + m * 8 + n, bitmap);
                        draw[k] += draw[k] + b;
                    }
                    k++;
                }
            }
            draw[k++] = 10;//换行
        }
        return draw;

    }


    /**
     * 误差扩散法图片二值化
     */
    public static Bitmap convertGreyImgByFloyd(Bitmap img) {
        // Dithers to pure black and white by error diffusion, using only the red channel as the
        // gray level.
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高

        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组
        img.getPixels(pixels, 0, width, 0, 0, width, height);

        // 取红色分量作为灰度值
        int[] gray = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = width * i + j;
                gray[index] = (pixels[index] & 0x00FF0000) >> 16;
            }
        }

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = width * i + j;
                // Values at or above 128 become white and carry gray - 255 forward, the rest
                // become black and carry gray itself; e.g. 100 turns black and passes 37 right, 37
                // down and 25 diagonally, while 200 turns white and passes -20, -20 and -13
                // because integer division truncates toward zero.
                int error = gray[index];
                if (error >= 128) {
                    pixels[index] = 0xFFFFFFFF;
                    error = error - 255;
                } else {
                    pixels[index] = 0xFF000000;
                }
                // 把误差分摊到右侧、下方和右下方的像素
                if (j < width - 1 && i < height - 1) {
                    gray[index + 1] += error * 3 / 8;
                    gray[(i + 1) * width + j] += error * 3 / 8;
                    gray[(i + 1) * width + j + 1] += error / 4;
                } else if (j == width - 1 && i < height - 1) {
                    gray[(i + 1) * width + j] += error * 3 / 8;
                } else if (j < width - 1 && i == height - 1) {
                    gray[index + 1] += error / 4;
                }
            }
        }
        // The result has no alpha channel, so every pixel is opaque black or white.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 图片灰度化处理
     */
    public static Bitmap convertGreyImg(Bitmap img) {
        // Converts to grayscale with 0.3/0.59/0.11 weights, writing the same value to red, green
        // and blue with full alpha; e.g. (255,0,0) becomes 76, stored as 0xFF4C4C4C. The RGB_565
        // result keeps fewer bits per channel, so gray levels are quantized.
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高

        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组
        img.getPixels(pixels, 0, width, 0, 0, width, height);

        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }


    /**
     * Produces the same grayscale as convertGreyImg, not a two-level image, then ThumbnailUtils
     * scales and center-crops it to exactly 380 x 460.
     */
    public static Bitmap convertToBlackWhite(Bitmap bitmap) {
        int width = bitmap.getWidth();    // 获取位图的宽
        int height = bitmap.getHeight();  // 获取位图的高

        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        newBitmap = ThumbnailUtils.extractThumbnail(newBitmap, 380, 460);

        return newBitmap;
    }

    /**
     * Thresholds red, green and blue separately with a strict greater-than and keeps the source
     * alpha, then maps only fully opaque pure white to white and everything else to opaque black
     * before scaling and cropping to w x h.
     */
    public static Bitmap convertToBMW(Bitmap bitmap, int w, int h, int threshold) {
        int width = bitmap.getWidth();    // 获取位图的宽
        int height = bitmap.getHeight();  // 获取位图的高

        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                // 保留原像素的透明度
                int alpha = grey & 0xFF000000;
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                if (red > threshold) {
                    red = 0xff;
                } else {
                    red = 0x00;
                }
                if (blue > threshold) {
                    blue = 0xff;
                } else {
                    blue = 0x00;
                }
                if (green > threshold) {
                    green = 0xff;
                } else {
                    green = 0x00;
                }
                grey = alpha | (red << 16) | (green << 8) | blue;
                pixels[width * i + j] = grey;
                // e.g. with threshold 128, (200,200,100) keeps blue at 0 and becomes black; an
                // all-bright pixel whose alpha is below 0xFF also becomes black because it no
                // longer equals -1.
                if (pixels[width * i + j] == -1) {
                    pixels[width * i + j] = 0xFFFFFFFF;

                } else {
                    pixels[width * i + j] = 0xFF000000;
                }
            }
        }

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        newBitmap = ThumbnailUtils.extractThumbnail(newBitmap, w, h);
        return newBitmap;
    }

    /**
     * Stretches the whole bitmap onto a 240 x 240 square without keeping the aspect ratio; the
     * white fill shows through any transparent pixels.
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap newbm = Bitmap.createBitmap(240, 240,
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbm);
        cv.drawColor(Color.WHITE);
        Rect rect1 = new Rect(0, 0,
                w, h);
        Rect rect2 = new Rect(0, 0, 240, 240);
        cv.drawBitmap(bitmap, rect1, rect2, null);
        return newbm;
    }
}
