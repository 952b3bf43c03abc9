package com.galnotra.label.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The guide overlay laid over the label while an element is dragged. It draws dashed lines along
 * the element's left, right, top and bottom edges across the whole label (mWidth x mHeight), so
 * the element can be lined up with the others. Nothing is drawn while it is not shown.
 */
public class MyView extends View {
    private int mWidth, mHeight, mLeft, mRight, mTop, mBottom;
    private boolean isShow = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyView(Context context) {
        this(context, null);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShow) {
            return;
        }
        canvas.drawLine(mLeft, 0, mLeft, mHeight, paint);
        canvas.drawLine(mRight, 0, mRight, mHeight, paint);
        canvas.drawLine(0, mTop, mWidth, mTop, paint);
        canvas.drawLine(0, mBottom, mWidth, mBottom, paint);
    }

    public void setShow(boolean show) {
        isShow = show;
        invalidate();
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setmLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    public void setmRight(int mRight) {
        this.mRight = mRight;
    }

    public void setmTop(int mTop) {
        this.mTop = mTop;
    }

    public void setmBottom(int mBottom) {
        this.mBottom = mBottom;
    }
}
