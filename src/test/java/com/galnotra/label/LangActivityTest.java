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
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LangActivityTest {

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
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("de", SpUtil.getString(lang, ConstantGlobal.LOCALE_LANGUAGE));
        assertEquals("DE", SpUtil.getString(lang, ConstantGlobal.LOCALE_COUNTRY));

        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals("Verbinden", ((Button) restarted.findViewById(R.id.bt_device)).getText().toString());
    }
}
