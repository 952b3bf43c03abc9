package com.galnotra.label.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.label.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.WifiPrinter;

@RunWith(RobolectricTestRunner.class)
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

    /** The printer's reply on the app's link is picked up by the app's receive thread and handed to its handler. */
    @Test
    public void printerReplyReachesTheAppsHandler() throws Exception {
        try (WifiPrinter printer = new WifiPrinter(0)) {
            MyApplication.getIntence().wfComm.initSocket("127.0.0.1", printer.getPort());
            assertTrue(printer.awaitClient(5000));
            printer.reply(new byte[]{0x40});
            for (long end = System.currentTimeMillis() + 5000; !ShadowLog.getLogsForTag("revData").stream()
                    .anyMatch(log -> log.msg.equals("64")); Thread.sleep(10)) {
                assertTrue("no reply", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** No printer listening: the connect error code is posted. */
    @Test
    public void reportsConnectError() throws Exception {
        // The port is held by a socket that does not listen, so nothing, not even the link itself, can answer on it.
        try (Socket holder = new Socket()) {
            holder.bind(new InetSocketAddress("127.0.0.1", 0));
            new WifiCommunication1(handler).initSocket("127.0.0.1", holder.getLocalPort());
            await(WifiCommunication1.WFPRINTER_CONNECTEDERR);
        }
    }
}
