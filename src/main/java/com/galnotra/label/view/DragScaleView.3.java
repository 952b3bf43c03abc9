package com.galnotra.label.view;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import com.galnotra.label.R;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A draggable label element. It draws text, time, a line, a dashed line or a circle, along with a
 * selection border set by focus, lock and the multi-select and save flags in HomeFragment1.
 */
public class DragScaleView extends View implements View.OnTouchListener, Serializable {
    StaticLayout layout_2 ;

    private Activity context;
    protected Paint paint;
    TextPaint textPaint;
    TextPaint textPaint1;

    // 文本
    private String text;

    private List<String> contentTxt = new ArrayList<>();//去掉由\n影响的字段

    // 系统字体大小
    private int textsize;

    private List<LinePoint> linePoints1 = new ArrayList<>();

    //图片高度
    private int mDrawableWidth,mDrawableHeight,controlImageWidth;

    private  int colorBlate, colorAlpha;

    private int rowCount = 4, columnCount = 4;

    private float height;
    private float rowHeight;

    //是否聚焦，默认false
    private boolean isFocusableDrawRect;

    private boolean isCheck;

    /**是否固定**/
    private boolean islock;
    private Bitmap controlImage,left_right;

    private Bitmap checked,unChecked;

    private int canvasWidth,canvasHeight;

    private boolean isTianc;

    /**减少行**/
    public void subtractRow() {

        // Keeps at least one row, so rowHeight = height / rowCount below always divides by a count
        // of one or more.
        if (rowCount == 1) {
            return;
        }
        rowCount--;

        for (int i = 0; i < columnCount; i++) {

            contentTxt.remove(contentTxt.size() - 1);
            // The loop removes columnCount entries from the two lists for each removed row, so
            // they are expected to hold rowCount × columnCount entries, one per cell.
            linePoints1.remove(contentTxt.size() - 1);

        }
        HomeFragment1.isUpdateBule = false;
        setIndex(-1);
        Log.e("subtractRow", linePoints1.size() + "");
        // Rows share the height equally: with height 200 and rowCount going from 4 to 3, rowHeight
        // goes from 50 to about 66.7.
        rowHeight = (float) (height / rowCount);
        invalidate();
    }

    /**绘制文本**/
    private void drawText(Canvas canvas) {
        Log.e("drawText", height + "--" + canvas.getHeight());

        canvas.save();
        //设置文本大小，要转换为sp
        textPaint.setTextSize(TextConvertUtil.sp2px(context, textsize));
        String style=getText_style();
        String text_font=getText_font();
        Log.e("drawText", text_font + "--" +style);
        // Style is one string tested by substring, so several flags can apply together. Each flag
        // is set both ways because textPaint is reused across draws, and an unset flag would keep
        // the previous element's style.
        if (style.contains("cuti")){
            textPaint.setFakeBoldText(true);
        }else {
            textPaint.setFakeBoldText(false);
        }
        if (style.contains("xieti")){
            // A negative skew slants glyph tops to the right, as for italic.
            textPaint.setTextSkewX(-0.25f);//若为斜体，则设置文字倾斜25%
        }else {
            textPaint.setTextSkewX(0);
        }

        if (style.contains("xiahuaxian")){
            textPaint.setUnderlineText(true);
        }else {
            textPaint.setUnderlineText(false);
        }
        if (style.contains("shanchuxian")){
            textPaint.setStrikeThruText(true);//设置字体删除线
        }else {
            textPaint.setStrikeThruText(false);
        }
        AssetManager mgr=context.getAssets();
        // Only the exact name "System default" selects the built-in typeface.
        if (text_font.equals("System default")){
            textPaint.setTypeface(Typeface.DEFAULT);//设置默认字体为正常字体
        }else {
            // The font is read from assets/fonts/<name>.ttf on every draw; a name with no matching
            // file there makes createFromAsset fail.
            textPaint.setTypeface(Typeface.createFromAsset(mgr,"fonts/"+text_font+".ttf"));//设置字体  正常
        }

        int baseline= canvasHeight/2+(int)textPaint.descent()-(int)textPaint.ascent();

        // Rotation is set on the view itself, so the whole element, border included, turns by
        // getAngle().
        setRotation(getAngle());
         // Wraps the text at canvasWidth with line spacing 1.0 and no extra spacing or font
         // padding; the layout height then sets the text border and handle positions.
         layout_2 =new StaticLayout(text, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        Log.e("dragScaleView", layout_2.getHeight()+"--"+getCanvasWidth()+"--"+getCanvasHeight());
        Bitmap bitmap = Bitmap.createBitmap(getCanvasWidth(), layout_2.getHeight(), Bitmap.Config.ARGB_8888);
        layout_2.draw(canvas);
        // Border choice: focused draws in colorBlate, unfocused in colorAlpha. Locked gets the
        // lock border, multi-select gets the check box, otherwise the plain border with resize
        // handles. A locked, unfocused element draws the plain border while HomeFragment1.isSave
        // is set.
        if (isFocusableDrawRect) {
            if (islock) {
                setLockCheck(canvas,colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("drawText",""+isCheck());
                    if (isCheck()) {
                        setMoreCheckPress(canvas, true);
                    } else {
                        setMoreCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorBlate);
                }
            }
        } else {
            if (islock) {
                Log.e("islock",""+HomeFragment1.isSave);
                if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
                }else {
                    setLockUnCheck(canvas,colorAlpha);
                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck",""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorAlpha);
                }
            }
        }

    }

