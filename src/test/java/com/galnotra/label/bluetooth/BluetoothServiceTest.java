package com.galnotra.label.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    private final List<Message> messages = new ArrayList<>();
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
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) if (m.what == what) return m;
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + messages);
    }

    /** Connect, send bytes that reach the printer, get its reply, then disconnect by hand. */
    @Test
    public void connectsWritesReadsAndDisconnects() throws Exception {
        BluetoothDevice device = printer();
        BluetoothService service = new BluetoothService(RuntimeEnvironment.getApplication(), handler);
        service.connect(device);
        assertEquals("Printer", await(BluetoothService.MESSAGE_DEVICE_NAME).getData().getString("device_name"));
        assertEquals(BluetoothService.STATE_CONNECTED, service.getState());

        byte[] job = "PRINT 1,1\r\n".getBytes();
        service.write(job);
        byte[] atPrinter = new byte[job.length];
        new DataInputStream(shadowOf(socketOf(device)).getOutputStreamSink()).readFully(atPrinter);
        assertArrayEquals(job, atPrinter);
        assertArrayEquals(job, (byte[]) await(BluetoothService.MESSAGE_WRITE).obj);

        OutputStream reply = shadowOf(socketOf(device)).getInputStreamFeeder();
        reply.write("80;95".getBytes());
        reply.flush();
        assertArrayEquals("80;95".getBytes(), (byte[]) await(BluetoothService.MESSAGE_READ).obj);

        service.disConnect();
        assertTrue(await(BluetoothService.MESSAGE_TOAST).getData().getString("toast").length() > 0);
        assertEquals(BluetoothService.STATE_NONE, service.getState());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        for (Message m : messages) assertFalse(m.what == BluetoothService.MESSAGE_CONNECTION_LOST);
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
