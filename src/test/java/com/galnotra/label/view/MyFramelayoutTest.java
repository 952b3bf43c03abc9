/*
 * Checks that MyFramelayout measures and lays out a child that has fixed layout parameters at
 * exactly those sizes.
 */
package com.galnotra.label.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFramelayoutTest {

    /** A child placed in the layout is measured and laid out at its own size. */
    @Test
    public void childKeepsItsSize() {
        MyFramelayout layout = new MyFramelayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        layout.addView(child, new FrameLayout.LayoutParams(100, 50));
        // The frame is forced to 400 by 300. The child asks for 100 by 50 and must keep that size
        // rather than take the frame's.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 300);
        assertEquals(100, child.getWidth());
        assertEquals(50, child.getHeight());
    }
}
