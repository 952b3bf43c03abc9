/*
 * Holds the state and message handling of a label-printing preview screen that turns PDF pages or
 * images into rotated, scaled bitmaps and sends them to a printer over USB, Bluetooth or Wi-Fi. A
 * broadcast receiver reacts to connection and job-finished intents by updating the device-name
 * label and closing progress indicators. mHandler handles several jobs on its looper: it previews
 * the first image path, starts a worker thread that renders a PDF page range with PdfRenderer and
 * sends each page through PrinterUtil, and tracks USB, Bluetooth and Wi-Fi link state.
 * revMsgThread polls bytes from the Wi-Fi link and posts them to wifiHandler, which also records
 * connect results. Several disconnect messages share one teardown that clears the Wi-Fi flag,
 * drops pending message 123 and interrupts sendThread.
 */
package com.galnotra.label;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.joanzapata.pdfview.PDFView;
import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.entity.PdfItem;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.MyClickListener;
import io.reactivex.disposables.CompositeDisposable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.vudroid.core.codec.CodecDocument;
import org.vudroid.core.codec.CodecPage;
import org.vudroid.pdfdroid.codec.PdfContext;

/**
 * Implements both click interfaces, so view clicks and the MyClickListener callback are routed
 * here; the fields below hold widget references, preferences and print settings that the handlers
 * and worker threads read and write.
 */
