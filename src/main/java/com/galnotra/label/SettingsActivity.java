/*
 * A settings screen for a Bluetooth printer that loads a SettingsEntity from shared preferences,
 * shows its fields in views, and writes the edited values back when the save text is tapped. The
 * chosen label size goes back to the caller as the extra "size". Tapping the printer row opens
 * DeviceListActivity. The returned address is connected through a BluetoothService kept in the
 * static BlueToothServiceUtil.mService, so other screens share it. That service reports through
 * mHandler, which updates the connection label. onCreate must load entity before initView, because
 * initView reads every entity field, and the save listener later writes into the same object.
 */
package com.galnotra.label;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.dialog.PrintDensityDialog;
import com.galnotra.label.dialog.PrintSpeedDialog;
import com.galnotra.label.dialog.SettingThreeElementDialog;
import com.galnotra.label.dialog.SettingTwoElementDialog;
import com.galnotra.label.dialog.UpdateTextDialog;
import com.galnotra.label.entity.SettingsEntity;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.SharePreferenceUtils;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import com.galnotra.label.view.AdderView;

/**
 * Activity that edits printer settings and manages the Bluetooth connection; it also acts as the
 * click listener for the rows and buttons registered in initView.
 */
public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Handler code for a failed connection attempt; mHandler answers it with a toast and by
     * resetting the printer label to its not-connected text.
     */
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    /**
     * Fixed option texts. LABEL_SIZE entries use the same "widthxheight" form that the width and
     * height watchers in initView build.
     */
    private static String[] PRINTER_TYPE = new String[]{"标签模式", "票据模式"};
    private static String[] LABEL_SIZE = new String[]{"30x10", "25x15",
            "30x20", "30x30", "60x30", "30x35", "40x30", "40x40", "60x40",
            "30x50", "40x50", "40x60", "40x70", "40x75", };
    private static String[] CUTTER = new String[]{"禁止", "打印后"};
    private static String[] BUZZER = new String[]{"禁止", "打印前", "打印后"};
    private static String[] CASH_BOX = new String[]{"禁止", "打印后"};
    private static String[] PAPER_ROTATION = new String[]{"正向", "反向"};
    private static String[] PRINTER_MODE = new String[]{"默认", "黑白", "抖动"};
    LinearLayout settingWifiLL;
    LinearLayout settingPrinterLL;
    AdderView setting_copies;
    AdderView setting_concentration;
    LinearLayout setting_labelLL;
    TextView setting_label_sizeTv;
    EditText setting_label_width;
    EditText setting_label_hight;
    AdderView setting_label_clearance;
    TextView setting_cutterTv;
    TextView setting_buzzerTv;
    TextView setting_cash_boxTv;
    TextView setting_paper_rotationTv;
    TextView setting_print_modeTv;
    TextView setting_printer_typeTv;
    LinearLayout setting_restore;
    LinearLayout setting_out_login;
    TextView setting_printerTv;
    /**
     * Shared-preferences key used both by the load in onCreate and by the save in the save
     * listener, so the two must stay equal for saved settings to reappear.
     */
    public static String entityKey = "settings";

    /**
     * Settings object loaded in onCreate (or freshly made if nothing is stored); initView reads it
     * to fill the views, and the save listener overwrites its fields before persisting it.
     */
    private SettingsEntity entity;
    /**
     * Returns the static service held in BlueToothServiceUtil, which stays null until something
     * creates it, as onActivityResult does after a device is picked.
     */
    public static BluetoothService getmService() {
        return BlueToothServiceUtil.mService;
    }

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Bundle key that mHandler reads from a MESSAGE_DEVICE_NAME message to get the connected
     * device's name.
     */
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle key that mHandler reads from a MESSAGE_TOAST message to get the text to show.
     */
    public static final String TOAST = "toast";

    /**
     * Filled from the MESSAGE_DEVICE_NAME message; it stays null until a device reports its name.
     */
    private String mConnectedDeviceName = null;

    /**
     * Default adapter fetched in onCreate; onActivityResult uses it to turn a picked address into
     * a BluetoothDevice.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    private TextView tv_connect_state;// 连接状态
    private RelativeLayout rl_connect_state;
    private RelativeLayout rl_label_with;
    private TextView tv_label_with;
    private RelativeLayout rl_label_height;
    private TextView tv_label_height;
    private Button bt_pai_add;
    private EditText et_pai;
    private Button bt_pai_reduce;
    private Button bt_leftandright_space_add;
    private EditText et_leftandright_space;
    private Button bt_leftandright_space_reduce;
    private RelativeLayout rl_print_direction;
    private TextView tv_print_direction;
    private RelativeLayout rl_print_speed;///打印速度
    private TextView tv_print_speed;///打印速度
    private Button bt_label_space_add;///标签间隙
    private EditText et_label_space;///标签间隙
    private Button bt_label_space_reduce;///标签间隙
    private RelativeLayout rl_print_density;///打印浓度
    private TextView tv_print_density;///打印浓度
    private RelativeLayout rl_pager_type;///纸张类型
    private TextView tv_pager_type;///纸张类型
    private Button bt_x_offset_add;///x偏移/mm
    private EditText et_x_offset;///x偏移/mm
    private Button bt_x_offset_reduce;///x偏移/mm
    private Button bt_y_offset_add;///y偏移/mm
    private EditText et_y_offset;///y偏移/mm
    private Button bt_y_offset_reduce;///y偏移/mm
    private RelativeLayout rl_print_mode;///操作模式
    private TextView tv_print_mode;///操作模式
    private RelativeLayout rl_print_test;///打印测试页
    private TextView tv_save;///保存

    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * mHandler's switch matches msg.what against these values, so a sender that uses other numbers
     * lands in the default branch and is ignored.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;

    // Handles messages sent from the Bluetooth service
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that builds it, here the
            // main thread during field setup, so these branches run on the UI thread and may touch
            // views directly.
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // state 3 means connected
                    if (msg.arg1 == 3) {
                        setting_printerTv.setText("连接中");
                    }
                    break;
                case MESSAGE_DEVICE_NAME:
                    // Keeps the connected device's name before the success toast; the name comes
                    // from the message's Bundle under DEVICE_NAME.
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ConventionalToolsUtils.ToastMessage(getApplicationContext(), "蓝牙连接成功");
                    break;
                case MESSAGE_TOAST:
                    // Shows whatever text the service placed under TOAST; if no such key exists,
                    // getString returns null.
                    ConventionalToolsUtils.ToastMessage(getApplicationContext(),
                            msg.getData().getString(TOAST));
                    break;
                // A dropped link and a failed connect both reset setting_printerTv to the
                // not-connected text, matching what initView shows when the service is missing or
                // not in state 3.
                case MESSAGE_CONNECTION_LOST:
                    ConventionalToolsUtils.ToastMessage(getApplicationContext(), "蓝牙已断开连接");
                    setting_printerTv.setText("未连接");
                    break;
                case MESSAGE_UNABLE_CONNECT:
                    ConventionalToolsUtils.ToastMessage(getApplicationContext(), "无法连接设备");
                    setting_printerTv.setText("未连接");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        super.initContext(this);
        // Save keeps the screen's values under entityKey, where onCreate reads them, and returns
        // the label-size text under the extra "size".
        tv_save = (TextView) findViewById(R.id.tv_save_setting);
        // The listener is set before entity is loaded further down; this is fine because it only
        // reads entity when tapped, after onCreate has finished.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every edited view back into entity. AdderView values are ints and become
                // strings with + "", the same form initView parses back with Integer.parseInt.
                entity.setPrinterType(setting_printer_typeTv.getText().toString());
                entity.setCopies(setting_copies.getValue() + "");
                entity.setConcentration(setting_concentration.getValue() + "");
                entity.setLabelSize(setting_label_sizeTv.getText().toString());
                entity.setLabelWidth(setting_label_width.getText().toString());
                entity.setLabelHight(setting_label_hight.getText().toString());
                entity.setLabelClearance(setting_label_clearance.getValue() + "");
                entity.setCutter(setting_cutterTv.getText().toString());
                entity.setBuzzer(setting_buzzerTv.getText().toString());
                entity.setCashBox(setting_cash_boxTv.getText().toString());
                entity.setPaperRotation(setting_paper_rotationTv.getText().toString());
                entity.setPrintMode(setting_print_modeTv.getText().toString());
                // Persists entity before finishing, so the next onCreate reads these values under
                // the same key.
                SharePreferenceUtils.saveObject(context, entityKey, entity);
                Intent intent = new Intent();
                intent.putExtra("size",setting_label_sizeTv.getText().toString() );
                // The caller receives result code 100, not RESULT_OK, along with the size text
                // (for example "40x30"); setResult must come before finish for the result to be
                // delivered.
                setResult(100,intent);
                finish();
            }
        });
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG) .show();
            finish();
        }
        // getObject yields null when nothing is stored yet; a fresh SettingsEntity is then used,
        // and its own field values become the screen's starting values.
        entity = (SettingsEntity) SharePreferenceUtils.getObject(context, entityKey);
        if(null==entity){
            entity = new SettingsEntity();
        }
        // Must follow the entity load, since initView reads every getter of entity.
        initView();
    }

    /**
     * Binds all views, registers click listeners, fills the views from entity, and installs the
     * watchers that keep the label-size text in step with the width and height fields.
     */
    private void initView() {
        rl_connect_state =(RelativeLayout) findViewById(R.id.rl_connect_state);
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        rl_label_with = (RelativeLayout) findViewById(R.id.rl_label_with);
        tv_label_with = (TextView) findViewById(R.id.tv_label_with);
        rl_label_height =(RelativeLayout) findViewById(R.id.rl_label_height);
        tv_label_height = (TextView) findViewById(R.id.tv_label_height);
        bt_pai_add = (Button) findViewById(R.id.bt_pai_add);
        et_pai = (EditText) findViewById(R.id.et_pai);
        // Each numeric EditText between its add and reduce buttons is centered.
        et_pai.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_pai_reduce = (Button) findViewById(R.id.bt_pai_reduce);
        bt_leftandright_space_add = (Button) findViewById(R.id.bt_leftandright_space_add);
        et_leftandright_space = (EditText) findViewById(R.id.et_leftandright_space);
        et_leftandright_space.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_leftandright_space_reduce = (Button) findViewById(R.id.bt_leftandright_space_reduce);
        rl_print_direction = (RelativeLayout) findViewById(R.id.rl_print_direction);
        tv_print_direction = (TextView) findViewById(R.id.tv_print_direction);
        rl_print_speed = (RelativeLayout) findViewById(R.id.rl_print_speed);
        tv_print_speed = (TextView) findViewById(R.id.tv_print_speed);
        bt_label_space_add = (Button) findViewById(R.id.bt_label_space_add);
        et_label_space = (EditText) findViewById(R.id.et_label_space);
        et_label_space.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_label_space_reduce = (Button) findViewById(R.id.bt_label_space_reduce);
        rl_print_density = (RelativeLayout) findViewById(R.id.rl_print_density);
        tv_print_density = (TextView) findViewById(R.id.tv_print_density);
        rl_pager_type = (RelativeLayout) findViewById(R.id.rl_paper_type);
        tv_pager_type = (TextView) findViewById(R.id.tv_paper_type);
        bt_x_offset_add = (Button) findViewById(R.id.bt_x_offset_add);
        et_x_offset = (EditText) findViewById(R.id.et_x_offset);
        et_x_offset.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_x_offset_reduce = (Button) findViewById(R.id.bt_x_offset_reduce);
        bt_y_offset_add = (Button) findViewById(R.id.bt_y_offset_add);
        et_y_offset = (EditText) findViewById(R.id.et_y_offset);
        et_y_offset.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_y_offset_reduce = (Button) findViewById(R.id.bt_y_offset_reduce);
        rl_print_mode = (RelativeLayout) findViewById(R.id.rl_print_mode);
        tv_print_mode = (TextView) findViewById(R.id.tv_print_mode);
        rl_print_test = (RelativeLayout) findViewById(R.id.rl_print_test);
        setting_printerTv = (TextView) findViewById(R.id.setting_printerTv);
        setting_printer_typeTv = (TextView) findViewById(R.id.setting_printer_typeTv);
        setting_copies = (AdderView) findViewById(R.id.setting_copies);
        setting_concentration = (AdderView) findViewById(R.id.setting_concentration);
        setting_labelLL = (LinearLayout) findViewById(R.id.setting_labelLL);
        setting_label_sizeTv = (TextView) findViewById(R.id.setting_label_sizeTv);
        setting_label_width = (EditText) findViewById(R.id.setting_label_width);
        setting_label_hight = (EditText) findViewById(R.id.setting_label_hight);
        setting_label_clearance = (AdderView) findViewById(R.id.setting_label_clearance);
        setting_cutterTv = (TextView) findViewById(R.id.setting_cutterTv);
        setting_buzzerTv = (TextView) findViewById(R.id.setting_buzzerTv);
        setting_cash_boxTv = (TextView) findViewById(R.id.setting_cash_boxTv);
        setting_paper_rotationTv = (TextView) findViewById(R.id.setting_paper_rotationTv);
        setting_print_modeTv = (TextView) findViewById(R.id.setting_print_modeTv);
        // Views registered with this are routed to onClick(View) below.
        rl_connect_state.setOnClickListener(this);
        rl_print_test.setOnClickListener(this);
        rl_label_with.setOnClickListener(this);
        rl_label_height.setOnClickListener(this);
        bt_pai_add.setOnClickListener(this);
        bt_pai_reduce.setOnClickListener(this);
        bt_leftandright_space_add.setOnClickListener(this);
        bt_leftandright_space_reduce.setOnClickListener(this);
        rl_print_direction.setOnClickListener(this);
        rl_print_speed.setOnClickListener(this);
        bt_label_space_add.setOnClickListener(this);
        bt_label_space_reduce.setOnClickListener(this);
        rl_print_density.setOnClickListener(this);
        rl_pager_type.setOnClickListener(this);
        bt_x_offset_add.setOnClickListener(this);
        bt_x_offset_reduce.setOnClickListener(this);
        bt_y_offset_add.setOnClickListener(this);
        bt_y_offset_reduce.setOnClickListener(this);
        rl_print_mode.setOnClickListener(this);

        settingPrinterLL = (LinearLayout) findViewById(R.id.setting_printer);
        // The printer row has its own listener, which opens the device picker through
        // settingPrinterClick.
        settingPrinterLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                settingPrinterClick();
            }
        });

        setting_printer_typeTv.setText(entity.getPrinterType());
        // Integer.parseInt throws NumberFormatException if the stored copies, concentration or
        // clearance text is not a plain integer, so these entity fields must always hold digits.
        setting_copies.setValue(Integer.parseInt(entity.getCopies()));
        setting_concentration.setValue(Integer.parseInt(entity
                .getConcentration()));
        // The range 1 to 5 is set after the loaded value has been applied, so the value from
        // entity is set before these limits exist.
        setting_concentration.setMaxValue(5);
        setting_concentration.setMinValue(1);
        setting_label_sizeTv.setText(entity.getLabelSize());
        setting_label_width.setText(entity.getLabelWidth());
        setting_label_hight.setText(entity.getLabelHight());
        setting_label_clearance.setValue(Integer.parseInt(entity.getLabelClearance()));
        setting_cutterTv.setText(entity.getCutter());
        setting_buzzerTv.setText(entity.getBuzzer());
        setting_cash_boxTv.setText(entity.getCashBox());
        setting_paper_rotationTv.setText(entity.getPaperRotation());
        setting_print_modeTv.setText(entity.getPrintMode());
        // The label section is shown only when the printer type equals the first PRINTER_TYPE
        // entry. This check runs once here; later changes to the type text do not toggle it.
        if ("标签模式".equals(setting_printer_typeTv.getText().toString())) {
            setting_labelLL.setVisibility(View.VISIBLE);
        } else {
            setting_labelLL.setVisibility(View.GONE);
        }
        // The watchers are added after setText has filled the width and height fields, so loading
        // does not fire them and the stored label size text stays as saved.
        setting_label_width.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the size as new width + "x" + current height. With height "30", typing
                // width "40" shows "40x30"; clearing the width shows "x30".
                setting_label_sizeTv.setText(s + "x" + setting_label_hight.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setting_label_hight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the width watcher: with width "60", entering height "40" shows
                // "60x40".
                setting_label_sizeTv.setText(setting_label_width.getText().toString() + "x" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Show the current connection state (state 3 means connected)
        if (BlueToothServiceUtil.mService != null && BlueToothServiceUtil.mService.getState() == 3) {
            // The existing comment above gives 3 as the connected state; any other state, or no
            // service yet, shows the not-connected text.
            setting_printerTv.setText("连接中");
        } else {
            setting_printerTv.setText("未连接");
        }

    }

    /**
     * Opens DeviceListActivity for a result; the picked address comes back through
     * onActivityResult under REQUEST_CONNECT_DEVICE.
     */
    void settingPrinterClick() {
        Intent serverIntent = new Intent(context,
                DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CONNECT_DEVICE is handled; other request codes pass through after the
        // superclass call.
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString(
                            DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Get the BluetoothDevice object
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        // checkBluetoothAddress rejects anything not in the form of six
                        // colon-separated upper-case hex pairs, so getRemoteDevice only receives
                        // well-formed addresses.
                        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                        // Attempt to connect to the device
                        if (BlueToothServiceUtil.mService == null)
                            BlueToothServiceUtil.mService = new BluetoothService(this, mHandler);
                        // connect runs on the shared static service, so the resulting connection
                        // stays available to other screens after this activity finishes.
                        BlueToothServiceUtil.mService.connect(device);
                    }
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Nothing happens until a service exists, which is the case only after a device has been
        // picked here or the service was made elsewhere.
        if (BlueToothServiceUtil.mService != null) {

            // Only if the state is STATE_NONE (0), do we know that we haven't started already
            if (BlueToothServiceUtil.mService.getState() == 0) {
                // Start the Bluetooth services
                BlueToothServiceUtil.mService.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this in initView arrives here; the method only logs the
        // clicked view's id under the tag "onClick".
        Log.e("onClick",v.getId()+"");
    }

    /**
     * Opens a text-edit dialog titled title and prefilled with text; confirm copies the typed text
     * into tv, and either button hides the keyboard and dismisses the dialog.
     */
    private void showUpdateText(String title, String text,
                                final TextView tv) {
        final UpdateTextDialog dialog = new UpdateTextDialog(
                this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(title);
        et_text.setText(text);
        // Puts the cursor after the prefilled text; text must be non-null, since its length is
        // read here.
        et_text.setSelection(text.length());
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Blank or whitespace-only input leaves tv unchanged. Otherwise the untrimmed text
                // is stored, so " 40" is written as " 40".
                if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                    tv.setText(et_text.getText().toString());
                }
                // The keyboard is hidden through et_text while the dialog is still showing; cancel
                // does the same after dismissing.
                SoftKeyboardUtil.hideSoftKeyboard(SettingsActivity.this,et_text);
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                SoftKeyboardUtil.hideSoftKeyboard(SettingsActivity.this,et_text);
            }
        });
    }


    /**
     * Opens a 16-choice dialog for density values 0 to 15, preselects the button matching
     * tv_print_density, and on confirm writes the checked value back into tv_print_density.
     */
    private void showPrintDensity() {
        final PrintDensityDialog dialog = new PrintDensityDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView)dialog. findViewById(R.id.tv_title);
        RadioButton rb_0 = (RadioButton)dialog. findViewById(R.id.rb_0);
        RadioButton rb_1 = (RadioButton)dialog. findViewById(R.id.rb_1);
        RadioButton rb_2 = (RadioButton)dialog. findViewById(R.id.rb_2);
        RadioButton rb_3 = (RadioButton)dialog. findViewById(R.id.rb_3);
        RadioButton rb_4 = (RadioButton)dialog. findViewById(R.id.rb_4);
        RadioButton rb_5 = (RadioButton)dialog. findViewById(R.id.rb_5);
        RadioButton rb_6 = (RadioButton)dialog. findViewById(R.id.rb_6);
        RadioButton rb_7 = (RadioButton)dialog. findViewById(R.id.rb_7);
        RadioButton rb_8 = (RadioButton)dialog. findViewById(R.id.rb_8);
        RadioButton rb_9 = (RadioButton)dialog. findViewById(R.id.rb_9);
        RadioButton rb_10 = (RadioButton)dialog. findViewById(R.id.rb_10);
        RadioButton rb_11 = (RadioButton)dialog. findViewById(R.id.rb_11);
        RadioButton rb_12 = (RadioButton)dialog. findViewById(R.id.rb_12);
        RadioButton rb_13 = (RadioButton)dialog. findViewById(R.id.rb_13);
        RadioButton rb_14 = (RadioButton)dialog. findViewById(R.id.rb_14);
        RadioButton rb_15 = (RadioButton)dialog. findViewById(R.id.rb_15);
        Button bt_confirm = (Button)dialog. findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button)dialog. findViewById(R.id.bt_cancel);
        tv_title.setText("打印浓度");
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
        // Preselection is by exact text match. A value such as "16" or an empty text checks no
        // button, and the dialog then opens with nothing selected.
        if (tv_print_density.getText().toString().equals("0")) {
            rb_0.setChecked(true);
        } else if (tv_print_density.getText().toString().equals("1")) {
            rb_1.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("2")) {
            rb_2.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("3")) {
            rb_3.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("4")) {
            rb_4.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("5")) {
            rb_5.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("6")) {
            rb_6.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("7")) {
            rb_7.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("8")) {
            rb_8.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("9")) {
            rb_9.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("10")) {
            rb_10.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("11")) {
            rb_11.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("12")) {
            rb_12.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("13")) {
            rb_13.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("14")) {
            rb_14.setChecked(true);
        }else if (tv_print_density.getText().toString().equals("15")) {
            rb_15.setChecked(true);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                 // The first checked button from 0 upward wins. If none is checked,
                 // tv_print_density keeps its old text and the dialog still closes.
                 if (rb_0.isChecked()) {
                     tv_print_density.setText("0");
                } else if (rb_1.isChecked()) {
                     tv_print_density.setText("1");
                } else if (rb_2.isChecked()) {
                     tv_print_density.setText("2");
                } else if (rb_3.isChecked()) {
                     tv_print_density.setText("3");
                } else if (rb_4.isChecked()) {
                     tv_print_density.setText("4");
                } else if (rb_5.isChecked()) {
                     tv_print_density.setText("5");
                } else if (rb_6.isChecked()) {
                     tv_print_density.setText("6");
                } else if (rb_7.isChecked()) {
                     tv_print_density.setText("7");
                } else if (rb_8.isChecked()) {
                     tv_print_density.setText("8");
                } else if (rb_9.isChecked()) {
                     tv_print_density.setText("9");
                } else if (rb_10.isChecked()) {
                     tv_print_density.setText("10");
                } else if (rb_11.isChecked()) {
                     tv_print_density.setText("11");
                } else if (rb_12.isChecked()) {
                     tv_print_density.setText("12");
                } else if (rb_13.isChecked()) {
                     tv_print_density.setText("13");
                } else if (rb_14.isChecked()) {
                     tv_print_density.setText("14");
                } else if (rb_15.isChecked()) {
                     tv_print_density.setText("15");
                }
                // Confirm always dismisses, whether or not a value was written.
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the print-speed dialog and sets its title; the only listener wired here is the one on
     * cancel.
     */
    private void showPrintSpeed() {
        final PrintSpeedDialog dialog = new PrintSpeedDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView)dialog. findViewById(R.id.tv_title);
        Button bt_confirm = (Button)dialog. findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button)dialog. findViewById(R.id.bt_cancel);
        tv_title.setText("打印速度");
        // Cancel closes the dialog without touching tv_print_speed.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a three-choice paper-type dialog backed by tv_pager_type, preselecting the current
     * value and writing the confirmed choice back.
     */
    private void showPagerType() {
        final SettingThreeElementDialog dialog = new SettingThreeElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        RadioButton rb_three = (RadioButton) dialog.findViewById(R.id.rb_three);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText("纸张类型");
        rb_one.setText("间隙纸");
        rb_two.setText("连续纸");
        rb_three.setText("黑标纸");
        // Any text other than the first two options, including an empty one, preselects the third
        // option.
        if(tv_pager_type.getText().toString().equals("间隙纸")){
            rb_one.setChecked(true);
        }else if(tv_pager_type.getText().toString().equals("连续纸")){
            rb_two.setChecked(true);
        } else {
            rb_three.setChecked(true);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The third option is the fallback when neither of the first two is checked, so
                // confirm always writes one of the three texts.
                if (rb_one.isChecked()) {
                    tv_pager_type.setText("间隙纸");
                } else if (rb_two.isChecked()) {
                    tv_pager_type.setText("连续纸");
                } else {
                    tv_pager_type.setText("黑标纸");
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a two-choice operation-mode dialog backed by tv_print_mode, preselecting the current
     * value and writing the confirmed choice back.
     */
    private void showPrintMode(){
        final SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText("操作模式");
        rb_one.setText("撕纸模式");
        rb_two.setText("切刀模式");
        // Only an exact match with the first option checks rb_one; any other text, including
        // empty, preselects the second.
        if(tv_print_mode.getText().toString().equals("撕纸模式")){
            rb_one.setChecked(true);
        }else{
            rb_two.setChecked(true);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Anything but rb_one being checked stores the second option, so tv_print_mode
                // always ends up holding one of the two texts.
                if(rb_one.isChecked()){
                    tv_print_mode.setText("撕纸模式");
                }else  {
                    tv_print_mode.setText("切刀模式");
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Opens a two-choice print-direction dialog backed by tv_print_direction, using the same
     * preselect and confirm rules as showPrintMode.
     */
    private void showPrintDirection(){
        final SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText("打印方向");
        rb_one.setText("正常");
        rb_two.setText("旋转180度");
        // Text other than the first option, such as an empty label, preselects the 180-degree
        // option.
        if(tv_print_direction.getText().toString().equals("正常")){
            rb_one.setChecked(true);
        }else{
            rb_two.setChecked(true);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirm stores the first option only when rb_one is checked; otherwise it writes
                // the 180-degree text, then closes the dialog.
                if(rb_one.isChecked()){
                    tv_print_direction.setText("正常");
                }else  {
                    tv_print_direction.setText("旋转180度");
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

}
