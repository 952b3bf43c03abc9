/*
 * Exercises the label list screens end to end: labels are made through home, the new-label form
 * and the editor, then listed, renamed, deleted and reopened from ShowTemplateActivity, with
 * built-in templates and the print-record list also checked. Each screen is built from the intent
 * its predecessor started. The editor's content is read through HomeFragment1's static fields,
 * which the reopening tests compare before and after. Saved labels are files in
 * FileUtilcll.FilePath_ZJ, redirected before HomeActivity starts.
 */
package com.galnotra.label.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.label.AddLableActivity;
import com.galnotra.label.EditLabelActivity;
import com.galnotra.label.HomeActivity;
import com.galnotra.label.PrintRecordActivity;
import com.galnotra.label.R;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.view.DragScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShowTemplateActivityTest {

    private HomeActivity home;

    /** The app's folders, which point at the device's storage, moved under the test's files dir; HomeActivity started. */
    public static HomeActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        // These static paths must be set before HomeActivity is built; the trailing slash matters
        // because file names are appended directly, as in FilePath_ZJ + "jar-Template.txt".
        FileUtilcll.FilePath_ZJ = app.getExternalFilesDir("") + "/print/";
        FileUtilcll.FilePath_ZJ_Record = app.getExternalFilesDir("") + "/printRecord/";
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Before
    public void setUp() {
        home = start();
    }

    /** HomeActivity -> new label -> editor: a text element is added and the label saved. */
    public static EditLabelActivity saveLabel(HomeActivity home, String name) {
        // With rl_wenben the saved element is the text element that the reopen test expects as
        // type text holding 12345678.
        return saveLabel(home, name, R.id.rl_wenben);
    }

    /** As above, with the element of the given component button. */
    public static EditLabelActivity saveLabel(HomeActivity home, String name, int component) {
        home.findViewById(R.id.rl_add_label).performClick();
        AddLableActivity add = Robolectric.buildActivity(AddLableActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_label_name)).setText(name);
        add.findViewById(R.id.bt_new_build).performClick();
        EditLabelActivity editor = Robolectric.buildActivity(EditLabelActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // Runs work posted during setup before the component is clicked; the next idle does the
        // same for the element added before saving.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(component).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving writes the label's files under FilePath_ZJ, where the list screens read them.
        editor.findViewById(R.id.ll_save).performClick();
        return editor;
    }

    /**
     * visible() attaches the activity's window, so its views exist in an attached hierarchy.
     */
    private ShowTemplateActivity openMyLabels() {
        home.findViewById(R.id.rl_my_label).performClick();
        return Robolectric.buildActivity(ShowTemplateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    public static View cell(Activity list, int position) {
        return cell((GridView) list.findViewById(R.id.gv), position);
    }

    private static View cell(GridView gv, int position) {
        // GridView creates its child views only during layout, so an exact 1080x1920 measure and
        // layout is forced first; getChildAt then counts visible cells, which start at item 0.
        gv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gv.layout(0, 0, 1080, 1920);
        return gv.getChildAt(position);
    }

    /** Long-presses the cell and picks the row of the edit/delete dialog. */
    public static void longPress(GridView gv, View cell, int row) {
        // Calls the listener directly with position and id 0 instead of a real long touch; the
        // edit/delete dialog it shows is then the latest dialog.
        gv.getOnItemLongClickListener().onItemLongClick(gv, cell, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    @Test
    public void savedLabelShowsUnderMyLabels() {
        saveLabel(home, "jam");
        ShowTemplateActivity list = openMyLabels();
        View cell = cell(list, 0);
        assertNotNull(cell);
        assertEquals("jam", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        // A non-null bitmap shows that the label's preview image was put into the cell.
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv)).getDrawable()).getBitmap());
    }

    @Test
    public void renameThenDelete() {
        saveLabel(home, "jam");
        ShowTemplateActivity list = openMyLabels();
        GridView gv = list.findViewById(R.id.gv);
        longPress(gv, cell(list, 0), R.id.rl_edit);
        // The rename dialog opened by the edit row is now the latest dialog.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_text)).setText("jar");
        rename.findViewById(R.id.bt_confirm).performClick();
        assertEquals("jar", ((TextView) cell(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // Renaming renames both files, the template text and the saved PNG, and leaves no file
        // under the old name.
        assertTrue(new File(FileUtilcll.FilePath_ZJ + "jar-Template.txt").exists());
        assertTrue(new File(FileUtilcll.FilePath_ZJ + "jar-save.png").exists());
        assertFalse(new File(FileUtilcll.FilePath_ZJ + "jam-Template.txt").exists());

        longPress(gv, cell(list, 0), R.id.rl_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertEquals(0, gv.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no).getVisibility());
        // An empty folder shows that deleting removes the label's files, not only its list entry.
        assertEquals(0, new File(FileUtilcll.FilePath_ZJ).list().length);
    }

    @Test
    public void savedLabelOpensWithItsElements() {
        saveLabel(home, "jam");
        // The element and size are read right after saving, so they can be compared with what
        // reopening restores.
        DragScaleView saved = HomeFragment1.viewList.get(0);
        String size = HomeFragment1.tv_size.getText().toString();
        ShowTemplateActivity list = openMyLabels();
        GridView gv = list.findViewById(R.id.gv);
        // An edit/delete dialog closed with back leaves the tap working.
        gv.getOnItemLongClickListener().onItemLongClick(gv, cell(list, 0), 0, 0);
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap goes through the grid's item click listener, which starts the editor with the
        // label.
        gv.performItemClick(cell(list, 0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // Building the editor from that intent loads the label into HomeFragment1's statics, which
        // the asserts below read.
        Robolectric.buildActivity(EditLabelActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(size, HomeFragment1.tv_size.getText().toString());
        assertEquals(1, HomeFragment1.labelLL.getChildCount());
        DragScaleView element = (DragScaleView) HomeFragment1.labelLL.getChildAt(0);
        assertEquals("text", element.getType());
        assertEquals("12345678", element.getText());
        // The saved view's width is compared with the width set in the reopened element's layout
        // params.
        assertEquals(saved.getWidth(), element.getLayoutParams().width);
    }

    /** Templates, a category: its built-in template is listed with its size and opens with its elements. */
    @Test
    public void builtInTemplateListsAndOpens() {
        ShowTemplateActivity list = openMyLabels();
        // rb_mode switches to templates and rb_en_cable picks the category whose single template
        // is checked below.
        list.findViewById(R.id.rb_mode).performClick();
        list.findViewById(R.id.rb_en_cable).performClick();
        GridView gv = list.findViewById(R.id.gv_mode);
        View cell = cell(gv, 0);
        assertEquals(1, gv.getAdapter().getCount());
        assertEquals("Cable", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("40x30", ((TextView) cell.findViewById(R.id.tv_size)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv)).getDrawable()).getBitmap());

        gv.performItemClick(cell, 0, 0);
        Robolectric.buildActivity(EditLabelActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40x30", HomeFragment1.tv_size.getText().toString());
        // Two elements in child order: the text first, then a CODE_128 code.
        assertEquals(2, HomeFragment1.labelLL.getChildCount());
        DragScaleView text = (DragScaleView) HomeFragment1.labelLL.getChildAt(0);
        DragScaleView code = (DragScaleView) HomeFragment1.labelLL.getChildAt(1);
        assertEquals("Rack A1 port 12", text.getText());
        assertEquals("CODE_128", code.getType());
        assertEquals("CBL-0012", code.getText());
    }

    /** "New label" in my labels and in print records: the label made opens in the editor. */
    @Test
    public void newLabelFromTheListsOpensInEditor() {
        home.findViewById(R.id.rl_print_record).performClick();
        Activity records = Robolectric.buildActivity(PrintRecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The same flow runs on both lists: each starts AddLableActivity for a result and opens
        // the editor when that result comes back.
        for (Activity list : new Activity[]{openMyLabels(), records}) {
            list.findViewById(R.id.tv_add).performClick();
            ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
            // Clearing drops the form's intent, so the next started activity read below is the
            // editor.
            shadowOf(list).clearNextStartedActivities();
            ActivityController<AddLableActivity> controller = Robolectric.buildActivity(AddLableActivity.class, request.intent);
            // The caller is set before setup so the form runs as if started for a result by this
            // list.
            shadowOf(controller.get()).setCallingActivity(list.getComponentName());
            AddLableActivity add = controller.setup().get();
            ((EditText) add.findViewById(R.id.et_label_name)).setText("box");
            add.findViewById(R.id.bt_new_build).performClick();
            // Activities built separately are not wired together, so the form's result code and
            // intent are delivered to the list by hand.
            shadowOf(list).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(EditLabelActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("box", open.getStringExtra("label_name"));
        }
    }

    /** A label whose first element is a table is listed with its size and opens with its table. */
    @Test
    public void tableLabelListsAndOpens() {
        // rl_table makes the saved element a table instead of text.
        saveLabel(home, "grid", R.id.rl_table);
        String size = HomeFragment1.tv_size.getText().toString();
        ShowTemplateActivity list = openMyLabels();
        View cell = cell(list, 0);
        assertEquals(size, ((TextView) cell.findViewById(R.id.tv_size)).getText().toString());
        ((GridView) list.findViewById(R.id.gv)).performItemClick(cell, 0, 0);
        Robolectric.buildActivity(EditLabelActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DragScaleView table = (DragScaleView) HomeFragment1.labelLL.getChildAt(0);
        assertEquals("biaoge", table.getType());
        assertEquals(22, table.getTextsize());
    }
}
