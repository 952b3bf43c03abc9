package com.galnotra.label.cash;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Does the work of ErrorReporter: when enabled, writes each uncaught exception with the device
 * info (SysInfo) to files/crash/ and the log, then hands it on to the handler that was the
 * default before, which ends the app as usual.
 */
public class ReporterExecutor {

    private final Application mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mEnabled = true;

    public ReporterExecutor(Application context, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void execute(Thread thread, Throwable throwable) {
        if (mEnabled) {
            try {
                record(thread, throwable);
            } catch (Throwable e) {
                // A report that cannot be written must not keep the crash from the default handler.
                Log.e(AppCR.LOG_TAG, "crash report not written", e);
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void record(Thread thread, Throwable throwable) throws Exception {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        String report = "time=" + time + "\nthread=" + thread.getName() + "\n"
                + SysInfo.getSysInfo(mContext) + Log.getStackTraceString(throwable);
        Log.e(AppCR.LOG_TAG, report);
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".txt")));
        writer.print(report);
        writer.close();
    }
}
