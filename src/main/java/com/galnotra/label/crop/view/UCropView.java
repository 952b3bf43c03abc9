package com.galnotra.label.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotra.label.crop.callback.BitmapCropCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it, the outside dimmed. A drag
 * that starts on a corner moves that corner, one that starts inside moves the whole rectangle;
 * the rectangle always stays on the bitmap. The rectangle is kept in bitmap pixels.
 */
public class UCropView extends View {
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private Bitmap bitmap;
    private final RectF cropRect = new RectF();
    private float scale = 1f, offsetX, offsetY;
    private final float touchRadius, padding;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    /** Corner being dragged (0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom), MOVE or NONE. */
    private int mode = NONE;
    private float lastX, lastY;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        padding = 16 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        dimPaint.setColor(0x8C000000);
    }

    /** Shows the bitmap with the crop rectangle over all of it. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** The crop rectangle in bitmap pixels. */
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    /** Fits the bitmap into the view, centred, keeping its ratio. */
    private void fit() {
        scale = Math.min((getWidth() - 2 * padding) / bitmap.getWidth(), (getHeight() - 2 * padding) / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    private RectF toView(RectF r) {
        return new RectF(offsetX + r.left * scale, offsetY + r.top * scale, offsetX + r.right * scale, offsetY + r.bottom * scale);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fit();
        RectF img = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        canvas.drawBitmap(bitmap, null, img, null);
        RectF r = toView(cropRect);
        canvas.drawRect(img.left, img.top, img.right, r.top, dimPaint);
        canvas.drawRect(img.left, r.bottom, img.right, img.bottom, dimPaint);
        canvas.drawRect(img.left, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, img.right, r.bottom, dimPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(r, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float dot = touchRadius / 4;
        canvas.drawCircle(r.left, r.top, dot, framePaint);
        canvas.drawCircle(r.right, r.top, dot, framePaint);
        canvas.drawCircle(r.right, r.bottom, dot, framePaint);
        canvas.drawCircle(r.left, r.bottom, dot, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fit();
        float x = event.getX(), y = event.getY();
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF r = toView(cropRect);
                float[] cx = {r.left, r.right, r.right, r.left};
                float[] cy = {r.top, r.top, r.bottom, r.bottom};
                mode = NONE;
                for (int i = 0; i < 4 && mode == NONE; i++) {
                    if (Math.hypot(x - cx[i], y - cy[i]) <= touchRadius) {
                        mode = i;
                    }
                }
                if (mode == NONE && r.contains(x, y)) {
                    mode = MOVE;
                }
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    cropRect.offset(clamp((x - lastX) / scale, -cropRect.left, w - cropRect.right),
                            clamp((y - lastY) / scale, -cropRect.top, h - cropRect.bottom));
                } else if (mode != NONE) {
                    // The finger's point on the bitmap; the rectangle keeps a side of at least a
                    // touch radius (or the bitmap's shorter side, if that is smaller).
                    float bx = (x - offsetX) / scale, by = (y - offsetY) / scale;
                    float min = Math.min(touchRadius / scale, Math.min(w, h));
                    if (mode == 0 || mode == 3) {
                        cropRect.left = clamp(bx, 0, cropRect.right - min);
                    } else {
                        cropRect.right = clamp(bx, cropRect.left + min, w);
                    }
                    if (mode == 0 || mode == 1) {
                        cropRect.top = clamp(by, 0, cropRect.bottom - min);
                    } else {
                        cropRect.bottom = clamp(by, cropRect.top + min, h);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                mode = NONE;
                return true;
        }
    }

    /**
     * Writes the part of the bitmap under the crop rectangle to outputPath as a JPEG, then tells
     * callback where it is and which part of the bitmap it holds.
     */
    public void cropAndSaveImage(String outputPath, BitmapCropCallback callback) {
        Rect r = new Rect();
        cropRect.round(r);
        File file = new File(outputPath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(Uri.fromFile(file), r.left, r.top, r.width(), r.height(), false, new ArrayList<>());
    }
}
