/*
 * Shows and edits a label printer's paper settings and sends the chosen paper sensor mode to the
 * printer over Wi-Fi, USB or Bluetooth. The stored command set and paper type are read from the
 * "setting" preferences into two labels, and the pick dialogs write them back. The settings button
 * reads "connect_type" and opens one of two bottom dialogs. The Wi-Fi dialog talks through
 * myApplication.wfComm, while the Bluetooth/USB dialog sends its button clicks to this activity's
 * onClick. USB state is kept in the static usbCtrl and dev: usbCtrl is created in initData, dev is
 * filled by the USB scan, and the controller is closed in onDestroy, with controller events
 * arriving at mHandler.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.dialog.ConnectTypeDialog;
import com.galnotra.label.dialog.SettingThreeElementDialog;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.usb.UsbController1;

/**
 * Acts as the click listener for its own buttons and for the Bluetooth/USB dialog's buttons and
 * rows, so onClick must tell them apart by view id.
 */
public class PagerSettingActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_back;
    private Button bt_print_test_pager;
    private Button bt_setting;
    private Button bt_Calibrate_Sensor;
    private Button bt_AD_visualization;
    private Button bt_print_command_set;
    private Button bt_pager_type_set;
    private TextView tv_print_command;
    private TextView tv_pager_type;
    /**
     * These three buttons on the main layout are read only when a confirm button is pressed. When
     * neither gap nor mark is checked, the continuous command is sent.
     */
    private RadioButton rb_gap;
    private RadioButton rb_mark;
    private RadioButton rb_contin;

    private MyApplication myApplication;
    private SharedPreferences sp;
    /******************USB参数********************/
    public static UsbController1 usbCtrl = null;
    /**
     * Only the USB scan in onClick assigns this. The USB branch of the confirm button sends
     * nothing while it is null.
     */
    public static UsbDevice dev = null;
    /**
     * Eight rows of two ids. The USB scan passes each row to getDev in row order.
     */
    private int[][] u_infor;

    /**
     * Holds whichever bottom dialog was opened last; the shared bt_cancel and bt_confirm handlers
     * in onClick dismiss this one.
     */
    Dialog mCameraDialog;
    private int state = -1;
    public static final String DEVICE_NAME = "device_name";

    // 消息类型
    // 状态变化
    public static final int MESSAGE_STATE_CHANGE = 1;
    // 读
    public static final int MESSAGE_READ = 2;
    // 写
    public static final int MESSAGE_WRITE = 3;
    // 设备名称
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    // 断开连接
    public static final int MESSAGE_CONNECTION_LOST = 6;
    // 无法连接
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    // 设备名称
    private String mConnectedDeviceName = "";

    /**
     * Connection-state label of the Bluetooth/USB dialog; it is rebound each time setDialog
     * inflates a new dialog.
     */
    TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pager_setting);
        // initView must run first, because initData writes to tv_print_command and tv_pager_type,
        // which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases the USB controller that initData created; dev keeps its value.
        if (usbCtrl != null) {
            usbCtrl.close();
            usbCtrl = null;
        }
        super.onDestroy();
    }

    private void initData() {
        myApplication = MyApplication.getIntence();
        sp = getSharedPreferences("setting",MODE_PRIVATE);
        //USB
        usbCtrl = new UsbController1(this,mHandler);
        // The scan stops at the first row whose ids give a device. If devices for rows 2 and 7 are
        // both attached, row 2's device is used.
        u_infor = new int [8][2];
        u_infor[0][0]=0x1cbe;u_infor[0][1]=0x0003;
        u_infor[1][0]=0x1cb0;u_infor[1][1]=0x0003;
        u_infor[2][0]=0x0483;u_infor[2][1]=0x5740;
        u_infor[3][0]=0x0493;u_infor[3][1]=0x8760;
        u_infor[4][0]=0x0416;u_infor[4][1]=0x5011;
        u_infor[5][0]=0x0416;u_infor[5][1]=0xAABB;
        u_infor[6][0]=0x1647;u_infor[6][1]=0x8965;
        u_infor[7][0]=0x0483;u_infor[7][1]=0x5741;
        // The labels show the stored command set and paper type ("0" gap, "1" continuous, "2" black mark).
        tv_print_command.setText(sp.getString("print_command", "TSPL"));
        int[] pagerTypes = {R.string.jianx_paper, R.string.lianx_paper, R.string.heib_paper};
        // The stored string is parsed and used as the array index, so it must be "0", "1" or "2",
        // as showPagerType writes. For example, "2" picks heib_paper.
        tv_pager_type.setText(pagerTypes[Integer.parseInt(sp.getString("pager_type", "0"))]);
    }

    private void initView() {
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        bt_setting = (Button) findViewById(R.id.bt_setting);
        rb_gap = (RadioButton) findViewById(R.id.rb_gap);

        rb_mark = (RadioButton) findViewById(R.id.rb_mark);
        rb_contin =(RadioButton) findViewById(R.id.rb_contin);

        bt_print_command_set = (Button) findViewById(R.id.bt_command_set);
        bt_pager_type_set = (Button) findViewById(R.id.bt_pager_set);

        tv_print_command = (TextView) findViewById(R.id.tv_print_command);
        tv_pager_type = (TextView) findViewById(R.id.tv_pager_type);
        // The label and its button open the same dialog; onClick matches either id.
        tv_print_command.setOnClickListener(this);
        tv_pager_type.setOnClickListener(this);
        bt_AD_visualization = (Button) findViewById(R.id.bt_AD);
        bt_Calibrate_Sensor = (Button) findViewById(R.id.bt_calibrate_sensor);
        bt_print_test_pager = (Button) findViewById(R.id.bt_print_test_pager);

        bt_print_command_set.setOnClickListener(this);
        bt_pager_type_set.setOnClickListener(this);
        bt_AD_visualization.setOnClickListener(this);
        bt_Calibrate_Sensor.setOnClickListener(this);
        bt_print_test_pager.setOnClickListener(this);

        bt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to "bluetooth" when nothing is stored. "wifi" and "internet" share the
                // Wi-Fi dialog, and every other value, "usb" included, goes to setDialog.
                String connectType = sp.getString("connect_type", "bluetooth");
                if (connectType.equals("wifi") || connectType.equals("internet")){
                    setDialogWifi();
                }else{
                    setDialog(connectType);
                }
            }
        });

    }

    //通用的设置对话框
    private void setDialogWifi() {

        //wifi设置
        mCameraDialog = new Dialog(PagerSettingActivity.this,
                R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(PagerSettingActivity.this).inflate(
                R.layout.print_wifi_dialog, null);
        Button wifi = (Button) root.findViewById(R.id.bt_wifi);

        RelativeLayout rl_num = (RelativeLayout) root.findViewById(R.id.rl_num);
        // Hides the copy-count row, since this screen only sets the sensor.
        rl_num.setVisibility(View.GONE);

        final EditText et_ip=(EditText)root.findViewById(R.id.et_ip);
        // Prefills the last saved IP, or the default address, and puts the cursor after the text.
        et_ip.setText(sp.getString("ip","10.10.100.254"));
        et_ip.setSelection(et_ip.getText().toString().trim().length());

        Button bt_confirm = (Button)root.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks: the phone must have Wi-Fi with an address, and
                // MyApplication.isWifiConnected must be set. If the phone is on Wi-Fi but the
                // printer socket is not connected, the tap does nothing.
                if (isWifiConnected()) {
                    if (MyApplication.isWifiConnected) {
                        if (rb_gap.isChecked()){
                            // Each send runs on a new thread so the UI thread does no socket I/O.
                            // The command is sent first and the CRLF second, both as GBK.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    myApplication.wfComm.sendMsg("SET SENSOR GAP", "GBK");
                                    myApplication.wfComm.sendMsg("\r\n", "GBK");
                                }
                            }).start();
                        }else if (rb_mark.isChecked()){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    myApplication.wfComm.sendMsg("SET SENSOR MARK", "GBK");
                                    myApplication.wfComm.sendMsg("\r\n", "GBK");
                                }
                            }).start();
                        }else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    myApplication.wfComm.sendMsg("SET SENSOR CONTIN", "GBK");
                                    myApplication.wfComm.sendMsg("\r\n", "GBK");
                                }
                            }).start();
                        }
                    }
                } else {
                    Toast.makeText(PagerSettingActivity.this,
                            R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button bt_cancel = (Button)root.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });

        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWifiConnected()) {
                    // The flag is set to 1 before connecting, so later taps skip initSocket until
                    // something sets it back to 0.
                    if (myApplication.connFlag == 0) {
                        myApplication.connFlag = 1;
                        Log.d("wifi调试", "点击\"连接\"");
                        String oldname = et_ip.getText().toString();
                        // The address is saved before connecting so the dialog prefills it next
                        // time; commit writes synchronously.
                        sp.edit().putString("ip",oldname).commit();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The printer socket always uses port 9100.
                        myApplication.wfComm.initSocket(oldname, 9100);
                    }
                } else {
                    Toast.makeText(PagerSettingActivity.this,
                            R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        mCameraDialog.setContentView(root);

        Window dialogWindow = mCameraDialog.getWindow();

        // Anchors the dialog to the bottom of the screen, full screen width, with a height equal
        // to the content's natural height.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so root measures to the height it
        // wants; the height below relies on this call.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
        mCameraDialog.show();

    }

    private void setDialog(String connectType) {

        //蓝牙、USB、打印份数设置
        mCameraDialog = new Dialog(PagerSettingActivity.this,
                R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(PagerSettingActivity.this).inflate(
                R.layout.pager_setting_dialog, null);

        RelativeLayout rl_bluetooth_connect = (RelativeLayout) root.findViewById(R.id.rl_bluetooth_connect);
        RelativeLayout rl_usb_connect = (RelativeLayout) root.findViewById(R.id.rl_usb_connect);
        RelativeLayout rl_print_count = (RelativeLayout) root.findViewById(R.id.rl_print_count);

        Button bt_confirm = (Button) root.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) root.findViewById(R.id.bt_cancel);
        // These buttons and rows route to the activity's onClick, which finds them by id.
        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);

        rl_bluetooth_connect.setOnClickListener(this);
        rl_usb_connect.setOnClickListener(this);

        Button bt_usb = (Button) root.findViewById(R.id.bt_usb);
        bt_usb.setOnClickListener(this);

        // Rebinding here makes later updates go to the label of the dialog now showing.
        tv_name = (TextView) root.findViewById(R.id.tv_connect_state);

        // Bluetooth shows the connected name, or no_connected when the name is empty. USB shows
        // only the USB row, and other values leave both rows as the layout defines them.
        if (connectType.equals("bluetooth")){
            rl_bluetooth_connect.setVisibility(View.VISIBLE);
            rl_usb_connect.setVisibility(View.GONE);

            if (TextUtils.isEmpty(myApplication.deviceName)) {
                tv_name.setText(getResources().getText(R.string.no_connected).toString());
            }else{
                tv_name.setText(myApplication.deviceName);
            }
        }else if (connectType.equals("usb")){
            rl_bluetooth_connect.setVisibility(View.GONE);
            rl_usb_connect.setVisibility(View.VISIBLE);
        }else if (connectType.equals("wifi")){
        }

        mCameraDialog.setContentView(root);

        Window dialogWindow = mCameraDialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
        mCameraDialog.show();

    }

    @Override
    public void onClick(View v) {
        // The main screen's views and the current dialog's views all arrive here, told apart by
        // id.
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.bt_pager_set || v.getId() == R.id.tv_pager_type) {
            showPagerType();
        } else if (v.getId() == R.id.bt_command_set || v.getId() == R.id.tv_print_command) {
            showPrintCommand();
        } else if (v.getId() == R.id.bt_cancel) {
            mCameraDialog.dismiss();
        } else if (v.getId() == R.id.bt_confirm) {
            // Sends the paper sensor mode over USB or Bluetooth, as the Wi-Fi dialog sends it.
            String sensor = rb_gap.isChecked() ? "SET SENSOR GAP" : rb_mark.isChecked() ? "SET SENSOR MARK" : "SET SENSOR CONTIN";
            // USB sends the command and CRLF as two GBK messages, and only after a scan has found
            // dev. Bluetooth needs mService present and its state equal to 3, and sends one write
            // encoded with the platform default charset. The dialog closes whether or not anything
            // was sent.
            if (sp.getString("connect_type", "bluetooth").equals("usb")) {
                if (dev != null) {
                    SendDataString(sensor);
                    SendDataString("\r\n");
                }
            } else if (BlueToothServiceUtil.mService != null && BlueToothServiceUtil.mService.getState() == 3) {
                BlueToothServiceUtil.mService.write((sensor + "\r\n").getBytes());
            }
            mCameraDialog.dismiss();
        } else if (v.getId() == R.id.rl_bluetooth_connect) {
            mCameraDialog.dismiss();
            // Above API 30, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted at runtime.
            // If either is missing, both are requested with code 333, and this tap ends without
            // opening the device list.
            if (Build.VERSION.SDK_INT > 30 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, 333);
            } else {
                // Request code 10 is the one onActivityResult checks before connecting.
                startActivityForResult(new Intent(this, DeviceListActivity.class), 10);
            }
        } else if (v.getId() == R.id.bt_usb || v.getId() == R.id.rl_usb_connect) {
            // The old controller is closed before the scan. dev is reassigned on every pass, so
            // when no row matches, dev ends null and the earlier device is forgotten.
            usbCtrl.close();
            for (int i = 0; i < 8; i++) {
                dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
                if (dev != null) {
                    break;
                }
            }
            if (dev != null) {
                // With permission already held, the user only sees a toast; otherwise the
                // controller asks for permission.
                if (usbCtrl.isHasPermission(dev)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                } else {
                    usbCtrl.getPermission(dev);
                }
            }
        }
    }

    /**
     * The chosen printer is connected through MyApplication, which keeps its name for the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored; the address comes from the
        // returned extras.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            myApplication.connectDevice(data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        }
    }

    /**
     * The connection-type dialog relabelled ESC, TSPL and CPCL, as the other settings screens use
     * it; confirm stores "print_command".
     */
    private void showPrintCommand() {
        final ConnectTypeDialog dialog = new ConnectTypeDialog(this, R.style.TransparentDialog);
        dialog.show();
        final RadioButton rb_esc = (RadioButton) dialog.findViewById(R.id.rb_bluetooth);
        final RadioButton rb_tspl = (RadioButton) dialog.findViewById(R.id.rb_usb);
        RadioButton rb_cpcl = (RadioButton) dialog.findViewById(R.id.rb_wifi);
        dialog.findViewById(R.id.rb_internet).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(R.string.print_command);
        rb_esc.setText("ESC");
        rb_tspl.setText("TSPL");
        rb_cpcl.setText("CPCL");
        String command = tv_print_command.getText().toString();
        (command.equals("ESC") ? rb_esc : command.equals("CPCL") ? rb_cpcl : rb_tspl).setChecked(true);
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mapping: esc gives "ESC" and tspl gives "TSPL". With neither checked, "CPCL" is
                // stored.
                String command = rb_esc.isChecked() ? "ESC" : rb_tspl.isChecked() ? "TSPL" : "CPCL";
                tv_print_command.setText(command);
                sp.edit().putString("print_command", command).commit();
                dialog.dismiss();
            }
        });
    }

    private void showPagerType() {
        final SettingThreeElementDialog dialog = new SettingThreeElementDialog(PagerSettingActivity.this, R.style.TransparentDialog);
        dialog.show();

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        final RadioButton rb_three = (RadioButton) dialog.findViewById(R.id.rb_three);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

        tv_title.setText(R.string.paper_type);
        rb_one.setText(R.string.jianx_paper);
        rb_two.setText(R.string.lianx_paper);
        rb_three.setText(R.string.heib_paper);
        // The choice is found by comparing the label text with the resource strings, and any other
        // text checks the black-mark option.
        if (tv_pager_type.getText().toString().equals(getResources().getString(R.string.jianx_paper))){
            rb_one.setChecked(true);
        }else if (tv_pager_type.getText().toString().equals(getResources().getString(R.string.lianx_paper))){
            rb_two.setChecked(true);
        }else{
            rb_three.setChecked(true);
        }

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored codes "0", "1" and "2" match the index order of the pagerTypes array
                // in initData.
                if (rb_one.isChecked()){
                    tv_pager_type.setText(R.string.jianx_paper);
                    sp.edit().putString("pager_type","0").commit();
                }else if (rb_two.isChecked()){
                    tv_pager_type.setText(R.string.lianx_paper);
                    sp.edit().putString("pager_type","1").commit();
                }else{
                    tv_pager_type.setText(R.string.heib_paper);
                    sp.edit().putString("pager_type","2").commit();
                }
                dialog.dismiss();

            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /********************************USB**************************************/
    private void SendDataString(String data)
    {
        // Empty strings are skipped; anything else is sent as GBK to the scanned device.
        if( data.length()>0)
        {
            usbCtrl.sendMsg(data,"GBK",dev);
        }
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the UI thread
     * building the activity, so toasts can be shown directly.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("mHandler", msg.what + "");
            switch (msg.what) {
                // Code 0 sets state to 0, while MESSAGE_STATE_CHANGE shows a USB-disconnected
                // toast and resets state to -1.
                case 0:
                    state = 0;
                    break;
                case MESSAGE_STATE_CHANGE:
                    Toast.makeText(getApplicationContext(),"usb断开连接", Toast.LENGTH_SHORT).show();
                    state=-1;
                    break;
                // 设备名字
                case MESSAGE_DEVICE_NAME:
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ConventionalToolsUtils.ToastMessage(PagerSettingActivity.this, getResources().getString(R.string.connect_success));
                    break;
                // 提示消息
                case MESSAGE_TOAST:
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(PagerSettingActivity.this, msg.getData().getString("toast"));
                    break;
                case MESSAGE_CONNECTION_LOST:
                    mConnectedDeviceName = "";
                    // The connection-lost toast appears only when the stored connect type is
                    // Bluetooth.
                    if (sp.getString("connect_type","bluetooth").equals("bluetooth")){
                        ConventionalToolsUtils.ToastMessage(PagerSettingActivity.this, getResources().getString(R.string.diconnect));
                    }
                    break;
                case MESSAGE_UNABLE_CONNECT:
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(PagerSettingActivity.this, getResources().getString(R.string.unable_connect));
                    break;
            }
        }
    };

    /**
     * Returns true only when Wi-Fi is enabled and the connection has a non-zero IP address. With
     * no connection info, the address counts as 0, so the result is false.
     */
    public boolean isWifiConnected() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
        if (wifiManager.isWifiEnabled() && ipAddress != 0) {
            return true;
        } else {
            return false;
        }
    }

}
