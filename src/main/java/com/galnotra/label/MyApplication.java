/*
 * Application singleton that holds app-wide printer state and turns Bluetooth and Wi-Fi printer
 * events into app broadcasts. onCreate sets up logging, preferences, storage folders, the Wi-Fi
 * objects and speech, then registers a callback that applies the saved locale to each new
 * activity. connectDevice and disconnectDevice drive a shared BluetoothService whose messages land
 * in mHandler, which updates fields such as deviceName, mac, dianliang and printSpeed and sends
 * broadcasts such as "end", "connect" and "disconnect". Wi-Fi events arrive at wifiHandler, whose
 * connect code starts a reader thread that sends each received value back to the same handler.
 * getIntence() and getContext() return the instance and context once onCreate has stored them.
 */
package com.galnotra.label;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.iflytek.cloud.SpeechUtility;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.galnotra.label.blelink.HFLog;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.cash.AppCR;
import com.galnotra.label.entity.ConstantGlobal;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.MultiLanguageUtil;
import com.galnotra.label.uitls.SpUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView;
import com.galnotra.label.wifi.WifiCommunication1;
import com.galnotra.label.wifi.WifiCommunication2;
import com.galnotra.label.wifi.WifiService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyApplication extends MultiDexApplication {
    /**
     * Static so it can be read without the instance; wifiHandler sets it true on the connect codes
     * and false on the disconnect and error codes.
     */
    public static boolean isWifiConnected = false;
    private static Context context;
    public static MyApplication myApplication;
    /**
     * Code 6 on wifiHandler means a value forwarded by revMsgThread; it shares the number 6 with
     * MESSAGE_CONNECTION_LOST, but the two are handled by different handlers.
     */
    private static final int WFPRINTER_REVMSG = 6;
    public WifiService wifiService;
    public WifiCommunication1 wfComm;
    public WifiCommunication2 wfComm2;

    public SharedPreferences sp;
    public String size = "40x30";
    public String label_count = "1";
    public boolean isFromSetting = false;
    public DragScaleView dragScaleView = null;


    /**
     * Returns the instance stored in onCreate, so it is null before onCreate has run.
     */
    public static MyApplication getIntence() {
        return myApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Log.e("onTerminate", "onTerminate");
    }

    // 蓝牙连接相关----------------------------------------------start
    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    public BluetoothDevice device = null;
    public String deviceName = "";
    public String mac = "";
    /**
     * Last battery reply text, set when a reply starts with "58" or "80"; MESSAGE_TOAST,
     * MESSAGE_CONNECTION_LOST and MESSAGE_UNABLE_CONNECT all clear it to "".
     */
    public String dianliang = "";
    public boolean isPdfPrint = false;
    public int connFlag = 0;
    /**
     * Set to "1" when a Bluetooth reply's first byte is 90, and to "0" on MESSAGE_TOAST and
     * MESSAGE_CONNECTION_LOST; MESSAGE_UNABLE_CONNECT leaves it unchanged.
     */
    public String printSpeed = "1";

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化Logger
        Logger.clearLogAdapters();
        // Log output goes to disk in CSV format under the tag BLE_LINK, and the HFLog adapter
        // below passes every HFLog call to Logger, so both kinds of log end up in this disk
        // adapter.
        Logger.addLogAdapter(new DiskLogAdapter(
                CsvFormatStrategy.newBuilder().tag(
                        "BLE_LINK").build()));
        HFLog.clearLogAdapters();
        HFLog.addLogAdapter(new HFLog.HFLogAdapter() {
            @Override
            public void log(int priority, String tag, String message) {
                Logger.log(priority, tag, message, null);
            }
        });

        AppCR.init(this, true);
        // Preferences file "setting" in private mode (0); MESSAGE_DEVICE_NAME later saves the
        // connected address here under "address".
        sp = getSharedPreferences("setting", 0);
        // If the external files directory is unavailable, path keeps its initial value and is
        // still logged.
        File extFilesDir = getExternalFilesDir("");
        if (extFilesDir != null) {
            path = extFilesDir.getAbsolutePath();
        }
        Log.e("myapp", path);
        // Both statics are set here, so getContext() and getIntence() return null until onCreate
        // has reached this point.
        context = this;
        myApplication = this;
        // 获取蓝牙的适配器
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        //初始化WIFI
        wifiService = WifiService.getInstance(this, wifiHandler);
        wfComm = WifiCommunication1.getData(wifiHandler);
        wfComm2 = WifiCommunication2.getInstance(wifiHandler);

        // 语音识别
        SpeechUtility.createUtility(MyApplication.this, "appid=YOUR_APP_ID");

        // The pdfImage and cropImage folders under the app's external files directory are created
        // only when external storage is mounted; mkdirs also creates any missing parent folders.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = getExternalFilesDir(null);
            //sd保存路径 不需要申请sd权限
            File pdfDir = new File(sdDir, "pdfImage");
            if (!pdfDir.exists()) {  //目录不存在
                pdfDir.mkdirs();
            }

            File cropDir = new File(sdDir, "cropImage");
            if (!cropDir.exists()) {  //目录不存在
                cropDir.mkdirs();
            }
        }

        // Registered last, so the locale check runs for activities created after onCreate.
        registerActivityLifecycleCallbacks(callbacks);

    }

    /**
     * Only onActivityCreated does any work. When the saved language and country are both non-empty
     * and the activity's setting differs, it switches that activity to the saved Locale. The other
     * callbacks are empty.
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            String language = SpUtil.getString(getApplicationContext(),ConstantGlobal.LOCALE_LANGUAGE);
            Log.e("callbacks",language);
            String country = SpUtil.getString(getApplicationContext(),ConstantGlobal.LOCALE_COUNTRY);
            if(!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)){
                if (!MultiLanguageUtil.isSameWithSetting(activity)) {
                    MultiLanguageUtil.changeAppLanguage(activity, new Locale(language, country), false);
                }
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };


    /**
     * Same check as the activity callback, applied to the application context; if either saved
     * value is empty, nothing changes.
     */
    private void changeLanguage() {
        Locale locale = MultiLanguageUtil.getAppLocale(this);
        String language = locale.getLanguage();
        String country = locale.getCountry();

        String language2 = SpUtil.getString(getApplicationContext(),ConstantGlobal.LOCALE_LANGUAGE);
        String country2 = SpUtil.getString(getApplicationContext(),ConstantGlobal.LOCALE_COUNTRY);

        if(TextUtils.isEmpty(language2) || TextUtils.isEmpty(country2)){

        }else{
            if (!MultiLanguageUtil.isSameWithSetting(this)) {
                Locale newLocale = new Locale(language2, country2);
                MultiLanguageUtil.changeAppLanguage(getApplicationContext(), newLocale, false);
            }
        }
    }

    /**
     * Recursive: a directory's contents are deleted file by file, but the directory itself is
     * kept; a plain file is deleted only if it exists.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by MultiLanguageUtil first, so the saved language is in
        // place for the first resource lookup; MultiDex.install then runs on the attached context.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
        //安装多dex
        MultiDex.install(this);
    }


    /**
     * 连接蓝牙设备
     *
     * @param address
     */
    public void connectDevice(String address) {
        Log.e("connectDevice", address);
        // 获取打印设备
        BluetoothDevice remoteDevice;
        // An invalid address returns at once, with no service created and no field changed.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            remoteDevice = mBluetoothAdapter.getRemoteDevice(address);
        } else {
            return;
        }

        // The BluetoothService is kept in a static field of BlueToothServiceUtil and is created
        // once with mHandler, so all of its state, read and write messages arrive at mHandler.
        if (BlueToothServiceUtil.mService == null) {
            BlueToothServiceUtil.mService = new BluetoothService(context, mHandler);
        }

        if (BluetoothAdapter.checkBluetoothAddress(address)) {

            // Name and address are recorded before connecting; when the link is up,
            // MESSAGE_DEVICE_NAME copies them into deviceName and mac.
            mConnectedDeviceName = remoteDevice.getName();
            mAddress = remoteDevice.getAddress();

            // Attempt to connect to the device
            BlueToothServiceUtil.mService.connect(remoteDevice);


        }
    }

    /**
     * 断开蓝牙设备
     *
     * @param address
     */
    public void disconnectDevice(String address) {
        Log.e("disconnectDevice", "disconnectDevice");
        // The address is only checked for format; the looked-up device is not kept, and disConnect
        // acts on whatever link the shared service holds.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            mBluetoothAdapter.getRemoteDevice(address);
        } else {
            return;
        }

        if (BlueToothServiceUtil.mService == null) {
            BlueToothServiceUtil.mService = new BluetoothService(context, mHandler);
        }

        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            // Attempt to disconnect to the device
            BlueToothServiceUtil.mService.disConnect();
        }
    }
    public static Context getContext() {
        return context;
    }

    // 蓝牙连接相关
    public String mConnectedDeviceName = "";
    /**
     * Local Bluetooth adapter
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    public String mAddress = "";

    /**
     * A no-argument Handler is bound to the Looper of the thread that built the application
     * object, so the toasts and broadcasts below run on that thread; each message gets a fresh
     * Intent.
     */
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.e("myapp==mHandler", "" + msg.what);
            Intent intent = new Intent();
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    int state = msg.arg1;

                    break;
                case MESSAGE_WRITE:
                    byte[] writeBuf = (byte[]) msg.obj;

                    String text = bytesToHex(writeBuf);
                    Log.e("resut_WRITE", text);

                    // "end" is sent for every write, before any command-specific action. Each
                    // broadcast goes out as a copy, so the next setAction doesn't change one not
                    // yet delivered.
                    intent.setAction("end");
                    sendBroadcast(new Intent(intent));

                    // Compares the whole written buffer, as hex, against a fixed string.
                    // isPdfPrint picks "pre_end" or "esc_end", and the hex is attached as the
                    // end_command extra.
                    if (bytesToHex(writeBuf).equals("1b4a301d5642010a1b40")) {
                        if (isPdfPrint) {
                            intent.setAction("pre_end");
                        } else {
                            intent.setAction("esc_end");
                        }
                        intent.putExtra("end_command", bytesToHex(writeBuf));
                        sendBroadcast(intent);
                    } else if (bytesToHex(writeBuf).contains("5052494e5420312")) {
                        //tspl指令
                        if (isPdfPrint) {
                            // Unlike the check above, this is a substring test, so any buffer
                            // whose hex contains the fixed string matches; isPdfPrint again
                            // chooses the action.
                            intent.setAction("tspl_pdf_end");
                        } else {
                            intent.setAction("tspl_end");
                        }
                        sendBroadcast(intent);

                    } else if (bytesToHex(writeBuf).equals("5052494e540d0a")) {
                        //cpcl指令
                        intent.setAction("cpcl_end");
                        // Matches only when the buffer is exactly that fixed sequence; a longer
                        // buffer that ends with it gets only the "end" broadcast.
                        sendBroadcast(intent);
                    }


                    break;
                case MESSAGE_READ:
                    //TODO: 处理接收到的回调，电量等
                    byte[] readBuf = (byte[]) msg.obj;

                    // The buffer is logged as hex first; an empty buffer then skips every
                    // broadcast.
                    text = bytesToHex(readBuf);
                    Log.e("MyApp==MESSAGE_READ", text);

                    if (readBuf.length > 0) {
                        // Decoded as US-ASCII so the battery check can compare text prefixes: a
                        // reply starting with the characters "58" or "80" is treated as battery
                        // level.
                        text = new String(readBuf, StandardCharsets.US_ASCII);
                        Log.e("MESSAGE_READ", text);
                        if (text.startsWith("58") || text.startsWith("80")) {
                            //读到的是电量返回
                            dianliang = text;
                            intent.setAction("getDianLiang");
                            intent.putExtra("dianliang", text);
                            // Sent as a copy; the "dianliang" extra stays on intent, so it is also
                            // carried by the "recevie_data" broadcast below.
                            sendBroadcast(new Intent(intent));
                        }

                        Log.e("MESSAGE_READ", text);

                        if (readBuf[0] == 90) {
                            printSpeed = "1";
                        }

                        //此处可以判断打印是否成功及错误返回
                        int revData = readBuf[0];

                        // readBuf[0] widens as a signed byte, so a first byte of 0xC8 becomes -56
                        // and is sent as the string "-56" in the "data" extra.
                        intent.putExtra("data",revData+"");
                        intent.setAction("recevie_data");
                        sendBroadcast(intent);
                    }



                    break;
                case MESSAGE_DEVICE_NAME:
                    ConventionalToolsUtils.showToast(context, TextConvertUtil.getString(context,R.string.connect_success));

                    // Makes the name and address that connectDevice recorded the current connected
                    // device.
                    deviceName = mConnectedDeviceName;
                    Log.e("home_onReceive", mConnectedDeviceName+"8888");
                    mac = mAddress;

                    // commit() writes the address synchronously before the "connect" broadcast is
                    // sent.
                    sp.edit().putString("address", mac).commit();

                    intent.setAction("connect");
                    sendBroadcast(intent);

                    break;
                case MESSAGE_TOAST:
                    // Handled as a disconnect: the toast text comes from the message bundle under
                    // TOAST, every connection field is cleared and printSpeed is set to "0".
                    dianliang = "";

                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.showToast(context, msg.getData().getString(TOAST));
                    deviceName = "";
                    mAddress = "";

                    printSpeed = "0";


                    intent.setAction("disconnect");
                    sendBroadcast(intent);
                    break;

                case MESSAGE_CONNECTION_LOST:
                    // Same clearing as MESSAGE_TOAST, but with no toast.
                    dianliang = "";
                    mConnectedDeviceName = "";
                    deviceName = "";
                    mAddress = "";

                    intent.setAction("disconnect");
                    printSpeed = "0";
                    sendBroadcast(intent);

                    break;

                case MESSAGE_UNABLE_CONNECT:
                    // Shows a fixed message and clears dianliang, deviceName and mAddress;
                    // mConnectedDeviceName and printSpeed keep their values.
                    dianliang = "";
                    ConventionalToolsUtils.showToast(context, TextConvertUtil.getString(context,R.string.unable_connect));
                    deviceName = "";
                    mAddress = "";

                    intent.setAction("disconnect");
                    sendBroadcast(intent);

                    break;
            }
        }
    };

    /**
     * Masks each byte with 0xFF so negative bytes map to 80–ff, and pads single digits with a
     * leading 0: {0x0A, (byte) 0xFF} gives "0aff". An empty array gives "", and a null array
     * throws NullPointerException.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    // <editor-fold defaultstate="collapsed" desc="WIFI相关 ----start">

    //WIFI连接相关
    public boolean isOpenHome = false;
    public boolean isConnect = false;
    public boolean isHandDisconnect = false;
    public List<String> data = new ArrayList<>();


    /**
     * Codes 3, 4 and 5 come from WifiService, 0 and 2 from WifiCommunication1/2. connFlag is reset to 0
     * on the connect codes, on both disconnect codes and on a connect error.
     */
    public Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.e("wifiHandler==app", "" + msg.what);
            Intent intent = new Intent();
            switch (msg.what) {
                case 0: // WifiCommunication1/2: connected; from now on wfComm's replies are read
                    // revThred keeps a second reader from starting. There is no break after this
                    // block, so code 0 falls through into the code 3 connect handling.
                    if (revThred == null) {
                        revThred = new revMsgThread();
                        revThred.start();
                    }
                case 3:

                    isWifiConnected = true;
                    connFlag = 0;


                    Toast.makeText(
                            getApplicationContext(),
                            "Connect the WIFI-printer successful", Toast.LENGTH_SHORT)
                            .show();
                    intent.setAction("wifi_connected");
                    sendBroadcast(intent);


                    break;
                case 4:
                    isWifiConnected = false;
                    connFlag = 0;
                    intent.setAction("wifi_disconnected");
                    sendBroadcast(intent);
                    break;
                case 2: // WifiCommunication1/2: connect error
                case 5:
                    // Codes 2 and 5 share this branch: the same toast and state reset, then the
                    // "wifi_disconnected" broadcast that code 4 also sends.
                    Toast.makeText(getApplicationContext(),
                            "disConnect the WIFIl", Toast.LENGTH_SHORT).show();

                    isWifiConnected = false;
                    connFlag = 0;
                    intent.setAction("wifi_disconnected");
                    sendBroadcast(intent);

                    break;
                case WFPRINTER_REVMSG:
                    //TODO: 打印机接收到的数据回调
                    byte revData = (byte) Integer.parseInt(msg.obj.toString());
                    Log.e("MESSAGE_READ_wifi", bytesToHex(new byte[]{revData}));

                    Log.e("revData", revData + "");

                    break;
                case 55:
                    //TODO: 处理接收到的回调，电量等
                    byte[] readBuf = (byte[]) msg.obj;

                    String text = "";
                    // Same battery-prefix check as MESSAGE_READ, but the intent itself is sent
                    // rather than a copy, and no "recevie_data" broadcast follows.
                    if (readBuf.length > 0) {
                        text = new String(readBuf, StandardCharsets.US_ASCII);
                        Log.e("MESSAGE_READ", text);
                        if (text.startsWith("58") || text.startsWith("80")) {
                            //读到的是电量返回
                            dianliang = text;
                            intent.setAction("getDianLiang");
                            intent.putExtra("dianliang", text);
                            sendBroadcast(intent);
                        }
                    }


                    break;
            }
        }
    };


    /**
     * 接收来自打印机返回的数据
     */
    private revMsgThread revThred = null;

    /**
     * Polls wfComm for one value every 20 ms and posts each value other than -1 to wifiHandler as
     * code 6. It runs until the thread is interrupted or revByte throws IOException.
     */
    class revMsgThread extends Thread {

        @Override
        public void run() {
            try {
                Message msg = new Message();
                int revData = 0;
                while (true) {

                    //******读数据 *************//
                    revData = wfComm.revByte();
                    Log.e("revMsgThread", revData + "");

                    Log.e("con", wfComm.isSocketConnect() + "--" + (WifiCommunication1.client == null) + "");
                    //******转发数据********//
                    if (revData != -1) {
                        msg = wifiHandler.obtainMessage(WFPRINTER_REVMSG);
                        msg.obj = revData;
                        wifiHandler.sendMessage(msg);
                    }
                    Thread.sleep(20);

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e("wifi调试", "退出线程");


            } catch (IOException e) {
                e.printStackTrace();
                // Clears revThred only if it still points to this thread, which lets the next code
                // 0 start a new reader.
                if (revThred == this) {
                    revThred = null;
                }
            }
        }
    }

    // </editor-fold>


    // 图片裁切
    public String path = "";
    public List<String> paths = new ArrayList<>();
    /**
     * Built when the application object is constructed: the shared external storage root followed
     * by "/Luban/image/".
     */
    public String fileDir = Environment.getExternalStorageDirectory()
            + "/Luban/image/";//图片压缩后保存的路径

    public List<String> cropUrls = new ArrayList<>();
    public RectF mCropViewRect = null;
    public boolean isCrop = false;//True------>表示裁切过图片


}
