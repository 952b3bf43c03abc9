package com.galnotra.label.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DragScaleView extends View implements View.OnTouchListener, Serializable {


    // 屏幕宽度
    protected int screenWidth;

    private Activity context;

    protected Paint paint;




    private int index = -1;
    private List<String> contentTxt = new ArrayList<>();

    /**
     * The grid defaults to 4 rows by 4 columns until it is set.
     */
    private int rowCount = 4;
    private int columnCount = 4;
    private int angle;
    private int biankWidth;


    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    private int offset;

    private String type;
    private String total_text;
    private String text;

    private String text_type;

    private String guding_or_init;
    private String text_font;

    private float hang_space;
    private float char_space;
    private String text_style;
    private String dibian_type;
    private String heibai;
    private String initData;
    private String prefix;
    private String suffix;
    private int dibian;
    private String char_zuo;
    private String char_location;
    private String bitmapPath;

    private boolean isTianc;

    private int canvasWidth;
    private int canvasHeight;


    private boolean islock;
    private float parentHight;
    private float parentWidth;


    private float width;
    private float height;

    private boolean isCheck;

    TextPaint textPaint;

    private boolean isFocusableDrawRect;

    private Bitmap bitmap;


    StaticLayout layout_2;
    int height1;
    /**
     * Handles a drag on the right edge, where x is the pointer movement in pixels. Types "text"
     * and "time" are re-wrapped through a StaticLayout, and every other type resizes its layout
     * params by type and angle. Only angles 0, 90, 180 and 270 are handled; any other angle leaves
     * the layout params as they are.
     */
    private void right(View v, int x) {

        // The right edge may pass the screen width by at most offset, the margin kept on each side
        // of the content.
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
        }

        // v must be a DragScaleView, or this cast throws ClassCastException.
        DragScaleView css = (DragScaleView) v;

        // type must be set before the first drag, because a null type throws here.
        if (!css.getType().equals("text")&&!css.getType().equals("time")) {
            if(css.getAngle()==0) {
                // Square codes grow by x in both directions from their canvas size, so 150x150
                // dragged by 10 becomes 160x160. While the current width is 100 or less, they are
                // reset to 120x120 instead.
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;
                    // At angle 0, the measured text width is only logged and the new width is
                    // always applied.
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    setLayoutParams(layoutParams);

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // Other types change width only, and only while the current width is above 80.
                    layoutParams.width = css.getWidth() + x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }
            }else if(css.getAngle()==90) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    // At this angle, the new width is applied only while the current width is
                    // larger than the measured width of its text at the element's text size.
                    if (css.getWidth() > textWidth) {
                        setLayoutParams(layoutParams);
                    }

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }



            }else if(css.getAngle()==180) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    if (css.getWidth() > textWidth) {
                        setLayoutParams(layoutParams);
                    }

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() + x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }


            }else if(css.getAngle()==270) {
                if (css.getType().equals("barcode") || css.getType().equals("datamatrix") || css.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getCanvasWidth() + x;
                    layoutParams.height = css.getCanvasHeight() + x;
                    if (css.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 120;
                        layoutParams.height = 120;
                        setLayoutParams(layoutParams);
                    }
                } else if (css.getType().equals("CODE_128") || css.getType().equals("CODABAR") || css.getType().equals("EAN_13")
                        || css.getType().equals("EAN_8") || css.getType().equals("UPC_A") || css.getType().equals("UPC_E")
                        || css.getType().equals("ITF") || css.getType().equals("CODE_39") || css.getType().equals("img")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() - x;
                    paint.setTextSize(TextConvertUtil.sp2px(context, css.getTextsize()));
                    float textWidth = paint.measureText(css.getText());
                    Log.e("textWidth", "" + textWidth);
                    if (css.getWidth() > textWidth) {
                        setLayoutParams(layoutParams);
                    }

                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = css.getWidth() +x;

                    if (css.getWidth() > 80) {
                        setLayoutParams(layoutParams);
                    }

                }



            }



            // Keeps at least 100 px of content between the edges, not counting the two offsets.
            // With oriLeft 0 and offset 10, oriRight becomes at least 120.
            if (oriRight - oriLeft - 2 * offset < 100) {
                oriRight = oriLeft + 2 * offset + 100;
            }


        } else {
            textPaint.setTextSize(TextConvertUtil.sp2px(context, textsize));
            // The text is re-wrapped to the current width plus x. The layout width is that wrap
            // width, and the height grows with the number of wrapped lines.
            layout_2 = new StaticLayout(text, textPaint, getWidth() + x, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width =layout_2.getWidth();
            layoutParams.height =layout_2.getHeight();
             Log.e("right4444", oriRight + "--" + v.getWidth() + "--" +v.getHeight() + "--" + layout_2.getWidth() + "--" + layout_2.getHeight() );

            // A layout narrower than 80 px is replaced by an 80x80 box, so the text element never
            // shrinks below that size.
            if(layout_2.getWidth()>=80) {
                setLayoutParams(layoutParams);
            }else{
                layoutParams.width = 80;
                layoutParams.height = 80;
                setLayoutParams(layoutParams);

            }

            Log.e("rightcccc", oriRight + "--" + v.getWidth() + "--" +v.getHeight() + "--" + layout_2.getWidth() + "--" + layout_2.getHeight() );

            if(css.getAngle()==0) {

                Log.e("right8888", oriRight + "--" + v.getWidth() + "--" +v.getHeight() + "--" + layout_2.getWidth() + "--" + layout_2.getHeight() );

            }else if(css.getAngle()==90) {

                // At 90 degrees, both edges move by x in opposite directions, so the span changes
                // by 2x.
                oriRight = oriRight + x;
                oriLeft = oriLeft - x;

            }else if(css.getAngle()==180) {

                // At 180 degrees only the left edge moves, by x.
                oriLeft = oriLeft - x;

            }else if(css.getAngle()==270) {
                // At 270 degrees, the edges move the opposite way to 90 degrees.
                oriRight = oriRight - x;
                oriLeft = oriLeft + x;

            }

             // The wrapped height stays in height1 after this call returns.
             height1 = layout_2.getHeight();

            Log.e("rightaaa", height1 + "--" + layout_2.getWidth());

            // 文字排版足够大时，保证边界的最小宽高
            if (height1 > 50) {
                if (layout_2.getWidth() > 80) {
                    // With an offset of 10, a span of 100 or less is widened to oriLeft + 100.
                    if (oriRight - oriLeft - 2 * offset <= 80) {
                        oriRight = oriLeft + 2 * offset + 80;
                    }
                    if (oriBottom - oriTop - 2 * offset < 80) {
                        oriBottom = oriTop + 80 + 2 * offset;
                    }
                }
            }


        }


    }

    /**
     * Moves the left edge by x and clamps it at -offset. The 200 px minimum content width is
     * checked last, so it wins over that clamp. With oriRight 300 and offset 10, oriLeft can be at
     * most 80.
     */
    private void left(View v, int x) {
        oriLeft += x;
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - 2 * offset < 200) {
            oriLeft = oriRight - 2 * offset - 200;
        }
    }


    /**
     * 判断触摸点
     *
     * @return 17~20 为四个角，21~24 为四条边，25 为控件内，100 为其他
     */
    protected int getDirection(View v, int x, int y) {
        // x and y are compared against the view's own width and height, so they are taken as
        // relative to the view.
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        // Corners are tested before edges, so a point within 40 px of two edges reports the
        // corner. The corners are 17 top-left, 18 top-right, 19 bottom-left and 20 bottom-right.
        if (x < 40 && y < 40) {
            return 17;
        } else if (y < 40 && (right - left - x) < 40) {
            return 18;
        } else if (x < 40 && (bottom - top - y) < 40) {
            return 19;
        } else if ((right - left - x) < 40 && (bottom - top - y) < 40) {
            return 20;
        } else if (x < 40) {
            // The edges are 22 left, 21 top, 24 right and 23 bottom.
            return 22;
        } else if (y < 40) {
            return 21;
        } else if ((right - left - x) < 40) {
            return 24;
        } else if ((bottom - top - y) < 40) {
            return 23;
        } else {
            //判断触摸点在控件内时返回25
            if (isTouchPointInView(v, x, y)) {
                return 25;
            }
            return 100;
        }


    }
    /**
     * Compares x and y with the view's bounds on screen, inclusive on all four sides. A null view
     * counts as not touched.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }



    /**
     * @param event
     * @return 触摸点为双指时两点间的距离
     */
    private float distance(MotionEvent event) {
        // The event needs at least two pointers, because pointer index 1 is read here.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        /** 使用勾股定理返回两点之间的距离 */
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * 获取控件相对于父容器的位置和尺寸
     */
    public int[] getPoint() {
        // The order is fixed as left and top relative to the parent, then measured width and
        // height.
        return new int[]{getLeft(), getTop(), getMeasuredWidth(), getMeasuredHeight()};
    }
    public void setParentHight(float parentHight) {
        this.parentHight = parentHight;
    }
    public void setParentWidth(float parentWidth) {
        this.parentWidth = parentWidth;
    }












    public String getText_type() {
        return text_type;
    }

    public void setText_type(String text_type) {
        this.text_type = text_type;
    }

    public String getGuding_or_init() {
        return guding_or_init;
    }

    public void setGuding_or_init(String guding_or_init) {
        this.guding_or_init = guding_or_init;
    }

    public String getText_font() {
        return text_font;
    }

    public void setText_font(String text_font) {
        this.text_font = text_font;
    }
    public float getHang_space() {
        return hang_space;
    }

    public void setHang_space(float hang_space) {
        this.hang_space = hang_space;
    }

    public float getChar_space() {
        return char_space;
    }

    public void setChar_space(float char_space) {
        this.char_space = char_space;
    }

    public String getText_style() {
        return text_style;
    }

    public void setText_style(String text_style) {
        this.text_style = text_style;
    }

    public String getDibian_type() {
        return dibian_type;
    }

    public void setDibian_type(String dibian_type) {
        this.dibian_type = dibian_type;
    }


    public String getHeibai() {
        return heibai;
    }

    public void setHeibai(String heibai) {
        this.heibai = heibai;
    }

    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }


    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getDibian() {
        return dibian;
    }

    public void setDibian(int dibian) {
        this.dibian = dibian;
    }

    /**
     * Setters that call invalidate redraw at once. setCanvasHeight, setRowCount, setColumnCount
     * and the other plain setters take effect only on the next redraw.
     */
    public void setType(String type) {
        this.type = type;
        invalidate();
    }

    public String getChar_zuo() {
        return char_zuo;
    }

    public void setChar_zuo(String char_zuo) {
        this.char_zuo = char_zuo;
    }


    public String getChar_location() {
        return char_location;
    }

    public void setCharLocation(String char_location) {

        this.char_location = char_location;
    }

    /**
     * 文字大小
     */
    private int textsize;

    public int getTextsize() {
        return textsize;
    }

    public void setTextsize(int textsize) {
        Log.e("setTextsize", textsize + "");
        this.textsize = textsize;
        invalidate();
    }


    //属性
    public String getType() {
        return type;
    }


    public String getTotal_text() {
        return total_text;
    }

    public void setTotal_text(String total_text) {
        this.total_text = total_text;
        invalidate();
    }

    public void setText(String text) {
        Log.e("setText", "setText");
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }



    public boolean isFocusableDrawRect() {
        return isFocusableDrawRect;
    }

    public void setFocusableDrawRect(boolean focusableDrawRect) {
        Log.e("setFocusableDrawRect",focusableDrawRect+"");
        isFocusableDrawRect = focusableDrawRect;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        Log.e("setCheck",check+"");
        isCheck = check;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /*
    设置路径
     */
    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }


    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
        invalidate();
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }


    public int getBiankWidth() {
        return biankWidth;
    }

    public void setBiankWidth(int biankWidth) {
        this.biankWidth = biankWidth;
    }

    public boolean isTianc() {
        return isTianc;
    }

    public void setTianc(boolean tianc) {
        isTianc = tianc;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }




    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
        invalidate();

    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View v);
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public List<String> getContentTxt() {
        return contentTxt;
    }

    /**
     * The given list itself is kept, not a copy, so later changes by the caller show up on the
     * next draw. getContentTxt likewise hands out this same list.
     */
    public void setContentTxt(List<String> contentTxt) {
        this.contentTxt = contentTxt;
        invalidate();
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }



    /**
     * 释放位图，避免资源浪费
     */
    public void recycle() {
        // With no bitmap this does nothing. The field keeps its reference after the bitmap is
        // recycled.
        if (bitmap != null) {
            bitmap.recycle();
        }

    }

}