    /**时间**/
    private void drawTime(Canvas canvas) {
        Paint boundsPaint=new Paint();
        Rect textRect=new Rect();
        String textp=getText();
        boundsPaint.getTextBounds(textp,0,textp.length(),textRect);
        int textWidth=textRect.width();
        int textHeight=textRect.height();

        Log.e("drawTime", height + "--" + canvas.getHeight());

        canvas.save();
        //设置文本大小，要转换为sp
        textPaint1.setTextSize(TextConvertUtil.sp2px(context, textsize));

        String style=getText_style();
        String text_font=getText_font();
        Log.e("drawText", text_font + "--" +style);
        if (style.contains("cuti")){
            textPaint1.setFakeBoldText(true);
        }else {
            textPaint1.setFakeBoldText(false);
        }
        if (style.contains("xieti")){
            textPaint1.setTextSkewX(-0.25f);//若为斜体，则设置文字倾斜25%
        }else {
            textPaint1.setTextSkewX(0);
        }
        if (style.contains("xiahuaxian")){
            textPaint1.setUnderlineText(true);
        }else {
            textPaint1.setUnderlineText(false);
        }
        if (style.contains("shanchuxian")){
            textPaint1.setStrikeThruText(true);//设置字体删除线
        }else {
            textPaint1.setStrikeThruText(false);
        }

        AssetManager mgr=context.getAssets();
        if (text_font.equals("System default")){
            textPaint1.setTypeface(Typeface.DEFAULT);//设置默认字体为正常字体
        }else {
            textPaint1.setTypeface(Typeface.createFromAsset(mgr,"fonts/"+text_font+".ttf"));//设置字体  正常
        }

        int baseline= canvasHeight/2+(int)textPaint1.descent()-(int)textPaint1.ascent();

        setRotation(getAngle());
         // Time uses its own paint, textPaint1, with the same style and font rules as drawText, so
         // setting one paint never changes the other.
         layout_2 =new StaticLayout(text, textPaint1, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.RED);
        Log.e("layout", layout_2.getHeight()+"--"+getCanvasHeight()+
                        "--"+canvas.getHeight()+
                        "--"+getHeight());
        layout_2.draw(canvas);

        if (isFocusableDrawRect) {
            if (islock) {
                setLockCheck(canvas,colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck ){
                    Log.e("drawText",""+isCheck());
                    if (isCheck()){
                        setMoreCheckPress(canvas,true);
                    }else {
                        setMoreCheckPress(canvas,false);
                    }
                } else {
                    setBitmapBorder(canvas,colorBlate);
                }
            }
        } else {
            if (islock) {
                Log.e("islock",""+HomeFragment1.isSave);
                if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
                }else {
                    setLockUnCheck(canvas,colorAlpha);

                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck",""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorAlpha);
                }
            }
        }

    }

    /**多选（选中状态）**/
    public void setMoreCheckPress(Canvas canvas, boolean istrue) {
        Log.e("setMoreCheckPress","setMoreCheckPress");

        Paint bitpaint = new Paint();
        bitpaint.setColor(colorBlate);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(colorBlate);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        // Dash pattern of 10 px on, 10 px off, starting 1 px into the pattern.
        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        // For text the bottom and side edges stop at the wrapped text height instead of the view
        // height, so the box follows the laid-out lines.
        if (getType().equals("text")) {
            path.moveTo(0, layout_2.getHeight());
            path.lineTo(getWidth(), layout_2.getHeight());
        }else {
            path.moveTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
        }
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        if (getType().equals("text")) {
            path.lineTo(0, layout_2.getHeight());
        }else {
            path.lineTo(0, getHeight());
        }
        canvas.drawPath(path, Recpaint);

        path.moveTo(getWidth(), 0);
        if (getType().equals("text")) {
            path.lineTo(getWidth(), layout_2.getHeight());
        }else {
            path.lineTo(getWidth(), getHeight());
        }
        canvas.drawPath(path, Recpaint);

        if (istrue) {
            // The check icon sits in the top-right corner: x = view width minus icon width.
            canvas.drawBitmap(checked,getWidth()-checked.getWidth(),0,bitpaint);
        }else {
            canvas.drawBitmap(unChecked,getWidth()-unChecked.getWidth(),0,bitpaint);
        }
    }

    /**多选（未选中状态）**/
    public void setMoreUnCheckPress(Canvas canvas, boolean istrue) {
        Log.e("setMoreUnCheckPress","setMoreUnCheckPress");

        Paint bitpaint = new Paint();
        bitpaint.setColor(colorBlate);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(colorAlpha);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, Recpaint);


        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        if (istrue) {
            canvas.drawBitmap(checked,getWidth()-checked.getWidth(),0,bitpaint);
        }else {
            canvas.drawBitmap(unChecked,getWidth()-unChecked.getWidth(),0,bitpaint);
        }
    }

    /**获取字体高度**/
    public int getFontHeight(int fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Height from the top of the tallest glyph to the descent, rounded up, plus 2 px: top
        // -27.8 and descent 7.3 give ceil(35.1) + 2 = 38.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }

    /**绘制矩形选框**/
    public void setBitmapBorder(Canvas canvas, int aa) {
        Log.e("setBitmapBorder",getType()+"--------");
        Paint bitpaint = new Paint();
        bitpaint.setColor(aa);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(aa);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));

        if (getType().equals("text1")) {
            path.moveTo(0, layout_2.getHeight());
            path.lineTo(getWidth(), getHeight());
        }else {
            path.moveTo(0, getHeight());
            path.lineTo(getWidth(), getHeight());
        }
        path.moveTo(0, 0);
        if (getType().equals("text1")) {
            path.lineTo(0, layout_2.getHeight());
        }else {
            path.lineTo(0, getHeight());
        }

        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        if (getType().equals("text")||getType().equals("time")) {
            // Text and time get only the side handle, centred on the text block: with a layout
            // height of 60 and mDrawableHeight 20, y = 30 - 10 = 20.
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, layout_2.getHeight()/2-mDrawableHeight / 2, bitpaint);

        } else if(getType().equals("line")||getType().equals("xu_line")){
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2 - mDrawableHeight / 2, bitpaint);

        }else {
            canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2 - mDrawableHeight / 2, bitpaint);
            // The bottom handle is centred horizontally and placed mDrawableWidth above the bottom
            // edge.
            canvas.drawBitmap(controlImage, getWidth() / 2 - mDrawableWidth / 2, getHeight() - mDrawableWidth, bitpaint);
        }
    }

    /**固定选中状态**/
    public void setLockCheck(Canvas canvas,int aa) {

        Paint bitpaint = new Paint();
        bitpaint.setColor(aa);
        bitpaint.setStrokeWidth(3);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(aa);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        path.lineTo(0, getHeight());

        canvas.drawPath(path, Recpaint);

        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        // The lock border adds controlImage at the top-left corner on top of the two resize
        // handles.
        canvas.drawBitmap(controlImage, 0, 0, bitpaint);
        canvas.drawBitmap(left_right, getWidth() - mDrawableWidth, getHeight() / 2 - mDrawableHeight / 2, bitpaint);
        canvas.drawBitmap(controlImage, getWidth() / 2 - mDrawableWidth / 2, getHeight() - mDrawableWidth, bitpaint);
    }

    /**固定未选中状态**/
    public void setLockUnCheck(Canvas canvas,int aa) {

        // Icons always use colorBlate; only the dashed border takes the passed colour.
        Paint bitpaint = new Paint();
        bitpaint.setColor(colorBlate);
        bitpaint.setStrokeWidth(3);

        Paint noPaint = new Paint();
        noPaint.setColor(colorAlpha);

        Paint Recpaint = new Paint();
        Recpaint.setStyle(Paint.Style.STROKE);
        Recpaint.setColor(aa);
        Recpaint.setStrokeWidth(5);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);

        Recpaint.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10}, 1));
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        canvas.drawPath(path, Recpaint);

        path.moveTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, Recpaint);

        // Unselected locked elements show only the top-left icon, with no resize handles.
        canvas.drawBitmap(controlImage, 0, 0, bitpaint);
    }

    /**绘制线条**/
    private void drawLine(Canvas canvas) {
        int canvasHeight=canvas.getHeight();
        int canvasWidth=canvas.getWidth();
        Log.e("drawLine",canvasHeight+"--"+canvasWidth);
        // The solid line is inset by controlImageWidth at each end and drawn across the vertical
        // centre of the view.
        canvas.drawLine(controlImageWidth, getHeight() / 2, getWidth() -controlImageWidth, getHeight() / 2, paint);
    }

    /**绘制虚线**/
    private void drawxuLine(Canvas canvas) {
        int canvasHeight=canvas.getHeight();
        int canvasWidth=canvas.getWidth();
        Log.e("drawxuLine",canvasHeight+"--"+canvasWidth);
        // Unlike drawLine, this line runs the full width with no inset.
        canvas.drawLine(0,getHeight()/2,getWidth(),getHeight()/2,paint);
    }

    private void drawyuanx(Canvas canvas) {
        GradientDrawable drawable1 = (GradientDrawable) getResources().getDrawable(R.drawable.drag_circle);
        // Filled circles are solid black and unfilled ones are transparent inside; the outline is
        // black at getBiankWidth() in both cases.
        if (isTianc()) {
            drawable1.setColor(Color.BLACK);
        }else {
            drawable1.setColor(Color.TRANSPARENT);//内部全透明
        }
        drawable1.setStroke(getBiankWidth(), Color.BLACK);
        Bitmap bp = BmpUtil.drawableToBitmap(drawable1,getCanvasWidth(),getCanvasHeight());
        // When no bitmap comes back, nothing is drawn for this element, not even its border.
        if (bp == null){
            return;
        }
        int bpWidth=bp.getWidth();
        int bpHeight=bp.getHeight();
        Log.e("drawyuanx",bpWidth+"--"+bpHeight+"--"+canvas.getWidth()+"--"+canvas.getHeight());
        // Scales the rasterised circle to the canvas size: a 150 px wide bitmap on a 300 px wide
        // canvas gives scaleWidth 2.0.
        float scaleWidth = canvasWidth/(float)bpWidth;
        float scaleHeight = canvasHeight/(float)bpHeight;
        Matrix matrix=new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);

        Bitmap bit = Bitmap.createBitmap(bp,0,0, bpWidth,bpHeight,matrix,true);
        canvas.drawBitmap(bit,0,0,paint);

        if (isFocusableDrawRect) {
            if (islock) {
                setLockCheck(canvas,colorBlate);
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("drawText",""+isCheck());
                    if (isCheck()) {
                        setMoreCheckPress(canvas, true);
                    } else {
                        setMoreCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorBlate);
                }
            }
        } else {
            if (islock) {
                Log.e("islock",""+HomeFragment1.isSave);
                if (HomeFragment1.isSave){
                    setBitmapBorder(canvas,colorAlpha);
                }else {
                    setLockUnCheck(canvas,colorAlpha);
                }
            } else {
                if (HomeFragment1.isMoreCheck) {
                    Log.e("isCheck",""+isCheck());
                    if (isCheck()) {
                        setMoreUnCheckPress(canvas, true);
                    } else {
                        setMoreUnCheckPress(canvas, false);
                    }
                } else {
                    setBitmapBorder(canvas,colorAlpha);
                }
            }
        }
    }
}
