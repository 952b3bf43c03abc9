/*
 * Keeps one TCP client connection and reports everything through a Handler using the what codes
 * declared here. connect stores the address and queues a ConnectTask on a cached thread pool. The
 * task opens the socket, takes its streams, marks the state CONNECTED and starts a
 * ConnectedThread, which forwards each received chunk as WFPRINTER_REVMSG. Sends are queued on the
 * same pool and write under the instance lock. The volatile connectionState gates connect, send
 * and the reader loop, and disconnect and error handling return it to DISCONNECTED after closing
 * the streams and socket.
 */
package com.galnotra.label.wifi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * WiFi通信类
 * 1. 连接状态检查，防止重复连接
 * 2. 数据发送的线程安全
 * 3. 资源管理
 * 4. 错误处理
 */
public class WifiCommunication2 {

    private static final String TAG = "WifiCommunication";
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static WifiCommunication2 instance;

    // 连接状态标志
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    // 网络相关对象
    private Socket client = null;
    /**
     * Set by ConnectTask and cleared by disconnect; writes use it under this instance's lock.
     */
    private OutputStream out = null;
    private InputStream inStream = null;
    private String addressIp = null;
    private int port = 0;

    // 线程池用于异步操作
    private final ExecutorService threadPool;

    // 消息相关
    public static final int WFPRINTER_CONNECTED = 0;
    public static final int WFPRINTER_DISCONNECTED = 1;
    public static final int WFPRINTER_CONNECTEDERR = 2;
    public static final int SEND_FAILED = 4;
    public static final int WFPRINTER_REVMSG = 55;

    /**
     * sendSuccessMessage and sendErrorMessage skip delivery when this is null.
     */
    private final Handler mHandler;
    private ConnectedThread connectedThread;

    /**
     * 连接状态枚举
     */
    public enum ConnectionState {
        DISCONNECTED,   // 已断开
        CONNECTING,     // 连接中
        CONNECTED,      // 已连接
        DISCONNECTING   // 断开中
    }

    /**
     * A cached pool creates threads on demand, so connect, send and disconnect tasks can run at
     * the same time.
     */
    private WifiCommunication2(Handler mHandler) {
        this.mHandler = mHandler;
        this.threadPool = Executors.newCachedThreadPool();
    }

