/*
 * Checks that MultiLanguageUtil.changeAppLanguage saves the chosen locale in shared preferences,
 * and that a context wrapped later by attachBaseContext reports that locale even when its own
 * configuration names another one.
 */
package com.galnotra.label.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.galnotra.label.entity.ConstantGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MultiLanguageUtilTest {

    /** A language chosen in LangActivity is saved and applied to the contexts made after it (the app's restart). */
    @Test
    public void chosenLanguageIsSavedAndApplied() {
        Application app = RuntimeEnvironment.getApplication();

        MultiLanguageUtil.changeAppLanguage(app, new Locale("de", "DE"), true);

        // The locale is saved as two keys, so de-DE is stored as language "de" and country "DE".
        assertEquals("de", SpUtil.getString(app, ConstantGlobal.LOCALE_LANGUAGE));
        assertEquals("DE", SpUtil.getString(app, ConstantGlobal.LOCALE_COUNTRY));
        assertTrue(MultiLanguageUtil.isSameWithSetting(app));
        // The new context is set to en-US on purpose; getting de-DE back from it shows that the
        // saved choice wins over the context's configuration.
        Configuration english = new Configuration(app.getResources().getConfiguration());
        english.setLocale(Locale.US);
        Context restarted = MultiLanguageUtil.attachBaseContext(app.createConfigurationContext(english));
        assertEquals(new Locale("de", "DE"), MultiLanguageUtil.getAppLocale(restarted));
    }
}
