/*
 * Drives the label editor's bottom tabs under Robolectric. Each test builds a home screen and a
 * saved label "jam" through ShowTemplateActivityTest's helpers. It switches tabs by checking radio
 * buttons, then asserts on the views, dialogs, "setting" preferences and started intents that
 * follow. pickSavedLabel serves both EditLabelActivity and MainActivity, so both hosts must use
 * the same ids for the grid, the cell name and the fragment container. HomeFragment1.labelLL is
 * static and keeps its children across activities within a test.
 */
package com.galnotra.label;

import static com.galnotra.label.template.ShowTemplateActivityTest.cell;
import static com.galnotra.label.template.ShowTemplateActivityTest.saveLabel;
import static com.galnotra.label.template.ShowTemplateActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.view.DragScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The template grid and settings tabs of the two editor hosts, EditLabelActivity and MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditorTabsTest {

    /**
     * Checking the button fires its change listener at once. Idling the main looper then runs
     * whatever the tab switch posted, such as fragment work, before the caller looks up that tab's
     * views.
     */
    private static void tab(Activity host, int id) {
        ((RadioButton) host.findViewById(id)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid lists the saved label; a tap shows it with its element in the home tab. */
    private static void pickSavedLabel(Activity host) {
        tab(host, R.id.rb_bank);
        // Position 0 must hold "jam", so the saved label has to be the first item the grid lists.
        View cell = cell(host, 0);
        assertEquals("jam", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        ((GridView) host.findViewById(R.id.gv)).performItemClick(cell, 0, 0);
        // The switch back to the home tab is posted, so it only happens once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.fragment_container).getVisibility());
        // Exactly one child means the label's single element was loaded. Any child left from
        // earlier would raise the count.
        assertEquals(1, HomeFragment1.labelLL.getChildCount());
        // The text of the element carried by the label that saveLabel saved.
        assertEquals("12345678", ((DragScaleView) HomeFragment1.labelLL.getChildAt(0)).getText());
    }

    @Test
    public void editorTemplateGrid() {
        HomeActivity home = start();
        EditLabelActivity editor = saveLabel(home, "jam");
        // labelLL is static, so clearing it makes the one child counted in pickSavedLabel come
        // from the pick alone.
        HomeFragment1.labelLL.removeAllViews();
        pickSavedLabel(editor);
    }

    /** Settings chosen in the editor's settings tab are kept under the keys that the new-label screen and the printing read. */
    @Test
    public void editorSettingsTab() {
        HomeActivity home = start();
        EditLabelActivity editor = saveLabel(home, "jam");
        tab(editor, R.id.rb_me);
        editor.findViewById(R.id.rl_label_shape).performClick();
        // getLatestDialog returns the dialog that the row click just showed. That dialog holds the
        // radio group and its confirm button.
        Dialog shape = ShadowDialog.getLatestDialog();
        ((RadioButton) shape.findViewById(R.id.rb_two)).setChecked(true);
        shape.findViewById(R.id.bt_confirm).performClick();
        editor.findViewById(R.id.rl_print_density).performClick();
        Dialog density = ShadowDialog.getLatestDialog();
        ((RadioButton) density.findViewById(R.id.rb_12)).setChecked(true);
        density.findViewById(R.id.bt_confirm).performClick();
        // Saving applies both choices and returns the editor to its home tab, which the next
        // assertion checks.
        editor.findViewById(R.id.tv_save_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((RadioButton) editor.findViewById(R.id.rb_home)).isChecked());
        SharedPreferences sp = editor.getSharedPreferences("setting", 0);
        // The choice is stored as an int. The default of 0 would make the check fail if the key
        // were missing.
        assertEquals(12, sp.getInt("print_density", 0));
        home.findViewById(R.id.rl_add_label).performClick();
        // The new-label screen is built from the intent HomeActivity queued, so it reads the same
        // "setting" store. rb_yuanx being checked shows that the shape chosen in the editor was
        // kept.
        AddLableActivity add = Robolectric.buildActivity(AddLableActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(((RadioButton) add.findViewById(R.id.rb_yuanx)).isChecked());
    }

    /** The older host, as UpdateLableActivity opens it for a new label: its grid and settings tabs. */
    @Test
    public void olderHostTabs() {
        HomeActivity home = start();
        saveLabel(home, "jam");
        UpdateLableActivity update = Robolectric.buildActivity(UpdateLableActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_label_name)).setText("box");
        update.findViewById(R.id.bt_new_build).performClick();
        // Built from the intent that UpdateLableActivity queued, so this host gets whatever extras
        // that screen attached for "box".
        MainActivity host = Robolectric.buildActivity(MainActivity.class, shadowOf(update).getNextStartedActivity()).setup().get();
        // Idles once more after setup so that posted start-up work is done before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        pickSavedLabel(host);

        tab(host, R.id.rb_me);
        // Nothing in this test stores a print command, so "TSPL" is what the settings tab shows
        // with an empty store.
        assertEquals("TSPL", ((TextView) host.findViewById(R.id.tv_print_command)).getText().toString());
    }

    /** In inches, a size left empty on the new-label screen is the 0.6 inch that it shows. */
    @Test
    public void olderHostNewLabelInInches() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
        // Written before the activity is built, so the unit is already in place when the screen
        // sets itself up.
        sp.edit().putString("units", "inches").commit();
        UpdateLableActivity update = Robolectric.buildActivity(UpdateLableActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_label_name)).setText("box");
        ((EditText) update.findViewById(R.id.et_w)).setText("");
        // Only the width is emptied; the height keeps whatever the field holds when the screen
        // opens.
        update.findViewById(R.id.bt_new_build).performClick();
        assertEquals("0.6", sp.getString("addLabelSizeW1", ""));
        // The "size" extra is width x height, here the 0.6 fallback and the height field's 1.
        assertEquals("0.6x1", shadowOf(update).getNextStartedActivity().getStringExtra("size"));
    }
}
