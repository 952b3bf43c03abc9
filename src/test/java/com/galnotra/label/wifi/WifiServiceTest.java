package com.galnotra.label.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.WifiPrinter;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {

    /** Connect to a WiFi printer by IP and port, see it connected, and find the sent bytes at the printer. */
    @Test
    public void connectsAndSendsToThePrinter() throws Exception {
        try (WifiPrinter printer = new WifiPrinter(0)) {
            List<Integer> states = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper(), msg -> {
                states.add(msg.what);
                return true;
            });
            WifiService service = new WifiService(RuntimeEnvironment.getApplication(), handler);
            service.connect("127.0.0.1", printer.getPort(), handler);
            long end = System.currentTimeMillis() + 5000;
            while (!states.contains(WifiService.STATE_CONNECTED) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(states.contains(WifiService.STATE_CONNECTED));
            byte[] data = {0x1b, 0x40, 'h', 'i'};
            service.sendData(data);
            assertTrue(printer.awaitBytes(data.length, 5000));
            assertArrayEquals(data, printer.received());
        }
    }
}
