package com.galnotra.label.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.label.MyApplication;

/**
 * Small string store in the app's SharedPreferences (the saved app language is kept here).
 */
public class SpUtil {

    private static final String NAME = "sp_util";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    /**
     * Written at once (commit), since callers may end the process right after. Uses the
     * application's context.
     */
    public static void saveString(String key, String value) {
        getSp(MyApplication.getContext()).edit().putString(key, value).commit();
    }
}
