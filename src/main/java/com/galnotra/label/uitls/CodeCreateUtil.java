/*
 * Builds Android bitmaps of barcodes and 2D codes with ZXing. Each entry point chooses encode
 * hints, has a ZXing writer fill a BitMatrix, copies set bits into an ARGB pixel array and wraps
 * that array in a Bitmap. Some paths then post-process the image: cropping to the set-bit area
 * (createCenterBitmap2, deleteWhite), drawing the encoded text above or below the bars on a taller
 * canvas (both label-drawing createBarcode variants and getBarcodeBitmap), or nearest-neighbour
 * resampling through flex to reach a requested size. The createBarcode overloads form a chain that
 * fills in colors, encoding, hints and the scaling flag before the last one encodes. Calls share
 * no mutable state; the two color constants are the only fields.
 */
package com.galnotra.label.uitls;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CodeCreateUtil {

    /**
     * Opaque ARGB black and white used by the QR and Code128 paths; the label-drawing paths write
     * 0 (fully transparent) for unset bits instead of WHITE.
     */
    private static final int BLACK = 0xff000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Only reorders arguments: type moves to the second position of the four-argument overload,
     * which matches it against "qrcode", "datamatrix" or "pdf417".
     */
    public static Bitmap createQRCodeBitmap(String contents, int widthPix, int heightPix,String type) {

        return createQRCodeBitmap(contents,type, widthPix, heightPix);
    }


    /**
     * Crops srcBitmap to the box spanned by the matrix's first and last set bits. For example,
     * top-left (10,10) and bottom-right (90,90) give an 80x80 crop starting at (10,10). Returns
     * srcBitmap unchanged when the box fails the check below or when cropping throws.
     */
    private static Bitmap createCenterBitmap(BitMatrix matrix, Bitmap srcBitmap) {
        Bitmap outputBitmap;
        try {
            int[] topLeftOfQRCode = matrix.getTopLeftOnBit();
            int[] bottomRightOfQRCode = matrix.getBottomRightOnBit();

            int left = topLeftOfQRCode[0];
            int top = topLeftOfQRCode[1];
            int right = bottomRightOfQRCode[0];
            int bottom = bottomRightOfQRCode[1];
            // Requiring left and top above zero means a code that already touches the left or top
            // edge is returned uncropped, and so is a box with no width or height.
            if (left > 0 && top >0 && left < right && top < bottom) {
                outputBitmap = Bitmap.createBitmap(srcBitmap, left,top,right - left, bottom-top);
            } else {
                return srcBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return srcBitmap;
        }
        return outputBitmap;
    }
    /**
     * Crops to the enclosing rectangle of set bits and scales the crop so that its width returns
     * to the source width. A source 400 px wide with a 320-wide rectangle gives scalex 1.25, so a
     * 320x320 crop becomes 400x400. Any exception during cropping returns srcBitmap unchanged.
     */
    private static Bitmap createCenterBitmap2(BitMatrix matrix, Bitmap srcBitmap) {
        Bitmap outputBitmap;
        try {
            int[] reactArr=matrix.getEnclosingRectangle();
            int left = reactArr[0];
            int top = reactArr[1];
            int width = reactArr[2];
            int height = reactArr[3];

            Matrix matrix2 = new Matrix();
            // The same factor is applied on both axes, so the crop keeps its aspect ratio and only
            // its width is guaranteed to match the source.
            float  scalex=srcBitmap.getWidth()*1.0f/width;
            matrix2.postScale(scalex, scalex); //长和宽放大程度
            // Passing false for filtering avoids bilinear smoothing, so module edges stay hard
            // after upscaling.
            outputBitmap = Bitmap.createBitmap(srcBitmap, left,top,width, height,matrix2,false);
        } catch (Exception e) {
            e.printStackTrace();
            return srcBitmap;
        }
        return outputBitmap;
    }
    /**
     * Encodes contents as QR, Data Matrix or PDF417 with UTF-8 and, except for PDF417,
     * error-correction level H. It draws the result into a widthPix x heightPix bitmap and then
     * crops and rescales it with createCenterBitmap2. Returns null when the writer throws
     * WriterException.
     */
    public static Bitmap createQRCodeBitmap(String contents, String codeType, int widthPix, int heightPix){

        Log.e("qr",widthPix+"--"+heightPix);
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        // H is the highest QR error-correction level, so more of the symbol can be damaged or
        // covered and still decode, at the cost of a denser code.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        try {
            BitMatrix matrix = null;//hints 调整容错率为H

            if (codeType.equals("qrcode")){

                matrix = new MultiFormatWriter().encode(contents,
                        BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            }else  if (codeType.equals("datamatrix")){

                matrix = new MultiFormatWriter().encode(contents,
                        BarcodeFormat.DATA_MATRIX, widthPix, heightPix, hst);

            }else  if (codeType.equals("pdf417")){

                // PDF417 takes a numeric error-correction level, so the QR-style enum hint is
                // removed and the writer falls back to its own default.
                hst.remove(EncodeHintType.ERROR_CORRECTION);
                matrix = new MultiFormatWriter().encode(contents,
                        BarcodeFormat.PDF_417, widthPix, heightPix,hst);

            }

            // The pixel loop reads matrix.get over the requested size, so it expects the writer to
            // return a matrix at least widthPix x heightPix.
            int width = widthPix;

            int height = heightPix;

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {

                for (int x = 0; x < width; x++) {

                    if (matrix.get(x, y)) {

                        pixels[y * width + x] = BLACK;

                    }else {

                        pixels[y * width + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // The cropped and rescaled bitmap replaces the full-size one; on a crop failure the
            // full-size bitmap comes back unchanged.
            bitmap=createCenterBitmap2(matrix,bitmap);
            return bitmap;
        } catch (WriterException e) {

            e.printStackTrace();

        }

        return null;
    }



    /**
     * Keys must match exactly, so any other spelling, including a different dash in the UPC-A key,
     * falls through to CODE_128. Because this is a switch on a String, a null code throws.
     */
    private static  BarcodeFormat getBarCodeFormat(String code) {
        switch (code){
            case "Code_128" : return BarcodeFormat.CODE_128;

            case "EAN_8" : return BarcodeFormat.EAN_8;

            case "EAN_13" : return BarcodeFormat.EAN_13;

            case "UPC\u2014A" : return BarcodeFormat.UPC_A;

            case "UPC-E" : return BarcodeFormat.UPC_E;

            case "ITF" : return BarcodeFormat.ITF;

            case "Codabar" : return BarcodeFormat.CODABAR;

            case "Code_39" : return BarcodeFormat.CODE_39;

            case "Code_93" : return BarcodeFormat.CODE_93;

            case "QRCode" : return BarcodeFormat.QR_CODE;

            case "PDF417" : return BarcodeFormat.PDF_417;
            default: return BarcodeFormat.CODE_128;
        }
    }


    //删除二维码周边白色边界
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds left, top, width and height. The result is one module wider and taller than
        // the rectangle, so rec {4,4,21,21} yields a 22x22 matrix copied from source cells 4
        // through 25 on each axis.
        int[] rec=matrix.getEnclosingRectangle();
        int resWidth=rec[2]+1;
        int resHeight=rec[3]+1;

        BitMatrix resMatrix=new BitMatrix(resWidth,resHeight);
        // Starts the new matrix with every bit unset, so only cells set in the source become set.
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    //生成二维码图片
    public static Bitmap Create2DCode(String str, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The one-module quiet zone requested here is trimmed away by deleteWhite right after
            // encoding.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = null;//hints 调整容错率为H

            matrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, width, height,hints);

            matrix = deleteWhite(matrix);//删除白边

            // width and height are reassigned to the trimmed matrix size so that the pixel array
            // and bitmap match it exactly.
            width = matrix.getWidth();
            height = matrix.getHeight();

            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {

                for (int x = 0; x < width; x++) {

                    if (matrix.get(x, y)) {

                        pixels[y * width + x] = BLACK;

                    }else {

                        pixels[y * width + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws a barcode of the given format with optional human-readable text. pos is "no", "below"
     * or "above"; align is "center", "left" or "right"; font is an asset name or "System default";
     * fontcize goes through TextConvertUtil.sp2px; style is searched for flag substrings. The
     * output is as wide as the matrix and heightPix tall, with a transparent background. Returns
     * null for empty data or a WriterException.
     */
    public static Bitmap createBarcode(Context context, String barcodeData, int widthPx, int heightPix, boolean bflag, BarcodeFormat format, String pos,String align,String font,int fontcize,String style ) {
        Log.e("createBarcode",bflag+"--"+format+"--"+barcodeData.length()+"--"+barcodeData+"--"+font+"--"+widthPx);

        if (TextUtils.isEmpty(barcodeData)) { // 需要校验条码内容
            return null;
        }
        Paint paint = new Paint();
        // The text is measured with the same sp2px size used for drawing later, so the space
        // reserved for it matches the drawn text height.
        paint.setTextSize(TextConvertUtil.sp2px(context,fontcize));
        Rect bounds = new Rect();
        paint.getTextBounds(barcodeData, 0, barcodeData.length(), bounds);
        // charheight is the pixel height of the text's bounds. For example, charheight 30 with
        // heightPix 200 makes "below" encode bars 200-30-20 = 170 px tall.
        int charheight=bounds.height();
        Log.e("char_zuob", paint.measureText(barcodeData)+"--"+widthPx+"--"+charheight);

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);

        MultiFormatWriter mfw = new MultiFormatWriter();

        BitMatrix matrix = null;
        try {

            // pos decides the encode height: only "below" shrinks the bars, while "above" makes
            // room later by shifting the pixels down.
            if (pos.equals("no")){

                matrix = mfw.encode(barcodeData, format, widthPx, heightPix, hints);
            }else if (pos.equals("below")){

                matrix = mfw.encode(barcodeData, format, widthPx, heightPix-charheight-20, hints);
            }else if (pos.equals("above")){

                matrix = mfw.encode(barcodeData, format, widthPx, heightPix, hints);
            }


        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {

                // Unset modules become 0, which is fully transparent, so the final image has no
                // painted background.
                pixels[offset + x] = matrix.get(x, y) ? BLACK : 0;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

            if (pos.equals("below")){

                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                Log.e("createBarcode1",heightPix+"--"+height);

            }else if (pos.equals("above")){
                Log.e("createBarcode1",(heightPix-height)+"--"+height);
                // For "above", matrix rows are written starting at y = 20+charheight, and only
                // height-20-charheight rows are copied. With heightPix 200 and charheight 30,
                // matrix rows 0 through 149 land at y 50 through 199, leaving the top band empty
                // for text.
                bitmap.setPixels(pixels, 0, width, 0, 20 +charheight, width, height-20-charheight);
            }else if (pos.equals("no")){
                Log.e("createBarcode1",((heightPix-height))+"--"+height);

                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }


        // The final canvas is always heightPix tall. In the "below" case the shorter bars leave an
        // empty strip at the bottom for the text.
        Bitmap bitmap2 = Bitmap.createBitmap(width, heightPix, Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap2);
        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Rect rectSource = new Rect(0, 0, width, height);
        Rect rectDest = new Rect(0, 0, width, height);
        // The source and destination rectangles are identical, so the bars are copied 1:1 without
        // scaling.
        canvas.drawBitmap(bitmap, rectSource, rectDest, null);

        if (bflag) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.BLACK);

            // Each style flag is tested by substring, so one style string can switch on several
            // effects at once; a flag that is absent explicitly resets that effect.
            if (style.contains("cuti")){
                p.setFakeBoldText(true);
            }else {

                p.setFakeBoldText(false);
            }
            if (style.contains("xieti")){

                p.setTextSkewX(-0.25f);
            }else {
                p.setTextSkewX(0);
            }
            if (style.contains("xiahuaxian")){
                p.setUnderlineText(true);
            }else {
                p.setUnderlineText(false);
            }

            if (style.contains("shanchuxian")){
                p.setStrikeThruText(true);
            }else {
                p.setStrikeThruText(false);
            }

            AssetManager mgr= context.getAssets();
            if (font.equals("System default")){

                p.setTypeface(Typeface.DEFAULT);
            }else {

                // Any name other than "System default" is loaded from the app assets as
                // fonts/<font>.ttf.
                Typeface typeFace =Typeface.createFromAsset(mgr, "fonts/"+font+".ttf");
                p.setTypeface(typeFace);
            }

            p.setTextSize(TextConvertUtil.sp2px(context,fontcize));

            // textWidth drives the horizontal alignment. Centering at width 300 with textWidth 120
            // starts the text at x = 90.
            float textWidth = p.measureText(barcodeData);
            if (pos.equals("below")){

                if (align.equals("center")){

                    Log.e("bbbb",heightPix+"--"+width);
                    // After the translate, drawing at y = 10 puts the baseline at heightPix-10,
                    // inside the band left free below the bars.
                    canvas.translate(width / 2 - textWidth / 2, heightPix -20);
                    canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                }else if (align.equals("left")){

                    canvas.translate(15,  heightPix -20);
                    canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                }else if (align.equals("right")){

                    // Right alignment places the text flush with the right edge, with no inset,
                    // while left alignment uses a 15 px inset.
                    canvas.translate(width- textWidth,  heightPix -20);
                    canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                }


            }else if (pos.equals("above")){
                if (align.equals("center")){

                    // The baseline ends at charheight-10+10 = charheight, so the text sits in the
                    // top band that was left transparent by the shifted pixels.
                    canvas.translate(width / 2 - textWidth / 2, charheight-10);
                    canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                }else if (align.equals("left")){

                    canvas.translate(10,  charheight-10);
                    canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                }else if (align.equals("right")){

                    canvas.translate(width- textWidth-10,  charheight-10);
                    canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                }

            }else if (pos.equals("no")){



            }
        }
        return bitmap2;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same layout as the Context-based createBarcode, except that the text band is a fixed 80 px
     * instead of the measured text height. The baselines are fixed as well: heightPix-20 below, 65
     * above for centered text and 70 above for left or right.
     */
    public static Bitmap createBarcode1(Context context, String barcodeData, int widthPx, int heightPix, boolean bflag, BarcodeFormat format, String pos,String align,String font,int fontcize,String style ) {
        Log.e("createBarcode",bflag+"--"+format+"--"+barcodeData.length()+"--"+barcodeData+"--"+font+"--"+widthPx);

        if (TextUtils.isEmpty(barcodeData)) { // 需要校验条码内容
            return null;
        }
        Paint paint = new Paint();
        // This Paint has default settings and is used only for the log line; the text is measured
        // later with the fully configured Paint p.
        Log.e("char_zuob", paint.measureText(barcodeData)+"--"+widthPx);

        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);

        MultiFormatWriter mfw = new MultiFormatWriter();

        BitMatrix matrix = null;
        try {

            if (pos.equals("no")){

                matrix = mfw.encode(barcodeData, format, widthPx, heightPix, hints);
            }else if (pos.equals("below")){

                // "below" reserves a fixed 80 px band, so heightPix 200 encodes bars 120 px tall.
                matrix = mfw.encode(barcodeData, format, widthPx, heightPix-80, hints);
            }else if (pos.equals("above")){

                matrix = mfw.encode(barcodeData, format, widthPx, heightPix, hints);
            }


            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {

                    pixels[offset + x] = matrix.get(x, y) ? BLACK : 0;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

            if (pos.equals("below")){

                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                Log.e("createBarcode1",heightPix+"--"+height);

            }else if (pos.equals("above")){
                Log.e("createBarcode1",(heightPix-height)+"--"+height);
                // "above" writes matrix rows from y = 80 downward and copies only height-80 rows,
                // so the lowest 80 matrix rows are not drawn.
                bitmap.setPixels(pixels, 0, width, 0, 80, width, height-80);
            }else if (pos.equals("no")){
                Log.e("createBarcode1",((heightPix-height))+"--"+height);

                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }


            Bitmap bitmap2 = Bitmap.createBitmap(width, heightPix, Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap2);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Rect rectSource = new Rect(0, 0, width, height);
            Rect rectDest = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rectSource, rectDest, null);

            if (bflag) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.BLACK);

                if (style.contains("cuti")){
                    p.setFakeBoldText(true);
                }else {

                    p.setFakeBoldText(false);
                }
                if (style.contains("xieti")){

                    p.setTextSkewX(-0.25f);
                }else {
                    p.setTextSkewX(0);
                }
                if (style.contains("xiahuaxian")){
                    p.setUnderlineText(true);
                }else {
                    p.setUnderlineText(false);
                }

                if (style.contains("shanchuxian")){
                    p.setStrikeThruText(true);
                }else {
                    p.setStrikeThruText(false);
                }

                AssetManager mgr= context.getAssets();
                if (font.equals("System default")){

                    p.setTypeface(Typeface.DEFAULT);
                }else {

                    Typeface typeFace =Typeface.createFromAsset(mgr, "fonts/"+font+".ttf");
                    p.setTypeface(typeFace);
                }

                p.setTextSize(TextConvertUtil.sp2px(context,fontcize));

                float textWidth = p.measureText(barcodeData);
                if (pos.equals("below")){

                    if (align.equals("center")){

                        // The translate plus y = 10 puts the baseline at heightPix-20. Left and
                        // right alignment use a 10 px inset here.
                        canvas.translate(width / 2 - textWidth / 2, heightPix -30);
                        canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                    }else if (align.equals("left")){

                        canvas.translate(10,  heightPix -30);
                        canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                    }else if (align.equals("right")){

                        canvas.translate(width- textWidth-10,  heightPix -30);
                        canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                    }


                }else if (pos.equals("above")){
                    if (align.equals("center")){

                        // The centered baseline is 55+10 = 65 px, while left and right use 60+10 =
                        // 70 px, all within the 80 px band.
                        canvas.translate(width / 2 - textWidth / 2, 55);
                        canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                    }else if (align.equals("left")){

                        canvas.translate(10,  60);
                        canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                    }else if (align.equals("right")){

                        canvas.translate(width- textWidth-10,  60);
                        canvas.drawText(barcodeData, 0, barcodeData.length(), 0, 10, p);
                    }

                }else if (pos.equals("no")){



                }
            }
            return bitmap2;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    //--------------------Canvas 加文字------------------

    // 在原位图上绘制文字
    private Bitmap drawTextAtBitmap(Bitmap bmpOrgin, String text, float x, float y) {
        // 按照原位图的大小，建立新的空位图
        Bitmap bitmap = Bitmap.createBitmap(bmpOrgin.getWidth(), bmpOrgin.getHeight(),
                Config.ARGB_8888);
        // 用原始位图初始化画布
        Canvas canvas = new Canvas(bitmap);
        // 生成画笔
        Paint paint = new Paint();
        // 填充原始位图
        canvas.drawBitmap(bmpOrgin, 0, 0, paint);
        // The text size is a fixed 17 px and is set after the source bitmap has been drawn, so it
        // affects only the text.
        paint.setTextSize(17);
        // 填充内容
        canvas.drawText(text, x, y, paint);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    // 把字符串拆成单个字符的数组
    private String[] getData(String text) {
        // Returns null for null or empty text; otherwise it returns one single-char string per
        // UTF-16 unit, which splits a surrogate pair into two entries.
        String c[] = null;
        if (text != null) {
            if (text.length() > 0) {
                c = new String[text.length()];
                char[] ch = text.toCharArray();
                for (int i = 0; i < ch.length; i++) {
                    c[i] = "" + ch[i];
                }
            }
        }
        return c;
    }

    // 计算字符串最大宽度，不小于位图宽度
    private int computeMaxStringWidth(int bitmapWidth, String[] strings, Paint paint) {
        // Takes the widest measured string, rounds it half-up, and never returns less than
        // bitmapWidth. A widest string of 120.4 with bitmapWidth 150 returns 150.
        float maxWidth = 0;
        for (String string : strings) {
            maxWidth = Math.max(paint.measureText(string), maxWidth);
        }
        int result = (int) (maxWidth + 0.5);
        return result >= bitmapWidth ? result : bitmapWidth;
    }
    //-----------------------------

    //------------------条形码-------------
    public static Bitmap getBarcodeBitmap(String code,int imgWidth,int imgHeight){
        // Encodes the trimmed code as EAN-8, using three quarters of imgHeight for the bars and
        // one quarter for the text. imgHeight 200 gives textHeight 50 and bars 150 px tall.
        // Content the EAN-8 writer rejects returns null, and any other exception also returns null
        // through the outer catch.
        code=code.trim();
        int textHeight = imgHeight/4;
        try{
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix=null;
            try {
                matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_8, imgWidth, textHeight*3,hints);

            }catch (IllegalArgumentException e){
                return null;
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] =  matrix.get(x, y) ? BLACK : 0;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            Bitmap outbmp = Bitmap.createBitmap(width,imgHeight, Config.ARGB_8888);
            Canvas canvas = new Canvas(outbmp);
            Rect rectSource = new Rect(0, 0, width, height);
            Rect rectDest = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, rectSource, rectDest, null);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setFilterBitmap(true);
            paint.setTextSize(textHeight);
            // Translating by textHeight and drawing at y = height puts the baseline at
            // height+textHeight, which is 150+50 = 200 when the matrix height equals the requested
            // bar height. The text starts a tenth of the width in from the left.
            canvas.translate(width/10,textHeight);
            canvas.drawText(code, 0, code.length(), 0,  height, paint);

            return outbmp;
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Returns a copy of srcBitmap with a white band one font-height taller, holding the show text
     * centered at half the width. Returns null for empty text or a null bitmap.
     */
    private static Bitmap showContent(Bitmap srcBitmap, String show) {
        if (TextUtils.isEmpty(show) || srcBitmap == null) {
            return null;
        }
        Bitmap result = null;
        Paint bmpPaint = new Paint();
        bmpPaint.setColor(Color.BLACK);// 设置颜色
        bmpPaint.setAntiAlias(true);// 去除锯齿
        bmpPaint.setStyle(Paint.Style.FILL);// 设置实心
        bmpPaint.setTextSize(35);// 设置字体大小
        bmpPaint.setTextAlign(Paint.Align.CENTER);// 设置居中对齐
        int textWidth = (int) bmpPaint.measureText(show);// 获取以像素为单位的文字宽度
        FontMetrics fm = bmpPaint.getFontMetrics(); // 返回paint的测量数值
        int height = (int) (fm.bottom - fm.top); // 测量字体高度
        int pos = srcBitmap.getWidth() / textWidth;
        // The horizontal scale is doubled after textWidth was measured, so the drawn text is about
        // twice as wide as that measurement.
        bmpPaint.setTextScaleX(2f);
        // ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888 with coarser color.
        result = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight() + height, Config.ARGB_4444);// 建立一个空位图，宽度与条形码图片一样，高度加上文字高度
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);// 填充背景颜色
        canvas.drawBitmap(srcBitmap, 0, 0, null);// 在 0，0坐标开始画入条形码
        canvas.drawText(show, result.getWidth() / 2, srcBitmap.getHeight()
                + height, bmpPaint);// 利用bmpPaint上面设置的样式画入str内容
        return result;
    }

    /**
     * Turns the target size into per-axis multiples. For example, 100x50 to 300x100 gives
     * multiples 3.0 and 2.0.
     */
    public static Bitmap flex(Bitmap src, int desiredWidth, int desiredHeight) {
        return flex(src, (float) desiredWidth / src.getWidth(), (float) desiredHeight / src.getHeight());
    }

    /**
     * Nearest-neighbour resampling: destination pixel (j,i) copies source pixel
     * (floor(j/widthMultiple), floor(i/heightMultiple)). A multiple that is zero or negative
     * returns null.
     */
    public static Bitmap flex(Bitmap src, float widthMultiple, float heightMultiple) {
        if (widthMultiple <= 0 || heightMultiple <= 0) {
            return null;
        }
        // The output sizes are truncated. A width of 4 at multiple 2.5 gives resWidth 10 and
        // spanWidth 0.4, and the last column j = 9 reads source x = (int)3.6 = 3.
        int resWidth = (int) (src.getWidth() * widthMultiple);
        int resHeight = (int) (src.getHeight() * heightMultiple);
        float spanWidth = 1 / widthMultiple;
        float spanHeight = 1 / heightMultiple;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] srcPixels = new int[srcWidth * srcHeight];
        src.getPixels(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] dstPixels = new int[resWidth * resHeight];
        for (int i = 0; i < resHeight; i++) {
            for (int j = 0; j < resWidth; j++) {
                dstPixels[i * resWidth + j] = srcPixels[(int) (i * spanHeight) * srcWidth + (int) (j * spanWidth)];
            }
        }
        System.out.println((int) ((resWidth - 1) * spanWidth));
        Log.d(">>>", "dstPixels:" + resWidth + " x " + resHeight);
        Bitmap res = Bitmap.createBitmap(resWidth, resHeight, Config.ARGB_8888);
        res.setPixels(dstPixels, 0, resWidth, 0, 0, resWidth, resHeight);
        return res;
    }

    /**
     * Defaults to black bars on a transparent background (0) and continues the overload chain.
     */
    public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, BarcodeFormat format) {
        Log.e("createBarcode",format+"");
        return createBarcode(contents, desiredWidth, desiredHeight, format, 0xff000000, 0);
    }

    public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, BarcodeFormat format, int foregroundColor, int backgroundColor) {
        // Adds UTF-8 as the default encoding before the hint-building overload.
        return createBarcode(contents, "utf-8", desiredWidth, desiredHeight, format, foregroundColor, backgroundColor);
    }

    /**
     * Builds hints for the format and then encodes with scaling enabled. Empty contents return
     * null; an empty encoding falls back to UTF-8.
     */
    public static Bitmap createBarcode(String contents, String encoding, int desiredWidth, int desiredHeight,
                                       BarcodeFormat format, int foregroundColor, int backgroundColor) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        if (TextUtils.isEmpty(encoding)) {
            encoding = "utf-8";
        }
        Log.e("createBarcode",contents);
        String finalContent = contents;
        // For Data Matrix, the content is round-tripped through ISO-8859-1, so any character
        // outside that charset becomes '?' before encoding.
        if (format == BarcodeFormat.DATA_MATRIX) {
            encoding = "ISO-8859-1";
            try {
                finalContent = new String(contents.getBytes("ISO-8859-1"), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, encoding);
        // Aztec and PDF417 are given plain numbers for error correction, while every other format
        // gets the QR enum level M.
        if (format == BarcodeFormat.AZTEC) {
            hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, 33);
        } else if (format == BarcodeFormat.PDF_417) {
            hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, 2);
        } else {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        }
        // Margin 0 keeps the writer from adding a quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 0);

        return createBarcode(finalContent, desiredWidth, desiredHeight, format, hints, foregroundColor, backgroundColor);
    }

    public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, BarcodeFormat format, HashMap<EncodeHintType, Object> hints, int foregroundColor, int backgroundColor) {
        // The HashMap overload always turns on resizing toward the desired size.
        return createBarcode(contents, desiredWidth, desiredHeight, format, hints, foregroundColor, backgroundColor, true);
    }

    /**
     * Encodes the content, paints foregroundColor for set bits and backgroundColor for unset ones,
     * and, when isScale is set, resamples with flex. Returns null if encoding throws
     * WriterException.
     */
    public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, BarcodeFormat format, Map<EncodeHintType, Object> hints, int foregroundColor, int backgroundColor, boolean isScale) {
        BitMatrix result = null;
        try {
            result = new MultiFormatWriter().encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        if (result == null) {
            return null;
        }

        final int width = result.getWidth();
        final int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
        Log.d(">>>", "预期宽高：" + desiredWidth + " * " + desiredHeight + "  矩阵宽高：" + width + " * " + height);
        //参数isScale设为true，若发现预期与实际宽高有差异，则进行缩放
        if (isScale) {
            // sx and sy are the ratios of actual to desired size on each axis.
            float sx = width;
            sx /= desiredWidth;
            float sy = height;
            sy /= desiredHeight;
            Log.d(">>>", sx + "--" + sy);
            // Resampling happens only when neither ratio is exactly 1. The larger ratio decides
            // the scale, so the image fits inside the desired box with its aspect kept. A 600x100
            // matrix with a desired 400x200 gives sx 1.5 and sy 0.5, so it is resampled to 400 x
            // (int)(100/1.5) = 400x66.
            if (!(sx == 1.0f || sy == 1.0f)) {
                if (sx > sy) {
                    bmp = flex(bmp, desiredWidth, (int) (height / sx));
                } else {
                    bmp = flex(bmp, (int) (width / sy), desiredHeight);
                }
            } else {
                Log.d(">>>", "...re1");
            }
        }
        return bmp;
    }

    /**
     * Converts the dp limits to pixels, picks a Code 128 width that is a whole multiple of the
     * module count, and encodes with margin 0 so the bars fill the bitmap edge to edge.
     */
    public static Bitmap getBarCodeWithoutPadding(Context context, int minWidthDp, int maxWidthDp, int heightDp, String content) {
        int defaultMinWidth = TextConvertUtil.Dp2Px(context, minWidthDp);
        int defaultMaxWidth = TextConvertUtil.Dp2Px(context, maxWidthDp);
        int defaultHeight = TextConvertUtil.Dp2Px(context, heightDp);
        return syncEncodeBarcode(content, getBarCodeNoPaddingWidth(defaultMinWidth, content, defaultMaxWidth), defaultHeight, 0);
    }

    private static int getBarCodeNoPaddingWidth(int minWidth, String content, int maxWidth) {
        Code128Writer writer = new Code128Writer();
        // content_len is the length of the module pattern from Code128Writer.encode, which is one
        // entry per narrowest bar or space.
        int content_len = writer.encode(content).length;
        // The target is scaled up to at least minWidth, rounded up to a whole module width, and
        // rounded down if that exceeds maxWidth. For 90 modules, minWidth 200 and maxWidth 250:
        // scale is 2.22, ceil gives 270, which is over 250, so floor gives 180. When minWidth is
        // at most content_len, the result is content_len.
        double scale = Math.max(minWidth, content_len) * 1.0 / content_len;
        int width = (int) Math.ceil(scale) * content_len;
        if (width > maxWidth) {
            width = (int) Math.floor(scale) * content_len;
        }
        return width;
    }

    private static Bitmap syncEncodeBarcode(String contents, int desiredWidth, int desiredHeight, int margin) {
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

        //设置字符集编码类型
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置容错等级H,为最高
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // The MARGIN hint is always 0 here, whatever margin value is passed in.
        hints.put(EncodeHintType.MARGIN, 0);

        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight, hints);

            // Pixels are read over the desired size, so that size must match the matrix. The
            // whole-multiple width from getBarCodeNoPaddingWidth lets the modules fill it exactly.
            int width = desiredWidth;
            int height = desiredHeight;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Unlike the label-drawing paths, unset modules here are painted opaque
                        // white rather than left transparent.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
