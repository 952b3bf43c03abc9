/*
 * Installs an app-wide crash handler by creating an ErrorReporter; the one-argument init turns
 * reporting on.
 */
package com.galnotra.label.cash;

import android.app.Application;

public class AppCR {

    public static final String LOG_TAG = "AppCR";

    private static ErrorReporter mErrorReporter;

    public static void init(Application application) {
        init(application, true);
    }

    public static void init(Application application, boolean enabled) {
        mErrorReporter = new ErrorReporter(application, enabled);
    }

}
