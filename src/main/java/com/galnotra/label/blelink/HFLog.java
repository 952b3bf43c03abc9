package com.galnotra.label.blelink;

import java.util.ArrayList;
import java.util.List;

/**
 * Log facade: each message goes to every adapter added. MyApplication adds one that hands the
 * messages on to com.orhanobut.logger.Logger.
 */
public class HFLog {

    /**
     * Receives each message, with a priority as in android.util.Log.
     */
    public interface HFLogAdapter {
        void log(int priority, String tag, String message);
    }

    private static final List<HFLogAdapter> adapters = new ArrayList<HFLogAdapter>();

    public static synchronized void addLogAdapter(HFLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static synchronized void clearLogAdapters() {
        adapters.clear();
    }

    public static synchronized void log(int priority, String tag, String message) {
        for (HFLogAdapter adapter : adapters) {
            adapter.log(priority, tag, message);
        }
    }
}
