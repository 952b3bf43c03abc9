/*
 * Shows the connected printer's name and address and asks it for the value shown in tv_dianliang.
 * initView reads connect_type and the stored address, registers mReceiver, fills the labels and
 * calls getInfo. getInfo shows the progress dialog on a worker thread and sends a request through
 * the Bluetooth service when it is connected, or otherwise through the application's Wi-Fi
 * service. The reply arrives as a "getDianLiang" broadcast that fills the value and hides the
 * dialog, and a five-second timer hides the dialog in any case. A "disconnect" broadcast closes
 * the screen, and onDestroy unregisters the receiver.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.uitls.BlueToothServiceUtil;

public class PrinterInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_back;

    private MyApplication myApplication;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_device_state;
    private RelativeLayout rl_use_guide;
    private RelativeLayout rl_add_label;
    private RelativeLayout rl_my_label;
    private RelativeLayout rl_print_pdf;
    private RelativeLayout rl_print_record;
    private RelativeLayout rl_print_image;

    private Button bt_device;
    private Button bt_setting;
    private SharedPreferences sp;
    private ImageView iv_device_state;
    private TextView tv_deviceMac;
    private TextView tv_deviceName;
    private TextView tv_dianliang;

    private BluetoothAdapter mAdapter;
    private String mac;
    /**
     * "bluetooth" by default; any other value sends requests through the Wi-Fi service instead.
     */
    private String connect_type;
    private ProgressDialog progressDialog;


    public static String[] permissionsREAD =
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Main-thread handler used for the five-second timeout that hides the progress dialog.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_info);
        initView();
    }

    /**
     * 关闭沉浸式，状态栏与导航栏使用主题色
     */
    private void disableEdgeToEdge() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true);
        }
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.blue));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    }

    private void initView() {
        myApplication = MyApplication.getIntence();
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        connect_type = sp.getString("connect_type", "bluetooth");
        //获取设备的蓝牙适配器
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mac = sp.getString("address", "");
        Log.e("initView", mac);
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("deleteReconnect");
        filter.addAction("getDianLiang");

        //当搜到一个新的设备时候，会发起  BluetoothDevice.ACTION_FOUND的广播，
        filter.addAction(BluetoothDevice.ACTION_FOUND);

        //处理 ACL断开广播（ACL数据信道断开）
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        //处理 ACL连接建立广播（ACL数据信道建立）
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // From Android O on, the receiver is registered as not exported, so broadcasts sent by
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);

        tv_dianliang = (TextView) findViewById(R.id.tv_dianliang);
        tv_deviceName = (TextView) findViewById(R.id.tv_deviceName);
        tv_deviceMac = (TextView) findViewById(R.id.tv_deviceMac);
        // With Bluetooth, the name and address come from the application's current connection
        // fields; otherwise only the address does.
        if (connect_type.equals("bluetooth")) {
            tv_deviceName.setText(myApplication.mConnectedDeviceName);
            tv_deviceMac.setText(myApplication.mAddress);
        } else {
            tv_deviceName.setText(sp.getString("", ""));
            tv_deviceMac.setText(myApplication.mAddress);
        }
        getInfo();
        // Hides the dialog after five seconds even when no reply has come, so it does not stay up
        // when the printer never answers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        }, 5 * 1000);
    }

    /**
     * Posts to the UI thread because getInfo calls it from a worker thread; one dialog instance is
     * reused, and a null or empty message shows "Loading...".
     */
    public void showProgressDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(PrinterInfoActivity.this);
                }
                if (!TextUtils.isEmpty(message)) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog.setMessage("Loading...");
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Can be called from any thread; it does nothing when no dialog exists or the dialog is
     * already closed.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the request off the main thread; the answer comes back only as a broadcast to
     * mReceiver.
     */
    private void getInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(null);
                if (connect_type.equals("bluetooth")) {
                    byte[] data = {};
                    SendDataByte(data);
                } else {
                    byte[] data = {};
                    myApplication.wifiService.sendData(data);
                }

            }
        }).start();
    }

    /**
     * Writes only when check finds a connected service; otherwise the bytes are dropped without
     * notice.
     */
    public void SendDataByte(byte[] data) {

        BluetoothService mService = check();
        if (mService != null) {
            mService.write(data);
        }
    }

    /**
     * Returns the shared BlueToothServiceUtil service only in that connected state, and null
     * otherwise, including when no service exists.
     */
    public BluetoothService check() {
        BluetoothService mService = BlueToothServiceUtil.mService;
        if (mService != null)
            // 3 为已连接状态
            if (mService.getState() == 3) {
                return mService;
            } else {
                return null;
            }
        return null;
    }

    /*------------------------------------------------------ START  BroadcastReceiver ------------------------------------------------*/
    /**
     * 创建广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("home_onReceive_printer", action);
            // 每扫描到一个设备，系统都会发送此广播。
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 从Intent获取蓝牙设备对象。
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e("device", device.getName() + "---" + device.getAddress());
            }
            // 处理连接上设备的广播（ACL数据信道建立）
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // 如果正在搜索，停止搜索过程。
                if (mAdapter.isDiscovering()) {
                    mAdapter.cancelDiscovery();
                }
            }
            // 处理 ACL断开广播（ACL数据信道断开）
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            } else if ("getDianLiang".equals(action)) {
                // Splitting with limit -1 keeps empty parts, so any text with a ';' has a
                // split[1]; for "x;85" the view shows "85 %". Text without ';' leaves the dialog
                // to the timeout.
                String stringExtra = intent.getStringExtra("dianliang");
                if (!TextUtils.isEmpty(stringExtra) && stringExtra.contains(";")) {
                    String[] split = stringExtra.split(";", -1);
                    hideProgressDialog();
                    if (!TextUtils.isEmpty(split[1])) {
                        tv_dianliang.setText(split[1] + " %");
                    }
                }
            } else if ("connect".equals(action)) {
                // On a new connection the request is sent again, but only if the application holds
                // a device name; the write still needs check to find a connected service.
                if (!TextUtils.isEmpty(myApplication.deviceName)) {
                    SendDataByte(new byte[]{});
                }
            } else if ("disconnect".equals(action)) {
                // Losing the connection closes this screen.
                finish();
            }
        }
    };

    /*------------------------------------------------------ END  BroadcastReceiver ------------------------------------------------*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }
}
