/*
 * Runs the label-editing screen. A bottom RadioGroup switches between the HomeFragment1 canvas,
 * MeFragment and a grid of saved labels, and element events, editor results and printer connection
 * events all arrive here and update the canvas's static views. Printing starts in the bottom
 * dialog built by setDialog, whose confirm button reads the copies, the label count and the "WxH"
 * size, then sends the label over Bluetooth, USB or WiFi as ESC, TSPL or CPCL. When a label holds
 * a counter ("timer") element, printing runs as a loop: bt_confirm sets num and prints once, and
 * each "esc_end", "tspl_end" or "cpcl_end" broadcast decrements num, steps every counter and posts
 * the next print while num is at least 1. Much of the state, such as homeFragment1, dev, usbCtrl
 * and myApplication, is static and is shared by every instance.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.galnotra.label.entity.ShowTemplateEntity;
import com.galnotra.label.fragment.BankFragment;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.fragment.MeFragment;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.wifi.WifiCommunication1;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galnotra.label.base.AppManager;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.view.DragScaleView;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import android.graphics.Color;
import android.widget.AdapterView;
import com.galnotra.label.uitls.FileUtilcll;
import android.app.Activity;
import com.galnotra.label.bluetooth.DeviceListActivity;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.LabelCommand;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil1;
import java.util.ArrayList;
import java.util.List;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is the label editing screen. Selection, editing and print-continuation events arrive as
 * broadcasts, and mReceiver applies them to the views held by the static homeFragment1.
 *
 * Handles results from the element editors and the device picker. Values are read from
 * myApplication.dragScaleView and written onto HomeFragment1.dragScaleView, the element on the
 * label; both are shared static state.
 */
