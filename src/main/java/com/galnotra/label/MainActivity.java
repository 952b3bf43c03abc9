/*
 * Drives the main screen of a label-printing app: a radio-group tab bar switches between the
 * static HomeFragment1 editor, a GridView of saved templates and MeFragment, and print sheets send
 * the editor's layout to a printer over Bluetooth, USB or a WiFi socket. Print jobs either go to
 * HomeFragment1's printBimap* methods or, for USB, are built here as ESC or TSPL byte commands
 * that splitAry cuts into 15 KB chunks. Printer feedback arrives on two handlers, wifiHandler for
 * WifiCommunication1 and mHandler for BluetoothService and UsbController1, and on mReceiver. The
 * receiver's timer branches decrement the shared copy counter num and step every timer element
 * before printing the next copy. onActivityResult copies the settings an editing screen left in
 * MyApplication.dragScaleView onto homeFragment.dragScaleView, and onCreate must run initView
 * before initFragment because later code reads the sp, myApplication, usbCtrl and homeFragment
 * they set up.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnotra.label.base.AppManager;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.fragment.BankFragment;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.fragment.MeFragment;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.LabelCommand;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil1;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.DragScaleView;
import com.galnotra.label.wifi.WifiCommunication1;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for every control in the setDialog print sheet, so
 * onClick is the single dispatcher for the connect rows, copy counters, cancel and confirm. The
 * WiFi sheet uses its own anonymous listeners instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private SparseArray<Fragment> mFragmentSparseArray;
    private FragmentManager manager;//fragment管理器
    private FragmentTransaction transaction;
    /**
     * Static so that static helpers such as isTimer and Print_BMP_wifi_piaoju can reach the
     * editor's labelLL and viewList without an instance. initFragment assigns them, so they are
     * null before onCreate has run and are replaced each time a new MainActivity is created.
     */
    public static HomeFragment1 homeFragment;
    public static BankFragment bankFragment;
    public static MeFragment meFragment;
    private RadioGroup mTabRadioGroup;
    /**
     * Starts as a plain Fragment that is never added to the manager, so the first showFragment
     * call sees a different fragment and runs a transaction. After that it holds whichever
     * fragment was last shown.
     */
    private Fragment currentFragment = new Fragment(); //当前可见的页面
    public MyAdapter adapter;
    /**
     * Template entries for the grid. MyAdapter reads this field rather than its constructor
     * argument, which is why the rb_bank branch can put a new list here and then only call
     * notifyDataSetChanged.
     */
    public List<ShowTemplateEntity> bitmapList = new ArrayList<>();
    public GridView gv;
    private FrameLayout fl;
    //蓝牙连接请求码
    private static final int REQUEST_ENABLE_BT = 2;
    //返回的msn
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * What codes that mHandler switches on: MESSAGE_WRITE, MESSAGE_DEVICE_NAME and MESSAGE_TOAST
     * have cases there, and the DEVICE_NAME and TOAST keys below name the Bundle entries those
     * messages carry.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    /**
     * Posted by revMsgThread to mHandler. Its value 6 equals MESSAGE_CONNECTION_LOST, so mHandler
     * runs that case for it, while wifiHandler's own case 6 parses a status byte.
     */
    private final static int WFPRINTER_REVMSG = 6;
    /**
     * Created lazily by showProgress or dismissProgress and reused for every job. Bluetooth and
     * USB prints open it from onClick; mHandler codes 1024 and -1024, several wifiHandler codes
     * and the disconnect and end broadcasts close it.
     */
    public ProgressDialog dialog;

    /**
     * Assigned in initView from BluetoothAdapter.getDefaultAdapter(), which returns null on
     * hardware without Bluetooth. onStart and the device-picker result in onActivityResult read
     * it.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    // WifiCommunication
    private final Handler wifiHandler = new Handler(new Handler.Callback() {
        // Handles status codes from WifiCommunication1, which initView ties to this handler
        // through getData. The handler is built during field initialisation on the UI thread, so
        // its callbacks run there and may touch views. Codes 0, 2 and 4 put myApplication.connFlag
        // back to 0, which reopens the connect gate used by bt_wifi. The callback returns false
        // for every code.
        @Override
        public boolean handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");

            switch (msg.what) {
                case 0:
                    // Successful connect. isWifiConnected gates Print_BMP_wifi_piaoju, so WiFi
                    // sends are attempted only after this case has run.
                    MyApplication.isWifiConnected = true;
                    myApplication.connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), "Connect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    // Code 1 marks the link as down but leaves myApplication.connFlag unchanged,
                    // unlike codes 0, 2 and 4.
                    MyApplication.isWifiConnected = false;
                    dismissProgress();
                    break;

                case 2:
                    MyApplication.isWifiConnected = false;
                    myApplication.connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), "Connect the WIFI-printer error", Toast.LENGTH_SHORT).show();
                    break;

                // A send failure is treated like a lost link. Because connFlag is back to 0, the
                // next bt_wifi tap can reconnect.
                case 4:
                    dismissProgress();
                    myApplication.connFlag = 0;
                    MyApplication.isWifiConnected = false;
                    Toast.makeText(getApplicationContext(), "Send Data Failed,please reconnect", Toast.LENGTH_SHORT).show();
                    break;

                case 6:
                    // msg.obj holds a status number as text. The cast keeps its low byte, and the
                    // shift and mask test bit 6. Example: 68 is 0100 0100, and 68 >> 6 = 1, so the
                    // no-paper toast shows; 36 is 0010 0100, and 36 >> 6 = 0, so nothing shows.
                    // Text that is not an integer makes parseInt throw.
                    if(((byte) Integer.parseInt(msg.obj.toString())>>6 & 1)==1){
                        Toast.makeText(getApplicationContext(),"The printer has no paper",Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Code 50 follows a finished send. Only a one-label layout that holds a timer
                // element is stepped here: num loses one copy and, while copies remain, each timer
                // element's number moves by its step under the same rules as mReceiver's timer
                // branches. This case starts no new print.
                case 50://发送
                    dismissProgress();
                    Log.e("wifo",num+"");
                    String size = homeFragment.tv_size.getText().toString();
                    int lable_count = Integer.parseInt(homeFragment.tv_label_count.getText().toString());
                    Integer.parseInt(size.split("")[0]);
                    Integer.parseInt(size.split("")[1]);
                    sp.getString("print_direction", "normal");
                    if (lable_count == 1 && isTimer()) {
                        num--;
                        homeFragment.labelLL.destroyDrawingCache();
                        for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                            DragScaleView v = (DragScaleView) homeFragment.labelLL.getChildAt(i);
                            if (v.getText_type().equals("timer")) {
                                String prefix = v.getPrefix();
                                String suffix = v.getSuffix();
                                int dibian = v.getDibian();
                                String adret = v.getDibian_type();
                                // trimPrefixSuffix strips the element's prefix and suffix so only
                                // the counter text remains. Integer.valueOf then requires that
                                // text to be a plain integer and throws NumberFormatException
                                // otherwise, before any branch runs.
                                String num_timer = TextConvertUtil.trimPrefixSuffix(v.getText(), prefix, suffix);
                                int num_int = Integer.valueOf(num_timer).intValue();
                                if (num >= 1) {
                                    // Counters with a leading zero are stepped by AddNum1 or
                                    // reduceNum1, which also receive the digit count. Other
                                    // counters are incremented by plain int addition: prefix "A",
                                    // text "A41", step 3 and increase give "A44". Decrease uses
                                    // reduceNum1 in both cases.
                                    if (num_timer.startsWith("0")) {
                                        if (adret.equals("increase")) {
                                            v.setText(prefix + TextConvertUtil.AddNum1(num_timer, num_timer.length(), dibian) + suffix);
                                        } else {
                                            v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                                        }
                                    } else {
                                        if (adret.equals("increase")) {
                                            v.setText(prefix + (num_int + dibian) + suffix);
                                        } else {
                                            v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                                        }
                                    }
                                }
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int nums = num;
                            }
                        }, 10);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    //BluetoothService
    public static final String TOAST = "toast";
    // 往已连接的设备那显示当前连接着的设备的名字
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bluetooth and USB connection failures delivered to mHandler.
     */
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    /**
     * Set to -1 by mHandler code 1 and to 0 by code 0.
     */
    private int state = -1;
    public String connect_type;
    public static int connFlag;
    public static WifiCommunication1 wfComm = null;
    public static UsbController1 usbCtrl = null;
    public static UsbDevice dev = null;
    /**
     * Eight pairs of ids that the bt_usb click passes to usbCtrl.getDev in row order. The first
     * pair that yields a device is used and the remaining rows are skipped. initView fills the
     * table.
     */
    public static int[][] u_infor;
    public EditText et1;
    public static MyApplication myApplication;
    // 权限管理
    protected String[] needPermissions1 = {
            //定位
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //蓝牙
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,

            Manifest.permission.CAMERA,
            //相册权限
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /*
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;

    /**
     * 权限检查方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so isPdfPrint is false whenever this screen is in front.
        myApplication.isPdfPrint = false;
        Log.e("MainActivity_onResume", "onResume--" + isNeedCheck);
        // isNeedCheck stays true until a request with code 1 comes back with a denial. After that,
        // the permission prompt is not raised again on later resumes for the life of this
        // activity.
        if (isNeedCheck) {
            checkPermissions(needPermissions1);
        }
    }

    /**
     * @param permissions 所有的权限
     */
    private void checkPermissions(String... permissions) {
        // findDeniedPermissions returns a fresh list, so removing entries from it below leaves
        // needPermissions1 untouched.
        List<String> needRequestPermissionList = findDeniedPermissions(permissions);//遍历，如果申请的权限列表中包含某个权限且未获得，则加入待申请列表
        // Background location is asked for on its own, once the foreground location permissions
        // are no longer pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && null != needRequestPermissionList
                && (needRequestPermissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                || needRequestPermissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            needRequestPermissionList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        // Request code 1 ties the answer to onRequestPermissionsResult. When nothing is pending,
        // no dialog is shown.
        if (null != needRequestPermissionList && needRequestPermissionList.size() > 0) {//将待申请列表转成数组形式
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 1);//请求权限
        }
    }

    /**
     * 遍历所有的权限
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is queued when it is not granted, or when the system reports that a
            // rationale should be shown. That second test is true only for permissions the user
            // has denied before.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 系统请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param paramArrayOfInt
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        if (requestCode == 1) {
            // Only code 1, from checkPermissions, is examined. The code-333 requests that onClick
            // makes for Bluetooth are not answered here, so the user taps the connect row again
            // after granting.
            if (!verifyPermissions(paramArrayOfInt)) {
                isNeedCheck = false;
            }
        }
    }

    /**
     * 确认所有的权限是否都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {

        // Returns true for an empty results array, which the platform delivers when the request is
        // interrupted. An interrupted prompt therefore leaves isNeedCheck true, and the prompt is
        // raised again on the next resume.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from the template grid with the cell's size text and the entity name, so the home
     * fragment loads that template.
     */
    public void showHomeData(String lm, String quid) {
        homeFragment.showadata(lm, quid);
    }

    public void setHomeCheck() {
        // Checking the home button fires the tab listener, which calls showFragment(homeFragment,
        // "home").
        rb_home.setChecked(true);
    }

    //WIFI连接打印设置
    private void setDialogWifi() {
        // Builds the WiFi print sheet with an IP field, connect button, copy counter and confirm
        // and cancel buttons. mCameraDialog is replaced by this dialog, so later isShowing checks
        // and dismiss calls refer to it.
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.print_wifi_dialog, null);
        Button bt_wifi = root.findViewById(R.id.bt_wifi);
        EditText et_ip = root.findViewById(R.id.et_ip);
        // et_num and et, which is assigned near the end, look up the same R.id.et view, so both
        // read the one copy-count field.
        et_num = root.findViewById(R.id.et);
        et_ip.setSelection(et_ip.getText().toString().trim().length());
        // Fills the field with the address that bt_wifi stores under the same preference key.
        et_ip.setText(sp.getString("", ""));
        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        Button bt_confirm = root.findViewById(R.id.bt_confirm);

        // Confirm reads width and height from tv_size and the copy count from et into num, then
        // picks a path by print_command. The runnables below capture the local w and h, not the
        // fields with the same names.
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String size = homeFragment.tv_size.getText().toString();
                int w = Integer.parseInt(size.split("")[0]);
                int h = Integer.parseInt(size.split("")[1]);
                String print_command = sp.getString("print_command", "");
                boolean isTimer = isTimer();
                num = Integer.parseInt(et.getText().toString());
                String sb = sp.getString("print_direction", "normal");
                if (print_command.equals("")) {
                    // This path renders and sends on a new thread. Print_BMP_wifi_piaoju sends
                    // nothing unless isWifiConnected is true.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Print_BMP_wifi_piaoju();
                        }
                    }).start();
                } else if (print_command.equals("")) {
                    num = Integer.parseInt(et_num.getText().toString());
                    lable_count = Integer.parseInt(homeFragment.tv_label_count.getText().toString());
                    if (isTimer()) {
                        Log.e("lable_count", lable_count + "");
                        num = Integer.parseInt(et_num.getText().toString());
                        if (num >= 1) {
                            // Timer layouts print only when at least one copy is requested. A
                            // label count above 1 goes to printBimap2 with that count, and a
                            // single label goes to printBimap12; both are posted to the UI thread
                            // 200 ms later.
                            if (lable_count > 1) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (num == 1) {
                                            homeFragment.printBimap2(num, "", w, h, null, lable_count, connect_type);
                                        } else {
                                            homeFragment.printBimap2(num, "", w, h, null, lable_count, connect_type);
                                        }
                                    }
                                }, 200);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        homeFragment.printBimap12(num, "", w, h, connect_type);
                                    }
                                }, 200);
                            }
                        }
                    } else {
                        if (lable_count == 1) {
                            homeFragment.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", connect_type);
                        } else if (lable_count > 1) {
                            // Before the capture, every element gets setFocusableDrawRect(false)
                            // and setIslock(false) and the fragment's isMoreCheck is cleared, so
                            // loadBitmapFromView1 takes the snapshot with those flags off.
                            List<DragScaleView> list = new ArrayList<>();
                            for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                                list.add((DragScaleView) homeFragment.labelLL.getChildAt(h));
                            }
                            for (int i = 0; i < list.size(); i++) {
                                homeFragment.viewList.get(i).setFocusableDrawRect(false);
                                homeFragment.isMoreCheck = false;
                                homeFragment.viewList.get(i).setIslock(false);
                            }
                            Bitmap bitmap = homeFragment.loadBitmapFromView1(homeFragment.labelLL);
                            // The bitmap is captured on the UI thread first. Only
                            // printBimapMorePaiInit runs on the worker thread, and it reads num
                            // and lable_count when it starts.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    homeFragment.printBimapMorePaiInit(num, "", w, h, bitmap, lable_count, connect_type);
                                }
                            }).start();
                        }
                    }
                    return;
                }
            }
        });
        Button bt_cancel = root.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws NumberFormatException if the count field is empty or not
                // numeric. There is no upper bound on the count.
                int num = Integer.valueOf(et.getText().toString())
                        .intValue();
                num++;
                et.setText(num + "");
            }
        });
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(et.getText().toString())
                        .intValue();
                // The count does not go below 1; at 1 the tap leaves the field as it is.
                if (num > 1) {
                    num--;
                    et.setText(num + "");
                }
            }
        });
        // Connect tap. myApplication.connFlag works as a gate: it is set to 1 before the attempt,
        // and wifiHandler resets it to 0 on codes 0, 2 and 4, so repeated taps while an attempt is
        // pending do nothing.
        bt_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("", "");
                if (myApplication.connFlag == 0) {
                    myApplication.connFlag = 1;
                    Log.d("", "");
                    String ip = et_ip.getText().toString();
                    // commit() writes the address synchronously before the socket is opened, so
                    // the address is stored even if the connect fails.
                    sp.edit().putString("", ip).commit();
                    try {
                        // Pauses the UI thread for 20 ms between saving the address and starting
                        // the connection. An interrupt only logs and then continues.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Port 9100 is the raw printing port commonly used by network printers. The
                    // result arrives later through wifiHandler.
                    wfComm.initSocket(ip, 9100);
                }

            }
        });
        // et is set here, after the confirm listener was created, but the listener reads it at
        // click time, so it sees this view.
        et = root.findViewById(R.id.et);
        et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        // The sheet spans the full screen width and sits at the bottom with offset 0,0.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so root reports its natural height, which
        // becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    //打印设置
    public void setDialog(String type) {
        // Builds the Bluetooth or USB print sheet. Every interactive view registers this activity,
        // so clicks arrive in onClick. A type other than "bluetooth" or "usb" leaves both
        // connection rows as the layout defines them.
        String print_command = sp.getString("print_command", "");
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.print_dialog, null);
        RelativeLayout rl_b = root.findViewById(R.id.rl_bluetooth_connect);
        //打印数量布局
        RelativeLayout rl_label1 = root.findViewById(R.id.rl_print_count1);
        // The row for the second copy counter, et1, appears only when isTimer() finds a timer
        // element and print_command passes the test.
        if (isTimer() && print_command.equals("")) {
            rl_label1.setVisibility(View.VISIBLE);
        } else {
            rl_label1.setVisibility(View.GONE);
        }
        RelativeLayout rl_u = root.findViewById(R.id.rl_usb_connect);
        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        Button bt_confirm = root.findViewById(R.id.bt_confirm);

        //印刷数量加减按钮监听
        Button bt_add1 = root.findViewById(R.id.bt_add1);
        Button bt_reduce1 = root.findViewById(R.id.bt_reduce1);

        bt_confirm.setOnClickListener(this);
        Button bt_cancel = root.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        rl_b.setOnClickListener(this);
        rl_u.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
        bt_add1.setOnClickListener(this);
        bt_reduce1.setOnClickListener(this);
        Button bt_u = root.findViewById(R.id.bt_usb);
        bt_u.setOnClickListener(this);
        // et, et1 and tv_name are rebound on each call, so onClick and mHandler work with the
        // sheet built most recently.
        et = root.findViewById(R.id.et);
        et1 = root.findViewById(R.id.et1);
        et.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv_name = root.findViewById(R.id.tv_connect_state);
        // The Bluetooth row shows the name kept in myApplication.deviceName, or the no_connected
        // text when that name is empty or null.
        if (type.equals("bluetooth")) {
            rl_b.setVisibility(View.VISIBLE);
            rl_u.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(myApplication.deviceName)) {
                tv_name.setText(myApplication.deviceName);
            } else {
                tv_name.setText(getResources().getText(R.string.no_connected).toString());
            }
        } else if (type.equals("usb")) {
            rl_b.setVisibility(View.GONE);
            rl_u.setVisibility(View.VISIBLE);
        }
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    private String mConnectedDeviceName = "";
    // 蓝牙连接发送数据
    public Handler mHandler = new Handler(new Handler.Callback() {
        // Shared by UsbController1 (created in initView), BluetoothService (created on the first
        // device pick) and revMsgThread. It is built on the UI thread during field initialisation,
        // so its toasts and tv_name updates run there. The callback returns false for every code.
        @Override
        public boolean handleMessage(Message msg) {
            Log.e("mHandler_main", msg.what + "");
            switch (msg.what) {
                // Codes 1024 and -1024 only close the progress dialog opened by showProgress.
                case -1024:
                    dismissProgress();
                    break;
                case 1024:
                    dismissProgress();
                    break;
                // Codes 1 and 0 record the outcome in state. Code 0 shows the msg_getpermission
                // toast, the same text onClick shows when USB permission is already held.
                case 1:
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    state = -1;
                    break;
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    state = 0;
                    break;
                case MESSAGE_WRITE:
                    Log.e("MESSAGE_WRITE", msg.what + "");
                    Toast.makeText(getApplicationContext(), "\u53d1\u9001\u6570\u636e\u6210\u529f", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ConventionalToolsUtils.ToastMessage(MainActivity.this, TextConvertUtil.getString(MainActivity.this, R.string.connect_success));
                    // tv_name belongs to the last sheet built by setDialog, so it is updated only
                    // while mCameraDialog is showing and a non-empty name has arrived.
                    if (!TextUtils.isEmpty(mConnectedDeviceName) && mCameraDialog != null && mCameraDialog.isShowing()) {
                        tv_name.setText(mConnectedDeviceName);
                    }
                    break;
                case MESSAGE_TOAST:
                    // A toast message is treated as the link going away: the stored name is
                    // cleared and an open sheet falls back to no_connected.
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(MainActivity.this, msg.getData().getString(TOAST));
                    if (mCameraDialog != null && mCameraDialog.isShowing()) {

                        tv_name.setText(TextConvertUtil.getString(MainActivity.this, R.string.no_connected));
                    }
                    break;
                case MESSAGE_UNABLE_CONNECT:  // 无法连接设备
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(MainActivity.this, TextConvertUtil.getString(MainActivity.this, R.string.unable_connect));
                    if (mCameraDialog != null && mCameraDialog.isShowing()) {

                        tv_name.setText(TextConvertUtil.getString(MainActivity.this, R.string.no_connected));
                    }
                    break;

                case MESSAGE_CONNECTION_LOST:    //蓝牙已断开连接
                    mConnectedDeviceName = "";

                    // The disconnect toast appears only when the saved connect_type is Bluetooth,
                    // which is the default when it is unset.
                    if (sp.getString("connect_type", "bluetooth").equals("bluetooth")) {
                        ConventionalToolsUtils.ToastMessage(MainActivity.this, getResources().getString(R.string.diconnect));
                    }
                    if (mCameraDialog != null && mCameraDialog.isShowing()) {
                        tv_name.setText(TextConvertUtil.getString(MainActivity.this, R.string.no_connected));
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onStart() {
        super.onStart();
        // Relies on initView having assigned mBluetoothAdapter during onCreate, which runs before
        // onStart.
        if (mBluetoothAdapter.isEnabled()) {
            BluetoothService mService = BlueToothServiceUtil.mService;
        }
    }

    private int colorBlate;
    private int colorAlpha;

    private void initView() {
        // Resolves both colour resources once per initView call.
        colorBlate = getResources().getColor(R.color.blate);
        colorAlpha = getResources().getColor(R.color.alpha);
        // The paint is a 5 px blue stroke that uses the dashed effects field. Field initialisers
        // run before onCreate, so effects is ready here.
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(5f);
        // WIFI
        wfComm = WifiCommunication1.getData(wifiHandler);
        // USB
        // 获取USB服务
        usbCtrl = new UsbController1(MainActivity.this, mHandler);
        // Id table for USB discovery, filled in row order. onClick walks rows 0 to 7 and stops at
        // the first match, so earlier rows take priority when several devices are attached.
        u_infor = new int[8][2];
        u_infor[0][0] = 7358;
        u_infor[0][1] = 3;
        u_infor[1][0] = 7344;
        u_infor[1][1] = 3;
        u_infor[2][0] = 1155;
        u_infor[2][1] = 22336;
        u_infor[3][0] = 1171;
        u_infor[3][1] = 34656;
        u_infor[4][0] = 1046;
        u_infor[4][1] = 20497;
        u_infor[5][0] = 1046;
        u_infor[5][1] = 43707;
        u_infor[6][0] = 5721;
        u_infor[6][1] = 35173;
        u_infor[7][0] = 1155;
        u_infor[7][1] = 22337;
        // Private "setting" preferences. This class reads connect_type, print_command, print_type,
        // print_direction, units and printmode from them and stores the WiFi address there. Every
        // print path depends on sp being set here first.
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        cb_1 = findViewById(R.id.rb_1);
        cb_2 = findViewById(R.id.rb_2);
        fl = findViewById(R.id.fragment_container);
        gv = findViewById(R.id.gv);
        // 获取本地蓝牙适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Both handlers, the print sheets and onActivityResult read this shared application
        // object.
        myApplication = MyApplication.getIntence();
        //底部tab
        manager = getSupportFragmentManager();

        transaction = manager.beginTransaction();

        rl_pdf = findViewById(R.id.rl_pdf);
        // Both the PDF row and the picture row start PdfActivity1.
        rl_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PdfActivity1.class);
                startActivity(intent);
            }
        });

        rl_image = findViewById(R.id.rl_pic);
        rl_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PdfActivity1.class);
                startActivity(intent);
            }
        });


        // Preview runs only while the home fragment is visible. It clears the selection and lock
        // flags on every element and resets the index on "biaoge" elements. It then adds and at
        // once detaches a scratch text element, saves a snapshot of labelLL as
        // previewBitmap/123.jpeg under the app's external files directory, and hands saveFile's
        // result to PreviewActivity as bitmapUrl.
        rl_print = findViewById(R.id.rl_print);
        rl_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!homeFragment.isHidden()) {
                    for (int i = 0; i < homeFragment.viewList.size(); i++) {
                        homeFragment.viewList.get(i).setFocusableDrawRect(false);
                        homeFragment.isMoreCheck = false;
                        homeFragment.viewList.get(i).setIslock(false);
                        if (homeFragment.viewList.get(i).getType().equals("biaoge")) {
                            homeFragment.viewList.get(i).setIndex(-1);
                            homeFragment.isUpdateBule = false;
                        }
                    }
                    homeFragment.isMoreCheck = false;
                    homeFragment.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                    // removeViewInLayout detaches the element just added from labelLL without
                    // requesting a layout pass, and the invalidate below triggers the redraw. This
                    // call does not modify viewList.
                    homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));

                    rb_home.setChecked(true);
                    homeFragment.labelLL.invalidate();
                    String type = sp.getString("connect_type", "bluetooth");
                    Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
                    intent.putExtra("bitmapUrl", FileUtilcll.saveFile(MainActivity.this, getExternalFilesDir(null) + "/previewBitmap/", "123.jpeg", homeFragment.loadBitmapFromView1(homeFragment.labelLL)));
                    startActivity(intent);
                }
            }
        });
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
        adapter = new MyAdapter(bitmapList);
        gv.setAdapter(adapter);
        // Tapping a template hides the grid and shows the fragment container with the home editor.
        // It passes the size text read from the cell view, not from the entity, together with the
        // entity name to showHomeData.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowTemplateEntity mb = bitmapList.get(position);
                gv.setVisibility(View.GONE);
                fl.setVisibility(View.VISIBLE);
                showFragment(homeFragment, "home");
                TextView tv_size = view.findViewById(R.id.tv_size);
                showHomeData(tv_size.getText().toString(), mb.getName());
            }
        });
        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // isRemoveBank records whether the user reached home from the bank tab (true) or
                // from the me tab (false). Coming from home itself leaves it unchanged.
                if (checkedId == R.id.rb_home) {
                    if (currentFragment == meFragment) {
                        isRemoveBank = false;
                    } else if (currentFragment == bankFragment) {
                        isRemoveBank = true;
                    }
                    showFragment(homeFragment, "home");
                } else if (checkedId == R.id.rb_bank) {
                    // The bank tab shows the template grid instead of a fragment. Saved templates
                    // are reloaded from FilePath_ZJ each time, and a null result becomes an empty
                    // list. The adapter picks up the new list because it reads the bitmapList
                    // field.
                    List<ShowTemplateEntity> saved = FileUtilcll.getFileBitmap(MainActivity.this, FileUtilcll.FilePath_ZJ);
                    bitmapList = saved == null ? new ArrayList<ShowTemplateEntity>() : saved;
                    adapter.notifyDataSetChanged();
                    fl.setVisibility(View.GONE);
                    gv.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_me) {
                    gv.setVisibility(View.GONE);
                    fl.setVisibility(View.VISIBLE);
                    isRemoveBank = false;
                    showFragment(meFragment, "");
                    myApplication.isFromSetting = true;
                    homeFragment.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                    homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));
                    homeFragment.labelLL.invalidate();
                }
            }
        });
    }

    private long exitTime = 0L;
    private Canvas canvas;
    private Path path;
    private Paint paint;
    /**
     * Dash pattern for paint: 10 px drawn, then a 10 px gap, repeated, with the pattern starting 1
     * px in.
     */
    private PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
    EditText et, et_num;
    boolean isRemoveBank = false;
    public CheckBox cb;
    public RadioButton cb_1, cb_2, rb_home;
    Dialog mCameraDialog;
    TextView tv_name;
    private RelativeLayout rl_print, rl_pdf, rl_image;
    /**
     * Copies left in the job being printed. Confirm handlers load it from et; mReceiver's timer
     * branches and wifiHandler code 50 decrement it; the delayed runnables print again only while
     * it is at least 1.
     */
    int num = 1;
    /**
     * Label count read from homeFragment.tv_label_count on confirm. The delayed and threaded print
     * calls read this field when they run.
     */
    int lable_count = 1;
    /**
     * Label size in millimetres. The mReceiver branch that parses tv_size sets it, and that
     * branch's delayed printBimap12 call reads it.
     */
    int w = 0;
    int h = 0;
    private SharedPreferences sp;
    /**
     * Registered in onCreate and unregistered in onDestroy; on Android 13 and later it is not
     * exported. Each branch matches one action string, and actions that match no branch are
     * ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("Main_onReceive", action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery ends, the title switches to select_device and the indeterminate
                // progress indicator is turned off.
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);

            } else if ("connect".equals(action)) {
                // On connect, an empty byte array is handed to homeFragment.SendDataByte.
                homeFragment.SendDataByte(new byte[]{});
            } else if ("disconnect".equals(action)) {
                dismissProgress();
            } else if ("end".equals(action)) {
                dismissProgress();
            } else if ("show".equals(action)) {
                // Sets isShowSave on the fragment, then copies the selected element's bounds into
                // myRelativeLayout and makes the overlay visible. Missing int extras read as 0.
                homeFragment.isShowSave = true;
                int left = intent.getIntExtra("left", 0);
                int top = intent.getIntExtra("top", 0);
                int right = intent.getIntExtra("right", 0);
                int bottom = intent.getIntExtra("bottom", 0);
                int mWidth = intent.getIntExtra("", 0);
                int mHeight = intent.getIntExtra("", 0);
                ViewGroup.LayoutParams z = homeFragment.labelLL.getLayoutParams();
                homeFragment.myRelativeLayout.setLayoutParams(z);
                // At 0 or 180 degrees the bounds are used as sent. Otherwise each edge moves by
                // half the difference between the element's width and height, turning the box 90
                // degrees about its centre. Width 200 and height 100 give 50, so left 10 becomes
                // 60, right 210 becomes 160, top 20 becomes -30 and bottom 120 becomes 170. In
                // both branches the height setter receives mWidth and the width setter receives
                // mHeight.
                if (homeFragment.dragScaleView.getAngle() == 0 || homeFragment.dragScaleView.getAngle() == 180) {
                    homeFragment.myRelativeLayout.setmHeight(mWidth);
                    homeFragment.myRelativeLayout.setmWidth(mHeight);

                    homeFragment.myRelativeLayout.setmRight(right);
                    homeFragment.myRelativeLayout.setmLeft(left);
                    homeFragment.myRelativeLayout.setmTop(top);
                    homeFragment.myRelativeLayout.setmBottom(bottom);
                } else {
                    homeFragment.myRelativeLayout.setmHeight(mWidth);
                    homeFragment.myRelativeLayout.setmWidth(mHeight);

                    homeFragment.myRelativeLayout.setmRight(right - (homeFragment.dragScaleView.getWidth() - homeFragment.dragScaleView.getHeight()) / 2);
                    homeFragment.myRelativeLayout.setmLeft(left + (homeFragment.dragScaleView.getWidth() - homeFragment.dragScaleView.getHeight()) / 2);
                    homeFragment.myRelativeLayout.setmTop(top - (homeFragment.dragScaleView.getWidth() - homeFragment.dragScaleView.getHeight()) / 2);
                    homeFragment.myRelativeLayout.setmBottom(bottom + (homeFragment.dragScaleView.getWidth() - homeFragment.dragScaleView.getHeight()) / 2);
                }
                homeFragment.myRelativeLayout.setShow(true);
            } else if ("dissmiss".equals(action)) {

                // Hides the overlay after storing height, left and right from the extras. Top and
                // bottom keep their previous values.
                int mHeight = intent.getIntExtra("", 0);
                int mLeft = intent.getIntExtra("left", 0);
                int mRight = intent.getIntExtra("right", 0);

                homeFragment.myRelativeLayout.setmHeight(mHeight);
                homeFragment.myRelativeLayout.setmLeft(mLeft);
                homeFragment.myRelativeLayout.setmRight(mRight);

                homeFragment.myRelativeLayout.setShow(false);
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // A locale change finishes every activity tracked by AppManager, including this
                // one.
                AppManager.getAppManager().finishAllActivity();
            } else if ("".equals(action)) {
                //对时间进行累加操作
                num--;
                // Timer step for printBimap jobs: num drops by one and every timer element is
                // stepped. While num is at least 1, printBimap prints the next copy 10 ms later at
                // a fixed 72 x 40 with mode "timer". Example: confirm with et = 3 sets num to 3
                // and prints; two broadcasts take num to 2 and then 1 and print each time; a third
                // takes it to 0 and stops, giving three labels.
                Log.e("", num + "");
                homeFragment.labelLL.setDrawingCacheEnabled(false);
                for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                    DragScaleView v = (DragScaleView) homeFragment.labelLL.getChildAt(i);
                    if (v.getText_type().equals("timer")) {
                        String prefix = v.getPrefix();
                        String suffix = v.getSuffix();
                        int dibian = v.getDibian();
                        String adret = v.getDibian_type();
                        String num_timer = TextConvertUtil.trimPrefixSuffix(v.getText(), prefix, suffix);
                        int num_int = Integer.valueOf(num_timer).intValue();
                        // Uses the same stepping rules as wifiHandler code 50, but here every
                        // timer element is stepped even when num has reached 0.
                        if (num_timer.startsWith("0")) {
                            if (adret.equals("increase")) {
                                v.setText(prefix + TextConvertUtil.AddNum1(num_timer, num_timer.length(), dibian) + suffix);
                            } else {
                                v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                            }
                        } else {
                            if (adret.equals("increase")) {
                                v.setText(prefix + (num_int + dibian) + suffix);
                            } else {
                                v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                            }
                        }

                    }
                }
                // The print is posted to the UI thread 10 ms later and re-checks num at that time.
                // Its copy argument comes from the current et field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (num >= 1) {
                            homeFragment.printBimap(Integer.parseInt(MainActivity.this.et.getText().toString()), "", 72, 40, "timer", connect_type);
                        }
                    }
                }, 10);
            } else if ("".equals(action)) {
                // Timer step for the printBimap12 path. The size in tv_size is read as
                // millimetres, or as inches converted by DensityUtil.inchToMm when the units
                // preference is not "mm", and stored in the w and h fields for the delayed print.
                // The label count here is a local that shadows the field.
                Log.e("", num + "");
                String size = homeFragment.tv_size.getText().toString();
                int lable_count = Integer.parseInt(homeFragment.tv_label_count.getText().toString());
                if (sp.getString("units", "mm").equals("mm")) {
                    w = Integer.parseInt(size.split("")[0]);
                    h = Integer.parseInt(size.split("")[1]);

                } else {
                    double w1 = Double.valueOf(size.split("")[0]);
                    double h1 = Double.valueOf(size.split("")[1]);
                    w = DensityUtil.inchToMm(w1);
                    h = DensityUtil.inchToMm(h1);
                }

                // Only one-label layouts that contain a timer element advance. Other layouts leave
                // num and the texts unchanged.
                if (lable_count == 1 && isTimer()) {
                    num--;
                    homeFragment.labelLL.destroyDrawingCache();
                    for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                        DragScaleView v = (DragScaleView) homeFragment.labelLL.getChildAt(i);
                        if (v.getText_type().equals("timer")) {
                            String prefix = v.getPrefix();
                            String suffix = v.getSuffix();
                            int dibian = v.getDibian();
                            String adret = v.getDibian_type();
                            String num_timer = TextConvertUtil.trimPrefixSuffix(v.getText(), prefix, suffix);
                            int num_int = Integer.valueOf(num_timer).intValue();
                            // Elements are stepped only while copies remain, unlike the first
                            // timer branch, which steps them even when num reaches 0.
                            if (num >= 1) {
                                if (num_timer.startsWith("0")) {
                                    if (adret.equals("increase")) {
                                        v.setText(prefix + TextConvertUtil.AddNum1(num_timer, num_timer.length(), dibian) + suffix);
                                    } else {
                                        v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                                    }
                                } else {
                                    if (adret.equals("increase")) {
                                        v.setText(prefix + (num_int + dibian) + suffix);
                                    } else {
                                        v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                                    }
                                }
                            }
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (num >= 1) {
                                // Prints 10 ms later on the UI thread, using the w and h fields
                                // just parsed and the copy count from et.
                                homeFragment.printBimap12(Integer.parseInt(et.getText().toString()), "", w, h, connect_type);
                            }
                        }
                    }, 10);
                }

            } else if ("".equals(action)) {
                // Third timer step: decrements num and steps every timer element without a num
                // check. While num is at least 1, it then prints with printBimap1 at a fixed 72 x
                // 40.
                Log.e("", num + "");
                num--;
                homeFragment.labelLL.destroyDrawingCache();
                for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                    DragScaleView v = (DragScaleView) homeFragment.labelLL.getChildAt(i);
                    if (v.getText_type().equals("timer")) {
                        String prefix = v.getPrefix();
                        String suffix = v.getSuffix();
                        int dibian = v.getDibian();
                        String adret = v.getDibian_type();
                        String num_timer = TextConvertUtil.trimPrefixSuffix(v.getText(), prefix, suffix);
                        int num_int = Integer.valueOf(num_timer).intValue();
                        if (num_timer.startsWith("0")) {
                            if (adret.equals("increase")) {
                                v.setText(prefix + TextConvertUtil.AddNum1(num_timer, num_timer.length(), dibian) + suffix);
                            } else {
                                v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                            }
                        } else {
                            if (adret.equals("increase")) {
                                v.setText(prefix + (num_int + dibian) + suffix);
                            } else {
                                v.setText(prefix + TextConvertUtil.reduceNum1(num_timer, num_timer.length(), dibian) + suffix);
                            }
                        }

                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (num >= 1) {
                            homeFragment.printBimap1(Integer.parseInt(et.getText().toString()), "", 72, 40, connect_type);
                        }
                    }
                }, 10);
            }
        }
    };
    revMsgThread revThred = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("onCreate", getExternalFilesDir("").getAbsolutePath());

        // Filters for ACTION_FOUND, the app's own action strings and the locale change; mReceiver
        // handles all of them.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction("");
        filter.addAction("");
        filter.addAction("");
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("end");
        filter.addAction("show");
        filter.addAction("dissmiss");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Only this app may send the custom actions: not exported from Android 13, and below it
        // only senders holding this app's signature permission reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Order matters. initView sets sp, myApplication, usbCtrl and the grid adapter;
        // initFragment creates homeFragment; showFragment needs both the manager and homeFragment.
        initView();
        initFragment();
        showFragment(homeFragment, "home");
    }


    /**
     * Reads an APK file on disk without installing it and returns its application icon. Returns
     * null when the archive cannot be parsed or when loading the icon runs out of memory. The
     * package name and version are only logged.
     */
    public static Drawable GetApkInfo(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            String packageName = appInfo.packageName;  //得到安装包名称
            String version = info.versionName;       //得到版本信息
            Log.e("GetApkInfo", "getApkIcon: " + packageName + "-------" + version);
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.i("GetApkInfo", "GetApkInfo: " + e);
            }
        }
        return null;
    }

    /**
     * Builds the fragments but does not add them; showFragment adds each one the first time it is
     * displayed. homeFragment gets tag 1 and meFragment tag 3 in their arguments; bankFragment
     * gets no arguments.
     */
    private void initFragment() {
        manager = getSupportFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putInt("tag", 1);
        homeFragment = new HomeFragment1();
        homeFragment.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("tag", 2);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("tag", 3);
        meFragment = new MeFragment();
        meFragment.setArguments(bundle2);
        bankFragment = new BankFragment();
    }

    public void showFragment(Fragment fragment, String tag) {
        // Showing the fragment that is already current does nothing.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;
            // On its first display a fragment is added to fragment_container under the given tag;
            // afterwards it is only shown. Hide and show keep each fragment's views across tab
            // switches. commit() is asynchronous, so the change applies on a later main-loop pass.
            if (!fragment.isAdded()) {
                //提交事务
                transaction.add(R.id.fragment_container, fragment, tag).show(fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
        }
    }

    /**
     * Works like showFragment but is fixed to homeFragment. It then checks rb_home, whose listener
     * calls showFragment(homeFragment); that call does nothing because currentFragment is already
     * homeFragment.
     */
    public void showFragment1(String tag) {
        if (currentFragment != homeFragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = homeFragment;
            if (!homeFragment.isAdded()) {
                //提交事务
                transaction.add(R.id.fragment_container, homeFragment, tag).show(homeFragment).commit();
            } else {
                transaction.show(homeFragment).commit();
            }
        }
        rb_home.setChecked(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Unregistering a receiver twice throws,
        // and this is the only unregister.
        unregisterReceiver(mReceiver);
        Log.e("MainActivity_onDestroy", "onDestroy");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult_main", requestCode + "--" + (data == null));
        // Request code 10 is the Bluetooth device picker. The other codes copy fields from
        // myApplication.dragScaleView, the copy an editing screen left in the application object,
        // onto homeFragment.dragScaleView. Codes 1 and 11 handle text, 5 handles "line" and
        // "xu_line", 6 handles "biaoge", 4 handles the canvas types, and 2 handles "barcode"
        // before falling into 3.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // data is dereferenced only under RESULT_OK; a cancelled picker returns null
                    // data and skips this block.
                    String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // checkBluetoothAddress rejects malformed addresses, for which getRemoteDevice
                    // would throw IllegalArgumentException.
                    if (!TextUtils.isEmpty(address) && BluetoothAdapter.checkBluetoothAddress(address)) {
                        // Get the BLuetoothDevice object
                        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                        // One BluetoothService is kept in BlueToothServiceUtil and reused across
                        // picks. It posts its events to mHandler.
                        if (BlueToothServiceUtil.mService == null) {
                            BlueToothServiceUtil.mService = new BluetoothService(MainActivity.this, mHandler);
                        }
                        BlueToothServiceUtil.mService.connect(device);
                    }
                }
                // Whatever the picker returned, the Bluetooth print sheet reopens 500 ms later,
                // replacing the sheet that onClick dismissed before launching the picker.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDialog("bluetooth");
                    }
                }, 500);
                break;
            case 11:
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    // Adds and detaches a scratch text element first, as the preview handler does.
                    // It then copies font, text size, spacings, style, heibai and text onto the
                    // selected element and marks it as a fixed ("guding") text.
                    homeFragment.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                    homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));
                    homeFragment.labelLL.invalidate();
                    Log.e("_res", myApplication.dragScaleView.getText_style() + "--" + myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getText_type());
                    homeFragment.dragScaleView.setText_type(myApplication.dragScaleView.getText_type());
                    homeFragment.dragScaleView.setGuding_or_init("guding");
                    // The localised system_default label is stored as the literal "System
                    // default", so the element's font value does not depend on the UI language.
                    if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
                        homeFragment.dragScaleView.setText_font("System default");
                    } else {
                        homeFragment.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
                    }
                    homeFragment.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
                    homeFragment.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
                    homeFragment.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
                    homeFragment.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
                    homeFragment.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
                    homeFragment.dragScaleView.setText(myApplication.dragScaleView.getText());
                }
                Log.e("onActivityResult", "aaa");
                break;
            case 5:
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    Log.e("onActivityResult_main", myApplication.dragScaleView.getType() + "");
                    // Both line types copy the canvas width and border width. Other types leave
                    // the element untouched.
                    if (myApplication.dragScaleView.getType().equals("line")) {
                        Log.e("dragScaleView", myApplication.dragScaleView.getCanvasWidth() + "--" + myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
                        homeFragment.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
                        homeFragment.dragScaleView.setType("line");
                    } else if (myApplication.dragScaleView.getType().equals("xu_line")) {
                        homeFragment.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
                        homeFragment.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
                        homeFragment.dragScaleView.setType("xu_line");
                    }
                }
                break;
            case 6:
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    // Only a "biaoge" result is applied: rows, columns, canvas size and text size
                    // are copied.
                    if (myApplication.dragScaleView.getType().equals("biaoge")) {
                        Log.e("dragScaleView", myApplication.dragScaleView.getCanvasWidth() + "--" + myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setRowCount(myApplication.dragScaleView.getRowCount());
                        homeFragment.dragScaleView.setColumnCount(myApplication.dragScaleView.getColumnCount());
                        homeFragment.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
                        homeFragment.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
                        homeFragment.dragScaleView.setType("biaoge");
                    }
                }
                break;
            case 4:
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    // Each type branch adds and detaches a scratch element, then copies canvas
                    // size, border width and fill flag. The second and third branches also replace
                    // the layout params with the canvas size and carry the current left and top
                    // into the margins.
                    if (myApplication.dragScaleView.getType().equals("")) {
                        homeFragment.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                        homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));
                        homeFragment.labelLL.invalidate();
                        Log.e("dragScaleView", myApplication.dragScaleView.getCanvasWidth() + "--" + myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
                        homeFragment.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
                        homeFragment.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());
                        homeFragment.dragScaleView.setType("");
                    } else if (myApplication.dragScaleView.getType().equals("")) {
                        homeFragment.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                        homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));
                        homeFragment.labelLL.invalidate();
                        homeFragment.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
                        homeFragment.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
                        homeFragment.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());


                        // New FrameLayout params with the edited size would place the element at
                        // 0,0. Copying getLeft and getTop into the margins keeps it where it was.
                        homeFragment.dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(myApplication.dragScaleView.getCanvasWidth(), myApplication.dragScaleView.getCanvasHeight()));
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) homeFragment.dragScaleView.getLayoutParams();
                        layoutParams2.leftMargin = homeFragment.dragScaleView.getLeft();
                        layoutParams2.topMargin = homeFragment.dragScaleView.getTop();


                        homeFragment.dragScaleView.setType("");
                    } else if (myApplication.dragScaleView.getType().equals("")) {


                        homeFragment.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                        homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));
                        homeFragment.labelLL.invalidate();
                        homeFragment.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
                        homeFragment.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
                        homeFragment.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
                        homeFragment.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());


                        homeFragment.dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(myApplication.dragScaleView.getCanvasWidth(), myApplication.dragScaleView.getCanvasHeight()));
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) homeFragment.dragScaleView.getLayoutParams();
                        layoutParams2.leftMargin = homeFragment.dragScaleView.getLeft();
                        layoutParams2.topMargin = homeFragment.dragScaleView.getTop();


                        homeFragment.dragScaleView.setType("");
                    }
                }
                break;
            case 2:
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    // Barcode results: a timer barcode gets its prefix, suffix and step copied and
                    // is marked "init". Of its two setText calls, the later one, with the bare
                    // text, wins. The case then falls through into case 3.
                    if (myApplication.dragScaleView.getType().equals("barcode")) {
                        if (myApplication.dragScaleView.getType().equals("guding")) {
                            homeFragment.dragScaleView.setText_type("guding");
                            homeFragment.dragScaleView.setGuding_or_init("guding");
                            homeFragment.dragScaleView.setType("barcode");

                        } else if (myApplication.dragScaleView.getText_type().equals("timer")) {
                            Log.e("", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
                            homeFragment.dragScaleView.setText_type("timer");
                            homeFragment.dragScaleView.setGuding_or_init("init");
                            String p = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
                            homeFragment.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
                            homeFragment.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
                            homeFragment.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
                            homeFragment.dragScaleView.setText(p + "");
                            homeFragment.dragScaleView.setText(myApplication.dragScaleView.getText());
                        }
                    }
                }
                // 条码处理后继续执行通用处理
            case 3:
                // Reached by case 3 and by case 2's fall-through. For a timer, the text is set to
                // prefix + value + suffix, so after a barcode fall-through this is the setText
                // that stays.
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    Log.e("myApplication", myApplication.dragScaleView.getType() + "");
                    if (myApplication.dragScaleView.getType().equals("guding")) {
                        homeFragment.dragScaleView.setText_type("guding");
                        homeFragment.dragScaleView.setGuding_or_init("guding");

                    } else if (myApplication.dragScaleView.getText_type().equals("timer")) {
                        Log.e("", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
                        homeFragment.dragScaleView.setText_type("timer");
                        homeFragment.dragScaleView.setGuding_or_init("init");
                        Log.e("CODE_128", myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getPrefix() + "--" + myApplication.dragScaleView.getSuffix());
                        String p = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
                        homeFragment.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
                        homeFragment.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
                        homeFragment.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
                        homeFragment.dragScaleView.setText(p);
                    }
                }
                Log.e("onActivityResult", "bbb");
                break;
            case 1:
                if (myApplication != null && homeFragment.dragScaleView != null) {
                    // Text results: a fixed text gets a scratch element added and detached, then
                    // its font, size, spacings, style and heibai copied. A timer text also takes
                    // prefix, suffix and step and is marked "init".
                    if (myApplication.dragScaleView.getText_type().equals("guding")) {
                        homeFragment.newDragScaleView("text", "123456", null, 22, 300, 100, 0, 0, null);
                        homeFragment.labelLL.removeViewInLayout(homeFragment.viewList.get(homeFragment.viewList.size() - 1));
                        homeFragment.labelLL.invalidate();
                        Log.e("text_res", myApplication.dragScaleView.getText_style() + "--" + myApplication.dragScaleView.getText() + homeFragment.isMoreCheck);
                        homeFragment.dragScaleView.setText_type("guding");
                        homeFragment.dragScaleView.setGuding_or_init("guding");
                        if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
                            homeFragment.dragScaleView.setText_font("System default");
                        } else {
                            homeFragment.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
                        }
                        homeFragment.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
                        homeFragment.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
                        homeFragment.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
                        homeFragment.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
                        homeFragment.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
                        homeFragment.dragScaleView.setText(myApplication.dragScaleView.getText());
                    } else if (myApplication.dragScaleView.getText_type().equals("timer")) {
                        Log.e("", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
                        homeFragment.dragScaleView.setText_type("timer");
                        homeFragment.dragScaleView.setGuding_or_init("init");
                        String p = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
                        homeFragment.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
                        homeFragment.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
                        homeFragment.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
                        if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
                            homeFragment.dragScaleView.setText_font("System default");
                        } else {
                            homeFragment.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
                        }
                        homeFragment.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
                        homeFragment.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
                        homeFragment.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
                        homeFragment.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
                        homeFragment.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
                        homeFragment.dragScaleView.setText(p);
                        // The bare text from the editor replaces the p value set just above, so
                        // the element shows the value without its prefix and suffix.
                        homeFragment.dragScaleView.setText(myApplication.dragScaleView.getText());
                    }
                }
                Log.e("onActivityResult", "aaa");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Connect row: the sheet closes before the picker opens, and onActivityResult case 10
        // reopens it.
        if (v.getId() == R.id.rl_bluetooth_connect) {
            mCameraDialog.dismiss();
            Log.e("rl_bluetooth_connect", Build.VERSION.SDK_INT + "");
            // API 31 and later need BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT
            // granted at run time before the picker starts. If any is missing, they are requested
            // with code 333 and the picker does not open on this tap.
            if (Build.VERSION.SDK_INT > 30) {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, 10);
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.BLUETOOTH_CONNECT}, 333);
                }

            } else {
                Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                startActivityForResult(serverIntent, 10);
            }
        } else if (v.getId() == R.id.bt_usb) {
            // Closes any current USB connection before probing the id table.
            usbCtrl.close();
            // dev is a static field that each probe overwrites. After the loop it holds the first
            // matching device, or null when no pair matched.
            for (int i = 0; i < 8; i++) {
                dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);

                if (dev != null) {
                    break;
                }
            }
            if (dev != null) {
                // If permission is already held, only a toast is shown. Otherwise getPermission
                // asks the user, and the USB print path later checks access with getPermission1.
                if (usbCtrl.isHasPermission(dev)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                } else {
                    usbCtrl.getPermission(dev);
                }
            }
        } else if (v.getId() == R.id.bt_add) {
            // Copy counter buttons: et holds the copy count and et1 the second count. Neither goes
            // below 1, and both throw NumberFormatException on non-numeric text.
            int num = Integer.valueOf(et.getText().toString())
                    .intValue();
            num++;
            et.setText(num + "");
        } else if (v.getId() == R.id.bt_reduce) {
            int num = Integer.valueOf(et.getText().toString())
                    .intValue();
            if (num > 1) {
                num--;
                et.setText(num + "");
            }
        } else if (v.getId() == R.id.bt_add1) {
            int num = Integer.valueOf(et1.getText().toString())
                    .intValue();
            num++;
            et1.setText(num + "");
        } else if (v.getId() == R.id.bt_reduce1) {
            int num = Integer.valueOf(et1.getText().toString())
                    .intValue();
            if (num > 1) {
                num--;
                et1.setText(num + "");
            }
        } else if (v.getId() == R.id.bt_cancel) {
            mCameraDialog.dismiss();
        } else if (v.getId() == R.id.bt_confirm) {
            // Confirm reads the label count, connection type, command set and size at click time.
            // The Bluetooth path prints only when a device name is known and labelLL has children.
            // Otherwise it either shows Cannot_print_blank_label or closes the sheet and opens the
            // picker.
            lable_count = Integer.parseInt(homeFragment.tv_label_count.getText().toString());
            Log.e("lable_count", lable_count + "");
            String type = sp.getString("connect_type", "bluetooth");
            String print_command = sp.getString("print_command", "");
            Log.e("print_command_comfirm", print_command);
            String  print_type = sp.getString("print_type", "bill");
            String size = homeFragment.tv_size.getText().toString();
            int w = Integer.parseInt(size.split("")[0]);
            int h = Integer.parseInt(size.split("")[1]);
            if (type.equals("bluetooth")) {
                Log.e("connect_type", type + "--" + print_command + "--" + w);
                if (!TextUtils.isEmpty(myApplication.deviceName)) {


                    if (homeFragment.labelLL.getChildCount() > 0) {
                        // mHandler codes 1024 and -1024, or the disconnect and end broadcasts,
                        // close the progress dialog opened here.
                        showProgress();
                        if (print_command.equals("")) {
                            num = Integer.parseInt(et.getText().toString());
                            // Timer layouts print with mode "timer" and use num for the remaining
                            // copies. Other layouts print with mode "init" and the full count from
                            // et.
                            if (isTimer()) {
                                num = Integer.parseInt(et.getText().toString());
                                homeFragment.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "timer", type);
                            } else {
                                // The drawing cache of labelLL is disabled before a non-timer
                                // print.
                                homeFragment.labelLL.setDrawingCacheEnabled(false);
                                homeFragment.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", type);
                            }
                        } else if (print_command.equals("")) {
                            num = Integer.parseInt(et.getText().toString());
                            lable_count = Integer.parseInt(homeFragment.tv_label_count.getText().toString());
                            if (isTimer()) {
                                Log.e("lable_count", lable_count + "");
                                num = Integer.parseInt(et.getText().toString());
                                if (num >= 1) {
                                    if (lable_count > 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (num == 1) {
                                                    homeFragment.printBimap2(num, "", w, h, null, lable_count, type);
                                                } else {
                                                    homeFragment.printBimap2(num, "", w, h, null, lable_count, type);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                homeFragment.printBimap12(num, "", w, h, type);
                                            }
                                        }, 200);
                                    }
                                }
                            } else if (lable_count == 1) {
                                homeFragment.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", type);
                            } else if (lable_count > 1) {
                                List<DragScaleView> list = new ArrayList<>();
                                for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                                    list.add((DragScaleView) homeFragment.labelLL.getChildAt(h));
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    homeFragment.viewList.get(i).setFocusableDrawRect(false);
                                    homeFragment.isMoreCheck = false;
                                    homeFragment.viewList.get(i).setIslock(false);
                                }
                                Bitmap bitmap = homeFragment.loadBitmapFromView1(homeFragment.labelLL);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        homeFragment.printBimapMorePaiInit(num, "", w, h, bitmap, lable_count, type);
                                    }
                                }).start();
                            }
                        } else if (print_command.equals("")) {
                            num = Integer.parseInt(et.getText().toString());
                            if (isTimer()) {
                                num = Integer.parseInt(et.getText().toString());
                                if (num >= 1) {
                                    homeFragment.printBimap1(Integer.parseInt(et.getText().toString()), "", w, h, type);
                                }
                            } else {
                                homeFragment.printBimap(Integer.parseInt(et.getText().toString()), "", w, h, "init", type);
                            }
                        }
                    } else {
                        Toast.makeText(MainActivity.this, R.string.Cannot_print_blank_label, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mCameraDialog.dismiss();
                    if (Build.VERSION.SDK_INT > 30) {
                        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                            startActivityForResult(serverIntent, 10);
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                            Manifest.permission.BLUETOOTH_SCAN,
                                            Manifest.permission.BLUETOOTH_ADVERTISE,
                                            Manifest.permission.BLUETOOTH_CONNECT},
                                    333);
                        }
                    } else {
                        Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, 10);

                    }
                }


            }
            //USB连接
            else if (type.equals("usb")) {
                // USB prints only when the bt_usb probe found a device and getPermission1 reports
                // access. With no device, nothing happens and no message is shown.
                num = Integer.parseInt(et.getText().toString());
                if (usbCtrl != null) {
                    if (dev != null && usbCtrl.getPermission1(dev)) {
                        if (print_command.equals("")) {
                            if (usbCtrl.getPermission1(dev)) {
                                showProgress();
                                // The ESC path waits 100 ms and captures labelLL after clearing
                                // the element flags. If the bitmap is non-null, it sends it from a
                                // worker thread with printUsbEsc(w, bitmap), which reads num for
                                // the copy count.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final List<DragScaleView> list = new ArrayList<>();
                                        for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                                            list.add((DragScaleView) homeFragment.labelLL.getChildAt(i));
                                        }
                                        for (int i = 0; i < list.size(); i++) {
                                            homeFragment.viewList.get(i).setFocusableDrawRect(false);
                                            homeFragment.isMoreCheck = false;
                                            homeFragment.viewList.get(i).setIslock(false);
                                        }
                                        Bitmap bitmap = homeFragment.loadBitmapFromView1(homeFragment.labelLL);
                                        if (bitmap != null) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    printUsbEsc(w, bitmap);
                                                }
                                            }).start();
                                        }
                                    }
                                }, 100);
                            }
                        } else if (print_command.equals("")) {
                            final List<DragScaleView> list = new ArrayList<>();
                            for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                                list.add((DragScaleView) homeFragment.labelLL.getChildAt(i));
                            }
                            for (int i = 0; i < list.size(); i++) {
                                homeFragment.viewList.get(i).setFocusableDrawRect(false);
                                homeFragment.isMoreCheck = false;
                                homeFragment.viewList.get(i).setIslock(false);
                            }
                            // The TSPL path captures immediately and hands the bitmap to
                            // printUsbTspl on a worker thread, with the copy count from et and
                            // mode "init".
                            Bitmap mBitmap = homeFragment.loadBitmapFromView1(homeFragment.labelLL);
                            if (mBitmap != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        printUsbTspl(Integer.valueOf(et.getText().toString()), mBitmap, w, h, "init");
                                    }
                                }).start();
                            }
                        } else if (print_command.equals("")) {
                            // The third command set is sent by HomeFragment1.printUsbCpcl with the
                            // same usbCtrl and dev.
                            HomeFragment1.printUsbCpcl(Integer.valueOf(et.getText().toString()), usbCtrl, dev);
                        }
                    }
                }
            }
        }

    }


    //USB打印
    public static void printText1(UsbController1 mPrinter, UsbDevice dev, String text) {
        // Sends the text's bytes to the device. Any exception is printed and swallowed, so callers
        // cannot tell whether the write failed.
        try {
            mPrinter.sendByte(text.getBytes(""), dev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TSPL job from the label bitmap. The image is scaled to w*8 by h*8 dots and
     * converted to grayscale, then wrapped in size, direction, density, speed, gap and clear
     * commands. The job is sent in 15 KB chunks after RESET and followed by a PRINT line. Example:
     * a 40 x 30 mm label becomes a 320 x 240 bitmap.
     */
    private void printUsbTspl(int copyNums, Bitmap bitmap, int w, int h, String type) {
        Bitmap pBitmap = null;
        // 先缩放原图，进行灰度化
        int nWidth = w * 8;// 因为换成点阵是*8的;
        int nHeight = h * 8;
        // extractThumbnail scales and centre-crops to exactly nWidth by nHeight, so a bitmap with
        // a different aspect ratio loses its edges.
        Bitmap bitmapfa = ThumbnailUtils.extractThumbnail(bitmap, nWidth, nHeight);
        bitmap = BmpUtil.compressPic(bitmap);

        // Only the thumbnail reaches the command. A null from toGrayscale skips the whole job
        // without a message.
        pBitmap = BmpUtil.toGrayscale(bitmapfa);

        if (pBitmap != null) {
            LabelCommand tsc = new LabelCommand();
            // 设置标签尺寸，按照实际尺寸设置
            tsc.addSize(w, h);
            // 设置打印方向
            if (sp.getString("print_direction", "normal").equals("normal")) {
                // A print_direction of "normal", the default, prints forward; any other value
                // prints backward. Mirroring stays normal in both cases.
                tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            } else {
                tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
            }
            // printmode defaults to "0" and is passed to addBitmap unchanged.
            String WMARK = sp.getString("printmode", "0");
            tsc.addDensity(LabelCommand.DENSITY.DNESITY15);
            // 设置打印速度
            tsc.addSpeed(LabelCommand.SPEED.SPEED4);
            // 设置标签类型为间隙纸
            tsc.addGap(2);//nGap缝隙
            // 清除打印缓冲区
            tsc.addCls();
            // 绘制图片
            tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, nWidth, pBitmap, WMARK);

            byte[] buf;
            // ByteTo_byte turns the command list from getCommand into one array so it can be split
            // below.
            buf = LabelUtils.ByteTo_byte(tsc.getCommand());

            // RESET is sent before the command chunks.
            usbCtrl.sendByte(PrinterUtil1.RESET, dev);
            // 15 * 1024 = 15360 bytes per chunk; splitAry sizes the last chunk to the remainder.
            Object[] array = splitAry(buf, 15 * 1024);
            for (int j = 0; j < array.length; j++) {
                byte[] item = (byte[]) array[j];
                usbCtrl.sendByte(item, dev);
            }
            printText1(usbCtrl, dev, "\n");
            // Mode "init" prints copyNums copies with a single PRINT line; 3 gives "PRINT 1,3".
            // Any other mode prints one copy.
            if (type.equals("init")) {
                printText1(usbCtrl, dev, "PRINT 1," + copyNums + "\n");
            } else {
                printText1(usbCtrl, dev, "PRINT 1,1\n");
            }

        }
    }

    /**
     * Sends an ESC bitmap job over USB on its own thread: init and zero line spacing once, then
     * the image chunks num times, with an empty write after each copy. The bitmap is converted and
     * split on the calling thread.
     */
    public void printUsbEsc(int w, Bitmap bmp) {
        // Paper width in dots by label width: 80 gives 576, 104 gives 832, and any other value
        // gives 384.
        int nWidth = w == 80 ? 576 : w == 104 ? 832 : 384;
        byte[] buffer = PrinterCommand.POS_Set_PrtInit();
        byte[] sp1 = PrinterCommand.POS_Set_LineSpace(0);
        byte[] drawBitmapData = PrintPicture.POS_PrintBMP(bmp, nWidth, 0);

        Object[] array = splitAry(drawBitmapData, 15 * 1024);
        new Thread(new Runnable() {
            @Override
            public void run() {
                usbCtrl.sendByte(buffer, dev);
                usbCtrl.sendByte(sp1, dev);
                // num is read when the loop runs, not when this method was called. If num is below
                // 1, only the init and spacing commands are sent.
                for (int i = 0; i < num; i++) {
                    for (int j = 0; j < array.length; j++) {
                        byte[] item = (byte[]) array[j];
                        usbCtrl.sendByte(item, dev);
                    }
                    usbCtrl.sendByte(new byte[]{}, dev);
                }
            }
        }).start();

    }
    /**
     * Static check over homeFragment.labelLL: true when any child's text type is "timer", false
     * for an empty layout. Each child is cast to DragScaleView, so any other view type in labelLL
     * would throw ClassCastException.
     */
    public static boolean isTimer() {
        //遍历所有view获取 text_typed的值，集合是否包含timer，判断布局内是否有时间
        List<String> text_types = new ArrayList<>();
        if (homeFragment.labelLL.getChildCount() > 0) {
            for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
                text_types.add(((DragScaleView) homeFragment.labelLL.getChildAt(i)).getText_type());
            }
        }
        for (int i = 0; i < text_types.size(); i++) {
            Log.e("list", text_types.get(i));
        }
        return text_types.contains("timer");
    }

    /**
     * Decodes an asset into a bitmap. Returns null when the asset cannot be opened or read, or
     * when decodeStream cannot decode it.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * Synchronous ESC print of nNum copies over USB. It clears the flags on every element and
     * captures the layout with BmpUtil.saveLayout, sending nothing when that returns null. Unlike
     * printUsbEsc(int, Bitmap), only a width of 80 maps to 576 dots; every other width uses 384.
     */
    private void printUsbEsc(int nNum, int w) {

        final List<DragScaleView> list = new ArrayList<>();
        for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
            list.add((DragScaleView) homeFragment.labelLL.getChildAt(i));
        }
        for (int i = 0; i < list.size(); i++) {
            homeFragment.viewList.get(i).setFocusableDrawRect(false);
            homeFragment.isMoreCheck = false;
            homeFragment.viewList.get(i).setIslock(false);
            Log.e("save", "" + homeFragment.viewList.get(i).getWidth());
        }
        byte[] buffer = PrinterCommand.POS_Set_PrtInit();
        Bitmap bitmap = BmpUtil.saveLayout(homeFragment.labelLL);
        int nWidth = w == 80 ? 576 : 384;
        if (bitmap != null) {
            byte[] sp = PrinterCommand.POS_Set_LineSpace(0);
            if (bitmap != null) {
                usbCtrl.sendByte(buffer, dev);
                usbCtrl.sendByte(sp, dev);
                byte[] drawBitmapData = PrintPicture.POS_PrintBMP(bitmap, nWidth, 0);
                Object[] array = splitAry(drawBitmapData, 15 * 1024);//拆包
                // Each copy repeats all chunks and ends with an empty write; init and spacing are
                // sent once for all copies.
                for (int i = 0; i < nNum; i++) {
                    for (int j = 0; j < array.length; j++) {
                        byte[] item = (byte[]) array[j];
                        usbCtrl.sendByte(item, dev);
                    }
                    usbCtrl.sendByte(new byte[]{}, dev);
                }
            }
        }
    }

    /**
     * Cuts ary into consecutive pieces of at most subSize bytes and returns them in order as
     * byte[] elements of an Object array. Example: 40000 bytes with subSize 15360 give 40000 /
     * 15360 = 2 with remainder 9280, so count is 3 and the pieces are 15360, 15360 and 9280 bytes.
     * An empty array gives an empty result, and subSize 0 throws ArithmeticException.
     */
    public static Object[] splitAry(byte[] ary, int subSize) {
        int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<>();
            int j = 0;
            // index continues from i * subSize, and the index < ary.length test cuts the last
            // piece short.
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subAryList.add(list);
        }
        // The boxed bytes are copied back into primitive arrays, one per piece.
        Object[] subAry = new Object[subAryList.size()];
        for (int i = 0; i < subAryList.size(); i++) {
            List<Byte> subList = subAryList.get(i);
            byte[] subAryItem = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                subAryItem[j] = subList.get(j).byteValue();
            }
            subAry[i] = subAryItem;
        }
        return subAry;
    }

    /**
     * Single-copy ESC print over USB at a fixed 384-dot width: init, the whole image in one write
     * without splitting, then an empty write.
     */
    private void PrintUsbByLabel() {
        final List<DragScaleView> list = new ArrayList<>();
        for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
            list.add((DragScaleView) homeFragment.labelLL.getChildAt(i));
        }
        for (int i = 0; i < list.size(); i++) {
            homeFragment.viewList.get(i).setFocusableDrawRect(false);
            homeFragment.isMoreCheck = false;
            homeFragment.viewList.get(i).setIslock(false);
            Log.e("save", "" + homeFragment.viewList.get(i).getWidth());
        }
        byte[] buffer = PrinterCommand.POS_Set_PrtInit();
        Bitmap bmp = BmpUtil.saveLayout(homeFragment.labelLL);
        if (bmp != null) {
            byte[] drawBitmapData = PrintPicture.POS_PrintBMP(bmp, 384, 0);
            usbCtrl.sendByte(buffer, dev);
            usbCtrl.sendByte(drawBitmapData, dev);
            usbCtrl.sendByte(new byte[]{}, dev);
        }
    }

    /**
     * Polls wfComm.revByte every 20 ms and posts each value other than -1 to mHandler as
     * WFPRINTER_REVMSG, with the value in obj. It loops until interrupted; an interrupt is logged
     * and ends the thread.
     */
    class revMsgThread extends Thread {
        public void run() {
            try {
                Message msg = new Message();
                while (true) {
                    int msgret = wfComm.revByte();
                    if (msgret != -1) {
                        // obtainMessage returns a separate Message for each value, so the next
                        // iteration does not change a message that is still queued.
                        msg = mHandler.obtainMessage(WFPRINTER_REVMSG);
                        msg.obj = msgret;
                        mHandler.sendMessage(msg);
                    }
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("", "");

            }
        }
    }

    /**
     * Reuses one ProgressDialog per activity and shows it with the message text passed below.
     */
    public void showProgress() {
        Log.e("showProgress", "main");
        if (dialog == null) {
            dialog = new ProgressDialog(MainActivity.this);
        }
        dialog.showMessage("");

    }

    /**
     * Creates the dialog if needed, so dismiss can be called before any showProgress without a
     * null check.
     */
    public void dismissProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(MainActivity.this);
        }
        dialog.dismiss();


    }

    /**
     * Grid adapter for saved templates. The constructor argument is not stored; every method reads
     * the outer bitmapList field, so the adapter follows whatever list that field holds.
     */
    private class MyAdapter extends BaseAdapter {

        public MyAdapter(List<ShowTemplateEntity> bitmapList) {

        }

        @Override
        public int getCount() {
            return bitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            return bitmapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled: a new item_gv view stores a ViewHolder in its tag, and a
            // recycled view reuses that holder.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(MainActivity.this, R.layout.item_gv, null);
                holder = new ViewHolder();
                holder.iv = convertView.findViewById(R.id.iv);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_size = convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShowTemplateEntity item = bitmapList.get(position);
            if (item != null) {
                holder.iv.setImageBitmap(item.getBitmap());
                // Entry names end in "-save.png". The display name drops that suffix, and the
                // matching "-Template.txt" file holds the template text.
                holder.tv_name.setText(item.getName().replace("-save.png", ""));
                String filename = item.getName().replace("-save.png", "-Template.txt");
                String result = FileUtilcll.readFileData(MainActivity.this, filename);
                // The text is split on "zj_label", and the size shown is the part of field 7
                // before the first ':'; a field "A:B" shows "A". With fewer than eight fields,
                // binding throws ArrayIndexOutOfBoundsException.
                String[] filedatas = result.split("zj_label");
                holder.tv_size.setText(filedatas[7].split(":")[0]);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            TextView tv_size;
        }
    }

    /**
     * Static ESC print of the label over WiFi. It clears the element flags, captures the layout
     * with BmpUtil.saveLayout and converts it at 384 dots wide, then sends init, the image and an
     * empty write through myApplication.wfComm. Nothing is sent when the capture is null or
     * isWifiConnected is false.
     */
    public static void Print_BMP_wifi_piaoju() {


        final List<DragScaleView> list = new ArrayList<>();
        for (int i = 0; i < homeFragment.labelLL.getChildCount(); i++) {
            list.add((DragScaleView) homeFragment.labelLL.getChildAt(i));
        }
        for (int i = 0; i < list.size(); i++) {
            homeFragment.viewList.get(i).setFocusableDrawRect(false);
            homeFragment.isMoreCheck = false;
            homeFragment.viewList.get(i).setIslock(false);
            Log.e("save", "" + homeFragment.viewList.get(i).getWidth());
        }
        byte[] buffer = PrinterCommand.POS_Set_PrtInit();

        Bitmap bmp = BmpUtil.saveLayout(homeFragment.labelLL);
        if (bmp != null) {

            byte[] drawBitmapData = PrintPicture.POS_PrintBMP(bmp, 384, 0);

            // wifiHandler sets isWifiConnected on code 0 and clears it on codes 1, 2 and 4.
            if (MyApplication.isWifiConnected) {
                myApplication.wfComm.sndByte(buffer);
                myApplication.wfComm.sndByte(drawBitmapData);
                myApplication.wfComm.sndByte(new byte[]{});
            }

        }

    }

    /**
     * Renders each page of a PDF into a white ARGB bitmap and returns the bitmaps in page order.
     * An exception ends the loop, and the list then holds the pages rendered before it.
     */
    private ArrayList<Bitmap> pdfToBitmap(File pdfFile) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer pdfRenderer = new PdfRenderer(descriptor);
            int pageCount = pdfRenderer.getPageCount();
            Log.e("test_sign", pageCount + "");
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);

                // Page sizes are in points (1/72 inch). densityDpi / 72 is integer division, so
                // 440 dpi gives 6 and a 612-point page becomes 3672 px. Below 72 dpi the factor is
                // 0, createBitmap throws, and the catch returns an empty list.
                int width = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int height = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The bitmap is filled white first because render draws over its existing
                // contents, which would otherwise stay transparent.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);

                page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                bitmaps.add(bitmap);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
            }

            pdfRenderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmaps;
    }
}
