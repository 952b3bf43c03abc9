package com.galnotra.label.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.WifiPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiCommunication1Test {
    private final List<Integer> codes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));

    private void await(int code) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!codes.contains(code) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no code " + code + " in " + codes, codes.contains(code));
    }

    /** Connect by IP and port, send a job that reaches the printer, and read the printer's reply. */
    @Test
    public void connectsSendsAndReadsTheReply() throws Exception {
        try (WifiPrinter printer = new WifiPrinter(0)) {
            WifiCommunication1 wifi = WifiCommunication1.getData(handler);
            wifi.initSocket("127.0.0.1", printer.getPort());
            await(WifiCommunication1.WFPRINTER_CONNECTED);
            assertTrue(wifi.isSocketConnect());

            byte[] job = "PRINT 1,1\r\n".getBytes();
            wifi.sndByte(job);
            assertTrue(printer.awaitBytes(job.length, 5000));
            assertArrayEquals(job, printer.received());
            await(WifiCommunication1.SEND_PRINT);

            printer.reply(new byte[]{0x40});
            int got = -1;
            for (long end = System.currentTimeMillis() + 5000; got == -1 && System.currentTimeMillis() < end; Thread.sleep(10)) {
                got = wifi.revByte();
            }
            assertEquals(0x40, got);
        }
    }

    /** No printer listening: the connect error code is posted. */
    @Test
    public void reportsConnectError() throws Exception {
        int port;
        try (WifiPrinter closed = new WifiPrinter(0)) {
            port = closed.getPort();
        }
        new WifiCommunication1(handler).initSocket("127.0.0.1", port);
        await(WifiCommunication1.WFPRINTER_CONNECTEDERR);
    }
}