public class EditLabelActivity extends BaseActivity implements View.OnClickListener {
    private static final int WFPRINTER_REVMSG = 0x06;
    // 已连接设备的名字
    public static final String DEVICE_NAME = "device_name";
    // Toasts
    public static final String TOAST = "toast";
    /**
     * Holds the fragments. It and the saved-label grid gv are swapped, one VISIBLE and the other
     * GONE, by the bank tab, the me tab and a grid item click.
     */
    private FrameLayout fl;
    /**
     * initView fills it with eight rows of two values. The bt_usb handler passes row 0, then row
     * 1, and so on to usbCtrl.getDev, and stops at the first row that yields a device. Because the
     * field is static, each new instance rebuilds the same table.
     */
    public static int[][] u_infor = null;
    // 蓝牙适配器
    // 本地蓝牙适配器
    public static BluetoothAdapter mBluetoothAdapter = null;
    // 状态改变
    public static final int MESSAGE_STATE_CHANGE = 1;
    // 开启蓝牙请求代码
    private static final int REQUEST_ENABLE_BT = 2;
    // 接收到数据
    public static final int MESSAGE_READ = 2;
    // 发送的数据
    public static final int MESSAGE_WRITE = 3;
    // 已连接设备的名字
    public static final int MESSAGE_DEVICE_NAME = 4;
    // 传递之间的吐司消息手柄
    public static final int MESSAGE_TOAST = 5;
    /**
     * MESSAGE_CONNECTION_LOST 连接断开
     */
    public static final int MESSAGE_CONNECTION_LOST = 6;
    /**
     * MESSAGE_UNABLE_CONNECT 连接失败
     */
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    /*USB*/
    public static UsbController1 usbCtrl = null;
    /**
     * initView obtains it through WifiCommunication1.getData with wifiHandler, so WiFi connect,
     * send and status results reach wifiHandler. revMsgThread polls revByte on it.
     */
    public static WifiCommunication1 wfComm = null;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the UI
     * thread that builds the activity, so every case may touch views. initView builds usbCtrl with
     * this handler, and revMsgThread posts to it too. Several constants share values: a message
     * sent as MESSAGE_STATE_CHANGE lands in case 1, and MESSAGE_READ (2) has no case, so it falls
     * through the switch unhandled.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("mHandler_main", msg.what + "");
            switch (msg.what) {
                case MESSAGE_DEVICE_NAME:
                    // The name is stored even when it is empty, and the success toast shows in
                    // every case. tv_name belongs to the dialog built last by setDialog, so it is
                    // written only while that dialog is showing.
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ConventionalToolsUtils.ToastMessage(EditLabelActivity.this,
                            TextConvertUtil.getString(EditLabelActivity.this, R.string.connect_success));
                    if (!TextUtils.isEmpty(mConnectedDeviceName)) {
                        if (mCameraDialog != null && mCameraDialog.isShowing()) {
                            tv_name.setText(mConnectedDeviceName);
                        }
                    }
                    break;
                case MESSAGE_TOAST:
                    // Any toast message is treated as a lost connection. The stored name is
                    // cleared before the text from the TOAST extra is shown, and the dialog label
                    // falls back to "not connected".
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(EditLabelActivity.this, msg.getData().getString(TOAST));
                    if (mCameraDialog != null && mCameraDialog.isShowing()) {
                        tv_name.setText(TextConvertUtil.getString(EditLabelActivity.this, R.string.no_connected));
                    }
                    break;

                case MESSAGE_CONNECTION_LOST: // Bluetooth connection was lost

                    mConnectedDeviceName = "";
                    // The disconnect toast appears only when the saved connect type is Bluetooth,
                    // which is also the default when the key is unset. The name is cleared and the
                    // dialog label reset for every type.
                    if (sp.getString("connect_type", "bluetooth").equals("bluetooth")) {
                        ConventionalToolsUtils.ToastMessage(EditLabelActivity.this, getResources().getString(R.string.diconnect));
                    }
                    if (mCameraDialog != null && mCameraDialog.isShowing()) {
                        tv_name.setText(TextConvertUtil.getString(EditLabelActivity.this, R.string.no_connected));
                    }
                    break;
                case MESSAGE_UNABLE_CONNECT: // 无法连接设备
                    mConnectedDeviceName = "";

                    ConventionalToolsUtils.ToastMessage(EditLabelActivity.this,
                            TextConvertUtil.getString(EditLabelActivity.this, R.string.unable_connect));

                    if (mCameraDialog != null && mCameraDialog.isShowing()) {
                        tv_name.setText(TextConvertUtil.getString(EditLabelActivity.this, R.string.no_connected));
                    }
                    break;
                // 关闭进度框
                case -1024:
                // Both -1024 and 1024 close the progress dialog opened by showProgress.
                // dismissProgress builds a dialog first if none exists, so this case never meets a
                // null dialog, even before any print has started.
                case 1024:
                    dismissProgress();
                    break;
                case 3:
                    Log.e("MESSAGE_WRITE", msg.what + "");
                    // Case 3 has the same value as MESSAGE_WRITE and reports that data was sent.
                    Toast.makeText(getApplicationContext(), "发送数据成功", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    // state follows USB permission: 0 after the permission toast and -1 after a
                    // USB disconnect. -1 is also its starting value.
                    state = 0;
                    break;
                case 1:// usb断开连接
                    Toast.makeText(getApplicationContext(), "usb断开连接", Toast.LENGTH_SHORT).show();
                    state = -1;
                    break;
            }
        }};
    /**
     * Built in initFragment. This class never passes it to showFragment; it only compares
     * currentFragment against it in the tab listener.
     */
    public static BankFragment bankFragment;

    /**
     * Static. wifiHandler sets it back to 0 on connect success (0), connect error (2) and send
     * failure (4).
     */
    public static int connFlag = 0;
    private LinearLayout ll_save;
    private LinearLayout ll_print;
    private SparseArray<Fragment> mFragmentSparseArray;
    public RadioButton cb_1;
    public RadioButton cb_2;
    public RadioButton rb_home;

    //图片
    private RelativeLayout rl_image;
    //PDF
    private RelativeLayout rl_pdf;
    //打印
    private RelativeLayout rl_print;
    /**
     * Read from preferences in bt_confirm, with "bluetooth" as the default. The reprints posted
     * after the end broadcasts pass this same field, so they use the transport of the last
     * confirmed print even if the setting changes in between.
     */
    public String connect_type;

    /**
     * Set in initView from MyApplication.getIntence(). It carries the Bluetooth device name, the
     * WiFi flag, the PDF and settings flags, and the dragScaleView that the element editors fill
     * before onActivityResult reads it.
     */
    public static MyApplication myApplication;
    private Path path;
    /**
     * The pattern is 10 px drawn and 10 px skipped, repeated, with a 40 px period shifted by 1 px.
     * DashPathEffect needs an even-length array of at least two entries.
     *
     * Dashes of 10 px drawn, 10 px skipped, starting 1 px into the pattern.
     */
    private PathEffect effects = new DashPathEffect(new float[]{10.0F, 10.0F, 10.0F, 10.0F}, 1.0F);
    private Paint paint;
    private int colorBlate;
    private Canvas canvas;
    private int colorAlpha;
    public CheckBox cb;
    EditText et;
    public EditText et1;
    EditText et_num;
    public GridView gv;
    TextView tv_name;
    public ProgressDialog dialog;
    /**
     * mHandler sets it to 0 once permission is reported and to -1 after a USB disconnect. It
     * starts at -1.
     */
    private int state = -1;
    /**
     * onResume passes this whole list to checkPermissions. Only entries not yet granted, or those
     * the platform says need a rationale, are requested, under request code 1.
     */
    protected String[] needPermissions1 = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES};


    /**
     * Turned false when a result for request code 1 contains a denial. From then on onResume stops
     * asking for the rest of this instance's life.
     */
    private boolean isNeedCheck = true;
    /**
     * The USB printer picked by bt_usb, static and shared with the print helpers. It stays null
     * until a u_infor row matches a device, and the USB branch of bt_confirm sends nothing while
     * it is null.
     */
    public static UsbDevice dev;
    public MyAdapter adapter;
    /**
     * Backs the saved-label grid. The bank tab clears and refills it, then calls
     * notifyDataSetChanged. MyAdapter reads this list directly rather than the one passed to its
     * constructor.
     */
    public List<ShowTemplateEntity> bitmapList = new ArrayList<>();

    /**
     * Set from the MESSAGE_DEVICE_NAME extra. It is cleared to "" on a toast message, on
     * connection loss and on connection failure.
     */
    private String mConnectedDeviceName = "";
    public static MeFragment meFragment;

    /**
     * This reference is static and shared. Every branch except the Bluetooth, connect, disconnect,
     * end and locale ones dereferences it, so it must be set before those broadcasts arrive.
     *
     * The handlers in initView dereference homeFragment1, so it must be set before any click
     * arrives. Being static, it is shared by every instance of this activity.
     */
    public static HomeFragment1 homeFragment1;
    /**
     * The "setting" preferences, loaded in initView. The keys read here are connect_type,
     * print_command, units, print_direction and printmode, each with a default when unset.
     * initView runs before any handler that reads sp.
     */
    private SharedPreferences sp;

    /**
     * Starts as an empty placeholder, so it is never null before the first tab switch.
     *
     * A bare Fragment that is never added, so the first showFragment call always sees a different
     * fragment and takes the add path.
     */
    private Fragment currentFragment = new Fragment();

    /**
     * The print dialog built last by setDialog. mHandler writes the connection label only while it
     * is showing. The connect row and the cancel button dismiss it.
     */
    Dialog mCameraDialog;
    private long exitTime = 0;

    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * Set when the home tab is chosen: true when the current fragment is bankFragment, false when
     * it is meFragment. Choosing the me tab also sets it false.
     */
    boolean isRemoveBank = false;

    private RadioGroup mTabRadioGroup; // 底部导航切换组件

    /**
     * Copies still to print in the counter loop. For three ESC copies, bt_confirm sets num to 3
     * and prints. The first "esc_end" makes it 2 and prints again, the second makes it 1 and
     * prints again, and the third makes it 0 so the posted check stops. Three prints go out in
     * all.
     */
    int num = 1;
    /**
     * Labels per row, read from tv_label_count in bt_confirm. With Bluetooth TSPL, a value above 1
     * prints through printBimap2 or printBimapMorePaiInit instead of printBimap12 or printBimap.
     */
    int lable_count = 1;
    /**
     * Scratch paint shared by every text measurement in mReceiver. A typeface set while a
     * serial-number panel is shown stays on it for later measurements until another branch
     * replaces it.
     */
    TextPaint textPaint = new TextPaint();
    /**
     * Scratch layout rebuilt each time text is measured. Only its width and height are read, right
     * after it is built.
     */
    StaticLayout layout_2 = null;
    /**
     * Label width and height in millimetres, written by the print dialog and "tspl_end" and read
     * by the prints posted after the end broadcasts.
     */
    int w = 0;
    int h = 0;

    //广播接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action through one chain of equals checks. Only actions listed in
            // the filter built in onCreate are delivered. Most branches read homeFragment1 and its
            // static views.
            String action = intent.getAction();
                Log.e("Main_onReceive", action);
            // Handled only because the filter is built from this action; the found devices are
            // ignored.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            } else if ("connect".equals(action)) {
                // Sends a fixed three-byte sequence to the printer through
                // HomeFragment1.SendDataByte as soon as a connection is reported.
                HomeFragment1.SendDataByte(new byte[]{0x1D, 0x49, 74});
            } else if ("disconnect".equals(action)) {
                // "disconnect" and "end" only close the progress dialog.
                dismissProgress();
            } else if ("end".equals(action)) {
                dismissProgress();
            } else if ("show".equals(action)) {
                // Marks the label as savable, then copies the selected element's bounds onto the
                // ruler overlay. Extras that are missing read as 0.
                HomeFragment1.isShowSave = true;
                int left = intent.getIntExtra("left", 0);
                int top = intent.getIntExtra("top", 0);
                int right = intent.getIntExtra("right", 0);
                int bottom = intent.getIntExtra("bottom", 0);
                int mHeight = intent.getIntExtra("h", 0);
                int mWidth = intent.getIntExtra("w", 0);
                // The overlay receives the very same LayoutParams object as labelLL, not a copy,
                // so a later edit to that params object affects both views.
                ViewGroup.LayoutParams layoutParams = homeFragment1.labelLL.getLayoutParams();
                homeFragment1.myRelativeLayout.setLayoutParams(layoutParams);
                // At 0 or 180 degrees the element's box matches the reported bounds, so they are
                // used unchanged. Any other angle, whether 90, 270 or oblique, takes the shifted
                // branch.
                if (homeFragment1.dragScaleView.getAngle() == 0 || homeFragment1.dragScaleView.getAngle() == 180) {
                    homeFragment1.myRelativeLayout.setmHeight(mHeight);
                    homeFragment1.myRelativeLayout.setmWidth(mWidth);
                    homeFragment1.myRelativeLayout.setmRight(right);
                    homeFragment1.myRelativeLayout.setmLeft(left);
                    homeFragment1.myRelativeLayout.setmTop(top);
                    homeFragment1.myRelativeLayout.setmBottom(bottom);
                } else {
                    // rotated view: shift the bounds by half the difference between width and height
                    homeFragment1.myRelativeLayout.setmHeight(mHeight);
                    homeFragment1.myRelativeLayout.setmWidth(mWidth);
                    // An element 200 wide and 80 high at 90 degrees gives (200 - 80) / 2 = 60, so
                    // right and top move by -60 and left and bottom by +60. Integer division drops
                    // an odd half, and an element taller than it is wide gives a negative shift
                    // that moves each edge the other way.
                    homeFragment1.myRelativeLayout.setmRight(right - (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);
                    homeFragment1.myRelativeLayout.setmLeft(left + (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);
                    homeFragment1.myRelativeLayout.setmTop(top - (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);
                    homeFragment1.myRelativeLayout.setmBottom(bottom + (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);

                }
                // Shows the overlay and both rulers. The control bar becomes INVISIBLE, which
                // keeps its space in the layout, so nothing below it moves.
                homeFragment1.myRelativeLayout.setShow(true);
                homeFragment1.myScaleTop.setVisibility(View.VISIBLE);
                homeFragment1.myScaleLeft.setVisibility(View.VISIBLE);
                homeFragment1.ll_control.setVisibility(View.INVISIBLE);

            } else if ("dissmiss".equals(action)) {
                // Only the height, left and right are refreshed; top and bottom keep the values
                // from the last "show".
                int mHeight = intent.getIntExtra("h", 0);
                int left = intent.getIntExtra("left", 0);
                int right = intent.getIntExtra("right", 0);
                homeFragment1.myRelativeLayout.setmHeight(mHeight);
                homeFragment1.myRelativeLayout.setmLeft(left);
                homeFragment1.myRelativeLayout.setmRight(right);
                homeFragment1.myRelativeLayout.setShow(false);
                homeFragment1.myScaleTop.setVisibility(View.INVISIBLE);
                homeFragment1.myScaleLeft.setVisibility(View.INVISIBLE);
                homeFragment1.ll_control.setVisibility(View.VISIBLE);
            } else if ("doubleClick".equals(action)) {
                // Does nothing when no element is selected.
                if(homeFragment1.dragScaleView != null){
                    Log.e("doubleClick",homeFragment1.dragScaleView.getType());
                    homeFragment1.myRelativeLayout.setShow(false);
                    // Only text and the listed one- and two-dimensional code types are edited in
                    // place. Any other type returns from onReceive after the overlay has already
                    // been hidden.
                    if (homeFragment1.dragScaleView.getType().equals("text") || homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                            || homeFragment1.dragScaleView.getType().equals("ITF") || homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {

                    } else {
                        return;
                    }
                    // A fixed-content element opens a bottom sheet holding its text. Any other
                    // text type, such as a counter, only checks the content tab so that its panel
                    // appears.
                    if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                        // A new sheet and layout are built on every double click; none is reused.
                        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(EditLabelActivity.this, R.style.BottomSheetEdit);
                        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_comment, null);
                        final EditText et_content = (EditText) view.findViewById(R.id.editTextComment);
                        if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                                || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                                || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                                || homeFragment1.dragScaleView.getType().equals("ITF")) {
                        }
                        et_content.setText(homeFragment1.dragScaleView.getText());
                        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
                        bt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The handler reads homeFragment1.dragScaleView when OK is tapped,
                                // not when the sheet opened, so whichever element is selected at
                                // that moment receives the text.
                                if (homeFragment1.dragScaleView != null) {
                                    Log.e("dragScaleView",homeFragment1.dragScaleView.getType());
                                    if (homeFragment1.dragScaleView.getType().equals("text")) {
                                        // The element's text size is in sp and is converted to
                                        // pixels so the measurement uses the same size as the
                                        // drawing.
                                        textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                        // The layout is built at the element's current width, so
                                        // getWidth() returns that width and only the height
                                        // depends on the wrapped lines. A 300-wide element whose
                                        // text wraps into three lines becomes 300 wide and three
                                        // line heights high. An element narrower than 80 becomes
                                        // 80 by 80 instead.
                                        layout_2 = new StaticLayout(et_content.getText().toString(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                        ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                        layoutParams.width = layout_2.getWidth();
                                        layoutParams.height = layout_2.getHeight();
                                        if (layout_2.getWidth() >= 80) {
                                            homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                        } else {
                                            layoutParams.width = 80;
                                            layoutParams.height = 80;
                                            homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                        }
                                        // Confirming the sheet always marks the element as fixed
                                        // text, whatever it was before.
                                        homeFragment1.dragScaleView.setText_type("guding");
                                        homeFragment1.dragScaleView.setGuding_or_init("guding");
                                        // A font stored under the localized name of the system
                                        // default is written back as the fixed key "System
                                        // default", which is the key the panels compare against.
                                        if (homeFragment1.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
                                            homeFragment1.dragScaleView.setText_font("System default");
                                        } else {
                                            homeFragment1.dragScaleView.setText_font(homeFragment1.dragScaleView.getText_font());
                                        }
                                        // The panel's input field is updated along with the
                                        // element, so both show the new text.
                                        homeFragment1.et_initInputText.setText(et_content.getText().toString());
                                        homeFragment1.dragScaleView.setText(et_content.getText().toString());
                                    } else if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                                            || homeFragment1.dragScaleView.getType().equals("ITF")) {
                                        homeFragment1.et_initInputText.setText(et_content.getText().toString());
                                        textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                        // Measures the text as a single line at the element's text
                                        // size, with no wrapping.
                                        float strWidth = textPaint.measureText(et_content.getText().toString());//获取字符串的长度
                                        Log.e("strWidth", ""+strWidth);
                                        ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                        // Text 250 px wide gives params 350 wide at the current
                                        // height, applied only if the element is narrower than
                                        // 250. An element 300 wide keeps its size, so a barcode
                                        // widens here but never narrows.
                                        layoutParams.width = (int) strWidth + 100;
                                        layoutParams.height = homeFragment1.dragScaleView.getHeight();
                                        if (homeFragment1.dragScaleView.getWidth()<(int)strWidth){
                                            homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                        }
                                        homeFragment1.dragScaleView.setText(et_content.getText().toString());

                                    } else if (homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                        // Two-dimensional codes change their text only; their size
                                        // stays as it is.
                                        homeFragment1.dragScaleView.setText(et_content.getText().toString());
                                    }
                                }
                                // The sheet closes even when no element is selected; in that case
                                // nothing is written.
                                bottomSheetDialog.dismiss();
                            }
                        });
                        // The keyboard request is posted to run 200 ms later, so it comes after
                        // show() below has put the sheet on screen.
                        et_content.requestFocus();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(et_content, 1);
                            }
                        }, 200);
                        bottomSheetDialog.setContentView(view);
                        bottomSheetDialog.show();
                    } else {
                        // Counter elements are not edited in a sheet. Checking the content tab
                        // brings up their serial-number fields instead.
                        homeFragment1.rb_content.setChecked(true);
                    }
                }

            } else if ("click".equals(action)) {
                // Switches the bottom area from the component list to the attribute panel, then
                // sets up the tabs by element type. Each type branch chooses which tab buttons are
                // visible and which panel shows for the tab that is already checked.
                homeFragment1.ll_zujian.setVisibility(View.GONE);
                homeFragment1.ll_shuxing.setVisibility(View.VISIBLE);
                Log.e("11111111111_click",homeFragment1.dragScaleView.getText_type());
                Log.e("click",homeFragment1.dragScaleView.getType()+"--"+homeFragment1.dragScaleView.getText()+"--"
                        +homeFragment1.dragScaleView.getText_type()+"--"+homeFragment1.dragScaleView.getDibian_type());
                if(homeFragment1.dragScaleView != null){
                    // Lines show only the content and alignment tabs, with the line or dashed-line
                    // choice in place of the shape choice.
                    if (homeFragment1.dragScaleView.getType().equals("line") || homeFragment1.dragScaleView.getType().equals("xu_line")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rg_xingzhuang.setVisibility(View.GONE);
                        homeFragment1.rg_line_xuline.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        // The style tab is hidden for lines. If it was left checked by another
                        // element, the content tab is checked and the shape panel is shown.
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            // The border width appears both as text and as the seek bar position.
                            // The seek bar's range is not limited here.
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("jux")
                            || homeFragment1.dragScaleView.getType().equals("yuanjiao_jux") || homeFragment1.dragScaleView.getType().equals("yuanx")) {
                        // Rectangles, rounded rectangles and circles get the shape choice and the
                        // same border-width controls as lines.
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rg_xingzhuang.setVisibility(View.VISIBLE);
                        homeFragment1.rg_line_xuline.setVisibility(View.GONE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("time")) {
                        // Time elements use the content tab for the time picker and the style tab
                        // for font settings. The alignment tab's visibility is left as it was.
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            // A time element's text type holds its format. The format seeds the
                            // picker and is shown next to the current text.
                            homeFragment1.initTimerPicker(homeFragment1.dragScaleView.getText_type());
                            homeFragment1.tv_time_content.setText(homeFragment1.dragScaleView.getText());
                            homeFragment1.tv_format.setText(homeFragment1.dragScaleView.getText_type());
                        }else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            // Stored font names act as keys. The eight known ones map to localized
                            // string resources, and any other name is shown as stored. The same
                            // mapping is repeated in every style branch below.
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            // An empty text style shows as the system default; any other value is
                            // turned into a label by FontStyleTotext.
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("text")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        // Fixed-content text checks the fixed radio button and shows the plain
                        // input field; any other text type is treated as a serial number.
                        if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                            homeFragment1.rb_text_init.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }else {
                            // Serial-number text shows the prefix, suffix, step and direction, and
                            // the element's size is also recomputed from its current text.
                            homeFragment1.rb_text_xuliehao.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                // dibian is the step added or taken away for each printed copy in
                                // the end-broadcast loops.
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                // Any value other than "increase" selects decrease and is written
                                // back as "decrease", so afterwards the element holds one of the
                                // two values.
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                // Only the counter digits are shown, with the prefix and suffix
                                // taken off the ends.
                                homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                // Custom fonts load from the assets as "fonts/<name>.ttf".
                                // createFromAsset throws when that file is missing, so every
                                // stored name except "System default" needs a matching asset.
                                if (text_font.equals("System default")) {
                                    textPaint.setTypeface(Typeface.DEFAULT);
                                } else {
                                    textPaint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + text_font + ".ttf"));
                                }
                                textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                // Same sizing as the double-click sheet: the current width is
                                // kept, the height comes from the wrapped lines, and the size
                                // becomes 80 by 80 when narrower than 80.
                                layout_2 = new StaticLayout(homeFragment1.dragScaleView.getText(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                layoutParams.width = layout_2.getWidth();
                                layoutParams.height = layout_2.getHeight();
                                if (layout_2.getWidth() >= 80) {
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                } else {
                                    layoutParams.width = 80;
                                    layoutParams.height = 80;
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                }
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                            || homeFragment1.dragScaleView.getType().equals("ITF")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        // The panel first shows the raw type. The chains below write the same
                        // string again for the nine one-dimensional types.
                        homeFragment1.tv_tiaoma_type.setText(homeFragment1.dragScaleView.getType());
                        if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                            homeFragment1.rb_text_init.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                                if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_128");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODABAR");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_39");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_93");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_13");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_8");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_A");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_E");
                                } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                    homeFragment1.tv_tiaoma_type.setText("ITF");
                                }
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                homeFragment1.ll_yiwei_yangshi.setVisibility(View.VISIBLE);
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                String char_zuo = homeFragment1.dragScaleView.getChar_zuo();
                                // Sets where the human-readable text goes: "below", "above" or
                                // "no". Any other value leaves the previous label on screen.
                                if (char_zuo.equals("below")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.below_code);
                                } else if (char_zuo.equals("above")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.above_code);
                                } else if (char_zuo.equals("no")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.no);
                                }
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }else {
                            homeFragment1.rb_text_xuliehao.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_128");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODABAR");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_39");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_93");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_13");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_8");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_A");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_E");
                                } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                    homeFragment1.tv_tiaoma_type.setText("ITF");
                                }
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                // The typeface is only stored on textPaint here. No measurement
                                // follows in this branch, so it takes effect in the next
                                // measurement made elsewhere.
                                if (text_font.equals("System default")) {
                                    textPaint.setTypeface(Typeface.DEFAULT);
                                } else {
                                    textPaint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + text_font + ".ttf"));
                                }
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                homeFragment1.ll_yiwei_yangshi.setVisibility(View.VISIBLE);
                                String char_zuo = homeFragment1.dragScaleView.getChar_zuo();
                                if (char_zuo.equals("below")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.below_code);
                                } else if (char_zuo.equals("above")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.above_code);
                                } else if (char_zuo.equals("no")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.no);
                                }
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {
                        // Two-dimensional codes hide the style tab, but a style tab left checked
                        // still reaches its own branch below.
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.rb_content.setChecked(true);
                                homeFragment1.rb_text_init.setChecked(true);
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                                // The panel names differ from the stored types: "barcode" shows as
                                // QR_CODE, "datamatrix" as DATA_MATRIX and "pdf417" as PDF_417.
                                if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                    homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                                } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                    homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                                } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                    homeFragment1.tv_tiaoma_type.setText("PDF_417");
                                }
                            } else {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.rb_text_xuliehao.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                            }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                            }else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                            }else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                homeFragment1.tv_tiaoma_type.setText("PDF_417");
                            }
                            // Only "guding" and "timer" switch the sub-panels; any other text type
                            // leaves both sub-panels as they were.
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            } else if (homeFragment1.dragScaleView.getText_type().equals("timer")){
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                            }
                        }else if (homeFragment1.rb_duiqi.isChecked()){
                            // With the alignment tab checked, only the serial-number fields are
                            // refreshed, and no visibility changes.
                            homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                            homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                            homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                            homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("img")) {
                        // Images hide the content and style tabs and force the alignment tab, the
                        // only panel that applies to them.
                        homeFragment1.rb_content.setVisibility(View.GONE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setChecked(true);
                        homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                        homeFragment1.ll_duiqi.setVisibility(View.VISIBLE);

                    }
                }

            }  else if ("down".equals(action)) {
                // Handles a press on an element. The panels are refreshed only when the attribute
                // panel is already open, which is when the component list is GONE.
                Log.e("11111111111_click1",homeFragment1.dragScaleView.getText_type());

                // While the component list is visible a press leaves the panels alone; opening the
                // attribute panel is left to "click".
                if (homeFragment1.ll_zujian.getVisibility()==View.GONE && homeFragment1.dragScaleView != null) {
                    if (homeFragment1.dragScaleView.getType().equals("line") || homeFragment1.dragScaleView.getType().equals("xu_line")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rg_xingzhuang.setVisibility(View.GONE);
                        homeFragment1.rg_line_xuline.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("jux")
                            || homeFragment1.dragScaleView.getType().equals("yuanjiao_jux") || homeFragment1.dragScaleView.getType().equals("yuanx")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.rg_xingzhuang.setVisibility(View.VISIBLE);
                            homeFragment1.rg_line_xuline.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("time")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);

                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("text")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        // Unlike "click", this branch decides between the fixed and serial
                        // sub-panels inside a single check of the content tab.
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.GONE);
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                                homeFragment1.rb_text_init.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                            }else {
                                homeFragment1.rb_text_xuliehao.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                                // Resizes the serial element to fit its current text at its
                                // current width, with an 80 by 80 minimum, so a counter that
                                // gained digits after a print gets a height that fits the wrapped
                                // text.
                                textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                layout_2 = new StaticLayout(homeFragment1.dragScaleView.getText(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                layoutParams.width = layout_2.getWidth();
                                layoutParams.height = layout_2.getHeight();

                                homeFragment1.rb_text_xuliehao.setChecked(true);

                                if (layout_2.getWidth() >= 80) {
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                } else {
                                    layoutParams.width = 80;
                                    layoutParams.height = 80;
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                }
                            }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                            homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                            || homeFragment1.dragScaleView.getType().equals("ITF")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);

                        // Same sub-panel choice as for text, with the code-type line shown above
                        // the fields.
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                           if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                               homeFragment1.rb_text_init.setChecked(true);
                               homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                               homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                               homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                               if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_128");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODABAR");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_39");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_93");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_13");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_8");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_A");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_E");
                               } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                   homeFragment1.tv_tiaoma_type.setText("ITF");
                               }
                            } else {
                               homeFragment1.rb_text_xuliehao.setChecked(true);
                               homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                               homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                               homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                               homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                               homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                               if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_128");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODABAR");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_39");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_93");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_13");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_8");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_A");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_E");
                               } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                   homeFragment1.tv_tiaoma_type.setText("ITF");
                               }
                               if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                   homeFragment1.rb_text_add.setChecked(true);
                                   homeFragment1.dragScaleView.setDibian_type("increase");
                               } else {
                                   homeFragment1.rb_text_reduce.setChecked(true);
                                   homeFragment1.dragScaleView.setDibian_type("decrease");
                               }
                               homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                               textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                               layout_2 = new StaticLayout(homeFragment1.dragScaleView.getText(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                               homeFragment1.dragScaleView.getLayoutParams();
                           }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.VISIBLE);
                            homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                            homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            String char_zuo = homeFragment1.dragScaleView.getChar_zuo();
                            if (char_zuo.equals("below")) {
                                homeFragment1.tv_yiwei_yangshi.setText(R.string.below_code);
                            } else if (char_zuo.equals("above")) {
                                homeFragment1.tv_yiwei_yangshi.setText(R.string.above_code);
                            } else if (char_zuo.equals("no")) {
                                homeFragment1.tv_yiwei_yangshi.setText(R.string.no);
                            }
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.rb_text_init.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                                if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                    homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                                } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                    homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                                } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                    homeFragment1.tv_tiaoma_type.setText("PDF_417");
                                }
                            } else {
                                homeFragment1.rb_text_xuliehao.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                    homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                                } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                    homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                                } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                    homeFragment1.tv_tiaoma_type.setText("PDF_417");
                                }
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(TextConvertUtil.trimPrefixSuffix(homeFragment1.dragScaleView.getText(), homeFragment1.dragScaleView.getPrefix(), homeFragment1.dragScaleView.getSuffix()));
                            }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            // Two-dimensional codes have no style panel, so the content tab is
                            // checked again.
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                            } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                            } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                homeFragment1.tv_tiaoma_type.setText("PDF_417");
                            }
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            } else if (homeFragment1.dragScaleView.getText_type().equals("timer")) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("img")) {
                        homeFragment1.rb_content.setVisibility(View.GONE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setChecked(true);
                        homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                        homeFragment1.ll_duiqi.setVisibility(View.VISIBLE);

                    }
                }
                Log.e("click1",homeFragment1.dragScaleView.getType()+"--"+homeFragment1.dragScaleView.getText()+"--"
                        +homeFragment1.dragScaleView.getText_type()+"--"+homeFragment1.dragScaleView.getDibian_type());
            }else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // Closes every activity that AppManager tracks as soon as the device locale
                // changes.
                AppManager.getAppManager().finishAllActivity();
            }else if ("esc_end".equals(action)) {
                // Counts down the copy just printed before the counters are stepped for the next
                // one.
                num--;
                Log.e("esc_end",num+"");
                // Disabling the drawing cache discards any cached drawing of labelLL before the
                // counter texts change.
                homeFragment1.labelLL.setDrawingCacheEnabled(false);
                for (int i = 0; i < homeFragment1.labelLL.getChildCount(); i++) {
                    // Every child of labelLL is cast to DragScaleView, so the label must hold only
                    // such views. Only children whose text type is "timer" are stepped.
                    DragScaleView dragScaleView = (DragScaleView) homeFragment1.labelLL.getChildAt(i);
                    if (dragScaleView.getText_type().equals("timer")) {
                        String prefix = dragScaleView.getPrefix();
                        String suffix = dragScaleView.getSuffix();
                        int dibian = dragScaleView.getDibian();
                        String dibian_type = dragScaleView.getDibian_type();

                        // The counter digits are what remains after taking the prefix off the
                        // start and the suffix off the end. With prefix "1", the text "1105"
                        // leaves "105".
                        String s = TextConvertUtil.trimPrefixSuffix(dragScaleView.getText(), prefix, suffix);
                        // Parsed even when the zero-padded branch is taken. Digits that are empty,
                        // non-numeric or outside the int range throw NumberFormatException here
                        // and stop the loop.
                        int i1 = Integer.valueOf(s);
                            // A leading zero sends the digits and their length to AddNum1 or
                            // reduceNum1. A decrease always goes through reduceNum1, with or
                            // without a leading zero.
                            if (s.startsWith("0")) {
                                if (dibian_type.equals("increase")) {
                                    dragScaleView.setText(prefix + TextConvertUtil.AddNum1(s, s.length(), dibian) + suffix);
                                } else {
                                    dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                                }
                            } else {
                                if (dibian_type.equals("increase")) {
                                    // Plain addition with no padding. Prefix "A", suffix "B", text
                                    // "A7B" and step 2 give s = "7" and then "A9B". Text "A99B"
                                    // gives "A101B", one digit longer.
                                    dragScaleView.setText(prefix + (i1 + dibian) + suffix);
                                } else {
                                    dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                                }
                            }

                    }
                }
                // The reprint runs on a later pass of the main looper, 10 ms after the counters
                // were set, and is skipped once num is below 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (num >= 1){
                            // The copy count is read from et at run time. An empty or non-numeric
                            // field throws NumberFormatException inside the runnable. w and h are
                            // the label size that the print dialog read.
                            HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "ESC", w, h, "timer", connect_type);
                        }

                    }
                }, 10);
            }else if ("tspl_end".equals(action)) {
                Log.e("tspl_end",num+"");
                // Reads the size again and refreshes w and h before any reprint, using the same
                // "WxH" form as bt_confirm. In inch mode both parts are doubles converted by
                // DensityUtil.inchToMm.
                String s = homeFragment1.tv_size.getText().toString();
                int parseInt = Integer.parseInt(homeFragment1.tv_label_count.getText().toString());
                if (sp.getString("units", "mm").equals("mm")) {
                    w = Integer.parseInt(s.split("x")[0]);
                    h = Integer.parseInt(s.split("x")[1]);
                } else {
                    double i = Double.valueOf(s.split("x")[0]);
                    double j = Double.valueOf(s.split("x")[1]);
                    w = DensityUtil.inchToMm(i);
                    h = DensityUtil.inchToMm(j);
                }
                // Steps and reprints only when the label count is exactly 1 and the label holds a
                // counter; otherwise only w and h change.
                if (parseInt <= 1 && parseInt == 1 && isTimer()) {
                    num--;
                    // Drops labelLL's cached drawing before the texts change. The ESC branch
                    // disables the cache instead.
                    homeFragment1.labelLL.destroyDrawingCache();
                    for (int i = 0; i < homeFragment1.labelLL.getChildCount(); i++) {
                        DragScaleView dragScaleView = (DragScaleView) homeFragment1.labelLL.getChildAt(i);
                        if (dragScaleView.getText_type().equals("timer")) {
                            String prefix = dragScaleView.getPrefix();
                            String suffix = dragScaleView.getSuffix();
                            int dibian = dragScaleView.getDibian();
                            String dibian_type = dragScaleView.getDibian_type();
                            String s1 = TextConvertUtil.trimPrefixSuffix(dragScaleView.getText(), prefix, suffix);
                            int i1 = Integer.valueOf(s1);
                            // num is tested after the decrement, so counters step only when
                            // another copy follows, and the numbers on screen stay those of the
                            // last printed label. The ESC and CPCL branches step even after the
                            // last copy.
                            if (num >=1){
                                if (s1.startsWith("0")) {
                                    if (dibian_type.equals("increase")) {
                                        dragScaleView.setText(prefix + TextConvertUtil.AddNum1(s1, s1.length(), dibian) + suffix);
                                    } else {
                                        dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s1, s1.length(), dibian) + suffix);
                                    }
                                } else {
                                    if (dibian_type.equals("increase")) {
                                        dragScaleView.setText(prefix + (i1 + dibian) + suffix);
                                    } else {
                                        dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s1, s1.length(), dibian) + suffix);
                                    }
                                }
                            }

                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Same 10 ms deferral as ESC. The copy count comes from the dialog
                            // field at the moment the runnable runs.
                            if (num >= 1){
                                // TSPL passes the w and h parsed from tv_size.
                                HomeFragment1.printBimap12(Integer.parseInt(et.getText()
                                        .toString()), "TSPL", w, h, connect_type);
                            }
                        }
                    }, 10);
                }
            }else if ("cpcl_end".equals(action)) {
                // Same steps as "esc_end", except that the cache is destroyed rather than
                // disabled, and w and h keep the values bt_confirm set.
                Log.e("cpcl_end",num+"");
                num--;
                homeFragment1.labelLL.destroyDrawingCache();
                for (int i = 0; i < homeFragment1.labelLL.getChildCount(); i++) {
                    DragScaleView dragScaleView = (DragScaleView) homeFragment1.labelLL.getChildAt(i);
                    if (dragScaleView.getText_type().equals("timer")) {
                        String prefix = dragScaleView.getPrefix();
                        String suffix = dragScaleView.getSuffix();
                        int dibian = dragScaleView.getDibian();
                        String dibian_type = dragScaleView.getDibian_type();

                        String s = TextConvertUtil.trimPrefixSuffix(dragScaleView.getText(), prefix, suffix);
                        int i1 = Integer.valueOf(s);
                        if (s.startsWith("0")) {
                            if (dibian_type.equals("increase")) {
                                dragScaleView.setText(prefix + TextConvertUtil.AddNum1(s, s.length(), dibian) + suffix);
                            } else {
                                dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                            }
                        } else {
                            if (dibian_type.equals("increase")) {
                                dragScaleView.setText(prefix + (i1 + dibian) + suffix);
                            } else {
                                dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                            }
                        }
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (num >= 1){
                            HomeFragment1.printBimap1(Integer.parseInt(et.getText().toString()), "CPCL", w, h, connect_type);
                        }

                    }
                }, 10);
            }
        }
    };

    /**
     * Receives WiFi printer events from wfComm, since initView hands this handler to
     * WifiCommunication1.getData; like mHandler, it runs on the UI thread. The codes handled are 0
     * for connected, 1 and 2 for connection failure, 4 for send failure, 50 for send finished and
     * 6 for a status byte.
     */
    private final Handler wifiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");
            switch (msg.what) {
                case 0:
                    // isWifiConnected is the flag bt_confirm checks before any WiFi or internet
                    // print.
                    myApplication.isWifiConnected = (true);
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(),
                            "Connect the WIFI-printer successful", Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Case 1 clears the connected flag and closes the progress dialog, with no toast
                // and no reset of connFlag.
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
                // Closes the progress dialog, then steps the counters under the same condition as
                // "tspl_end": a label count of 1 and at least one counter. No reprint follows from
                // this case.
                case 50:       //发送完毕
                    dismissProgress();
                    Log.e("wifo", num + "");
                    String url1 = homeFragment1.tv_size.getText().toString();
                    int cut_num = Integer.parseInt(homeFragment1.tv_label_count.getText().toString());
                    int width = sp.getString("units", "mm").equals("mm") ? Integer.parseInt(url1.split("x")[0]) : DensityUtil.inchToMm(Double.valueOf(url1.split("x")[0]));
                    int height = sp.getString("units", "mm").equals("mm") ? Integer.parseInt(url1.split("x")[1]) : DensityUtil.inchToMm(Double.valueOf(url1.split("x")[1]));
                    String direction = sp.getString("print_direction", "normal");
                    boolean isTimer = isTimer();
                    if (cut_num == 1 && isTimer()) {
                        // Counts down the copy that just finished sending.
                        num--;
                        homeFragment1.labelLL.destroyDrawingCache();
                        for (int j = 0; j < homeFragment1.labelLL.getChildCount(); j++) {
                            DragScaleView view = (DragScaleView) homeFragment1.labelLL.getChildAt(j);
                            if (view.getText_type().equals("timer")) {
                                String pre = view.getPrefix();
                                String sub = view.getSuffix();
                                int dibian = view.getDibian();
                                String increase = view.getDibian_type();
                                // String.replace removes every occurrence of the prefix and suffix
                                // anywhere in the text; for example, prefix "1" and text "1105"
                                // leave "05".
                                String timerStr = view.getText().replace(pre, "").replace(sub, "");
                                int time = Integer.valueOf(timerStr).intValue();
                                // Counters step only while copies remain after the decrement, as
                                // in "tspl_end".
                                if (num >= 1) {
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
                    // The value is narrowed to a byte and widened back with its sign, so 64 stays
                    // 64 and 200 becomes -56. The low eight bits are unchanged, so the bit test
                    // below gives the same answer either way. A non-numeric obj throws from
                    // parseInt.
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

    /**
     * The order matters. The receiver is registered first, initView then sets sp, myApplication,
     * usbCtrl and the listeners, initFragment creates the static fragments, and showFragment adds
     * the home fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Each custom action is added by name, and the receiver gets nothing else, so a new action
        // needs both an entry here and a branch in mReceiver.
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
        // actions such as "esc_end" and "click". The flag takes effect from Android 13 (androidx
        // core 1.6 has no ContextCompat.registerReceiver); below it only senders holding this
        // app's signature permission reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // initFragment must run before showFragment, which needs homeFragment1 as well as the
        // manager that initView and initFragment set.
        initView();
        initFragment();
        showFragment(homeFragment1, "home");
    }

    /**
     * Returns false at the first entry that is not granted. An empty array, which a cancelled
     * request produces, counts as all granted.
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
        // Only request code 1, used by checkPermissions, is examined. Results for the Bluetooth
        // request code 333 change nothing, so after granting them the user taps the connect row
        // again.
        if (requestCode == 1 && !verifyPermissions(grantResults)) {
            isNeedCheck = false;
        }
    }

    /**
     * Requests, under code 1, the permissions that findDeniedPermissions reports; when none
     * remain, no request is made. The result arrives in onRequestPermissionsResult.
     */
    private void checkPermissions(String... permissions) {

        List<String> needRequestPermissionList = findDeniedPermissions(permissions);
        // Background location is asked for on its own, once the foreground location permissions
        // are no longer pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && null != needRequestPermissionList
                && (needRequestPermissionList.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                || needRequestPermissionList.contains(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            needRequestPermissionList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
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
        // Keeps each permission that is not granted, and also any for which the platform says a
        // rationale should be shown. The order of the input is kept.
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Hands the chosen template's size text and file name to the canvas; the grid item click calls
     * it.
     */
    public void showHomeData(String type, String content) {
        homeFragment1.showadata(type, content);
    }

    /**
     * Builds and shows a new bottom print dialog on every call and rebinds et, et1 and tv_name to
     * its views. onClick, mHandler and the end-broadcast reprints read those fields later, so they
     * always refer to the dialog built last. connectWay chooses which connection row is visible.
     */
    public void setDialog(String connectWay) {
        String printCommand = sp.getString("print_command", "TSPL");
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(
                this).inflate(R.layout.print_dialog, null);
        RelativeLayout rl_bluetooth = root.findViewById(R.id.rl_bluetooth_connect);
        RelativeLayout rl_print_count1 = root.findViewById(R.id.rl_print_count1);
        // The second counter row (et1) is visible only for ESC when the label holds a counter
        // element.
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

        // Every button and row shares this activity as its listener; onClick tells them apart by
        // view id.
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
        et1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv_name = root.findViewById(R.id.tv_connect_state);
        // For "wifi" or any other value neither row's visibility is changed, so both keep their
        // layout settings.
        if (connectWay.equals("bluetooth")) {
            rl_bluetooth.setVisibility(View.VISIBLE);
            rl_usb.setVisibility(View.GONE);
            // An empty device name shows "not connected"; otherwise the name stored on
            // myApplication is shown.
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
        // Full screen width, with x and y at 0 under BOTTOM gravity, so the dialog spans the
        // bottom edge.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the height is the content's
        // natural height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the PDF-print flag each time this screen comes back to the foreground.
        myApplication.isPdfPrint = (false);
        Log.e("MainActivity_onResume", "onResume--" + isNeedCheck);
        // Permissions are checked on every resume until a denial turns isNeedCheck off.
        if (isNeedCheck) {
            checkPermissions(needPermissions1);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the system would report the
        // receiver as leaked by this activity.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mBluetoothAdapter is assigned in initView, which onCreate runs before onStart.
        if (mBluetoothAdapter.isEnabled()) {
            BluetoothService mService = BlueToothServiceUtil.mService;
        }
    }

    //Bitmap-》String路径
    public String saveImage(Bitmap bitmap, String name) {

        // Writes the bitmap under the app's external files directory, in "previewBitmap", as JPEG
        // at quality 100, and returns the file path. Callers pass the fixed name "123", so each
        // preview overwrites the last.
        FileOutputStream fos = null;
        String filepath = "";
        File file = null;
        File fileFolder = new File(getExternalFilesDir(null) + "/" + "previewBitmap/");
        if (!fileFolder.exists()) { // 如果目标目录不存在，则创建
            // mkdir creates one level and its result is not checked. If the folder is still
            // missing, opening the stream throws FileNotFoundException, which is caught below.
            fileFolder.mkdir();
        }
        String filename = name + ".jpeg";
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
        // Returns "" when writing failed, so the preview screen then receives an empty path.
        return filepath;
    }

    /**
     * Polls wfComm every 20 ms and forwards each value other than -1 to mHandler as what 6, with
     * the value in obj. Only an interrupt ends the loop, and it reuses one message variable
     * reassigned from obtainMessage on each pass.
     */
    class revMsgThread extends Thread {
        @Override
        public void run() {
            try {
                Message msg = new Message();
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
     * Binds the views and listeners and creates the print transports. It also loads sp and
     * myApplication, which later handlers read.
     */
    private void initView() {
        ll_print = (LinearLayout) findViewById(R.id.ll_print);
        ll_save = (LinearLayout) findViewById(R.id.ll_save);

        // Captures labelLL as drawn, saves it as JPEG and opens PreviewActivity with the file
        // path. Unlike rl_print, it does not clear selection frames or locks first.
        ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditLabelActivity.this, PreviewActivity.class);
                Bitmap bitmap = loadBitmapFromView1(homeFragment1.labelLL);
                String url = saveImage(bitmap, "123");
                Log.e("url", url);
                intent.putExtra("bitmapUrl", url);
                startActivity(intent);
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves through homeFragment1 into FileUtilcll.FilePath_ZJ, the same folder the
                // bank tab reads back.
                homeFragment1.save(FileUtilcll.FilePath_ZJ);
            }
        });

        colorBlate = getResources().getColor(R.color.blate);
        colorAlpha = getResources().getColor(R.color.alpha);
        paint = new Paint();
        path = new Path();

        // 设置画笔的风格，有STROKE、FIll_AND_STROKE、FILL这3个风格
        paint.setStyle(Paint.Style.STROKE);
        // 设置画笔的路径效果，有DashPathEffect、PathDashPathEffect等
        paint.setPathEffect(effects);
        // 设置画笔的颜色
        paint.setColor(Color.BLUE);
        // 设置画笔的宽度
        paint.setStrokeWidth(5);

        //wifi打印
        wfComm = WifiCommunication1.getData(wifiHandler);
        //usb打印
        usbCtrl = new UsbController1(EditLabelActivity.this, mHandler);
        //usb打印
        u_infor = new int[8][2];
        // Each row holds the pair of values passed to usbCtrl.getDev for one candidate device;
        // bt_usb tries the rows in this order and stops at the first match.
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

        // Loaded here, before any listener that reads it can fire.
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        cb_1 = (RadioButton) findViewById(R.id.rb_1);
        cb_2 = (RadioButton) findViewById(R.id.rb_2);
        fl = (FrameLayout) findViewById(R.id.fragment_container);
        gv = (GridView) findViewById(R.id.gv);
        //蓝牙操作相关对象
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Shared application instance whose fields the editors, handlers and print dialog read and
        // write.
        myApplication = MyApplication.getIntence();


        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        rl_pdf = findViewById(R.id.rl_pdf);//PDF
        rl_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditLabelActivity.this, PdfActivity1.class);
                startActivity(intent);
            }
        });

        rl_image = findViewById(R.id.rl_pic);//图片
        rl_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditLabelActivity.this, PicActivity.class);
                startActivity(intent);
            }
        });

        rl_print = findViewById(R.id.rl_print);//打印
        rl_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only while the home fragment is shown; otherwise the tap does nothing.
                if (!homeFragment1.isHidden()) {
                    //如果添加了表格，重置唯一性
                    for (int i = 0, len = homeFragment1.viewList.size(); i < len; i++) {
                        // Before the capture each element loses its focus rectangle and lock, and
                        // multi-selection is turned off.
                        homeFragment1.viewList.get(i).setFocusableDrawRect(false);
                        homeFragment1.isMoreCheck = false;
                        homeFragment1.viewList.get(i).setIslock(false);

                        // Tables ("biaoge") also get their index reset to -1, and isUpdateBule is
                        // cleared.
                        if (homeFragment1.viewList.get(i).getType().equals("biaoge")) {
                            homeFragment1.viewList.get(i).setIndex(-1);
                            homeFragment1.isUpdateBule = false;
                        }
                    }
                    homeFragment1.isMoreCheck = false;
                    // Adds a placeholder text element, then removes the last entry of viewList
                    // from labelLL without a layout request and invalidates. The same sequence of
                    // calls appears before several editor results.
                    homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                    homeFragment1.labelLL.removeViewInLayout(homeFragment1.viewList.get(homeFragment1.viewList.size() - 1));
                    // Checking rb_home runs the tab listener, which calls showFragment for home;
                    // that call does nothing when home is already current.
                    rb_home.setChecked(true);
                    homeFragment1.labelLL.invalidate();
                    sp.getString("connect_type", "bluetooth");
                    Intent intent = new Intent(EditLabelActivity.this, PreviewActivity.class);
                    // The capture is saved as "123.jpeg" and its path passed as "bitmapUrl".
                    intent.putExtra("bitmapUrl", saveImage(loadBitmapFromView1(homeFragment1.labelLL), "123"));

                    startActivity(intent);
                }

            }
        });

        rb_home = findViewById(R.id.rb_home);

        //初始化界面控件
        mTabRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);

        // MyAdapter's constructor ignores the list passed here and reads bitmapList itself.
        adapter = new MyAdapter(bitmapList);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the entity at the tapped position. The size comes from the cell's own
                // tv_size, which getView filled from the template file.
                ShowTemplateEntity showTemplateEntity = bitmapList.get(position);

                gv.setVisibility(View.GONE);
                fl.setVisibility(View.VISIBLE);
                showFragment(homeFragment1, "home");
                //更新标签大小
                TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
                String str_size = tv_size.getText().toString();

                showHomeData(str_size, showTemplateEntity.getName());
            }
        });

        // Reacts to the bottom tabs. Home and me switch fragments through showFragment, while bank
        // only swaps the grid in.
        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_home) {
                        // Only records where the switch came from; the home fragment is shown
                        // either way.
                        if (currentFragment == meFragment) {
                            isRemoveBank = false;
                        } else if (currentFragment == bankFragment) {
                            isRemoveBank = true;
                        }
                        showFragment(homeFragment1, "home");
                } else if (checkedId == R.id.rb_bank) {
                        // The bank tab only swaps the grid in, filled with the saved labels. It runs
                        // no transaction and leaves currentFragment unchanged.
                        List<ShowTemplateEntity> saved = FileUtilcll.getFileBitmap(EditLabelActivity.this, FileUtilcll.FilePath_ZJ);
                        bitmapList.clear();
                        if (saved != null) bitmapList.addAll(saved);
                        adapter.notifyDataSetChanged();
                        fl.setVisibility(View.GONE);
                        gv.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_me) {
                        gv.setVisibility(View.GONE);
                        fl.setVisibility(View.VISIBLE);
                        isRemoveBank = false;
                        showFragment(meFragment, "me");
                        // Marks that the settings fragment was opened.
                        myApplication.isFromSetting = true;
                        // Same placeholder add-and-remove sequence as the print button, run every
                        // time the me tab is chosen.
                        homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
                        homeFragment1.labelLL.removeViewInLayout(homeFragment1.viewList.get(homeFragment1.viewList.size() - 1));
                        homeFragment1.labelLL.invalidate();
                }
            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Creates new fragment instances on each call and stores them in static fields, replacing
        // any left by an earlier instance of this activity. Only the home and me fragments get a
        // "tag" argument.
        manager = getSupportFragmentManager();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("tag", 1);
        homeFragment1 = new HomeFragment1();
        homeFragment1.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("tag", 2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("tag", 3);
        meFragment = new MeFragment();
        meFragment.setArguments(bundle3);

        bankFragment = new BankFragment();
    }

    /**
     * Hides the current fragment and shows the requested one in a single transaction, adding it
     * under the given tag the first time. Passing the fragment that is already current does
     * nothing. commit() is asynchronous, so the change appears once the main looper runs the
     * transaction.
     */
    public void showFragment(Fragment showFragment, String tag) {
        if (currentFragment != showFragment) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.hide(currentFragment);
            currentFragment = showFragment;
            if (!showFragment.isAdded()) {  // 先判断是否被add过
                ft.add(R.id.fragment_container, showFragment, tag).show(showFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.show(showFragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

	/**
	 * Dispatches on requestCode. An element editor sets a result only when saved, so a cancelled
	 * one (its back button) changes nothing. Each element case does
	 * nothing unless myApplication and HomeFragment1.dragScaleView are both set;
	 * myApplication.dragScaleView itself is not tested and must be non-null.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult_main",requestCode+"--"+(data==null));
		// Cancelled results stop here, except for request code 10, whose branch reopens the print
		// dialog whatever the picker returned.
		if (requestCode != 10 && resultCode == Activity.RESULT_CANCELED) return;
		switch (requestCode) {
			case 2:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					// For a barcode, the fixed case marks the element as fixed, and the counter
					// case copies the prefix, suffix, step and bare counter text.
					if(myApplication.dragScaleView.getType().equals("barcode")) {
						if (myApplication.dragScaleView.getText_type().equals("guding")) {
							HomeFragment1.dragScaleView.setText_type("guding");
							HomeFragment1.dragScaleView.setGuding_or_init("guding");
							HomeFragment1.dragScaleView.setType("barcode");
						} else if (myApplication.dragScaleView.getText_type().equals("timer")) {
							Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
							HomeFragment1.dragScaleView.setText_type("timer");
							HomeFragment1.dragScaleView.setGuding_or_init("init");
							// The display text joins prefix, counter text and suffix, e.g. "A" +
							// "001" + "B" gives "A001B". The second block below sets it: the editor
							// changed this same view, so the counter text stays bare here.
							String barcode_name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
							HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
							HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
							HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
							HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
						}
					}
				}
				// Runs for every element. When the returned type is "guding" the element is marked
				// fixed; otherwise a counter result overwrites the text with the joined prefix,
				// counter text and suffix.
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					Log.e("myApplication", myApplication.dragScaleView.getType());
					if (myApplication.dragScaleView.getType().equals("guding")) {
						HomeFragment1.dragScaleView.setText_type("guding");
						HomeFragment1.dragScaleView.setGuding_or_init("guding");
					} else if (myApplication.dragScaleView.getText_type().equals("timer")) {
						Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setText_type("timer");
						HomeFragment1.dragScaleView.setGuding_or_init("init");
						Log.e("CODE_128", myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getPrefix() + "--" + myApplication.dragScaleView.getSuffix());
						String barcode_name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
						HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
						HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
						HomeFragment1.dragScaleView.setText(barcode_name);
					}
				}
				Log.e("onActivityResult","bbb");
				break;
			case 11:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					// Runs the placeholder sequence, then copies every text setting from the
					// editor's copy onto the selected element, with the text set last. The text
					// type is copied as returned, but the content mode is always "guding".
					homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
					HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
					HomeFragment1.labelLL.invalidate();
					Log.e("_res", myApplication.dragScaleView.getText_style() + "--" + myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getText_type());
					HomeFragment1.dragScaleView.setText_type(myApplication.dragScaleView.getText_type());
					HomeFragment1.dragScaleView.setGuding_or_init("guding");
					// The localized system-default name is stored as the fixed key "System
					// default", as in the double-click sheet.
					if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
						HomeFragment1.dragScaleView.setText_font("System default");
					} else {
						HomeFragment1.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
					}
					HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
					HomeFragment1.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
					HomeFragment1.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
					HomeFragment1.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
					HomeFragment1.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
					HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
				}
				Log.e("onActivityResult","aaa");
				break;
			// Splits on the returned text type. Fixed text copies every text setting, while a
			// counter copies the prefix, suffix, step and font settings. Any other text type
			// changes nothing.
			case 111111:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
				if(myApplication.dragScaleView.getText_type().equals("guding")){
					homeFragment1.newDragScaleView("text", "123456", null, 22, 300, 100, 0, 0, null);
					HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
					HomeFragment1.labelLL.invalidate();
					Log.e("text_res",myApplication.dragScaleView.getText_style() + "--" + myApplication.dragScaleView.getText()+HomeFragment1.isMoreCheck);
					HomeFragment1.dragScaleView.setText_type("guding");
					HomeFragment1.dragScaleView.setGuding_or_init("guding");
					if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
						HomeFragment1.dragScaleView.setText_font("System default");
					} else {
						HomeFragment1.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
					}
					HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
					HomeFragment1.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
					HomeFragment1.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
					HomeFragment1.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
					HomeFragment1.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
					HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
				}else if(myApplication.dragScaleView.getText_type().equals("timer")) {
					Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
					HomeFragment1.dragScaleView.setText_type("timer");
					HomeFragment1.dragScaleView.setGuding_or_init("init");
					String name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
					HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
					HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
					HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
					if (myApplication.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
						HomeFragment1.dragScaleView.setText_font("System default");
					} else {
						HomeFragment1.dragScaleView.setText_font(myApplication.dragScaleView.getText_font());
					}
					HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
					HomeFragment1.dragScaleView.setHang_space(myApplication.dragScaleView.getHang_space());
					HomeFragment1.dragScaleView.setChar_space(myApplication.dragScaleView.getChar_space());
					HomeFragment1.dragScaleView.setText_style(myApplication.dragScaleView.getText_style());
					HomeFragment1.dragScaleView.setHeibai(myApplication.dragScaleView.getHeibai());
					HomeFragment1.dragScaleView.setText(name);
					HomeFragment1.dragScaleView.setText(myApplication.dragScaleView.getText());
				}
			}
				break;
			// Result of the Bluetooth device picker started by the connect row or by bt_confirm.
			case 10:
				if (resultCode == Activity.RESULT_OK) {
					String address = data.getExtras()
							.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					if (!TextUtils.isEmpty(address)) {
						// Connects only when checkBluetoothAddress accepts the string's format; an
						// empty or malformed address is ignored.
						if (BluetoothAdapter.checkBluetoothAddress(address)) {
							// Attempt to connect to the device as the app's connection
							myApplication.connectDevice(address);
						}
					}
				}
				// The dialog reappears 500 ms later for any result, including a cancel, and shows
				// the device name then stored on myApplication.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setDialog("bluetooth");
					}
				}, 500);
				break;
			case 6:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null){
					// Table results copy the row and column counts, canvas size and text size;
					// other types change nothing.
					if(myApplication.dragScaleView.getType().equals("biaoge")){
						Log.e("dragScaleView",myApplication.dragScaleView.getCanvasWidth()+"--"+myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setRowCount(myApplication.dragScaleView.getRowCount());
						HomeFragment1.dragScaleView.setColumnCount(myApplication.dragScaleView.getColumnCount());
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setTextsize(myApplication.dragScaleView.getTextsize());
						HomeFragment1.dragScaleView.setType("biaoge");
					}
				}
				break;
			case 5:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					Log.e("onActivityResult_main", myApplication.dragScaleView.getType());
					// Line results copy the canvas width and border width; the canvas height is
					// left as it was.
					if (myApplication.dragScaleView.getType().equals("line")) {
						Log.e("dragScaleView", myApplication.dragScaleView.getCanvasWidth() + "--" + myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setType("line");
					} else if (myApplication.dragScaleView.getType().equals("xu_line")) {
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setType("xu_line");
					}
				}
				break;
			case 4:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					// Each shape result runs the placeholder sequence, then copies the canvas
					// size, border width and fill flag onto the element.
					if(myApplication.dragScaleView.getType().equals("jux")){
						homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
						HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
						HomeFragment1.labelLL.invalidate();
						Log.e("dragScaleView",myApplication.dragScaleView.getCanvasWidth()+"--"+myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());

						HomeFragment1.dragScaleView.setType("jux");

					}else if(myApplication.dragScaleView.getType().equals("yuanjiao_jux")){
						homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
						HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
						HomeFragment1.labelLL.invalidate();
						FrameLayout.LayoutParams params;
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());
						// The new params size the element to the editor's canvas. The margins are
						// then set on that same params object from the element's current left and
						// top, so the element keeps its place at the next layout pass.
						HomeFragment1.dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(myApplication.dragScaleView.getCanvasWidth(), myApplication.dragScaleView.getCanvasHeight()));
						params = (FrameLayout.LayoutParams) HomeFragment1.dragScaleView.getLayoutParams();
						params.leftMargin = HomeFragment1.dragScaleView.getLeft();
						params.topMargin = HomeFragment1.dragScaleView.getTop();

						HomeFragment1.dragScaleView.setType("yuanjiao_jux");

					}else if(myApplication.dragScaleView.getType().equals("yuanx")){
						homeFragment1.newDragScaleView("text", "12345678", null, 22, 300, 100, 0, 0, null);
						HomeFragment1.labelLL.removeViewInLayout(HomeFragment1.viewList.get(HomeFragment1.viewList.size() - 1));
						HomeFragment1.labelLL.invalidate();
						FrameLayout.LayoutParams params;
						HomeFragment1.dragScaleView.setCanvasWidth(myApplication.dragScaleView.getCanvasWidth());
						HomeFragment1.dragScaleView.setCanvasHeight(myApplication.dragScaleView.getCanvasHeight());
						HomeFragment1.dragScaleView.setBiankWidth(myApplication.dragScaleView.getBiankWidth());
						HomeFragment1.dragScaleView.setTianc(myApplication.dragScaleView.isTianc());
						HomeFragment1.dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(myApplication.dragScaleView.getCanvasWidth(), myApplication.dragScaleView.getCanvasHeight()));
						params = (FrameLayout.LayoutParams) HomeFragment1.dragScaleView.getLayoutParams();
						params.leftMargin = HomeFragment1.dragScaleView.getLeft();
						params.topMargin = HomeFragment1.dragScaleView.getTop();

						HomeFragment1.dragScaleView.setType("yuanx");

					}
				}
				break;
			case 3:
				if(myApplication!=null&&HomeFragment1.dragScaleView!=null) {
					Log.e("myApplication", myApplication.dragScaleView.getType());
					// Same handling as the second block of case 2.
					if (myApplication.dragScaleView.getType().equals("guding")) {
						HomeFragment1.dragScaleView.setText_type("guding");
						HomeFragment1.dragScaleView.setGuding_or_init("guding");
					} else if (myApplication.dragScaleView.getText_type().equals("timer")) {
						Log.e("jishuqi", myApplication.dragScaleView.getSuffix() + "---" + myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setText_type("timer");
						HomeFragment1.dragScaleView.setGuding_or_init("init");
						Log.e("CODE_128", myApplication.dragScaleView.getText() + "--" + myApplication.dragScaleView.getPrefix() + "--" + myApplication.dragScaleView.getSuffix());
						String barcode_name = myApplication.dragScaleView.getPrefix() + myApplication.dragScaleView.getText() + myApplication.dragScaleView.getSuffix();
						HomeFragment1.dragScaleView.setPrefix(myApplication.dragScaleView.getPrefix());
						HomeFragment1.dragScaleView.setSuffix(myApplication.dragScaleView.getSuffix());
						HomeFragment1.dragScaleView.setDibian(myApplication.dragScaleView.getDibian());
						HomeFragment1.dragScaleView.setText(barcode_name);
					}
				}
				Log.e("onActivityResult","bbb");
				break;
		}
	}
    /**
     * Handles every control of the print dialog, told apart by view id. setDialog must have built
     * the dialog first, because several branches use et, et1 and mCameraDialog.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.rl_bluetooth_connect){
            mCameraDialog.dismiss();
            Log.e("rl_bluetooth_connect",""+Build.VERSION.SDK_INT);
            // Above API level 30, the three Bluetooth permissions must be granted before the
            // picker opens. Otherwise they are requested under code 333, and the user taps again
            // after granting.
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
        }else if (v.getId() == R.id.bt_usb) {
            // Closes any earlier USB connection before searching again.
            usbCtrl.close();
            for(int i=0;i<8;i++){
                dev = usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
                // dev keeps the last value tried, so when no row matches it ends up null.
                if (dev != null)
                    break;
            }
            if (dev != null) {
                // A device that already has permission only gets a toast; otherwise usbCtrl asks
                // for permission.
                if (usbCtrl.isHasPermission(dev)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                } else {
                    usbCtrl.getPermission(dev);
                }
            }
        }else if(v.getId() == R.id.bt_add){
            // Integer.valueOf throws on an empty or non-numeric field, and there is no upper
            // limit.
            int lable_num_int = Integer.valueOf(et.getText().toString());
            lable_num_int = lable_num_int + 1;
            et.setText("" + lable_num_int);
        }else if(v.getId() == R.id.bt_reduce){
            int lable_num_int = Integer.valueOf(et.getText().toString());
            // The count never goes below 1.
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
            if (lable_num_int > 1) {
                lable_num_int = lable_num_int - 1;
                et1.setText("" + lable_num_int);
            }
        }else if(v.getId() == R.id.bt_cancel){
            mCameraDialog.dismiss();
        }else if(v.getId() == R.id.bt_confirm){
            // Reads the label count, transport, command and "WxH" size, then prints.
            // tv_label_count must hold a number, or parseInt throws before anything is sent.
            lable_count = Integer.parseInt(HomeFragment1.tv_label_count.getText().toString());
            Log.e("lable_count",""+lable_count);
            connect_type = sp.getString("connect_type", "bluetooth");
            String print_command = sp.getString("print_command", "TSPL");
            Log.e("print_command_comfirm",print_command);
            sp.getString("print_type", "bill");
            String label_size = HomeFragment1.tv_size.getText().toString();
            // The size text must have the form "WxH". For example, "40x30" gives w = 40 and h =
            // 30, in millimetres; inches are converted as in "tspl_end". Any other form throws
            // from parsing or from the [1] index. The fields w and h keep the size for the prints
            // that follow the end broadcasts.
            if (sp.getString("units", "mm").equals("mm")) {
                w = Integer.parseInt(label_size.split("x")[0]);
                h = Integer.parseInt(label_size.split("x")[1]);
            } else {
                w = DensityUtil.inchToMm(Double.valueOf(label_size.split("x")[0]));
                h = DensityUtil.inchToMm(Double.valueOf(label_size.split("x")[1]));
            }
            if (connect_type.equals("bluetooth")) {
                Log.e("connect_type",connect_type+"--"+print_command+"--"+w);
                // Bluetooth printing needs a stored device name and at least one element on the
                // label. Without a name, the dialog closes and the device picker opens instead.
                if(!TextUtils.isEmpty(myApplication.deviceName)){
                    if(HomeFragment1.labelLL.getChildCount()>0){
                        showProgress();
                        // ESC keeps the copy count in num for the "esc_end" loop.
                        if (print_command.equals("ESC")) {
                            num = Integer.parseInt(et.getText().toString());
                            // With a counter, printBimap runs in "timer" mode and later prints are
                            // started by the "esc_end" branch. Without one, a single call in
                            // "init" mode gets the copy count.
                            if(isTimer()){
                                num = Integer.parseInt(et.getText().toString());
                                HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "ESC",w,h,"timer",connect_type);
                            }else{
                                // Discards labelLL's cached drawing before the single print.
                                HomeFragment1.labelLL.setDrawingCacheEnabled(false);
                                HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "ESC",w,h,"init",connect_type);
                            }
                        } else if (print_command.equals("TSPL")) {
                            num = Integer.parseInt(et.getText().toString());
                            lable_count = Integer.parseInt(HomeFragment1.tv_label_count.getText().toString());
                            if(isTimer()){
                                Log.e("lable_count",""+lable_count);
                                num = Integer.parseInt(et.getText().toString());
                                if (num >= 1) {
                                    // With a counter and more than one label per row, printBimap2
                                    // gets num and the label count 200 ms later. With one label
                                    // per row, printBimap12 runs instead, and the "tspl_end"
                                    // branch handles the later copies.
                                    if (lable_count > 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (num == 1) {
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
                                // Without a counter, a label count of 1 prints through printBimap
                                // with the copy count. A larger count captures the label on the UI
                                // thread and prints it on a new thread.
                                if (lable_count == 1) {
                                    HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "TSPL", w, h, "init",connect_type);
                                }else if(lable_count>1){
                                    List<DragScaleView> viewList = new ArrayList<>();
                                    for (int i = 0; i < HomeFragment1.labelLL.getChildCount(); i++) {
                                        viewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(h));
                                    }
                                    for (int i = 0; i < viewList.size(); i++) {
                                        HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
                                        HomeFragment1.isMoreCheck = false;
                                        HomeFragment1.viewList.get(i).setIslock(false);
                                    }
                                    // Captured on the UI thread; only the print call runs on the
                                    // new thread, which reads num and lable_count when it starts.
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
                            // A CPCL label with a counter goes through printBimap1, and "cpcl_end"
                            // continues the loop. Without a counter, printBimap runs once in
                            // "init" mode.
                            if(isTimer()){
                                num = Integer.parseInt(et.getText().toString());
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
                    // USB printing needs usbCtrl, a device found by bt_usb and permission on that
                    // device; otherwise the tap sends nothing.
                    if (usbCtrl != null && dev != null && usbCtrl.getPermission1(dev)) {
                        if (print_command.equals("ESC")) {

                            if(usbCtrl.getPermission1(dev)) {
                                showProgress();

                                // The ESC capture runs 100 ms after the progress dialog appears.
                                // The bitmap is taken on the UI thread and handed to printUsbEsc
                                // on a new thread, and printUsbEsc starts another thread for the
                                // send.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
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
                                                    printUsbEsc(w, bitmap);
                                                }
                                            }).start();
                                        }
                                    }
                                }, 100);
                            }
                        } else if (print_command.equals("TSPL")) {
                            // TSPL clears the selection state and captures the label at once, then
                            // sends from a new thread.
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
                                        // et is read on the worker thread when it starts, and the
                                        // result is passed in "init" mode, so all copies go in one
                                        // print command.
                                        printUsbTspl(Integer.valueOf(et.getText().toString()), bitmap, w, h, "init");
                                    }
                                }).start();
                            }
                        } else if (print_command.equals("CPCL")) {
                            // CPCL passes the copy count, usbCtrl and dev to
                            // HomeFragment1.printUsbCpcl on the UI thread, without a progress
                            // dialog.
                            HomeFragment1.printUsbCpcl(Integer.valueOf(et.getText().toString()), usbCtrl, dev);
                        }
                    }
                }else if(connect_type.equals("wifi")||connect_type.equals("internet")){
                    // A WiFi printer reports no end of page, so every copy is sent here, the serial
                    // numbers stepped after each; TSPL sends its labels in rows of the label count.
                    if(!MyApplication.isWifiConnected){
                        Toast.makeText(this, R.string.no_connected, Toast.LENGTH_SHORT).show();
                    }else if(HomeFragment1.labelLL.getChildCount()>0){
                        num = Integer.parseInt(et.getText().toString());
                        if(print_command.equals("TSPL")){
                            homeFragment1.printBimap2(num, "TSPL", w, h, null, Integer.parseInt(HomeFragment1.tv_label_count.getText().toString()), connect_type);
                        }else{
                            // For 3 copies, printBimap(1, ...) is called three times with
                            // nextNumber after each, so the label numbers advance between copies.
                            for(int i=0;i<num;i++){
                                HomeFragment1.printBimap(1, print_command, w, h, "init", connect_type);
                                HomeFragment1.nextNumber();
                            }
                        }
                    }else{
                        Toast.makeText(this, R.string.Cannot_print_blank_label, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Creates a dialog if none exists yet, so dismissing never meets null.
     */
    public void dismissProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.dismiss();
    }

    /**
     * Reuses one ProgressDialog per activity, created on first use, and shows it with an empty
     * message.
     */
    public void showProgress() {
        Log.e("showProgress", "main");
        if(dialog==null){
            dialog=new ProgressDialog(this);
        }
        dialog.showMessage("");
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current size over a light grey #efefef
     * background. The view must already be laid out, because a width or height of 0 makes
     * createBitmap throw. The drawing cache is left enabled, and its settings do not affect this
     * direct draw.
     */
    public static Bitmap loadBitmapFromView1(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.parseColor("#efefef"));
        // Lays the view out again at its current bounds, so its position does not change.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Sends the string's bytes in the platform default charset. Any exception is printed and
     * swallowed, so the caller cannot tell that a send failed.
     */
    public static void printText1(UsbController1 usbCtrl, UsbDevice dev2, String msg) {

        try {
            usbCtrl.sendByte(msg.getBytes(), dev2);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void printUsbTspl(int num, Bitmap bmp, int width, int height, String strinit) {
        // A 40x30 mm label gives a 320 by 240 pixel target, 8 pixels per millimetre.
        // extractThumbnail scales and centre-crops the capture to that size.
        int yy = 8 * width;
        int xx = 8 * height;
        // 缩放原图大小比例至打印纸张比例适应
        Bitmap scaled = ThumbnailUtils.extractThumbnail(bmp, yy, xx);

        BmpUtil.compressPic(bmp);
        Bitmap srcBitmap = BmpUtil.toGrayscale(scaled);

        if (srcBitmap != null) {

            LabelCommand tsc = new LabelCommand();

            tsc.addSize(width, height); // 设置标签尺寸，按照实际尺寸设置
            String printdirection = sp.getString("print_direction", "normal");

            // Any direction other than "normal" prints backward.
            if (printdirection.equals("normal")) {
                tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
            } else {
                tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
            }
            // The printmode preference, "0" by default, is passed to addBitmap as its last
            // argument.
            String shuiyin = sp.getString("printmode", "0");

            tsc.addDensity(com.galnotra.label.uitls.LabelCommand.DENSITY.DNESITY15); // 设置打印浓度
            tsc.addSpeed(LabelCommand.SPEED.SPEED4); // 设置打印速度
            tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tsc.addCls();// 清除打印缓冲区

            // 绘制图片
            tsc.addBitmap(0, 0, com.galnotra.label.uitls.LabelCommand.BITMAP_MODE.OVERWRITE, yy, srcBitmap, shuiyin);
            byte[] datanew = LabelUtils.ByteTo_byte(tsc.getCommand());

            byte[] dataGbk = datanew;

            // A reset goes out before the command data.
            usbCtrl.sendByte(PrinterUtil1.RESET, dev);

            // send in chunks of 15 KB
            Object[] arrays = splitAry(dataGbk, 1024 * 15);

            // Each chunk is sent in order; splitAry keeps the bytes' order across chunks.
            for (Object b : arrays) {
                usbCtrl.sendByte((byte[]) b, dev);
            }

            printText1(usbCtrl, dev, "\n");

            // In "init" mode one PRINT line asks for num copies; any other mode prints a single
            // copy.
            if (strinit.equals("init")) {
                printText1(usbCtrl, dev, "PRINT 1," + num + "\n");
            } else {
                printText1(usbCtrl, dev, "PRINT 1,1" + "\n");
            }
        }
    }

    public void printUsbEsc(int width,Bitmap bmp){
        int size = 384;

        // The width in millimetres picks the image width passed to POS_PrintBMP: 80 gives 576, 104
        // gives 832, and any other width 384.
        if (width == 80){
            size = 576;
        }else if (width == 104){
            size = 832;
        }
        final byte[] data1 = PrinterCommand.POS_Set_PrtInit();
        final byte[] data2 = PrinterCommand.POS_Set_LineSpace(0);
        final Object[] data3 = splitAry(PrintPicture.POS_PrintBMP(bmp, size, 0), 1024 * 15);

        // The send runs on its own thread, so this method returns before any byte goes out. data1
        // to data3 are built beforehand and are final.
        new Thread(new Runnable() {
            @Override
            public void run() {
                usbCtrl.sendByte(data1, dev);
                usbCtrl.sendByte(data2, dev);
                // The copy count is the field num, read when the loop runs, not a parameter. Each
                // copy sends all chunks followed by an empty array.
                for (int z = 0; z < num; z++) {
                    for (Object b : data3) {
                        usbCtrl.sendByte((byte[]) b, dev);
                    }
                    usbCtrl.sendByte(new byte[]{}, dev);
                }
            }
        }).start();
    }
    /**
     * Returns true when any child of labelLL has text type "timer". A null labelLL or a label with
     * no children gives false, and every child must be a DragScaleView for the cast.
     */
    public static boolean isTimer(){
        Log.e("isTimer","isTimer");
        List<String> list=new ArrayList<>();
        if(HomeFragment1.labelLL!=null&&HomeFragment1.labelLL.getChildCount()>0){
            for(int x=0;x<HomeFragment1.labelLL.getChildCount();x++){
                list.add(((DragScaleView)HomeFragment1.labelLL.getChildAt(x)).getText_type());
            }
        }
        for(int x=0;x<list.size();x++){
            Log.e("list",list.get(x));
        }
        return list.contains("timer");
    }
    /**
     * Decodes an asset into a bitmap and returns null when the asset cannot be opened.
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
     * Runs entirely on the caller's thread. A width of 80 gives an image 576 wide; any other width
     * gives 384.
     */
    private void printUsbEsc( final int num, int width) {
        List<DragScaleView> dragScaleViewList=new ArrayList<>();
        for(int i=0;i<HomeFragment1.labelLL.getChildCount();i++){
            dragScaleViewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
        }
        // viewList must hold at least as many entries as labelLL has children.
        for (int i = 0; i < dragScaleViewList.size(); i++) {
            HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
            HomeFragment1.isMoreCheck=false;
            HomeFragment1.viewList.get(i).setIslock(false);
            Log.e("save",HomeFragment1.viewList.get(i).getWidth()+"");
        }
        final byte[] data1 = PrinterCommand.POS_Set_PrtInit();
        Bitmap bp= BmpUtil.saveLayout(HomeFragment1.labelLL);
        int size=384;
        if(width ==80){
            size=576;
        }

        if (bp != null) {

            final byte[] data2 = PrinterCommand.POS_Set_LineSpace(0);

            if (bp != null) {

                usbCtrl.sendByte(data1, dev);
                usbCtrl.sendByte(data2, dev);

                final Object[] ab = splitAry(PrintPicture.POS_PrintBMP(bp, size, 0), 1024 * 15);

                    for (int z = 0; z < num; z++) {
                        for (int j = 0; j < ab.length; j++) {
                            byte[] by = (byte[]) ab[j];
                            usbCtrl.sendByte(by, dev);
                        }
                        usbCtrl.sendByte(new byte[]{}, dev);

                    }

            }

        }

    }
    public static Object[] splitAry(byte[] arraysId, int subAryLength) {

        int aryLength = arraysId.length;
        // 40,000 bytes in chunks of 15,360 give 40000 / 15360 = 2 with 9,280 left over, so three
        // chunks of 15,360, 15,360 and 9,280. An empty input gives no chunks, and a chunk length
        // of 0 throws ArithmeticException here.
        int num = aryLength % subAryLength == 0 ? aryLength / subAryLength
                : aryLength / subAryLength + 1;

        List<List<Byte>> newAryList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            int start = i * subAryLength;
            List<Byte> list = new ArrayList<>();
            int size = 0;
            // Copies byte by byte until the chunk is full or the input ends, so only the last
            // chunk can be shorter.
            while (size < subAryLength && start < arraysId.length) {
                list.add(arraysId[start]);
                size++;
                start++;
            }
            newAryList.add(list);
        }

        // Converts each boxed list into a byte[]; callers cast each Object element back to byte[].
        Object[] ret = new Object[newAryList.size()];
        for (int i = 0; i < newAryList.size(); i++) {
            List<Byte> childList = newAryList.get(i);
            byte[] temp = new byte[childList.size()];
            for (int j = 0; j < childList.size(); j++) {
                temp[j] = childList.get(j);
            }
            ret[i] = temp;
        }
        return ret;
    }
    /**
     * Prints one copy over USB at 384 wide, sending the whole image in one array without chunking.
     */
    private void PrintUsbByLabel() {
        List<DragScaleView> dragScaleViewList=new ArrayList<>();
        for(int i=0;i<HomeFragment1.labelLL.getChildCount();i++){
            dragScaleViewList.add((DragScaleView) HomeFragment1.labelLL.getChildAt(i));
        }
        for (int i = 0; i < dragScaleViewList.size(); i++) {
            HomeFragment1.viewList.get(i).setFocusableDrawRect(false);
            HomeFragment1.isMoreCheck=false;
            HomeFragment1.viewList.get(i).setIslock(false);
            Log.e("save",HomeFragment1.viewList.get(i).getWidth()+"");
        }
        final byte[] data1 = PrinterCommand.POS_Set_PrtInit();
        int size=384;

        Bitmap bp= BmpUtil.saveLayout(HomeFragment1.labelLL);

        if (bp != null) {

            // The image data is built once and sent in a single call, followed by an empty array.
            final byte[] data2 = PrintPicture.POS_PrintBMP(bp, size, 0);

            if (bp != null) {

                usbCtrl.sendByte(data1, dev);
                usbCtrl.sendByte(data2, dev);

                usbCtrl.sendByte(new byte[]{}, dev);

            }

        }

    }
    /**
     * Adapter for the saved-label grid; it reads the outer bitmapList field.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * The argument is ignored; every method reads bitmapList from the activity.
         */
        public MyAdapter(List<ShowTemplateEntity> bitmapList) {

        }

        @Override
        public int getCount() {

            // Follows the outer list, so the count changes as soon as the bank tab refills it and
            // calls notifyDataSetChanged.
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
            ViewHolder holder;
            // Recycles convert views through a ViewHolder stored as the view tag, so findViewById
            // runs only for newly inflated cells.
            if (convertView == null) {
                convertView = View.inflate(EditLabelActivity.this, R.layout.item_gv, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShowTemplateEntity m_sql_biz=bitmapList.get(position);
            if(m_sql_biz!=null){
                holder.iv.setImageBitmap(m_sql_biz.getBitmap());
                // The shown name is the file name with "-save.png" removed.
                holder.tv_name.setText(m_sql_biz.getName().replace("-save.png",""));
                // "name-save.png" becomes "name-Template.txt", the template file stored beside the
                // image.
                String templatePath= m_sql_biz.getName().replace("-save.png","-Template.txt");
                String m_sql_templete= FileUtilcll.readFileData(EditLabelActivity.this,templatePath);
                // Records are separated by "@", and index 1 is the first record after the
                // separator. A file with fewer records or fields throws
                // ArrayIndexOutOfBoundsException here or in the next split.
                String[] strings=m_sql_templete.split("@");
                // The first record's eighth field holds "size:type:pai:bg:units".
                String[] strings_one=strings[1].split("zj_label")[7].split(":");
                // Only the size part is shown; the type, layout and unit parts are not used here.
                holder.tv_size.setText(strings_one[0]);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            TextView tv_size;
        }
    }

}
