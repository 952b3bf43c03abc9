package com.galnotra.label.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps every open activity (BaseActivity adds each one in onCreate), so that all of them can be
 * closed at once, e.g. when the system locale changes.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity old = iterator.next();
            if (old == null || old.isFinishing() || old.isDestroyed()) {
                iterator.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
