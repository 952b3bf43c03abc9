/*
 * Holds at most one open printer connection, spread over mConnection, mInterface, mEndpointOut and
 * mDevice, which open sets together and close clears together. Callers find the printer with
 * getDev and check isHasPermission. If permission is missing, they call getPermission. They then
 * send with sendByte or sendMsg. Each send opens the device lazily through getPermission1 and
 * keeps using the connection while the same device is passed. The receiver registered in the
 * constructor reports the user's permission answer and drops the connection when that device is
 * unplugged.
 */
package com.galnotra.label.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * USB link to a thermal printer: finds it by vendor and product id (the callers hold the table),
 * asks the user for permission and sends bytes by bulk transfer on its OUT endpoint. It posts to
 * the Handler it was given: 0 permission granted (printer ready), 1 printer unplugged, 1024 bytes
 * sent, -1024 permission refused or send failed.
 */
public class UsbController1 {
    private static final String TAG = "UsbController1";
    private static final String ACTION_USB_PERMISSION = "com.galnotra.label.USB_PERMISSION";
    public static final int USB_CONNECTED = 0;
    public static final int USB_DISCONNECTED = 1;
    public static final int USB_SENT = 1024;
    public static final int USB_FAILED = -1024;
    /**
     * Largest piece handed to one bulkTransfer call: a 40000-byte job goes out as 16384, 16384 and
     * 7232 bytes.
     */
    private static final int CHUNK = 16384;

    private final Context context;
    private final Handler mHandler;
    private final UsbManager mUsbManager;
    /**
     * The device the open connection belongs to. It is null whenever mConnection is null, and open
     * and sendByte compare against it to decide whether the connection can be reused.
     */
    private UsbDevice mDevice;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndpointOut;

    /**
     * Registered without a Handler, so onReceive runs on the main thread. A detach of any other
     * USB device is ignored because the device is compared with mDevice.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                // A missing EXTRA_PERMISSION_GRANTED extra counts as refused.
                mHandler.sendEmptyMessage(granted ? USB_CONNECTED : USB_FAILED);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())
                    && device != null && device.equals(mDevice)) {
                // The connection is released before the message goes out, so the handler never
                // sees fields pointing at a device that is gone.
                close();
                mHandler.sendEmptyMessage(USB_DISCONNECTED);
            }
        }
    };

    public UsbController1(Context context, Handler handler) {
        // The application context is kept, so the receiver and the permission PendingIntent are
        // not tied to the activity that built this controller.
        this.context = context.getApplicationContext();
        mHandler = handler;
        mUsbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The three-argument registerReceiver exists from API 26. The flag keeps broadcasts from
        // other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 26) {
            this.context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(mUsbReceiver, filter);
        }
    }

    /** The attached device with this vendor and product id, or null. */
    public UsbDevice getDev(int vid, int pid) {
        // Returns the first match in the manager's map. With two identical printers attached,
        // which one comes back follows the map's iteration order.
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (device.getVendorId() == vid && device.getProductId() == pid) {
                return device;
            }
        }
        return null;
    }

    public boolean isHasPermission(UsbDevice dev) {
        return mUsbManager.hasPermission(dev);
    }

    /** Asks the user; the answer arrives at the Handler as 0 (granted) or -1024 (refused). */
    public void getPermission(UsbDevice dev) {
        // setPackage makes the broadcast explicit, so it reaches the receiver registered in the
        // constructor.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // From API 31 a PendingIntent must state its mutability. It is mutable so the system can
        // add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to it.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        mUsbManager.requestPermission(dev, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    /** True when the printer may be used and its OUT endpoint is open, ready to print. */
    public boolean getPermission1(UsbDevice dev) {
        // Never asks the user: without permission this returns false at once, and getPermission
        // has to be called first.
        return mUsbManager.hasPermission(dev) && open(dev);
    }

    public void sendByte(byte[] data, UsbDevice dev) {
        // A null array, a null device or a refused open all post -1024 before the connection is
        // touched.
        if (data == null || dev == null || !getPermission1(dev)) {
            mHandler.sendEmptyMessage(USB_FAILED);
            return;
        }
        // Same lock as open and close, so a detach on the main thread waits until the whole chunk
        // loop has finished.
        synchronized (this) {
            // Checked again under the lock, because close may have run between getPermission1 and
            // here, for example after an unplug.
            if (mConnection == null || !dev.equals(mDevice)) {
                mHandler.sendEmptyMessage(USB_FAILED);
                return;
            }
            for (int off = 0; off < data.length; off += CHUNK) {
                int len = Math.min(CHUNK, data.length - off);
                // Each piece is copied into its own array, because this bulkTransfer overload
                // always reads from index 0 of the buffer.
                byte[] part = new byte[len];
                System.arraycopy(data, off, part, 0, len);
                // A negative result means the transfer failed or ran past the 10 s timeout. The
                // remaining chunks are then skipped and the connection is left open.
                if (mConnection.bulkTransfer(mEndpointOut, part, len, 10000) < 0) {
                    Log.e(TAG, "bulkTransfer failed");
                    mHandler.sendEmptyMessage(USB_FAILED);
                    return;
                }
            }
        }
        // Posted once every chunk has gone out. An empty array runs the loop zero times and still
        // posts 1024.
        mHandler.sendEmptyMessage(USB_SENT);
    }

    public void sendMsg(String msg, String charset, UsbDevice dev) {
        try {
            // An unknown charset is only logged, so no Handler message is posted for it.
            sendByte(msg.getBytes(charset), dev);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "sendMsg", e);
        }
    }

    /** Releases the printer; the next send opens it again. */
    public synchronized void close() {
        // The interface is released before the connection closes, the reverse of claimInterface in
        // open.
        if (mConnection != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
        }
        // The fields are cleared even when no connection was open, so a second close changes
        // nothing.
        mConnection = null;
        mInterface = null;
        mEndpointOut = null;
        mDevice = null;
    }

    private synchronized boolean open(UsbDevice dev) {
        // Same device and still open: reuse it, so repeated sends do not reopen the printer.
        if (mConnection != null && dev.equals(mDevice)) return true;
        // A connection to another device is dropped first. If opening then fails, every field
        // stays null.
        close();
        for (int i = 0; i < dev.getInterfaceCount(); i++) {
            UsbInterface intf = dev.getInterface(i);
            for (int j = 0; j < intf.getEndpointCount(); j++) {
                UsbEndpoint ep = intf.getEndpoint(j);
                // The first bulk OUT endpoint in interface order is taken, and the search stops
                // there.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection connection = mUsbManager.openDevice(dev);
                    // With force set to true, claimInterface detaches a kernel driver holding the
                    // interface. If the claim fails, the fresh connection is closed before
                    // returning false.
                    if (connection == null || !connection.claimInterface(intf, true)) {
                        if (connection != null) connection.close();
                        return false;
                    }
                    mConnection = connection;
                    mInterface = intf;
                    mEndpointOut = ep;
                    mDevice = dev;
                    return true;
                }
            }
        }
        // No bulk OUT endpoint on any interface, so there is nothing to print through.
        return false;
    }
}
