/*
 * Checks that AppManager's finishAllActivity finishes screens the test never hands to it, so each
 * BaseActivity subclass must be registered with the singleton when it is created.
 */
package com.galnotra.label.base;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.galnotra.label.BaseActivity;
import com.galnotra.label.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Bare BaseActivity subclass, public and static so Robolectric can instantiate it.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate to take effect.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /** Every activity that BaseActivity registered is closed by finishAllActivity (as on a locale change). */
    @Test
    public void finishAllActivityClosesEveryOpenScreen() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();

        AppManager.getAppManager().finishAllActivity();

        // isFinishing turns true once finish() is called, even though the activity is never
        // destroyed here.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
