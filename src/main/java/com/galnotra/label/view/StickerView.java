package com.galnotra.label.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Holder of one CoreStickerView. It fills its parent and lays the sticker out where the sticker's
 * position says: a square whose side is the sticker's scale times this view's width, centred at
 * the sticker's fractions of this view's size.
 */
public class StickerView extends FrameLayout {

    private final CoreStickerView stickerView;

    public StickerView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        stickerView = new CoreStickerView(context);
        addView(stickerView);
    }

    public CoreStickerView getStickerView() {
        return stickerView;
    }

    /**
     * Sets how the sticker's image is fitted into the sticker.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        stickerView.setScaleType(scaleType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * stickerView.getScale()),
                MeasureSpec.EXACTLY);
        stickerView.measure(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int side = stickerView.getMeasuredWidth();
        int x = (int) ((right - left) * stickerView.centerX - side / 2f);
        int y = (int) ((bottom - top) * stickerView.centerY - side / 2f);
        stickerView.layout(x, y, x + side, y + side);
    }
}
