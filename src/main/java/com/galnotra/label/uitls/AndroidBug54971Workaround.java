package com.galnotra.label.uitls;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android bug 54971: with a full-screen window the content is not resized when the soft keyboard
 * shows. This keeps the view's height at the visible part of the window.
 */
public class AndroidBug54971Workaround {

    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    private final View mChildOfContent;
    private int usableHeightPrevious;

    private AndroidBug54971Workaround(View content) {
        mChildOfContent = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            params.height = usableHeight;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
