/*
 * Checks the language switch from start to finish. Home opens settings, settings opens the
 * language screen, and choosing German stores the locale, starts a fresh HomeActivity task and
 * kills the process. Because Robolectric's process kill does not stop the test, the
 * ShadowEndingProcess shadow takes a snapshot of the "lang" preference at the moment of the kill.
 * A restarted HomeActivity, built in the same process from the restart intent, must then render in
 * German.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.Button;

import com.galnotra.label.entity.ConstantGlobal;
import com.galnotra.label.uitls.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LangActivityTest.ShadowEndingProcess.class)
public class LangActivityTest {

    /** Nothing runs after the process is killed: what the settings hold then is what the restart finds. */
    @Implements(Process.class)
    public static class ShadowEndingProcess extends ShadowProcess {
        /**
         * Static, because the shadow's killProcess is static. It is set during the click and read
         * by the test afterwards.
         */
        static String langWhenKilled;

        @Implementation
        protected static void killProcess(int pid) {
            // A value that was not yet committed when the kill happened would show here as null.
            langWhenKilled = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).getString("lang", null);
            // Delegates to ShadowProcess so that wasKilled still records the pid.
            ShadowProcess.killProcess(pid);
        }
    }

    /** Home → settings → language → German: the locale is kept, the app restarts into a German home screen. */
    @Test
    public void switchingLanguageRestartsIntoHomeInIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_setting).performClick();
        InterfaceSettingActivity settings = Robolectric.buildActivity(InterfaceSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_lang).performClick();
        LangActivity lang = Robolectric.buildActivity(LangActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        lang.findViewById(R.id.rl_deyu).performClick();

        Intent restart = shadowOf(lang).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // Compared for exact equality, so any extra flag on the restart intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("deyu", ShadowEndingProcess.langWhenKilled);
        // The locale is stored separately as a language code and a country code, and both are read
        // back through SpUtil.
        assertEquals("de", SpUtil.getString(lang, ConstantGlobal.LOCALE_LANGUAGE));
        assertEquals("DE", SpUtil.getString(lang, ConstantGlobal.LOCALE_COUNTRY));

        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        // The button text comes from the German resources, which shows the stored locale was
        // applied when the activity was created.
        assertEquals("Verbinden", ((Button) restarted.findViewById(R.id.bt_device)).getText().toString());
    }
}
