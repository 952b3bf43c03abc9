package com.galnotra.label;

import static com.galnotra.label.SettingActivityTest.newLabel;
import static com.galnotra.label.SettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.view.DragScaleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import standin.WifiPrinter;

/** The label editor: Home, new label, the editor; its canvas, panels, preview and printing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditLabelActivityTest {
    private EditLabelActivity editor;

    /** Home → new label "box" → the editor, with one text on the label. */
    @Before
    public void newLabelWithAText() {
        editor = newLabel(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    /** The links live as long as the process: none is left to the next test. */
    @After
    public void noLinkLeft() {
        BlueToothServiceUtil.mService = null;
        MyApplication.isWifiConnected = false;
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

    /** Whether the element, drawn alone on white without its selection marks (as the screen draws it), leaves a dark mark. */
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

        editor.findViewById(R.id.rl_lock).performClick();
        drag(text, text.getWidth() / 2, text.getHeight() / 2, 30, 40);
        assertEquals(30, text.getLeft());

        editor.findViewById(R.id.rl_delete).performClick();
        assertEquals(0, HomeFragment1.labelLL.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_zujian).getVisibility());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the panel row's dialog, checks the given options and confirms. */
    private void choose(int row, int... options) {
        editor.findViewById(row).performClick();
        for (int option : options) {
            ((CompoundButton) dialog().findViewById(option)).setChecked(true);
        }
        dialog().findViewById(R.id.bt_confirm).performClick();
        idle(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void panelChangesTheSelectedText() {
        DragScaleView text = element(0);
        tap(text);
        EditText content = editor.findViewById(R.id.et_initInputText);
        content.requestFocus();
        content.setText("Fig jam");
        assertEquals("Fig jam", text.getText());

        editor.findViewById(R.id.rb_yangshi).performClick();
        idle(0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_text_yangshi).getVisibility());
        editor.findViewById(R.id.tv_text).performClick();
        ShadowActivity.IntentForResult fonts = shadowOf(editor).getNextStartedActivityForResult();
        FontChangeActivity picker = Robolectric.buildActivity(FontChangeActivity.class, fonts.intent).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.lv)).performItemClick(6);
        shadowOf(editor).receiveResult(fonts.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(0);
        assertEquals("楷体", text.getText_font());
        assertEquals(editor.getString(R.string.KaiTi), text(editor, R.id.tv_text));

        editor.findViewById(R.id.bt_textsize_add).performClick();
        assertEquals(23, text.getTextsize());
        assertEquals("23", text(editor, R.id.tv_textsize));
        choose(R.id.tv_text_yangshi, R.id.cb_cuti, R.id.cb_xieti, R.id.cb_xiahuaxian);
        assertEquals("cuti-xieti-xiahuaxian", text.getText_style());
        assertEquals(editor.getString(R.string.cuti) + "," + editor.getString(R.string.xieti) + ","
                + editor.getString(R.string.xiahuax), text(editor, R.id.tv_text_yangshi));

        editor.findViewById(R.id.rb_duiqi).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_duiqi).getVisibility());
        editor.findViewById(R.id.bt_right_duiqi).performClick();
        editor.findViewById(R.id.bt_bottom_duiqi).performClick();
        // Aligned places hold through the next layout of the label
        HomeFragment1.labelLL.requestLayout();
        idle(0);
        assertEquals(HomeFragment1.labelLL.getWidth(), text.getRight());
        assertEquals(HomeFragment1.labelLL.getHeight(), text.getBottom());
        editor.findViewById(R.id.bt_top_duiqi).performClick();
        HomeFragment1.labelLL.requestLayout();
        idle(0);
        assertEquals(0, text.getTop());
    }

    private static DragScaleView add(Activity editor, int component) {
        editor.findViewById(component).performClick();
        idle(0);
        DragScaleView added = element(HomeFragment1.labelLL.getChildCount() - 1);
        drawsSomething(added);
        tap(added);
        return added;
    }

    private void type(int row, String value) {
        editor.findViewById(row).performClick();
        ((EditText) dialog().findViewById(R.id.et_text)).setText(value);
        dialog().findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void panelChangesCodesSerialNumbersTimesLinesAndTables() throws Exception {
        DragScaleView barcode = add(editor, R.id.rl_yiwei);
        choose(R.id.tv_tiaoma_type, R.id.rb_code_39);
        choose(R.id.tv_yiwei_yangshi, R.id.rb_above);
        assertEquals("CODE_39", barcode.getType());
        assertEquals("above", barcode.getChar_zuo());
        assertEquals("CODE_39", text(editor, R.id.tv_tiaoma_type));

        DragScaleView qr = add(editor, R.id.rl_erwei);
        choose(R.id.tv_tiaoma_type, R.id.rb_pdf_417);
        assertEquals("pdf417", qr.getType());

        DragScaleView serial = add(editor, R.id.rl_liushuihao);
        type(R.id.tv_text_prefix, "No.");
        type(R.id.tv_text_jiange, "5");
        editor.findViewById(R.id.rb_text_reduce).performClick();
        assertEquals("No.01", serial.getText());
        assertEquals(5, serial.getDibian());
        assertEquals("decrease", serial.getDibian_type());

        DragScaleView time = add(editor, R.id.rl_time);
        String today = time.getText();
        choose(R.id.tv_format, R.id.yyyy_MM_dd1);
        assertEquals("yyyy/MM/dd", time.getText_type());
        assertEquals(today.replace('-', '/'), time.getText());

        DragScaleView line = add(editor, R.id.rl_xiantiao);
        editor.findViewById(R.id.rb_xuline).performClick();
        assertEquals("xu_line", line.getType());

        // A table: held for a second, it offers rows and columns
        DragScaleView table = add(editor, R.id.rl_table);
        int rows = table.getRowCount(), columns = table.getColumnCount();
        touch(table, MotionEvent.ACTION_DOWN, 30, 30);
        Thread.sleep(1300);
        idle(0);
        Dialog rowsAndColumns = dialog();
        touch(table, MotionEvent.ACTION_UP, 30, 30);
        rowsAndColumns.findViewById(R.id.rl_add_row).performClick();
        drawsSomething(table);
        rowsAndColumns.findViewById(R.id.rl_add_column).performClick();
        assertEquals(rows + 1, table.getRowCount());
        assertEquals(columns + 1, table.getColumnCount());
    }

    private static void doubleTap(View element) {
        for (int i = 0; i < 2; i++) {
            touch(element, MotionEvent.ACTION_DOWN, 30, 10);
            touch(element, MotionEvent.ACTION_UP, 30, 10);
            idle(100);
        }
        idle(500);
    }

    /** Double-taps the element and types the new content into the sheet that opens. */
    private static void editInSheet(DragScaleView element, String content) {
        doubleTap(element);
        Dialog sheet = dialog();
        ((EditText) sheet.findViewById(R.id.editTextComment)).setText(content);
        sheet.findViewById(R.id.bt_ok).performClick();
        idle(0);
    }

    @Test
    public void doubleTapEditsTextAndBarcodeContentInASheet() {
        DragScaleView text = element(0);
        editInSheet(text, "Honey");
        int line = text.getHeight();
        editInSheet(text, "Honey\nfrom the hills");
        assertEquals("Honey\nfrom the hills", text.getText());
        assertEquals(2 * line, text.getHeight());

        DragScaleView barcode = add(editor, R.id.rl_yiwei);
        int width = barcode.getWidth();
        editInSheet(barcode, "BOX-2024-000123-LOT-77-PALLET-9");
        assertEquals("BOX-2024-000123-LOT-77-PALLET-9", barcode.getText());
        assertTrue(barcode.getWidth() > width);
    }

    @Test
    public void previewShowsTheLabelAndTurnsIt() {
        editor.findViewById(R.id.ll_print).performClick();
        PreviewActivity preview = next(editor, PreviewActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(HomeFragment1.labelLL.getWidth(), shown.getWidth());
        assertEquals(HomeFragment1.labelLL.getHeight(), shown.getHeight());

        ((RadioButton) preview.findViewById(R.id.rb_90)).setChecked(true);
        shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(HomeFragment1.labelLL.getHeight(), shown.getWidth());
        assertEquals("1", preview.getSharedPreferences("setting", 0).getString("Print_Direction", ""));
    }

    /** Android 12+: the preview's first Bluetooth tap asks for the permissions; refused for good, printing leads to the app's settings. */
    @Test
    public void previewAsksForBluetoothPermissionsFirst() {
        editor.findViewById(R.id.ll_print).performClick();
        PreviewActivity preview = next(editor, PreviewActivity.class);
        preview.findViewById(R.id.bt_print).performClick();
        dialog().findViewById(R.id.rl_bluetooth_connect).performClick();
        assertEquals(333, shadowOf(preview).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(preview).getNextStartedActivity().getAction());

        preview.findViewById(R.id.bt_print).performClick();
        dialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(preview).getNextStartedActivity().getAction());
    }

    private void setting(String key, String value) {
        editor.getSharedPreferences("setting", 0).edit().putString(key, value).commit();
    }

    /** Waits, letting the app's posted work run as time goes by. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** The parts of the bytes that end with the given text, e.g. the pages that each end with "PRINT\r\n". */
    private static List<String> pages(ByteArrayOutputStream received, String end) {
        return pages(received.toByteArray(), end);
    }

    private static List<String> pages(byte[] received, String end) {
        String all = new String(received, StandardCharsets.ISO_8859_1);
        List<String> pages = new ArrayList<>(Arrays.asList(all.split(Pattern.quote(end), -1)));
        pages.remove(pages.size() - 1);
        return pages;
    }

    /** The print dialog of the panel's print button, with the copies set by its + button. */
    private Dialog printDialog(int copies) {
        editor.findViewById(R.id.printLL).performClick();
        Dialog print = dialog();
        for (int i = 1; i < copies; i++) print.findViewById(R.id.bt_add).performClick();
        return print;
    }

    @Test
    public void bluetoothPrintStepsTheSerialNumberAfterEachPage() throws Exception {
        BluetoothDevice device = PrinterLinksTest.pairedPrinter();
        ByteArrayOutputStream printer = PdfPrintingTest.received(shadowOf(PrinterLinksTest.socketOf(device)).getOutputStreamSink());
        DragScaleView serial = add(editor, R.id.rl_liushuihao);
        // The user allows the Bluetooth permissions that the editor asks for; not connected yet, the
        // dialog's Bluetooth row leads to the device list, then back to the dialog.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(editor).clearNextStartedActivities();
        printDialog(1).findViewById(R.id.rl_bluetooth_connect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        shadowOf(list).setCallingActivity(editor.getComponentName());
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> "Printer".equals(MyApplication.getIntence().deviceName));
        idle(500);
        assertEquals("Printer", ((TextView) dialog().findViewById(R.id.tv_connect_state)).getText().toString());

        String[][] runs = {{"ESC", "\u001bJ0\u001dVB\u0001\n\u001b@", "04"}, {"CPCL", "PRINT\r\n", "07"}, {"TSPL", "PRINT 1,1\n", "09"}};
        for (String[] run : runs) {
            setting("print_command", run[0]);
            synchronized (printer) {
                printer.reset();
            }
            printDialog(3).findViewById(R.id.bt_confirm).performClick();
            await(() -> pages(printer, run[1]).size() == 3 && serial.getText().equals(run[2]));
            idle(100);
            assertEquals(run[0], 3, new HashSet<>(pages(printer, run[1])).size());
        }
    }

    /** WiFi (connected at the hub): every copy goes out, its serial number stepped; not connected, the dialog says so. */
    @Test
    public void wifiPrintSendsEveryCopyInTheChosenCommands() throws Exception {
        DragScaleView serial = add(editor, R.id.rl_liushuihao);
        setting("connect_type", "internet");
        printDialog(1).findViewById(R.id.bt_confirm).performClick();
        assertEquals(editor.getString(R.string.no_connected), ShadowToast.getTextOfLatestToast());
        try (WifiPrinter printer = PrinterLinksTest.wifiPrinterOn9100()) {
            new PrinterLinksTest().connectByIp(printer);
            String[][] runs = {{"ESC", "\u001bJ0\u001dVB\u0001\n\u001b@", "04"}, {"CPCL", "PRINT\r\n", "07"}, {"TSPL", "PRINT 1,1\n", "10"}};
            for (String[] run : runs) {
                setting("print_command", run[0]);
                printDialog(3).findViewById(R.id.bt_confirm).performClick();
                await(() -> pages(printer.received(), run[1]).size() == 3);
                assertEquals(run[0], 3, new HashSet<>(pages(printer.received(), run[1])).size());
                assertEquals(run[2], serial.getText());
            }
        }
    }

    @Test
    public void usbPrintSendsTheLabelInTheChosenCommands() throws Exception {
        setting("connect_type", "usb");
        UsbManager usb = editor.getSystemService(UsbManager.class);
        UsbDevice device = PrinterLinksTest.usbPrinter(0x0416, 0x5011);
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        // The dialog's USB button finds the printer and asks for it; the user allows it.
        printDialog(1).findViewById(R.id.bt_usb).performClick();
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        editor.sendBroadcast(new Intent("com.galnotra.label.USB_PERMISSION").setPackage(editor.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        idle(0);

        String[] size = HomeFragment1.tv_size.getText().toString().split("x");
        printDialog(2).findViewById(R.id.bt_confirm).performClick();
        UsbDeviceConnection connection = ReflectionHelpers.getField(EditLabelActivity.usbCtrl, "mConnection");
        ByteArrayOutputStream printer = PdfPrintingTest.received(shadowOf(connection).getOutgoingDataStream());
        await(() -> pages(printer, "PRINT 1,2\n").size() == 1);
        String job = pages(printer, "PRINT 1,2\n").get(0);
        assertTrue(job, job.contains("SIZE " + size[0] + " mm," + size[1] + " mm"));
        assertEquals(1, PdfPrintingTest.images(printer.toByteArray()).size());

        setting("print_command", "ESC");
        printDialog(2).findViewById(R.id.bt_confirm).performClick();
        await(() -> PdfPrintingTest.images(printer.toByteArray()).size() == 3);

        setting("print_command", "CPCL");
        printDialog(2).findViewById(R.id.bt_confirm).performClick();
        await(() -> pages(printer, "PRINT\n").size() == 1);
        assertTrue(pages(printer, "PRINT\n").get(0).contains("! 0 200 400 400 2\nEG "));
    }

    /**
     * The editor's own dialog leaves WiFi out; the preview's print button opens the WiFi dialog. With no command
     * set, the preview prints receipts (ESC/POS), 576 dots wide.
     */
    @Test
    public void wifiPrintFromThePreview() throws Exception {
        setting("connect_type", "wifi");
        try (WifiPrinter printer = PrinterLinksTest.wifiPrinterOn9100()) {
            editor.findViewById(R.id.ll_print).performClick();
            PreviewActivity preview = next(editor, PreviewActivity.class);
            preview.findViewById(R.id.bt_print).performClick();
            Dialog print = dialog();
            ((EditText) print.findViewById(R.id.et_ip)).setText(printer.getHost());
            print.findViewById(R.id.bt_wifi).performClick();
            await(() -> MyApplication.isWifiConnected);
            print.findViewById(R.id.bt_add).performClick();
            print.findViewById(R.id.bt_confirm).performClick();
            await(() -> PdfPrintingTest.images(printer.received()).size() == 2);
            assertEquals(576, PdfPrintingTest.images(printer.received()).get(0)[0].length);
        }
    }

    /** The older host, as UpdateLableActivity opens it: its print button previews the label, its panel prints it. */
    @Test
    public void olderHostPreviewsAndPrints() throws Exception {
        UpdateLableActivity update = Robolectric.buildActivity(UpdateLableActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_label_name)).setText("box");
        update.findViewById(R.id.bt_new_build).performClick();
        MainActivity host = next(update, MainActivity.class);
        idle(0);
        add(host, R.id.rl_wenben);
        host.findViewById(R.id.rl_print).performClick();
        PreviewActivity preview = next(host, PreviewActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        assertEquals(HomeFragment1.labelLL.getWidth(), shown.getWidth());

        // With no command set, it prints receipts over USB, 384 dots wide
        setting("connect_type", "usb");
        UsbManager usb = host.getSystemService(UsbManager.class);
        shadowOf(usb).addOrUpdateUsbDevice(PrinterLinksTest.usbPrinter(0x0416, 0x5011), true);
        host.findViewById(R.id.printLL).performClick();
        dialog().findViewById(R.id.bt_usb).performClick();
        dialog().findViewById(R.id.bt_confirm).performClick();
        idle(100);
        UsbDeviceConnection connection = ReflectionHelpers.getField(MainActivity.usbCtrl, "mConnection");
        ByteArrayOutputStream printer = PdfPrintingTest.received(shadowOf(connection).getOutgoingDataStream());
        await(() -> PdfPrintingTest.images(printer.toByteArray()).size() == 1);
        assertEquals(384, PdfPrintingTest.images(printer.toByteArray()).get(0)[0].length);
    }

    /** A QR code made a serial number in its editor screen shows the number once between prefix and suffix. */
    @Test
    public void qrSerialNumberFromItsEditor() {
        DragScaleView qr = add(editor, R.id.rl_erwei);
        doubleTap(qr);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        UpdateErWeiActivity screen = Robolectric.buildActivity(UpdateErWeiActivity.class, request.intent).setup().get();
        screen.findViewById(R.id.rl_text_type).performClick();
        ((RadioButton) dialog().findViewById(R.id.rb_timer)).setChecked(true);
        dialog().findViewById(R.id.bt_confirm).performClick();
        ((EditText) screen.findViewById(R.id.et_tv_guding_or_init)).setText("100");
        ((EditText) screen.findViewById(R.id.et_prefix)).setText("No.");
        ((EditText) screen.findViewById(R.id.et_Suffix)).setText("-A");
        screen.findViewById(R.id.rl_save).performClick();
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("timer", qr.getText_type());
        assertEquals("No.100-A", qr.getText());
    }
}
