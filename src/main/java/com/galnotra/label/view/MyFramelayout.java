/*
 * A FrameLayout that sizes itself to the full space its parent offers for AT_MOST and EXACTLY
 * specs, then measures its children with those same specs. Public dash effect, path and coordinate
 * fields sit beside a paint. onDraw sets that paint to a 5-pixel stroke in colorBlate before
 * handing drawing to FrameLayout.
 */
package com.galnotra.label.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class MyFramelayout extends FrameLayout {


    public  boolean isShow = false;
    //画笔
    public Paint p = new Paint();

    //路径
    public Path path = new Path();

    //定义效果
    public PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10}, 1);

    public int x1;
    public int y1;
    public int x2;
    public int y2;

    private int colorBlate;
    private int colorAlpha;

    public MyFramelayout(Context context) {
        super(context);
        Log.e("MyFramelayout", "构造函数1");
    }

    public MyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("MyFramelayout", "构造函数2");
    }

    public MyFramelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.e("MyFramelayout", "构造函数3");
    }

    /**
     * FrameLayout's four-argument constructor exists only from API level 21 on.
     */
    public MyFramelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Log.e("MyFramelayout", "构造函数4");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs pack mode and size into one int, so the logged numbers are encoded values,
        // not pixels.
        Log.e("onMeasure", widthMeasureSpec + "--" + heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children are measured only after this layout's own size is fixed, so a wrap_content
        // layout still takes the whole AT_MOST size whatever its children need.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Hides View.getDefaultSize with the same rule: UNSPECIFIED keeps size, while AT_MOST and
     * EXACTLY return the spec size. For example, AT_MOST 720 gives 720, and UNSPECIFIED gives the
     * suggested minimum.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ViewGroups skip onDraw unless a background is set or setWillNotDraw(false) has been
        // called.
        p.setStyle(Paint.Style.STROKE);
        p.setColor(colorBlate);
        p.setStrokeWidth(5);

        Log.e("MyFramelayout", "canvas");


        super.onDraw(canvas);
    }
}
