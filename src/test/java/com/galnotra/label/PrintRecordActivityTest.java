/*
 * Checks the print-record screen after a real print. printAndOpenRecords sets the CPCL command and
 * connects a shadow Bluetooth printer whose output a daemon thread drains. It then saves and
 * prints a label named jam with helpers shared with ShowTemplateActivityTest, and opens the
 * records screen from Home. One test reads the record's cell and reopens it in the label editor;
 * the other renames and deletes it, checking the grid and the files under
 * FileUtilcll.FilePath_ZJ_Record.
 */
package com.galnotra.label;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.label.fragment.HomeFragment1;
import static com.galnotra.label.template.ShowTemplateActivityTest.cell;
import static com.galnotra.label.template.ShowTemplateActivityTest.longPress;
import static com.galnotra.label.template.ShowTemplateActivityTest.saveLabel;
import static com.galnotra.label.template.ShowTemplateActivityTest.start;

import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.view.DragScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PrintRecordActivityTest {

    /** A saved label printed over Bluetooth (CPCL) becomes a print record. */
    private static PrintRecordActivity printAndOpenRecords() throws Exception {
        HomeActivity home = start();
        // commit() writes synchronously, so the command is in place before the print below reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putString("print_command", "CPCL").commit();
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("Printer");
        // The sink yields what the app writes to its socket for this device and service UUID.
        InputStream atPrinter = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        // Reads and discards those bytes until end of stream, so the app's writes are taken off
        // the pipe as they arrive.
        Thread reads = new Thread(() -> {
            while (true) {
                try {
                    if (atPrinter.read() < 0) return;
                } catch (IOException e) {
                    // a pipe whose last writer thread ended reports itself broken until the next write
                }
            }
        });
        // A daemon, so the endless loop does not keep the test JVM alive.
        reads.setDaemon(true);
        reads.start();
        // The static service outlives each test; clearing it makes connectDevice start from no
        // link.
        BlueToothServiceUtil.mService = null;
        MyApplication app = MyApplication.getIntence();
        app.connectDevice(printer.getAddress());
        // The link is made off the main thread and reported through the main looper, so this idles
        // it every 10 ms until a device name appears or 5 seconds pass.
        for (long end = System.currentTimeMillis() + 5000; app.deviceName.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        EditLabelActivity editor = saveLabel(home, "jam");
        // The print button, then the confirm button of the dialog it opens; idling runs the posted
        // print work.
        editor.findViewById(R.id.printLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The print-record tile starts the records screen, whose intent builds
        // PrintRecordActivity.
        home.findViewById(R.id.rl_print_record).performClick();
        return Robolectric.buildActivity(PrintRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void printedLabelIsARecord() throws Exception {
        PrintRecordActivity records = printAndOpenRecords();
        // Cell 0 is the jam record: its name and a thumbnail bitmap must both be shown.
        View cell = cell(records, 0);
        assertEquals("jam", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv)).getDrawable()).getBitmap());

        GridView gv = records.findViewById(R.id.gv);
        // A long press whose menu the back key closes leaves the next tap working.
        gv.getOnItemLongClickListener().onItemLongClick(gv, cell, 0, 0);
        // Back on the long-press menu closes it without a choice.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        gv.performItemClick(cell, 0, 0);
        // The item click starts EditLabelActivity; building it loads the record into
        // HomeFragment1.labelLL.
        Robolectric.buildActivity(EditLabelActivity.class, shadowOf(records).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The record holds one text item carrying the label's text 12345678.
        assertEquals(1, HomeFragment1.labelLL.getChildCount());
        assertEquals("12345678", ((DragScaleView) HomeFragment1.labelLL.getChildAt(0)).getText());
    }

    @Test
    public void renameThenDeleteARecord() throws Exception {
        PrintRecordActivity records = printAndOpenRecords();
        GridView gv = records.findViewById(R.id.gv);
        // Another record, "box", printed from a copy: renaming "jam" to its name leaves both as they were.
        String dir = FileUtilcll.FilePath_ZJ_Record;
        // box's files are a copy of jam's template plus a 3-byte save image, so any overwrite of
        // box-save.png shows as changed bytes.
        Files.copy(Paths.get(dir + "jam-Template.txt"), Paths.get(dir + "box-Template.txt"));
        Files.write(Paths.get(dir + "box-save.png"), new byte[]{1, 2, 3});
        longPress(gv, cell(records, 0), R.id.rl_edit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("box");
        // Renaming onto the existing name box changes nothing: jam keeps its name and image file,
        // and box's bytes stay as written.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals("jam", ((TextView) cell(records, 0).findViewById(R.id.tv_name)).getText().toString());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(Paths.get(dir + "box-save.png")));
        assertTrue(new File(dir + "jam-save.png").exists());

        longPress(gv, cell(records, 0), R.id.rl_edit);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_text)).setText("jar");
        // A free name renames the record in the grid and its save image on disk.
        rename.findViewById(R.id.bt_confirm).performClick();
        assertEquals("jar", ((TextView) cell(records, 0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(new File(FileUtilcll.FilePath_ZJ_Record + "jar-save.png").exists());

        longPress(gv, cell(records, 0), R.id.rl_delete);
        // rl_ok confirms the delete; the screen then shows tv_no, and jar's template file is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_no).getVisibility());
        assertFalse(new File(FileUtilcll.FilePath_ZJ_Record + "jar-Template.txt").exists());
    }
}
