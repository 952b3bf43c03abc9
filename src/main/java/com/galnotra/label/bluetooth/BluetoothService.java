/*
 * Runs a small state machine under this object's lock. start() opens an AcceptThread to listen,
 * and connect() opens a ConnectThread to dial a device; either path ends in connected(), which
 * swaps them for a ConnectedThread that holds the link. ended() drops back to STATE_NONE when the
 * thread that holds the link fails. Every state change goes through setState, which posts it to
 * the handler. The worker threads re-check under the lock that they are still the current thread
 * before acting, so a cancelled thread cleans up without reporting.
 */
package com.galnotra.label.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnotra.label.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Classic Bluetooth link to a thermal printer: RFCOMM on the serial-port (SPP) UUID. One thread
 * connects, one reads; every event is posted to the Handler given at construction with the
 * MESSAGE_* codes below, the same as MyApplication's (state change in arg1, bytes read, the exact
 * array of each write, device name, toast, connection lost, unable to connect).
 */
public class BluetoothService {
    private static final String TAG = "BluetoothService";
    private static final String NAME = "BluetoothPrinter";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;       // 无连接
    public static final int STATE_LISTEN = 1;     // 监听连接
    public static final int STATE_CONNECTING = 2; // 正在连接
    public static final int STATE_CONNECTED = 3;  // 已连接

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    private final Context context;
    private final Handler mHandler;
    private final BluetoothAdapter mAdapter;
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Guarded by this object's lock: it is written only by setState and read by getState and
     * write.
     */
    private int mState = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        this.context = context;
        mHandler = handler;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private synchronized void setState(int state) {
        Log.d(TAG, "setState " + mState + " -> " + state);
        mState = state;
        // Posts even when the state does not change; the new state is in arg1 and -1 is in arg2.
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Starts the service: drops any link and listens for a printer that connects to this device.
     */
    public synchronized void start() {
        // Drops any pending attempt or open link, but keeps an existing AcceptThread, so at most
        // one server socket listens.
        cancelConnect();
        cancelConnected();
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Connects to the printer on a thread of its own; the result arrives as MESSAGE_DEVICE_NAME or
     * MESSAGE_UNABLE_CONNECT.
     */
    public synchronized void connect(BluetoothDevice device) {
        // A second call replaces the pending attempt: the old thread's socket is closed, so its
        // connect fails, and ended() ignores it because it is no longer mConnectThread.
        cancelConnect();
        cancelConnected();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // connect holds the lock, and connected and ended both need it, so STATE_CONNECTING
        // reaches the handler before the new thread's success or failure.
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Cleared without cancel, since the socket of the connect thread calling this is now the
        // link; any other pending attempt later finds it is not current and closes its own socket.
        mConnectThread = null;
        cancelConnected();
        // Listening stops once a link exists; only a later start() opens it again.
        cancelAccept();
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        setState(STATE_CONNECTED);

        // Sent after STATE_CONNECTED, carrying the name under DEVICE_NAME; a device with no name
        // gives a null string.
        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Closes the link on the user's request; the handler is told with a MESSAGE_TOAST.
     */
    public synchronized void disConnect() {
        // Sockets are closed and their fields cleared under the lock, so when the blocked threads
        // fail, ended() finds no match and the handler gets only this toast, with no
        // MESSAGE_CONNECTION_LOST.
        cancelConnect();
        cancelConnected();
        cancelAccept();
        setState(STATE_NONE);

        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, context.getString(R.string.diconnect));
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Writes the bytes as one piece on the caller's thread; nothing is sent unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        // Only the thread reference is taken under the lock. The write itself runs outside it, so
        // a slow write does not block state changes, and a link lost meanwhile makes the write
        // fail with an IOException that is only logged.
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * The three cancel helpers are called only from synchronized methods, so the thread fields are
     * read and cleared under the lock.
     */
    private void cancelConnect() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
    }

    private void cancelConnected() {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    private void cancelAccept() {
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
    }

    private synchronized void ended(Thread thread, int message) {
        // Only the thread that still holds the link reports; one cancelled on purpose stays silent.
        if (thread != mConnectThread && thread != mConnectedThread) return;
        // Both fields are cleared because either thread may be the one ending; the failure message
        // follows the STATE_NONE change.
        mConnectThread = null;
        mConnectedThread = null;
        setState(STATE_NONE);
        mHandler.obtainMessage(message).sendToTarget();
    }

    /**
     * Closes null-tolerantly and only logs a failure, since sockets here may already be closed or
     * may never have been opened.
     */
    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            Log.e(TAG, "close() failed", e);
        }
    }

    /** Waits for a printer that opens the serial port on this device. */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mmServerSocket;

        AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                // If listening fails, the field stays null and run() returns at once.
                tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "listen() failed", e);
            }
            mmServerSocket = tmp;
        }

        @Override
        public void run() {
            if (mmServerSocket == null) return;
            try {
                // Blocks until one device connects, then the thread ends. cancel() closes the
                // server socket, which makes accept throw so the thread exits through the catch.
                BluetoothSocket socket = mmServerSocket.accept();
                synchronized (BluetoothService.this) {
                    // If disConnect or another completed connection cleared mAcceptThread while
                    // accept was blocked, the new socket is closed instead of taking over the
                    // link.
                    if (mAcceptThread == this) connected(socket, socket.getRemoteDevice());
                    else closeQuietly(socket);
                }
            } catch (IOException e) {
                Log.d(TAG, "accept() ended", e);
            }
        }

        void cancel() {
            closeQuietly(mmServerSocket);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        private BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
        }

        @Override
        public void run() {
            // A running scan is stopped before dialling, since discovery slows a connection.
            mAdapter.cancelDiscovery();
            try {
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the link is up or fails; cancel() from another thread closes the
                // socket, which makes this throw.
                mmSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect() failed", e);
                closeQuietly(mmSocket);
                ended(this, MESSAGE_UNABLE_CONNECT);
                return;
            }
            synchronized (BluetoothService.this) {
                // Checked under the lock, so a cancel that lands between a successful connect and
                // this point still wins.
                if (mConnectThread != this) {
                    closeQuietly(mmSocket);
                    return;
                }
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            closeQuietly(mmSocket);
        }
    }

    /** Holds the open link: reads the printer's replies and writes the app's bytes. */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not created", e);
            }
            mmInStream = in;
            mmOutStream = out;
        }

        @Override
        public void run() {
            // Each chunk is copied into its own array because the next read reuses this buffer
            // while the handler may still hold the previous message.
            byte[] buffer = new byte[1024];
            try {
                int n;
                // read returns -1 at end of stream, which ends the loop just as an IOException
                // does; either way ended() reports MESSAGE_CONNECTION_LOST only if the link was
                // not cancelled.
                while ((n = mmInStream.read(buffer)) >= 0) {
                    if (n == 0) continue;
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    // arg1 is the byte count and obj is the copied bytes.
                    mHandler.obtainMessage(MESSAGE_READ, n, -1, data).sendToTarget();
                }
            } catch (IOException e) {
                Log.d(TAG, "read ended", e);
            }
            ended(this, MESSAGE_CONNECTION_LOST);
        }

        void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
                // obj is the caller's own array, not a copy.
                mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            closeQuietly(mmSocket);
        }
    }
}
