/*
 * Robolectric tests that drive AddLableActivity the way a user does. They reach it from
 * HomeActivity or from the template list, fill its fields and dialogs through clicks, then check
 * what it stores in the "setting" preferences, the size extra it starts the next screen with, its
 * result code, and what EditLabelActivity shows through HomeFragment1's static views.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.template.ShowTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddLableActivityTest {

    /** HomeActivity's "new label" screen, as the launcher starts it. */
    private static AddLableActivity openFromHome() {
        // setup takes the activity through create, start and resume, so its views exist before the
        // click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_add_label).performClick();
        // The click only records the intent in the shadow. The test starts the next screen itself
        // from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AddLableActivity.class, intent).setup().get();
    }

    /** A round 2 x 1.5 inch label, black-mark paper, two across, opens in the editor. */
    @Test
    public void newLabelOpensInEditor() {
        AddLableActivity add = openFromHome();
        add.findViewById(R.id.rl_danwei).performClick();
        // The units choice opens as a dialog, and the latest dialog shown is the one this test
        // works on.
        Dialog units = ShadowDialog.getLatestDialog();
        ((RadioButton) units.findViewById(R.id.rb_two)).setChecked(true);
        // Confirming applies the unit, which the editor later shows as "inches".
        units.findViewById(R.id.bt_confirm).performClick();
        ((EditText) add.findViewById(R.id.et_label_name)).setText("jam");
        ((EditText) add.findViewById(R.id.et_w)).setText("2");
        ((EditText) add.findViewById(R.id.et_h)).setText("1.5");
        add.findViewById(R.id.rb_yuanx).performClick();
        add.findViewById(R.id.rb_heibiao).performClick();
        add.findViewById(R.id.bt_add).performClick();
        add.findViewById(R.id.bt_new_build).performClick();

        // Building the label finishes this screen as well as starting the editor.
        assertTrue(add.isFinishing());
        assertEquals("2", add.getSharedPreferences("setting", 0).getString("pager_type", ""));
        Intent intent = shadowOf(add).getNextStartedActivity();
        EditLabelActivity editor = Robolectric.buildActivity(EditLabelActivity.class, intent).setup().get();
        // Runs the tasks waiting on the main looper, so the editor's views are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2x1.5", HomeFragment1.tv_size.getText().toString());
        assertEquals("1", HomeFragment1.tv_label_bg.getText().toString());
        assertEquals("2", HomeFragment1.tv_label_count.getText().toString());
        assertEquals("inches", HomeFragment1.tv_label_danwei.getText().toString());
        int w = HomeFragment1.labelLL.getLayoutParams().width;
        // The preview keeps the label's ratio: 1.5 / 2 is 3/4, so a 400 px wide preview must be
        // 300 px high.
        assertEquals(w * 3 / 4, HomeFragment1.labelLL.getLayoutParams().height);
    }

    /** From the template list (started for result 10), a preset size goes back to the list. */
    @Test
    public void presetSizeReturnsToTemplateList() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_my_label).performClick();
        ShowTemplateActivity list = Robolectric.buildActivity(ShowTemplateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.tv_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<AddLableActivity> controller = Robolectric.buildActivity(AddLableActivity.class, request.intent);
        // Robolectric does not set the caller on its own. The template list is set as the caller,
        // as a startActivityForResult from it would do.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(list, ShowTemplateActivity.class));
        AddLableActivity add = controller.setup().get();
        add.findViewById(R.id.tv_used_size).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_more_size);
        // Position 9 in the preset list is the entry whose size comes back as 76x130 below.
        shadowOf(sizes).performItemClick(9);
        ((EditText) add.findViewById(R.id.et_label_name)).setText("box");
        add.findViewById(R.id.bt_new_build).performClick();

        // Started for a result, AddLableActivity answers with 10 instead of opening the editor.
        assertEquals(10, shadowOf(add).getResultCode());
        // The result is passed to the list by hand, since Robolectric does not deliver it between
        // the two activities.
        shadowOf(list).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(20, shadowOf(list).getResultCode());
        // The list answers its own caller with 20 and passes the preset size on in new_size.
        assertEquals("76x130", shadowOf(list).getResultIntent().getStringExtra("new_size"));
    }

    /** With the ESC command the label is a receipt: 80 mm wide, of the height typed. */
    @Test
    public void receiptWidthLabelWithEsc() {
        // The command is read from preferences while the screen is built, so it is written before
        // openFromHome.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString("print_command", "ESC").commit();
        AddLableActivity add = openFromHome();
        // The receipt size fields are visible only when the stored command is ESC.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_ticket_size).getVisibility());
        ((EditText) add.findViewById(R.id.et_label_name)).setText("bill");
        add.findViewById(R.id.rb_80).performClick();
        ((EditText) add.findViewById(R.id.et1_h)).setText("120");
        add.findViewById(R.id.bt_new_build).performClick();

        // The editor's controller is not kept, because only the static HomeFragment1 views are
        // checked.
        Robolectric.buildActivity(EditLabelActivity.class, shadowOf(add).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80x120", HomeFragment1.tv_size.getText().toString());
        assertEquals("0", HomeFragment1.tv_label_type.getText().toString());
        int w = HomeFragment1.labelLL.getLayoutParams().width;
        // 80 x 120 means the preview height is 120 / 80 = 3/2 of its width, so a 400 px wide
        // preview is 600 px high.
        assertEquals(w * 3 / 2, HomeFragment1.labelLL.getLayoutParams().height);
    }

    /** A width of 0 falls back to 15 mm, both in the preview and in the size sent. */
    @Test
    public void zeroWidthFallsBackTo15() {
        AddLableActivity add = openFromHome();
        ((EditText) add.findViewById(R.id.et_w)).setText("0");
        ((EditText) add.findViewById(R.id.et_h)).setText("25");
        ((EditText) add.findViewById(R.id.et_label_name)).setText("tag");
        add.findViewById(R.id.bt_new_build).performClick();
        // Only the width is replaced with 15; the typed height 25 goes out unchanged.
        assertEquals("15x25", shadowOf(add).getNextStartedActivity().getStringExtra("size"));
    }

    /** From inches back to mm, the sizes are whole mm again, as the mm fields read them. */
    @Test
    public void inchesBackToMm() {
        AddLableActivity add = openFromHome();
        // Goes through the units dialog twice: first to inches, then back to mm.
        for (int option : new int[]{R.id.rb_two, R.id.rb_one}) {
            add.findViewById(R.id.rl_danwei).performClick();
            ((RadioButton) ShadowDialog.getLatestDialog().findViewById(option)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        }
        ((EditText) add.findViewById(R.id.et_h)).setText("31");
        ((EditText) add.findViewById(R.id.et_label_name)).setText("tag");
        // The width is never typed, so it is whatever the round trip through inches left in the
        // field.
        add.findViewById(R.id.bt_new_build).performClick();
        assertEquals("mm", add.getSharedPreferences("setting", 0).getString("units", ""));
        // The untouched width ends as a whole 40 mm, and the typed height 31 is kept.
        assertEquals("40x31", shadowOf(add).getNextStartedActivity().getStringExtra("size"));
    }

    /**
     * In inches, a lone point or a zero width while typing leaves the screen up, a second decimal
     * is taken off again, and an empty width goes out as 0.6 inch.
     */
    @Test
    public void inchFieldsWhileTyping() {
        AddLableActivity add = openFromHome();
        add.findViewById(R.id.rl_danwei).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_two)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        EditText w = add.findViewById(R.id.et_w);
        EditText h = add.findViewById(R.id.et_h);
        // A lone point in either field must be accepted while typing without the screen finishing.
        w.setText(".");
        h.setText(".");
        h.setText("1");
        w.setText("0.0");
        w.setText("1.2");
        // Appending a second decimal is undone by the field, so 1.25 never stays.
        w.getText().append("5");
        assertEquals("1.2", w.getText().toString());
        // The width is left empty at build time and goes out as 0.6, next to the height 1.
        w.setText("");
        ((EditText) add.findViewById(R.id.et_label_name)).setText("tag");
        add.findViewById(R.id.bt_new_build).performClick();
        assertEquals("0.6x1", shadowOf(add).getNextStartedActivity().getStringExtra("size"));
    }
}
