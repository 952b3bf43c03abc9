package com.galnotra.label.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConventionalToolsUtilsTest {

    /** A toast asked for on a thread without a Looper shows on the main thread, and the thread goes on. */
    @Test
    public void toastFromAWorkerThread() throws Exception {
        Thread worker = new Thread(() -> ConventionalToolsUtils.ToastMessage(RuntimeEnvironment.getApplication(), "Printed"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Printed", ShadowToast.getTextOfLatestToast());
    }
}
