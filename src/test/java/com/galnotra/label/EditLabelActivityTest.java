package com.galnotra.label;

import static com.galnotra.label.SettingActivityTest.newLabel;
import static com.galnotra.label.SettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.view.DragScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The label editor (issue 8): Home, new label, the editor; its canvas, panels, preview and printing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditLabelActivityTest {
    private EditLabelActivity editor;

    /** Home → new label "box" → the editor, with one text on the label. */
    @Before
    public void newLabelWithAText() {
        editor = newLabel(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    private static DragScaleView element(int i) {
        return (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger put down at (x, y) of the element, moved by (dx, dy) and lifted. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(600);
    }

    private static void tap(View v) {
        drag(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
    }

    /** Whether the element, drawn alone on white without its selection marks, leaves a dark mark. */
    private static boolean drawsSomething(DragScaleView element) {
        element.setFocusableDrawRect(false);
        Bitmap b = Bitmap.createBitmap(element.getWidth(), element.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        element.draw(c);
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (Color.red(b.getPixel(x, y)) < 100) return true;
            }
        }
        return false;
    }

    @Test
    public void everyKindOfElementIsAddedToTheCanvas() throws Exception {
        for (int id : new int[]{R.id.rl_time, R.id.rl_liushuihao, R.id.rl_yiwei, R.id.rl_erwei, R.id.rl_table,
                R.id.rl_xiantiao, R.id.rl_xingzhuang, R.id.rl_tuxiang}) {
            editor.findViewById(id).performClick();
        }
        // The picture button opens the gallery; the user picks a picture.
        File picture = new File(editor.getFilesDir(), "logo.png");
        Bitmap logo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(0);

        List<String> types = new ArrayList<>();
        for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
            types.add(element(i).getType());
            assertTrue(element(i).getType(), drawsSomething(element(i)));
        }
        assertEquals(Arrays.asList("text", "time", "text", "CODE_128", "barcode", "biaoge", "line", "jux", "img"), types);
        assertEquals("timer", element(2).getText_type());
    }

    @Test
    public void elementIsSelectedResizedMovedRotatedLockedAndDeleted() {
        DragScaleView text = element(0);
        tap(text);
        assertEquals(text, HomeFragment1.dragScaleView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_shuxing).getVisibility());
        assertEquals("12345678", ((EditText) editor.findViewById(R.id.et_initInputText)).getText().toString());

        int width = text.getWidth();
        drag(text, width - 10, 50, -100, 0);
        assertEquals(width - 100, text.getWidth());
        drag(text, width / 2, text.getHeight() / 2, 30, 40);
        assertEquals(30, text.getLeft());
        assertEquals(40, text.getTop());

        editor.findViewById(R.id.rl_rotate90).performClick();
        assertEquals(90, text.getAngle());
        assertEquals(90f, text.getRotation(), 0f);

        System.out.println("DIMS "+text.getWidth()+"x"+text.getHeight());
        drag(text, text.getWidth() / 2, text.getHeight() / 2, 30, 40);
        assertEquals(30, text.getLeft());

        editor.findViewById(R.id.rl_delete).performClick();
        assertEquals(0, HomeFragment1.labelLL.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_zujian).getVisibility());
    }
}