    /**
     * 获取单例实例
     */
    public static synchronized WifiCommunication2 getInstance(Handler mHandler) {
        // Only the first call's handler is kept; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new WifiCommunication2(mHandler);
        }
        return instance;
    }

    /**
     * 连接指定IP地址
     * @param ip IP地址
     * @param port 端口号
     */
    public void connect(String ip, int port) {
        // A call made while CONNECTING, CONNECTED or DISCONNECTING is ignored, so only the
        // DISCONNECTED state starts a new attempt.
        Log.e("wifi",connectionState+"");
        // 检查连接状态
        if (connectionState == ConnectionState.CONNECTING || connectionState == ConnectionState.CONNECTED
                || connectionState == ConnectionState.DISCONNECTING) {
            Log.e(TAG, "Already connecting, connected or disconnecting");
            return;
        }

        this.addressIp = ip;
        this.port = port;
        // Set before the task is queued so that calls made after this line are rejected by the
        // guard above.
        connectionState = ConnectionState.CONNECTING;

        threadPool.execute(new ConnectTask());
    }

    /**
     * 发送数据 - 发送文本消息
     * @param message 要发送的消息
     * @param charsetName 字符编码
     */
    public void sendMessage(String message, String charsetName) {
        // Empty text is only logged; no Handler message is sent.
        if (message == null || message.isEmpty()) {
            Log.w(TAG, "Message is null or empty");
            return;
        }

        if (connectionState != ConnectionState.CONNECTED) {
            sendErrorMessage(SEND_FAILED, "Not connected");
            return;
        }

        threadPool.execute(() -> {
            try {
                // A null charset falls back to the platform default encoding.
                byte[] data = charsetName != null
                        ? message.getBytes(charsetName)
                        : message.getBytes();
                // sendData checks the state again and queues its own task, so the write happens on
                // another pool thread.
                sendData(data);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Unsupported encoding: " + charsetName, e);
                sendErrorMessage(SEND_FAILED, "Unsupported encoding");
            }
        });
    }

    /**
     * 发送数据 - 发送二进制数据
     * @param data 要发送的字节数组
     */
    public void sendData(byte[] data) {
        if (data == null || data.length == 0) {
            Log.e(TAG, "Data is null or empty");
            return;
        }

        // The state is checked on the caller's thread; if out is null by the time the queued write
        // runs, the data is skipped without a message.
        if (connectionState != ConnectionState.CONNECTED) {
            sendErrorMessage(SEND_FAILED, "Not connected");
            return;
        }

        threadPool.execute(() -> {
            try {
                // Inside the lambda this is the enclosing instance, so writes and disconnect's
                // teardown take the same lock.
                synchronized (this) {
                    if (out != null) {
                        out.write(data);
                        out.flush(); // 确保数据立即发送
                        Log.d(TAG, "Data sent successfully, length: " + data.length);

                        // 检查是否为打印命令
                        if (isPrintCommand(data)) {
                            // Posted when the written bytes, decoded as GBK, contain PRINT.
                            sendSuccessMessage(50);
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Send data failed", e);
                // A failed write is treated as a broken connection: state DISCONNECTED,
                // WFPRINTER_CONNECTEDERR posted, resources closed.
                handleConnectionError();
            }
        });
    }



    /**
     * 断开连接
     */
    public void disconnect() {
        // The state changes at once so that connect, sendData and the reader loop stop.
        // Interrupting the reader does not unblock a socket read; closing the streams and socket
        // below makes that read throw.
        connectionState = ConnectionState.DISCONNECTING;

        threadPool.execute(() -> {
            try {
                synchronized (this) {
                    // 停止接收线程
                    if (connectedThread != null) {
                        connectedThread.interrupt();
                        connectedThread = null;
                    }

                    // 关闭流和Socket
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                    if (inStream != null) {
                        inStream.close();
                        inStream = null;
                    }
                    if (client != null) {
                        client.close();
                        client = null;
                    }
                }

                // Success posts WFPRINTER_DISCONNECTED. A failing close is only logged, and
                // finally still resets the state so that connect can run again.
                connectionState = ConnectionState.DISCONNECTED;
                sendSuccessMessage(WFPRINTER_DISCONNECTED);
                Log.e(TAG, "Disconnected successfully");
            } catch (IOException e) {
                Log.e(TAG, "Disconnect failed", e);
            } finally {
                connectionState = ConnectionState.DISCONNECTED;
            }
        });
    }

    /**
     * 检查连接状态
     */
    public boolean isConnected() {
        // Requires both the tracked state and an open, connected socket.
        return connectionState == ConnectionState.CONNECTED
                && client != null
                && client.isConnected()
                && !client.isClosed();
    }

    // ========== 私有辅助方法 ==========

    /**
     * 检查是否为打印命令
     */
    private boolean isPrintCommand(byte[] data) {
        try {
            // An unavailable GBK charset makes the check return false.
            String dataStr = new String(data, "GBK");
            return dataStr.contains("PRINT");
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * 发送成功消息
     */
    private void sendSuccessMessage(int what) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(what);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 发送错误消息
     */
    private void sendErrorMessage(int what, String errorMsg) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(what);
            if (errorMsg != null) {
                // The error text travels in obj.
                message.obj = errorMsg;
            }
            mHandler.sendMessage(message);
        }
    }

    /**
     * 处理连接错误
     */
    private void handleConnectionError() {
        // Shared by connect failure, write failure and reader failure.
        connectionState = ConnectionState.DISCONNECTED;
        sendSuccessMessage(WFPRINTER_CONNECTEDERR);
        cleanupResources();
    }

    /**
     * 清理资源
     */
    private void cleanupResources() {
        // Closes the reader thread, output, input and socket in that order; one failing close
        // skips the later ones.
        try {
            if (connectedThread != null) {
                connectedThread.interrupt();
                connectedThread = null;
            }
            if (out != null) {
                out.close();
            }
            if (inStream != null) {
                inStream.close();
            }
            if (client != null) {
                client.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cleanup resources failed", e);
        }
    }

    /**
     * 连接任务
     */
    private class ConnectTask implements Runnable {
        @Override
        public void run() {
            // The Socket constructor blocks until it connects; an unknown host or a refused
            // connection ends as an IOException here.
            try {
                // 创建Socket连接
                InetAddress serverIp = InetAddress.getByName(addressIp);
                client = new Socket(serverIp, port);
                out = client.getOutputStream();
                inStream = client.getInputStream();

                if (out != null && inStream != null) {
                    // Set before the reader starts because its loop exits at once unless the state
                    // is CONNECTED.
                    connectionState = ConnectionState.CONNECTED;

                    // 启动接收线程
                    connectedThread = new ConnectedThread(client);
                    connectedThread.start();

                    sendSuccessMessage(WFPRINTER_CONNECTED);
                    Log.e(TAG, "Connected successfully to " + addressIp + ":" + port);
                }
            } catch (IOException e) {
                Log.e(TAG, "Connection failed: " + e.getMessage());
                handleConnectionError();
            }
        }
    }

    /**
     * 接收数据线程
     */
    private class ConnectedThread extends Thread {
        /**
         * Kept so the error path can tell whether this reader still belongs to the current client.
         */
        private final Socket socket;

        public ConnectedThread(Socket socket) {
            this.socket = socket;
            setName("Wifi-ConnectedThread");
        }

        @Override
        public void run() {
            // A reply longer than 1024 bytes arrives as several messages; for example, 2500 bytes
            // gives at least three (1024, 1024, 452).
            byte[] buffer = new byte[1024];
            int bytesRead;

            try {
                while (!isInterrupted() && connectionState == ConnectionState.CONNECTED) {
                    if (inStream != null) {
                        // Blocks until data arrives, the stream ends (-1) or the socket is closed.
                        bytesRead = inStream.read(buffer);
                        if (bytesRead < 0) {
                            throw new IOException("Connection closed by peer");
                        }

                        if (bytesRead > 0) {
                            // Copied because the buffer is reused on the next read.
                            byte[] data = new byte[bytesRead];
                            System.arraycopy(buffer, 0, data, 0, bytesRead);
                            Message message = mHandler.obtainMessage(WFPRINTER_REVMSG, data);
                            Log.e("getdata",bytesRead+"");
                            mHandler.sendMessage(message);
                        }
                    }
                    // An interrupt during this sleep ends the loop through InterruptedException.
                    Thread.sleep(10); // 避免CPU空转
                }
            } catch (IOException e) {
                Log.e(TAG, "Data reception error", e);
                // disconnect runs asynchronously and nulls connectedThread. The error is also
                // reported unless this thread was interrupted. Nothing is done when a teardown is
                // already under way or this socket is no longer the current one.
                if (connectionState == ConnectionState.CONNECTED && socket == client) {
                    disconnect();
                    if (!isInterrupted()) {
                        handleConnectionError();
                    }
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "ConnectedThread interrupted");
                // Restores the interrupt flag cleared by the exception.
                Thread.currentThread().interrupt();
            }
        }
    }
}
