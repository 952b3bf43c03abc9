package com.galnotra.label.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.galnotra.label.R;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.CodeCreateUtil;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 这是一个可以拖动缩放图片位置的自定义view
 */
public class DragScaleView extends View implements View.OnTouchListener,Serializable{
    protected Paint paint;
    /**
     * Selects which border colour the draw methods use: colorBlate when true, colorAlpha when
     * false.
     */
    private boolean isFocusableDrawRect;
    private String text;
    private Bitmap bitmap;
    private int canvasHeight;
    private int canvasWidth;
    private int colorBlate;
    private int colorAlpha;
    private Activity context;
    private boolean isCheck;//是否选中

    private boolean isTianc;//是否填充
    private boolean islock;//是否锁定


    Matrix matrix;//进行原图的缩放、移动、旋转等操作。

    private int oldW;
    private int oldh;


    private void drawyuanjiao_jux(Canvas canvas) {//代表画圆角矩形
        int resId = R.drawable.drag_rect_rounded;
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(resId);
        if(isTianc()){
            drawable.setColor(Color.BLACK);
        }else{
            // Colour 0 is fully transparent, so an unfilled shape shows only its black stroke.
            drawable.setColor(0);
        }
        drawable.setStroke(getBiankWidth(), Color.BLACK);//设置边框


        // The drawable is rendered at canvas size; the scale step below then maps whatever size
        // comes back onto canvasWidth x canvasHeight.
        Bitmap bitmap = BmpUtil.drawableToBitmap(drawable,getCanvasWidth(),getCanvasHeight());

        if(bitmap==null&&bitmap.equals(""))
            return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("drawyuanjiao_jux", width + "--" + height+"--"+canvas.getWidth()+"--"+canvas.getHeight());
        // Width and height are scaled independently, so aspect ratio is not kept. A 200 x 100
        // source on a 400 x 150 canvas gives factors 2.0 and 1.5.
        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Passing true filters while scaling, which smooths edges when the factors are not whole
        // numbers.
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);


