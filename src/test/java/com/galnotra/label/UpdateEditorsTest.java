/*
 * Walks each element editor screen the way a user reaches it, and checks what the label editor's
 * element holds once the result comes back. A fresh label editor is built before each test. add
 * presses a component and takes the newest entry of HomeFragment1.viewList. open double-taps that
 * element, keeps the for-result request in the request field and builds the screen it names. back
 * hands that screen's result to the label editor and returns HomeFragment1.dragScaleView. Each
 * test therefore runs add, open, edits, save, back in that order, while type and choose answer the
 * dialogs that rows open.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.view.DragScaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/**
 * Each element editor, as the user reaches it: a new label from HomeActivity, an element added from
 * the component bar, a double tap on it opens its editor, and the editor's result comes back to the
 * label editor, whose canvas then shows the change.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateEditorsTest {
    /**
     * The label editor built for each test; open and back both rely on it being the screen that
     * started the element editors.
     */
    private EditLabelActivity editor;
    /**
     * The last for-result request taken from the editor; back returns the result under this
     * intent, so it must come from the open that started the screen being finished.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void newLabel() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_add_label).performClick();
        AddLableActivity add = Robolectric.buildActivity(AddLableActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_label_name)).setText("parts");
        add.findViewById(R.id.bt_new_build).performClick();
        // The label editor is built from the intent that AddLableActivity started after the label
        // was named "parts" and the new-build button was pressed.
        editor = Robolectric.buildActivity(EditLabelActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds an element from the component bar. */
    private DragScaleView add(int component) {
        editor.findViewById(component).performClick();
        // HomeFragment1.viewList is a static list that the component press appends to, so the
        // newest element is its last entry.
        DragScaleView element = HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1);
        // The element is drawn at once so that, for a table, its cells exist before the first tap.
        draw(element);
        return element;
    }

    /** Double-taps the element; returns the editor screen that this starts. */
    private <T extends Activity> T open(DragScaleView element, Class<T> cls) {
        tap(element, 30, 30);
        tap(element, 30, 30);
        // Each tap idles 100 ms of looper time, so the two taps land 100 ms apart; the further 600
        // ms lets delayed work from the double tap run, including the start of the editor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Taking the request removes it from the queue, and checking its class makes a tap that
        // opened a different screen fail here rather than later.
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, request.intent).setup().get();
    }

    private static void tap(DragScaleView element, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so each tap has zero duration at (x, y) in the
        // element's own coordinates.
        element.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        element.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Draws the element as the screen does (a table finds its cells there). */
    private static void draw(DragScaleView element) {
        shadowOf(Looper.getMainLooper()).idle();
        // Bitmap.createBitmap throws for a zero width or height, so the element must already be
        // laid out when it is drawn.
        element.draw(new Canvas(Bitmap.createBitmap(element.getWidth(), element.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Hands the editor's result back to the label editor, as the system does when it finishes. */
    private DragScaleView back(Activity update) {
        // Save or back must have finished the editor screen, so that its result code and intent
        // are the ones it set on the way out.
        assertTrue(update.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        // back returns the element the label editor last stored in HomeFragment1.dragScaleView,
        // and that element must be a child of labelLL, the canvas.
        DragScaleView element = HomeFragment1.dragScaleView;
        assertEquals(HomeFragment1.labelLL, element.getParent());
        draw(element);
        return element;
    }

    private static Dialog dialog() {
        // Each row's click shows a new dialog, and the newest one is the one answered.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Activity screen, int row, String value) {
        screen.findViewById(row).performClick();
        ((EditText) dialog().findViewById(R.id.et_text)).setText(value);
        dialog().findViewById(R.id.bt_confirm).performClick();
    }

    private static void choose(Activity screen, int row, int option) {
        screen.findViewById(row).performClick();
        ((RadioButton) dialog().findViewById(option)).setChecked(true);
        dialog().findViewById(R.id.bt_confirm).performClick();
    }

    /** Dashed and wider, then solid again. */
    @Test
    public void lineStyleAndWidth() {
        DragScaleView element = add(R.id.rl_xiantiao);
        UpdateLine line = open(element, UpdateLine.class);
        // The second line type gives the "xu_line" type checked below; the first gives "line".
        choose(line, R.id.rl_line_type, R.id.rb_two);
        // The width of 250 becomes the canvas width, and the thickness of 6 becomes the border
        // width.
        type(line, R.id.rl_line_width, "250");
        type(line, R.id.rl_line_h, "6");
        line.findViewById(R.id.rl_save).performClick();
        assertEquals("xu_line", back(line).getType());
        assertEquals(250, element.getCanvasWidth());
        assertEquals(6, element.getBiankWidth());

        line = open(element, UpdateLine.class);
        choose(line, R.id.rl_line_type, R.id.rb_one);
        line.findViewById(R.id.rl_save).performClick();
        assertEquals("line", back(line).getType());
    }

    /** A circle (kind chosen in the property panel), filled, resized, with a thicker border. */
    @Test
    public void shapeKindAndBorder() {
        DragScaleView element = add(R.id.rl_xingzhuang);
        // A single tap selects the element, so the property panel's rb_yuanx applies to it before
        // the editor opens.
        tap(element, 30, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        editor.findViewById(R.id.rb_yuanx).performClick();
        UpdateTux tux = open(element, UpdateTux.class);
        // The second fill option makes isTianc true.
        choose(tux, R.id.rl_tianc, R.id.rb_two);
        type(tux, R.id.rl_jux_width, "120");
        type(tux, R.id.rl_jux_heigth, "80");
        type(tux, R.id.rl_biank_width, "4");
        tux.findViewById(R.id.rl_save).performClick();
        // back must return the added element itself.
        assertEquals(element, back(tux));
        assertEquals("yuanx", element.getType());
        assertTrue(element.isTianc());
        // Width is checked on the layout params and height on the canvas height, so both sides of
        // the size reach the element.
        assertEquals(120, element.getLayoutParams().width);
        assertEquals(80, element.getCanvasHeight());
        assertEquals(4, element.getBiankWidth());
    }

    @Test
    public void textContentFontSizeSpacingStyleInverted() {
        UpdateTextActivity text = open(add(R.id.rl_wenben), UpdateTextActivity.class);
        ((EditText) text.findViewById(R.id.et_tv_guding_or_init)).setText("Olive oil");
        text.findViewById(R.id.rl_front).performClick();
        ShadowActivity.IntentForResult fonts = shadowOf(text).getNextStartedActivityForResult();
        FontChangeActivity picker = Robolectric.buildActivity(FontChangeActivity.class, fonts.intent).setup().get();
        ListView list = picker.findViewById(R.id.lv);
        // Position 6 in the font list is the font checked below by name.
        shadowOf(list).performItemClick(6);
        // The font picker's result is handed back by hand, as back does for the label editor.
        shadowOf(text).receiveResult(fonts.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After one press each, the asserts expect size 23, line spacing 1.1 and character spacing
        // 0.1, so a spacing press adds 0.1.
        text.findViewById(R.id.bt_text_size_add).performClick();
        text.findViewById(R.id.bt_hang_space_add).performClick();
        text.findViewById(R.id.bt_char_space_add).performClick();
        text.findViewById(R.id.rl_text_style).performClick();
        ((CheckBox) dialog().findViewById(R.id.cb_cuti)).setChecked(true);
        ((CheckBox) dialog().findViewById(R.id.cb_xiahuaxian)).setChecked(true);
        // The two checked styles are stored joined by a hyphen, as "cuti-xiahuaxian".
        dialog().findViewById(R.id.bt_confirm).performClick();
        // Toggling tb stores heibai as "yes".
        text.findViewById(R.id.tb).performClick();
        text.findViewById(R.id.rl_save).performClick();
        DragScaleView element = back(text);
        assertEquals("Olive oil", element.getText());
        assertEquals("楷体", element.getText_font());
        assertEquals(23, element.getTextsize());
        assertEquals(1.1f, element.getHang_space(), 0.01f);
        assertEquals(0.1f, element.getChar_space(), 0.01f);
        assertEquals("cuti-xiahuaxian", element.getText_style());
        assertEquals("yes", element.getHeibai());
    }

    /** Under a decimal-comma locale the spacing steps go on; a cleared size keeps the element's size. */
    @Test
    public void spacingStepsUnderACommaLocaleAndAClearedSize() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma (1,1 rather than 1.1); two spacing
        // presses from the default must still end at 1.2.
        Locale.setDefault(Locale.GERMANY);
        try {
            DragScaleView element = add(R.id.rl_wenben);
            int size = element.getTextsize();
            UpdateTextActivity text = open(element, UpdateTextActivity.class);
            text.findViewById(R.id.bt_hang_space_add).performClick();
            text.findViewById(R.id.bt_hang_space_add).performClick();
            ((EditText) text.findViewById(R.id.et_text_size)).setText("");
            text.findViewById(R.id.rl_save).performClick();
            assertEquals(element, back(text));
            assertEquals(1.2f, element.getHang_space(), 0.01f);
            assertEquals(size, element.getTextsize());
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void counterStartStepPrefixSuffix() {
        UpdateTextActivity text = open(add(R.id.rl_liushuihao), UpdateTextActivity.class);
        ((EditText) text.findViewById(R.id.et_tv_guding_or_init)).setText("100");
        // One press raises the step to the 2 that is checked below.
        text.findViewById(R.id.bt_dibianlaing_add).performClick();
        ((EditText) text.findViewById(R.id.et_prefix)).setText("No.");
        ((EditText) text.findViewById(R.id.et_Suffix)).setText("-A");
        // The timer option in the step-type row stores text type "timer" and step type "decrease",
        // as the asserts expect.
        choose(text, R.id.rl_dibian_type, R.id.rb_timer);
        text.findViewById(R.id.rl_save).performClick();
        DragScaleView element = back(text);
        assertEquals("timer", element.getText_type());
        // The shown text is prefix, start value and suffix joined: "No." + "100" + "-A".
        assertEquals("No.100-A", element.getText());
        assertEquals(2, element.getDibian());
        assertEquals("decrease", element.getDibian_type());
    }

    /** Back from the editor without saving leaves the counter as it was saved. */
    @Test
    public void backWithoutSavingChangesNothing() {
        DragScaleView element = add(R.id.rl_liushuihao);
        UpdateTextActivity text = open(element, UpdateTextActivity.class);
        ((EditText) text.findViewById(R.id.et_tv_guding_or_init)).setText("007");
        ((EditText) text.findViewById(R.id.et_prefix)).setText("No.");
        ((EditText) text.findViewById(R.id.et_Suffix)).setText("#");
        text.findViewById(R.id.rl_save).performClick();
        assertEquals("No.007#", back(text).getText());
        text = open(element, UpdateTextActivity.class);
        // Back, unlike save, still finishes the screen and back() hands its result over, yet the
        // text must stay as it was saved.
        text.findViewById(R.id.bt_back).performClick();
        assertEquals("No.007#", back(text).getText());
    }

    /** A prefix and suffix made of the counter's own digits come off the ends only; a cleared step steps from the saved one. */
    @Test
    public void digitPrefixAndAClearedStep() {
        DragScaleView element = add(R.id.rl_liushuihao);
        UpdateTextActivity text = open(element, UpdateTextActivity.class);
        ((EditText) text.findViewById(R.id.et_tv_guding_or_init)).setText("1010");
        ((EditText) text.findViewById(R.id.et_prefix)).setText("1");
        ((EditText) text.findViewById(R.id.et_Suffix)).setText("0");
        text.findViewById(R.id.rl_save).performClick();
        // The value is saved as "1" + "1010" + "0", and reopening must show "1010", so only one
        // prefix character comes off the front and one suffix character off the end.
        assertEquals("110100", back(text).getText());
        text = open(element, UpdateTextActivity.class);
        assertEquals("1010", ((EditText) text.findViewById(R.id.et_tv_guding_or_init)).getText().toString());
        EditText step = text.findViewById(R.id.et_dibianlaing);
        step.setText("");
        text.findViewById(R.id.bt_dibianlaing_add).performClick();
        // With the step field empty, the add button counts from the element's saved step, giving
        // element.getDibian() + 1.
        assertEquals(element.getDibian() + 1 + "", step.getText().toString());

        UpdateErWeiActivity qr = open(add(R.id.rl_erwei), UpdateErWeiActivity.class);
        // Counter mode on the QR screen, to try the same empty step field there.
        choose(qr, R.id.rl_text_type, R.id.rb_timer);
        step = qr.findViewById(R.id.et_dibianlaing);
        step.setText("");
        qr.findViewById(R.id.bt_dibianlaing_add).performClick();
        qr.findViewById(R.id.bt_bt_dibianlaing_reduce).performClick();
        qr.findViewById(R.id.rl_save).performClick();
        // After one add and one reduce starting from empty, the field is still empty and the save
        // is refused, so the screen stays open.
        assertFalse(qr.isFinishing());
        assertEquals("", step.getText().toString());
        // A step of 3 with a start value of 5 lets the save through, and the step reaches the
        // element.
        step.setText("3");
        ((EditText) qr.findViewById(R.id.et_tv_guding_or_init)).setText("5");
        qr.findViewById(R.id.rl_save).performClick();
        assertEquals(3, back(qr).getDibian());
    }

    @Test
    public void dateFormatAndValue() {
        UpdateTimeTextActivity time = open(add(R.id.rl_time), UpdateTimeTextActivity.class);
        // The first yyyy_MM_dd option is the slash format that is stored as the text type.
        choose(time, R.id.rl_format, R.id.yyyy_MM_dd1);
        time.findViewById(R.id.rl_time).performClick();
        Dialog picker = dialog();
        turn(picker, R.id.dpv_year, 2031);
        turn(picker, R.id.dpv_month, 7);
        turn(picker, R.id.dpv_day, 9);
        // Confirm writes the three wheel values as the date text, with month and day padded to two
        // digits.
        picker.findViewById(R.id.tv_confirm).performClick();
        time.findViewById(R.id.rl_save).performClick();
        DragScaleView element = back(time);
        assertEquals("yyyy/MM/dd", element.getText_type());
        assertEquals("2031/07/09", element.getText());
    }

    private static void turn(Dialog picker, int wheel, int value) {
        NumberPicker numbers = picker.findViewById(wheel);
        int old = numbers.getValue();
        numbers.setValue(value);
        // NumberPicker.setValue does not call the change listener, so the listener is invoked by
        // hand with the old and new values.
        shadowOf(numbers).getOnValueChangeListener().onValueChange(numbers, old, value);
    }

    /** EAN-13 keeps 13 digits; back to Code 128, any length is taken again. */
    @Test
    public void barcodeTypeAndContent() {
        DragScaleView element = add(R.id.rl_yiwei);
        UpdateYiWeiActivity barcode = open(element, UpdateYiWeiActivity.class);
        // EAN-13 takes 13 digits, so this 14-digit input must be cut to its first 13.
        choose(barcode, R.id.rl_qr_code_type, R.id.rb_ean_13);
        ((EditText) barcode.findViewById(R.id.et_tv_guding_or_init)).setText("69012345678921");
        barcode.findViewById(R.id.rl_save).performClick();
        assertEquals("EAN_13", back(barcode).getType());
        assertEquals("6901234567892", element.getText());

        barcode = open(element, UpdateYiWeiActivity.class);
        choose(barcode, R.id.rl_qr_code_type, R.id.rb_code_128);
        ((EditText) barcode.findViewById(R.id.et_tv_guding_or_init)).setText("BOX-2024-000123");
        barcode.findViewById(R.id.rl_save).performClick();
        assertEquals("CODE_128", back(barcode).getType());
        assertEquals("BOX-2024-000123", element.getText());

        // A counter whose prefix digit also stands inside its start value opens with that value.
        barcode = open(element, UpdateYiWeiActivity.class);
        // The content row's timer option makes the barcode a counter, here with prefix "1" in
        // front of start value "0010".
        choose(barcode, R.id.rl_text_type, R.id.rb_timer);
        ((EditText) barcode.findViewById(R.id.et_tv_guding_or_init)).setText("0010");
        ((EditText) barcode.findViewById(R.id.et_prefix)).setText("1");
        barcode.findViewById(R.id.rl_save).performClick();
        back(barcode);
        barcode = open(element, UpdateYiWeiActivity.class);
        // Reopening shows "0010" unchanged, so taking off the prefix does not also remove the
        // matching digit inside the start value.
        assertEquals("0010", ((EditText) barcode.findViewById(R.id.et_tv_guding_or_init)).getText().toString());
    }

    @Test
    public void qrContentAndCodeType() {
        UpdateErWeiActivity qr = open(add(R.id.rl_erwei), UpdateErWeiActivity.class);
        // The Data Matrix option stores the type "datamatrix", which is checked below.
        choose(qr, R.id.rl_qr_code_type, R.id.rb_data_matrix);
        ((EditText) qr.findViewById(R.id.et_tv_guding_or_init)).setText("https://example.org/p/7");
        qr.findViewById(R.id.rl_save).performClick();
        DragScaleView element = back(qr);
        assertEquals("datamatrix", element.getType());
        assertEquals("https://example.org/p/7", element.getText());
    }

    /**
     * A cell's text is edited by a double tap on the cell. Nothing in the app starts the table
     * screen: the host starts it for request 6, the code the label editor reads for tables.
     */
    @Test
    public void tableRowsColumnsAndCellText() {
        DragScaleView element = add(R.id.rl_table);
        // Two taps at (30, 30) hit a cell, and after the 600 ms the cell's text dialog is the
        // latest dialog.
        tap(element, 30, 30);
        tap(element, 30, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((EditText) dialog().findViewById(R.id.et_text)).setText("Qty");
        dialog().findViewById(R.id.bt_confirm).performClick();
        // Cell texts are listed by getContentTxt, with the first cell at index 0.
        assertEquals("Qty", element.getContentTxt().get(0));

        // Request code 6 is the one under which the label editor reads table results; the request
        // is stored so that back can return it.
        editor.startActivityForResult(new Intent(editor, UpdateTableActivity.class), 6);
        request = shadowOf(editor).getNextStartedActivityForResult();
        UpdateTableActivity table = Robolectric.buildActivity(UpdateTableActivity.class, request.intent).setup().get();
        type(table, R.id.rl_table_row, "5");
        type(table, R.id.rl_table_column, "6");
        // The table screen's back button returns the new row and column counts without any save
        // being pressed.
        table.findViewById(R.id.bt_back).performClick();
        assertEquals(element, back(table));
        assertEquals(5, element.getRowCount());
        assertEquals(6, element.getColumnCount());
    }
}
