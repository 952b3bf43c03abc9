/*
 * Checks the crash handler that AppCR.init installs: an uncaught exception produces exactly one
 * report file in the app's files/crash folder, and the same throwable is then passed to the
 * handler that was the default before init.
 */
package com.galnotra.label.cash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppCRTest {

    /** An uncaught exception is written to files/crash and then handed on to the previous default handler. */
    @Test
    public void crashIsRecordedAndHandedOn() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        // The recorder is installed before init so that init takes it as the previous handler; a
        // one-element array lets the lambda write its result.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppCR.init(app, true);
            RuntimeException crash = new RuntimeException("boom");

            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            File[] reports = new File(app.getFilesDir(), "crash").listFiles();
            assertTrue(reports != null && reports.length == 1);
        } finally {
            // Restoring the original keeps AppCR's handler from staying in place for later tests
            // in the same JVM.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
