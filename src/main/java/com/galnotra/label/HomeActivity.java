/*
 * Runs the home screen. It opens the app's feature screens and keeps a printer connection alive
 * over Bluetooth or over a network socket. For Bluetooth, a broadcast receiver and a
 * self-reposting runnable run discovery until the stored printer address shows up, then ask
 * MyApplication to connect to it. For the wifi or internet type, an IP dialog hands this
 * activity's handler to the application's wifiService, and status messages come back to that
 * handler. Image printing goes through a permission check, a bottom dialog, the gallery or the
 * camera, a 1080-pixel-wide JPEG save and PicEditActivity. Connection flags, the device address,
 * battery text and saved paths are shared through MyApplication. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.galnotra.label;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.template.ShowTemplateActivity;
import com.galnotra.label.uitls.BitmapUtil;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.wifi.WifiService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_print_pdf, rl_add_label, rl_my_label, rl_print_image, rl_print_record, rl_setting, rl_use_guide;
    private RelativeLayout rl_device_state;
    private ImageView iv_device_state;
    private Button bt_setting;
    private Button bt_device;
    /**
     * Application-wide object whose isConnect and isHandDisconnect flags gate every reconnect
     * attempt in this screen, and whose deviceName and mAddress report the current Bluetooth link.
     */
    private MyApplication myApplication;
    private BluetoothAdapter mAdapter;
    /**
     * Stored printer address, read once in initView; connectDevice is called with this cached
     * value even though ACTION_FOUND matching re-reads the preference.
     */
    private String mac;
    /**
     * Either "bluetooth", "wifi" or "internet" selects a branch below; it is re-read in onResume,
     * so the receiver sees a type changed in settings once this screen resumes.
     */
    private String connect_type;
    /**
     * The "setting" preferences, holding connect_type and the last Bluetooth address.
     */
    private SharedPreferences sp;

    /**
     * Read and write storage pair for callers that need both; the checks in this file name the
     * permissions directly.
     */
    public static String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Opens the system prompt to exempt this package from battery optimization, and only when it
     * is not exempt already, so repeated calls don't reopen the prompt.
     */
    public void requestIgnoreBatteryOptimization(Activity activity) {
        Intent intent = new Intent();
        String packageName = activity.getPackageName();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because initView looks up views from the inflated layout and
        // registers the receiver whose callbacks touch them.
        initView();
    }

    /**
     * Keeps app content out from under the system bars and paints both bars with the blue color
     * resource.
     */
    private void disableEdgeToEdge() {
        Window window = getWindow();
        // setDecorFitsSystemWindows exists only from Android 11, so older versions rely on the
        // default, which already fits system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 对于 Android 11 及以上版本
            window.setDecorFitsSystemWindows(true);
        }
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.blue));
        // The status bar color set above only shows when the translucent status flag is cleared
        // and the window draws the bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Sets the reconnect flags, loads preferences, registers the receiver, binds all tiles to
     * onClick and, for Bluetooth with a known address, starts the reconnect loop.
     */
    private void initView() {
        myApplication = MyApplication.getIntence();
        // isConnect true and isHandDisconnect false allow runnableReconnect and the receiver to
        // reconnect; another component setting isHandDisconnect stops the loop at its next run.
        myApplication.isConnect = true;
        myApplication.isHandDisconnect = false;
        sp = getSharedPreferences("setting",0);
        connect_type = sp.getString("connect_type", "bluetooth");
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Empty when no printer has been stored, which disables every reconnect path below.
        mac = sp.getString("address", "");
        Log.e("initView", mac);
        IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intent.addAction("getDianLiang");
        intent.addAction("disconnect");
        intent.addAction("connect");
        intent.addAction("deleteReconnect");
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // From API 26 the flags overload is used to register the receiver as not exported, so
        // other apps' broadcasts of the plain action strings such as "connect" are not delivered,
        // while system Bluetooth broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(mReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intent);
        }
        bt_setting = findViewById(R.id.bt_setting);


        rl_print_pdf = findViewById(R.id.rl_print_pdf);
        rl_add_label = findViewById(R.id.rl_add_label);
        rl_my_label = findViewById(R.id.rl_my_label);
        rl_print_image = findViewById(R.id.rl_print_image);
        rl_print_record = findViewById(R.id.rl_print_record);
        rl_setting = findViewById(R.id.rl_setting);
        rl_use_guide = findViewById(R.id.rl_use_guide);

        rl_device_state = findViewById(R.id.rl_device_state);
        iv_device_state = findViewById(R.id.iv_device_state);
        bt_device = findViewById(R.id.bt_device);
        bt_device.setOnClickListener(this);
        rl_device_state.setOnClickListener(this);
        rl_print_pdf.setOnClickListener(this);
        rl_add_label.setOnClickListener(this);
        rl_my_label.setOnClickListener(this);
        rl_print_image.setOnClickListener(this);
        rl_print_record.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_use_guide.setOnClickListener(this);


        if (connect_type.equals("bluetooth")) {
            Log.e("connect_type","blue");
            if (!TextUtils.isEmpty(mac)) {
                // The first discovery round starts 3 seconds after the screen is built; later
                // rounds come from the runnable itself.
                handler.postDelayed(runnableReconnect, 3000);
            }
        }else{
            Log.e("connect_type","other");
        }
    }

    /**
     * Filled by initPermission; each call appends, so a second call repeats entries.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Same value as the code used by getStoragePermission, so a grant from either request reaches
     * the showSelectDialog branch of onRequestPermissionsResult.
     */
    private final static int REQUEST_PERMISS = 1001;

    private void initPermission() {
        // Android 12 and later use the Bluetooth runtime permissions; older versions need location
        // permission to get discovery results.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPermissionList.add(Manifest.permission.BLUETOOTH_SCAN);
            mPermissionList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            mPermissionList.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        //请求权限
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), REQUEST_PERMISS);
        }
    }

    /**
     * Sends only when check returns a service; otherwise the bytes are dropped without error.
     */
    public void SendDataByte(byte[] data) {
        BluetoothService chatService = check();
        if (chatService != null) {
            chatService.write(data);
        }
    }

    /**
     * Reconnect loop: every 15 seconds it restarts Bluetooth discovery, so ACTION_FOUND in
     * mReceiver can spot the stored address and connect.
     */
    public Runnable runnableReconnect = new Runnable() {
        @Override
        public void run() {
            Log.e("runnableReconnect", myApplication.isConnect + "--" + myApplication.isHandDisconnect);
            // Stops the loop without reposting, so a manual disconnect or a cleared isConnect ends
            // it until another event posts it again.
            if (!myApplication.isConnect || myApplication.isHandDisconnect) {
                return;
            }
            if (!mAdapter.isEnabled()) {
                return;
            }
            // Cancelling first restarts a discovery that may still be running, so each round
            // begins a fresh scan.
            mAdapter.cancelDiscovery();
            mAdapter.startDiscovery();
            // Reposts itself: with the 3-second first delay, scans run at about 3 s, 18 s, 33 s
            // and so on until a branch above returns or removeCallbacks cancels it.
            handler.postDelayed(this, 15000);
        }
    };

    /**
     * Returns the shared service from BlueToothServiceUtil only when getState() reports 3;
     * otherwise it returns null, so callers must check for null before writing.
     */
    public BluetoothService check() {
        BluetoothService chatService = BlueToothServiceUtil.mService;
        if (chatService != null) {
            if (chatService.getState() == 3) {
                return chatService;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Turns Bluetooth system events and the app's own connect, disconnect, deleteReconnect and
     * getDianLiang broadcasts into reconnect scheduling and state-icon updates.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.e("home_onReceive", action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 搜索到设备时，若为上次连接的设备则重新连接
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e("device", device.getName() + "---" + device.getAddress());
                // Reconnects only when no device name is set, an address is stored, and the found
                // device carries that exact address; other discovered devices are only logged.
                if (TextUtils.isEmpty(myApplication.deviceName) && !TextUtils.isEmpty(sp.getString("address", ""))&&device.getAddress().equals(sp.getString("address", ""))) {
                    if (!myApplication.isConnect || myApplication.isHandDisconnect) {
                        return;
                    }
                    // Stops the loop and discovery before connecting, since an ongoing scan and
                    // further rounds would compete with the connection attempt.
                    handler.removeCallbacks(runnableReconnect);
                    if(mAdapter.isDiscovering()) mAdapter.cancelDiscovery();
                    myApplication.connectDevice(mac);
                }

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED
                    .equals(action)) {
                // Any ACL connection, for whichever device, ends the reconnect loop and the
                // current scan.
                handler.removeCallbacks(runnableReconnect);
                if(mAdapter.isDiscovering()) mAdapter.cancelDiscovery();

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Link drops are ignored unless the current type is Bluetooth, so a wifi printer
                // setup never starts discovery.
                if (!connect_type.equals("bluetooth")) {
                    return;
                }
                if (myApplication.isHandDisconnect || TextUtils.isEmpty(mac)) {
                    return;
                }
                if(mAdapter.isDiscovering()) mAdapter.cancelDiscovery();
                Log.e("disconnect", "reconnect");
                // Removing before posting keeps at most one pending run, so repeated drop events
                // don't stack loops.
                handler.removeCallbacks(runnableReconnect);
                handler.postDelayed(runnableReconnect, 3000);

            }else if ("connect".equals(action)) {
                // A non-empty deviceName is treated as a live link: the icon turns connected and
                // reconnecting stops.
                if (!TextUtils.isEmpty(myApplication.deviceName)) {
                    iv_device_state.setImageResource(R.drawable.connected);
                    byte[] close = new byte[]{};
                    SendDataByte(close);
                    handler.removeCallbacks(runnableReconnect);
                    if(mAdapter.isDiscovering()) mAdapter.cancelDiscovery();
                }else{
                    // Without a device name, the broadcast restarts the 3-second reconnect cycle
                    // unless the user disconnected by hand or no address is stored.
                    if (myApplication.isHandDisconnect || TextUtils.isEmpty(mac)) {
                        return;
                    }
                    if(mAdapter.isDiscovering()) mAdapter.cancelDiscovery();
                    Log.e("disconnect", "reconnect");
                    handler.removeCallbacks(runnableReconnect);
                    handler.postDelayed(runnableReconnect, 3000);
                }
            } else if ("disconnect".equals(action)) {
                Log.e("disconnect", myApplication.isHandDisconnect + "");
                // The icon below turns disconnected in every case; only the reconnect is skipped
                // after a manual disconnect or with no stored address.
                if (!myApplication.isHandDisconnect && !TextUtils.isEmpty(mac)) {
                    if(mAdapter.isDiscovering()) mAdapter.cancelDiscovery();
                    Log.e("disconnect", "reconnect");
                    handler.removeCallbacks(runnableReconnect);
                    handler.postDelayed(runnableReconnect, 3000);
                }
                iv_device_state.setImageResource(R.drawable.disconnected);
            } else if ("deleteReconnect".equals(action)) {
                // Cancels only a pending run; a discovery already in progress keeps going.
                handler.removeCallbacks(runnableReconnect);
            } else if ("getDianLiang".equals(action)) {
                Log.e("homeActivity", "getDianLiang");
                String data = intent.getStringExtra("dianliang");
                // Keeps the previous value unless the extra is non-empty and contains a semicolon.
                if (!TextUtils.isEmpty(data) && data.contains(";")) {
                    myApplication.dianliang = data;
                }
            }
        }
    };
    /**
     * Built on the thread creating the activity, so its messages run on the UI thread; it is
     * passed to wifiService.connect and receives that service's state and read messages.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Log.e("handleMessage==home", msg.what+"");

            if (msg.what == WifiService.STATE_CONNECTED) {
                Toast.makeText(HomeActivity.this, R.string.connect_success, Toast.LENGTH_SHORT).show();
                iv_device_state.setImageResource(R.drawable.connected);
                myApplication.isWifiConnected = true;
                // After a successful network connection, a payload is sent 2 seconds later through
                // a separate Handler, which is not cancelled in onDestroy.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        myApplication.wifiService.sendData(new byte[]{});
                    }
                }, 2000);
            } else if (msg.what == WifiService.STATE_DISCONNECTED) {
                Toast.makeText(HomeActivity.this, R.string.device_disconnected, Toast.LENGTH_SHORT).show();
                iv_device_state.setImageResource(R.drawable.disconnected);
                myApplication.isWifiConnected = false;
            } else if (msg.what == WifiService.STATE_CONNECTFAILED) {
                Toast.makeText(HomeActivity.this, R.string.unable_connect, Toast.LENGTH_SHORT).show();
                iv_device_state.setImageResource(R.drawable.disconnected);
                myApplication.isWifiConnected = false;
            }else if (msg.what == WifiService.MESSAGE_READ) {
                String dianliang = (String) msg.obj;
                // Read data replaces the stored battery text only when it starts with "58" or
                // "80"; other replies are ignored.
                if (!TextUtils.isEmpty(dianliang) && (dianliang.startsWith("58") || dianliang.startsWith("80"))) {
                    myApplication.dianliang = dianliang;
                }
            }
        }
    };

    /**
     * Gets its answer from two checks: Wi-Fi must be switched on and the current connection must
     * report a non-zero IP address.
     */
    public boolean isWifiConnected(){
        WifiManager wifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();
        int ipAddress = 0;
        if (info != null) {
            ipAddress = info.getIpAddress();
        }
        // getIpAddress returns 0 when no address is assigned, so Wi-Fi that is on but not joined
        // yields false.
        return (wifiManager.isWifiEnabled() && ipAddress != 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.rl_print_pdf) {
            // On Android 11 and later, PDF printing needs all-files access; without it the
            // settings screen opens with code 2297, and onActivityResult checks again before
            // opening PdfActivity1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    // The per-app settings screen is tried first; if starting it throws, the catch
                    // opens the general all-files access list with the same request code.
                    try {
                        intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                        startActivityForResult(intent, 2297);
                    } catch (Exception e2) {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, 2297);
                    }
                } else {
                    intent = new Intent(this, PdfActivity1.class);
                    startActivity(intent);
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Below Android 11, both storage permissions must already be granted; otherwise
                // they are requested with code 99, which opens PdfActivity1 once granted.
                intent = new Intent(this, PdfActivity1.class);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        99);
            }

        } else if (v.getId() == R.id.rl_add_label) {
            intent = new Intent(this, AddLableActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_my_label) {
            intent = new Intent(this, ShowTemplateActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.bt_image) {
            // Album, camera and exit buttons belong to the bottom dialog built in
            // showSelectDialog, which also uses this activity as their listener.
            if (bottomDialog != null) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
            openSysAlbum(198);
        } else if (v.getId() == R.id.bt_camera) {
            if (bottomDialog != null) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
            }
            // Without camera permission, the request uses code 500, and onRequestPermissionsResult
            // calls takePhoto after a grant.
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 500);
            }
        } else if (v.getId() == R.id.rl_print_image) {
            // Same access flow as PDF printing but with code 2296; once access exists, the album
            // or camera choice dialog opens, and below Android 11 getStoragePermission decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Intent intent3;
                    try {
                        intent3 = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent3.addCategory("android.intent.category.DEFAULT");
                        intent3.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                        startActivityForResult(intent3, 2296);
                    } catch (Exception e2) {
                        intent3 = new Intent();
                        intent3.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent3, 2296);
                    }
                } else {
                    showSelectDialog();
                }
            } else getStoragePermission();
        } else if (v.getId() == R.id.rl_print_record) {
            intent = new Intent(this, PrintRecordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.bt_device) {
            // Bluetooth opens the device list; wifi and internet instead ask for an IP address,
            // and any other type does nothing.
            if(connect_type.equals("bluetooth")){
                intent = new Intent(this, DeviceListActivity.class);
                startActivity(intent);
            }else if(connect_type.equals("internet")||connect_type.equals("wifi")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final EditText input = new EditText(this);
                input.setText(sp.getString("","")); // 设置为上次输入的IP地址
                builder.setView(input);

                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ipAddress = input.getText().toString();
                        sp.edit().putString("",ipAddress).commit();// 保存上次输入的IP地址
                        // 在此处使用获取到的IP地址
                        if (isWifiConnected()) {
                            // Port 9100 is fixed; connect results come back as messages to
                            // handler, which updates the icon and isWifiConnected.
                            myApplication.wifiService.connect(ipAddress, 9100, handler);
                        } else {
                            Toast.makeText(HomeActivity.this, R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

        } else if (v.getId() == R.id.bt_exit) {
            bottomDialog.dismiss();
        } else if (v.getId() == R.id.rl_wifi) {
        } else if (v.getId() == R.id.rl_setting) {
            // The "interface" extra is sent empty.
            intent = new Intent(this, InterfaceSettingActivity.class);
            intent.putExtra("interface","");
            startActivity(intent);
        } else if (v.getId() == R.id.rl_use_guide) {
            startActivity(new Intent(this, UseGuideActivity.class));
        } else if (v.getId() == R.id.rl_device_state) {
            if (myApplication.mAddress.startsWith("")) {
                intent = new Intent(this, PrinterInfoActivity.class);
                startActivity(intent);
            } else {
                if (!TextUtils.isEmpty(myApplication.dianliang) && (myApplication.dianliang.startsWith("80") || myApplication.dianliang.startsWith("58"))) {
                    intent = new Intent(this, PrinterInfoActivity.class);
                    startActivity(intent);
                }
            }

        }
    }


    /**
     * 打开系统相册
     */
    public void openSysAlbum(int requestCode) {
        // Opens the image picker on external media with code 198, handled in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }


    private Uri photoUri = null;
    private File mPhotoFile;

    /**
     * Starts the camera with output directed to a FileProvider URI under the app's external files
     * directory, using code 200; any failure is printed and no camera starts.
     */
    public void takePhoto() {
        try {
            Intent intent = new Intent();
            try {
                // mPhotoFile is set even if mkdirs fails, and onActivityResult checks only that it
                // is non-null before reading the photo.
                mPhotoFile = new File(getExternalFilesDir(null).getPath() + "/DCIM/toux/");
                if (!mPhotoFile.exists()) {
                    mPhotoFile.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // photoUri is kept in a field because the code 200 result reads the captured image
            // back through it; the authority must match the provider declared as package name plus
            // ".provider".
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                    new File(getExternalFilesDir(null).getPath() + "/DCIM/toux/", ""));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            startActivityForResult(intent, 200);
            // 启动相机程序
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds only the latest dialog, since showSelectDialog builds a new one each time; the album,
     * camera and exit branches dismiss this one.
     */
    private Dialog bottomDialog;

    /**
     * Builds a full-width dialog anchored at the bottom with album, camera, file and exit buttons,
     * all routed to onClick.
     */
    public void showSelectDialog() {
        bottomDialog = new Dialog(this, R.style.BottomDialog1);
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_pick_pic, null);
        bottomDialog.setContentView(contentView);
        Button bt_file = contentView.findViewById(R.id.bt_file);
        Button bt_image = contentView.findViewById(R.id.bt_image);
        Button bt_camera = contentView.findViewById(R.id.bt_camera);
        bt_image.setText(R.string.select_from_album);
        bt_camera.setText(R.string.take_picture);
        Button bt_exit = contentView.findViewById(R.id.bt_exit);
        bt_file.setOnClickListener(this);
        bt_image.setOnClickListener(this);
        bt_camera.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        // A view inflated with a null root gets layout params only when setContentView attaches
        // it, so this cast has to come after that call.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2296 and 2297 return from the all-files access screen: the image or PDF screen opens
        // only if access was granted there, and nothing happens otherwise.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(this, PicActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 2297) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    Intent intent = new Intent(this, PdfActivity1.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 198 && resultCode == RESULT_OK) {
            // Album pick: the chosen image is decoded, rescaled and saved, and its path goes to
            // PicEditActivity.
            if (data != null) {
                Uri imageUri = data.getData();
                Log.e("onActivityResult", imageUri.getPath() + "");
                try {
                    Bitmap bitmap = null;
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    saveImage(bitmap, "111");
                    // Assigns the same list object, not a copy, so the next saveImage call, which
                    // clears paths, also changes what MyApplication holds.
                    myApplication.paths = paths;
                    Intent intent = new Intent(this, PicEditActivity.class);
                    intent.putExtra("imageUrl", paths.get(0));
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                // Camera result: the photo is decoded through photoUri rather than from the
                // returned intent, since EXTRA_OUTPUT directs the image to that URI.
                if (requestCode == 200) {
                    if (mPhotoFile != null) {
                        File toufile = new File(mPhotoFile.getPath() + "");
                        Bitmap bitMap = BitmapUtil.getBitmapFormUri(this, photoUri);
                        Log.e("onActivityResult", toufile.getAbsolutePath());
                        saveImage(bitMap, "111");
                        myApplication.paths = paths;
                        Intent intent = new Intent(this, PicEditActivity.class);
                        intent.putExtra("imageUrl", paths.get(0));
                        startActivity(intent);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides, so for code 99 a granted read permission is enough to
        // continue; a denial or an empty result does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == 99) {
            startActivity(new Intent(this, PdfActivity1.class));
        } else if (requestCode == 500) {
            takePhoto();
        } else if (requestCode == 1001) {
            // Code 1001 comes from getStoragePermission or initPermission, and both lead to the
            // image source dialog.
            showSelectDialog();
        }
    }

    /**
     * Holds the path of the last saved image only, since saveImage clears it first.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Scales the bitmap to 1080 pixels wide, writes it as bitName plus ".jpeg" under picImage, and
     * returns a list with that file, or an empty list if writing fails.
     */
    public List<File> saveImage(Bitmap bitmap, String bitName) {
        paths.clear();
        List<File> fileList = new ArrayList<>();
        final String SAVE_PIC_PATH = getExternalFilesDir(null) + "/picImage/";
        File file = new File(SAVE_PIC_PATH);
        if (!file.exists()) {//如果目录不存在
            // mkdir creates only the last folder, relying on getExternalFilesDir having created
            // its own directory.
            file.mkdir();//创建新目录
        }

        // 缩放图片
        int targetWidth = 1080;
        // Height keeps the aspect ratio in integer math: 3000x4000 gives 4000*1080/3000 = 1440,
        // and a 540x960 image is enlarged to 1080x1920.
        int targetHeight = bitmap.getHeight() * targetWidth / bitmap.getWidth();
        bitmap = compressBitmap(bitmap, targetWidth, targetHeight);

        String fileName = bitName + ".jpeg";//图片名字
        File file1 = new File(file, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file1);
            // Quality 100 keeps JPEG loss lowest; with the fixed name "111" each save overwrites
            // the previous file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//把数据写入文件
            fos.flush();
            fos.close();

            Log.e("saveBitmap", file1.getPath());
            paths.add(file1.getPath());
            fileList.add(file1);
            Log.e("saveImage", "save");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    /**
     * Fits the bitmap inside the target box with one uniform factor, so the aspect ratio is kept;
     * a null bitmap returns null.
     */
    public Bitmap compressBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 按较小的比例等比缩放
        float scale = Math.min((float) targetWidth / width, (float) targetHeight / height);

        // For 1500x1000 with a 1080x720 target, both ratios are 0.72, giving 1080x720; truncation
        // can shorten a side by a pixel when the ratios differ.
        return Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
    }


    /**
     * Only read access is needed for choosing images on versions before Android 11.
     */
    private String[] storagePermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Asks for read access with code 1001 if missing, otherwise opens the image source dialog at
     * once.
     */
    private void getStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, storagePermission[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermission, 1001);
        } else {
            showSelectDialog();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        myApplication.isOpenHome = true;
        // Re-read because the settings screen may change the type while this screen is paused;
        // this updates only the icon and the receiver's type check, not the reconnect loop.
        connect_type = sp.getString("connect_type", "bluetooth");
        Log.w("connect_type",connect_type);
        if (connect_type.equals("bluetooth")) {
            rl_device_state.setVisibility(View.VISIBLE);
            // A non-empty mAddress counts as connected for Bluetooth; the network types use
            // isWifiConnected, which the handler sets.
            if (!myApplication.mAddress.equals("")) {
                iv_device_state.setImageResource(R.drawable.connected);
            } else {
                iv_device_state.setImageResource(R.drawable.disconnected);
            }


        } else if (connect_type.equals("wifi") || connect_type.equals("internet")) {
            rl_device_state.setVisibility(View.VISIBLE);
            if (myApplication.isWifiConnected) {
                iv_device_state.setImageResource(R.drawable.connected);
            } else {
                iv_device_state.setImageResource(R.drawable.disconnected);
            }

        } else {
            rl_device_state.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("home","onDestroy");
        // Cancels the pending reconnect first so no further discovery runs after the screen is
        // gone, then drops the Bluetooth link and unregisters the receiver registered in initView.
        handler.removeCallbacks(runnableReconnect);
        if (!myApplication.mAddress.equals("")) {
            myApplication.disconnectDevice(myApplication.mAddress);
        }
        unregisterReceiver(mReceiver);
    }
}
