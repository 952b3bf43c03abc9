/*
 * Lets the user load a picture from a passed file path, the album, the camera or a crop screen,
 * then prints it as a label or receipt over Bluetooth, USB or Wi-Fi. onCreate runs initView before
 * initData, because initData fills and watches the size fields and radio buttons that initView
 * looks up. The picture lives in print_bitmap and show_bitmap. Every size edit or direction change
 * redraws the preview through rotateBitmap and getPrintBitmap1, where each millimetre becomes 8
 * dots. Printing opens a bottom dialog whose confirm button reads the size and copy count, then a
 * worker thread scales the image and sends it in chunks.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.gprinter.command.EscCommand;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.crop.bean.PhotoPickBean;
import com.galnotra.label.crop.controller.PhotoPickConfig;
import com.galnotra.label.crop.utils.PhotoPickerHelper;
import com.galnotra.label.dialog.EditDeleteDialog;
import com.galnotra.label.dialog.PrintDirectionDialog;
import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BitmapUtil;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.wifi.WifiCommunication1;
import com.galnotra.label.wifi.WifiService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PicActivity extends BaseActivity implements View.OnClickListener {
    public static final String DEVICE_NAME = "device_name";
    private Dialog bottomDialog;
    int num = 0;
    int current = 1;
    public FrameLayout labelLL;
    /**
     * Socket link to a Wi-Fi printer, created in initData with wifiHandler as its callback.
     * sendReceiptWifi writes through it and revMsgThread reads printer status from it. It is a
     * separate object from myApplication.wfComm, which Print_BMP_wifi_piaoju uses.
     */
    private WifiCommunication1 wfComm = null;
    /**
     * Image used by the preview and by most print paths. On the file-path route it is the greyed
     * copy; on the album and camera routes it is the decoded picture as is. It stays null until a
     * picture is loaded, and most print paths check for null first.
     */
    private Bitmap print_bitmap = null;
    /**
     * Companion to print_bitmap holding the picture before greying; on the file-path route it is
     * already turned by the saved direction. The Bluetooth branches of the confirm handler rotate
     * and print this bitmap.
     */
    private Bitmap show_bitmap = null;
    /**
     * Holds mm or another saved unit. It decides whether the size fields hold whole millimetres or
     * decimal inches, and which set of watchers initData installs.
     */
    private String units = "mm";
    /**
     * Reset to 0 by wifiHandler on connect, on connect error and on send failure.
     */
    int connFlag = 0;
    private MyApplication myApplication;
    /**
     * Label size in millimetres. The confirm handler and printWifiPdf recompute it from the size
     * fields just before a worker thread reads it.
     */
    int width = 0;
    int height = 0;
    // 定义几个常量
    private final static int WFPRINTER_REVMSG = 6;
    /**
     * What-codes for mHandler messages. MESSAGE_CONNECTION_LOST has the value 6, the same as
     * WFPRINTER_REVMSG.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    /**
     * Static, so the USB link is shared beyond one screen instance. initData replaces it with a
     * new controller bound to this activity's mHandler, and onDestroy closes it.
     */
    public static UsbController1 usbCtrl;
    /**
     * Set by the bt_usb scan. The USB print paths do nothing while it is null.
     */
    public static UsbDevice dev;
    /**
     * Pairs of numbers that the bt_usb handler passes to usbCtrl.getDev, in order, until one of
     * them returns a device. The table is filled in initData.
     */
    private int[][] u_infor;

    /**
     * The print dialog most recently built by setDialog or setDialogWifi. mHandler only updates
     * its widgets while it is showing.
     */
    Dialog mCameraDialog;
    private RelativeLayout rl_more_setting;
    private TextView tv_crop, tv_print_direction;

    private Button bt_print_pic, bt_add, bt_reduce, bt_w_add, bt_w_reduce, bt_h_add, bt_h_reduce;
    private RadioGroup rg_print_direction, rg_lable_type, rg_ticket_w;
    private RadioButton rb_gap, rb_heibiao, rb_lianxu, rb_0, rb_90, rb_180, rb_270, rb_58, rb_80;
    private EditText et_ticket_h;
    private Button bt_ticket_h_add, bt_ticket_h_reduce;
    private LinearLayout ll_print_direction;

    EditText et_count;

    // 声明一个弹出框对象
    public ProgressDialog dialog;

    /**
     * 显示等待对话框
     */
    public void showProgress() {
        Log.e("showProgress","");
        // Creates the dialog on first use, so callers need no setup. It must be called on the main
        // thread because it touches the dialog directly, unlike showProgressDialog.
        if (dialog == null)
            dialog = new ProgressDialog(this);

        dialog.showMessage("");
    }

    /**
     * 隐藏等待对话框
     */
    public void dismissProgress() {
        // Builds a dialog even when none was shown, so calling this before showProgress never hits
        // a null reference.
        if (dialog == null)
            dialog = new ProgressDialog(this);

        dialog.dismiss();// 弹出框关闭
    }


    /**
     * Platform progress dialog for print jobs. One instance is reused, and it is only ever created
     * on the main thread inside showProgressDialog.
     */
    private android.app.ProgressDialog progressDialog;

    /**
     * 初始化
     *
     * @param msg 等待信息提示
     */
    public void showProgressDialog(final String msg) {
        // Posting to the main thread lets the print worker threads call this directly. A null or
        // empty msg falls back to the Loading... text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new android.app.ProgressDialog(PicActivity.this);
                }
                if (!TextUtils.isEmpty(msg)) {
                    progressDialog.setMessage(msg);
                } else {
                    progressDialog.setMessage("Loading...");
                }
                progressDialog.show();
            }
        });
    }

    /**
     * 结束进度条 这里做一个强制关闭功能，不用多次调用
     */
    public void hideProgressDialog() {
        // Also posted to the main thread, so a worker can call it right after its send loop. If
        // the dialog is already hidden or was never made, it does nothing.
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
     * Writes only when check finds a live Bluetooth service. Otherwise the bytes are dropped with
     * no error, so the print loops that call this keep running even after a disconnect.
     */
    public void SendDataByte(byte[] data) {
        BluetoothService service = check();
        if (service != null) {
            service.write(data);
        }
    }

    // 仅在蓝牙服务存在且状态为 3 时返回该服务
    public BluetoothService check() {
        BluetoothService mService = BlueToothServiceUtil.mService;
        if (mService != null && mService.getState() == 3) {
            return mService;
        }
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        initContext(this);
        // Order matters here. initData writes to et_w, et_h and the radio buttons and attaches
        // watchers to them, so initView must have bound them first.
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Settings are re-read whenever the screen returns, since SettingActivity can change them.
        // print_command picks which of the two option panels is visible. ticket_w, 58 by default,
        // checks the matching width button; any other stored width leaves both buttons unchecked.
        String print_command = sp.getString("print_command", "");
        if (print_command.equals("") || print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.GONE);
            ll_esc.setVisibility(View.VISIBLE);
        }
        int ticket_w = sp.getInt("ticket_w", 58);
        if (ticket_w == 58) {
            rb_58.setChecked(true);
        } else if (ticket_w == 80) {
            rb_80.setChecked(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData. Without it the receiver would stay
        // registered to the destroyed activity.
        unregisterReceiver(mReceiver);
        if (usbCtrl != null) {
            usbCtrl.close();
        }

    }

    private void initData() {
        myApplication = MyApplication.getIntence();

        // The setting preferences file holds units, label sizes, paper type, direction and
        // connection settings shared with SettingActivity.
        sp = getSharedPreferences("setting", MODE_PRIVATE);
        units = sp.getString("units", "mm");

        //注册广播action
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction("tspl_pdf_end");
        filter.addAction("");
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("recevie_data");
        // Optional path of a picture file passed by the caller. When present, the picture is
        // loaded further down.
        String url = getIntent().getStringExtra("url");


        // Only this app may send the custom actions: not exported from Android 13, and below it
        // only senders holding this app's signature permission reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        String printmode = sp.getString("printmode", "0");
        // In millimetre mode the saved size defaults to 100 x 150, and the inch equivalents are
        // shown beside it. The text is set before the watchers are added, so this first fill does
        // not redraw the preview.
        if (units.equals("mm")) {
            int w = sp.getInt("pdf_w", 100);
            int h = sp.getInt("pdf_h", 150);
            et_w.setText(w + "");
            et_h.setText(h + "");
            tv_w_inch.setVisibility(View.VISIBLE);
            tv_h_inch.setVisibility(View.VISIBLE);
            tv_w_inch.setText(DensityUtil.mmToInch1(w) + "(inch)");
            tv_h_inch.setText(DensityUtil.mmToInch1(h) + "(inch)");

            et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_h.setInputType(InputType.TYPE_CLASS_NUMBER);
            tv_w_units.setText("mm");
            tv_h_units.setText("mm");


            // Recomputes the preview on every width change. An empty field or 0 counts as 15, the
            // width is capped at 200, and the height is read from et_h with the same fallback of
            // 15.
            et_w.addTextChangedListener(new TextWatcher() {

                int w;
                int h;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    Log.e("beforeTextChanged", et_w.getText().toString());

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    String wigth_str = "";
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        wigth_str = "15";
                        et_w.setHint("15");
                    } else {
                        if (!et_w.getText().toString().equals("0")) {
                            wigth_str = et_w.getText().toString();
                        } else {
                            wigth_str = "15";
                        }
                    }
                    int height_str = 0;
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        height_str = Integer.parseInt("15");
                    } else {
                        if (et_h.getText().toString().equals("0")) {
                            height_str = 15;
                        } else {
                            height_str = Integer.parseInt(et_h.getText().toString().trim());
                        }
                    }

                    // Example: text 250 becomes w = 200, so the preview canvas is 200 x 8 = 1600
                    // dots wide; 40 stays 40 and gives 320 dots.
                    w = Integer.valueOf(wigth_str);
                    if (w >= 200) {
                        w = 200;
                        et_w.setHint("200");
                    }

                    String w12 = DensityUtil.mmToInch1(w);

                    tv_w_inch.setText(w12 + "(inch)");
                    // The current print_bitmap is first rotated by the checked direction, so the
                    // preview always matches the radio buttons. With no picture loaded, both
                    // helpers pass null through and the view is cleared.
                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, getAngle()), w, height_str));
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.e("afterTextChangedW", et_w.getText().toString());
                    // Keeps at most three digits. Typing a fourth digit triggers this delete,
                    // which fires the watcher again with the shortened text, so the preview ends
                    // up drawn from 123 rather than 1234.
                    if (editable.length() > 3) {
                        editable.delete(3, editable.length());
                    } else {
                        if (!editable.toString().matches("") && !editable.toString().replaceAll("", "").equals(editable.toString())) {
                            editable.replace(0, editable.length(), editable.toString().replaceAll("", ""));
                        }
                    }
                }
            });


            // Mirror of the width watcher for et_h. An empty field or 0 counts as 15, the height
            // is capped at 300 mm, and the width comes from et_w with the same fallback.
            et_h.addTextChangedListener(new TextWatcher() {
                int w;
                int h;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String height_str = "";
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        height_str = "15";
                        et_h.setHint("15");
                    } else {
                        if (!et_h.getText().toString().equals("0")) {
                            height_str = et_h.getText().toString();
                        } else {
                            height_str = "15";
                        }
                    }
                    int wigth_str = 0;
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        wigth_str = Integer.parseInt("15");
                    } else {
                        if (et_w.getText().toString().equals("0")) {
                            wigth_str = 15;
                        } else {
                            wigth_str = Integer.parseInt(et_w.getText().toString().trim());
                        }
                    }

                    h = Integer.valueOf(height_str);
                    // Example: 350 gives h = 300 and a preview canvas 2400 dots tall.
                    if (h >= 300) {
                        h = 300;
                    }
                    String h_str = DensityUtil.mmToInch1(h);

                    tv_h_inch.setText(h_str + "(inch)");

                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, getAngle()), wigth_str, h));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    Log.e("onTextChanged", et_h.getText().toString());
                    if (editable.length() > 3) {
                        editable.delete(3, editable.length());
                    } else {
                        if (!editable.toString().matches("") && !editable.toString().replaceAll("", "").equals(editable.toString())) {
                            editable.replace(0, editable.length(), editable.toString().replaceAll("", ""));
                        }
                    }
                }
            });

        } else {
            // In inch mode the saved size defaults to 4 x 6 inches, shown as decimals. The inch
            // labels are hidden because the fields already hold inches.
            float w = sp.getFloat("pdf_w1", 4);
            float h = sp.getFloat("pdf_h1", 6);
            et_w.setText(w + "");
            et_h.setText(h + "");

            tv_w_inch.setVisibility(View.GONE);
            tv_h_inch.setVisibility(View.GONE);

            tv_w_units.setText("inch");
            tv_h_units.setText("inch");


            // Inch width watcher. It redraws the preview from inches converted to millimetres, and
            // trims the text to one decimal place with a ceiling of 10 inches.
            et_w.addTextChangedListener(new TextWatcher() {

                int w;
                int h;
                // 用于标记用户是否执行了删除操作
                private boolean isDeleting = false;

                // 记录删除操作的起始位置和结束位置
                private int startPosition = 0;
                private int endPosition = 0;

                // Records the span about to be replaced and flags edits that shrink the text.
                // afterTextChanged uses the flag both for user deletions and for its own trimming
                // deletes, which re-enter this watcher.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    if (after < count) {
                        // 如果新的文本长度小于原始文本长度，则表示用户执行了删除操作
                        isDeleting = true;
                    }
                    // 记录起始位置和结束位置
                    startPosition = start;
                    endPosition = start + count;

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    Log.e("afterTextChanged", s.toString() + "");

                    String height_str = "";
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        height_str = "0.6";
                        et_w.setHint("0.6");
                    } else {
                        if (!et_w.getText().toString().equals("0") && !et_w.getText().toString().equals("0.")) {
                            height_str = et_w.getText().toString();
                        } else {
                            height_str = "0.6";
                        }
                    }
                    // Inches become millimetres by multiplying by 25 and truncating: 4 gives 100,
                    // 3.2 gives 80 and 0.6 gives 15. The preview then uses the same 8 dots per
                    // millimetre as mm mode.
                    w = (int) (Float.parseFloat(height_str) * 25);
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        h = (int) (Float.parseFloat("0.6") * 25);
                    } else {
                        if (et_h.getText().toString().equals("0") || et_h.getText().toString().equals("0.")) {
                            h = (int) (Float.parseFloat("0.6") * 25);
                        } else {
                            h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
                        }
                    }

                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, getAngle()), w, h));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After a deletion all checks are skipped and the flag is cleared, so the next
                    // edit is examined again.
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    String str = s.toString();
                    if (!str.matches("")) {
                        // Removes the range that this edit replaced from the new text. For a plain
                        // insertion, start and end are equal and nothing is removed.
                        s.delete(startPosition, endPosition);

                        // The cut above may have shortened s, so the point is looked up in s itself.
                        int dotIndex = s.toString().indexOf('.');
                        // 删除小数点后的多余内容，只保留一位
                        if (dotIndex != -1 && dotIndex + 2 < s.length()) {
                            // Example: 4.25 has its point at index 1, so the characters from index
                            // 3 on are removed and 4.2 remains.
                            s.delete(dotIndex + 2, s.length());
                        }

                    }

                    // Any value above 10 inches is replaced with 10.0. That replace fires the
                    // watcher again with the new text.
                    double a = Double.parseDouble(s.toString());
                    Log.e("afterTextChanged", "afterTextChanged:==" + a);
                    if (a > 10) {
                        s.replace(0, s.length(), "10.0");

                    }
                }
            });


            // Inch height watcher, following the same rules as the inch width watcher. The
            // difference is that here the 10-inch cap runs before the range removal and the
            // one-decimal trimming.
            et_h.addTextChangedListener(new TextWatcher() {
                int w;
                int h;
                // 用于标记用户是否执行了删除操作
                private boolean isDeleting = false;

                // 记录删除操作的起始位置和结束位置
                private int startPosition = 0;
                private int endPosition = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (after < count) {
                        // 如果新的文本长度小于原始文本长度，则表示用户执行了删除操作
                        isDeleting = true;
                    }
                    // 记录起始位置和结束位置
                    startPosition = start;
                    endPosition = start + count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String height_str = "";
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        height_str = "0.6";
                        et_h.setHint("0.6");
                    } else {
                        if (!et_h.getText().toString().equals("0") && !et_h.getText().toString().equals("0.")) {
                            height_str = et_h.getText().toString();
                        } else {
                            height_str = "0.6";
                        }
                    }
                    h = (int) (Float.parseFloat(height_str) * 25);
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        w = (int) (Float.parseFloat("0.6") * 25);
                    } else {
                        if (et_w.getText().toString().equals("0") || et_w.getText().toString().equals("0.")) {
                            w = (int) (Float.parseFloat("0.6") * 25);
                        } else {
                            w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                        }
                    }


                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, getAngle()), w, h));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    double a = Double.parseDouble(s.toString());
                    Log.e("afterTextChanged", "afterTextChanged:==" + a);
                    if (a > 10) {
                        s.replace(0, s.length(), "10.0");

                    }

                    String str = s.toString();
                    if (!str.matches("")) {
                        s.delete(startPosition, endPosition);

                        // The cut above may have shortened s, so the point is looked up in s itself.
                        int dotIndex = s.toString().indexOf('.');
                        // 删除小数点后的多余内容，只保留一位
                        if (dotIndex != -1 && dotIndex + 2 < s.length()) {
                            s.delete(dotIndex + 2, s.length());
                        }
                    }
                }
            });
        }
        // Loads the picture from the passed path and turns it by the saved direction. print_bitmap
        // gets a greyed copy run through BitmapUtil's grey conversion; show_bitmap keeps the
        // turned colour picture.
        if (!TextUtils.isEmpty(url)) {
            paths.add(url);
            Bitmap bitmap = getBitmap(url);

            // Direction codes 0 to 3 map to 0, 90, 180 and 270 degrees. Any other stored value
            // leaves the picture unturned.
            String print_dir = sp.getString("Print_Direction", "0");
            if (print_dir.equals("0")) {
                bitmap = rotateBitmap(bitmap, 0);
            } else if (print_dir.equals("1")) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if (print_dir.equals("2")) {
                bitmap = rotateBitmap(bitmap, 180);
            } else if (print_dir.equals("3")) {
                bitmap = rotateBitmap(bitmap, 270);
            }


            int w;
            int h;
            // Reads the size fields that were just filled. Inch values go through the same x25
            // rule as the watchers, so 4 x 6 inches gives 100 x 150.
            if (units.equals("mm")) {
                w = Integer.valueOf(et_w.getText().toString());
                h = Integer.valueOf(et_h.getText().toString());
            } else {
                w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
            }
            Log.e("1200", w + "--" + h);
            Bitmap greyBitmap = BmpUtil.toGrayscale(bitmap);
            greyBitmap = BitmapUtil.convertGreyImgByFloyd(greyBitmap);
            iv_add.setImageBitmap(getPrintBitmap1(greyBitmap, w, h));
            print_bitmap = greyBitmap;
            show_bitmap = bitmap;

        }

        // Restores the paper type. The rg_label_type listener writes pager_type as 0, 1 or 2.
        String pager_type = sp.getString("pager_type", "0");
        if (pager_type.equals("0")) {
            rb_gap.setChecked(true);
        } else if (pager_type.equals("1")) {
            rb_lianxu.setChecked(true);
        } else if (pager_type.equals("2")) {
            rb_heibiao.setChecked(true);
        }

        // Checking a button that is not already checked fires the rg_print_direction listener set
        // in initView. That listener redraws the preview with the corresponding rotation.
        String Print_Direction = sp.getString("Print_Direction", "0");
        if (Print_Direction.equals("0")) {
            tv_print_direction.setText(R.string.moren);
            rb_0.setChecked(true);
        } else if (Print_Direction.equals("1")) {
            rb_90.setChecked(true);
            tv_print_direction.setText(R.string.jiushi);
        } else if (Print_Direction.equals("2")) {
            rb_180.setChecked(true);
            tv_print_direction.setText(R.string.yibalin);
        } else if (Print_Direction.equals("3")) {
            rb_270.setChecked(true);
            tv_print_direction.setText(R.string.erqilin);
        }

        String print_command = sp.getString("print_command", "");
        if (print_command.equals("") || print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.GONE);
            ll_esc.setVisibility(View.VISIBLE);
        }

        // Both controllers are created after the views and watchers. wfComm reports to
        // wifiHandler, while usbCtrl reports to mHandler.
        wfComm = new WifiCommunication1(wifiHandler);
        usbCtrl = new UsbController1(PicActivity.this, mHandler);

        // The bt_usb handler scans these rows in order, and its loop runs over exactly these eight
        // rows.
        u_infor = new int[][]{
                {7358, 3},
                {7344, 3},
                {1155, 22336},
                {1171, 34656},
                {1046, 20497},
                {1046, 43707},
                {5721, 35173},
                {1155, 22337},
        };


    }

    /**
     * Reads the direction buttons on the main screen. When none of the first three is checked, it
     * returns 270.
     */
    private int getAngle() {
        int angle = 0;
        if (rb_0.isChecked()) {
            angle = 0;
        } else if (rb_90.isChecked()) {
            angle = 90;
        } else if (rb_180.isChecked()) {
            angle = 180;
        } else {
            angle = 270;
        }
        return angle;
    }

    /**
     * Last composed canvas, overwritten by both getPrintBitmap1 and printBimapLanya. Callers use
     * the returned value.
     */
    Bitmap combinedBitmap;

    /**
     * Builds a white canvas of w x 8 by h x 8 dots and centres the picture on it. The picture is
     * scaled by the smaller ratio, so it fits without distortion. Example: a 100 x 150 mm label
     * and a 1000 x 1000 picture give an 800 x 1200 canvas, scale min(0.8, 1.2) = 0.8, and an 800 x
     * 800 image drawn at (0, 200). The watchers' fallback of 15 keeps w and h above zero, which
     * createBitmap requires. Null input returns null.
     */
    public Bitmap getPrintBitmap1(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }

        float scale = Math.min(w * 8f / bitmap.getWidth(), h * 8f / bitmap.getHeight());


        // 创建缩放后的Bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);


        // 创建一个白色的bitmap，大小为 (w * 8) x (h * 8)
        Bitmap whiteBitmap = Bitmap.createBitmap(w * 8, h * 8, Bitmap.Config.ARGB_8888);
        whiteBitmap.eraseColor(Color.WHITE); // 设置背景为白色

        combinedBitmap = Bitmap.createBitmap(w * 8, h * 8, Bitmap.Config.ARGB_8888);
        // 创建画布并绘制两个bitmap，将 whiteBitmap 放在左上角，scaledBitmap 放在中心
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(whiteBitmap, 0, 0, null); // 绘制白色bitmap
        canvas.drawBitmap(scaledBitmap, (whiteBitmap.getWidth() - scaledBitmap.getWidth()) / 2,
                (whiteBitmap.getHeight() - scaledBitmap.getHeight()) / 2, null); // 将缩放后的bitmap放在中心

        return combinedBitmap;
    }


    /**
     * Caches the size label of one list row, so getView skips the lookup on recycled rows.
     */
    class ViewHolder {
        private TextView tv_size;

        public ViewHolder(View itemView) {
            this.tv_size = (TextView) itemView.findViewById(R.id.tv_label_size);
        }
    }

    /**
     * Receives WifiCommunication1 events on the main thread. The codes are 0 connected, 1
     * disconnected, 2 connect error, 4 send failure, 6 a status value, and 50, which only closes
     * the wait dialog. The connection cases keep MyApplication.isWifiConnected in step, so
     * setDialogWifi shows the right button text.
     */
    private final Handler wifiHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");
            switch (msg.what) {
                case 0:
                    MyApplication.isWifiConnected = true;
                    connFlag = 0;
                    Toast.makeText(PicActivity.this.getApplicationContext(), "Connect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    // Status polling starts only after a connection. Case 1 interrupts the thread
                    // again.
                    revThred = new revMsgThread();
                    revThred.start();//启动接收打印机状态信息的线程
                    break;
                case 1:
                    Toast.makeText(PicActivity.this.getApplicationContext(), "Disconnect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    MyApplication.isWifiConnected = false;
                    if (revThred != null) revThred.interrupt();
                    break;
                case 2:
                    MyApplication.isWifiConnected = false;
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(PicActivity.this.getApplicationContext(), "Connect the WIFI-printer error", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(PicActivity.this.getApplicationContext(), "Send Data Failed,please reconnect", Toast.LENGTH_SHORT).show();
                    MyApplication.isWifiConnected = false;
                    break;
                case 6:
                    // Tests bit 6 of the low status byte. A value of 64 gives 64 >> 6 = 1 and the
                    // no-paper toast; 32 gives 0 and shows nothing. Because of the byte cast, 192
                    // becomes -64, and its bit 6 still tests as set.
                    int statusMsg = Integer.parseInt(msg.obj.toString());
                    if (((byte) statusMsg >> 6 & 1) == 1) {
                        Toast.makeText(getApplicationContext(), "The printer has no paper", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 50:
                    dismissProgress();
            }
        }
    };

    private String mConnectedDeviceName = "";
    private int state = -1;
    /**
     * Receives events from the USB controller and the Wi-Fi service on the main thread; -1024 and
     * 1024 only close the wait dialog. For the write and device-name codes it branches on
     * connect_type, which onClick sets. It touches dialog widgets only while mCameraDialog is
     * showing.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e("mHandler", msg.what + "");
            switch (msg.what) {
                case -1024:
                    dismissProgress();
                    break;
                case 1024:
                    dismissProgress();
                    break;
                case 0:
                    state = 0;
                    break;
                case MESSAGE_STATE_CHANGE:
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    state = -1;
                    break;
                case MESSAGE_WRITE:
                    // Over Wi-Fi, this code marks the printer connected and locks the connect
                    // button. Otherwise it shows the Bluetooth device name held by MyApplication.
                    if (PicActivity.this.connect_type.equals("wifi") || PicActivity.this.connect_type.equals("internet")) {
                        if (mCameraDialog != null && mCameraDialog.isShowing()) {
                            MyApplication.isWifiConnected = true;
                            bt_wifi.setText(getString(R.string.connectedWifi));
                            bt_wifi.setClickable(false);
                        }
                    } else {
                        if (!TextUtils.isEmpty(myApplication.mConnectedDeviceName)) {
                            if (mCameraDialog != null && mCameraDialog.isShowing()) {
                                tv_name.setText(myApplication.mConnectedDeviceName);
                            }
                        }
                    }
                    break;
                case MESSAGE_DEVICE_NAME:
                    // Over Wi-Fi, this code marks the link lost and re-enables the connect button.
                    if (PicActivity.this.connect_type.equals("wifi") || PicActivity.this.connect_type.equals("internet")) {
                        if (mCameraDialog != null && mCameraDialog.isShowing()) {
                            MyApplication.isWifiConnected = false;
                            bt_wifi.setText(getString(R.string.btnConn));
                            bt_wifi.setClickable(true);
                        }
                    }
                    break;
                case MESSAGE_CONNECTION_LOST:// 蓝牙已断开连接

                    mConnectedDeviceName = "";
                    break;
                case MESSAGE_UNABLE_CONNECT:// 无法连接设备

                    mConnectedDeviceName = "";

                    ConventionalToolsUtils.ToastMessage(PicActivity.this, getResources().getString(R.string.unable_connect));
                    break;
            }
        }
    };

    /**
     * File paths of the current picture; the crop screen opens paths.get(0). saveImage clears the
     * list and adds its saved copy, which onActivityResult then shares with MyApplication.
     */
    private List<String> paths = new ArrayList<>();
    List<File> files = new ArrayList<>();

    /**
     * Binds the widgets and listeners. It must run before initData, which relies on every field
     * set here.
     */
    private void initView() {
        ll_image = findViewById(R.id.ll_image);
        // Tapping the image area hides the keyboard and drops focus from both size fields.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_w.clearFocus();
                et_h.clearFocus();

            }
        });

        scrollView = findViewById(R.id.scrollView);
        // Hides the keyboard when a touch lands outside the focused view's on-screen rectangle.
        // Returning false lets the scroll view still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        //获取可视部分
                        Rect r = new Rect();
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        r.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                        //判定是否在可视部分内
                        if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                            //隐藏键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                            view.clearFocus();
                        }
                    }
                }
                return false;
            }
        });

        bt_setting = (Button) findViewById(R.id.bt_setting);
        tv_crop = (TextView) findViewById(R.id.tv_crop);
        bt_back = (Button) findViewById(R.id.bt_back);

        tv_w_units = (TextView) findViewById(R.id.tv_w_units);
        tv_h_units = (TextView) findViewById(R.id.tv_h_units);
        tv_w_inch = (TextView) findViewById(R.id.tv_w_inch);
        tv_h_inch = (TextView) findViewById(R.id.tv_h_inch);
        iv_add = (ImageView) findViewById(R.id.iv_pic);
        iv_add.setOnClickListener(this);
        bt_print_pic = (Button) findViewById(R.id.bt_print_pic);

        tv_crop.setOnClickListener(this);
        bt_setting.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        bt_print_pic.setOnClickListener(this);

        et_w = (EditText) findViewById(R.id.et_w);
        et_h = (EditText) findViewById(R.id.et_h);

        labelLL = findViewById(R.id.labelLL);

        // On focus, the window switches to resize mode, so the keyboard shrinks the layout instead
        // of covering the width field.
        et_w.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // 获得焦点时的操作
                    PicActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }

            }
        });

        rl_more_setting = (RelativeLayout) findViewById(R.id.rl_more_setting);
        // Opens SettingActivity with extras. Changes made there take effect through onResume.
        rl_more_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PicActivity.this, SettingActivity.class);
                intent.putExtra("showPrintMode", "yes");
                intent.putExtra("showSpace", "");
                startActivity(intent);
            }
        });
        tvMoreSize = (TextView) findViewById(R.id.tv_more_size);
        tvMoreSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        rb_0 = findViewById(R.id.rb_0);
        rb_90 = findViewById(R.id.rb_90);
        rb_180 = findViewById(R.id.rb_180);
        rb_270 = findViewById(R.id.rb_270);
        rg_print_direction = (RadioGroup) findViewById(R.id.rg_print_direction);
        // Redraws the preview rotated by the newly checked angle. Sizes follow the same mm or x25
        // inch rules as the watchers. Only the preview changes; no setting is stored.
        rg_print_direction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            int w;
            int h;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (units.equals("mm")) {
                    w = Integer.valueOf(et_w.getText().toString());
                    h = Integer.valueOf(et_h.getText().toString());
                } else {
                    w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                    h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
                }
                if (i == R.id.rb_0) {

                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, 0), w, h));
                } else if (i == R.id.rb_90) {

                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, 90), w, h));
                } else if (i == R.id.rb_180) {

                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, 180), w, h));
                } else {

                    iv_add.setImageBitmap(getPrintBitmap1(rotateBitmap(print_bitmap, 270), w, h));
                }

            }

        });


        rg_lable_type = (RadioGroup) findViewById(R.id.rg_label_type);
        rb_gap = (RadioButton) findViewById(R.id.rb_gap);
        rb_heibiao = (RadioButton) findViewById(R.id.rb_heibiao);
        rb_lianxu = (RadioButton) findViewById(R.id.rb_lianxu);

        // Saves the paper type at once with commit: 0 for gap, 2 for the heibiao button and 1 for
        // any other button.
        rg_lable_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_gap) {
                    sp.edit().putString("pager_type", "0").commit();

                } else if (i == R.id.rb_heibiao) {
                    sp.edit().putString("pager_type", "2").commit();
                } else {
                    sp.edit().putString("pager_type", "1").commit();
                }
            }

        });

        bt_w_add = (Button) findViewById(R.id.bt_w_add);
        bt_w_reduce = (Button) findViewById(R.id.bt_w_reduce);

        bt_h_add = (Button) findViewById(R.id.bt_h_add);
        bt_h_reduce = (Button) findViewById(R.id.bt_h_reduce);

        bt_add = (Button) findViewById(R.id.bt_add);
        bt_reduce = (Button) findViewById(R.id.bt_reduce);
        et_count = (EditText) findViewById(R.id.et_count);

        // Two option panels. onResume and initData show one or the other depending on
        // print_command.
        ll_tspl_cpcl = (LinearLayout) findViewById(R.id.ll_tspl_cpcl);
        ll_esc = (LinearLayout) findViewById(R.id.ll_esc);

        rg_ticket_w = (RadioGroup) findViewById(R.id.rg_ticket_w);
        rb_58 = (RadioButton) findViewById(R.id.rb_58);
        rb_80 = (RadioButton) findViewById(R.id.rb_80);

        // Label showing the chosen direction. The ll_print_direction dialog and the first
        // Bluetooth print branch both compare its text against the direction strings.
        tv_print_direction = (TextView) findViewById(R.id.tv_print_direction);
        ll_print_direction = (LinearLayout) findViewById(R.id.ll_print_direction);
        ll_print_direction.setOnClickListener(this);

        bt_ticket_h_add = (Button) findViewById(R.id.bt_ticket_h_add);
        bt_ticket_h_reduce = (Button) findViewById(R.id.bt_ticket_h_reduce);
        et_ticket_h = (EditText) findViewById(R.id.et_ticket_h);

        bt_ticket_h_reduce.setOnClickListener(this);
        bt_ticket_h_add.setOnClickListener(this);

        bt_w_add.setOnClickListener(this);
        bt_w_reduce.setOnClickListener(this);
        bt_h_reduce.setOnClickListener(this);
        bt_h_add.setOnClickListener(this);

        bt_h_reduce.setOnClickListener(this);
        bt_h_add.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
    }

    private LinearLayout ll_tspl_cpcl, ll_esc;
    private ScrollView scrollView;

    /**
     * Shows the preset size list in a full-width bottom sheet. units is re-read, so a unit change
     * made in settings affects what a pick writes.
     */
    public void showSelectDialog() {
        units = sp.getString("units", "mm");
        moreSizes = getMoreSizeData();
        //1、使用Dialog、设置style
        bottomDialog = new Dialog(this, R.style.BottomDialog1);
        //2、设置布局
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
        bottomDialog.setContentView(view);
        ListView lv_more_size = view.findViewById(R.id.lv_more_size);
        moreSizeAdapter = new MoreSizeAdapter(PicActivity.this, moreSizes);
        lv_more_size.setAdapter(moreSizeAdapter);
        lv_more_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A pick writes the preset into the size fields, which fires the size watchers and
                // redraws the preview. In mm mode the inch labels are set from the preset's own
                // inch values.
                MoreSize right = (MoreSize) moreSizeAdapter.getItem(i);

                Log.e("onItemClick", right.getW() + "--" + right.getH() + "--" + right.getW1() + "--" + right.getH1());
                if (units.equals("mm")) {
                    et_w.setText(right.getW() + "");
                    et_h.setText(right.getH() + "");

                    tv_w_inch.setText(right.getW1() + "(inch)");
                    tv_h_inch.setText(right.getH1() + "(inch)");
                } else {
                    et_w.setText(right.getW1() + "");
                    et_h.setText(right.getH1() + "");
                }

                bottomDialog.dismiss();
            }
        });

        //3、设置显示的View的宽度
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Stretches the sheet to the full screen width.
        int screenW = getResources().getDisplayMetrics().widthPixels;
        params.width = screenW;
        view.setLayoutParams(params);
        //4、设置点击外部取消弹窗
        bottomDialog.setCanceledOnTouchOutside(true);
        //5、设置弹窗位置
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        //6、设置弹窗动画
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //7、设置完成显示
        bottomDialog.show();

    }

    private TextView tvMoreSize;

    private List<MoreSize> moreSizes;
    private MoreSizeAdapter moreSizeAdapter;

    /**
     * Five fixed presets, each given in millimetres and in inches, for example 100 x 150 mm
     * together with 4 x 6 inches.
     */
    private List<MoreSize> getMoreSizeData() {
        List<MoreSize> list = new ArrayList<>();

        list.add(new MoreSize(76, 130, 3, 5.2f));
        list.add(new MoreSize(80, 100, 3.2f, 4));
        list.add(new MoreSize(100, 100, 4, 4));
        list.add(new MoreSize(100, 150, 4, 6));
        list.add(new MoreSize(100, 180, 4, 7.2f));
        return list;

    }

    class MoreSizeAdapter extends BaseAdapter {
        private List<MoreSize> list;
        private LayoutInflater inflater;

        public MoreSizeAdapter(Context context, List<MoreSize> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public void setData(List<MoreSize> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public List<MoreSize> getData() {
            return list;
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Ignores negative positions and an empty list. A position past the end still throws from
         * list.remove.
         */
        public void remove(int position) {
            if (position >= 0) {
                if (list.size() > 0) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the row view passed in along with its tagged ViewHolder. Only a null view
         * inflates a new row.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = view;
            ViewHolder holder;
            if (view == null) {
                itemView = inflater.inflate(R.layout.item_more_size, null);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            MoreSize pj = (MoreSize) getItem(i);
            int w1 = pj.getW();
            int w2 = pj.getH();
            float w3 = pj.getW1();
            float w4 = pj.getH1();
            holder.tv_size.setText(w1 + "" + w2 + "" + w3 + "" + w4 + "inch]");
            return itemView;
        }
    }


    /**
     * Asks a picker for a 300 x 300 square crop returned as data. The result comes back under
     * request 888 and is only shown in the preview.
     */
    public void pickImageAndCrop(Activity activity) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        pickPhoto.putExtra("crop", "true");
        pickPhoto.putExtra("aspectX", 1);
        pickPhoto.putExtra("aspectY", 1);
        pickPhoto.putExtra("outputX", 300);
        pickPhoto.putExtra("outputY", 300);
        pickPhoto.putExtra("return-data", true);
        activity.startActivityForResult(pickPhoto, 888);
    }

    /**
     * Gallery pick under request 666. onActivityResult passes the chosen Uri on to cropImage.
     */
    private void selectImageFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 666);
    }

    /**
     * Read from settings at the start of every click, bluetooth by default. mHandler also reads
     * it, so it holds the value from the last click.
     */
    private String connect_type;

    /**
     * Handles clicks from the main screen and from the print dialog, whose buttons setDialog wires
     * to this same method. connect_type is refreshed first, so each branch sees the current
     * settings.
     */
    @Override
    public void onClick(View v) {
        connect_type = sp.getString("connect_type", "bluetooth");
        if (v.getId() == R.id.tv_crop) {
            // Cropping needs a loaded picture. The crop screen gets a single-pick, circle-clip
            // setup with the first stored path, and its result returns with resultCode 1000.
            if (print_bitmap != null) {
                Log.e("onClick", paths.get(0));
                PhotoPickBean photoPickBean = new PhotoPickBean();
                photoPickBean.setSpanCount(PhotoPickConfig.GRID_SPAN_COUNT);
                photoPickBean.setMaxPickSize(PhotoPickConfig.DEFAULT_CHOOSE_SIZE);
                photoPickBean.setPickMode(PhotoPickConfig.MODE_PICK_SINGLE);
                photoPickBean.setShowCamera(PhotoPickConfig.DEFAULT_SHOW_CAMERA);
                photoPickBean.setClipPhoto(PhotoPickConfig.DEFAULT_SHOW_CLIP);
                photoPickBean.setClipMode(PhotoPickConfig.CLIP_CIRCLE);
                photoPickBean.setShowOriginalButton(PhotoPickConfig.DEFAULT_SHOW_ORIGINAL);
                photoPickBean.setStartCompression(PhotoPickConfig.DEFAULT_START_COMPRESSION);
                photoPickBean.setShowGif(PhotoPickConfig.DEFAULT_SHOW_GIF);
                photoPickBean.setMimeType(PhotoPickConfig.DEFAULT_MIMETYPE);
                photoPickBean.setIamge_url(paths);
                PhotoPickerHelper.startClipPic(this, photoPickBean, paths, 0);
            } else {
                Toast.makeText(PicActivity.this, R.string.image_is_empty, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.rl_bluetooth_connect) {
            // Opens the device list under request 10. onActivityResult passes the chosen address
            // to MyApplication.connectDevice.
            mCameraDialog.dismiss();
            Intent serverIntent = new Intent(PicActivity.this, DeviceListActivity.class);
            startActivityForResult(serverIntent, 10);
        } else if (v.getId() == R.id.bt_back) {
            String w = et_w.getText().toString();
            String h = et_h.getText().toString();
            // An emptied size field keeps the size saved before.
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
                finish();
                return;
            }
            // Example: in mm mode, 100 and 150 are stored as ints under pdf_w and pdf_h. In inch
            // mode, 4.0 and 6.0 go to pdf_w1 and pdf_h1. These are the keys initData reads.
            if (units.equals("mm")) {
                sp.edit().putInt("pdf_w", Integer.valueOf(w)).commit();
                sp.edit().putInt("pdf_h", Integer.valueOf(h)).commit();

            } else {
                sp.edit().putFloat("pdf_w1", Float.valueOf(w)).commit();
                sp.edit().putFloat("pdf_h1", Float.valueOf(h)).commit();

            }
            finish();
        } else if (v.getId() == R.id.bt_setting) {
            startActivityForResult(new Intent(PicActivity.this, SettingActivity.class), 20);
        } else if (v.getId() == R.id.iv_pic) {
            // A two-row dialog. The first row opens the album under OPEN_SYS_ALBUM_CODE; the
            // second takes a photo, first asking for camera permission with request 500 when it is
            // missing.
            final EditDeleteDialog dialog_pic = new EditDeleteDialog(this, R.style.TransparentDialog);
            dialog_pic.setCanceledOnTouchOutside(true);
            dialog_pic.show();

            RelativeLayout rl_edit = (RelativeLayout) dialog_pic.findViewById(R.id.rl_edit);
            RelativeLayout rl_delete = (RelativeLayout) dialog_pic.findViewById(R.id.rl_delete);

            TextView tv_title = (TextView) dialog_pic.findViewById(R.id.tv_title);
            TextView tv_delete = (TextView) dialog_pic.findViewById(R.id.tv_delete);

            tv_title.setText(R.string.album);
            tv_delete.setText(R.string.take_picture);
            rl_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSysAlbum(OPEN_SYS_ALBUM_CODE);
                    dialog_pic.dismiss();
                }
            });

            rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ContextCompat.checkSelfPermission(PicActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        ActivityCompat.requestPermissions(PicActivity.this, new String[]{Manifest.permission.CAMERA}, 500);
                    }
                    dialog_pic.dismiss();
                }

            });

        } else if (v.getId() == R.id.bt_print_pic) {
            // Wi-Fi and internet types get the IP dialog. Any other type gets the Bluetooth or USB
            // dialog.
            if (!connect_type.equals("wifi") && !connect_type.equals("internet")) {
                setDialog(connect_type);
            } else {
                setDialogWifi();
            }
        } else if (v.getId() == R.id.bt_usb) {
            //查找并获取USB 设备
            usbCtrl.close();
            for (int i = 0; i < 8; i++) {
                dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
                if (dev != null) {
                    break;
                }
            }
            if (dev != null) {
                if (!usbCtrl.isHasPermission(dev)) {
                    usbCtrl.getPermission(dev);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.bt_add) {

            // Copy count in the print dialog. It can rise without limit, while bt_reduce stops at
            // 1.
            int num = Integer.valueOf(et_print_count.getText().toString());

            et_print_count.setText(num + 1 + "");

        } else if (v.getId() == R.id.bt_reduce) {

            int num = Integer.valueOf(et_print_count.getText().toString());
            if (num > 1) {
                et_print_count.setText(num - 1 + "");
            }

        } else if (v.getId() == R.id.bt_w_add) {

            // Steps the mm width by one. The field change fires the size watcher, which caps the
            // value and redraws.
            int num = Integer.valueOf(et_w.getText().toString());

            et_w.setText(num + 1 + "");

        } else if (v.getId() == R.id.bt_w_reduce) {

            int num = Integer.valueOf(et_w.getText().toString());
            if (num > 1) {
                et_w.setText(num - 1 + "");
            }
        } else if (v.getId() == R.id.bt_h_add) {

            int num = Integer.valueOf(et_h.getText().toString());

            et_h.setText(num + 1 + "");

        } else if (v.getId() == R.id.bt_h_reduce) {

            int num = Integer.valueOf(et_h.getText().toString());
            if (num > 1) {
                et_h.setText(num - 1 + "");
            }
        } else if (v.getId() == R.id.bt_cancel) {
            mCameraDialog.dismiss();
        } else if (v.getId() == R.id.ll_print_direction) {

            // Preselects the button whose string matches the current label text. On confirm it
            // stores the code 0 to 3 under Print_Direction_pic and updates the label.
            PrintDirectionDialog printDirectionDialog = new PrintDirectionDialog(PicActivity.this, R.style.TransparentDialog);
            printDirectionDialog.show();

            RadioButton rb_0 = (RadioButton) printDirectionDialog.findViewById(R.id.rb_moren);
            RadioButton rb_90 = (RadioButton) printDirectionDialog.findViewById(R.id.rb_90);
            RadioButton rb_180 = (RadioButton) printDirectionDialog.findViewById(R.id.rb_180);
            RadioButton rb_270 = (RadioButton) printDirectionDialog.findViewById(R.id.rb_270);
            Button bt_confirm = (Button) printDirectionDialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) printDirectionDialog.findViewById(R.id.bt_cancel);

            String print_dir = tv_print_direction.getText().toString();
            if (print_dir.equals(getString(R.string.moren))) {
                rb_0.setChecked(true);
            } else if (print_dir.equals(getString(R.string.jiushi))) {
                rb_90.setChecked(true);
            } else if (print_dir.equals(getString(R.string.yibalin))) {
                rb_180.setChecked(true);
            } else if (print_dir.equals(getString(R.string.erqilin))) {
                rb_270.setChecked(true);
            }

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    printDirectionDialog.dismiss();
                }
            });

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rb_0.isChecked()) {
                        tv_print_direction.setText(R.string.moren);
                        sp.edit().putString("Print_Direction_pic", "0").commit();
                    } else if (rb_90.isChecked()) {
                        sp.edit().putString("Print_Direction_pic", "1").commit();
                        tv_print_direction.setText(R.string.jiushi);
                    } else if (rb_180.isChecked()) {
                        sp.edit().putString("Print_Direction_pic", "2").commit();
                        tv_print_direction.setText(R.string.yibalin);
                    } else if (rb_270.isChecked()) {
                        sp.edit().putString("Print_Direction_pic", "3").commit();
                        tv_print_direction.setText(R.string.erqilin);
                    }
                    printDirectionDialog.dismiss();
                }
            });

        } else if (v.getId() == R.id.bt_confirm) {
            // In inch mode the size is converted to millimetres with DensityUtil.inchToMm1. A
            // picture is then required, and the job is routed by connection type and print
            // command. Each print runs on a new thread, so the main thread stays free to draw the
            // progress dialog.
            String print_command = sp.getString("print_command", "");
            String print_type = sp.getString("print_type", "bill");
            String u = sp.getString("units", "mm");
            if (u.equals("mm")) {
                width = Integer.parseInt(et_w.getText().toString());
                height = Integer.parseInt(et_h.getText().toString());
            } else {
                double w = Double.valueOf(et_w.getText().toString());
                double h = Double.valueOf(et_h.getText().toString());
                width = DensityUtil.inchToMm1(w);
                height = DensityUtil.inchToMm1(h);

            }
            if (print_bitmap != null) {

                if (connect_type.equals("bluetooth")) {
                    Log.e("connect_type", connect_type + "--" + print_command);
                    // No stored Bluetooth device means no print. The dialog closes and the device
                    // list opens under request 10.
                    if (!TextUtils.isEmpty(myApplication.deviceName)) {
                        Log.e("deviceName", myApplication.deviceName);
                        if (print_command.equals("")) {
                            // Paper width in millimetres: 58 for the first button, 80 otherwise.
                            // sendReceipt maps it to 384 or 576 dots.
                            if (rb_58.isChecked()) {
                                esc_w = 58;
                            } else {
                                esc_w = 80;

                            }
                            esc_h = Integer.parseInt(et_ticket_h.getText().toString());

                            String Print_Direction = tv_print_direction.getText().toString();
                            Log.e("Print_Direction", Print_Direction);
                            // The picture is turned for this print only; the stored bitmaps stay as picked.
                            Bitmap rotated = show_bitmap;
                            // Turning follows the direction label text. A label matching none of
                            // the three turned strings prints the picture unturned.
                            if (!Print_Direction.equals(R.string.moren)) {
                                //   开始打印，顺时针旋转图片
                                if (Print_Direction.equals(getString(R.string.jiushi))) {

                                    rotated = rotateBitmap(show_bitmap, 90);

                                } else if (Print_Direction.equals(getString(R.string.yibalin))) {

                                    rotated = rotateBitmap(show_bitmap, 180);
                                } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                    rotated = rotateBitmap(show_bitmap, 270);

                                }
                            }
                            final Bitmap printed = rotated;
                            // The copy count is parsed on the worker thread from et_print_count,
                            // the field of the dialog built last.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog(null);
                                    sendReceipt(Integer.parseInt(et_print_count.getText().toString()), printed, esc_w);
                                    hideProgressDialog();
                                }
                            }).start();

                        } else if (print_command.equals("")) {

                            Log.e("Print_Direction", tv_print_direction.getText().toString());
                            Bitmap rotated = show_bitmap;
                            // This branch takes the angle from the main screen's radio buttons
                            // instead of the label, and prints show_bitmap through
                            // printBimapLanya.
                            if (!rb_0.isChecked()) {
                                //   开始打印，顺时针旋转图片
                                if (this.rb_90.isChecked()) {
                                    rotated = rotateBitmap(show_bitmap, 90);

                                } else if (this.rb_180.isChecked()) {
                                    rotated = rotateBitmap(show_bitmap, 180);
                                } else if (this.rb_270.isChecked()) {
                                    rotated = rotateBitmap(show_bitmap, 270);

                                }
                            }
                            final Bitmap printed = rotated;

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog(null);
                                    printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "", width, height, printed, "0", "0");
                                    hideProgressDialog();
                                }
                            }).start();

                        } else if (print_command.equals("")) {


                            // Prints print_bitmap without turning it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog(null);
                                    printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "", width, height, print_bitmap, "0", "0");

                                    hideProgressDialog();
                                }
                            }).start();

                        }

                    } else {
                        mCameraDialog.dismiss();
                        Intent serverIntent = new Intent(PicActivity.this, DeviceListActivity.class);
                        startActivityForResult(serverIntent, 10);
                    }
                } else if (connect_type.equals("usb")) {
                    // USB printing needs a device from the bt_usb scan and granted permission.
                    // Otherwise the click does nothing.
                    if (usbCtrl != null && dev != null) {
                        if (usbCtrl.getPermission1(dev)) {

                            final int count = Integer.parseInt(et_print_count.getText().toString());
                            if (print_command.equals("")) {
                                showProgress();
                                PrinterCommand.POS_Set_PrtInit();
                                if (rb_58.isChecked()) {
                                    esc_w = 58;
                                } else {
                                    esc_w = 80;

                                }
                                esc_h = Integer.parseInt(et_ticket_h.getText().toString());
                                // The ESC USB path prints print_bitmap unturned at the chosen
                                // paper width.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(null);
                                        printEscPdf(print_bitmap, count, esc_w);
                                        hideProgressDialog();
                                    }
                                }).start();

                            } else if (print_command.equals("")) {
                                Log.e("Print_Direction", tv_print_direction.getText().toString());
                                // The label path turns print_bitmap by the radio buttons and hands
                                // the mm size to printUsbTspl.
                                Bitmap rotated = print_bitmap;
                                if (!rb_0.isChecked()) {
                                    //   开始打印，顺时针旋转图片
                                    if (this.rb_90.isChecked()) {
                                        rotated = rotateBitmap(print_bitmap, 90);

                                    } else if (this.rb_180.isChecked()) {
                                        rotated = rotateBitmap(print_bitmap, 180);

                                    } else if (this.rb_270.isChecked()) {
                                        rotated = rotateBitmap(print_bitmap, 270);

                                    }
                                }
                                final Bitmap printed = rotated;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(null);
                                        printUsbTspl(printed, count, width, height, usbCtrl, dev, "0");
                                        hideProgressDialog();
                                    }
                                }).start();

                            }


                        }
                    }
                }
            } else {
                Toast.makeText(PicActivity.this, R.string.image_is_empty, Toast.LENGTH_SHORT).show();
            }
        }
        Log.e("onClick", connect_type);
    }

    /**
     * Builds the Wi-Fi print dialog with an IP field, a connect button, the copy count and
     * confirm. The connect button text reflects MyApplication.isWifiConnected when the dialog
     * opens, and mHandler updates it afterwards.
     */
    private void setDialogWifi() {
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.print_wifi_dialog, null);


        bt_wifi = root.findViewById(R.id.bt_wifi);
        if (MyApplication.isWifiConnected) {
            bt_wifi.setText(getString(R.string.connectedWifi));
            bt_wifi.setClickable(false);

        } else {
            bt_wifi.setText(getString(R.string.btnConn));
            bt_wifi.setClickable(true);

        }
        EditText et_ip = root.findViewById(R.id.et_ip);
        et_ip.setSelection(et_ip.getText().toString().trim().length());
        et_ip.setText(sp.getString("", ""));
        Button bt_confirm = (Button) root.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String print_command = sp.getString("print_command", "");
                // Receipt-style printing sends print_bitmap through MyApplication's socket on a
                // new thread. Label printing goes to printWifiPdf with MyApplication's Wi-Fi
                // service.
                if (print_command.equals("")) {
                    new Thread(() -> {
                        Print_BMP_wifi_piaoju();

                    }).start();

                } else if (print_command.equals("") || print_command.equals("")) {

                    printWifiPdf(num, myApplication.wifiService, print_command);
                }


            }
        });

        Button bt_cancel = (Button) root.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });
        bt_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connects only when the phone itself is on Wi-Fi with an address. Both the app's
                // Wi-Fi service and this activity's wfComm open port 9100 on the typed IP,
                // reporting to mHandler and wifiHandler respectively.
                if (PicActivity.this.isWifiConnected()) {
                    String addr;//输入的打印机IP地址
                    if (!MyApplication.isWifiConnected) {
                        addr = et_ip.getText().toString();
                        sp.edit().putString("", addr).commit();
                        myApplication.wifiService.connect(addr, 9100, mHandler);
                        wfComm.initSocket(addr, 9100);
                    }
                    Log.d("", "");
                    addr = et_ip.getText().toString();
                    sp.edit().putString("", addr).commit();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PicActivity.this, R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Replaces et_print_count with this dialog's field, so the print paths read the count
        // shown here.
        et_print_count = (EditText) root.findViewById(R.id.et);
        et_print_count.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        Button bt_add = (Button) root.findViewById(R.id.bt_add);
        Button bt_reduce = (Button) root.findViewById(R.id.bt_reduce);

        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int num = Integer.valueOf(et_print_count.getText().toString());

                et_print_count.setText(num + 1 + "");
            }
        });

        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int num = Integer.valueOf(et_print_count.getText().toString());
                if (num > 1) {
                    et_print_count.setText(num - 1 + "");
                }

            }
        });
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        // Measuring with unspecified specs gives the content's natural height, which becomes the
        // window height; the width spans the screen.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    /**
     * True only when Wi-Fi is on and the connection reports a non-zero IPv4 address. Missing
     * connection info counts as address 0.
     */
    public boolean isWifiConnected() {
        Context context = getApplicationContext();
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifimanager.getConnectionInfo();
        int intaddr;
        if (wifiinfo == null) {
            intaddr = 0;
        } else {
            intaddr = wifiinfo.getIpAddress();
        }

        if (wifimanager.isWifiEnabled() && intaddr != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * wifi 打印图片
     */
    public void printWifiPdf(int num, WifiService wifiComm, String print_command) {
        // Recomputes the mm size the same way as the confirm path, and prints only while
        // MyApplication.isWifiConnected is set. ESC mode goes through sendReceiptWifi and this
        // activity's socket; label mode goes through PrinterUtil with the service passed in.
        String u = sp.getString("units", "mm");
        if (u.equals("mm")) {
            width = Integer.parseInt(et_w.getText().toString());
            height = Integer.parseInt(et_h.getText().toString());
        } else {
            double w = Double.valueOf(et_w.getText().toString());
            double h = Double.valueOf(et_h.getText().toString());
            width = DensityUtil.inchToMm1(w);
            height = DensityUtil.inchToMm1(h);

        }
        if (MyApplication.isWifiConnected) {
            Log.e("deviceName", myApplication.deviceName);
            if (print_command.equals("")) {
                if (rb_58.isChecked()) {
                    esc_w = 58;
                } else {
                    esc_w = 80;

                }
                esc_h = Integer.parseInt(et_ticket_h.getText().toString());

                Log.e("Print_Direction", tv_print_direction.getText().toString());
                Bitmap rotated = print_bitmap;
                if (!rb_0.isChecked()) {
                    //   开始打印，顺时针旋转图片
                    if (this.rb_90.isChecked()) {
                        rotated = rotateBitmap(print_bitmap, 90);
                    } else if (this.rb_180.isChecked()) {
                        rotated = rotateBitmap(print_bitmap, 180);
                    } else if (this.rb_270.isChecked()) {
                        rotated = rotateBitmap(print_bitmap, 270);
                    }
                }
                final Bitmap printed = rotated;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()), printed, esc_w);
                    }
                }).start();

            } else if (print_command.equals("") || print_command.equals("")) {

                Log.e("Print_Direction", tv_print_direction.getText().toString());
                Bitmap rotated = print_bitmap;
                if (!rb_0.isChecked()) {
                    //   开始打印，顺时针旋转图片
                    if (this.rb_90.isChecked()) {
                        rotated = rotateBitmap(print_bitmap, 90);
                    } else if (this.rb_180.isChecked()) {
                        rotated = rotateBitmap(print_bitmap, 180);
                    } else if (this.rb_270.isChecked()) {
                        rotated = rotateBitmap(print_bitmap, 270);
                    }
                }
                final Bitmap printed = rotated;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog(null);
                        PrinterUtil.getInstance(PicActivity.this).printWifiTspl(Integer.parseInt(et_print_count.getText().toString()), width, height, "normal", printed, wifiComm, "1", "init", "0");
                        hideProgressDialog();
                    }
                }).start();

            }

        }

    }

    /**
     * wifi  打印图片
     */
    void sendReceiptWifi(int num, Bitmap b, int print_width) {
        Log.e("sendReceipt", num + "--" + print_width);
        EscCommand esc = new EscCommand();

        // 58 mm paper maps to 384 raster dots and anything else to 576. EscCommand builds the
        // raster command, which is copied out to a byte array once and resent for each copy.
        if (print_width == 58) {
            esc.addRastBitImage(b, 384, 0);
        } else {
            esc.addRastBitImage(b, 576, 0);
        }

        Vector<Byte> datas = esc.getCommand();

        byte[] command = PrinterCommand.POS_Set_PrtInit();   //打印初始化
        byte[] data = LabelUtils.ByteTo_byte(datas);

        // For each copy: the init command, then 20 KB chunks with a 20 ms pause after each, then
        // two empty writes. Example: a 50,000-byte image goes out as 20,480, 20,480 and 9,040
        // bytes.
        for (int i = 0; i < num; i++) {
            wfComm.sndByte(command);
            Object[] bytes = splitAry(data, 20 * 1024);
            for (Object bytes1 : bytes) {
                wfComm.sndByte((byte[]) bytes1);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wfComm.sndByte(new byte[]{});
            wfComm.sndByte(new byte[]{});
        }
    }

    //打印图片 票据
    private void Print_BMP_wifi_piaoju() {
        // Sends one copy of print_bitmap at 384 dots through MyApplication's Wi-Fi socket, ending
        // with a line-feed byte. Nothing is sent without a picture.
        byte[] command1 = PrinterCommand.POS_Set_PrtInit();   //打印初始化
        byte[] data1;
        if (print_bitmap != null) {


            data1 = PrintPicture.POS_PrintBMP(print_bitmap, 384, 0);

            myApplication.wfComm.sndByte(command1);
            myApplication.wfComm.sndByte(data1);

            myApplication.wfComm.sndByte(new byte[]{10});
        }
    }


    /**
     * Stretches the image to exactly the label size in dots, mm x 8, without keeping its ratio. It
     * then greys the image and hands it to PrinterUtil with the mm size. Example: 100 x 150 mm
     * becomes 800 x 1200 dots.
     */
    public void printUsbTspl(Bitmap bitmap, int num, int quhuan_w, int quhuan_h, UsbController1 usbController1, UsbDevice dev, String print_type) {

        int w = quhuan_w * 8;
        int h = quhuan_h * 8;
        Bitmap scaledBitmap = imageScale(bitmap, w, h);
        BmpUtil.compressPic(bitmap);
        scaledBitmap = BmpUtil.toGrayscale(scaledBitmap);

        PrinterUtil.getInstance(PicActivity.this).PrintUsbTspl1(scaledBitmap, num, "init", quhuan_w, quhuan_h, "normal", usbController1, dev, print_type);
    }

    /**
     * Prints over USB at 384 dots for 58 mm paper or any other unknown width, and at 576 dots for
     * 80 mm.
     */
    private void printEscPdf(Bitmap bitmap, int num, int print_width) {

        byte[] cmd1 = PrinterCommand.POS_Set_LineSpace(0);

        byte[] cmd = PrinterCommand.POS_Set_PrtInit();   //打印初始化
        int w = 384;
        if (print_width == 58) {
            w = 384;
        } else if (print_width == 80) {
            w = 576;
        } else {
            w = 384;
        }
        if (bitmap != null) {
            int a = 10;
            // The height is derived from a width of ((w + 7) / 8) x 10 and rounded to a multiple
            // of 10. Example: for w = 384 and an 800 x 1200 picture, hh1 = 48 x 10 = 480, then
            // 1200 x 480 / 800 = 720, and (727 / 8) x 10 = 900, so the picture is stretched to 384
            // x 900.
            int hh1 = ((w + 7) / 8) * a;
            int hh = ((bitmap.getHeight() * hh1 / bitmap.getWidth() + 7) / 8) * a;
            Bitmap bitmap1 = imageScale(bitmap, w, hh);
            Log.e("Print_esc", bitmap.getWidth() + "--" + bitmap.getHeight());
            bitmap1 = BmpUtil.toGrayscale(bitmap1);
            EscCommand esc = new EscCommand();
            esc.addRastBitImage(bitmap1, w, 0);//图片打印模式
            BmpUtil.draw2PxPoint(bitmap1);
            byte[] data = LabelUtils.ByteTo_byte(esc.getCommand());

            // For each copy: init, zero line spacing, 15 KB chunks, a 500 ms pause, then an empty
            // write.
            for (int i = 0; i < num; i++) {
                usbCtrl.sendByte(cmd, dev);
                usbCtrl.sendByte(cmd1, dev);
                Object[] bytes = splitAry(data, 1024 * 15);
                for (Object bytes1 : bytes) {
                    usbCtrl.sendByte((byte[]) bytes1, dev);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                usbCtrl.sendByte(new byte[]{}, dev);
            }
        }

    }

    /**
     * Scales uniformly to fit inside w x h. Example: 1000 x 500 into 384 x 384 uses min(0.384,
     * 0.768) and gives 384 x 192.
     */
    public static Bitmap scale(Bitmap bitmap, int w, int h) {
        int bm_w = bitmap.getWidth();
        int bm_h = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) w / bm_w;
        float scaleHeight = (float) h / bm_h;
        float scale = Math.min(scaleWidth, scaleHeight);

        // 创建一个矩阵用于缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 创建新的按比例缩放后的Bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bm_w, bm_h, matrix, true);

        return bitmap;
    }

    /**
     * Fits the picture onto a white label canvas measured in dots, then passes it to the print
     * routine chosen by print_type.
     */
    public void printBimapLanya(int num, String print_type, int width, int height, Bitmap print_bitmap, String extra1, String extra2) {

        // When MyApplication's dianliang value starts with 80, widths over 72 mm are shrunk to 72
        // and the height is scaled with them. Example: 100 x 150 becomes 72 x 108 in integer
        // maths.
        if (!TextUtils.isEmpty(myApplication.dianliang)) {
            if (myApplication.dianliang.startsWith("80")) {
                if (width > 72) {
                    height = height * 72 / width;
                    width = 72;
                }

            }
        }
        Log.e("printBimapLanya", print_bitmap.getWidth() + "--" + print_bitmap.getHeight() + "--" + print_bitmap.getByteCount() / 1024);

        int w = width * 8;
        int h = height * 8;
        // imageScale stretches the picture to the full canvas, so it covers the white background.
        // Example: a 72 x 108 mm label gives 576 x 864 dots.
        print_bitmap = imageScale(print_bitmap, w, h);
        Bitmap templeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        templeBitmap.eraseColor(Color.WHITE); // 设置背景为白色
        combinedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(templeBitmap, 0, 0, null); // 绘制白色bitmap
        canvas.drawBitmap(print_bitmap, (templeBitmap.getWidth() - print_bitmap.getWidth()) / 2,
                (templeBitmap.getHeight() - print_bitmap.getHeight()) / 2, null); // 将缩放后的bitmap放在中心

        print_bitmap = combinedBitmap;
        if (print_type.equals("")) {
            Print_esc(print_bitmap, num, width);
        } else if (print_type.equals("")) {
            // The label path takes its direction from print_direction in settings, normal by
            // default, and passes extra1 and extra2 through.
            String printDirection = sp.getString("print_direction", "normal");//设置打印方向
            Log.e("printBimapLanya", print_bitmap.getWidth() + "--" + print_bitmap.getHeight() + "--" + print_bitmap.getByteCount() / 1024);
            PrinterUtil.getInstance(PicActivity.this).printTspl2(print_bitmap, num, "init", width, height, printDirection, extra1, extra2);
        } else if (print_type.equals("")) {
            PrinterUtil.getInstance(PicActivity.this).printCpcl(print_bitmap, num, "init", width, height, extra1);
        }
    }


    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap imageScale(Bitmap bitmap, int w, int h) {

        // Scales width and height independently, so the ratio is not kept. Example: 1000 x 500 to
        // 384 x 900 uses factors 0.384 and 1.8.
        int bm_w = bitmap.getWidth();
        int bm_h = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) w / bm_w;
        float scaleHeight = (float) h / bm_h;
        // 创建一个矩阵用于缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的缩放后的Bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bm_w, bm_h, matrix, true);
        return bitmap;
    }

    /**
     * Last ESC raster built by Print_esc.
     */
    byte[] data1;

    /**
     * Bluetooth ESC printing at 576 dots for 80 mm paper and 384 otherwise. Example for 80 mm: w1
     * = ((576 + 7) / 8) x 10 = 720, and a 576 x 864 picture gives h = ((864 x 720 / 576 + 7) / 8)
     * x 10 = 1350.
     */
    public void Print_esc(Bitmap print_bitmap1, int num, int print_width) {

        Log.e("Print_esc", "Print_esc");
        int w = 384;
        int h;
        if (print_width == 80) {
            w = 576;
        } else {
            w = 384;
        }
        if (print_bitmap1 != null) {
            int a = 10;
            int w1 = ((w + 7) / 8) * a;
            h = ((print_bitmap1.getHeight() * w1 / print_bitmap1.getWidth() + 7) / 8) * a;
            Log.e("Print_esc", print_bitmap1.getWidth() + "--" + print_bitmap1.getHeight());
            if (print_width == 58) {
                print_bitmap1 = BmpUtil.toGrayscale(imageScale(print_bitmap1, w, h));

            } else {
                print_bitmap1 = BmpUtil.toGrayscale(imageScale(print_bitmap1, w, h));

            }
            byte[] cmd = PrinterCommand.POS_Set_PrtInit();

            if (print_width == 58) {
                data1 = PrintPicture.POS_PrintBMP(print_bitmap1, "");
            } else {
                data1 = PrintPicture.POS_PrintBMP(print_bitmap1, "");
            }
            // For each copy: init, 50 KB chunks, then an empty write, all through SendDataByte,
            // which drops data when Bluetooth is not connected.
            for (int i = 0; i < num; i++) {
                SendDataByte(cmd);
                Object[] bytes = splitAry(data1, 1024 * 50);
                for (Object bytes1 : bytes) {
                    SendDataByte((byte[]) bytes1);

                }
                SendDataByte(new byte[]{});
            }

        }

    }

    /**
     * 蓝牙打印票据图片
     *
     * @param Num 打印份数
     */
    public void sendReceipt(int Num, Bitmap bitmap, int print_width) {
        Log.e("sendReceipt", Num + "--" + print_width);
        EscCommand esc = new EscCommand();
        // Same raster build as sendReceiptWifi, but sent over Bluetooth in 20 KB chunks with 20 ms
        // pauses. Each of the Num copies starts with the init command.
        if (print_width == 58) {
            esc.addRastBitImage(bitmap, 384, 0);
        } else {
            esc.addRastBitImage(bitmap, 576, 0);
        }

        Vector<Byte> datas1 = esc.getCommand();

        byte[] cmd = PrinterCommand.POS_Set_PrtInit();
        byte[] data = LabelUtils.ByteTo_byte(datas1);
        for (int i = 0; i < Num; i++) {
            SendDataByte(cmd);

            Object[] bytes = splitAry(data, 1024 * 20);
            for (Object bytes1 : bytes) {
                SendDataByte((byte[]) bytes1);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            SendDataByte(new byte[]{});
            SendDataByte(new byte[]{});
        }
    }

    /**
     * Cuts ary into consecutive pieces of subSize bytes, with the last piece shorter; count rounds
     * up. Example: 50,000 bytes at 20,480 gives three pieces of 20,480, 20,480 and 9,040. An empty
     * array gives no pieces, and subSize must be positive or the modulo throws.
     */
    public static Object[] splitAry(byte[] ary, final int subSize) {
        int count = ary.length % subSize == 0 ? ary.length / subSize : ary.length / subSize + 1;
        List<List<Byte>> subAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            // Each byte is boxed into a list first and copied back to a primitive array below. The
            // result is an Object[] holding byte[] elements, which callers cast.
            while (j < subSize && index < ary.length) {
                list.add(Byte.valueOf(ary[index]));
                j++;
                index++;
            }
            subAryList.add(list);
        }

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


    // 旋转图片
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {

        // Null passes straight through, which lets the preview code run before a picture exists.
        // Turning by 90 or 270 swaps the sides, so 800 x 1200 becomes 1200 x 800.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        }
        return bitmap;
    }

    /**
     * Builds the Bluetooth or USB print dialog and routes all of its buttons to onClick. It also
     * replaces et_print_count and tv_name, which the confirm path and mHandler read.
     */
    private void setDialog(String connect_type) {
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.print_dialog, null);
        RelativeLayout rl_bt = (RelativeLayout) root.findViewById(R.id.rl_bluetooth_connect);
        RelativeLayout rl_usb = (RelativeLayout) root.findViewById(R.id.rl_usb_connect);
        RelativeLayout rl_print_count = (RelativeLayout) root.findViewById(R.id.rl_print_count);
        Button bt_add = (Button) root.findViewById(R.id.bt_add);
        Button bt_reduce = (Button) root.findViewById(R.id.bt_reduce);
        root.findViewById(R.id.bt_confirm).setOnClickListener(this);
        root.findViewById(R.id.bt_cancel).setOnClickListener(this);
        rl_bt.setOnClickListener(this);
        rl_usb.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
        root.findViewById(R.id.bt_usb).setOnClickListener(this);

        et_print_count = (EditText) root.findViewById(R.id.et);
        et_print_count.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv_name = (TextView) root.findViewById(R.id.tv_connect_state);
        // Only the row for the current connection type is shown. For Bluetooth, the state text is
        // the saved device name or the not-connected string.
        if (connect_type.equals("bluetooth")) {
            rl_bt.setVisibility(View.VISIBLE);
            rl_usb.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(myApplication.deviceName)) {
                tv_name.setText(myApplication.deviceName);
            } else {
                tv_name.setText(getResources().getText(R.string.no_connected).toString());
            }
        } else if (connect_type.equals("usb")) {
            rl_bt.setVisibility(View.GONE);
            rl_usb.setVisibility(View.VISIBLE);

        }

        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        // Bottom placement, full screen width and natural measured height, as in setDialogWifi.
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0;
        lp.y = 0;
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    /**
     * Sends the Uri to the system crop action for a 300 x 300 square, returned as data under
     * request 888.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 888);
    }

    /**
     * Set from the crop screen's result extra when resultCode is 1000.
     */
    private boolean isCrop = false;

    /**
     * Keeps the aspect ratio by using the smaller of the two ratios, so the result fits inside the
     * target. It can also enlarge a small picture.
     */
    public Bitmap compressBitmap(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        if (originalBitmap == null) {
            return null;
        }

        // 获取原始图片的宽度和高度
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // 计算缩放比例
        float widthRatio = (float) targetWidth / originalWidth;
        float heightRatio = (float) targetHeight / originalHeight;
        float scaleRatio = Math.min(widthRatio, heightRatio);

        // 创建缩放后的Bitmap对象
        return Bitmap.createScaledBitmap(originalBitmap, (int) (originalWidth * scaleRatio), (int) (originalHeight * scaleRatio), true);
    }

    /**
     * Writes a JPEG at quality 100, 1080 pixels wide with a proportional height. Saving again
     * under the same name overwrites the previous file. paths is cleared first and only gets the
     * new path on success, so a failed write leaves it empty.
     */
    public List<File> saveImage(Bitmap bitmap, String name) {
        paths.clear();
        List<File> files = new ArrayList<>();
        //原图转工程内部图
        String path = this.getExternalFilesDir(null) + File.separator + "picImage" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // 定义压缩后的图片尺寸
        int targetWidth = 1080;
        // The height comes from integer maths on the picture's ratio. Example: a 3000 x 4000
        // picture gives 1080 x 4000 / 3000 = 1440.
        int targetHeight = targetWidth * bitmap.getHeight() / bitmap.getWidth();


        // 压缩图片
        Bitmap compressedBitmap = compressBitmap(bitmap, targetWidth, targetHeight);
        String name1 = name + ".jpeg";
        File file = new File(dir, name1);
        try {
            FileOutputStream out = new FileOutputStream(file);
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Log.e("saveBitmap", file.getPath());

            paths.add(file.getPath());
            files.add(file);
            Log.e("saveImage", "save");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * One chain handles each request code. The resultCode 1000 check afterwards is separate, so a
     * crop result is applied whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onActivityResult", resultCode + "--" + requestCode);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Device list result: connecting is left to MyApplication with the chosen address.
            myApplication.connectDevice(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        } else if (requestCode == OPEN_SYS_ALBUM_CODE) {
            //相册
            if (resultCode == RESULT_OK) {
                //获取相册图片数据，并显示！
                if (data != null) {
                    Uri uri = data.getData();
                    Log.e("onActivityResult", uri.getPath() + "");
                    try {
                        // Album: the decoded picture replaces both bitmaps unchanged. A copy is
                        // saved so the crop screen has a file path, and the path list is shared
                        // with MyApplication.
                        Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                        print_bitmap = bm;
                        show_bitmap = bm;
                        saveImage(bm, "111");
                        iv_add.setImageBitmap(bm);
                        myApplication.paths = paths;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else if (requestCode == OPEN_SYS_CAMERA_CODE1) {

            if (data != null) {
                try {
                    Uri uri;
                    // When the crop app returns no Uri, the file that crop() asked it to write in
                    // the public Pictures folder is read instead.
                    if (data.getData() == null) {

                        File file = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "crop_image.JPEG");
                        uri = Uri.fromFile(file);
                    } else {
                        uri = data.getData();
                    }
                    Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    // 保留一张图片用于打印
                    print_bitmap = bm;
                    show_bitmap = bm;

                    iv_add.setImageBitmap(bm);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == OPEN_SYS_CAMERA_CODE) {
            try {
                if (resultCode == RESULT_OK) {

                    if (mPhotoFile != null) {
                        File file = new File(mPhotoFile.getPath() + "");
                        // The photo is read through photoUri, the FileProvider Uri given to the
                        // camera in takePhoto. mPhotoFile only serves as a check that takePhoto
                        // ran.
                        Bitmap b = BitmapUtil.getBitmapFormUri(this, photoUri);
                        Log.e("onActivityResult", file.getAbsolutePath() + "");
                        print_bitmap = b;
                        show_bitmap = b;

                        iv_add.setImageBitmap(b);
                        saveImage(b, "111");
                        myApplication.paths = paths;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 666) {
            // A gallery result goes straight to cropImage. The cropped bitmap then returns under
            // 888 and only updates the preview.
            Uri uri = data.getData();
            cropImage(uri);

        } else if (requestCode == 888) {
            Bundle extras = data.getExtras();
            Bitmap head = extras.getParcelable("data");
            iv_add.setImageBitmap(head);
        }
        if (resultCode == 1000) {

            if (data != null) {
                isCrop = data.getBooleanExtra("isCrop", false);
                Log.e("isCrop", isCrop + "");
                myApplication.isCrop = data.getBooleanExtra("isCrop", false);
                if (myApplication.cropUrls.size() > 0) {
                    // A crop result replaces print_bitmap with the first cropped file, while
                    // show_bitmap keeps the earlier picture.
                    print_bitmap = getBitmap(myApplication.cropUrls.get(0));
                    iv_add.setImageBitmap(getBitmap(myApplication.cropUrls.get(0)));
                }
            }

        }
    }

    /**
     * Decodes a file path. A missing file yields null instead of an exception, and the decoder
     * also returns null for data it cannot read.
     */
    private Bitmap getBitmap(String path) {

        FileInputStream fis;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Brightens each colour channel by x1.1 + 30, capped at 255, keeping alpha. Example: 200
     * becomes 250, 220 would be 272 and is capped to 255, and 0 becomes 30. It works pixel by
     * pixel on a mutable copy.
     */
    public Bitmap lineGrey(Bitmap bitmap) {
        //加对比度
        int width = bitmap.getWidth();              //获取位图的宽
        int height = bitmap.getHeight();            //获取位图的高
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);//创建一个相同尺寸的可变色彩位图
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = bitmap.getPixel(x, y); //获取color
                int a = color & 0xFF000000;
                int r = (int) (((color & 0x00FF0000) >> 16) * 1.1 + 30);
                int g = (int) (((color & 0x0000FF00) >> 8) * 1.1 + 30);
                int b = (int) ((color & 0x000000FF) * 1.1 + 30);
                r = Math.min(r, 255);
                g = Math.min(g, 255);
                b = Math.min(b, 255);
                int new_color = (a) | (r << 16) | (g << 8) | (b);     //新的color
                bitmap2.setPixel(x, y, new_color);
            }
        }
        return bitmap2;
    }


    /**
     * 图片灰度化
     *
     * @param bmpOriginal 彩色图片
     * @return 灰色图片
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        // Draws the picture through a zero-saturation colour matrix onto a new ARGB canvas of the
        // same size. Colours become greys, and transparency is kept.
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }


    /**
     * Request codes matched in onActivityResult. They must differ from each other and from the
     * other activity request codes here: 10, 20, 666 and 888.
     */
    private static final int OPEN_SYS_ALBUM_CODE = 198;
    private static final int OPEN_SYS_CAMERA_CODE = 200;
    private static final int OPEN_SYS_CAMERA_CODE1 = 199;
    /**
     * Folder for camera photos, set by takePhoto. onActivityResult only reads the photo when this
     * is set.
     */
    private File mPhotoFile;

    /**
     * Makes sure the photo folder exists, then starts the camera. The output target is a
     * FileProvider Uri under the package name plus .provider, kept in photoUri for the result.
     * Failures are only logged.
     */
    public void takePhoto() {
        try {
            Intent intent = new Intent();
            try {

                // 创建文件夹
                mPhotoFile = new File(this.getExternalFilesDir(null).getPath() + "/DCIM/toux/");
                if (!mPhotoFile.exists()) {
                    mPhotoFile.mkdirs();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            photoUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName()
                    + ".provider", new File(this.getExternalFilesDir(null).getPath() + "/DCIM/toux/", ""));

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            startActivityForResult(intent, OPEN_SYS_CAMERA_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    public void openSysAlbum(int req) {
        // Opens the image picker on the external media store. The result comes back under the
        // request code passed in.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, req);
    }


    private Uri photoUri = null;

    /**
     * Asks the system crop action to write crop_image.JPEG in the public Pictures folder and to
     * return data, under OPEN_SYS_CAMERA_CODE1. onActivityResult reads that file when no Uri comes
     * back.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("");
        String filename = timeStampFormat.format(new Date());
        Uri path = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Image/aaa.JPEG");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("output",
                Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "crop_image.JPEG")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为OPEN_SYS_CAMERA_CODE1
        startActivityForResult(intent, OPEN_SYS_CAMERA_CODE1);
    }

    /**
     * 根据图片文件获取其在媒体库中的 content Uri，不存在时插入媒体库
     *
     * @param imageFile
     * @return
     */
    public Uri getImageContentUri(File imageFile) {
        // Looks the file up in the media store by its path; when found, the Uri is built from its
        // id. Otherwise an existing file is inserted and the new Uri returned, and a missing file
        // gives null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{""}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(""));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 接收打印机的状态
     */
    class revMsgThread extends Thread {
        /**
         * Polls wfComm every 20 ms and posts each value other than -1 to mHandler under
         * WFPRINTER_REVMSG. The loop ends only on interrupt, which surfaces as
         * InterruptedException from sleep, even when the interrupt arrives during revByte.
         */
        @Override
        public void run() {
            try {
                Message message = new Message();
                int statusMsg;
                while (true) {
                    statusMsg = wfComm.revByte();

                    if (statusMsg != -1) {
                        message = mHandler.obtainMessage(WFPRINTER_REVMSG);
                        message.obj = statusMsg;
                        mHandler.sendMessage(message);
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
     * Started by wifiHandler on connect and interrupted by it on disconnect.
     */
    revMsgThread revThred = null;


    /**
     * Paper width in mm for ESC jobs, 58 or 80, set just before a print thread starts.
     */
    int esc_w = 58, esc_h = 100;
    /**
     * 监听蓝牙发现及打印相关的广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e("preview_onReceive", action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 发现设备时不做处理
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            } else if ("connect".equals(action)) {
                SendDataByte(new byte[]{});
            } else if ("disconnect".equals(action)) {

                dismissProgress();
                hideProgressDialog();
            } else if ("tspl_pdf_end".equals(action)) {

                dismissProgress();
            } else if ("".equals(action)) {
                dismissProgress();
            } else if ("recevie_data".equals(action)) {
                String data = intent.getStringExtra("data");
                Log.e("recevie_data", data);
                data.equals("90");
            }

        }
    };


    /**
     * Copy-count field of whichever print dialog was built last. The print threads parse it, so a
     * dialog must exist before a confirm.
     */
    EditText et_print_count;

    /**
     * 连接设备
     */
    Button bt_wifi;


    /**
     * Preview image; clicking it offers the album or the camera.
     */
    private ImageView iv_add;
    private TextView tv_w_units, tv_h_units, tv_w_inch, tv_h_inch;

    /**
     * Assigned in initData. onResume and onClick read it, which works because onCreate always runs
     * initData first.
     */
    private SharedPreferences sp;

    /**
     * Label width and height fields. Their watchers redraw the preview, and the print paths read
     * them as mm or inches according to units.
     */
    private EditText et_w, et_h;

    private Button bt_back, bt_setting;

    TextView tv_name;

    private LinearLayout ll_image;

}