        // Border choice, shared by every draw method: a focused view gets colorBlate and an
        // unfocused one colorAlpha. A locked view always gets the lock marker while focused. When
        // HomeFragment1.isMoreCheck is set, the multi-select marker replaces the plain border, and
        // isCheck() decides its pressed state.
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                // While HomeFragment1.isSave is set, a locked, unfocused view draws the same plain
                // border as an unlocked one instead of the lock marker.
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawjux(Canvas canvas) {//代表画矩形
        int resId = R.drawable.drag_rect;
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(resId);

        if(isTianc()){
            drawable.setColor(Color.BLACK);
        }else{
            drawable.setColor(0);
        }
        drawable.setStroke(getBiankWidth(), Color.BLACK);//设置边框

        Bitmap bitmap = BmpUtil.drawableToBitmap(drawable,getCanvasWidth(),getCanvasHeight());
        if(bitmap==null&&bitmap.equals(""))
            return;


        int width = bitmap.getWidth();
        int height = bitmap.getHeight();



        Log.e("drawjux", width + "--" + height+"--"+canvas.getWidth()+"--"+canvas.getHeight());
        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);


        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        // Rotation is reapplied from getAngle() on every draw, so a changed angle takes effect on
        // the next invalidate.
        setRotation(getAngle());
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawshixian(Canvas canvas) {//代表画实线
        Log.e("drawshixian",""+getBiankWidth());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(getBiankWidth());
        // The line runs the full view width through the vertical centre; at a stroke width of 4 it
        // covers 2 px above and below the centre.
        canvas.drawLine(0,getHeight()/2,getWidth(),getHeight()/2,paint);


        setRotation(getAngle());


        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawXuxian(Canvas canvas) {//代表画虚线
        Log.e("drawXuxian",""+getBiankWidth());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);

        Path myPath = new Path();


        myPath.moveTo(0,getHeight()/2);
        // The dashed line ends at getCanvasWidth(), not the view width used by the solid line.
        myPath.lineTo(getCanvasWidth(),getHeight()/2);
        float f1 = 5;
        float[] arrayOfFloat = new float[] { f1, f1, f1, f1 };//5是线段长度,5是间隔长度
        // The phase of 1.0 starts the pattern 1 px in, so the first dash is 4 px long and later
        // ones are 5 px.
        DashPathEffect localDashPathEffect = new DashPathEffect(arrayOfFloat, 1.0F);
        paint.setPathEffect(localDashPathEffect);
        paint.setStrokeWidth(getBiankWidth());
        canvas.drawPath(myPath,paint);

        setRotation(getAngle());


        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    /**
     * 文字转图片
     *
     * @param text     要转的文字
     * @param textSize 文字大小
     * @return bitmap
     */
    public static Bitmap textAsBitmap(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        //  设置画笔颜色
        textPaint.setColor(Color.BLACK);
        //  设置抗锯齿
        textPaint.setAntiAlias(true);
        //  设置要绘制的文字大小
        textPaint.setTextSize(textSize);

        // Text wraps at a fixed 450 px whatever the view size, and the bitmap is the layout plus
        // 10 px padding per side. For example, a layout 450 wide and 60 high gives a 470 x 80
        // bitmap.
        int width = 450;

        // The 1.3f multiplier spaces lines at 130 % of the font height, with no extra fixed
        // spacing.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);
        int padding = 10;
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth() + padding * 2, staticLayout.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the padding keeps the first glyph 10 px in from the top-left edge of the
        // bitmap.
        canvas.translate(padding, padding);
        //  清空为透明背景
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        staticLayout.draw(canvas);
        Log.d("textAsBitmap", String.format("1:%d %d", staticLayout.getWidth(), staticLayout.getHeight()));
        return bitmap;
    }

    private void drawImg1(Canvas canvas) {
        // The text is rendered at size 22 and then stretched to canvasWidth x canvasHeight, so its
        // on-screen size follows the view size, not 22.
        Bitmap bitmap = textAsBitmap(getText(),22);
        if(bitmap==null&&bitmap.equals(""))
            return;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("drawImg", width + "--" + height+"--"+getLeft()+"--"+getTop()+"--");

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;


        Matrix matrix = new Matrix();


        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);
        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());




        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawImg(Canvas canvas) {//画图片
        if(bitmap==null)
            return;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Log.e("drawImg", width + "--" + height+"--"+getLeft()+"--"+getTop());

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                height, matrix, true);

