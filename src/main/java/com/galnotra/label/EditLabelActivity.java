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
import java.util.ArrayList;
import java.util.List;

public class EditLabelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same value as MESSAGE_CONNECTION_LOST, so any message sent with what 6 is handled as a lost
     * connection.
     */
    private static final int WFPRINTER_REVMSG = 0x06;
    // 已连接设备的名字
    public static final String DEVICE_NAME = "device_name";
    // Toasts
    public static final String TOAST = "toast";
    private FrameLayout fl;
    public static int[][] u_infor = null;
    // 蓝牙适配器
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

    public static UsbController1 usbCtrl = null;
    public static WifiCommunication1 wfComm = null;
    /**
     * Created during field initialisation with no Looper argument, so it binds to the thread
     * building the activity, which is the main thread, and handleMessage may touch views and
     * toasts.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("mHandler_main", msg.what + "");
            // tv_name is only written while mCameraDialog is showing; otherwise the connection
            // status lives only in mConnectedDeviceName.
            switch (msg.what) {
                case MESSAGE_DEVICE_NAME:
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ConventionalToolsUtils.ToastMessage(EditLabelActivity.this,
                            TextConvertUtil.getString(EditLabelActivity.this, R.string.connect_success));
                    // An empty or missing device name still shows the success toast but leaves the
                    // label as it was.
                    if (!TextUtils.isEmpty(mConnectedDeviceName)) {
                        if (mCameraDialog != null && mCameraDialog.isShowing()) {
                            tv_name.setText(mConnectedDeviceName);
                        }
                    }
                    break;
                case MESSAGE_TOAST:
                    // A toast message also counts as a failed connection, so the stored name is
                    // cleared.
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(EditLabelActivity.this, msg.getData().getString(TOAST));
                    if (mCameraDialog != null && mCameraDialog.isShowing()) {
                        tv_name.setText(TextConvertUtil.getString(EditLabelActivity.this, R.string.no_connected));
                    }
                    break;

                case MESSAGE_CONNECTION_LOST: // Bluetooth connection was lost

                    mConnectedDeviceName = "";
                    // A missing connect_type counts as "bluetooth", so the disconnect toast then
                    // shows.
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
                // Both 1024 and -1024 do nothing but close the progress dialog.
                case 1024:
                    dismissProgress();
                    break;
                // The literal 3 equals MESSAGE_WRITE.
                case 3:
                    Log.e("MESSAGE_WRITE", msg.what + "");
                    Toast.makeText(getApplicationContext(), "发送数据成功", Toast.LENGTH_SHORT).show();
                    break;
                // Sets state to 0; this is the only case in the handler that stores a non-negative
                // state.
                case 0:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                    state = 0;
                    break;
                // Shares its value with MESSAGE_STATE_CHANGE, so any message with what 1 lands
                // here, whoever sent it.
                case 1:// usb断开连接
                    Toast.makeText(getApplicationContext(), "usb断开连接", Toast.LENGTH_SHORT).show();
                    state = -1;
                    break;
            }
        }};
    public static BankFragment bankFragment;

    public static int connFlag = 0;
    private LinearLayout ll_save;
    private LinearLayout ll_print;
    private SparseArray<Fragment> mFragmentSparseArray;
    public RadioButton cb_1;
    public RadioButton cb_2;
    public RadioButton rb_home;

    private RelativeLayout rl_image;
    private RelativeLayout rl_pdf;
    private RelativeLayout rl_print;
    public String connect_type;

    public static MyApplication myApplication;
    private Path path;
    /**
     * The pattern is 10 px drawn and 10 px skipped, repeated, with a 40 px period shifted by 1 px.
     * DashPathEffect needs an even-length array of at least two entries.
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
     * Starts at -1, the same value the USB-disconnect message sets.
     */
    private int state = -1;
    /**
     * Several of these permissions exist only on newer Android releases.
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


    private boolean isNeedCheck = true;
    public static UsbDevice dev;
    public MyAdapter adapter;
    public List<ShowTemplateEntity> bitmapList = new ArrayList<>();

    private String mConnectedDeviceName = "";
    public static MeFragment meFragment;

    public static HomeFragment1 homeFragment1;
    private SharedPreferences sp;

    /**
     * Starts as an empty placeholder, so it is never null before the first tab switch.
     */
    private Fragment currentFragment = new Fragment();

    Dialog mCameraDialog;
    private long exitTime = 0;

    private FragmentManager manager;
    private FragmentTransaction transaction;

    boolean isRemoveBank = false;

    private RadioGroup mTabRadioGroup; // 底部导航切换组件

    int num = 1;
    int lable_count = 1;
    TextPaint textPaint = new TextPaint();
    StaticLayout layout_2 = null;
    int w = 0;
    int h = 0;

}
