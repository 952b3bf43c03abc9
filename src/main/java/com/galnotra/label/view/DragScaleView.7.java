package com.galnotra.label.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import com.galnotra.label.uitls.TextConvertUtil;

import java.io.Serializable;

public class DragScaleView extends View implements View.OnTouchListener, Serializable {

    private int angle;
    private float width, height;// 得到控件的长和宽
    private Bitmap bitmap;
    private Activity context;
    private int oriLeft, oriTop, oriBottom;
    protected int screenWidth, screenHeight;
    private int offset = 0;// 触摸位移容差offset
    StaticLayout layout_2;
    TextPaint textPaint;

    private float rotate;
    Matrix matrix;


    private void setContentWidthHeight() {
        // This copies the current frame into the params, so the next layout pass keeps the view
        // where it is.
        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) getLayoutParams();
        p1.leftMargin = getLeft();
        p1.topMargin = getTop();
        p1.width = getWidth();
        p1.height = getHeight();
        setLayoutParams(p1);
    }

    private void center(View v, int deltaX, int deltaY, Activity context) {


        int left = v.getLeft() + deltaX;
        int top = v.getTop() + deltaY;

        int right = v.getRight() + deltaX;
        int bottom = v.getBottom() + deltaY;
        // These casts throw ClassCastException unless the view sits in a FrameLayout inside a
        // FrameLayout inside a ScrollView.
        FrameLayout f = (FrameLayout) this.getParent();
        FrameLayout f1 = (FrameLayout) f.getParent();
        ScrollView f2 = (ScrollView) f1.getParent();
        Log.e("center", left + "--" + top + "--" + right + "--" + bottom + "--" + screenWidth + "--" + screenHeight + "--" + f.getWidth() + "--" + f.getHeight() + "...." + getWidth() + "--" + getHeight());

        // The "show" broadcast carries the new bounds and the parent size. It is sent before the
        // view is moved.
        Intent i = new Intent();
        i.putExtra("left", left);
        i.putExtra("top", top);
        i.putExtra("right", right);
        i.putExtra("bottom", bottom);
        i.putExtra("h", f.getHeight());
        i.putExtra("w", f.getWidth());
        i.setAction("show");
        context.sendBroadcast(i);

        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaX);


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Only the left and top margins are set. Width and height come from the measured size, so
        // the params describe the moved frame.
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        v.layout(left, top, right, bottom);
    }

    public void setBitmap1(DragScaleView dragScaleView) {

        bitmap = dragScaleView.getBitmap();
        matrix.reset();
        // The bitmap is taken from the other view and rotated by this view's angle. At 90 or 270,
        // the new bitmap's width and height are swapped.
        matrix.setRotate(angle);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix, true);
        invalidate();
    }


    public void setAngle1(int angle) {
        FrameLayout f = (FrameLayout) this.getParent();
        int width = getWidth();
        int height = getHeight();
        Log.e("setAngle_before", getAngle() + "");
        // Each call turns the view a quarter turn, wrapping 270 back to 0. A stored angle other
        // than these four leaves rotation and angle unchanged.
        if (getAngle() == 0) {
            setRotation(90);
            setAngle(90);
        } else if (getAngle() == 90) {
            setRotation(180);
            setAngle(180);
        } else if (getAngle() == 180) {
            setRotation(270);
            setAngle(270);
        } else if (getAngle() == 270) {
            setRotation(0);
            setAngle(0);
        }

        Log.e("setAngle_after", getAngle() + "--" + getWidth() + "--" + getHeight());
        invalidate();
    }

    private float fromDegrees, toDegrees;


    public void xuanzhuang(View viewDst) {
        Log.e("xuanzhuang", fromDegrees + "--" + toDegrees);
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);//创建旋转动画对象
        rotateAnimation.setFillAfter(true); //设置保持动画最后的状态
        rotateAnimation.setDuration(300);  //设置动画时长
        viewDst.startAnimation(rotateAnimation); //启动动画
        // The next call starts from where this animation ended, and its target is a further
        // `rotate` degrees on. With rotate at 90, calls animate 0→90, then 90→180. setFillAfter
        // keeps the last drawn angle.
        fromDegrees = toDegrees;
        toDegrees = toDegrees + rotate;
    }

    public void suoxiao1(DragScaleView dragScaleView, int ray_kb) {
        Log.e("suoxiao1", "suoxiao1");
        if (dragScaleView.getType().equals("text") || dragScaleView.getType().equals("time")) {


            // The text size never drops below 5 here. Each call lowers it by 1.
            if (getTextsize() > 5) {
                // The paint is set to the new size before the StaticLayout is built, so the layout
                // measures the text at that size.
                textPaint.setTextSize(TextConvertUtil.sp2px(context, getTextsize() - 1));
                // The text wraps at the canvas width. The view's params then take the wrapped
                // block's width and height, so the frame fits the text.
                layout_2 = new StaticLayout(getText(), textPaint, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = layout_2.getWidth();
                layoutParams.height = layout_2.getHeight();
                setLayoutParams(layoutParams);
                Log.e("dragScaleView", layout_2.getHeight() + "");
                dragScaleView.setTextsize(getTextsize() - 1);
            }
        } else if (dragScaleView.getType().equals("CODE_128") || dragScaleView.getType().equals("CODABAR") || dragScaleView.getType().equals("CODE_39") || dragScaleView.getType().equals("CODE_93") || dragScaleView.getType().equals("EAN_13") || dragScaleView.getType().equals("EAN_8") || dragScaleView.getType().equals("UPC_A") || dragScaleView.getType().equals("UPC_E") || dragScaleView.getType().equals("ITF")) {

            if (getTextsize() > 5) {
                dragScaleView.setTextsize(getTextsize() - 1);
            }
        } else {
            suoxiao(dragScaleView, 1);
        }

    }

    public void suoxiao(View view, int ray_kb) {

        int top, left, right, bottom;

        int kb;
        int height = view.getHeight();//记录下view的原始高度
        int width = view.getWidth();//记录下view的原始宽度
        if (width != height) {
            if (width > height) {
                // Integer division keeps the vertical step in the view's aspect ratio. For
                // 200x100, kb = 100*5/200 = 2, so each call moves the sides by 5 and the top and
                // bottom by 2. For 300x50, kb = 0, so only the width changes.
                kb = height * 5 / width;
            } else if (width < height) {
                kb = width * 5 / height;
            } else {
                kb = 5;
            }
        } else {
            kb = 5;
        }
        // Each call trims 5 px off left and right and kb off top and bottom, so the view shrinks
        // around its centre. No lower size limit is checked here.
        left = view.getLeft() + (5);
        top = view.getTop() + kb;
        right = view.getRight() - 5;
        bottom = view.getBottom() - kb;
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + ray_kb);


        // Only the current frame changes. The layout params keep the old size and margins, so a
        // later layout pass by the parent places the view by those.
        view.layout(left, top, right, bottom);//重新定位大小和位置

    }

    public void fangda(DragScaleView dragScaleView, int mmzcd) {
        //制定操作会影响到某个view
        int top, left, right, bottom;


        int kc;//内部高度/宽度
        int height = dragScaleView.getHeight();//记录下view的原始高度
        int width = dragScaleView.getWidth();//记录下view的原始宽度

        if (width != height) {
            if (width > height) {
                // This is the same ratio as in suoxiao. For 200x100, kc is 2, and the view grows
                // by 10 px in width and 4 px in height around its centre.
                kc = height * 5 / width;
            } else if (width < height) {
                kc = width * 5 / height;
            } else {
                kc = 5;
            }
        } else {
            kc = 5;
        }


        left = dragScaleView.getLeft() - (5);
        top = dragScaleView.getTop() - kc;
        right = dragScaleView.getRight() + 5;
        bottom = dragScaleView.getBottom() + kc;
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + mmzcd);

        dragScaleView.layout(left, top, right, bottom);//重新定位大小和位置
    }

    public void fangda1(DragScaleView dragScaleView, int ray_kb) {
        Log.e("fangda1", "fangda1");
        if (dragScaleView.getType().equals("text") || dragScaleView.getType().equals("time")) {
            // Unlike suoxiao1, there is no upper limit on the text size.
            textPaint.setTextSize(TextConvertUtil.sp2px(context, getTextsize() + 1));
            layout_2 = new StaticLayout(getText(), textPaint, getCanvasWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = layout_2.getWidth();
            layoutParams.height = layout_2.getHeight();
            setLayoutParams(layoutParams);
            Log.e("dragScaleView", layout_2.getHeight() + "");
            dragScaleView.setTextsize(getTextsize() + 1);
        } else if (dragScaleView.getType().equals("CODE_128") || dragScaleView.getType().equals("CODABAR") || dragScaleView.getType().equals("CODE_39") || dragScaleView.getType().equals("CODE_93") || dragScaleView.getType().equals("EAN_13") || dragScaleView.getType().equals("EAN_8") || dragScaleView.getType().equals("UPC_A") || dragScaleView.getType().equals("UPC_E") || dragScaleView.getType().equals("ITF")) {

            dragScaleView.setTextsize(getTextsize() + 1);
        } else {
            fangda(dragScaleView, 1);
        }

    }

    public void moveToY(View v, int deltaY) {
        Log.e("moveToY", "moveToY");

        FrameLayout f = (FrameLayout) this.getParent();
        if (f != null) {
            int left = v.getLeft();
            int right = v.getRight();
            // deltaY is used as the new absolute top, not as a shift.
            int top = deltaY;
            int bottom = deltaY + v.getHeight();


            // The view may overhang the parent by at most offset px on each side. The vertical
            // checks run after the horizontal ones. A view wider than the parent ends up flush
            // with the right edge, and one taller than the parent ends up flush with the bottom.
            if (left < -offset) {
                left = -offset;
                right = left + v.getWidth();
            }
            if (right > (f.getWidth() + offset)) {
                right = f.getWidth() + offset;
                left = right - v.getWidth();
            }
            if (top < -offset) {
                top = -offset;
                bottom = top + v.getHeight();
            }
            if (bottom > (f.getHeight() + offset)) {
                bottom = f.getHeight() + offset;
                top = bottom - v.getHeight();
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // The params are changed in place without setLayoutParams, so no new layout is
            // requested. v.layout sets the frame for now.
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();

            Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaY);
            v.layout(left, top, right, bottom);
        }
    }

    public void moveToX(View v, int deltaX) {

        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveToX", v.getLeft() + "--");
        // deltaX is used as the new right edge. The view keeps its width, and no clamping is
        // applied.
        int left = deltaX - v.getWidth();
        int top = v.getTop();
        int right = deltaX;
        int bottom = v.getBottom();
        Log.e("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaX);
        v.layout(left, top, right, bottom);
    }

    public void moveshang(View v, int deltaY) {
        int left = v.getLeft();

        int top = v.getTop() + deltaY;

        int right = v.getRight();
        int bottom = v.getBottom() + deltaY;
        // Clamping uses the screen size rather than the parent, and only at 0 or 180 degrees. At
        // 90 or 270 the drawn bounds of a rotated view no longer match its frame.
        if (left < -offset && (getAngle() == 0 || getAngle() == 180)){
            left = -offset;
            right = left + v.getWidth();
        } if (right > (screenWidth + offset) && (getAngle() == 0 || getAngle() == 180)) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        } if (top < -offset && (getAngle() == 0 || getAngle() == 180)) {
            top = -offset;
            bottom = top + v.getHeight();
        } if (bottom > (screenHeight + offset) && (getAngle() == 0 || getAngle() == 180)) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaY);
        v.layout(left, top, right, bottom);

    }


    public void moveCenterY(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveCenterY", f.getHeight() + "--" + v.getHeight());
        int left = v.getLeft();

        // Both halves are integer-divided. With a parent of 301 and a view of 101, top is
        // 150-50=100 and bottom is 150+50=200, so an odd height loses one pixel.
        int top = (f.getHeight()) / 2 - (v.getHeight() / 2);

        int right = v.getRight();
        int bottom = (f.getHeight()) / 2 + (v.getHeight() / 2);


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        v.layout(left, top, right, bottom);
    }

    public void moveTop(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveCenterY", f.getHeight() + "--" + v.getHeight());
        v.layout(v.getLeft(), 0, v.getRight(), v.getHeight());
    }

    public void moveBootom(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        Log.e("moveCenterY", f.getHeight() + "--" + v.getHeight());
        v.layout(v.getLeft(), f.getHeight() - v.getHeight(), v.getRight(), f.getHeight());
    }

    public void moveCenterX(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        if (f != null) {
            // This rounds the same way as moveCenterY: an odd width loses one pixel.
            int left = (f.getWidth()) / 2 - (v.getWidth() / 2);
            int top = v.getTop();
            int right = (f.getWidth()) / 2 + (v.getWidth() / 2);
            int bottom = v.getBottom();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();
            v.layout(left, top, right, bottom);
        }

    }

    public void moveToRight(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        if (f != null && v != null) {
            int left = f.getWidth() - v.getWidth();
            int top = v.getTop();
            int right = f.getWidth();
            int bottom = v.getBottom();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();
            v.layout(left, top, right, bottom);
        }
    }

    public void moveToleft(View v) {
        FrameLayout f = (FrameLayout) this.getParent();
        if (v != null) {
            int left = 0;
            int top = v.getTop();
            int right = v.getWidth();
            int bottom = v.getBottom();

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.width = getMeasuredWidth();
            layoutParams.height = getMeasuredHeight();
            v.layout(left, top, right, bottom);
        }
    }

    public void moveRight(View v, int deltaX) {
        int left = v.getLeft() + deltaX;
        int top = v.getTop();
        int right = v.getRight() + deltaX;
        int bottom = v.getBottom();
        if (left < -offset && (getAngle() == 0 || getAngle() == 180)){
            left = -offset;
            right = left + v.getWidth();
        } if (right > (screenWidth + offset) && (getAngle() == 0 || getAngle() == 180)) {
            right = screenWidth + offset;
            left = right - v.getWidth();
        } if (top < -offset && (getAngle() == 0 || getAngle() == 180)) {
            top = -offset;
            bottom = top + v.getHeight();
        } if (bottom > (screenHeight + offset) && (getAngle() == 0 || getAngle() == 180)) {
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        layoutParams.width = getMeasuredWidth();
        layoutParams.height = getMeasuredHeight();
        Log.d("raydrag", left + " " + top + " " + right + " " + bottom + " " + deltaX);
        v.layout(left, top, right, bottom);

    }

    //process view top when having an action of scale
    private void top(View view, int dif) {
        boolean text = false;
        final DragScaleView dragScaleView = (DragScaleView) view;
        if (dragScaleView.getType().equals("text")) {
            text = true;
        }

        if (text) {
            oriTop += dif;
            if (oriTop < -offset) {
                oriTop = -offset;
            }
            // The minimum height is 80 px plus 2*offset for text, and 200 px otherwise. It is
            // applied after the -offset clamp, so a short span can push oriTop above the parent.
            if (oriBottom - oriTop - 2 * offset < 4 * 20) {
                oriTop = oriBottom - 2 * offset - 4 * 20;
            }
        } else {
            oriTop += dif;
            if (oriTop < -offset) {
                oriTop = -offset;
            }
            if (oriBottom - oriTop - 2 * offset < 5 * 40) {
                oriTop = oriBottom - 2 * offset - 5 * 40;
            }
        }
    }

    //process view bottom when having an action of scale
    private void bottom(View view, int dif) {
        final DragScaleView dragScaleView = (DragScaleView) view;

        // lines, text and time are not resized from the bottom edge
        if (!dragScaleView.getType().equals("xu_line") && !dragScaleView.getType().equals("line")
                && !dragScaleView.getType().equals("text") && !dragScaleView.getType().equals("time")) {
            if (dragScaleView.getAngle() == 0) {
                if (dragScaleView.getType().equals("barcode") || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = dragScaleView.getCanvasWidth() + dif;
                    layoutParams.height = dragScaleView.getCanvasHeight() + dif;
                    // Width and height both grow by dif. For a 150x150 canvas, dif 10 gives
                    // 160x160. A view 100 px wide or less is reset to 120x120 instead.
                    if (dragScaleView.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 6 * 20;
                        layoutParams.height = 6 * 20;
                        setLayoutParams(layoutParams);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = dragScaleView.getHeight() + dif;
                    // The new height is applied only while the current height exceeds 80. At 80 or
                    // below, the drag is ignored in both directions.
                    if (dragScaleView.getHeight() > 4 * 20) {
                        setLayoutParams(layoutParams);
                    }
                }
            } else if (dragScaleView.getAngle() == 180) {
                if (dragScaleView.getType().equals("barcode") || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")) {
                    // At 180 degrees, dragging the bottom edge moves the stored top and left
                    // instead of changing the params.
                    oriTop -= dif;
                    oriLeft -= dif;
                } else {
                    oriTop -= dif;
                }
            } else if (dragScaleView.getAngle() == 90) {
                if (dragScaleView.getType().equals("barcode") || dragScaleView.getType().equals("datamatrix") || dragScaleView.getType().equals("pdf417")) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    // At 90 degrees the sign flips, so a positive dif shrinks the view.
                    layoutParams.width = dragScaleView.getCanvasWidth() - dif;
                    layoutParams.height = dragScaleView.getCanvasHeight() - dif;
                    if (dragScaleView.getWidth() > 100) {
                        setLayoutParams(layoutParams);
                    } else {
                        layoutParams.width = 6 * 20;
                        layoutParams.height = 6 * 20;
                        setLayoutParams(layoutParams);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = dragScaleView.getHeight() - dif;
                    if (dragScaleView.getHeight() > 4 * 20) {
                        setLayoutParams(layoutParams);
                    }
                }
            } else if (dragScaleView.getAngle() == 270) {
                oriBottom += dif;
                oriTop -= dif;
            }
            // The bottom is capped at the screen height. The 100 px minimum span is applied last,
            // so it wins over the cap.
            if (oriBottom > (screenHeight + offset)) {
                oriBottom = screenHeight + offset;
            }
            if (oriBottom - oriTop - 2 * offset < (50 * 2)) {
                oriBottom = oriTop + (50 * 2) + 2 * offset;
            }
        }
    }
}
