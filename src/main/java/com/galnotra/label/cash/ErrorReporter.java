/*
 * Registers itself as the default uncaught-exception handler and passes each crash, with its
 * thread, to a ReporterExecutor that also receives the handler installed before it.
 */
package com.galnotra.label.cash;

import android.app.Application;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private final Application mContext;
    private final ReporterExecutor mReporterExecutor;

    ErrorReporter(Application context, boolean enabled) {
        mContext = context;
        // Read before this object replaces it, so the earlier handler stays reachable through the
        // executor.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        mReporterExecutor = new ReporterExecutor(mContext, handler);
        mReporterExecutor.setEnabled(enabled);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        mReporterExecutor.execute(t, e);
    }

    public void setEnabled(boolean enabled) {
    }
}
