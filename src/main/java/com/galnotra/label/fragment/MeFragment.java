/*
 * Settings screen for a label printer. It shows values kept in the private "setting"
 * SharedPreferences, lets the user change them through small dialogs and plus/minus buttons, and
 * writes each change back with commit as soon as it is confirmed. onCreateView inflates the
 * layout, binds the views and makes the fragment their click listener in initView, then fills them
 * in initData from preferences and from text views of MainActivity.homeFragment. onResume and
 * onHiddenChanged later overwrite the size, count and command views from homeFragment again.
 * Several dialogs pick their preselected option from the text on screen, so the shown strings
 * double as state. Printer connection runs through DeviceListActivity, onActivityResult and a
 * BluetoothService held in the static BlueToothServiceUtil.mService, which is given mHandler when
 * it is created.
 */
package com.galnotra.label.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galnotra.label.MainActivity;
import com.galnotra.label.MyApplication;
import com.galnotra.label.PdfActivity1;
import com.galnotra.label.R;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.dialog.ConnectTypeDialog;
import com.galnotra.label.dialog.DeleteLabelDialog;
import com.galnotra.label.dialog.PrintDensityDialog;
import com.galnotra.label.dialog.PrintSpeedDialog;
import com.galnotra.label.dialog.SettingThreeElementDialog;
import com.galnotra.label.dialog.SettingTwoElementDialog;
import com.galnotra.label.dialog.UpdateTextDialog;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.SoftKeyboardUtil;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles every registered click itself in onClick, which dispatches on the view id, so a view
 * that initView does not register never reaches it.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    // Message types handled by mHandler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * No case in mHandler handles this value or MESSAGE_WRITE, so messages with either value are
     * dropped without effect.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    // Keys of the message data bundle
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Shows either the jux or the yuanx string; initData and onHiddenChanged set it from
     * homeFragment's tv_label_bg, while showLableShape sets it from the dialog choice.
     */
    public TextView tv_label_shape;
    public RelativeLayout rl_ticket_h;
    public RelativeLayout rl_ticket_w;
    /**
     * Visible only while the command is ESC; every branch in this class that shows it hides
     * ll_isHidd and the reverse, so after any command change made here exactly one of the two
     * groups is visible.
     */
    public LinearLayout ll_ticket_size;
    public TextView tv_ticket_h;
    private RelativeLayout rl_label_with;
    public TextView tv_label_with;
    private RelativeLayout rl_connect_state;
    private TextView tv_connect_state;
    private RelativeLayout rl_connect_type;
    private TextView tv_connect_type;
    private RelativeLayout rl_Print_command;
    /**
     * Holds the literal text "ESC", "TSPL" or "CPCL"; the command dialog preselects its option by
     * comparing with these exact strings, so the text must keep this spelling.
     */
    public TextView tv_print_command;
    public TextView tv_ticket_w;
    private RelativeLayout rl_label_height;
    public TextView tv_label_height;
    private Button bt_pai_add;
    /**
     * Count field changed by bt_pai_add and bt_pai_reduce and filled from homeFragment's
     * tv_label_count; no code in this class writes it to preferences.
     */
    public EditText et_pai;
    private Button bt_pai_reduce;
    private Button bt_leftandright_space_add;
    /**
     * Mirrors the leftandright_space preference, which the add and reduce buttons change in steps
     * of two and commit at once.
     */
    private EditText et_leftandright_space;
    private Button bt_leftandright_space_reduce;
    private RelativeLayout rl_print_direction;
    private TextView tv_print_direction;
    private RelativeLayout rl_print_speed;
    private TextView tv_print_speed;
    private Button bt_label_space_add;
    /**
     * Mirrors label_space, changed by its buttons in steps of one and never taken below zero by
     * them; public, so other classes can read or change it.
     */
    public EditText et_label_space;
    private Button bt_label_space_reduce;
    private RelativeLayout rl_print_density;
    private TextView tv_print_density;
    private RelativeLayout rl_print_file;
    private RelativeLayout rl_label_shape;
    private RelativeLayout rl_pager_type;
    private RelativeLayout rl_clear_cache;
    //paper_type
    private TextView tv_pager_type;
    private Button bt_x_offset_add;
    /**
     * Mirrors x_space; unlike the spacing fields, its buttons apply no lower bound, so negative
     * values are shown and stored.
     */
    private EditText et_x_offset;
    private Button bt_x_offset_reduce;
    private Button bt_y_offset_add;
    private EditText et_y_offset;
    private Button bt_y_offset_reduce;
    private RelativeLayout rl_print_mode;
    private TextView tv_print_mode;
    /**
     * Set from the bundle in mHandler on MESSAGE_DEVICE_NAME; onResume and onHiddenChanged show
     * myApplication.deviceName rather than this field.
     */
    private String mConnectedDeviceName = null;
    /**
     * Private "setting" preferences shared by every handler here; each change is written with
     * commit, which saves synchronously on the calling UI thread and returns whether it succeeded.
     */
    private SharedPreferences sp;
    /**
     * Assigned in initData; onResume, onHiddenChanged and the save click all read it and so need
     * initData to have run first.
     */
    private MyApplication myApplication;
    /**
     * Set in initData from BluetoothAdapter.getDefaultAdapter, which returns null on a device
     * without Bluetooth; onActivityResult uses it to resolve the chosen address.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Host activity captured in onCreate and used as the Context for preferences, dialogs, toasts
     * and permission requests.
     */
    private Activity activity;
    private TextView tv_version;
    /**
     * Group shown for TSPL and CPCL and hidden for ESC, always the opposite of ll_ticket_size.
     */
    public LinearLayout ll_isHidd;
    /**
     * Clicking it checks the host's rb_home RadioButton and sets isFromSetting on the application
     * object.
     */
    private TextView tv_save;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment;
     * newInstance only calls it.
     */
    public MeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken before super.onCreate; the fragment is already attached at this point, so
        // getActivity is set. Hosted by MainActivity or EditLabelActivity.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters of activity_setting are not
        // applied by this call and the container argument goes unused.
        View view = View.inflate(activity, R.layout.activity_setting, null);
        // Must be opened before initData, which reads every stored setting from it.
        sp = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // initView runs first because initData writes into the views it binds; with the calls
        // swapped, initData would dereference null view fields.
        initView(view);
        initData();
        return view;
    }

    /**
     * Fills each view from preferences or from homeFragment; a stored value that matches no case
     * falls to a default branch as traced below, and a view whose branches all miss keeps its
     * layout text.
     */
    private void initData() {
        Log.e("meInitdata", "initData");
        // Kept in a field that later lifecycle callbacks read, so this assignment is what lets
        // onResume and onHiddenChanged run.
        myApplication = MyApplication.getIntence();
        // A PackageManager.NameNotFoundException or any other failure is only printed, leaving
        // tv_version with its layout text.
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            String version = info.versionName;
            tv_version.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //连接方式
        String connect_type = sp.getString("connect_type", "bluetooth");
        if (connect_type.equals("bluetooth")) {
            tv_connect_type.setText(R.string.bluetooth);
        } else if (connect_type.equals("usb")) {
            tv_connect_type.setText("Usb");
        } else if (connect_type.equals("wifi")) {
            tv_connect_type.setText("Wifi");
        } else {
            tv_connect_type.setText(R.string.internet);
        }
        //打印命令
        String print_command = sp.getString("print_command", "TSPL");
        // Shape is taken from homeFragment's tv_label_bg rather than from the label_shape key that
        // showLableShape writes; any text other than "0" or "1" leaves tv_label_shape unchanged.
        // MainActivity.homeFragment must already hold its views at this point.
        String labelBg = MainActivity.homeFragment.tv_label_bg.getText().toString();
        if (labelBg.equals("0")) {
            tv_label_shape.setText(R.string.jux);
        } else if (labelBg.equals("1")) {
            tv_label_shape.setText(R.string.yuanx);
        }
        if (print_command.equals("ESC")) {
            tv_print_command.setText("ESC");
            ll_isHidd.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);
            // ticket_w is an int with default 58 while ticket_h is a String with default "50";
            // showTicketW and the ticket height dialog write these keys with the same types, which
            // getInt and getString need.
            int ticket_w = sp.getInt("ticket_w", 58);
            String ticket_h = sp.getString("ticket_h", "50");
            if (ticket_w == 58) {
                tv_ticket_w.setText("58");
                tv_ticket_h.setText(ticket_h + "");
            } else if (ticket_w == 80) {
                tv_ticket_w.setText("80");
                tv_ticket_h.setText(ticket_h + "");
            } else {
                // Any width other than 58 or 80 shows as 104, e.g. a stored 72 appears as "104";
                // the height is shown unchanged in all three branches.
                tv_ticket_w.setText("104");
                tv_ticket_h.setText(ticket_h + "");
            }
        } else if (print_command.equals("TSPL")) {
            ll_isHidd.setVisibility(View.VISIBLE);
            tv_print_command.setText("TSPL");
            ll_ticket_size.setVisibility(View.GONE);
        } else if (print_command.equals("CPCL")) {
            ll_isHidd.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
            tv_print_command.setText("CPCL");
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The unit text from homeFragment selects the key pair: "mm" reads the int keys with and
        // height, anything else reads the float keys with1 and height1. showUpdateText chooses its
        // pair by the same test, so each key is read with the type it was written in.
        String labelDanWei = MainActivity.homeFragment.tv_label_danwei.getText().toString();
        String labelSize = MainActivity.homeFragment.tv_size.getText().toString();
        Log.e("meInitdata", labelDanWei + "--" + labelSize);
        if (labelDanWei.equals("mm")) {
            int with = sp.getInt("with", 40);
            int height = sp.getInt("height", 30);
            tv_label_with.setText(with + "");
            tv_label_height.setText(height + "");
        } else {

            // Float concatenation prints a decimal point, so these defaults show as "2.0" and
            // "1.0", while the mm defaults show as "40" and "30".
            float with = sp.getFloat("with1", 2);
            float height = sp.getFloat("height1", 1);
            tv_label_with.setText(with + "");
            tv_label_height.setText(height + "");
        }
//小张数
        int leftandright_space = sp.getInt("leftandright_space", 2);
        et_leftandright_space.setText(leftandright_space + "");
        //打印方向
        String print_direction = sp.getString("print_direction", "normal");
        if (print_direction.equals("normal")) {
            tv_print_direction.setText(R.string.normal);
        } else if (print_direction.equals("90")) {
            tv_print_direction.setText(R.string.rotation_90_degrees);
        } else {
            tv_print_direction.setText(R.string.rotation_180_degrees);
        }
        //打印速度
        String print_speed = sp.getString("print_speed", "1");
        tv_print_speed.setText(print_speed + "");
        //间隙
        int label_space = sp.getInt("label_space", 2);
        et_label_space.setText(label_space + "");
        //打印浓度
        int print_density = sp.getInt("print_density", 8);
        tv_print_density.setText(print_density + "");
        //纸张类型
        String paper_type = sp.getString("pager_type", "0");
        if (paper_type.equals("0")) {
            tv_pager_type.setText(R.string.jianx_paper);
        } else if (paper_type.equals("1")) {
            tv_pager_type.setText(R.string.lianx_paper);
        } else if (paper_type.equals("2")) {
            tv_pager_type.setText(R.string.heib_paper);
        } else {
            tv_pager_type.setText(R.string.jianx_paper);
        }
        //x轴偏移
        int x_offset = sp.getInt("x_space", 0);
        et_x_offset.setText(x_offset + "");
        //y轴偏移
        int y_offset = sp.getInt("y_space", 0);
        et_y_offset.setText(y_offset + "");
        //打印模式
        String print_mode = sp.getString("print_mode", getResources().getString(R.string.siz_mode));
        tv_print_mode.setText(print_mode);
    }

    /**
     * Binds each field to its view in activity_setting and makes the fragment the click listener
     * for the rows and buttons; a row reaches onClick only if it is registered here.
     */
    private void initView(View view) {
        tv_save = view.findViewById(R.id.tv_save_setting);
        rl_connect_state = view.findViewById(R.id.rl_connect_state);
        tv_connect_state = view.findViewById(R.id.tv_connect_state);
        rl_connect_type = view.findViewById(R.id.rl_connect_type);
        tv_connect_type = view.findViewById(R.id.tv_connect_type);
        rl_Print_command = view.findViewById(R.id.rl_Print_command);
        tv_print_command = view.findViewById(R.id.tv_print_command);
        rl_label_with = view.findViewById(R.id.rl_label_with);
        tv_label_with = view.findViewById(R.id.tv_label_with);
        rl_label_height = view.findViewById(R.id.rl_label_height);
        tv_label_height = view.findViewById(R.id.tv_label_height);
        bt_pai_add = view.findViewById(R.id.bt_pai_add);
        et_pai = view.findViewById(R.id.et_pai);
        // Centres the text of the numeric field; each of the other four EditText lookups is
        // followed by the same call.
        et_pai.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_pai_reduce = view.findViewById(R.id.bt_pai_reduce);
        bt_leftandright_space_add = view.findViewById(R.id.bt_leftandright_space_add);
        et_leftandright_space = view.findViewById(R.id.et_leftandright_space);
        et_leftandright_space.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_leftandright_space_reduce = view.findViewById(R.id.bt_leftandright_space_reduce);
        rl_print_direction = view.findViewById(R.id.rl_print_direction);
        tv_print_direction = view.findViewById(R.id.tv_print_direction);
        rl_print_speed = view.findViewById(R.id.rl_print_speed);
        tv_print_speed = view.findViewById(R.id.tv_print_speed);
        bt_label_space_add = view.findViewById(R.id.bt_label_space_add);
        et_label_space = view.findViewById(R.id.et_label_space);
        et_label_space.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_label_space_reduce = view.findViewById(R.id.bt_label_space_reduce);
        rl_print_density = view.findViewById(R.id.rl_print_density);
        tv_print_density = view.findViewById(R.id.tv_print_density);
        rl_print_file = view.findViewById(R.id.rl_print_file);
        rl_label_shape = view.findViewById(R.id.rl_label_shape);
        tv_label_shape = view.findViewById(R.id.tv_label_shape);
        rl_pager_type = view.findViewById(R.id.rl_paper_type);
        tv_pager_type = view.findViewById(R.id.tv_paper_type);
        bt_x_offset_add = view.findViewById(R.id.bt_x_offset_add);
        et_x_offset = view.findViewById(R.id.et_x_offset);
        et_x_offset.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_x_offset_reduce = view.findViewById(R.id.bt_x_offset_reduce);
        bt_y_offset_add = view.findViewById(R.id.bt_y_offset_add);
        et_y_offset = view.findViewById(R.id.et_y_offset);
        et_y_offset.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_y_offset_reduce = view.findViewById(R.id.bt_y_offset_reduce);
        rl_print_mode = view.findViewById(R.id.rl_print_mode);
        tv_print_mode = view.findViewById(R.id.tv_print_mode);
        tv_version = view.findViewById(R.id.tv_version);
        ll_isHidd = view.findViewById(R.id.ll_isHidd);
        ll_ticket_size = view.findViewById(R.id.ll_ticket_size);
        rl_ticket_w = view.findViewById(R.id.rl_ticket_w);
        rl_ticket_h = view.findViewById(R.id.rl_ticket_h);
        tv_ticket_h = view.findViewById(R.id.tv_ticket_h);
        tv_ticket_w = view.findViewById(R.id.tv_ticket_w);
        // The field name differs from the id: the view is R.id.rl_clear, which is also the id that
        // onClick tests.
        rl_clear_cache = view.findViewById(R.id.rl_clear);
        // Registration order does not matter, since onClick tells the views apart only by id.
        tv_save.setOnClickListener(this);
        rl_connect_state.setOnClickListener(this);
        rl_connect_type.setOnClickListener(this);
        rl_Print_command.setOnClickListener(this);
        rl_label_with.setOnClickListener(this);
        rl_label_height.setOnClickListener(this);
        rl_ticket_w.setOnClickListener(this);
        rl_ticket_h.setOnClickListener(this);
        bt_pai_add.setOnClickListener(this);
        bt_pai_reduce.setOnClickListener(this);
        bt_leftandright_space_add.setOnClickListener(this);
        bt_leftandright_space_reduce.setOnClickListener(this);
        rl_print_direction.setOnClickListener(this);
        rl_print_speed.setOnClickListener(this);
        bt_label_space_add.setOnClickListener(this);
        bt_label_space_reduce.setOnClickListener(this);
        rl_print_density.setOnClickListener(this);
        rl_print_file.setOnClickListener(this);
        rl_label_shape.setOnClickListener(this);
        rl_pager_type.setOnClickListener(this);
        bt_x_offset_add.setOnClickListener(this);
        bt_x_offset_reduce.setOnClickListener(this);
        bt_y_offset_add.setOnClickListener(this);
        bt_y_offset_reduce.setOnClickListener(this);
        rl_print_mode.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Opens DeviceListActivity for a result; the chosen address comes back in onActivityResult
     * under REQUEST_CONNECT_DEVICE.
     */
    void settingPrinterClick() {
        Intent serverIntent;
        serverIntent = new Intent(activity, DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);

    }

    /**
     * Connects only when the picker returns RESULT_OK with an address that passes
     * BluetoothAdapter.checkBluetoothAddress, which accepts only the colon-separated upper-case
     * hex form; other request codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == Activity.RESULT_OK) {
            // Assumes data and its extras are non-null whenever the result is RESULT_OK; an empty
            // or malformed address then skips the connect.
            String dev_adddr = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            if (!TextUtils.isEmpty(dev_adddr) && BluetoothAdapter.checkBluetoothAddress(dev_adddr)) {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(dev_adddr);
                // The service lives in a static field and is created once, with this fragment's
                // activity and mHandler; later connects reuse it, so its messages go to whichever
                // handler it was created with.
                if (BlueToothServiceUtil.mService == null)
                    BlueToothServiceUtil.mService = new BluetoothService(activity, mHandler);
                BlueToothServiceUtil.mService.connect(device);
            }
        }
    }


    /**
     * Built with the no-argument Handler constructor, which binds to the Looper of the thread
     * constructing the fragment, so handleMessage runs on that thread and can touch views. It
     * turns connection events into toasts and the tv_connect_state text.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    int arg1 = msg.arg1;
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    // If the bundle lacks DEVICE_NAME, getString returns null and the TextView
                    // shows empty text after the success toast.
                    ConventionalToolsUtils.ToastMessage(activity, activity.getResources().getString(R.string.connect_success));
                    tv_connect_state.setText(mConnectedDeviceName);
                    break;
                case MESSAGE_TOAST:
                    // The toast text comes from the bundle under TOAST, and every such message
                    // also resets the state text to no_connected.
                    ConventionalToolsUtils.ToastMessage(activity, msg.getData().getString(TOAST));
                    tv_connect_state.setText(R.string.no_connected);
                    break;
                case MESSAGE_CONNECTION_LOST:    //蓝牙已断开连接
                    ConventionalToolsUtils.ToastMessage(activity, activity.getResources().getString(R.string.diconnect));
                    tv_connect_state.setText(R.string.no_connected);
                    break;
                case MESSAGE_UNABLE_CONNECT:     //无法连接设备
                    ConventionalToolsUtils.ToastMessage(activity, activity.getResources().getString(R.string.unable_connect));
                    tv_connect_state.setText(R.string.no_connected);
                    break;
            }
        }
    };

    /**
     * A single if/else chain on v.getId(). Each branch either edits a value in place or opens a
     * dialog whose confirm button writes the choice to both the view and sp; cancel buttons only
     * dismiss, so nothing changes until confirm.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_print_file) {
            // Opens PdfActivity1 only with storage permission granted; otherwise it asks the
            // activity for READ and WRITE storage permission with request code 99, and since
            // nothing in this class reopens the screen, the user taps the row again after
            // granting.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activity, PdfActivity1.class);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        } else if (v.getId() == R.id.rl_connect_type) {
            // The views are looked up after show, by which point the dialog's onCreate has run and
            // its content exists.
            final ConnectTypeDialog dialog = new ConnectTypeDialog(activity, R.style.TransparentDialog);
            dialog.show();
            RadioGroup rg_connect_type = dialog.findViewById(R.id.rg_connect_type);
            final RadioButton rb_bluetooth = dialog.findViewById(R.id.rb_bluetooth);
            final RadioButton rb_usb = dialog.findViewById(R.id.rb_usb);
            final RadioButton rb_wifi = dialog.findViewById(R.id.rb_wifi);
            RadioButton rb_internet = dialog.findViewById(R.id.rb_internet);
            Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
            // Preselects by comparing the shown text with the strings initData writes; for the
            // internet text no branch matches, so this code checks no button.
            if (tv_connect_type.getText().toString().equals(activity.getResources().getString(R.string.bluetooth))) {
                rb_bluetooth.setChecked(true);
            } else if (tv_connect_type.getText().toString().equals("Usb")) {
                rb_usb.setChecked(true);
            } else if (tv_connect_type.getText().toString().equals("Wifi")) {
                rb_wifi.setChecked(true);
            }
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no button checked the final else saves "internet"; the stored values
                    // are the lower-case keys that initData maps back to display text.
                    if (rb_bluetooth.isChecked()) {
                        tv_connect_type.setText(R.string.bluetooth);
                        sp.edit().putString("connect_type", "bluetooth").commit();
                    } else if (rb_usb.isChecked()) {
                        sp.edit().putString("connect_type", "usb").commit();
                        tv_connect_type.setText("Usb");
                    } else if (rb_wifi.isChecked()) {
                        sp.edit().putString("connect_type", "wifi").commit();
                        tv_connect_type.setText("Wifi");
                    } else {
                        sp.edit().putString("connect_type", "internet").commit();
                        tv_connect_type.setText(R.string.internet);
                    }
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.rl_Print_command) {
            // Reuses the connect type dialog for the command: the bluetooth, usb and wifi buttons
            // are relabelled ESC, TSPL and CPCL and the internet button is hidden, so below each
            // button id stands for the command it now shows.
            final ConnectTypeDialog dialog = new ConnectTypeDialog(activity, R.style.TransparentDialog);
            dialog.show();
            RadioGroup rg_connect_type = dialog.findViewById(R.id.rg_connect_type);
            final RadioButton rb_bluetooth = dialog.findViewById(R.id.rb_bluetooth);
            final RadioButton rb_usb = dialog.findViewById(R.id.rb_usb);
            final RadioButton rb_wifi = dialog.findViewById(R.id.rb_wifi);
            RadioButton rb_internet = dialog.findViewById(R.id.rb_internet);
            rb_internet.setVisibility(View.GONE);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            tv_title.setText(R.string.print_command);
            rb_bluetooth.setText("ESC");
            rb_usb.setText("TSPL");
            rb_wifi.setText("CPCL");
            Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
            if (tv_print_command.getText().toString().equals("ESC")) {
                rb_bluetooth.setChecked(true);
            } else if (tv_print_command.getText().toString().equals("TSPL")) {
                rb_usb.setChecked(true);
            } else if (tv_print_command.getText().toString().equals("CPCL")) {
                rb_wifi.setChecked(true);
            }
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ESC also resets the shown ticket width to "58" without writing ticket_w,
                    // which changes only through showTicketW. With no button checked nothing is
                    // saved and only the dialog closes.
                    if (rb_bluetooth.isChecked()) {
                        tv_print_command.setText("ESC");
                        sp.edit().putString("print_command", "ESC").commit();
                        tv_ticket_w.setText("58");
                        ll_isHidd.setVisibility(View.GONE);
                        ll_ticket_size.setVisibility(View.VISIBLE);
                    } else if (rb_usb.isChecked()) {
                        sp.edit().putString("print_command", "TSPL").commit();
                        tv_print_command.setText("TSPL");
                        ll_isHidd.setVisibility(View.VISIBLE);
                        ll_ticket_size.setVisibility(View.GONE);
                    } else if (rb_wifi.isChecked()) {
                        sp.edit().putString("print_command", "CPCL").commit();
                        tv_print_command.setText("CPCL");
                        ll_isHidd.setVisibility(View.VISIBLE);
                        ll_ticket_size.setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.tv_save_setting) {
            ((RadioButton) activity.findViewById(R.id.rb_home)).setChecked(true);
            myApplication.isFromSetting = true;
        } else if (v.getId() == R.id.rl_clear) {
            // Confirmation dialog that outside touches do not dismiss; only rl_ok deletes,
            // rl_cancel just closes it.
            final DeleteLabelDialog clearDialog = new DeleteLabelDialog(activity, R.style.TransparentDialog);
            clearDialog.setCanceledOnTouchOutside(false);
            clearDialog.show();
            RelativeLayout rl_cancel = clearDialog.findViewById(R.id.rl_cancel);
            RelativeLayout rl_ok = clearDialog.findViewById(R.id.rl_ok);
            TextView tv_content = clearDialog.findViewById(R.id.tv_content);
            rl_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the zj and zj1 folders under the external storage root with
                    // everything inside; a missing folder is skipped by delAllFile, and its own
                    // delete then just returns false.
                    delFolder(Environment.getExternalStorageDirectory() + "/zj");
                    delFolder(Environment.getExternalStorageDirectory() + "/zj1");
                    clearDialog.dismiss();
                }
            });
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearDialog.dismiss();
                }
            });

        } else if (v.getId() == R.id.rl_label_with) {
            // The type letter, x here and y below, tells showUpdateText which preference pair to
            // write, width or height.
            showUpdateText(getResources().getString(R.string.lable_w), tv_label_with.getText().toString(), tv_label_with, "x");
        } else if (v.getId() == R.id.rl_label_height) {
            showUpdateText(getResources().getString(R.string.lable_h), tv_label_height.getText().toString(), tv_label_height, "y");
        } else if (v.getId() == R.id.rl_ticket_w) {
            // Offers only 58 and 80; showTicketW1 would offer 104 as well.
            showTicketW();
        } else if (v.getId() == R.id.rl_ticket_h) {
            // Height is kept as free text under ticket_h; an empty or blank entry closes the
            // dialog without saving anything.
            final UpdateTextDialog ticket_h_dialog = new UpdateTextDialog(activity, R.style.TransparentDialog);
            ticket_h_dialog.show();
            TextView tv_title = ticket_h_dialog.findViewById(R.id.tv_title);
            final EditText et_text = ticket_h_dialog.findViewById(R.id.et_text);
            Button bt_confirm = ticket_h_dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = ticket_h_dialog.findViewById(R.id.bt_cancel);
            tv_title.setText(R.string.ticket_h);
            et_text.setText(tv_ticket_h.getText().toString());
            // Places the cursor after the current value so typing appends to it.
            et_text.setSelection(tv_ticket_h.getText().toString().length());
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                        // The view gets the untrimmed text and the preference the trimmed text,
                        // e.g. " 60 " shows with its spaces and stores "60".
                        tv_ticket_h.setText(et_text.getText().toString());
                        sp.edit().putString("ticket_h", et_text.getText().toString().trim()).commit();
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(activity, et_text);
                    ticket_h_dialog.dismiss();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ticket_h_dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(activity, et_text);
                }
            });
        }
        /*
         * 卷数添加
         */
        else if (v.getId() == R.id.bt_pai_add) {
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, and
            // nothing here catches it; the new count stays only in et_pai.
            int selectNum = Integer.valueOf(et_pai.getText().toString());
            et_pai.setText((selectNum + 1) + "");
        }
        /*
         * 卷数减
         */
        else if (v.getId() == R.id.bt_pai_reduce) {
            int selectNum = Integer.valueOf(et_pai.getText().toString());
            // Floors at zero: 1 becomes 0, and 0 stays 0.
            if (selectNum > 0) {
                et_pai.setText((selectNum - 1) + "");
            }
        }
        /*
         * 小张添加
         */
        else if (v.getId() == R.id.bt_leftandright_space_add) {
            // Steps of two, committed at once: 2 becomes 4 and 4 is stored.
            int selectNum = Integer.valueOf(et_leftandright_space.getText().toString());
            et_leftandright_space.setText((selectNum + 2) + "");
            sp.edit().putInt("leftandright_space", selectNum + 2).commit();
        }
        /*
         * 小张减
         */
        else if (v.getId() == R.id.bt_leftandright_space_reduce) {
            int selectNum = Integer.valueOf(et_leftandright_space.getText().toString());
            // Only a positive value is reduced, by two: 4 becomes 2 and then 0, after which the
            // button leaves it alone.
            if (selectNum > 0) {
                et_leftandright_space.setText((selectNum - 2) + "");
                sp.edit().putInt("leftandright_space", selectNum - 2).commit();
            }
        }
        /*
         * 打印方向
         */
        else if (v.getId() == R.id.rl_print_direction) {
            showPrintDirection();
        }
        /*
         * 打印速度
         */
        else if (v.getId() == R.id.rl_print_speed) {
            showPrintSpeed();
        }
        /*
         * 间隙添加
         */
        else if (v.getId() == R.id.bt_label_space_add) {
            // Steps of one, committed at once; the same parse rule as the count buttons applies to
            // the field text.
            int selectNum = Integer.valueOf(et_label_space.getText().toString());
            et_label_space.setText((selectNum + 1) + "");
            sp.edit().putInt("label_space", selectNum + 1).commit();
        }
        /*
         * 间隙减
         */
        else if (v.getId() == R.id.bt_label_space_reduce) {
            int selectNum = Integer.valueOf(et_label_space.getText().toString());
            // Floors at zero like the count: 1 becomes 0, and 0 stays 0.
            if (selectNum > 0) {
                et_label_space.setText((selectNum - 1) + "");
                sp.edit().putInt("label_space", selectNum - 1).commit();
            }
        }
        /*
         * 打印浓度
         */
        else if (v.getId() == R.id.rl_print_density) {
            showPrintDensity();
        }
        /*
         * 纸张类型
         */
        else if (v.getId() == R.id.rl_paper_type) {
            showPagerType();
        }

        /*
         * x轴
         */
        else if (v.getId() == R.id.bt_x_offset_add) {
            // Offsets have no bound in either direction: 0 becomes 1 here or -1 through the reduce
            // button, and each result is committed to x_space.
            int selectNum = Integer.valueOf(et_x_offset.getText().toString());
            et_x_offset.setText((selectNum + 1) + "");
            sp.edit().putInt("x_space", selectNum + 1).commit();
        } else if (v.getId() == R.id.bt_x_offset_reduce) {
            int selectNum = Integer.valueOf(et_x_offset.getText().toString());
            et_x_offset.setText((selectNum - 1) + "");
            sp.edit().putInt("x_space", selectNum - 1).commit();
        }
        /*
         * y轴
         */
        else if (v.getId() == R.id.bt_y_offset_add) {
            // Same rules as the x offset, applied to et_y_offset and y_space.
            int selectNum = Integer.valueOf(et_y_offset.getText().toString());
            et_y_offset.setText((selectNum + 1) + "");
            sp.edit().putInt("y_space", selectNum + 1).commit();
        } else if (v.getId() == R.id.bt_y_offset_reduce) {
            int selectNum = Integer.valueOf(et_y_offset.getText().toString());
            et_y_offset.setText((selectNum - 1) + "");
            sp.edit().putInt("y_space", selectNum - 1).commit();
        }
        /*
         * 打印模式
         */
        else if (v.getId() == R.id.rl_print_mode) {
            showPrintMode();
        }
        /*
         * 标签形状
         */
        else if (v.getId() == R.id.rl_label_shape) {
            showLableShape();
        }
    }

    /**
     * Removes a folder by first emptying it with delAllFile, because File.delete only removes a
     * directory that is already empty, then deleting the folder itself. Exceptions raised while
     * emptying, such as one from a null listing, are printed and swallowed, and delete results are
     * ignored.
     */
    public void delFolder(String folderPath) {
        try {
            delAllFile(folderPath);
            String filePath = folderPath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Deletes every file below path and, through delFolder, every subdirectory, while path itself
     * stays in place. Returns at once for a missing path or a plain file.
     */
    public void delAllFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        // list returns null when the directory cannot be read; the loop then throws, which only a
        // caller such as delFolder catches.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the path already ends with one, e.g. "/a/" plus "b"
            // gives "/a/b" rather than "/a//b".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // The recursion joins child paths with "/"; delFolder then calls delAllFile once
                // more on the child, finds it empty and deletes it.
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }

    /**
     * Edits one label dimension in an UpdateTextDialog. Input filtering follows the units
     * preference, while the key written on confirm follows homeFragment's unit text captured when
     * the dialog opens; the two come from separate sources. Width and height go to with and height
     * as ints when that unit text is mm, and to with1 and height1 as floats otherwise.
     */
    private void showUpdateText(String title, String str, final TextView textView, final String type) {
        final UpdateTextDialog dialog = new UpdateTextDialog(activity, R.style.TransparentDialog);
        dialog.show();
        final String units = sp.getString("units", "mm");
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final EditText et_text = dialog.findViewById(R.id.et_text);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(title);
        if (units.equals("mm")) {
            // Number class without the decimal flag, so the keyboard offers digits only.
            et_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            // Allow at most one decimal place
            et_text.addTextChangedListener(new TextWatcher() {
                // Set when a change removes more characters than it inserts; the next
                // afterTextChanged then skips its check once and clears the flag, so a deletion is
                // never reverted.
                private boolean isDeleting = false;
                // Range being replaced, recorded in beforeTextChanged and used to remove freshly
                // inserted text that breaks the pattern.
                private int start = 0;
                private int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // count is the replaced length and after the new length, so after below count
                    // means net deletion, e.g. a backspace gives count 1 and after 0.
                    if (after < count) {
                        isDeleting = true;
                    }
                    this.start = start;
                    // For a plain insertion count is 0, so end equals start and the first delete
                    // below removes nothing; the trim after the decimal point does the work.
                    this.end = start + count;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    String string = s.toString();
                    // matches requires the whole text to fit: digits, then optionally a point with
                    // at most one digit after it. "12", "12." and "12.5" pass; "12.55" fails.
                    Pattern pattern = Pattern.compile("\\d*(\\.\\d{0,1})?$");
                    Matcher matcher = pattern.matcher(string);
                    if (!matcher.matches()) {
                        s.delete(start, end);
                        int pointIndex = string.indexOf('.');
                        if (pointIndex != -1) {
                            // Keeps one digit after the point: typing 3 into "2.5" gives "2.53",
                            // pointIndex 1, and delete(3, 4) leaves "2.5". This delete calls the
                            // watcher again, and that pass sees a deletion in beforeTextChanged
                            // and returns early.
                            s.delete(pointIndex + 2, string.length());
                        }
                    }
                }
            });
        }
        // The watcher is attached before this call, so setting the initial value also runs through
        // it; a float shown by initData such as "2.0" fits the pattern.
        et_text.setText(str);
        // Cursor goes after the current value so typing appends to it.
        et_text.setSelection(str.length());
        // Read when the dialog opens and captured by the confirm listener, so the key pair is
        // fixed for the life of this dialog.
        String labelDanWei = MainActivity.homeFragment.tv_label_danwei.getText().toString();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input closes the dialog without touching the view or preferences.
                // Integer.valueOf needs a whole number, which the digit-only input type gives when
                // units is mm.
                if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    textView.setText(et_text.getText().toString());
                    if (type.equals("x")) {
                        if (labelDanWei.equals("mm")) {
                            sp.edit().putInt("with", Integer.valueOf(et_text.getText().toString().trim())).commit();
                        } else {
                            sp.edit().putFloat("with1", Float.valueOf(et_text.getText().toString().trim())).commit();
                        }
                    } else if (type.equals("y")) {
                        if (labelDanWei.equals("mm")) {
                            sp.edit().putInt("height", Integer.valueOf(et_text.getText().toString().trim())).commit();
                        } else {
                            sp.edit().putFloat("height1", Float.valueOf(et_text.getText().toString().trim())).commit();
                        }
                    }
                }
                // Hides the keyboard before dismissing; cancel does the same two steps in the
                // other order.
                SoftKeyboardUtil.hideSoftKeyboard(activity, et_text);
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SoftKeyboardUtil.hideSoftKeyboard(activity, et_text);
            }
        });
    }

    /**
     * Sixteen radio buttons, labelled 0 to 15 in code, pick the density, and the current text
     * preselects one, e.g. "8" checks rb_8. Confirm writes the chosen number as an int and updates
     * the text; with none checked only the dialog closes.
     */
    private void showPrintDensity() {
        PrintDensityDialog dialog = new PrintDensityDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_0 = dialog.findViewById(R.id.rb_0);
        final RadioButton rb_1 = dialog.findViewById(R.id.rb_1);
        final RadioButton rb_2 = dialog.findViewById(R.id.rb_2);
        final RadioButton rb_3 = dialog.findViewById(R.id.rb_3);
        final RadioButton rb_4 = dialog.findViewById(R.id.rb_4);
        final RadioButton rb_5 = dialog.findViewById(R.id.rb_5);
        final RadioButton rb_6 = dialog.findViewById(R.id.rb_6);
        final RadioButton rb_7 = dialog.findViewById(R.id.rb_7);
        final RadioButton rb_8 = dialog.findViewById(R.id.rb_8);
        final RadioButton rb_9 = dialog.findViewById(R.id.rb_9);
        final RadioButton rb_10 = dialog.findViewById(R.id.rb_10);
        final RadioButton rb_11 = dialog.findViewById(R.id.rb_11);
        final RadioButton rb_12 = dialog.findViewById(R.id.rb_12);
        final RadioButton rb_13 = dialog.findViewById(R.id.rb_13);
        final RadioButton rb_14 = dialog.findViewById(R.id.rb_14);
        final RadioButton rb_15 = dialog.findViewById(R.id.rb_15);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.print_density);
        rb_0.setText("0");
        rb_1.setText("1");
        rb_2.setText("2");
        rb_3.setText("3");
        rb_4.setText("4");
        rb_5.setText("5");
        rb_6.setText("6");
        rb_7.setText("7");
        rb_8.setText("8");
        rb_9.setText("9");
        rb_10.setText("10");
        rb_11.setText("11");
        rb_12.setText("12");
        rb_13.setText("13");
        rb_14.setText("14");
        rb_15.setText("15");
        if (tv_print_density.getText().toString().equals("0")) {
            rb_0.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("1")) {
            rb_1.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("2")) {
            rb_2.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("3")) {
            rb_3.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("4")) {
            rb_4.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("5")) {
            rb_5.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("6")) {
            rb_6.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("7")) {
            rb_7.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("8")) {
            rb_8.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("9")) {
            rb_9.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("10")) {
            rb_10.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("11")) {
            rb_11.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("12")) {
            rb_12.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("13")) {
            rb_13.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("14")) {
            rb_14.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("15")) {
            rb_15.setChecked(true);
        }
        // dialog is not declared final, so this final alias is what the anonymous listeners
        // capture to dismiss it.
        final PrintDensityDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_0.isChecked()) {
                    tv_print_density.setText("0");
                    sp.edit().putInt("print_density", 0).commit();
                } else if (rb_1.isChecked()) {
                    tv_print_density.setText("1");
                    sp.edit().putInt("print_density", 1).commit();
                } else if (rb_2.isChecked()) {
                    tv_print_density.setText("2");
                    sp.edit().putInt("print_density", 2).commit();
                } else if (rb_3.isChecked()) {
                    tv_print_density.setText("3");
                    sp.edit().putInt("print_density", 3).commit();
                } else if (rb_4.isChecked()) {
                    tv_print_density.setText("4");
                    sp.edit().putInt("print_density", 4).commit();
                } else if (rb_5.isChecked()) {
                    tv_print_density.setText("5");
                    sp.edit().putInt("print_density", 5).commit();
                } else if (rb_6.isChecked()) {
                    tv_print_density.setText("6");
                    sp.edit().putInt("print_density", 6).commit();
                } else if (rb_7.isChecked()) {
                    tv_print_density.setText("7");
                    sp.edit().putInt("print_density", 7).commit();
                } else if (rb_8.isChecked()) {
                    tv_print_density.setText("8");
                    sp.edit().putInt("print_density", 8).commit();
                } else if (rb_9.isChecked()) {
                    tv_print_density.setText("9");
                    sp.edit().putInt("print_density", 9).commit();
                } else if (rb_10.isChecked()) {
                    tv_print_density.setText("10");
                    sp.edit().putInt("print_density", 10).commit();
                } else if (rb_11.isChecked()) {
                    tv_print_density.setText("11");
                    sp.edit().putInt("print_density", 11).commit();
                } else if (rb_12.isChecked()) {
                    tv_print_density.setText("12");
                    sp.edit().putInt("print_density", 12).commit();
                } else if (rb_13.isChecked()) {
                    tv_print_density.setText("13");
                    sp.edit().putInt("print_density", 13).commit();
                } else if (rb_14.isChecked()) {
                    tv_print_density.setText("14");
                    sp.edit().putInt("print_density", 14).commit();
                } else if (rb_15.isChecked()) {
                    tv_print_density.setText("15");
                    sp.edit().putInt("print_density", 15).commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Eight choices, 1 to 8, whose labels come from the dialog layout rather than from code; the
     * value is saved as a String to match what initData reads.
     */
    private void showPrintSpeed() {
        PrintSpeedDialog dialog = new PrintSpeedDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_1 = dialog.findViewById(R.id.rb_1);
        final RadioButton rb_2 = dialog.findViewById(R.id.rb_2);
        final RadioButton rb_3 = dialog.findViewById(R.id.rb_3);
        final RadioButton rb_4 = dialog.findViewById(R.id.rb_4);
        final RadioButton rb_5 = dialog.findViewById(R.id.rb_5);
        final RadioButton rb_6 = dialog.findViewById(R.id.rb_6);
        final RadioButton rb_7 = dialog.findViewById(R.id.rb_7);
        final RadioButton rb_8 = dialog.findViewById(R.id.rb_8);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.print_speed);
        // A shown text outside 1 to 8 leaves every button unchecked by this code, and confirming
        // then saves nothing.
        if (tv_print_speed.getText().toString().equals("1")) {
            rb_1.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("2")) {
            rb_2.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("3")) {
            rb_3.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("4")) {
            rb_4.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("5")) {
            rb_5.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("6")) {
            rb_6.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("7")) {
            rb_7.setChecked(true);
        } else if (tv_print_speed.getText().toString().equals("8")) {
            rb_8.setChecked(true);
        }
        final PrintSpeedDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_1.isChecked()) {
                    tv_print_speed.setText("1");
                    sp.edit().putString("print_speed", "1").commit();
                } else if (rb_2.isChecked()) {
                    tv_print_speed.setText("2");
                    sp.edit().putString("print_speed", "2").commit();
                } else if (rb_3.isChecked()) {
                    tv_print_speed.setText("3");
                    sp.edit().putString("print_speed", "3").commit();
                } else if (rb_4.isChecked()) {
                    tv_print_speed.setText("4");
                    sp.edit().putString("print_speed", "4").commit();
                } else if (rb_5.isChecked()) {
                    tv_print_speed.setText("5");
                    sp.edit().putString("print_speed", "5").commit();
                } else if (rb_6.isChecked()) {
                    tv_print_speed.setText("6");
                    sp.edit().putString("print_speed", "6").commit();
                } else if (rb_7.isChecked()) {
                    tv_print_speed.setText("7");
                    sp.edit().putString("print_speed", "7").commit();
                } else if (rb_8.isChecked()) {
                    tv_print_speed.setText("8");
                    sp.edit().putString("print_speed", "8").commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Three-way paper choice keyed on the stored pager_type value instead of the shown text.
     * Unknown stored values preselect the first option.
     */
    private void showPagerType() {
        SettingThreeElementDialog dialog = new SettingThreeElementDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        final RadioButton rb_three = dialog.findViewById(R.id.rb_three);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.paper_type);
        rb_one.setText(R.string.jianx_paper);
        rb_two.setText(R.string.lianx_paper);
        rb_three.setText(R.string.heib_paper);
        String paper_type = sp.getString("pager_type", "0");
        if (paper_type.equals("0")) {
            rb_one.setChecked(true);
        } else if (paper_type.equals("1")) {
            rb_two.setChecked(true);
        } else if (paper_type.equals("2")) {
            rb_three.setChecked(true);
        } else {
            rb_one.setChecked(true);
        }
        final SettingThreeElementDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first two buttons map to "0" and "1"; any other state, including none
                // checked, saves "2" and the third string.
                if (rb_one.isChecked()) {
                    tv_pager_type.setText(R.string.jianx_paper);
                    sp.edit().putString("pager_type", "0").commit();
                } else if (rb_two.isChecked()) {
                    tv_pager_type.setText(R.string.lianx_paper);
                    sp.edit().putString("pager_type", "1").commit();
                } else {
                    tv_pager_type.setText(R.string.heib_paper);
                    sp.edit().putString("pager_type", "2").commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Two-way mode choice that saves the localized string of the chosen option, not an index, so
     * the stored text depends on the language at save time.
     */
    private void showPrintMode() {
        SettingTwoElementDialog dialog = new SettingTwoElementDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.print_mode);
        rb_one.setText(R.string.siz_mode);
        rb_two.setText(R.string.qied_mode);
        // Matching against the siz_mode string of the current language means any other text,
        // including a siz_mode value saved under another language, preselects the second option.
        if (tv_print_mode.getText().toString().equals(getResources().getString(R.string.siz_mode))) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
        final SettingTwoElementDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()) {
                    tv_print_mode.setText(R.string.siz_mode);
                    sp.edit().putString("print_mode", getResources().getString(R.string.siz_mode)).commit();
                } else {
                    tv_print_mode.setText(R.string.qied_mode);
                    sp.edit().putString("print_mode", getResources().getString(R.string.qied_mode)).commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Saves "0" or "1" under label_shape and updates tv_label_shape, while initData and
     * onHiddenChanged fill that view from homeFragment's tv_label_bg instead.
     */
    private void showLableShape() {
        SettingTwoElementDialog dialog = new SettingTwoElementDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.label_shape);
        rb_one.setText(R.string.jux);
        rb_two.setText(R.string.yuanx);
        // Any shown text other than the jux string preselects the second option.
        if (tv_label_shape.getText().toString().equals(getString(R.string.jux))) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
        final SettingTwoElementDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()) {
                    tv_label_shape.setText(R.string.jux);
                    sp.edit().putString("label_shape", "0").commit();
                } else {
                    tv_label_shape.setText(R.string.yuanx);
                    sp.edit().putString("label_shape", "1").commit();
                }
                finalDialog.dismiss();
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Refreshes the connection text from myApplication.deviceName and copies size, count and
     * command from homeFragment's text views, without writing them to preferences. It relies on
     * initData having set myApplication, which onCreateView does before the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("me", "onResume");
        if (TextUtils.isEmpty(myApplication.deviceName)) {
            tv_connect_state.setText(R.string.no_connected);
        } else {
            tv_connect_state.setText(myApplication.deviceName);
        }

        // size must contain an x separator, e.g. "40x30" splits into w "40" and h "30"; text
        // without an x makes index 1 throw ArrayIndexOutOfBoundsException.
        String size = MainActivity.homeFragment.tv_size.getText().toString();
        // tv_label_type holds a code: "1" maps to TSPL, "2" to CPCL and "0" to ESC; any other code
        // leaves these views as they are.
        String print_command = MainActivity.homeFragment.tv_label_type.getText().toString();
        Log.e("print_command", print_command);
        if (print_command.equals("1")) {
            String taiqie = MainActivity.homeFragment.tv_label_count.getText().toString();
            String w = size.split("x")[0];
            String h = size.split("x")[1];
            tv_label_height.setText(h);
            tv_label_with.setText(w);
            et_pai.setText(taiqie);
            tv_print_command.setText("TSPL");
            ll_isHidd.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
        } else if (print_command.equals("2")) {
            String taiqie = MainActivity.homeFragment.tv_label_count.getText().toString();
            String w = size.split("x")[0];
            String h = size.split("x")[1];
            tv_label_height.setText(h);
            tv_label_with.setText(w);
            et_pai.setText(taiqie);
            tv_print_command.setText("CPCL");
            ll_isHidd.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
        } else if (print_command.equals("0")) {
            // For ESC only the ticket width is taken from size here; onHiddenChanged also sets the
            // ticket height.
            String w = size.split("x")[0];
            String h = size.split("x")[1];
            tv_ticket_w.setText(w);
            tv_print_command.setText("ESC");
            ll_isHidd.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Two-way width picker: "58" preselects the first button, and any other shown width, 104
     * included, preselects 80. Confirm writes the int to ticket_w and the text to tv_ticket_w.
     */
    private void showTicketW() {
        SettingTwoElementDialog dialog = new SettingTwoElementDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.ticket_w);
        rb_one.setText("58");
        rb_two.setText("80");
        if (tv_ticket_w.getText().toString().equals("58")) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
        final SettingTwoElementDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()) {
                    tv_ticket_w.setText("58");
                    sp.edit().putInt("ticket_w", 58).commit();
                } else {
                    tv_ticket_w.setText("80");
                    sp.edit().putInt("ticket_w", 80).commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

    }

    /**
     * Three-way width picker with 58, 80 and 104, otherwise like showTicketW; any text other than
     * 58 or 80 preselects 104.
     */
    private void showTicketW1() {
        SettingThreeElementDialog dialog = new SettingThreeElementDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        final RadioButton rb_three = dialog.findViewById(R.id.rb_three);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.ticket_w);
        rb_one.setText("58");
        rb_two.setText("80");
        rb_three.setText("104");
        if (tv_ticket_w.getText().toString().equals("58")) {
            rb_one.setChecked(true);
        } else if (tv_ticket_w.getText().toString().equals("80")) {
            rb_two.setChecked(true);
        } else {
            rb_three.setChecked(true);
        }
        final SettingThreeElementDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()) {
                    tv_ticket_w.setText("58");
                    sp.edit().putInt("ticket_w", 58).commit();
                } else if (rb_two.isChecked()) {
                    tv_ticket_w.setText("80");
                    sp.edit().putInt("ticket_w", 80).commit();
                } else {
                    tv_ticket_w.setText("104");
                    sp.edit().putInt("ticket_w", 104).commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

    }

    /**
     * Button order differs from the stored values: rb_two is the 180-degree option and rb_three
     * the 90-degree one, and both the preselection and the save keep that pairing. Any
     * unrecognised text preselects 180.
     */
    private void showPrintDirection() {
        SettingThreeElementDialog dialog = new SettingThreeElementDialog(activity, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        final RadioButton rb_three = dialog.findViewById(R.id.rb_three);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(R.string.print_direction);
        rb_one.setText(R.string.normal);
        rb_two.setText(R.string.rotation_180_degrees);
        rb_three.setText(R.string.rotation_90_degrees);
        if (tv_print_direction.getText().toString().equals(getResources().getString(R.string.normal))) {
            rb_one.setChecked(true);
        } else if (tv_print_direction.getText().toString().equals(getResources().getString(R.string.rotation_90_degrees))) {
            rb_three.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
        final SettingThreeElementDialog finalDialog = dialog;
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_one.isChecked()) {
                    tv_print_direction.setText(R.string.normal);
                    sp.edit().putString("print_direction", "normal").commit();
                } else if (rb_three.isChecked()) {
                    tv_print_direction.setText(R.string.rotation_90_degrees);
                    sp.edit().putString("print_direction", "90").commit();
                } else {
                    tv_print_direction.setText(R.string.rotation_180_degrees);
                    sp.edit().putString("print_direction", "180").commit();
                }
                finalDialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }

    /**
     * Runs when a fragment transaction hides or shows this fragment, not on its first display. On
     * becoming visible it reloads size, shape, count and command from homeFragment as onResume
     * does, and for ESC it also sets the ticket height.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.e("me_onHiddenChanged", hidden + "");

        if (!hidden) {
            // Both branches perform the same refresh; the only difference is that the empty-name
            // branch sets no_connected, while otherwise tv_connect_state keeps its current text.
            if (TextUtils.isEmpty(myApplication.deviceName)) {
                tv_connect_state.setText(R.string.no_connected);
                final String size = MainActivity.homeFragment.tv_size.getText().toString();
                final String print_command = MainActivity.homeFragment.tv_label_type.getText().toString();
                final String labelShape = MainActivity.homeFragment.tv_label_bg.getText().toString();
                final String labelDanWei = MainActivity.homeFragment.tv_label_danwei.getText().toString();
                Log.e("print_command", print_command + "--" + labelShape + "--" + size + "--" + labelDanWei);
                if (print_command.equals("1")) {
                    String taiqie = MainActivity.homeFragment.tv_label_count.getText().toString();
                    String w = size.split("x")[0];
                    String h = size.split("x")[1];
                    Log.e("print_command", w + "--" + h);
                    tv_label_height.setText(h);
                    tv_label_with.setText(w);
                    if (labelShape.equals("0")) {
                        tv_label_shape.setText(R.string.jux);
                    } else if (labelShape.equals("1")) {
                        tv_label_shape.setText(R.string.yuanx);
                    }
                    // taiqie from homeFragment's tv_label_count replaces whatever value the count
                    // buttons had set.
                    et_pai.setText(taiqie);
                    tv_print_command.setText("TSPL");
                    ll_isHidd.setVisibility(View.VISIBLE);
                    ll_ticket_size.setVisibility(View.GONE);
                } else if (print_command.equals("2")) {
                    String taiqie = MainActivity.homeFragment.tv_label_count.getText().toString();
                    if (labelDanWei.equals("mm")) {
                        String w = size.split("x")[0];
                        String h = size.split("x")[1];
                        tv_label_height.setText(h);
                        tv_label_with.setText(w);
                    } else {
                        String w = size.split("x")[0];
                        String h = size.split("x")[1];
                        // The parsed float is discarded; the call's only effect is to throw
                        // NumberFormatException when h or w is not a number, which aborts the rest
                        // of the refresh.
                        Float.valueOf(h).floatValue();
                        tv_label_height.setText(h);
                        Float.valueOf(w).floatValue();
                        tv_label_with.setText(w);
                    }
                    if (labelShape.equals("0")) {
                        tv_label_shape.setText(R.string.jux);
                    } else if (labelShape.equals("1")) {
                        tv_label_shape.setText(R.string.yuanx);
                    }
                    et_pai.setText(taiqie);
                    tv_print_command.setText("CPCL");
                    ll_isHidd.setVisibility(View.VISIBLE);
                    ll_ticket_size.setVisibility(View.GONE);
                } else if (print_command.equals("0")) {
                    String w = size.split("x")[0];
                    String h = size.split("x")[1];
                    tv_ticket_w.setText(w);
                    tv_ticket_h.setText(h);
                    tv_print_command.setText("ESC");
                    ll_isHidd.setVisibility(View.GONE);
                    ll_ticket_size.setVisibility(View.VISIBLE);
                }
            } else {
                final String size = MainActivity.homeFragment.tv_size.getText().toString();
                final String print_command = MainActivity.homeFragment.tv_label_type.getText().toString();
                final String labelShape = MainActivity.homeFragment.tv_label_bg.getText().toString();
                final String labelDanWei = MainActivity.homeFragment.tv_label_danwei.getText().toString();
                Log.e("print_command", print_command + "***" + labelShape);
                if (print_command.equals("1")) {
                    String taiqie = MainActivity.homeFragment.tv_label_count.getText().toString();
                    if (labelDanWei.equals("mm")) {
                        String w = size.split("x")[0];
                        String h = size.split("x")[1];
                        tv_label_height.setText(h);
                        tv_label_with.setText(w);
                    } else {
                        String w = size.split("x")[0];
                        String h = size.split("x")[1];
                        Float.valueOf(h).floatValue();
                        tv_label_height.setText(h);
                        Float.valueOf(w).floatValue();
                        tv_label_with.setText(w);
                    }
                    if (labelShape.equals("0")) {
                        tv_label_shape.setText(R.string.jux);
                    } else if (labelShape.equals("1")) {
                        tv_label_shape.setText(R.string.yuanx);
                    }
                    et_pai.setText(taiqie);
                    tv_print_command.setText("TSPL");
                    ll_isHidd.setVisibility(View.VISIBLE);
                    ll_ticket_size.setVisibility(View.GONE);
                } else if (print_command.equals("2")) {
                    String taiqie = MainActivity.homeFragment.tv_label_count.getText().toString();
                    if (labelDanWei.equals("mm")) {
                        String w = size.split("x")[0];
                        String h = size.split("x")[1];
                        tv_label_height.setText(h);
                        tv_label_with.setText(w);
                    } else {
                        String w = size.split("x")[0];
                        String h = size.split("x")[1];
                        Float.valueOf(h).floatValue();
                        tv_label_height.setText(h);
                        Float.valueOf(w).floatValue();
                        tv_label_with.setText(w);
                    }
                    if (labelShape.equals("0")) {
                        tv_label_shape.setText(R.string.jux);
                    } else if (labelShape.equals("1")) {
                        tv_label_shape.setText(R.string.yuanx);
                    }
                    et_pai.setText(taiqie);
                    tv_print_command.setText("CPCL");
                    ll_isHidd.setVisibility(View.VISIBLE);
                    ll_ticket_size.setVisibility(View.GONE);
                } else if (print_command.equals("0")) {
                    String w = size.split("x")[0];
                    String h = size.split("x")[1];
                    tv_ticket_w.setText(w);
                    tv_ticket_h.setText(h);
                    tv_print_command.setText("ESC");
                    ll_isHidd.setVisibility(View.GONE);
                    ll_ticket_size.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
