/*
 * Checks that the older editor can save a label and then load it again from history. The test
 * points the static save folder at a temporary folder and puts the old path back after each test,
 * because the static field lives on after the test ends.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.view.DragScaleView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * This is captured at construction, before any test changes it; JUnit builds a new instance
     * for each test.
     */
    private final String folder = FileUtilcll.FilePath_ZJ;

    @After
    public void restoreFolder() {
        FileUtilcll.FilePath_ZJ = folder;
    }

    /**
     * The older editor saves a text-only label on its first save (the folder doesn't exist yet),
     * and opening it from the history brings back the text item and the label size.
     */
    @Test
    public void savedLabelOpensAgainFromHistory() {
        // The print subfolder is not created here, so the first save has to create it.
        FileUtilcll.FilePath_ZJ = tmp.getRoot() + "/print/";
        DeviceEditActivity activity = Robolectric.buildActivity(DeviceEditActivity.class).setup().get();
        activity.findViewById(R.id.tv_text).performClick();
        // Runs the work that the text click posted, so the item is on the label before the save.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.activity_edit_print).performClick();

        // listFiles returns null if the folder was never created, which is why assertNotNull comes
        // first.
        File[] saved = new File(FileUtilcll.FilePath_ZJ).listFiles((dir, name) -> name.endsWith("-Template.txt"));
        assertNotNull(saved);
        assertEquals(1, saved.length);

        activity.findViewById(R.id.activity_edit_history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The history screen returns the label's image name, derived from the template name, for
        // example "a-Template.txt" becomes "a-save.png".
        String name = saved[0].getName().replace("-Template.txt", "-save.png");
        // Robolectric takes the request code from the recorded history intent, and READ_TEMOLATE
        // is passed as the result code.
        shadowOf(activity).receiveResult(history, DeviceEditActivity.READ_TEMOLATE, new Intent().putExtra("name", name));

        FrameLayout labelLL = activity.findViewById(R.id.labelLL);
        assertEquals(1, labelLL.getChildCount());
        DragScaleView item = (DragScaleView) labelLL.getChildAt(0);
        assertEquals("text", item.getType());
        assertEquals("12345678", item.getText());
        assertEquals("40x30", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
    }
}
