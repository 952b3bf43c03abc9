/*
 * Wraps an AndroidAsync client socket. connect asks AsyncServer's default reactor to open a TCP
 * connection and reports progress as STATE_* messages on the handler passed to connect. Once
 * connected, the data callback decodes each chunk as text, posts it as MESSAGE_READ and broadcasts
 * it with action getDianLiang through the static context, and the closed callback posts
 * STATE_DISCONNECTED. isConnecting, isCancelled and currentCallback let cancelConnect or a newer
 * connect discard an attempt already in flight.
 */
package com.galnotra.label.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.nio.ByteBuffer;

public class WifiService {
    /**
     * The callback of the latest connect; completions from older callbacks are dropped.
     */
    private  ConnectCallback currentCallback;
    /**
     * Used by sendData and cancelConnect, whereas connect reports through its own handler
     * argument.
     */
    private Handler mHandler;

    /**
     * Shared reactor whose thread runs the connect, data and closed callbacks.
     */
    private AsyncServer asyncServer = AsyncServer.getDefault();
    private AsyncSocket asyncSocket;

    /**
     * True only from connect until the first accepted completion or a cancel.
     */
    private volatile boolean isConnecting = false;
    private volatile boolean isCancelled = false;

    // 当前状态
    private int mState;

    private static WifiService instance = null;
    /**
     * Overwritten by every getInstance call and used for the received-data broadcast.
     */
    private static Context mcontext;

    // 状态
    /**
     * 当前无状态
     */
    public static final int STATE_NONE = 0;

    /**
     * 正在监听的状态
     */
    public static final int STATE_LISTEN = 1;

    /**
     * 正在连接的状态
     */
    public static final int STATE_CONNECTING = 2;

    /**
     * 已经连接的状态
     */
    public static final int STATE_CONNECTED = 3;
    /**
     * 断开连接的状态
     */
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_CONNECTFAILED = 5;
    public static final int STATE_CONNECTCANCELLED = 7;
    public static final int MESSAGE_READ = 6;
    public static final int MESSAGE_SEND_FAILED = 8;

    /**
     * 构造函数
     *
     * @param handler 用于和UI线程通信
     */
    public WifiService(Context context, Handler handler) {
        // The context argument is not stored here.
        mHandler = handler;
    }


    /**
     * 获取单例实例
     */
    public static synchronized  WifiService getInstance(Context context, Handler handler) {
        // The context is replaced on each call, but the handler only on the first.
        mcontext=context;
        if (instance == null) {
            instance = new WifiService(context, handler);
        }
        return instance;
    }



    public interface DataSendCallback {
        void onSendSuccess();

        void onSendFailed(Exception e);
    }

    /**
     * 连接wifi设备
     *
     * @param ip      设备的ip地址
     * @param port    设备的端口
     * @param handler 用于和UI界面通信的handler
     */
    public void connect(String ip, int port, Handler handler) {
        // STATE_CONNECTING is recorded and posted before the attempt starts.
        setState(STATE_CONNECTING);
        handler.sendEmptyMessage(STATE_CONNECTING);
        isConnecting = true;
        isCancelled = false;

        ConnectCallback callback = new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                // 检查是否在连接过程中被取消
                if (!isConnecting || currentCallback != this) {
                    // A stale completion, after cancelConnect or a newer connect, closes its
                    // socket and posts nothing.
                    if (socket != null) {
                        socket.close(); // 确保关闭不需要的socket
                    }
                    return;
                }

                isConnecting = false;

                if (ex != null) {
                    // Stays silent after a cancel because cancelConnect has already posted
                    // STATE_CONNECTCANCELLED.
                    if (!isCancelled) {
                        Log.e("AsyncSocket", "连接失败", ex);
                        handler.sendEmptyMessage(STATE_CONNECTFAILED);
                    }
                    return;
                }

                if (asyncSocket != null && asyncSocket != socket) {
                    asyncSocket.close();
                }
                asyncSocket = socket;
                setState(STATE_CONNECTED);
                handler.sendEmptyMessage(STATE_CONNECTED);
                Log.e("AsyncSocket", "连接成功");

                asyncSocket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList byteBufferList) {
                        // Decoded with the platform default charset; each chunk becomes its own
                        // message.
                        byte[] data = byteBufferList.getAllByteArray();
                        String receivedText = new String(data);
                        if (!TextUtils.isEmpty(receivedText)) {
                            Intent intent = new Intent();
                            intent.setAction("getDianLiang");
                            intent.putExtra("dianliang", receivedText);
                            handler.obtainMessage(MESSAGE_READ, receivedText).sendToTarget();
                            mcontext.sendBroadcast(intent);
                        }
                        Log.e("AsyncSocket", "收到数据: " + receivedText);
                    }
                });
                asyncSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        Log.e("AsyncSocket", "连接关闭");
                        setState(STATE_DISCONNECTED);
                        handler.sendEmptyMessage(STATE_DISCONNECTED);
                    }
                });

            }
        };

        // 保存当前的connectCallback引用
        this.currentCallback = callback;
        // Returns immediately; the callback runs later on the reactor thread.
        asyncServer.connectSocket(ip, port, callback);
    }

    // 简单的异步写入
    public void sendData1(byte[] data) {

        // Writes on the caller's thread and reports nothing when no socket is open.
        if (asyncSocket != null && asyncSocket.isOpen()) {
            asyncSocket.write(new ByteBufferList().add(ByteBuffer.wrap(data)));
        }
    }

    public void sendData(final byte[] data) {
        // Runs the write on the reactor thread; a socket that is missing or closed by then drops
        // the data silently.
        asyncServer.post(new Runnable() {
            @Override
            public void run() {
                if (asyncSocket != null && asyncSocket.isOpen()) {
                    try {
                        asyncSocket.write(new ByteBufferList().add(ByteBuffer.wrap(data)));
                        Log.e("AsyncSocket", "发送成功");
                    } catch (Exception e) {
                        Log.e("AsyncSocket", "发送失败==" + e.getMessage());
                        // Only exceptions that write throws directly reach this path.
                        Message message = mHandler.obtainMessage(MESSAGE_SEND_FAILED);
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }


    /**
     * 手动断开连接
     */
    public void disconnect() {
        // Does nothing before a connection completes; cancelConnect is what abandons an attempt
        // still in progress.
        if (asyncSocket != null) {
            asyncSocket.close();
        }
    }

    /**
     * 取消正在进行的连接
     */
    public void cancelConnect() {
        // Acts only while an attempt is in flight; clearing isConnecting makes its pending
        // completion close the socket and post nothing.
        if (isConnecting) {
            isCancelled = true;
            isConnecting = false;
            Log.i("Socket", "正在取消连接...");
            // 强制关闭socket连接
            if (asyncSocket != null && asyncSocket.isOpen()) {
                asyncSocket.close();
            }
            mHandler.sendEmptyMessage(STATE_CONNECTCANCELLED);
            setState(STATE_DISCONNECTED);
        }
    }

    /**
     * 设置当前连接状态
     */
    private synchronized void setState(int state) {
        // Synchronized together with getState so other threads read the latest value.
        mState = state;
    }

    /**
     * 获取当前连接状态
     */
    public synchronized int getState() {
        return mState;
    }
}
