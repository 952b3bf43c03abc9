/*
 * Drives the settings screen from the screens that open it, and checks what each choice leaves
 * behind: what SharedPreferences "setting" holds, what the next new-label screen shows, and what
 * bytes reach a shadow Bluetooth printer. Static helpers carry the flows. next builds whichever
 * activity a screen last started, and choose answers a row's dialog. newLabel walks from home to
 * an editor holding one text, and connectPrinter sets up the printer link. Robolectric runs posted
 * work only when the main looper is idled, so the helpers idle after steps that post, and
 * idleUntil polls for work done on other threads.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnotra.label.uitls.BlueToothServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Opens a row's dialog, checks the given choice and confirms it. */
    static void choose(Activity screen, int row, int choice) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.bt_confirm).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // built only once, and calls must follow the order in which the screens were started;
        // setup() carries the new activity through create, start and resume.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for at most 5000 ms of wall time, idling the main looper between checks so that
        // work posted from other threads runs; on timeout it returns quietly and the caller's next
        // assertion reports the failure.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to do their work and post it before the next
            // idle.
            Thread.sleep(10);
        }
    }

    /** A Bluetooth printer "Printer", connected by the app as it reconnects the last one; its socket. */
    static BluetoothSocket connectPrinter() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("Printer");
        // mService is a static field that outlives a single test; clearing it starts the
        // connection from no earlier link.
        BlueToothServiceUtil.mService = null;
        MyApplication app = MyApplication.getIntence();
        app.connectDevice(printer.getAddress());
        // The wait ends when app.deviceName is non-empty; the shadow device was given the name
        // "Printer" so that there is a name to fill it.
        idleUntil(() -> !app.deviceName.isEmpty());
        // The returned socket is for the same device and service UUID, and the caller reads what
        // the app writes to the printer through this socket's shadow output sink.
        return printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Home → new label "box" → the label editor, with one text on the label. */
    static EditLabelActivity newLabel(HomeActivity home) {
        home.findViewById(R.id.rl_add_label).performClick();
        AddLableActivity add = next(home, AddLableActivity.class);
        ((EditText) add.findViewById(R.id.et_label_name)).setText("box");
        add.findViewById(R.id.bt_new_build).performClick();
        EditLabelActivity editor = next(add, EditLabelActivity.class);
        // The first idle runs what the editor posted while starting, before the text component is
        // pressed; the second runs what adding the text posted.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.rl_wenben).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Home → new label → settings: each choice is stored under the key and in the form its readers use. */
    @Test
    public void eachSettingIsStoredForItsReaders() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_add_label).performClick();
        AddLableActivity add = next(home, AddLableActivity.class);
        add.findViewById(R.id.bt_setting).performClick();
        SettingActivity setting = next(add, SettingActivity.class);

        // Each control pressed here is paired with a stored value checked further down, for
        // example rb_fast with speed "1", and the second paper choice with pager_type "1".
        setting.findViewById(R.id.rb_fast).performClick();
        setting.findViewById(R.id.rb_shuiyin).performClick();
        choose(setting, R.id.rl_paper_type, R.id.rb_two);
        choose(setting, R.id.rl_danwei, R.id.rb_two);
        choose(setting, R.id.rl_connect_type, R.id.rb_wifi);
        choose(setting, R.id.rl_Print_command, R.id.rb_bluetooth);
        // Choosing rb_bluetooth as the print command stores "ESC" and shows the ticket-size row,
        // which must be visible before rl_ticket_w can be chosen.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_ticket_size).getVisibility());
        choose(setting, R.id.rl_ticket_w, R.id.rb_two);
        choose(setting, R.id.rl_print_speed, R.id.rb_5);
        choose(setting, R.id.rl_print_density, R.id.rb_12);
        assertEquals("1.0", text(setting, R.id.tv_version));
        assertEquals(setting.getString(R.string.lianx_paper), text(setting, R.id.tv_pager_type));

        // Values are read back from the file named "setting": units are stored as a word
        // ("inches"), ticket width and density as ints, and the rest as strings.
        SharedPreferences sp = setting.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("speed", ""));
        assertEquals("1", sp.getString("printmode", ""));
        assertEquals("1", sp.getString("pager_type", ""));
        assertEquals("inches", sp.getString("units", ""));
        assertEquals("wifi", sp.getString("connect_type", ""));
        assertEquals("ESC", sp.getString("print_command", ""));
        assertEquals(80, sp.getInt("ticket_w", 0));
        assertEquals("5", sp.getString("print_speed", ""));
        assertEquals(12, sp.getInt("print_density", 0));

        // The next new label is an 80 mm ticket, sized in inches
        home.findViewById(R.id.rl_add_label).performClick();
        // A second AddLableActivity is built from home's newest intent, because next already took
        // the earlier intent off the queue.
        AddLableActivity again = next(home, AddLableActivity.class);
        assertEquals("inch", text(again, R.id.tv_danwei));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_80)).isChecked());

        // The wifi row is checked last, on the first settings screen, which is still alive, and it
        // must start the blelink demo MainActivity.
        setting.findViewById(R.id.rl_wifi).performClick();
        assertEquals(com.galnotra.label.blelink.demo.MainActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    /** Label editor → preview → settings shows the margins, which are kept as changed. */
    @Test
    public void marginsFromThePreviewAreStored() {
        // newLabel returns an editor with one text element, so the print button has a label to
        // preview.
        EditLabelActivity editor = newLabel(Robolectric.buildActivity(HomeActivity.class).setup().get());
        editor.findViewById(R.id.rl_print).performClick();
        PreviewActivity preview = next(editor, PreviewActivity.class);
        preview.findViewById(R.id.bt_setting).performClick();
        // The intent is kept so that two SettingActivity instances can be built from it: one to
        // change the margins and one to read back what was kept.
        Intent intent = shadowOf(preview).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The assertions below expect two presses of bt_add to give a left/right margin of 2 and
        // one press of bt_reduce1 to give a top/bottom margin of -1, one unit per press from zero.
        setting.findViewById(R.id.bt_add).performClick();
        setting.findViewById(R.id.bt_add).performClick();
        setting.findViewById(R.id.bt_reduce1).performClick();

        // A fresh screen built from the same intent shows only what was stored, not the first
        // screen's values in memory.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_left_right_space).getVisibility());
        assertEquals("2", text(again, R.id.tv_left_right_space));
        assertEquals("-1", text(again, R.id.tv_top_bottom_space));
    }

    /** Density and paper type chosen in the settings are in the TSPL job of the next label printed over Bluetooth. */
    @Test
    public void nextPrintUsesTheSettings() throws Exception {
        // The sink yields the bytes written into the socket; a reader thread drains it into
        // received, so the app's writes are consumed while the test waits.
        InputStream atPrinter = shadowOf(connectPrinter()).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            while (true) {
                try {
                    for (int b; (b = atPrinter.read()) >= 0; ) received.write(b);
                    return;
                } catch (IOException ignored) {
                    // a pipe whose last writer thread ended reports itself broken until the next write
                }
            }
        });
        // The thread is a daemon so that a reader still blocked on the pipe does not keep the JVM
        // alive after the test.
        reader.setDaemon(true);
        reader.start();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_add_label).performClick();
        AddLableActivity add = next(home, AddLableActivity.class);
        add.findViewById(R.id.bt_setting).performClick();
        SettingActivity setting = next(add, SettingActivity.class);
        choose(setting, R.id.rl_print_density, R.id.rb_12);
        choose(setting, R.id.rl_paper_type, R.id.rb_two);
        // Both back buttons lead back to home, so newLabel starts from the same home screen under
        // which the settings were changed.
        setting.findViewById(R.id.bt_back).performClick();
        add.findViewById(R.id.bt_back).performClick();

        EditLabelActivity editor = newLabel(home);
        // printLL and then the dialog's confirm start the Bluetooth print of the new label.
        editor.findViewById(R.id.printLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // The wait ends at "PRINT 1,", the TSPL print command, by which point the header lines
        // checked below have been sent.
        idleUntil(() -> received.toString().contains("PRINT 1,"));
        String job = received.toString();
        assertTrue(job, job.contains("DENSITY 12\r\n"));
        // In TSPL, GAP 0 mm,0 mm sets no gap between labels; this line must follow from the paper
        // type chosen above, as DENSITY 12 follows from the density choice.
        assertTrue(job, job.contains("GAP 0 mm,0 mm\r\n"));
    }
}
