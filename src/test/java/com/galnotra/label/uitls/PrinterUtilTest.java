/*
 * Drives PrinterUtil's TSPL, CPCL, ZPL and ESC/POS print calls over Bluetooth, Wi-Fi and USB under
 * Robolectric, and compares the bytes that reach the printer side with exact expected sequences.
 * Each test starts with the static printerUtil field cleared, prints one small bitmap with black
 * corners, then reads back what the link carried: the Bluetooth socket's output sink, the loopback
 * WifiPrinter, or the USB connection's outgoing data.
 */
package com.galnotra.label.uitls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.wifi.WifiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

import standin.WifiPrinter;

/** The bytes each print job puts on the wire, per command language and link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // TSPL rows of the 16x2 test bitmap: a black dot at the top left and one at the bottom right, 0 = black
    private static final byte[] TSPL_ROWS = {0x7F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};

    @Before
    public void freshPrinterUtil() {
        // Clears PrinterUtil's static printerUtil field, so getInstance in one test cannot hand
        // back an instance that an earlier test left behind.
        ReflectionHelpers.setStaticField(PrinterUtil.class, "printerUtil", null);
    }

    /** White, with black at the top left and the bottom right corner. */
    private static Bitmap bitmap(int width) {
        // Width 16 gives two bytes per row. In TSPL a black dot is a 0 bit, so the rows are 0x7F
        // 0xFF and 0xFF 0xFE. ESC/POS and CPCL set the bit for black instead.
        Bitmap bmp = Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(width - 1, 1, Color.BLACK);
        return bmp;
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            byte[] b = part instanceof String ? ((String) part).getBytes() : (byte[]) part;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** Connects the shared Bluetooth link to a printer and returns what the printer receives. */
    private InputStream bluetoothPrinter() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        BluetoothService service = new BluetoothService(app, new Handler(Looper.getMainLooper()));
        service.connect(device);
        long end = System.currentTimeMillis() + 5000;
        while (service.getState() != BluetoothService.STATE_CONNECTED && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The Bluetooth print calls below take no service argument, so the connected service is
        // put in this static field first.
        BlueToothServiceUtil.mService = service;
        // This is the standard Serial Port Profile UUID. The Robolectric shadow of the RFCOMM
        // socket for it exposes the bytes written to that socket as an input stream.
        UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        return shadowOf(device.createRfcommSocketToServiceRecord(spp)).getOutputStreamSink();
    }

    private static byte[] received(InputStream sink) throws Exception {
        // Takes only what is buffered at this moment, in a single read, so the print call must
        // have finished writing before this runs.
        byte[] data = new byte[sink.available()];
        sink.read(data);
        return data;
    }

    @Test
    public void tsplLabelOverBluetoothFollowsTheSettings() throws Exception {
        InputStream printer = bluetoothPrinter();
        // Density 10 set here shows up as DENSITY 10. The 3 copies become PRINT 1,3, and the
        // arguments 2 and 1 become SIZE 2 mm,1 mm.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putInt("print_density", 10).putString("pager_type", "0").commit();
        PrinterUtil.getInstance(app).printTspl2(bitmap(16), 3, "init", 2, 1, "normal", "0", "1");
        assertArrayEquals(bytes("SIZE 2 mm,1 mm\r\nDIRECTION 1,0\r\nDENSITY 10\r\nSPEED 6.0\r\nGAP 2 mm,0 mm\r\nCLS\r\n"
                + "BITMAP 0,0,2,2,0,", TSPL_ROWS, "\nPRINT 1,3\n"), received(printer));
    }

    @Test
    public void cpclLabelOverBluetoothSendsHexRowsWithEG() throws Exception {
        InputStream printer = bluetoothPrinter();
        // CPCL carries the image as hex text, not raw bytes. EG 2 2 0 0 means 2 bytes wide and 2
        // rows at 0,0. The data 80000001 is 0x80 0x00, then 0x00 0x01.
        PrinterUtil.getInstance(app).printCpcl(bitmap(16), 3, "init", 2, 1, "0");
        assertArrayEquals(bytes("! 0 200 200 2 3\nEG 2 2 0 0 80000001\nPRINT\r\n"), received(printer));
    }

    @Test
    public void zplLabelOverBluetoothIsOneCompressedGraphicField() throws Exception {
        InputStream printer = bluetoothPrinter();
        // The 2 copies become ^PQ2, and ^GFA,4,4,2 declares 4 data bytes with 2 per row.
        PrinterUtil.getInstance(app).printZpl(bitmap(16), 2, "init", 2, 1, "0", "0");
        // rows 8000 0001: "8", six "0" (L), "1"
        assertArrayEquals(bytes("^XA^PW16^LL8^FO0,0^GFA,4,4,2,8L01^FS^PQ2^XZ"), received(printer));
    }

    private WifiService wifiService(WifiPrinter printer) throws Exception {
        // A one-element array is used because the lambda can only capture an effectively final
        // local. The |= keeps the flag true once any STATE_CONNECTED message has arrived.
        boolean[] connected = {false};
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            connected[0] |= msg.what == WifiService.STATE_CONNECTED;
            return true;
        });
        WifiService service = new WifiService(app, handler);
        service.connect("127.0.0.1", printer.getPort(), handler);
        long end = System.currentTimeMillis() + 5000;
        while (!connected[0] && System.currentTimeMillis() < end) {
            // The handler runs on Robolectric's main looper, which this thread must idle before
            // posted connection messages are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return service;
    }

    @Test
    public void tsplLabelOverWifiStartsWithReset() throws Exception {
        try (WifiPrinter printer = new WifiPrinter(0)) {
            PrinterUtil.getInstance(app).printWifiTspl(1, 2, 1, "90", bitmap(16), wifiService(printer), "0", "timer", "0");
            // This sequence starts with ESC @ (0x1B 0x40), unlike the Bluetooth one. It carries
            // DENSITY 8, SPEED 4.0 and DIRECTION 0,0, with no preference set in this test.
            byte[] expected = bytes(new byte[]{0x1B, 0x40}, "SIZE 2 mm,1 mm\r\nDIRECTION 0,0\r\nDENSITY 8\r\nSPEED 4.0\r\n"
                    + "GAP 2 mm,0 mm\r\nCLS\r\nBITMAP 0,0,2,2,0,", TSPL_ROWS, "\nPRINT 1,1\n");
            // The bytes arrive over a loopback socket from another thread, so the test waits up to
            // 5 s for the full length before comparing.
            assertTrue(printer.awaitBytes(expected.length, 5000));
            assertArrayEquals(expected, printer.received());
        }
    }

    @Test
    public void escReceiptOverWifiIsOneRasterPerCopy() throws Exception {
        try (WifiPrinter printer = new WifiPrinter(0)) {
            PrinterUtil.getInstance(app).sendReceiptWifi(2, bitmap(384), 58, wifiService(printer));
            // 384 dots make 48 bytes per row, so two rows take 96 bytes. The top-left dot is the
            // high bit of the first byte, and the bottom-right dot is the low bit of the last
            // byte.
            byte[] rows = new byte[96];
            rows[0] = (byte) 0x80;
            rows[95] = 0x01;
            // Each copy is ESC @, then GS v 0 with mode 0, xL 48 xH 0, yL 2 yH 0, then the rows
            // and a line feed. Two copies repeat this whole sequence.
            byte[] copy = bytes(new byte[]{0x1B, 0x40, 0x1D, 0x76, 0x30, 0, 48, 0, 2, 0}, rows, "\n");
            byte[] expected = bytes(copy, copy);
            assertTrue(printer.awaitBytes(expected.length, 5000));
            assertArrayEquals(expected, printer.received());
        }
    }

    @Test
    public void tsplLabelOverUsbUsesFixedDensityAndGap() throws Exception {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // A printer-class interface with one bulk endpoint at address 0x01; the clear top bit
        // makes it an OUT endpoint, which carries data from host to printer.
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 0, 0, 0, "maker", "printer",
                "1.0", new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        UsbController1 usb = new UsbController1(app, new Handler(Looper.getMainLooper()));

        PrinterUtil.getInstance(app).PrintUsbTspl1(bitmap(16), 3, "init", 2, 1, "normal", usb, device, "0");
        // DENSITY 15, SPEED 4.0 and the gap appear with no preference set at all.
        byte[] expected = bytes(new byte[]{0x1B, 0x40}, "SIZE 2 mm,1 mm\r\nDIRECTION 1,0\r\nDENSITY 15\r\nSPEED 4.0\r\n"
                + "GAP 2 mm,0 mm\r\nCLS\r\nBITMAP 0,0,2,2,0,", TSPL_ROWS, "\nPRINT 1,3\n");
        byte[] atPrinter = new byte[expected.length];
        // The shadow of the private mConnection returns the bytes sent out on it. Only
        // expected.length of those bytes are read and compared.
        UsbDeviceConnection connection = ReflectionHelpers.getField(usb, "mConnection");
        shadowOf(connection).readOutgoingData(atPrinter);
        assertArrayEquals(expected, atPrinter);
    }
}
