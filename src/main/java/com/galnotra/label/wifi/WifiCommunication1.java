package com.galnotra.label.wifi;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WiFi printer link over a raw TCP socket (port 9100), with the printer's replies read by polling
 * revByte. The socket is static, so every instance talks to the one printer last connected. It
 * posts the same codes as WifiCommunication2 to its Handler: 0 connected, 2 connect error,
 * 4 send failed, 50 after a write that holds "PRINT".
 */
public class WifiCommunication1 {
    private static final String TAG = "WifiCommunication1";
    public static final int WFPRINTER_CONNECTED = 0;
    public static final int WFPRINTER_CONNECTEDERR = 2;
    public static final int SEND_FAILED = 4;
    public static final int SEND_PRINT = 50;

    public static Socket client;
    private static WifiCommunication1 instance;
    // One thread for connecting and sending, so bytes go out in the order they were given.
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private Handler mHandler;

    public WifiCommunication1(Handler handler) {
        mHandler = handler;
    }

    /** The shared instance; its messages go to the Handler of the latest caller. */
    public static synchronized WifiCommunication1 getData(Handler handler) {
        if (instance == null) {
            instance = new WifiCommunication1(handler);
        }
        instance.mHandler = handler;
        return instance;
    }

    /** Connects in the background, replacing any earlier connection; posts 0 or 2. */
    public void initSocket(String ip, int port) {
        sender.execute(() -> {
            closeClient();
            try {
                Socket socket = new Socket();
                socket.connect(new InetSocketAddress(ip, port), 5000);
                client = socket;
                mHandler.sendEmptyMessage(WFPRINTER_CONNECTED);
            } catch (IOException | IllegalArgumentException e) {
                Log.e(TAG, "connect " + ip + ":" + port + " failed", e);
                mHandler.sendEmptyMessage(WFPRINTER_CONNECTEDERR);
            }
        });
    }

    /** Sends the bytes in the background; posts 4 when it fails. */
    public void sndByte(byte[] data) {
        sender.execute(() -> {
            Socket socket = client;
            try {
                if (socket == null) throw new IOException("not connected");
                socket.getOutputStream().write(data);
                socket.getOutputStream().flush();
                if (new String(data, "GBK").contains("PRINT")) {
                    mHandler.sendEmptyMessage(SEND_PRINT);
                }
            } catch (IOException e) {
                Log.e(TAG, "send failed", e);
                mHandler.sendEmptyMessage(SEND_FAILED);
            }
        });
    }

    public void sendMsg(String msg, String charset) {
        try {
            sndByte(msg.getBytes(charset));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "sendMsg", e);
        }
    }

    /** One byte that the printer sent, or -1 when none is waiting. */
    public int revByte() {
        Socket socket = client;
        if (socket == null || socket.isClosed()) return -1;
        try {
            InputStream in = socket.getInputStream();
            return in.available() > 0 ? in.read() : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean isSocketConnect() throws IOException {
        Socket socket = client;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    private void closeClient() {
        Socket socket = client;
        client = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
        }
    }
}
