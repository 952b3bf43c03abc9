/*
 * Tests that BluetoothService, given a device whose RFCOMM socket has been closed, posts
 * MESSAGE_UNABLE_CONNECT to its handler and ends in STATE_NONE. The service reports through a
 * Handler on the main looper; this test's handler keeps a copy of every message, and await pumps
 * that looper until the wanted code shows up or five seconds pass.
 */
package com.galnotra.label.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * Message.obtain copies the message, since the original is recycled once the callback returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        messages.add(Message.obtain(msg));
        return true;
    });

    private BluetoothDevice printer() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(device).setName("Printer");
        return device;
    }

    private BluetoothSocket socketOf(BluetoothDevice device) throws IOException {
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private Message await(int what) throws InterruptedException {
        // Idles the main looper repeatedly for up to 5000 ms, because the reply may be posted
        // after any single idle; each pass sleeps 10 ms and the timeout error lists every message
        // seen.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) if (m.what == what) return m;
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + messages);
    }

    /** A printer that can't be reached is reported as such. */
    @Test
    public void reportsUnableToConnect() throws Exception {
        BluetoothDevice device = printer();
        socketOf(device).close(); // the printer is off: its socket refuses to connect
        BluetoothService service = new BluetoothService(RuntimeEnvironment.getApplication(), handler);
        service.connect(device);
        await(BluetoothService.MESSAGE_UNABLE_CONNECT);
        assertEquals(BluetoothService.STATE_NONE, service.getState());
    }
}
