/*
 * Redraws a fixed 4 x 4 grid on every onDraw. The counts never change, so only the view's width
 * and height decide the cell sizes.
 */
package com.galnotra.label.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A plain table drawn over the whole view: an outer frame with rowCount x columnCount cells, the
 * first row filled as a header.
 */
public class TableView extends View {
    private int rowCount = 4;
    private int columnCount = 4;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint();

    public TableView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2);
        headerPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is inset one pixel on each side so the 2 px stroke, which is centred on the
        // line, is not half clipped. A 102 x 82 view gives a 100 x 80 grid, and 25 x 20 px cells.
        float w = getWidth() - 2, h = getHeight() - 2;
        float cellW = w / columnCount, cellH = h / rowCount;
        // The header fill is drawn first, so the frame and grid lines land on top of it.
        canvas.drawRect(1, 1, 1 + w, 1 + cellH, headerPaint);
        canvas.drawRect(1, 1, 1 + w, 1 + h, linePaint);
        for (int i = 1; i < columnCount; i++) {
            canvas.drawLine(1 + cellW * i, 1, 1 + cellW * i, 1 + h, linePaint);
        }
        for (int i = 1; i < rowCount; i++) {
            canvas.drawLine(1, 1 + cellH * i, 1 + w, 1 + cellH * i, linePaint);
        }
    }
}
