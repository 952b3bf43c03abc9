/*
 * With a Bluetooth printer connected through SettingActivityTest.connectPrinter, opens the printer
 * info screen from Home. It checks the name and address fields, then the battery field, first from
 * a broadcast and then from a reply the printer sends on its socket.
 */
package com.galnotra.label;

import static com.galnotra.label.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrinterInfoActivityTest {

    /** With a Bluetooth printer connected, Home → printer state shows its name, address and the battery it reports. */
    @Test
    public void showsNameAddressAndBattery() throws Exception {
        BluetoothSocket printer = SettingActivityTest.connectPrinter();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_device_state).performClick();
        PrinterInfoActivity info = Robolectric.buildActivity(PrinterInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Printer", text(info, R.id.tv_deviceName));
        assertEquals("00:11:22:AA:BB:CC", text(info, R.id.tv_deviceMac));

        // A battery reply with nothing after its separator shows nothing.
        info.sendBroadcast(new Intent("getDianLiang").putExtra("dianliang", "80;"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(info, R.id.tv_dianliang));

        // The feeder supplies what the app reads from the socket; idleUntil waits until the field
        // fills, and the part after ";" is shown with " %", so "80;95" gives "95 %".
        OutputStream reply = shadowOf(printer).getInputStreamFeeder();
        reply.write("80;95".getBytes());
        reply.flush();
        SettingActivityTest.idleUntil(() -> !text(info, R.id.tv_dianliang).isEmpty());
        assertEquals("95 %", text(info, R.id.tv_dianliang));
    }
}
