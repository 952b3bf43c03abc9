/*
 * Tests the interface settings screen, opened from HomeActivity, under Robolectric. It uses
 * SettingActivityTest's helpers to open screens, pick a radio choice behind a row and read text
 * views. setUp gives the shadow WifiManager a connection, so that the printer's WiFi setup screen
 * has a network to show. The WiFi tests connect to a local printer object and wait on the static
 * MyApplication flags from the main looper. What each test checks at the end is what the screens
 * stored in the "setting" preferences or sent over the socket.
 */
package com.galnotra.label;

import static com.galnotra.label.SettingActivityTest.choose;
import static com.galnotra.label.SettingActivityTest.idleUntil;
import static com.galnotra.label.SettingActivityTest.next;
import static com.galnotra.label.SettingActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import standin.WifiPrinter;

@RunWith(RobolectricTestRunner.class)
public class InterfaceSettingActivityTest {
    /**
     * Rebuilt before every test, so each test starts from a fresh hub.
     */
    private HomeActivity home;

    /** The phone is on a WiFi network, and the home screen is open. */
    @Before
    public void setUp() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        // Android reports SSIDs wrapped in double quotes. The setup screen is expected to show
        // "shop" without them.
        shadowOf(info).setSSID("\"shop\"");
        shadowOf(wifi).setConnectionInfo(info);
        // The flag is static, so each test starts disconnected whatever an earlier test left.
        MyApplication.isWifiConnected = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private InterfaceSettingActivity openSettings() {
        home.findViewById(R.id.rl_setting).performClick();
        return next(home, InterfaceSettingActivity.class);
    }

    /** Home → settings, and from there the paper settings: each choice is stored as its readers read it. */
    @Test
    public void eachSettingIsStoredForItsReaders() {
        InterfaceSettingActivity settings = openSettings();
        settings.findViewById(R.id.bt_add).performClick();
        choose(settings, R.id.rl_danwei, R.id.rb_two);
        choose(settings, R.id.rl_print_speed, R.id.rb_3);
        choose(settings, R.id.rl_print_density, R.id.rb_0);
        choose(settings, R.id.rl_Print_command, R.id.rb_bluetooth);
        choose(settings, R.id.rl_ticket_w, R.id.rb_two);
        // The version row shows "1.0".
        assertEquals("1.0", text(settings, R.id.tv_version));
        // The print command is chosen on this screen twice and on the paper screen once. Only the
        // value left at the end is checked, "CPCL" below.
        choose(settings, R.id.rl_Print_command, R.id.rb_usb);

        settings.findViewById(R.id.rl_pager_set).performClick();
        PagerSettingActivity pager = next(settings, PagerSettingActivity.class);
        choose(pager, R.id.bt_pager_set, R.id.rb_three);
        assertEquals(pager.getString(R.string.heib_paper), text(pager, R.id.tv_pager_type));
        choose(pager, R.id.bt_command_set, R.id.rb_wifi);

        SharedPreferences sp = settings.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertEquals("2", sp.getString("label_pai", ""));
        assertEquals("inches", sp.getString("units", ""));
        assertEquals("3", sp.getString("print_speed", ""));
        // A default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, sp.getInt("print_density", -1));
        assertEquals(80, sp.getInt("ticket_w", 0));
        assertEquals("2", sp.getString("pager_type", ""));
        // Print speed and paper type are stored as strings, while density and ticket width are
        // stored as ints. A reader that uses the other getter would not match.
        assertEquals("CPCL", sp.getString("print_command", ""));
    }

    /** Choosing WiFi opens the printer's WiFi setup, which connects to the printer at the address typed. */
    @Test
    public void wifiSetupConnectsToThePrinter() throws Exception {
        // try-with-resources closes the printer object when the test ends, even if an assertion
        // fails.
        try (WifiPrinter printer = new WifiPrinter(9100)) {
            InterfaceSettingActivity settings = openSettings();
            choose(settings, R.id.rl_connect_type, R.id.rb_wifi);
            // Choosing WiFi closes the settings screen and starts the printer's WiFi setup.
            assertTrue(settings.isFinishing());
            com.galnotra.label.blelink.demo.MainActivity setup = next(settings, com.galnotra.label.blelink.demo.MainActivity.class);
            assertEquals("shop", text(setup, R.id.ssid));
            ((EditText) setup.findViewById(R.id.et_ip)).setText("127.0.0.1");
            setup.findViewById(R.id.bt_connect).performClick();

            // awaitClient confirms the socket reached the printer. idleUntil then runs the looper
            // until the app has marked itself connected.
            assertTrue(printer.awaitClient(5000));
            idleUntil(() -> MyApplication.isWifiConnected);
            assertEquals(setup.getString(R.string.connect_success), text(setup, R.id.tv_connect_state));
            SharedPreferences sp = setup.getSharedPreferences("setting", Context.MODE_PRIVATE);
            assertEquals("wifi", sp.getString("connect_type", ""));
            // Only a successful connection leaves the type and address in the store for later
            // screens.
            assertEquals("127.0.0.1", sp.getString("ip", ""));
        }
    }

    /** Paper settings over WiFi: an address where no printer answers, then the printer's: it gets the paper sensor mode. */
    @Test
    public void paperSensorModeIsSentToTheWifiPrinterAfterAWrongAddress() throws Exception {
        try (WifiPrinter printer = PrinterLinksTest.wifiPrinterOn9100()) {
            // This first settings screen only sets the connection type to WiFi. A second one is
            // opened for the paper settings.
            choose(openSettings(), R.id.rl_connect_type, R.id.rb_wifi);
            InterfaceSettingActivity settings = openSettings();
            settings.findViewById(R.id.rl_pager_set).performClick();
            PagerSettingActivity pager = next(settings, PagerSettingActivity.class);
            pager.findViewById(R.id.rb_mark).performClick();
            pager.findViewById(R.id.bt_setting).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText ip = dialog.findViewById(R.id.et_ip);
            ip.setText("127.0.0.250");
            dialog.findViewById(R.id.bt_wifi).performClick();
            // Waits until the failed attempt has set connFlag back to 0, so the second attempt
            // starts from a clean state.
            idleUntil(() -> MyApplication.getIntence().connFlag == 0);

            // getHost gives the address the printer object listens on.
            ip.setText(printer.getHost());
            dialog.findViewById(R.id.bt_wifi).performClick();
            assertTrue(printer.awaitClient(5000));
            idleUntil(() -> MyApplication.isWifiConnected);

            dialog.findViewById(R.id.bt_confirm).performClick();
            byte[] sent = "SET SENSOR MARK\r\n".getBytes("GBK");
            // Waits until as many bytes as the command have arrived. The exact comparison then
            // fails if anything else was sent before the command.
            idleUntil(() -> printer.received().length >= sent.length);
            assertArrayEquals(sent, printer.received());
        }
    }
}