public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {

    EditText et;
    private EditText et_start, et_end, et_print_count, et_count, et_w, et_h;
    private Button bt_back, bt_setting, bt_print, bt_print_file, bt_h_add, bt_h_reduce, bt_add, bt_reduce, bt_w_add, bt_w_reduce, bt_ticket_h_add, bt_ticket_h_reduce;
    Button bt_wifi;
    private ImageView iv_pdf;
    private RadioButton rb_gap, rb_lianxu, rb_jishu, rb_shuiyin, rb_heibiao, rb_oushu, rb_normal, rb_fast, rb_mo_ren, rb_self;
    private RadioButton rb_0, rb_90, rb_180, rb_270, rb_58, rb_80;
    private RadioGroup rg_lable_type, rg_ticket_w, rg_shuiyin, rg_print_range;
    TextView tv_name;
    private TextView tv_current_page, tv_total, tv_total1, tv_more_size, tv_print_direction, tv_w_inch, tv_h_inch, tv_crop, tv_w_units, tv_h_units;
    private LinearLayout ll_page, ll_pager_type, ll_print_direction, ll_print_fast_putong, ll_tspl_cpcl, ll_esc, ll_range, ll_image;
    private SharedPreferences sp;
    Dialog mCameraDialog;
    private RelativeLayout rl_more_setting;
    private ScrollView scrollView;
    private Dialog bottomDialog;
    private android.app.ProgressDialog progressDialog;
    public ProgressDialog dialog;
    private RelativeLayout rl_pre_next;
    private Button bt_next, bt_pre;
    private List<MoreSize> moreSizes;
    private PowerManager.WakeLock mWakeLock;
    private MoreSizeAdapter moreSizeAdapter;
    private MyAdapter adapter;
    private ContentResolver contentResolver;

    private EditText et_ticket_h;
    private ViewPager vp;
    private PDFView pdfView;
    private CompositeDisposable mDisposable;
    String filePath;
    String demoPath;
    File file;
    /**
     * Static, so every instance of this class shares one USB controller and device, and other code
     * can reach them without an instance.
     */
    public static UsbController1 usbCtrl = null;
    public static UsbDevice dev = null;
    private int[][] u_infor;

    private LinearLayout ll_print_mode;
    private RadioGroup rg_print_direction;


    private PdfContext codecContext;
    private CodecDocument document;
    private String pdf_type = "0";
    private CodecPage cod;
    private List<PdfItem> urls = new ArrayList<>();
    int pageCount;

    ImageView pvPdf;

    private String connect_type;


    /**
     * Starts at -1, becomes 0 when mHandler receives message 0, and drops back to -1 on message 1,
     * which also shows the USB-disconnect toast.
     */
    private int state = -1;

    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    // Intent request codes
    private static final int REQUEST_ENABLE_BT = 2;
    // Key names
    public static final String DEVICE_NAME = "device_name";
    private MyApplication myApplication;
    private String mConnectedDeviceName = "";

    /**
     * wifiHandler uses this code for bytes posted by revMsgThread; it does not clash with that
     * handler's other cases 0, 1, 2, 4 and 50.
     */
    private static final int WFPRINTER_REVMSG = 0x06;
    int num = 0;

    PdfRenderer renderer = null;
    Bitmap bitmap = null;
    Bitmap combinedBitmap;
    int current = 1;
    private boolean isCrop = false;
    private int currentNum = 1;
    private RadioGroup rg_printSpeed;
    private String printSpeed = "1";//默认打印速度


    int esc_w = 58;
    int esc_h = 100;
    private String units = "mm";//当前单位
    /**
     * start and end form a 1-based inclusive page range; message 123 turns them into 0-based
     * indexes, so start=2, end=4 renders renderer pages 1, 2 and 3.
     */
    int start = 1;//开始页数
    int end = 1;//结束页数
    String print_shuiyin = "0"; //默认没打印水印
    byte[] data1;

    int u = -1;
    public List<String> paths = new ArrayList<>();
    /**
     * Reset to 0 by wifiHandler when a Wi-Fi connect succeeds or fails, and on message 4.
     */
    int connFlag = 0;


    // 广播接收
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Two framework Bluetooth actions are matched here, along with plain custom strings
            // that are compared by exact equality, so senders must use the same literals.
            final String action = intent.getAction();
            Log.e("preview_onReceive", action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // found devices are not listed here
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When Bluetooth discovery finishes, stops the title-bar spinner and restores the
                // device-selection title.
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            } else if ("connect".equals(action)) {
                // The name label belongs to the connection dialog, so it is updated only while
                // mCameraDialog is showing; otherwise the event changes nothing visible.
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    tv_name.setText(myApplication.deviceName);
                }

            } else if ("disconnect".equals(action)) {
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    tv_name.setText(getResources().getText(R.string.no_connected).toString());
                }
                // Closes both kinds of progress indicator, so neither stays up after the link
                // drops.
                dismissProgress();
                hideProgressDialog();

            } else if ("wifi_disconnected".equals(action)) {
                dismissProgress();
                hideProgressDialog();
                // Clearing the shared flag lets later code see that no Wi-Fi link exists.
                myApplication.isWifiConnected = false;
            } else if ("wifi_connected".equals(action)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                }).start();
            } else if ("wifi_send_data_failed".equals(action)) {
                myApplication.isWifiConnected = false;

                // Removes any still-queued message 777 from mHandler so it does not run after the
                // send failure.
                mHandler.removeMessages(777);
            } else if ("tspl_pdf_end".equals(action)) {
                dismissProgress();
            } else if ("pre_end".equals(action)) {//平铺页面发送完成
                dismissProgress();
            } else if ("recevie_data".equals(action)) {

            }
        }
    };

    /**
     * Built with the creating thread's looper; because the callback always returns false,
     * Handler's own handleMessage also runs after it.
     */
    private final Handler mHandler = new Handler(new Handler.Callback(){


			@Override
			public boolean handleMessage(Message msg) {
                Log.e("mHandler",msg.what+"");
				switch (msg.what) {
                // Messages -1024 and 1024 both only dismiss the progress indicator.
                case -1024:
                    dismissProgress();
                    break;
                case 120: {
                    // 预览第一张图片
                    Bitmap bitmap = getBitmap(paths.get(0));
                    // The stored direction "0" to "3" maps to 0, 90, 180 or 270 degrees; any other
                    // value leaves the bitmap unrotated.
                    String direction = sp.getString("Print_Direction", "0");
                    if (direction.equals("0")) {
                        bitmap = rotateBitmap(bitmap, 0);
                    } else if (direction.equals("1")) {
                        bitmap = rotateBitmap(bitmap, 90);
                    } else if (direction.equals("2")) {
                        bitmap = rotateBitmap(bitmap, 180);
                    } else if (direction.equals("3")) {
                        bitmap = rotateBitmap(bitmap, 270);
                    }
                    int w;
                    int h;
                    // In mm mode the fields are parsed as whole numbers; otherwise they are
                    // treated as inches times 25, so "2.5" gives (int) 62.5 = 62.
                    if (units.equals("mm")) {
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25.0F);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25.0F);
                    }
                    Log.e("1200", w + "--" + h);
                    iv_pdf.setImageBitmap(getPrintBitmap1(bitmap, w, h));
                }
                break;
                case 123:
                {
                       //全部按照图片的方式打印
                    try {
                        
                        renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Converts the 1-based start and end into 0-based renderer page
                            // indexes and renders each page in turn on this worker thread.
                            for (int i = start-1; i <=end-1 ; i++) {
                                showProgressDialog(null);
                                PdfRenderer.Page page = renderer.openPage(i);
                                // Integer division runs first, so a densityDpi of 420 gives a
                                // factor of 5; a 612x792 page then yields w=3060 and h=3960.
                                int w = getResources().getDisplayMetrics().densityDpi/72 *page.getWidth();
                                int h =  getResources().getDisplayMetrics().densityDpi/72 * page.getHeight();
                                // The bitmap is always 1080 pixels wide, with its height scaled to
                                // keep the page's aspect ratio; with the numbers above that is
                                // 3960*1080/3060 = 1397 pixels.
                                Bitmap bitmap = Bitmap.createBitmap(1080,  h *1080/ w,Bitmap.Config.ARGB_8888 );
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                //pdf默认页面为白色, 如果不渲染在背景的话有可能会显示异常
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                Rect m = new Rect(0, 0, w, h);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                // The rotation comes from the direction label's text, matched
                                // against the localized direction strings; text that matches none
                                // of them leaves the page unrotated.
                                String direction = tv_print_direction.getText().toString();
                                if(direction.equals(R.string.moren)){

                                }else if(direction.equals(getString(R.string.jiushi))){
                                    Log.e("aaa","aaa");
                                    bitmap = rotateBitmap(bitmap,90);
                                }else if(direction.equals(getString(R.string.yibalin))){
                                    Log.e("bbb","bbb");
                                    bitmap = rotateBitmap(bitmap,180);
                                }else if(direction.equals(getString(R.string.erqilin))){
                                    Log.e("ccc","accc");
                                    bitmap = rotateBitmap(bitmap,270);
                                }
                                // Reads the unit from preferences rather than the units field that
                                // message 120 uses.
                                if(sp.getString("units", "mm").equals("mm")){
                                    width =  Integer.parseInt(et_w.getText().toString()) ;
                                    height =  Integer.parseInt(et_h.getText().toString()) ;

                                }else {
                                    double widths = Double.valueOf(et_w.getText().toString());
                                    double heights = Double.valueOf(et_h.getText().toString());
                                    // The shared width and height fields are overwritten for every
                                    // page, so after the loop they hold the last page's size.
                                    width  = DensityUtil.inchToMm1(widths);
                                    height = DensityUtil.inchToMm1(heights);
                                }

                                 // The copy count is re-parsed for each page, so a non-numeric
                                 // value throws NumberFormatException on this thread.
                                 PrinterUtil.getInstance(PreviewFileActivity5.this).printWifiTspl(Integer.parseInt( et_print_count.getText().toString()), width, height,"normal",bitmap,myApplication.wifiService,print_shuiyin,"init",printSpeed);
                                // The page bitmap is recycled as soon as it has been handed to the
                                // printer and is not reused.
                                bitmap.recycle();
                                try {
                                    // A 20 ms pause separates consecutive page sends.
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                page.close();
                            }
                            // The renderer is closed only after every page in the range has been
                            // sent, and only then is the progress dialog hidden.
                            renderer.close();
                            hideProgressDialog();
                        }
                    }).start();
                }
                break;
                case 1024:
                    dismissProgress();
                    break;
                case 0:{
                    state = 0;
                }
                break;
                case 1:{
                    Toast.makeText(getApplicationContext(), "usb断开连接", Toast.LENGTH_SHORT).show();
                    state = -1;
                }
                break;
                case 3: {
                    // For Bluetooth-style links, shows the connected device name; for "wifi" or
                    // "internet", marks Wi-Fi as connected and relabels the button, but only while
                    // the dialog is showing.
                    if (!connect_type.equals("wifi") && !connect_type.equals("internet")) {
                        if (!TextUtils.isEmpty(myApplication.mConnectedDeviceName)
                                && mCameraDialog != null && mCameraDialog.isShowing()) {
                            tv_name.setText(myApplication.mConnectedDeviceName);
                        }
                    } else if (mCameraDialog != null && mCameraDialog.isShowing()) {
                        myApplication.isWifiConnected = true;
                        bt_wifi.setText(getString(R.string.connectedWifi));
                    }
                }
                break;
                case 4: {
                    // Teardown applies only to Wi-Fi or internet links; the dialog button is reset
                    // only when the dialog is visible, but the flag is always cleared.
                    if (connect_type.equals("wifi") || connect_type.equals("internet")) {
                        if (mCameraDialog != null && mCameraDialog.isShowing()) {
                            myApplication.isWifiConnected = false;
                            bt_wifi.setText(getString(R.string.btnConn));
                            bt_wifi.setClickable(true);
                        }
                        myApplication.isWifiConnected = false;
                        // Removing queued message 123 stops a pending PDF print from starting, and
                        // nulling sendThread after interrupting it means a later send needs a new
                        // thread.
                        mHandler.removeMessages(123);
                        u = 0;
                        if (sendThread != null) {
                            sendThread.interrupt();
                            sendThread = null;
                        }
                    }
                }
                break;
				case MESSAGE_CONNECTION_LOST: // 设备连接丢失
					mConnectedDeviceName = "";
					// For non-Bluetooth links the disconnect toast is skipped; both paths still
					// return false, so the rest of the dispatch is unchanged.
					if (!sp.getString("connect_type", "bluetooth").equals(
							"bluetooth"))
						return  false;
					ConventionalToolsUtils.ToastMessage(PreviewFileActivity5.this,
							getResources().getString(R.string.diconnect));
					break;
				case MESSAGE_UNABLE_CONNECT: // 无法连接设备
					mConnectedDeviceName = "";
					ConventionalToolsUtils.ToastMessage(PreviewFileActivity5.this,
							getResources().getString(R.string.unable_connect));
					break;
                // Same teardown as message 4, but it runs for any connection type and never
                // touches the dialog.
                case 8:
                    myApplication.isWifiConnected = false;
                    mHandler.removeMessages(123);
                    u = 0;
                    if (sendThread != null) {
                        sendThread.interrupt();
                        sendThread = null;
                    }
                    break;
                default:
                    break;
				}

				
				return false;
			}}
    );

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object.
     */
    private final Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Log.e("preview5-handleMessage",msg.what+"");

            switch (msg.what) {
                case WFPRINTER_REVMSG:
                    // The received value is narrowed to a signed byte only for logging, so 200 is
                    // logged as -56.
                    Log.e("revData", (""+(byte)Integer.parseInt(msg.obj.toString())));
                    break;

                case 0: // 网络连接成功
                {
                    // On a successful connect, marks Wi-Fi as connected, clears connFlag, shows a
                    // toast and closes the progress indicator.
                    myApplication.isWifiConnected = true;
                    connFlag = 0;
                    Toast.makeText(getApplicationContext(),"Connect the WIFI-printer successful",Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
                break;
                case 1:{
                    dismissProgress();
                    myApplication.isWifiConnected = false;
                }

                break;
                case 2: {//连接失败

                    myApplication.isWifiConnected = false;
                    connFlag = 0;
                    dismissProgress(); // 网络连接失败
                    Toast.makeText(getApplicationContext(),"Connect the WIFI-printer error",Toast.LENGTH_SHORT).show();
                    break;
                }

                // Repeats mHandler's teardown on the Wi-Fi side: it drops queued message 123,
                // resets u and stops the send thread.
                case 4:
                    connFlag = 0;
                    myApplication.isWifiConnected = false;
                    mHandler.removeMessages(123);
                    u = 0;
                    if (sendThread != null) {
                        sendThread.interrupt();
                        sendThread = null;
                    }
                    break;
                case 50: {
					dismissProgress();
                }
                break;
            }
        }

    };
    private SendMoreData sendThread;

    /**
     * Polls the Wi-Fi link in an endless loop and forwards each received byte to wifiHandler, so
     * all UI-side handling stays on that handler's looper.
     */
    class revMsgThread extends Thread {

        @Override
        public void run() {
            try {
                Message msg = new Message();

                while (true) {
                    int revMsg;
                    // A result of -1 is treated as no data and nothing is posted.
                    revMsg = myApplication.wfComm.revByte();

                    Log.e("revMsgThread", "" + revMsg);
                    if (revMsg != -1) {
                        // obtainMessage takes a Message from the pool with the receive code
                        // already set, so a new object is not built for each byte.
                        msg = wifiHandler.obtainMessage(WFPRINTER_REVMSG);
                        msg.obj = revMsg;
                        wifiHandler.sendMessage(msg);

                    }
                    // The 20 ms sleep sets the polling rate, and it is the point where an
                    // interrupt ends the loop through InterruptedException.
                    Thread.sleep(20);
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
                Log.e("wifi调试", "退出线程");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reference to the receive thread; it stays null until a thread is assigned.
     */
    revMsgThread revThred = null;

    /**
     * Label size in millimetres, written by the PDF worker thread just before each page is sent.
     */
    int width = 0;
    int height = 0;
}
