package com.galnotra.label;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.DragScaleView;
import java.util.ArrayList;
import java.util.List;

public class EditLabelActivity extends BaseActivity implements View.OnClickListener{

    public String connect_type;
    public static HomeFragment1 homeFragment1;
    public static UsbController1 usbCtrl;
    public static UsbDevice dev;
    public static MyApplication myApplication;
    public static int[][] u_infor;
    EditText et;
    int num = 1;
    int lable_count = 1;
    public EditText et1;
    Dialog mCameraDialog;
    private SharedPreferences sp;
    int w = 0;
    int h = 0;
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.rl_bluetooth_connect){
            // The dialog is closed before the permission request or the device list is shown.
            mCameraDialog.dismiss();
            Log.e("rl_bluetooth_connect",""+Build.VERSION.SDK_INT);
            // Above API 30 the three Bluetooth permissions must be granted at runtime. On older
            // levels they do not exist, so the device list opens directly.
            if (Build.VERSION.SDK_INT > 30) {
                if (ActivityCompat.checkSelfPermission(EditLabelActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(EditLabelActivity.this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(EditLabelActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                    // 启动蓝牙连接页面
                    Intent serverIntent = new Intent(EditLabelActivity.this, DeviceListActivity.class);
                    // The chosen device comes back through onActivityResult with request code 10.
                    startActivityForResult(serverIntent, 10);
                } else {
                    // 申请蓝牙相关权限
                    ActivityCompat.requestPermissions(EditLabelActivity.this, new String[]{
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.BLUETOOTH_CONNECT
                    }, 333);
                }
            } else {
                Intent serverIntent = new Intent(EditLabelActivity.this, DeviceListActivity.class);
                startActivityForResult(serverIntent, 10);
            }
        }else if (v.getId() == R.id.bt_usb) {
            // Any previous USB connection is closed before the device scan.
            usbCtrl.close();
            // u_infor must have at least 8 rows of at least 2 ints. The loop stops at the first
            // row that getDev resolves, so dev stays null when none matches.
            for(int i=0;i<8;i++){
                dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
                if (dev != null)
                    break;
            }
            if (dev != null) {
                if (usbCtrl.isHasPermission(dev)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                } else {
                    usbCtrl.getPermission(dev);
                }
            }
        }else if(v.getId() == R.id.bt_add){
            // The field must hold an integer, or valueOf throws NumberFormatException. There is no
            // upper bound, and past Integer.MAX_VALUE the sum wraps to a negative number.
            int lable_num_int = Integer.valueOf(et.getText().toString());
            lable_num_int = lable_num_int + 1;
            et.setText("" + lable_num_int);
        }else if(v.getId() == R.id.bt_reduce){
            int lable_num_int = Integer.valueOf(et.getText().toString());
            // Values of 1 or less are left unchanged, so this button never lowers the count below
            // 1.
            if (lable_num_int > 1) {
                lable_num_int = lable_num_int - 1;
                et.setText("" + lable_num_int);
            }
        }else if(v.getId() == R.id.bt_add1){
            int lable_num_int = Integer.valueOf(et1.getText().toString());
            lable_num_int = lable_num_int + 1;
            et1.setText("" + lable_num_int);
        }else if(v.getId() == R.id.bt_reduce1){
            int lable_num_int = Integer.valueOf(et1.getText().toString());
            // Values of 1 or less are left unchanged, so this button never lowers the count below
            // 1.
            if (lable_num_int > 1) {
                lable_num_int = lable_num_int - 1;
                et1.setText("" + lable_num_int);
            }
        }else if(v.getId() == R.id.bt_cancel){
            mCameraDialog.dismiss();
        }else if(v.getId() == R.id.bt_confirm){
            // The label count must be integer text in the fragment's counter view, or parseInt
            // throws.
            lable_count = Integer.parseInt(HomeFragment1.tv_label_count.getText().toString());
            Log.e("lable_count",""+lable_count);
            // When nothing is stored, the defaults are a Bluetooth connection and the TSPL command
            // set.
            String connect_type = sp.getString("connect_type", "bluetooth");
            String print_command = sp.getString("print_command", "TSPL");
            Log.e("print_command_comfirm",print_command);
            sp.getString("print_type", "bill");
            String label_size = HomeFragment1.tv_size.getText().toString();
            // The size text must have the form "WxH". For example, "40x30" gives w = 40 and h =
            // 30. Any other form throws from parseInt or from the [1] index. These locals shadow
            // the fields w and h, and the posted runnables capture these values.
            int w = Integer.parseInt(label_size.split("x")[0]);
            int h = Integer.parseInt(label_size.split("x")[1]);
            if (connect_type.equals("bluetooth")) {
                Log.e("connect_type",connect_type+"--"+print_command+"--"+w);
                // An empty deviceName means no Bluetooth printer is connected. In that case
                // nothing prints and the device-selection flow opens instead.
                if(!TextUtils.isEmpty(myApplication.deviceName)){
                    // A label with no child views is never printed. The user gets a toast instead.
                    if(HomeFragment1.labelLL.getChildCount()>0){
                        showProgress();
                        if (print_command.equals("ESC")) {
                            num = Integer.parseInt(et.getText().toString());
                            if(isTimer()){
                                num = Integer.parseInt(et.getText().toString());
                                HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "ESC",w,h,"timer",connect_type);
                            }else{
                                // Disabling the drawing cache drops any bitmap cached by an
                                // earlier capture.
                                HomeFragment1.labelLL.setDrawingCacheEnabled(false);
                                HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "ESC",w,h,"init",connect_type);
                            }
                        } else if (print_command.equals("TSPL")) {
                            num = Integer.parseInt(et.getText().toString());
                            lable_count = Integer.parseInt(HomeFragment1.tv_label_count.getText().toString());
                            if(isTimer()){
                                Log.e("lable_count",""+lable_count);
                                num = Integer.parseInt(et.getText().toString());
                                // A copy count below 1 prints nothing.
                                if (num >= 1) {
                                    if (lable_count > 1) {
                                        // Handler() binds to this thread's looper, so the print
                                        // call starts on the UI thread after 200 ms.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (num == 1) {
                                                    // This runnable reads the field num when it runs,
                                                    // 200 ms after posting, not when it was posted, so a
                                                    // later click that changes num also changes this
                                                    // job's copy count.
                                                    homeFragment1.printBimap2(num, "TSPL", w, h,null,lable_count,connect_type);
                                                } else {
                                                    homeFragment1.printBimap2(num, "TSPL", w, h,null,lable_count,connect_type);
                                                }
                                            }
                                        }, 200);
                                    }else{
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                homeFragment1.printBimap12(num, "TSPL", w, h,connect_type);
                                            }
                                        }, 200);
                                    }
                                }
                            }else{
                                if (lable_count == 1) {
                                    HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "TSPL", w, h, "init",connect_type);
                                }else if(lable_count>1){
                                    List<DragScaleView> viewList = new ArrayList<>();
                                    for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                                        viewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(h));
                                    }
                                    // Each view's editing state is cleared before the label bitmap
                                    // is captured below.
                                    for (int i = 0; i < viewList.size(); i++) {
                                        HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
                                        HomeFragment1.isMoreCheck = false;
                                        HomeFragment1.viewList.get(i).setIslock(false);
                                    }
                                    // The capture reads views, so it stays on the UI thread. Only
                                    // the print call moves to a new thread.
                                    Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            homeFragment1.printBimapMorePaiInit(num,"TSPL",w,h,bitmap,lable_count,connect_type);
                                        }
                                    }).start();
                                }
                            }
                        } else if (print_command.equals("CPCL")) {
                            num = Integer.parseInt(et.getText().toString());
                            if(isTimer()){
                                num = Integer.parseInt(et.getText().toString());
                                // A copy count below 1 prints nothing.
                                if (num >= 1) {
                                    HomeFragment1.printBimap1(Integer.parseInt(et.getText().toString()), "CPCL",w,h,connect_type);
                                }
                            }else{
                                HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "CPCL",w,h,"init",connect_type);
                            }
                        }
                    }else{
                        Toast.makeText(this, R.string.Cannot_print_blank_label, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // The dialog is closed before the permission request or the device list is
                    // shown.
                    mCameraDialog.dismiss();
                    if (Build.VERSION.SDK_INT > 30) {
                        if (ActivityCompat.checkSelfPermission(EditLabelActivity.this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(EditLabelActivity.this, Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(EditLabelActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                            // 启动蓝牙连接页面
                            Intent serverIntent = new Intent(EditLabelActivity.this, DeviceListActivity.class);
                            startActivityForResult(serverIntent, 10);
                        } else {
                            // 申请蓝牙相关权限
                            ActivityCompat.requestPermissions(EditLabelActivity.this, new String[]{
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_ADVERTISE,
                                    Manifest.permission.BLUETOOTH_CONNECT
                            }, 333);
                        }
                    } else {
                        Intent serverIntent = new Intent(EditLabelActivity.this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, 10);
                    }
                }
            }else{
                if(connect_type.equals("usb")){
                    num = Integer.parseInt(et.getText().toString());
                    // Printing over USB needs a controller, a found device and a true result from
                    // getPermission1. Otherwise the click does nothing.
                    if (usbCtrl != null && dev != null && usbCtrl.getPermission1(dev)) {
                        if (print_command.equals("ESC")) {

                            if(usbCtrl.getPermission1(dev)) {
                                showProgress();

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<DragScaleView> viewList = new ArrayList<>();
                                        for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                                            viewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
                                        }
                                        for (int i = 0; i < viewList.size(); i++) {
                                            // HomeFragment1.viewList must hold at least as many
                                            // entries as labelLL has children, or get(i) throws.
                                            HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
                                            HomeFragment1.isMoreCheck = false;
                                            HomeFragment1.viewList.get(i).setIslock(false);
                                        }
                                        // The capture runs inside the delayed runnable on the UI
                                        // thread, 100 ms after the progress dialog is shown. The
                                        // print itself runs on a separate thread.
                                        final Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);
                                        // A null capture sends nothing to the printer.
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
                        } else if (print_command.equals("TSPL")) {
                            List<DragScaleView> viewList = new ArrayList<>();
                            for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                                viewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
                            }
                            for (int i = 0; i < viewList.size(); i++) {
                                HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
                                HomeFragment1.isMoreCheck = false;
                                HomeFragment1.viewList.get(i).setIslock(false);
                            }
                            final Bitmap bitmap = HomeFragment1.loadBitmapFromView1(HomeFragment1.labelLL);

                            if (bitmap != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        printUsbTspl(Integer.valueOf(et.getText().toString()), bitmap, w, h, "init");
                                    }
                                }).start();
                            }
                        } else if (print_command.equals("CPCL")) {
                            // The CPCL path over USB runs on the calling thread, with no progress
                            // dialog and no delay.
                            HomeFragment1.printUsbCpcl(Integer.valueOf(et.getText().toString()), usbCtrl, dev);
                        }
                    }
                }else if(connect_type.equals("wifi")){
                    // Wi-Fi printing is not handled here
                }
            }
        }
    }
}
