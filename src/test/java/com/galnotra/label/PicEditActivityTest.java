/*
 * Drives the picture editor under Robolectric with native graphics, reaching it as a user would.
 * fromHome opens Home's image-printing dialog, answers the album pick with a generated picture and
 * builds the PicEditActivity that Home then starts. Each of the four tests starts there and acts
 * on the editor through clicks, seek bars and hand-built touch events. It then checks the canvas
 * bitmap read by shown, the text item's state, or the picture file named in the intent that sent
 * captures from the print button. The main looper is idled after steps whose effects are posted
 * rather than immediate, such as adding a text item or a double tap.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.galnotra.label.crop.UCropActivity;
import com.galnotra.label.shadows.ShadowMediaImages;
import com.galnotra.label.view.DragScaleView1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The picture editor, reached as the user reaches it: Home, image printing, a picture from the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaImages.class)
public class PicEditActivityTest {

    /** Home, image printing, album: the gallery hands back a 400x200 picture, its left half in the given colour. */
    static PicEditActivity fromHome(int left) throws Exception {
        // Registers an external storage directory and sets the manage-external-storage app op to
        // allowed for this app's uid before Home is built, so the flow runs with all-files access
        // already granted.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // setup() takes Home through create, start and resume, so its views answer clicks at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The image-printing tile opens a dialog; its image button starts the album pick for a
        // result, which is captured so it can be answered below.
        home.findViewById(R.id.rl_print_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();

        // The canvas is made white first, so only the square painted next differs from it.
        Bitmap made = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.WHITE);
        // x and y both run 0..199, filling the left 200x200 square with the given colour while the
        // right half stays white.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) made.setPixel(x, y, left);
        }
        // Bitmap.compress ignores the quality argument for PNG, so the file holds the exact pixels
        // drawn above.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            made.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's URI comes back as a successful pick; Home reacts by starting the editor,
        // whose intent is taken as the next started activity.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // visible() attaches the editor's window so its views are laid out with real sizes, which
        // the pixel reads and the size-based touches below depend on.
        return Robolectric.buildActivity(PicEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    /** The editor's print button: the intent it starts PicActivity with. */
    static Intent sent(PicEditActivity edit) {
        edit.findViewById(R.id.tv_print).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Throws ClassCastException if the canvas background is not a bitmap drawable.
     */
    private static Bitmap shown(FrameLayout canvas) {
        return ((BitmapDrawable) canvas.getBackground()).getBitmap();
    }

    /** A tap in the middle of the view (its top-left corner is the delete button). */
    private static void tap(View view) {
        // Down and up share one timestamp, so the pair reads as a quick tap rather than a press or
        // a drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth() / 2, view.getHeight() / 2, 0));
    }

    /** Rotate, adjust hue, saturation and brightness, add a text and edit it: the picture sent to print shows it all. */
    @Test
    public void rotateAdjustAndTextAreSentToPrint() throws Exception {
        PicEditActivity edit = fromHome(Color.RED);
        FrameLayout canvas = edit.findViewById(R.id.fl_edit_bg);
        // The 2:1 picture is shown at 1080x540; a quarter turn swaps its sides to 540x1080.
        edit.findViewById(R.id.rl_rotate90).performClick();
        assertEquals(540, shown(canvas).getWidth());
        assertEquals(1080, shown(canvas).getHeight());

        // Opens the adjust panel that holds the hue, saturation, brightness and font size seek
        // bars.
        edit.findViewById(R.id.rl_tiaojie).performClick();
        ((SeekBar) edit.findViewById(R.id.sb_bansediao)).setProgress(64);   // about -90 degrees: red turns green
        int turned = shown(canvas).getPixel(270, 100);   // the red half, turned to the top
        // Green outweighing red shows the hue change reached the pixels drawn on the canvas.
        assertTrue(Color.green(turned) > Color.red(turned));
        ((SeekBar) edit.findViewById(R.id.sb_baohedu)).setProgress(0);
        // With saturation at 0 the pixel is grey, so red and blue may differ by at most 2.
        int grey = shown(canvas).getPixel(270, 100);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        ((SeekBar) edit.findViewById(R.id.sb_liangdu)).setProgress(0);
        // y 1000 lies in the lower, formerly white half; at brightness 0 even white must become
        // exactly black.
        assertEquals(Color.BLACK, shown(canvas).getPixel(270, 1000));
        edit.findViewById(R.id.bt_hide_tiaojie).performClick();

        edit.findViewById(R.id.rl_text).performClick();
        // The text item is added through posted work; idling runs it before the canvas's first
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();
        DragScaleView1 text = (DragScaleView1) canvas.getChildAt(0);
        assertEquals("12345678", text.getText());
        // Two taps 100 ms apart on the item's middle, clear of its delete corner.
        tap(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a double tap: the text's bottom sheet
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.editTextComment)).setText("Hello");
        // OK applies the sheet's text to the item itself.
        sheet.findViewById(R.id.bt_ok).performClick();
        assertEquals("Hello", text.getText());
        edit.findViewById(R.id.rl_tiaojie).performClick();
        ((SeekBar) edit.findViewById(R.id.sb_fontsize)).setProgress(40);
        // Progress 40 gives text size 40: the bar sets the size directly.
        assertEquals(40, text.getTextsize());
        edit.findViewById(R.id.bt_hide_tiaojie).performClick();

        // The print intent's url extra is a path to the rendered picture, decoded here to check
        // what would be printed.
        Bitmap printed = BitmapFactory.decodeFile(sent(edit).getStringExtra("url"));
        // Printed 1080 wide and, being turned, taller than wide.
        assertEquals(1080, printed.getWidth());
        assertTrue(printed.getHeight() > printed.getWidth());
        // 20 px above the bottom in the middle column lies in the area darkened by brightness 0,
        // so its red must be within 8 of zero.
        assertEquals(0, Color.red(printed.getPixel(540, printed.getHeight() - 20)), 8);
    }

    /** A text item dragged by a finger moves with it. */
    @Test
    public void dragMovesATextItem() throws Exception {
        PicEditActivity edit = fromHome(Color.RED);
        edit.findViewById(R.id.rl_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout canvas = edit.findViewById(R.id.fl_edit_bg);
        DragScaleView1 text = (DragScaleView1) canvas.getChildAt(0);
        // The start position, and the item's centre in its own coordinates.
        int left = text.getLeft(), top = text.getTop(), x = text.getWidth() / 2, y = text.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the centre and moves 60 px right and 60 px down; the item should
        // follow by the same 60 px on each axis.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 60, y + 60, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 60, y + 60, 0));
        // Idling a second lets any delayed tap or press handling run before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left + 60, text.getLeft());
        assertEquals(top + 60, text.getTop());
    }

    /** A touch at raw (screen) x, y that lands at x, y within the view it is sent to. */
    private static MotionEvent touch(long t, int action, float rawX, float rawY, float x, float y) {
        // obtain sets both the raw and the local position to rawX, rawY; offsetLocation then moves
        // only the local one, so getRawX and getRawY still give the screen point. For example
        // touch(t, ACTION_MOVE, 120, 70, 60, 10) reports raw (120, 70) and local (60, 10).
        MotionEvent event = MotionEvent.obtain(t, t, action, rawX, rawY, 0);
        event.offsetLocation(x - rawX, y - rawY);
        return event;
    }

    /** The delete corner (96 px at this density) removes a selected item tapped there; a drag by it or the tap that selects it does not. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void deleteCornerTakesOnlyATapOnASelectedItem() throws Exception {
        PicEditActivity edit = fromHome(Color.RED);
        edit.findViewById(R.id.rl_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout canvas = edit.findViewById(R.id.fl_edit_bg);
        DragScaleView1 text = (DragScaleView1) canvas.getChildAt(0);
        int left = text.getLeft();
        long t = SystemClock.uptimeMillis();
        // Down at local (60, 10), inside the 96 px corner, then 60 px on both raw axes while the
        // local point stays at the corner, as it does when the item follows the finger.
        text.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 60, 10, 60, 10));
        text.dispatchTouchEvent(touch(t + 300, MotionEvent.ACTION_MOVE, 120, 70, 60, 10));
        text.dispatchTouchEvent(touch(t + 400, MotionEvent.ACTION_UP, 120, 70, 60, 10));   // the item came along under the finger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drag moved the item 60 px to the right and left it on the canvas.
        assertEquals(left + 60, text.getLeft());
        assertEquals(1, canvas.getChildCount());

        // A click on the canvas itself clears the selection, so the next corner tap has to select
        // first.
        canvas.performClick();   // nothing selected
        // taps runs 1 then 0 and doubles as the expected child count: the first corner tap selects
        // the item and keeps it, the second deletes it.
        for (int taps = 1; taps >= 0; taps--) {
            t = SystemClock.uptimeMillis();
            text.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 10, 10, 10, 10));
            text.dispatchTouchEvent(touch(t + 50, MotionEvent.ACTION_UP, 10, 10, 10, 10));
            // Idling a second after each tap lets its delayed handling finish before the count is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(taps, canvas.getChildCount());
        }
    }

    /** Crop: the crop screen opens on the picture, a corner drag and OK bring the cropped picture back as the canvas. */
    @Test
    public void cropsThePicture() throws Exception {
        PicEditActivity edit = fromHome(Color.RED);
        // The crop button starts UCropActivity for a result; the captured intent both builds that
        // activity and is answered with its result.
        edit.findViewById(R.id.rl_crop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());

        // visible() gives the crop view its laid-out size, which the fitting arithmetic below
        // reads.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().visible().get();
        View cropView = crop.findViewById(R.id.ucrop);
        long t = SystemClock.uptimeMillis();
        // The 1080x540 picture is fitted into the view; its right-bottom corner goes to (270, 405).
        float scale = Math.min((cropView.getWidth() - 32f) / 1080, (cropView.getHeight() - 32f) / 540);
        // The picture is fitted into the view less 32 px on each axis, at the smaller of the two
        // ratios, then centred. If the view were 1080x1920, scale = min(1048/1080, 1888/540) ≈
        // 0.970, so the picture spans 1048x524 at ox = 16, oy = 698.
        float ox = (cropView.getWidth() - 1080 * scale) / 2, oy = (cropView.getHeight() - 540 * scale) / 2;
        // Down on the picture's bottom-right corner, then a move and an up at the point (270, 405)
        // in picture pixels, dragging the frame's corner there.
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox + 1080 * scale, oy + 540 * scale, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, ox + 270 * scale, oy + 405 * scale, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ox + 270 * scale, oy + 405 * scale, 0));
        Toolbar toolbar = crop.findViewById(R.id.toolbar);
        // Triggers the toolbar's crop item as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_crop, 0);
        // The crop screen finishes itself with RESULT_CROP.
        assertTrue(crop.isFinishing());
        assertEquals(UCropActivity.RESULT_CROP, shadowOf(crop).getResultCode());

        // Hands the crop result code and intent to the editor as its activity result; idling runs
        // the posted work that loads the cropped picture.
        shadowOf(edit).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = shown(edit.findViewById(R.id.fl_edit_bg));
        // With the frame's corner moved from (1080, 540) to (270, 405), the kept area is 270x405;
        // 1 px is allowed for rounding.
        assertEquals(270, shown.getWidth(), 1);
        assertEquals(405, shown.getHeight(), 1);
    }
}
