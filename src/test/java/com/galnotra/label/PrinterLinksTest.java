/*
 * Exercises each printer link the app offers, Bluetooth, USB and WiFi, through the screens that
 * use it: Home's device button, the device list, the paper-settings dialog and the IP dialog. The
 * link state is static, so BlueToothServiceUtil.mService and MyApplication.isWifiConnected are
 * cleared before and after each test. The printer's Bluetooth socket is reached again through
 * socketOf to read what the app sent or to feed it a reply. await polls a condition while idling
 * the main looper, since links complete on other threads and report back through it.
 */
package com.galnotra.label;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.uitls.BlueToothServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.WifiPrinter;

/** The printer links, each used as the app's screens use it. */
@RunWith(RobolectricTestRunner.class)
public class PrinterLinksTest {
    /**
     * The paired printer's address, also the value Home saves under "address" once connected.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The shared link and the WiFi flag live as long as the process: each test starts with none. */
    @Before
    @After
    public void noLinkYet() {
        // Running both before and after each test leaves no link behind even when a test fails
        // midway.
        BlueToothServiceUtil.mService = null;
        MyApplication.isWifiConnected = false;
    }

    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked first, so one already true returns at once; otherwise each
        // round fails once 10 s have passed, idles the main looper and sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int icon(HomeActivity home) {
        ImageView state = home.findViewById(R.id.iv_device_state);
        // The drawable resource the state image was set from, compared with R.drawable.connected
        // or R.drawable.disconnected.
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    static BluetoothDevice pairedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Printer");
        // The bonded set is only this device and the adapter is enabled, so the device list shows
        // it at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setEnabled(true);
        return device;
    }

    static BluetoothSocket socketOf(BluetoothDevice device) throws IOException {
        // Tests reach the app's link through this call: the socket's sink holds what the app
        // wrote, and its feeder supplies what the app reads.
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Home's device button, then a tap on the paired printer in the device list. */
    private ActivityController<HomeActivity> connectFromDeviceList() throws Exception {
        pairedPrinter();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // With no connect type saved, the device button opens the device list.
        home.findViewById(R.id.bt_device).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        ListView paired = list.findViewById(R.id.lv);
        // Tapping the first paired entry picks it and closes the list.
        shadowOf(paired).performItemClick(0);
        assertTrue(list.isFinishing());
        // Waits until Home's state icon shows the link made.
        await(() -> icon(home) == R.drawable.connected);
        return controller;
    }

    /** Home, interface settings, then the paper settings screen, as the user gets there. */
    private static PagerSettingActivity openPaperSettings(HomeActivity home) {
        home.findViewById(R.id.rl_setting).performClick();
        InterfaceSettingActivity settings = Robolectric.buildActivity(InterfaceSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_pager_set).performClick();
        return Robolectric.buildActivity(PagerSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private void saveSetting(String key, String value) {
        // commit() is synchronous, so screens built next read the value.
        app.getSharedPreferences("setting", 0).edit().putString(key, value).commit();
    }

    @Test
    public void bluetoothPrinterConnectsFromDeviceListAndDisconnectsWhenHomeCloses() throws Exception {
        ActivityController<HomeActivity> home = connectFromDeviceList();
        MyApplication myApplication = MyApplication.getIntence();
        // Connecting stores the device name and saves its address, which a later Home uses to
        // reconnect.
        assertEquals("Printer", myApplication.deviceName);
        assertEquals(MAC, app.getSharedPreferences("setting", 0).getString("address", ""));
        assertEquals(BluetoothService.STATE_CONNECTED, BlueToothServiceUtil.mService.getState());

        // Destroying Home drops the link: the name is cleared and the service returns to
        // STATE_NONE.
        home.pause().stop().destroy();
        await(() -> myApplication.deviceName.isEmpty());
        assertEquals(BluetoothService.STATE_NONE, BlueToothServiceUtil.mService.getState());
    }

    @Test
    public void homeReconnectsToTheSavedPrinterWhenFoundAgain() throws Exception {
        BluetoothDevice printer = pairedPrinter();
        saveSetting("address", MAC);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home starts unlinked even with a saved address, and searches for the printer 3 s later.
        assertEquals(R.drawable.disconnected, icon(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // The found broadcast for the saved printer makes Home connect, and the search stops once
        // linked.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        await(() -> icon(home) == R.drawable.connected);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // The printer is switched off: the link drops, the screen shows it, and the search begins again.
        shadowOf(socketOf(printer)).getInputStreamFeeder().close();
        // Closing the feeder ends the app's input stream, which the app treats as a lost link.
        await(() -> icon(home) == R.drawable.disconnected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    /** Home closed before it looks for the saved printer again: the search does not start. */
    @Test
    public void closedHomeStopsLookingForTheSavedPrinter() {
        pairedPrinter();
        saveSetting("address", MAC);
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        // 20 s is well past the 3 s after which a live Home starts its search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void paperSensorBytesReachTheBluetoothPrinter() throws Exception {
        PagerSettingActivity paper = openPaperSettings(connectFromDeviceList().get());
        // Gap sensor, the setting button, then confirm in the dialog it opens.
        paper.findViewById(R.id.rb_gap).performClick();
        paper.findViewById(R.id.bt_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();

        byte[] expected = "SET SENSOR GAP\r\n".getBytes();
        byte[] atPrinter = new byte[expected.length];
        // readFully blocks until exactly the expected number of bytes has come from the app, then
        // they are compared.
        new DataInputStream(shadowOf(socketOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)))
                .getOutputStreamSink()).readFully(atPrinter);
        assertArrayEquals(expected, atPrinter);
    }

    @Test
    public void bluetoothPrinterReplyIsBroadcast() throws Exception {
        connectFromDeviceList();
        // The reply bytes reach the app as if the printer sent them.
        OutputStream reply = shadowOf(socketOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))).getInputStreamFeeder();
        reply.write("80;95".getBytes());
        reply.flush();
        await(() -> "80;95".equals(MyApplication.getIntence().dianliang));
        Intent battery = null, status = null;
        // Keeps the last broadcast of each action: the battery one carries the raw reply, the
        // status one carries "56" for this reply.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("getDianLiang".equals(sent.getAction())) battery = sent;
            if ("recevie_data".equals(sent.getAction())) status = sent;
        }
        assertEquals("80;95", battery.getStringExtra("dianliang"));
        assertEquals("56", status.getStringExtra("data"));
    }

    /** A printer with one of the callers' VID:PIDs and a bulk OUT endpoint, as the host's USB stack lists it. */
    static UsbDevice usbPrinter(int vid, int pid) {
        // One printer-class interface with a single bulk endpoint; its address 0x01 has the
        // direction bit clear, which the USB standard reads as OUT, host to device, with 64-byte
        // packets.
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, "maker", "printer", "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void usbPrinterIsFoundAskedForPermissionAndGetsBytes() throws Exception {
        saveSetting("connect_type", "usb");
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice printer = usbPrinter(0x0416, 0x5011);
        // Listed but not yet permitted.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, false);
        PagerSettingActivity paper = openPaperSettings(Robolectric.buildActivity(HomeActivity.class).setup().get());
        paper.findViewById(R.id.rb_mark).performClick();
        paper.findViewById(R.id.bt_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The USB button picks the listed printer, kept in the static PagerSettingActivity.dev.
        dialog.findViewById(R.id.bt_usb).performClick();
        assertEquals(printer, PagerSettingActivity.dev);

        // The user allows it: the system grants the permission and answers the app's request.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);
        // setPackage limits the broadcast to this app; the extras name the device and grant the
        // permission.
        app.sendBroadcast(new Intent("com.galnotra.label.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, printer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        // The private state field, read by reflection, must be 0 after the grant.
        assertEquals(0, (int) ReflectionHelpers.getField(paper, "state"));

        dialog.findViewById(R.id.bt_confirm).performClick();
        // The connection held by the app's USB controller, read by reflection; readOutgoingData
        // returns the bytes the app sent through it.
        UsbDeviceConnection connection = ReflectionHelpers.getField(PagerSettingActivity.usbCtrl, "mConnection");
        byte[] expected = "SET SENSOR MARK\r\n".getBytes();
        byte[] atPrinter = new byte[expected.length];
        shadowOf(connection).readOutgoingData(atPrinter);
        assertArrayEquals(expected, atPrinter);
    }

    /** The printer stand-in on port 9100, which the app fixes: on 127.0.0.1, or another loopback address when that port is taken. */
    static WifiPrinter wifiPrinterOn9100() throws IOException {
        for (int i = 1; ; i++) {
            try {
                return new WifiPrinter("127.0.0." + i, 9100);
            } catch (BindException e) {
                if (i == 20) throw e;
            }
        }
    }

    /** The phone is on a WiFi network, and the user has chosen WiFi printing. */
    void onWifi() throws Exception {
        // Saves WiFi as the connect type, enables WiFi and reports a connection with a
        // private-network IPv4 address.
        saveSetting("connect_type", "wifi");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Home's device button: the IP dialog, the printer's address typed, confirmed. */
    HomeActivity connectByIp(WifiPrinter printer) throws Exception {
        onWifi();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(R.drawable.disconnected, icon(home));
        // With WiFi chosen, the device button opens an AlertDialog whose view is a single EditText
        // for the printer's host.
        home.findViewById(R.id.bt_device).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(printer.getHost());
        // Confirming starts the link; await returns once Home's icon shows connected.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> icon(home) == R.drawable.connected);
        return home;
    }

    @Test
    public void wifiPrinterConnectsByIpAndItsReplyIsBroadcast() throws Exception {
        // try-with-resources closes the WifiPrinter, freeing port 9100 for the next test.
        try (WifiPrinter printer = wifiPrinterOn9100()) {
            connectByIp(printer);
            // The WifiPrinter must have accepted the app's connection, and the app's static WiFi
            // flag must be set.
            assertTrue(printer.awaitClient(5000));
            assertTrue(MyApplication.isWifiConnected);

            // A reply sent down that connection reaches MyApplication.dianliang unchanged.
            printer.reply("80;95".getBytes());
            await(() -> "80;95".equals(MyApplication.getIntence().dianliang));
            boolean broadcast = false;
            // |= keeps any match, so the battery broadcast may be anywhere among those sent.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                broadcast |= "getDianLiang".equals(sent.getAction()) && "80;95".equals(sent.getStringExtra("dianliang"));
            }
            assertTrue(broadcast);
        }
    }
}
