package com.galnotra.label;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.crop.UCropActivity;
import com.galnotra.label.shadows.ShadowMediaImages;
import com.galnotra.label.uitls.BlueToothServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import standin.WifiPrinter;

/** The picture print screen, opened by the editor's print button on a picture from the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaImages.class)
public class PicActivityTest {
    private final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);

    /** The links live as long as the process: each test starts with none. */
    @Before
    @After
    public void noLinkYet() {
        BlueToothServiceUtil.mService = null;
        MyApplication.isWifiConnected = false;
        PicActivity.dev = null;
    }

    /** FileProvider keeps the folders of the process's first test; each test has folders of its own. */
    @Before
    public void freshFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** A picture whose left half is black, from the album through the editor to this screen. */
    static PicActivity opened() throws Exception {
        PicEditActivity edit = PicEditActivityTest.fromHome(Color.BLACK);
        return Robolectric.buildActivity(PicActivity.class, PicEditActivityTest.sent(edit)).setup().visible().get();
    }

    private static Bitmap preview(PicActivity pic) {
        return ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.iv_pic)).getDrawable()).getBitmap();
    }

    private static String text(PicActivity pic, int id) {
        return ((TextView) pic.findViewById(id)).getText().toString();
    }

    /** Size in mm typed and stepped, a preset, a turn of the preview and the print direction: shown, and kept on leaving. */
    @Test
    public void sizePresetAndDirection() throws Exception {
        PicActivity pic = opened();
        assertEquals("100", text(pic, R.id.et_w));
        ((EditText) pic.findViewById(R.id.et_w)).setText("60");
        pic.findViewById(R.id.bt_h_add).performClick();
        assertEquals("151", text(pic, R.id.et_h));
        assertEquals("2.4(inch)", text(pic, R.id.tv_w_inch));
        assertEquals(480, preview(pic).getWidth());
        assertEquals(1208, preview(pic).getHeight());

        pic.findViewById(R.id.tv_more_size).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_more_size)).performItemClick(1);
        assertEquals("80", text(pic, R.id.et_w));
        assertEquals("100", text(pic, R.id.et_h));
        Bitmap shown = preview(pic);
        assertEquals(640, shown.getWidth());
        assertEquals(800, shown.getHeight());
        assertEquals(Color.BLACK, shown.getPixel(100, 400));   // the picture's left half
        assertEquals(Color.WHITE, shown.getPixel(540, 400));

        pic.findViewById(R.id.rb_90).performClick();   // turned clockwise: the black half on top
        assertEquals(Color.BLACK, preview(pic).getPixel(320, 200));
        assertEquals(Color.WHITE, preview(pic).getPixel(320, 600));

        pic.findViewById(R.id.ll_print_direction).performClick();
        Dialog direction = ShadowDialog.getLatestDialog();
        direction.findViewById(R.id.rb_180).performClick();
        direction.findViewById(R.id.bt_confirm).performClick();
        assertEquals(pic.getString(R.string.yibalin), text(pic, R.id.tv_print_direction));

        pic.findViewById(R.id.bt_back).performClick();
        assertEquals(80, sp.getInt("pdf_w", 0));
        assertEquals(100, sp.getInt("pdf_h", 0));
        assertEquals("2", sp.getString("Print_Direction_pic", ""));
    }

    /** Inch: a whole number typed shows in the preview (25 mm an inch) and is kept. */
    @Test
    public void inchSize() throws Exception {
        sp.edit().putString("units", "inch").commit();
        PicActivity pic = opened();
        assertEquals("inch", text(pic, R.id.tv_w_units));
        Editable w = ((EditText) pic.findViewById(R.id.et_w)).getText();
        w.clear();
        w.append("3");
        assertEquals(600, preview(pic).getWidth());
        pic.findViewById(R.id.bt_back).performClick();
        assertEquals(3f, sp.getFloat("pdf_w1", 0), 0);
        assertEquals(6f, sp.getFloat("pdf_h1", 0), 0);

        // The watchers' pattern is a blank literal, which no text matches, so each change takes the branch
        // that cuts it back to one decimal: the cut stays within the field after a point typed last, or a
        // preset's text.
        w.append(".");
        assertEquals("3.", w.toString());
        Editable h = ((EditText) pic.findViewById(R.id.et_h)).getText();
        h.clear();
        h.append("5");
        h.append(".");
        assertEquals("5.", h.toString());
        pic.findViewById(R.id.tv_more_size).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_more_size)).performItemClick(1);

        // The width emptied, then back: the screen closes and keeps the size saved before.
        ((EditText) pic.findViewById(R.id.et_w)).getText().clear();
        pic.findViewById(R.id.bt_back).performClick();
        assertTrue(pic.isFinishing());
        assertEquals(3f, sp.getFloat("pdf_w1", 0), 0);
    }

    /** Crop: the crop screen's answer becomes the picture; a tap on it: a picture from the album, or a photo. */
    @Test
    public void pictureIsCroppedOrReplaced() throws Exception {
        PicActivity pic = opened();
        pic.findViewById(R.id.tv_crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(pic).getNextStartedActivityForResult();
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_crop, 0);
        shadowOf(pic).receiveResult(crop.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1080, preview(pic).getWidth());   // the whole picture, no longer on the 100 x 150 mm label

        Application app = RuntimeEnvironment.getApplication();
        pic.findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_edit).performClick();
        ShadowActivity.IntentForResult album = shadowOf(pic).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(pic).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "photo.png"))));
        assertEquals(400, preview(pic).getWidth());

        // The photo's file name is a blank literal: the camera is asked to write into the folder, and
        // nothing can be read back from there, so the picture stays.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        pic.findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(pic).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(pic).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(400, preview(pic).getWidth());
    }

    /** Reads the ESC/POS raster the printer got after the given commands: GS v 0, 48 bytes (384 dots) a row. */
    private static byte[] raster(InputStream printer, byte[] before) throws Exception {
        PrinterLinksTest.await(() -> printer.available() > 0);
        DataInputStream in = new DataInputStream(printer);
        byte[] head = new byte[before.length + 8];
        in.readFully(head);
        byte[] all = Arrays.copyOf(head, head.length + 48 * rows(head, before.length));
        in.readFully(all, head.length, all.length - head.length);
        return all;
    }

    private static int rows(byte[] got, int at) {
        return (got[at + 6] & 0xFF) + (got[at + 7] & 0xFF) * 256;
    }

    /**
     * The commands, then the picture as one raster: its left half black, its right half white. The command
     * sets' names are blank literals here, so the command stored by default (none, "") takes each link's
     * ESC/POS branch, and a stored ESC, TSPL or CPCL takes none.
     */
    private static void assertPicture(byte[] before, byte[] got) {
        assertPicture(before, got, (byte) 0xFF, (byte) 0);
    }

    private static void assertPicture(byte[] before, byte[] got, byte left, byte right) {
        int at = before.length;
        assertArrayEquals(before, Arrays.copyOf(got, at));
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 48, 0}, Arrays.copyOfRange(got, at, at + 6));
        int middle = at + 8 + 48 * (rows(got, at) / 2);
        assertEquals(left, got[middle + 2]);
        assertEquals(right, got[middle + 45]);
    }

    /** Print dialog, Bluetooth: the device list, the paired printer tapped; then print the picture taken from the album. */
    @Test
    public void printsOverBluetooth() throws Exception {
        BluetoothDevice printer = PrinterLinksTest.pairedPrinter();
        PicActivity pic = opened();
        Bitmap made = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.WHITE);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 200; y++) made.setPixel(x, y, Color.BLACK);
        }
        File photo = new File(pic.getCacheDir(), "right.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            made.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pic.findViewById(R.id.iv_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_edit).performClick();
        shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        pic.findViewById(R.id.bt_print_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bluetooth_connect).performClick();
        ShadowActivity.IntentForResult list = shadowOf(pic).getNextStartedActivityForResult();
        ActivityController<DeviceListActivity> devices = Robolectric.buildActivity(DeviceListActivity.class, list.intent);
        shadowOf(devices.get()).setCallingActivity(pic.getComponentName());
        devices.setup();
        shadowOf((ListView) devices.get().findViewById(R.id.lv)).performItemClick(0);
        shadowOf(pic).receiveResult(list.intent, shadowOf(devices.get()).getResultCode(), shadowOf(devices.get()).getResultIntent());
        PrinterLinksTest.await(() -> "Printer".equals(MyApplication.getIntence().deviceName));

        // Printed half a turn round, the dark half is on the left, on the first print and the next.
        pic.findViewById(R.id.ll_print_direction).performClick();
        Dialog direction = ShadowDialog.getLatestDialog();
        direction.findViewById(R.id.rb_180).performClick();
        direction.findViewById(R.id.bt_confirm).performClick();
        InputStream atPrinter = shadowOf(PrinterLinksTest.socketOf(printer)).getOutputStreamSink();
        // The editor behind asked for the printer's status on connecting.
        for (byte[] before : new byte[][]{{0x1D, 0x49, 0x4A, 0x1B, 0x40}, {0x1B, 0x40}}) {
            pic.findViewById(R.id.bt_print_pic).performClick();
            Dialog print = ShadowDialog.getLatestDialog();
            assertEquals("Printer", ((TextView) print.findViewById(R.id.tv_connect_state)).getText().toString());
            print.findViewById(R.id.bt_confirm).performClick();
            assertPicture(before, raster(atPrinter, before));
        }
    }

    /** Print dialog, USB: the printer found by the callers' VID:PID table, allowed, then print. */
    @Test
    public void printsOverUsb() throws Exception {
        sp.edit().putString("connect_type", "usb").commit();
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice printer = PrinterLinksTest.usbPrinter(1155, 22336);
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, false);
        PicActivity pic = opened();
        pic.findViewById(R.id.bt_print_pic).performClick();
        Dialog print = ShadowDialog.getLatestDialog();
        print.findViewById(R.id.bt_usb).performClick();
        assertEquals(printer, PicActivity.dev);
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);

        print.findViewById(R.id.bt_confirm).performClick();
        UsbDeviceConnection connection = ReflectionHelpers.getField(PicActivity.usbCtrl, "mConnection");
        byte[] init = {0x1B, 0x40, 0x1B, 0x33, 0};
        assertPicture(init, raster(shadowOf(connection).getOutgoingDataStream(), init));
    }

    /** Print dialog, WiFi: the printer's address typed, connected, then print. */
    @Test
    public void printsOverWifi() throws Exception {
        try (WifiPrinter printer = PrinterLinksTest.wifiPrinterOn9100()) {
            new PrinterLinksTest().onWifi();
            PicActivity pic = opened();
            pic.findViewById(R.id.bt_print_pic).performClick();
            Dialog print = ShadowDialog.getLatestDialog();
            ((EditText) print.findViewById(R.id.et_ip)).setText(printer.getHost());
            print.findViewById(R.id.bt_wifi).performClick();
            PrinterLinksTest.await(() -> MyApplication.isWifiConnected);

            print.findViewById(R.id.bt_confirm).performClick();
            PrinterLinksTest.await(() -> printer.received().length > 10
                    && printer.received().length > 10 + 48 * rows(printer.received(), 2));
            assertPicture(new byte[]{0x1B, 0x40}, printer.received());
        }
    }
}
