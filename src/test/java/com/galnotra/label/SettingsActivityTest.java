/*
 * Exercises the older settings screen as the label editor opens it when no printer link exists.
 * Saving a width and height there must reach the editor's size text and canvas, and the printer
 * row must pick a paired device and start connecting. Both tests share the static
 * BlueToothServiceUtil.mService, which is cleared before and after each test, and each starts with
 * the launch that openFromEditor performs.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.uitls.BlueToothServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The older settings screen, opened where the app opens it: the editor's check for a printer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    @After
    public void noLinkYet() {
        BlueToothServiceUtil.mService = null;
    }

    /** With no printer, the editor's check opens the settings; the size saved there resizes its canvas. */
    private static SettingsActivity openFromEditor(DeviceEditActivity editor) {
        editor.check();
        // The editor starts the settings for a result with request code 100, and the result is
        // later handed back under this same intent.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
    }

    @Test
    public void savedLabelSizeReachesTheEditor() {
        DeviceEditActivity editor = Robolectric.buildActivity(DeviceEditActivity.class).setup().get();
        SettingsActivity settings = openFromEditor(editor);
        ((EditText) settings.findViewById(R.id.setting_label_width)).setText("60");
        ((EditText) settings.findViewById(R.id.setting_label_hight)).setText("40");
        // The size line follows the two fields as they are typed, width first, as in "60x40".
        assertEquals("60x40", ((TextView) settings.findViewById(R.id.setting_label_sizeTv)).getText().toString());
        settings.findViewById(R.id.tv_save_setting).performClick();
        assertTrue(settings.isFinishing());

        // Robolectric does not deliver an activity result by itself, so the settings' result code
        // and intent are passed to the editor by hand.
        shadowOf(editor).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("60x40", ((TextView) editor.findViewById(R.id.tv_size)).getText().toString());
        FrameLayout labelLL = editor.findViewById(R.id.labelLL);
        // The canvas keeps the 60:40 ratio: for example, a width of 600 px must come with a height
        // of 600 * 40 / 60 = 400, computed with integer division.
        assertEquals(labelLL.getLayoutParams().width * 40 / 60, labelLL.getLayoutParams().height);

        settings = openFromEditor(editor);
        // Reopening shows the saved values, so they were stored and not only sent back in the
        // result.
        assertEquals("60", ((EditText) settings.findViewById(R.id.setting_label_width)).getText().toString());
        assertEquals("40", ((EditText) settings.findViewById(R.id.setting_label_hight)).getText().toString());
    }

    @Test
    public void printerRowConnectsTheChosenPrinter() throws Exception {
        PrinterLinksTest.pairedPrinter();
        SettingsActivity settings = openFromEditor(Robolectric.buildActivity(DeviceEditActivity.class).setup().get());
        TextView state = settings.findViewById(R.id.setting_printerTv);
        assertEquals("未连接", state.getText().toString());

        settings.findViewById(R.id.setting_printer).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        // setCallingActivity makes the list treat the settings screen as its caller, so the list's
        // result can be passed back with receiveResult.
        shadowOf(list).setCallingActivity(settings.getComponentName());
        // Item 0 is the printer that pairedPrinter set up.
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        shadowOf(settings).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // Both checks poll because the link is made off the main thread: the service must reach
        // state 3, and the state row must then change to its connecting text.
        PrinterLinksTest.await(() -> BlueToothServiceUtil.mService.getState() == 3);
        PrinterLinksTest.await(() -> "连接中".equals(state.getText().toString()));
    }
}
