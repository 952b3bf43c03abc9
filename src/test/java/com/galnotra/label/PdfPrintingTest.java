/*
 * Drives the PDF printing flow under Robolectric with native graphics, as a user would reach it
 * from the home screen. Each test makes real PDFs with PDFBox, finds them in the file list and
 * opens the preview screen. It then checks the rendered pages, the label size and direction kept
 * in the "setting" preferences, and the bytes that reach a printer over Bluetooth, USB and WiFi.
 * Page k of a made PDF is black on one third only, so finding the dark third of a screen bitmap or
 * a printer raster tells which page was shown or sent. The printer links sit in static fields,
 * which the @After step resets.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.uitls.BlueToothServiceUtil;

import androidx.core.content.FileProvider;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.WifiPrinter;

/** PDF printing, as the user runs it: Home, PDF printing, the list, the preview, the printers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfPrintingTest {
    /**
     * The application gives the system services, the "setting" preferences, the package name and
     * the uid used by every test below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks the condition first, so a condition that already holds returns at once. Otherwise it
     * idles the main looper and sleeps 10 ms between checks, and fails with "timed out" after 20
     * seconds.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric's main looper runs posted work only when idled, so without this the
            // handlers posted by the app's background threads would never update the views being
            // polled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A PDF of pages of 300 x 100 points; page k (from 1) is black on its k-th third only. */
    static File makePdf(File file, int pages) throws Exception {
        // Creates Download or Documents under the storage root; its result is ignored because the
        // folder may already exist, as it does when more.pdf is added to Download.
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (int k = 0; k < pages; k++) {
                // Sizes are in PDF points: a 3:1 page split into three squares of 100 points.
                PDPage page = new PDPage(new PDRectangle(300, 100));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // k % 3 places the black square at x 0, 100 or 200 for pages 1, 2 and 3; a
                    // fourth page would wrap back to the first third. The square spans the full
                    // height, so its vertical position never matters.
                    content.addRect(100 * (k % 3), 0, 100, 100);
                    content.fill();
                }
            }
            document.save(file);
        }
        return file;
    }

    /** The third (0, 1, 2) of a row of an image that is dark at mid height. */
    static int darkThird(Bitmap page) {
        // Samples only the middle row; dark stays -1 when no third is dark.
        int y = page.getHeight() / 2, dark = -1;
        for (int third = 0; third < 3; third++) {
            // Takes the centre of each third, x = width * (2t + 1) / 6; for a 480-pixel-wide
            // bitmap that is 80, 240 and 400.
            int pixel = page.getPixel(page.getWidth() * (2 * third + 1) / 6, y);
            // A red channel under 64 counts as dark, which holds for black on white and for grey
            // renderings alike.
            if (Color.red(pixel) < 64) {
                // A second dark sample fails the test, so the result is the single dark third, or
                // -1 when there is none.
                assertEquals("one dark third", -1, dark);
                dark = third;
            }
        }
        return dark;
    }

    @Before
    public void storageWithTwoPdfs() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        File storage = Environment.getExternalStorageDirectory();
        // labels.pdf has three pages (dark thirds 0, 1, 2) and notes.pdf has one; the searches
        // below for "label" and "labels" match the first file only.
        makePdf(new File(storage, "Download/labels.pdf"), 3);
        makePdf(new File(storage, "Documents/notes.pdf"), 1);
    }

    /** The printer links live as long as the process: none is left to the next test. */
    @After
    public void noLinkLeft() {
        // Both are static, so a link made in a Bluetooth or WiFi test would otherwise leave the
        // next test's print dialog already connected.
        BlueToothServiceUtil.mService = null;
        MyApplication.isWifiConnected = false;
    }

    /** Home, PDF printing: the app asks for all files access, the user turns it on, the list loads. */
    private PdfActivity1 pdfList() throws Exception {
        // All files access starts as errored, so the click on the PDF row asks for it instead of
        // opening the list at once.
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_print_pdf).performClick();
        // The request the click started; its intent is the key under which the result is handed
        // back below.
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        // The user turning the access on is modelled by changing the op mode before the result
        // comes back.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result code is RESULT_CANCELED, yet the next started activity is the list, so home
        // goes on by the permission now granted, not by the code.
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // Building the list from the intent home started keeps whatever extras it sent.
        PdfActivity1 list = Robolectric.buildActivity(PdfActivity1.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        ListView files = list.findViewById(R.id.listview);
        // The files load in the background; waiting until every adapter item has a row view
        // matters because shownName reads child views.
        await(() -> files.getAdapter() != null && files.getChildCount() == files.getAdapter().getCount());
        return list;
    }

    private static String shownName(ListView files, int position) {
        // A child index equals the adapter position only while the list sits scrolled to the top,
        // as it does with two or three rows.
        return ((TextView) files.getChildAt(position).findViewById(R.id.item_file_name)).getText().toString();
    }

    @Test
    public void madePdfsAreListedFoundByNameAndRefreshed() throws Exception {
        PdfActivity1 list = pdfList();
        ListView files = list.findViewById(R.id.listview);
        // labels.pdf and notes.pdf.
        assertEquals(2, files.getAdapter().getCount());

        list.findViewById(R.id.tv_search_pdf).performClick();
        // getLatestDialog is the search dialog the click just opened.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_text)).setText("label");
        search.findViewById(R.id.bt_confirm).performClick();
        // "label" matches labels.pdf only; the wait covers both the adapter count and the redrawn
        // rows.
        await(() -> files.getAdapter().getCount() == 1 && files.getChildCount() == 1);
        assertEquals("labels.pdf", shownName(files, 0));

        // The second tab shows the whole list again; refresh finds a PDF saved since.
        list.findViewById(R.id.rb_word).performClick();
        // No wait here: the test expects the tab switch to restore the full list at once.
        assertEquals(2, files.getAdapter().getCount());
        // Made after the list has loaded, so only a new scan can find it.
        makePdf(new File(Environment.getExternalStorageDirectory(), "Download/more.pdf"), 1);
        list.findViewById(R.id.tv_refresh).performClick();
        // labels.pdf, notes.pdf and the new more.pdf.
        await(() -> files.getAdapter().getCount() == 3);
    }

    /** The list searched for the name, its item tapped: the preview screen with all pages rendered. */
    private PreviewFileActivity5 openLabels() throws Exception {
        // Searches by name so that row 0 is labels.pdf whatever order the folders are scanned in.
        PdfActivity1 list = pdfList();
        list.findViewById(R.id.tv_search_pdf).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_text)).setText("labels");
        search.findViewById(R.id.bt_confirm).performClick();
        ListView files = list.findViewById(R.id.listview);
        // One row left is the filtered labels.pdf.
        await(() -> files.getChildCount() == 1);
        shadowOf(files).performItemClick(0);
        PreviewFileActivity5 preview = Robolectric.buildActivity(PreviewFileActivity5.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Pages are rendered to image files listed in paths; the test takes three paths and a
        // non-empty third file as the sign that rendering is done.
        await(() -> preview.paths.size() == 3 && new File(preview.paths.get(2)).length() > 0);
        return preview;
    }

    private static Bitmap shown(PreviewFileActivity5 preview) {
        // The preview's ImageView must hold a BitmapDrawable for the cast to succeed.
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_pdf)).getDrawable()).getBitmap();
    }

    @Test
    public void openedPdfIsBrowsedPageByPage() throws Exception {
        PreviewFileActivity5 preview = openLabels();
        TextView page = preview.findViewById(R.id.tv_current_page);
        assertEquals("1/3", page.getText().toString());
        // Page 1 of labels.pdf is dark in its first third.
        assertEquals(0, darkThird(shown(preview)));
        preview.findViewById(R.id.bt_next).performClick();
        preview.findViewById(R.id.bt_next).performClick();
        // Two steps forward from page 1 land on the last page.
        assertEquals("3/3", page.getText().toString());
        assertEquals(2, darkThird(shown(preview)));
        preview.findViewById(R.id.bt_pre).performClick();
        assertEquals("2/3", page.getText().toString());
        // One step back from page 3: page 2, dark in its middle third.
        assertEquals(1, darkThird(shown(preview)));
        // The screen's own copy button, before any print dialog has been opened.
        preview.findViewById(R.id.bt_add).performClick();
    }

    /** Clears the field and types the text key by key. */
    static void type(EditText field, String text) {
        // Appending one character at a time fires the text watchers once per keystroke, as a
        // keyboard would: "2.5" passes through "2", "2." and "2.5", which a single setText would
        // skip.
        field.setText("");
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    private static boolean dark(Bitmap image, int x, int y) {
        // Same darkness threshold as darkThird.
        return Color.red(image.getPixel(x, y)) < 64;
    }

    @Test
    public void labelSizeIsTypedOrPickedAndThePageTurnedAndKept() throws Exception {
        PreviewFileActivity5 preview = openLabels();
        EditText width = preview.findViewById(R.id.et_w);
        EditText height = preview.findViewById(R.id.et_h);
        width.setText("60");
        height.setText("30");
        Bitmap label = shown(preview);
        // The preview draws 8 pixels per millimetre: 60 mm gives 480 and 30 mm gives 240.
        assertEquals(480, label.getWidth());
        assertEquals(240, label.getHeight());
        // The page is fitted into the label without losing its layout: the first third is still
        // the dark one.
        assertEquals(0, darkThird(label));
        // 60 mm over 25 mm an inch is 2.4.
        assertEquals("2.4(inch)", ((TextView) preview.findViewById(R.id.tv_w_inch)).getText().toString());

        preview.findViewById(R.id.tv_more_size).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_more_size);
        // Preset 3 is the 100 x 150 mm label, as the next two checks show.
        shadowOf(sizes).performItemClick(3);
        assertEquals("100", width.getText().toString());
        assertEquals("150", height.getText().toString());

        preview.findViewById(R.id.tv_print_direction).performClick();
        Dialog turn = ShadowDialog.getLatestDialog();
        turn.findViewById(R.id.rb_90).performClick();
        turn.findViewById(R.id.bt_confirm).performClick();
        assertTrue(((RadioButton) preview.findViewById(R.id.rb_90)).isChecked());
        assertEquals(preview.getString(R.string.jiushi), ((TextView) preview.findViewById(R.id.tv_print_direction)).getText().toString());
        Bitmap turned = shown(preview);
        // A quarter turn makes the 3:1 page taller than wide.
        assertTrue(turned.getHeight() > turned.getWidth());
        // Turned clockwise, the dark left third moves to the top: the middle of the top sixth is
        // dark and the bottom sixth is light.
        assertTrue(dark(turned, turned.getWidth() / 2, turned.getHeight() / 6));
        assertTrue(!dark(turned, turned.getWidth() / 2, turned.getHeight() * 5 / 6));

        // Leaving the screen is what writes the size and direction read back below.
        preview.findViewById(R.id.bt_back).performClick();
        SharedPreferences setting = app.getSharedPreferences("setting", 0);
        assertEquals(100, setting.getInt("pdf_w", 0));
        assertEquals(150, setting.getInt("pdf_h", 0));
        // The direction is kept as a string, "1" for the quarter turn.
        assertEquals("1", setting.getString("Print_Direction", ""));
    }

    @Test
    public void inchSizesTakeOneDecimalUpToTen() throws Exception {
        // Stored before opening, so the screen starts in inches.
        app.getSharedPreferences("setting", 0).edit().putString("units", "inches").commit();
        PreviewFileActivity5 preview = openLabels();
        EditText width = preview.findViewById(R.id.et_w);
        // In inches the field shows one decimal.
        assertEquals("4.0", width.getText().toString());
        // A lone point, a text with no digits, reaches the watchers before the real value replaces
        // it; nothing is checked for it but that the typing goes on.
        type(width, ".");
        type(width, "2.5");
        // 2.5 inches at 25 mm an inch is 62.5 mm, cut to 62, which gives 496 pixels at 8 a
        // millimetre.
        assertEquals(62 * 8, shown(preview).getWidth());
        type(width, "12");
        // 12 inches is over the limit, and the test expects the field to show 10.0.
        assertEquals("10.0", width.getText().toString());

        preview.findViewById(R.id.tv_more_size).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_more_size)).performItemClick(1);
        // Preset 1 is 80 mm wide: 80 / 25 = 3.2 inches, and 640 pixels.
        assertEquals("3.2", width.getText().toString());
        assertEquals(80 * 8, shown(preview).getWidth());
        preview.findViewById(R.id.bt_back).performClick();
        // Inch sizes are kept as floats under their own keys, apart from the millimetre ints under
        // pdf_w and pdf_h.
        assertEquals(3.2f, app.getSharedPreferences("setting", 0).getFloat("pdf_w1", 0), 0.001);
    }

    /** The images in printer bytes, in order: ESC/POS GS v 0 rasters (1 a black dot) and TSPL BITMAPs (0 a black dot). */
    static List<boolean[][]> images(byte[] bytes) {
        List<boolean[][]> found = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char from 0 to 255, so string offsets equal byte
        // offsets and the regex can search binary data.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        // The first alternative is GS v 0, a mode byte, then two 2-byte fields: width in bytes,
        // then height in rows. The second is TSPL "BITMAP x,y,widthBytes,height,mode," with groups
        // 3 and 4. [\s\S] matches any char, newlines included.
        Matcher block = Pattern.compile("\u001dv0[\\s\\S]([\\s\\S]{2})([\\s\\S]{2})|BITMAP \\d+,\\d+,(\\d+),(\\d+),\\d+,").matcher(text);
        for (int from = 0; from < text.length() && block.find(from); ) {
            // Group 1 is set only when the ESC/POS alternative matched.
            boolean esc = block.group(1) != null;
            // The ESC/POS fields are little-endian: bytes 48, 0 give 48 bytes, that is 384 dots, a
            // row.
            int widthBytes = esc ? block.group(1).charAt(0) + 256 * block.group(1).charAt(1) : Integer.parseInt(block.group(3));
            int height = esc ? block.group(2).charAt(0) + 256 * block.group(2).charAt(1) : Integer.parseInt(block.group(4));
            int data = block.end();
            // A raster still arriving ends the scan, so it is left out and the caller's await
            // keeps polling.
            if (data + widthBytes * height > bytes.length) break;
            boolean[][] image = new boolean[height][widthBytes * 8];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < widthBytes * 8; x++) {
                    // Dots run from the most significant bit, 7 - x % 8. ESC/POS marks black with
                    // a 1 and TSPL with a 0, and "== esc" turns both into true for black.
                    image[y][x] = ((bytes[data + y * widthBytes + x / 8] >> (7 - x % 8) & 1) == 1) == esc;
                }
            }
            found.add(image);
            // Resuming past the image data keeps bytes inside a raster from being matched as a new
            // header.
            from = data + widthBytes * height;
        }
        return found;
    }

    /** The dark third of each image in the printer bytes, e.g. [1, 2] for pages 2 and 3 of labels.pdf. */
    static List<Integer> darkThirds(byte[] bytes) {
        List<Integer> thirds = new ArrayList<>();
        for (boolean[][] image : images(bytes)) {
            // The middle row, as darkThird samples on the screen.
            boolean[] row = image[image.length / 2];
            int dark = -1;
            for (int third = 0; third < 3; third++) {
                // A second dark third turns the result into 9, so an image with more than one dark
                // third can never pass as a page; -1 means none.
                if (row[row.length * (2 * third + 1) / 6]) dark = dark == -1 ? third : 9;
            }
            thirds.add(dark);
        }
        return thirds;
    }

    static int count(byte[] bytes, String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so the count is exact even at the
        // end: "ab" in "abxab" gives "", "x", "" and so 2.
        return new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(text), -1).length - 1;
    }

    /** Keeps, on a thread of its own, all that arrives at the printer's end of a link. */
    static ByteArrayOutputStream received(InputStream printerEnd) {
        // ByteArrayOutputStream's methods lock on the stream itself, which take relies on to clear
        // it between prints.
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            // Reads up to 64 KiB at a time, for as long as data keeps coming.
            byte[] buffer = new byte[65536];
            while (true) {
                try {
                    int n = printerEnd.read(buffer);
                    // End of stream is the only way out of the loop.
                    if (n < 0) return;
                    received.write(buffer, 0, n);
                } catch (IOException writerGoneOrLinkClosed) {
                    // the print thread that wrote last has ended (the next print writes again)
                    LockSupport.parkNanos(10_000_000);
                }
            }
        });
        // As a daemon the reader cannot keep the JVM alive after the tests finish.
        reader.setDaemon(true);
        reader.start();
        return received;
    }

    static byte[] take(ByteArrayOutputStream received) {
        // Holding the stream's own lock means no write can land between the copy and the reset and
        // be lost; each print is checked on its own bytes.
        synchronized (received) {
            byte[] all = received.toByteArray();
            received.reset();
            return all;
        }
    }

    private void setting(String key, String value) {
        // commit writes synchronously, so the value is there before the next click reads it.
        app.getSharedPreferences("setting", 0).edit().putString(key, value).commit();
    }

    /** Pages from..to typed as the range, the print dialog confirmed. */
    private static void printRange(PreviewFileActivity5 preview, int from, int to) {
        // Typed key by key, so the range fields' watchers see it as from a user.
        type(preview.findViewById(R.id.et_start), String.valueOf(from));
        type(preview.findViewById(R.id.et_end), String.valueOf(to));
        preview.findViewById(R.id.bt_print_file).performClick();
        // The dialog just opened is confirmed on whatever link is already made.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
    }

    @Test
    public void pageRangeAndWholePdfPrintOverBluetooth() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName("Printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // A single paired device makes it row 0 of the device list.
        shadowOf(adapter).setEnabled(true);
        // Listens from the start on the printer's side of the RFCOMM socket the device gives for
        // this service UUID.
        ByteArrayOutputStream printer = received(shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink());
        // Read by the app at print time, so it can change between prints in the same test.
        setting("print_command", "ESC");
        PreviewFileActivity5 preview = openLabels();

        // Not connected yet: the print dialog's Bluetooth row leads to the device list.
        preview.findViewById(R.id.bt_print_file).performClick();
        // With no link yet, this row starts the device list for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_bluetooth_connect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
        // Setting the caller lets the list set its result; receiveResult then hands it back to the
        // preview, since Robolectric does not pass results between activities it built.
        shadowOf(list).setCallingActivity(preview.getComponentName());
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        shadowOf(preview).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The connection is made off the main thread; the device name appears once it is up.
        await(() -> "Printer".equals(MyApplication.getIntence().deviceName));

        printRange(preview, 2, 3);
        // The test counts this byte sequence once for each page sent.
        await(() -> count(printer.toByteArray(), "\u001bJ0\u001dVB") == 2);
        byte[] esc = take(printer);
        // Pages 2 and 3 are dark in thirds 1 and 2.
        assertEquals(Arrays.asList(1, 2), darkThirds(esc));
        boolean[][] page = images(esc).get(0);
        assertEquals(100.0 / 58, (double) page.length / page[0].length, 0.02);   // the 58 x 100 mm ticket keeps its shape

        setting("print_command", "TSPL");
        printRange(preview, 2, 3);
        // In TSPL each page ends with one "PRINT 1,1" line.
        await(() -> count(printer.toByteArray(), "PRINT 1,1\n") == 2);
        byte[] tspl = take(printer);
        assertEquals(Arrays.asList(1, 2), darkThirds(tspl));
        // One SIZE line per page, in the 100 x 150 mm size the preview starts with.
        assertEquals(2, count(tspl, "SIZE 100 mm,150 mm"));

        // The print button sends every page, as the PDF view shows it, in ESC.
        preview.findViewById(R.id.bt_print).performClick();
        // All three pages of labels.pdf, not the typed range.
        await(() -> darkThirds(printer.toByteArray()).size() == 3);
        assertEquals(Arrays.asList(0, 1, 2), darkThirds(take(printer)));
    }

    @Test
    public void pageRangePrintsOverUsbAsEscAndCpcl() throws Exception {
        // An interface of the printer class; the endpoint address 0x01 has its direction bit
        // clear, so it is a bulk OUT endpoint.
        UsbInterface port = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        port.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new UsbInterface[]{port});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "maker", "printer",
                "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = app.getSystemService(UsbManager.class);
        // Added first without permission, so the USB button has to ask for it.
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        setting("connect_type", "usb");
        setting("print_command", "ESC");
        PreviewFileActivity5 preview = openLabels();

        // The print dialog's USB button finds the printer and asks for it; the user allows it.
        preview.findViewById(R.id.bt_print_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_usb).performClick();
        // Permission is granted in the shadow, then the app's own permission action is broadcast
        // with the grant, as the system would do after the user allows.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent("com.galnotra.label.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // The broadcast is delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        printRange(preview, 2, 3);
        // The connection is a private field of the static usbCtrl and is read only after
        // printRange, once printing has used it.
        UsbDeviceConnection connection = ReflectionHelpers.getField(PreviewFileActivity5.usbCtrl, "mConnection");
        // Every bulk transfer the app writes shows up on this stream.
        ByteArrayOutputStream printer = received(shadowOf(connection).getOutgoingDataStream());
        await(() -> darkThirds(printer.toByteArray()).size() == 2);
        assertEquals(Arrays.asList(1, 2), darkThirds(take(printer)));

        // CPCL goes to the label printer as TSPL, as the code has it.
        setting("print_command", "CPCL");
        // With the print command now CPCL, the same two pages are expected again, as TSPL labels.
        printRange(preview, 2, 3);
        await(() -> count(printer.toByteArray(), "PRINT 1,1\n") == 2);
        byte[] labels = take(printer);
        assertEquals(Arrays.asList(1, 2), darkThirds(labels));
        assertEquals(2, count(labels, "SIZE 100 mm,150 mm"));
    }

    /** The printer stand-in on port 9100, which the app fixes: on 127.0.0.1, or another loopback address when that port is taken. */
    private static WifiPrinter wifiPrinterOn9100() throws IOException {
        for (int i = 1; ; i++) {
            try {
                return new WifiPrinter("127.0.0." + i, 9100);
            } catch (BindException e) {
                if (i == 20) throw e;
            }
        }
    }

    @Test
    public void pageRangePrintsOverWifiAsEscAndTspl() throws Exception {
        setting("connect_type", "wifi");
        setting("print_command", "ESC");
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // Gives the phone a WiFi connection with its own address.
        WifiInfo network = ShadowWifiInfo.newInstance();
        shadowOf(network).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(network);
        // Closing the printer at the end frees port 9100 for the next test.
        try (WifiPrinter printer = wifiPrinterOn9100()) {
            PreviewFileActivity5 preview = openLabels();
            preview.findViewById(R.id.bt_print_file).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The address the printer is listening on.
            type(dialog.findViewById(R.id.et_ip), printer.getHost());
            dialog.findViewById(R.id.bt_wifi).performClick();
            await(() -> MyApplication.isWifiConnected);

            // Only the start is typed; the two images awaited show the range running to page 3.
            type(preview.findViewById(R.id.et_start), "2");
            // The same dialog stays open and is confirmed again, without being reopened.
            dialog.findViewById(R.id.bt_confirm).performClick();
            await(() -> darkThirds(printer.received()).size() == 2);
            assertEquals(Arrays.asList(1, 2), darkThirds(printer.received()));

            setting("print_command", "TSPL");
            // received() keeps everything since the start, so the ESC length marks where the TSPL
            // bytes begin.
            int escBytes = printer.received().length;
            dialog.findViewById(R.id.bt_confirm).performClick();
            await(() -> count(printer.received(), "PRINT 1,1\n") == 2);
            // Only the TSPL part is decoded, so the ESC images are not counted twice.
            byte[] labels = Arrays.copyOfRange(printer.received(), escBytes, printer.received().length);
            assertEquals(Arrays.asList(1, 2), darkThirds(labels));
            assertEquals(2, count(labels, "SIZE 100 mm,150 mm"));
        }
    }

    private Intent view(File pdf) {
        // A content URI from the app's FileProvider authority with the PDF type, as another app
        // would hand a file in; the file must lie under a folder the provider serves, hence the
        // files dir.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(
                FileProvider.getUriForFile(app, "com.galnotra.label.provider", pdf), "application/pdf");
    }

    @Test
    public void pdfHandedInByAnotherAppIsShownAndReplacedByTheNextOne() throws Exception {
        // Started straight from the view intent, without the home screen or the list.
        ActivityController<PreviewFileActivity5> controller = Robolectric.buildActivity(PreviewFileActivity5.class,
                view(makePdf(new File(app.getFilesDir(), "two.pdf"), 2))).setup();
        PreviewFileActivity5 preview = controller.get();
        TextView page = preview.findViewById(R.id.tv_current_page);
        // Two pages rendered: the paths and the second file written.
        await(() -> preview.paths.size() == 2 && new File(preview.paths.get(1)).length() > 0);
        assertEquals("1/2", page.getText().toString());
        assertEquals(0, darkThird(shown(preview)));

        // newIntent delivers the next PDF to the same running activity, so the same preview object
        // has to take the new file.
        controller.newIntent(view(makePdf(new File(app.getFilesDir(), "three.pdf"), 3)));
        await(() -> preview.paths.size() == 3 && new File(preview.paths.get(2)).length() > 0);
        // The page counter starts again at page 1 of the new file.
        assertEquals("1/3", page.getText().toString());
    }
}
