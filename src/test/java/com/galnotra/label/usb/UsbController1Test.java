package com.galnotra.label.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbController1Test {

    /** A printer with a bulk OUT endpoint, as the host's USB stack describes it. */
    private static UsbDevice printer(int vid, int pid) {
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, "maker", "printer", "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** Find the printer by VID:PID, ask for permission, get the grant, and send bytes to it. */
    @Test
    public void findsAsksPermissionAndSends() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = printer(0x0483, 0x5740);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        List<Integer> codes = new ArrayList<>();
        UsbController1 usb = new UsbController1(app, new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what)));

        assertNull(usb.getDev(0x1cbe, 0x0003));
        assertSame(device, usb.getDev(0x0483, 0x5740));
        assertFalse(usb.isHasPermission(device));
        assertFalse(usb.getPermission1(device));
        usb.getPermission(device);

        // The user allows it: the system grants the permission and answers the request.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent("com.galnotra.label.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.contains(UsbController1.USB_CONNECTED));
        assertTrue(usb.getPermission1(device));

        byte[] job = "PRINT 1,1\n".getBytes();
        usb.sendByte(job, device);
        UsbDeviceConnection connection = ReflectionHelpers.getField(usb, "mConnection");
        byte[] atPrinter = new byte[job.length];
        shadowOf(connection).readOutgoingData(atPrinter);
        assertArrayEquals(job, atPrinter);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codes.contains(UsbController1.USB_SENT));
    }
}
