package com.galnotra.label.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * One sticker: an image with a line of text over it, and an optional edit box around it. A click
 * on the sticker is handed to the onEditClickListener. Its place in the StickerView that holds it
 * is set by setStickerPosition.
 */
public class CoreStickerView extends ImageView {

    public interface onEditClickListener {
        void click();
    }

    // Centre of the sticker as fractions of the holder's width and height, and its side as a
    // fraction of the holder's width.
    float centerX = 0.5f;
    float centerY = 0.5f;
    private float scale = 1f;
    private String stickerText = "";
    private String stickerHint = "";
    private boolean editBox = true;
    private onEditClickListener editClickListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint();

    public CoreStickerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(Color.BLUE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener != null) {
                    editClickListener.click();
                }
            }
        });
    }

    public void setStickerEditBox(boolean show) {
        editBox = show;
        invalidate();
    }

    /**
     * Shows the image file at path; a file that cannot be decoded leaves the sticker without an
     * image.
     */
    public void setStickerImage(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * Places the sticker's centre at (x, y), as fractions of the holder's size, makes its side
     * scale times the holder's width and turns it by rotation degrees.
     */
    public void setStickerPosition(float x, float y, float scale, float rotation) {
        centerX = x;
        centerY = y;
        this.scale = scale;
        setRotation(rotation);
        requestLayout();
    }

    public void setStickerText(String text) {
        stickerText = text == null ? "" : text;
        invalidate();
    }

    public String getStickerText() {
        return stickerText;
    }

    /**
     * The hint is drawn, greyed, while the text is empty.
     */
    public void setStickerHint(String hint) {
        stickerHint = hint == null ? "" : hint;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setOnEditClickListener(onEditClickListener listener) {
        editClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean empty = TextUtils.isEmpty(stickerText);
        textPaint.setColor(empty ? Color.GRAY : Color.BLACK);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(empty ? stickerHint : stickerText, getWidth() / 2f, baseline, textPaint);
        if (editBox) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, boxPaint);
        }
    }
}