        // The draw filter is installed on the canvas that was passed in, so anti-aliasing and
        // bitmap filtering stay on for everything drawn after it in this pass, including the
        // border.
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        canvas.setDrawFilter( new PaintFlagsDrawFilter(
                0, Paint.ANTI_ALIAS_FLAG
                        | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());




        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawCode(Canvas canvas, String content) {//画二维码
        // The QR bitmap is requested at canvas size; if a different size comes back, the scale
        // step below stretches it to fit.
        Bitmap bitmap1 = CodeCreateUtil.createQRCodeBitmap(content, canvasWidth,
                canvasHeight, "qrcode");
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        Log.e("drawCode", width + "--" + height);
        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawCode_datamatrix(Canvas canvas,String type) {//画DataMatrix码

        Log.e("drawCode1",type);


        Bitmap bitmap1 = null;
        // Only the type "datamatrix" builds a bitmap; with any other type bitmap1 stays null and
        // the width read below throws.
        if(type.equals("datamatrix")){
            Log.e("old",oldW+"--"+oldh+"--"+text);
            String text1 ="";
            try {
                // Encoding to ISO-8859-1 replaces every character outside Latin-1 with '?', and
                // decoding maps the bytes straight back, so Latin-1 text passes through unchanged.
                // The charset is always present on the Java platform, so the catch leaves text1 as
                // "" only in theory.
                text1 = new String(text.getBytes("ISO-8859-1"), "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            bitmap1 = CodeCreateUtil.createBarcode(text1, canvasWidth,
                    canvasHeight, BarcodeFormat.DATA_MATRIX);
        }
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        Log.e("drawCode", width + "--" + height);

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        setRotation(getAngle());
        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    private void drawCode_pdf417(Canvas canvas,String type) {//画PDF417码

        Log.e("drawCode_pdf417",type);


        Bitmap bitmap1 = null;
        // PDF417 gets the text as stored, without the Latin-1 pass the DataMatrix path applies.
        bitmap1 = CodeCreateUtil.createBarcode(text, canvasWidth,
                canvasHeight, BarcodeFormat.PDF_417);

        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();

        Log.e("drawCode_pdf417", width + "--" + height);

        float scaleWidth = ((float) canvasWidth) / width;
        float scaleHeight = ((float) canvasHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap1, 0, 0, width,
                height, matrix, true);

        canvas.drawBitmap(resizeBitmap, 0, 0, paint);

        if (isFocusableDrawRect) {//代表选中后
            if(islock){
                setLockCheck(canvas,colorBlate);
            }else{
                if(HomeFragment1.isMoreCheck){

                    Log.e("drawText",isCheck()+"");
                    if(isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else{
                        setMoreCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorBlate);
                }
            }

        } else {//未点击
            if(islock){
                Log.e("islock",HomeFragment1.isSave+"");
                if(HomeFragment1.isSave){//代表是保存
                    setBitmapBorder(canvas,colorAlpha);
                }else{
                    setLockUnCheck(canvas, colorAlpha);
                }

            }else{

                if(HomeFragment1.isMoreCheck){
                    Log.e("isCheck",isCheck()+"");
                    if(isCheck()){
                        setMoreUnCheckPress(canvas,true);

                    }else{
                        setMoreUnCheckPress(canvas,false);
                    }
                }else{
                    setBitmapBorder(canvas,colorAlpha);
                }
            }

        }
    }

    // 在图片中画文字
    private Bitmap drawTextAtBitmap(Bitmap resId, String text, float x, float y, Paint paint) {
        // The source is copied onto a new ARGB_8888 bitmap of the same size, so the original is
        // left untouched.
        Bitmap bitmap = Bitmap.createBitmap(resId.getWidth(), resId.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(resId, 0, 0, paint);
        // This changes the text size of the paint passed in, and the caller keeps that change.
        paint.setTextSize(TextConvertUtil.sp2px(context, 22.0F));
        // The drawn string is the literal 12345678. It is measured first so it can be centred
        // horizontally.
        float textwidth=paint.measureText("12345678");
        // With a 300 px wide bitmap and a text width of 100, the shift is 100 px. The vertical
        // shift of height - 40 plus the y of 20 below puts the baseline 20 px above the bottom
        // edge.
        canvas.translate(bitmap.getWidth() / 2-textwidth/2, bitmap.getHeight()-40);
        canvas.drawText("12345678", 0,8, 0, 20, paint);
        canvas.save();
        canvas.restore();
        Log.e("newbit",bitmap.getWidth()+"--"+bitmap.getHeight()+"--"+canvas.getHeight()+"=="+canvas.getWidth());
        return bitmap;
    }


    /**

     * 旋转图片

     * @param bmp 需要旋转的图片

     * @param orientationDegree 旋转的角度，如向右旋转90°

     * @return 旋转之后的图片

     */
    public static Bitmap rotateBitmap(Bitmap bmp, int orientationDegree) {

        // A null bitmap is returned as is. Otherwise a new bitmap the size of the rotated bounds
        // is made; turning a 200 x 100 bitmap by 90° gives 100 x 200.
        if (bmp != null) {
            Matrix m = new Matrix();
            m.postRotate(orientationDegree);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        } return bmp;
    }
}
