package com.galnotra.label.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap on a view: a tap that no second tap follows within the
 * double-tap timeout is reported as oneClick, two taps within it as doubleClick. The touches are
 * not consumed, so the view still scrolls.
 */
public class MyClickListener implements View.OnTouchListener {
    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    private final MyClickCallBack myClickCallBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount = 0;

    public MyClickListener(MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickCount == 1) {
                        myClickCallBack.oneClick();
                    } else if (clickCount == 2) {
                        myClickCallBack.doubleClick();
                    }
                    handler.removeCallbacksAndMessages(null);
                    clickCount = 0;
                }
            }, TIMEOUT);
        }
        return false;
    }

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }
}
