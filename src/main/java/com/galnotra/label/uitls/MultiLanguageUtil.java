package com.galnotra.label.uitls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galnotra.label.entity.ConstantGlobal;

import java.util.Locale;

/**
 * The app's own language: LangActivity saves it (SpUtil, ConstantGlobal's keys), and it is applied
 * to the application's and each activity's context. With nothing saved the system language is
 * used.
 */
public class MultiLanguageUtil {

    /**
     * The saved locale, or null when none is saved.
     */
    private static Locale getSavedLocale(Context context) {
        String language = SpUtil.getString(context, ConstantGlobal.LOCALE_LANGUAGE);
        String country = SpUtil.getString(context, ConstantGlobal.LOCALE_COUNTRY);
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return new Locale(language, country);
    }

    /**
     * Wraps the base context of the application so that its resources use the saved locale.
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = getSavedLocale(context);
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Locale getAppLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * True when the context's locale is the saved one.
     */
    public static boolean isSameWithSetting(Context context) {
        Locale locale = getAppLocale(context);
        return locale.getLanguage().equals(SpUtil.getString(context, ConstantGlobal.LOCALE_LANGUAGE))
                && locale.getCountry().equals(SpUtil.getString(context, ConstantGlobal.LOCALE_COUNTRY));
    }

    /**
     * Puts the locale into the context's resources; with persist it is also saved as the app's
     * language.
     */
    public static void changeAppLanguage(Context context, Locale locale, boolean persist) {
        updateLocale(context, locale);
        if (persist) {
            SpUtil.saveString(ConstantGlobal.LOCALE_LANGUAGE, locale.getLanguage());
            SpUtil.saveString(ConstantGlobal.LOCALE_COUNTRY, locale.getCountry());
        }
    }

    /**
     * Puts the saved locale (else the system's) back into the context's resources, e.g. after a
     * WebView has reset them.
     */
    public static void setConfiguration(Context context) {
        Locale locale = getSavedLocale(context);
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        updateLocale(context, locale);
    }

    private static void updateLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
