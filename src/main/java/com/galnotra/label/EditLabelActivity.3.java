package com.galnotra.label;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditLabelActivity extends BaseActivity implements View.OnClickListener {
    public static HomeFragment1 homeFragment1;
    Dialog mCameraDialog;
    private SharedPreferences sp;
    private boolean isNeedCheck = true;
    int num = 1;
    EditText et;
    public EditText et1;
    TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        filter.addAction("esc_end");
        filter.addAction("tspl_end");
        filter.addAction("cpcl_end");
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("end");
        filter.addAction("show");
        filter.addAction("dissmiss");
        filter.addAction("click");
        filter.addAction("down");
        filter.addAction("doubleClick");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);//监听语言切换
        // RECEIVER_NOT_EXPORTED limits mReceiver to broadcasts from this app, which covers custom
        // actions such as "esc_end" and "click". ContextCompat applies the flag correctly on older
        // API levels.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        initView();
        initFragment();
        showFragment(homeFragment1, "home");
    }

    /**
     * An empty grantResults array counts as granted, so a cancelled request does not turn off
     * later checks.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches checkPermissions. One denial sets isNeedCheck to false, so
        // onResume stops asking for as long as this activity instance lives.
        if (requestCode == 1 && !verifyPermissions(grantResults)) {
            isNeedCheck = false;
        }
    }

    private void checkPermissions(String... permissions) {

        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        if (null != needRequestPermissionList
                && needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissionList.toArray(new String[needRequestPermissionList
                            .size()]), 1);
        }
    }

    /**
     * 获取权限集中需要申请
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is requested again if it is not granted or if the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    public void showHomeData(String type, String content) {
        homeFragment1.showadata(type, content);
    }

    public void setDialog(String connectWay) {
        String printCommand = sp.getString("print_command", "TSPL");
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(
                this).inflate(R.layout.print_dialog, null);
        RelativeLayout rl_bluetooth = root.findViewById(R.id.rl_bluetooth_connect);
        RelativeLayout rl_print_count1 = root.findViewById(R.id.rl_print_count1);
        // The second count row appears only for timer labels in ESC mode. When nothing is stored,
        // "TSPL" is the default.
        if (isTimer() && printCommand.equals("ESC")) {
            rl_print_count1.setVisibility(View.VISIBLE);
        } else {
            rl_print_count1.setVisibility(View.GONE);
        }
        RelativeLayout rl_usb = root.findViewById(R.id.rl_usb_connect);
        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        Button bt_confirm = root.findViewById(R.id.bt_confirm);
        Button bt_add1 = root.findViewById(R.id.bt_add1);
        Button bt_reduce1 = root.findViewById(R.id.bt_reduce1);

        bt_confirm.setOnClickListener(this);
        Button bt_cancel = root.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        rl_bluetooth.setOnClickListener(this);
        rl_usb.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
        bt_add1.setOnClickListener(this);
        bt_reduce1.setOnClickListener(this);
        Button bt_usb = root.findViewById(R.id.bt_usb);
        bt_usb.setOnClickListener(this);
        et = root.findViewById(R.id.et);
        et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        et1 = root.findViewById(R.id.et1);
        et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv_name = root.findViewById(R.id.tv_connect_state);
        // connectWay must not be null. For "wifi", both rows keep their layout visibility.
        if (connectWay.equals("bluetooth")) {
            rl_bluetooth.setVisibility(View.VISIBLE);
            rl_usb.setVisibility(View.GONE);
            if (TextUtils.isEmpty(myApplication.deviceName)) {
                tv_name.setText(getResources().getText(R.string.no_connected).toString());
            } else
                tv_name.setText(myApplication.deviceName);
        } else if (connectWay.equals("usb")) {
            rl_bluetooth.setVisibility(View.GONE);
            rl_usb.setVisibility(View.VISIBLE);
        } else if (connectWay.equals("wifi")) {
        }

        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) measures unspecified in both dimensions. This gives the content's natural
        // height, which then becomes the height of the bottom dialog window, while the width is
        // the full screen width.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        myApplication.isPdfPrint = (false);
        Log.e("MainActivity_onResume", "onResume--" + isNeedCheck);
        if (isNeedCheck) {
            checkPermissions(needPermissions1);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBluetoothAdapter.isEnabled()) {
            BluetoothService mService = BlueToothServiceUtil.mService;
        }
    }

    //Bitmap-》String路径
    public String saveImage(Bitmap bitmap, String name) {

        FileOutputStream fos = null;
        String filepath = "";
        File file = null;
        // mkdir creates only the last folder, under the app's external files directory.
        File fileFolder = new File(getExternalFilesDir(null) + "/" + "previewBitmap/");
        if (!fileFolder.exists()) { // 如果目标目录不存在，则创建
            fileFolder.mkdir();
        }
        String filename = name + ".jpeg";
        // Saving under the same name overwrites the earlier file.
        file = new File(fileFolder, filename);
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            filepath = file.getPath();//返回保存图片的文件路径
            Log.e("saveImage", "save");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On any I/O error the method returns an empty string, so callers must check for it.
        return filepath;
    }

    public static BluetoothAdapter mBluetoothAdapter = null;
    public static MyApplication myApplication = null;
    public static int connFlag = 0;

    class revMsgThread extends Thread {
        @Override
        public void run() {
            try {
                Message msg = new Message();
                // This polls every 20 ms, and -1 means no byte was read. The loop ends only when
                // an InterruptedException is thrown.
                while (true) {
                    int n = wfComm.revByte();
                    if (n != -1) {
                        msg = mHandler.obtainMessage(6);
                        msg.obj = n;
                        mHandler.sendMessage(msg);
                    }
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("wifi调试", "退出线程");
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs there and can touch views.
     */
    private final Handler wifiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");
            switch (msg.what) {
                case 0:
                    myApplication.isWifiConnected = (true);
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(),
                            "Connect the WIFI-printer successful", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:
                    myApplication.isWifiConnected = (false);
                    dismissProgress();
                    break;
                case 2:
                    myApplication.isWifiConnected = (false);
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(),
                            "Connect the WIFI-printer error", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 50:       //发送完毕
                    dismissProgress();
                    Log.e("wifo", num + "");
                    String url1 = homeFragment1.tv_size.getText().toString();
                    // The label count text must be a plain integer, or parseInt throws.
                    int cut_num = Integer.parseInt(homeFragment1.tv_label_count.getText().toString());
                    // tv_size must read "WIDTHxHEIGHT". For example, "40x30" gives width 40 and
                    // height 30. Text without an "x" throws on index 1.
                    int width = Integer.parseInt(url1.split("x")[0]);
                    int height = Integer.parseInt(url1.split("x")[1]);
                    String direction = sp.getString("print_direction", "normal");
                    boolean isTimer = isTimer();
                    // Every completed send with one copy on a timer label decrements num. Timer
                    // fields advance only while num is still at least 1 after the decrement. For
                    // example, num 3 becomes 2 and advances, while num 1 becomes 0 and does not.
                    if (cut_num == 1 && isTimer()) {
                        num--;
                        // This drops the cached drawing so the next capture picks up the changed
                        // timer text.
                        homeFragment1.labelLL.destroyDrawingCache();
                        for (int j = 0; j < homeFragment1.labelLL.getChildCount(); j++) {
                            // This assumes every child of labelLL is a DragScaleView. Any other
                            // view throws ClassCastException.
                            DragScaleView view = (DragScaleView) homeFragment1.labelLL.getChildAt(j);
                            if (view.getText_type().equals("timer")) {
                                String pre = view.getPrefix();
                                String sub = view.getSuffix();
                                int dibian = view.getDibian();
                                String increase = view.getDibian_type();
                                // Every occurrence of the prefix and suffix is removed. What
                                // remains must be digits, or valueOf throws NumberFormatException.
                                String timerStr = view.getText().replace(pre, "").replace(sub, "");
                                int time = Integer.valueOf(timerStr).intValue();
                                if (num >= 1) {
                                    // Values with a leading zero go through TextConvertUtil with
                                    // their digit count, because int arithmetic drops the zeros.
                                    // For example, "007" parses as 7, and 7 + 1 prints as "8".
                                    if (timerStr.startsWith("0")) {
                                        if (increase.equals("increase")) {
                                            view.setText(pre + TextConvertUtil.AddNum1(timerStr, timerStr.length(), dibian) + sub);
                                        } else {
                                            view.setText(pre + TextConvertUtil.reduceNum1(timerStr, timerStr.length(), dibian) + sub);

                                        }
                                    } else {
                                        if (increase.equals("increase")) {
                                            view.setText(pre + (time + dibian) + sub);
                                        } else {
                                            view.setText(pre + TextConvertUtil.reduceNum1(timerStr, timerStr.length(), dibian) + sub);

                                        }
                                    }
                                }

                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 10);
                    }


                    break;
                case 4:
                    myApplication.isWifiConnected = (false);
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(),
                            "Send Data Failed,please reconnect", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 6:
                    int m = 0;
                    // msg.obj must print as an integer. The byte cast keeps the low 8 bits, so bit
                    // 6 is the same whatever the sign.
                    m = (byte) Integer.parseInt(msg.obj.toString());
                    // bit 6 of the status byte signals that the paper is out
                    if (((m >> 6) & 1) == 1) {
                        Toast.makeText(getApplicationContext(),
                                "The printer has no paper", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    revMsgThread revThred = null;
}
