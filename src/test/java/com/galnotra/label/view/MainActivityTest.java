/*
 * Builds MainActivity and checks the sticker it places in stickerBox once the holder has a fixed
 * size: its text, its width and its position.
 */
package com.galnotra.label.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.galnotra.label.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The sticker screen puts its sticker, with its text, in stickerBox: half as wide as the box, centred. */
    @Test
    public void stickerIsShownWhereItsPositionSays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout box = activity.findViewById(R.id.stickerBox);
        StickerView holder = (StickerView) box.getChildAt(0);
        CoreStickerView sticker = holder.getStickerView();

        // Measuring and laying out the holder by hand fixes it at 400 by 600, so the result does
        // not depend on the screen. The expected width 200 is half of 400, and x = (400 − 200) / 2
        // = 100.
        holder.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        holder.layout(0, 0, 400, 600);

        assertEquals("这是一个贴纸测试", sticker.getStickerText());
        assertEquals(200, sticker.getWidth());
        assertEquals(100f, sticker.getX(), 0f);
        assertEquals(200f, sticker.getY(), 0f);
    }
}
