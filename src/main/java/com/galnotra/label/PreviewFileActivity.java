/*
 * Previews a PDF page by page and sends its pages as raster images to printers over Bluetooth, USB
 * or a Wi-Fi socket. The file comes either from a VIEW intent, whose content URI is resolved to a
 * path or copied into the cache, or from a File extra. onCreate and onNewIntent count its pages
 * with PdfRenderer and store the total in num, which sizes the ViewPager adapter and bounds the
 * start/end page range. Printing renders each chosen page to a Bitmap, scales or rotates it, turns
 * it into printer command bytes through PrintPicture, EscCommand or PrinterUtil, and writes those
 * bytes in fixed-size chunks over the chosen transport. Two Handlers take events from the USB
 * controller and the Wi-Fi socket, and these handlers plus a broadcast receiver close the shared
 * progress dialog; on API 26 and later a partial wake lock is held between onPause and onResume.
 */
package com.galnotra.label;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gprinter.command.EscCommand;
import com.joanzapata.pdfview.PDFView;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.bluetooth.commad.Command;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.MyClickListener;
import com.galnotra.label.wifi.WifiCommunication1;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.vudroid.core.codec.CodecDocument;
import org.vudroid.core.codec.CodecPage;
import org.vudroid.pdfdroid.codec.PdfContext;

import top.zibin.luban.Luban;

/**
 * Fields such as bitmap, renderer, start and end are shared between the UI thread and the worker
 * threads that the print methods start, so whichever path writes them last decides what the others
 * read.
 */
public class PreviewFileActivity extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {
    /**
     * Bundle key that mHandler reads for the connected device name in the MESSAGE_DEVICE_NAME
     * case.
     */
    public static final String DEVICE_NAME = "device_name";
    /**
     * The MESSAGE_* codes are matched against Message.what in mHandler, so a sender must use these
     * same values.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;
    private static final int REQUEST_ENABLE_BT = 2;
    private Button bt_print_file;
    private ViewPager vp;
    private PDFView pdfView;
    File file;
    private LinearLayout ll_range;
    private LinearLayout ll_page;
    private EditText et_start, et_end;
    TextView tv_name;
    Dialog mCameraDialog;
    private Button bt_pre;
    private Button bt_next;
    private SharedPreferences sp;
    private MyApplication myApplication;
    private Button bt_back;
    private Button bt_print;
    private int[][] u_infor;
    private EditText et_count;
    EditText et;
    private RadioGroup rg_ticket_w,rg_shuiyin;
    private RadioButton rb_58, rb_80,rb_mo_ren,rb_shuiyin;

    private Button bt_ticket_h_add, bt_ticket_h_reduce, bt_w_add, bt_w_reduce, bt_h_add, bt_h_reduce, bt_add, bt_reduce;
    private EditText et_ticket_h, et_w, et_h, et_print_count;

    private LinearLayout ll_tspl_cpcl, ll_esc;
    private TextView tv_total, tv_total1, tv_current_page, tv_print_direction;
    private LinearLayout ll_print_direction;
    private MyAdapter adapter;
    /**
     * Page count of the open PDF, set by onCreate, onNewIntent and pdfToBitmap. It is the
     * adapter's page count, the denominator of the page label and the upper bound for start and
     * end. It stays 0 when the PDF cannot be opened, which leaves the pager empty.
     */
    int num = 0;
    String demoPath;
    public static UsbController1 usbCtrl;
    public static UsbDevice dev;
    private ImageView iv_pdf;
    /**
     * Shared PdfRenderer. The lifecycle methods close it right after counting pages, and the
     * multi-page print paths reopen it and close it on their worker thread when their loop ends.
     */
    PdfRenderer renderer = null;
    private PdfContext codecContext;
    private CodecDocument document;
    private CodecPage cod;
    private ContentResolver contentResolver;
    /**
     * Set to 0 or -1 by mHandler as USB controller messages arrive.
     */
    private int state = -1;
    private String mConnectedDeviceName = "";
    List<Bitmap> list = new ArrayList<>();

    /**
     * Held only between onPause and onResume on API 26 and later, and released in onDestroy. It is
     * null whenever no lock is held, which is the test acquireWakeLock uses.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Single-tap callback from MyClickListener on the ViewPager; it has no body.
     */
    @Override
    public void oneClick() {

    }

    /**
     * Double-tap callback from the same listener; it only logs.
     */
    @Override
    public void doubleClick() {
        Log.e("doubleClick", "doubleClick");
    }

    /**
     * Swaps in a new PDF when the activity is reused: it resolves the URI to a path, recounts the
     * pages exactly as onCreate does, reloads pdfView and refreshes the pager. getData() is
     * dereferenced at once, so the intent must carry a URI.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        // encodedPath only feeds the log line below.
        String encodedPath = Uri.decode(data.getEncodedPath());
        // If the URI cannot be resolved, content is null and the File constructor throws
        // NullPointerException.
        String content = getFilePathFromContentUri(this, data);
        file = new File(content);
        Log.e("onNewIntent", encodedPath + "--" + data.getPath());
        try {
            // The renderer is opened only to read the page count. It is closed right after the try
            // block, and each pager page opens its own renderer.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            if (pageCount == 1) {
                // Lifecycle callbacks run on the main thread, where runOnUiThread runs the block
                // at once, so the views are updated before num is assigned below. A single-page
                // file shows the page box, and current is reset to 1.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.GONE);
                        ll_page.setVisibility(View.VISIBLE);
                        tv_total1.setText("1");
                        current = 1;
                        tv_current_page.setText("1" + "/" + "1");
                    }
                });

            } else if (pageCount > 1) {
                // A multi-page file shows the range box with the end field prefilled to the last
                // page, so the default range is the whole document; for example, 5 pages give 1 to
                // 5 and the label "1/5".
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.VISIBLE);
                        ll_page.setVisibility(View.GONE);
                        tv_total.setText(pageCount + "");
                        et_end.setText(pageCount + "");
                        current = 1;
                        tv_current_page.setText("1" + "/" + pageCount);
                    }
                });

            }
            Log.e("onCreate", pageCount + "");
            // num must be set before notifyDataSetChanged, because the adapter's getCount returns
            // it.
            num = pageCount;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("onCreate", e.getMessage());
        }
        // Closing releases the file descriptor opened for counting.
        if (renderer != null)
            renderer.close();
        pdfView.fromFile(file).load();
        // getItemPosition returns POSITION_NONE, so this call makes the ViewPager drop every page
        // and build them again from the new file.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the views, takes the PDF from either a VIEW intent or the "bean" extra, counts its
     * pages, sets up the pager and loads saved settings through initData. The receiver registered
     * here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initContext(this);
        // Besides Bluetooth device discovery, the filter takes the app's own "tspl_pdf_end" and
        // "disconnect" broadcasts, which mReceiver answers by closing the progress dialog.
        final IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction("tspl_pdf_end");
        intentFilter.addAction("");
        intentFilter.addAction("disconnect");
        this.registerReceiver(mReceiver, intentFilter);
        myApplication = MyApplication.getIntence();
        // The "setting" preferences hold the page size, print mode, print direction, connection
        // type and the last Wi-Fi address used by this screen.
        sp = getSharedPreferences("setting", MODE_PRIVATE);
        bt_back = findViewById(R.id.bt_back);
        bt_print = findViewById(R.id.bt_print);
        bt_print_file = findViewById(R.id.bt_print_file);
        ll_range = findViewById(R.id.ll_range);
        ll_page = findViewById(R.id.ll_page);
        et_start = findViewById(R.id.et_start);
        et_end = findViewById(R.id.et_end);
        tv_total = findViewById(R.id.tv_total);
        tv_total1 = findViewById(R.id.tv_total1);

        et_w = findViewById(R.id.et_w);
        et_h = findViewById(R.id.et_h);
        bt_w_add = findViewById(R.id.bt_w_add);
        bt_w_reduce = findViewById(R.id.bt_w_reduce);
        bt_h_add = findViewById(R.id.bt_h_add);
        bt_h_reduce = findViewById(R.id.bt_h_reduce);
        bt_add = findViewById(R.id.bt_add);
        bt_reduce = findViewById(R.id.bt_reduce);
        et_count = findViewById(R.id.et_count);

        ll_tspl_cpcl = findViewById(R.id.ll_tspl_cpcl);
        ll_esc = findViewById(R.id.ll_esc);
        rg_ticket_w = findViewById(R.id.rg_ticket_w);
        rb_58 = findViewById(R.id.rb_58);
        rb_80 = findViewById(R.id.rb_80);

        tv_print_direction = findViewById(R.id.tv_print_direction);
        ll_print_direction = findViewById(R.id.ll_print_direction);
        tv_print_direction.setOnClickListener(this);


        rg_shuiyin = findViewById(R.id.rg_shuiyin);
        rg_shuiyin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        rb_mo_ren = findViewById(R.id.rb_mo_ren);
        rb_shuiyin = findViewById(R.id.rb_shuiyin);

        bt_ticket_h_add = findViewById(R.id.bt_ticket_h_add);
        bt_ticket_h_reduce = findViewById(R.id.bt_ticket_h_reduce);
        et_ticket_h = findViewById(R.id.et_ticket_h);
        bt_ticket_h_reduce.setOnClickListener(this);
        bt_ticket_h_add.setOnClickListener(this);

        // The adapter is created before the file is known. It reads num and file only when the
        // pager asks for pages.
        adapter = new MyAdapter();
        iv_pdf = findViewById(R.id.iv_pdf);
        vp = findViewById(R.id.vp);
        bt_pre = findViewById(R.id.bt_pre);
        bt_next = findViewById(R.id.bt_next);
        tv_current_page = findViewById(R.id.tv_current_page);
        bt_pre.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        bt_w_add.setOnClickListener(this);
        bt_w_reduce.setOnClickListener(this);
        bt_h_reduce.setOnClickListener(this);
        bt_h_add.setOnClickListener(this);
        bt_h_reduce.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
        Intent intent = getIntent();
        // A VIEW intent carries a URI that is turned into a local path. When the provider exposes
        // no path column, the data is first copied into the external cache.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            Uri.decode(data.getEncodedPath());
            String content = getFilePathFromContentUri(this, data);
            file = new File(content);
            Log.e("onCreate", content);
        } else {
            // Otherwise the caller must put a File under the "bean" extra. Without extras,
            // getExtras() returns null and this line throws.
            file = (File) getIntent().getExtras().get("bean");
        }

        Log.e("onCreate", file.getPath() + "--" + file.getName());
        // pdfView is built in code rather than looked up in the layout. printing and
        // Print_BMP_wifi_piaoju capture it into a bitmap with BmpUtil.saveLayout.
        pdfView = new PDFView(this, null);
        pdfView.fromFile(file).load();

        try {
            // Same page count as in onNewIntent. If the file is not a readable PDF, the
            // IOException is logged and num stays 0.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            if (pageCount == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.GONE);
                        ll_page.setVisibility(View.VISIBLE);
                        tv_total1.setText("1");
                        current = 1;
                        tv_current_page.setText("1" + "/" + "1");
                    }
                });

            } else if (pageCount > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.VISIBLE);
                        ll_page.setVisibility(View.GONE);
                        tv_total.setText(pageCount + "");
                        et_end.setText(pageCount + "");
                        current = 1;
                        tv_current_page.setText("1" + "/" + pageCount);
                    }
                });
            }
            Log.e("onCreate", pageCount + "");
            num = pageCount;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("onCreate", e.getMessage());
        }

        if (renderer != null)
            renderer.close();

        // Touches on the pager go to MyClickListener, which calls back oneClick or doubleClick on
        // this activity.
        vp.setOnTouchListener(new MyClickListener(PreviewFileActivity.this));

        vp.setAdapter(adapter);

        // Of the three callbacks, only onPageSelected changes state: it keeps the page label in
        // step with swipes.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e("onPageScrolled", position + "--" + positionOffset + "--" + positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position + "");

                // position is zero-based, so the second page (position 1) of a 5-page file reads
                // "2/5".
                tv_current_page.setText((position + 1) + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PageScrollStateChanged", state + "--");
            }
        });
        // demoPath is the text source that savePDF reads.
        demoPath = file.getPath();
        // initData must run after the views are bound. It fills et_w, et_h and the radio groups
        // and creates wfComm and usbCtrl, which the later print and lifecycle calls depend on.
        initData();

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String w = et_w.getText().toString();
                String h = et_h.getText().toString();
                // An emptied size field keeps the size saved before.
                if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
                    finish();
                    return;
                }
                // Integer.valueOf throws NumberFormatException for text that is not a whole
                // number, so only numeric sizes get saved. Saved sizes come back as the et_w and
                // et_h values in initData.
                sp.edit().putInt("pdf_w", Integer.valueOf(w)).commit();
                sp.edit().putInt("pdf_h", Integer.valueOf(h)).commit();
                finish();
            }
        });

        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打印pdf

                if (!TextUtils.isEmpty(myApplication.deviceName)) {
                    // A non-empty device name on the application object is taken to mean a
                    // Bluetooth printer was chosen. SendDataByte still drops the data if the
                    // service is not in the connected state.
                    printing();
                } else {
                    // Without a device name, the user is sent to DeviceListActivity to pick one,
                    // and nothing prints on this click.
                    Intent serverIntent = new Intent(PreviewFileActivity.this, DeviceListActivity.class);
                    startActivity(serverIntent);
                }
            }
        });
        bt_print_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "bluetooth" is the default when no connection type was saved. Only "wifi" gets
                // its own dialog; every other value goes through setDialog.
                String connect_type = sp.getString("connect_type", "bluetooth");
                if (connect_type.equals("wifi")) {
                    setDialogWifi();
                } else {
                    setDialog(connect_type);
                }
            }
        });
    }

    /**
     * Resolves a content URI to a file path. It takes the MediaStore DATA column when the provider
     * has one; otherwise it copies the content into the external cache under its display name.
     * Returns null for a null URI, a failed query or an empty cursor.
     */
    private static String getFilePathFromContentUri(Context context, Uri selectedVideoUri) {
        if (selectedVideoUri == null) {
            return null;
        }
        String filePath = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME};
        if (Build.VERSION.SDK_INT >= 29) {
            Environment.getDataDirectory().getPath();
        }
        // Asking for both columns in one query lets the same cursor serve both branches below.
        Cursor cursor = context.getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the provider does not expose DATA, and that is
                // the case that triggers the copy.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex > -1) {
                    filePath = cursor.getString(columnIndex);
                } else {
                    int displayNameColumnIndex = cursor.getColumnIndex(filePathColumn[1]);
                    String displayName = cursor.getString(displayNameColumnIndex);
                    // The copy branch serves providers that only give a stream; the resulting path
                    // points into getExternalCacheDir.
                    filePath = getPathFromInputStreamUri(context, selectedVideoUri, displayName);
                }
            }
            // The cursor is closed on both branches once the path has been read.
            cursor.close();
        }
        return filePath;
    }

    /**
     * Opens the URI as a stream and copies it with createTemporalFileFrom. Any exception is
     * swallowed and null is returned; a URI without an authority also gives null.
     */
    private static String getPathFromInputStreamUri(Context context, Uri uri, String display_name) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(context, inputStream, display_name);
                // createTemporalFileFrom returns null for a null stream, so getPath() would throw
                // here, and the catch turns that into a null result.
                filePath = file.getPath();

            } catch (Exception e) {

            } finally {
                // The stream is closed whether or not the copy worked; errors from close are
                // ignored.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {

                }
            }
        }

        return filePath;
    }

    /**
     * Copies the whole stream into a cache file named after the display name and returns it; a
     * null stream gives null. Read or write errors propagate to the caller as IOException.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String display_name) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            // 8 KiB buffer: when each read fills the buffer, a 20,000-byte stream is copied in
            // reads of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8 * 1024];

            // only the last path segment of the provider's name is used, so the copy stays in the cache directory
            targetFile = new File(context.getExternalCacheDir(), new File(display_name).getName());
            // An older copy with the same name is deleted first, so the file holds only this
            // stream's bytes.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            // read returns -1 at the end of the stream. Only the count actually read is written,
            // so a final partial buffer adds no stale bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    /**
     * Turns PDF printing mode on in both the application object and preferences, drops the
     * background wake lock, and in Wi-Fi mode starts a socket attempt when no printer is
     * connected.
     */
    @Override
    protected void onResume() {
        // The lock taken in onPause is not needed once the screen is in front again.
        if (Build.VERSION.SDK_INT >= 26) {
            releaseWakeLock();
        }
        myApplication.isPdfPrint = true;
        // commit() writes synchronously, so the stored flag is already saved when onResume
        // returns.
        sp.edit().putString("isPdf", "yes").commit();
        Log.e("onResume", getSSID() + "--" + MyApplication.isWifiConnected);
        if (sp.getString("connect_type", "bluetooth").equals("wifi")) {
            if (!MyApplication.isWifiConnected) {
                // Only when getSSID finds no quoted network name does a socket attempt start; its
                // result arrives later in wifiHandler.
                if (!getSSID().equals("")) {


                } else {
                    // Port 9100 is the same port the dialog's connect button uses.
                    wfComm.initSocket("", 9100);
                }

            }
        }

        super.onResume();
    }

    /**
     * On API 26 and later, a partial wake lock keeps the CPU running while the screen is off or
     * the app is in the background, so print threads started from this screen can keep going.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 26) {
            acquireWakeLock();
        }
    }

    /**
     * Creates and takes the lock only when none is held, so repeated pauses do not stack locks.
     * releaseWakeLock sets the field back to null, so the next pause takes a fresh lock.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {

            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // 实例化电源管理器
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
            // 获取PowerManager.WakeLock对象,
            mWakeLock.acquire();
            // 保持CPU运转,屏幕和键盘灯有可能是关闭的
        }
    }

    /**
     * 释放设备电源锁
     */
    private void releaseWakeLock() {
        // isHeld guards against releasing a lock that is not held, which makes WakeLock.release
        // throw.
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Returns the current Wi-Fi network name without the double quotes that WifiInfo puts around
     * it; for example, "\"Lab\"" becomes Lab. Names that are unquoted, too short or unavailable
     * give "".
     */
    public String getSSID() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // At least three characters are needed so that stripping both quotes leaves a
                // non-empty name; a bare pair of quotes falls through to the fallback.
                if ((ssid.length() > 2) && (ssid.charAt(0) == '"') && (ssid.charAt(ssid.length() - 1) == '"')) {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return "";
    }

    /**
     * Undoes onCreate and onResume: it unregisters the receiver, releases the wake lock, clears
     * the PDF printing flags, closes the USB controller and recycles the last page bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(mReceiver);
        releaseWakeLock();
        myApplication.isPdfPrint = false;
        sp.edit().putString("isPdf", "").commit();
        if (usbCtrl != null) {
            usbCtrl.close();
        }
        // recycle frees the pixel memory; the field is nulled so no later code draws a recycled
        // bitmap.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    /**
     * 选择打印对应的连接方式进行打印pdf
     *
     * @param connect_type
     */
    private void setDialog(String connect_type) {
        // Shows a bottom dialog for Bluetooth or USB printing. Only the row for the current
        // connect type is made visible, and its buttons report to this activity's onClick.
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.print_dialog, null);
        RelativeLayout rl_bluetooth_connect = root.findViewById(R.id.rl_bluetooth_connect);
        RelativeLayout rl_usb_connect = root.findViewById(R.id.rl_usb_connect);
        RelativeLayout rl_print_count = root.findViewById(R.id.rl_print_count);

        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        Button bt_confirm = root.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        Button bt_cancel = root.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(this);
        rl_bluetooth_connect.setOnClickListener(this);
        rl_usb_connect.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
        Button bt_usb = root.findViewById(R.id.bt_usb);
        bt_usb.setOnClickListener(this);
        // et_print_count is replaced with this dialog's field each time a dialog is built. The
        // print paths that read the copy count therefore need a dialog to have been opened first;
        // until then the field is null.
        et_print_count = root.findViewById(R.id.et);
        et_print_count.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv_name = root.findViewById(R.id.tv_connect_state);
        if (connect_type.equals("bluetooth")) {
            rl_bluetooth_connect.setVisibility(View.VISIBLE);
            rl_usb_connect.setVisibility(View.GONE);
            // With no stored device name, the status line shows the no_connected string instead.
            if (TextUtils.isEmpty(myApplication.deviceName)) {
                tv_name.setText(getResources().getText(R.string.no_connected).toString());
            } else {
                tv_name.setText(myApplication.deviceName);
            }


        } else if (connect_type.equals("usb")) {
            rl_bluetooth_connect.setVisibility(View.GONE);
            rl_usb_connect.setVisibility(View.VISIBLE);
        }
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        // Gravity.BOTTOM, together with full screen width and the measured height, makes the
        // dialog sit as a sheet along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //x,y表示相对于原始位置的偏移
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the layout reports its natural height, which
        // then becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    /**
     * Created in initData with wifiHandler, so its connection events arrive on the main thread
     * through that handler.
     */
    private WifiCommunication1 wfComm = null;
    /**
     * Turns Wi-Fi socket events into state changes and toasts: 0 is a successful connect and
     * starts the reader thread, 1 a disconnect, 2 a connect error, 4 a send failure, 6 a status
     * byte from revMsgThread, and 50 only closes the progress dialog.
     */
    private final Handler wifiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("handleMessage", msg.what + "");
            int msgFlag = msg.what;
            switch (msgFlag) {
                case 0:
                    MyApplication.isWifiConnected = true;
                    // Resetting connFlag lets the dialog's connect button start another attempt.
                    connFlag = 0;
                    Toast.makeText(getApplicationContext(), "Connect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    // One reader thread is started per successful connect. It polls the socket for
                    // status bytes until it is interrupted.
                    revThred = new revMsgThread();
                    revThred.start();
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "Disconnect the WIFI-printer successful", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    MyApplication.isWifiConnected = false;
                    // Interrupting the reader ends its loop at its next sleep.
                    if (revThred != null) revThred.interrupt();
                    break;
                case 2:
                    MyApplication.isWifiConnected = false;
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), "Connect the WIFI-printer error", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    connFlag = 0;
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), "Send Data Failed,please reconnect", Toast.LENGTH_SHORT).show();
                    MyApplication.isWifiConnected = false;
                    if (revThred != null) revThred.interrupt();

                    break;
                // The received value is cast to a byte and bit 6 is tested. For example, 0x40 (64)
                // gives (64 >> 6) & 1 = 1 and shows the no-paper toast, while 0x20 gives 0.
                case 6: {
                    byte[] status = new byte[2];
                    // The cast keeps 8 bits, so values above 127 become negative. The arithmetic
                    // shift only fills higher bits, so bit 6 is still read correctly: 200 (0xC8)
                    // becomes -56, and (-56 >> 6) & 1 = 1.
                    status[0] = (byte) Integer.parseInt(msg.obj.toString());
                    int stuts = (status[0] >> 6) & 0x0001;
                    if (stuts == 1) {
                        Toast.makeText(getApplicationContext(), "The printer has no paper", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                // 50 only closes the progress dialog.
                case 50:
                    dismissProgress();
                    break;
            }
        }
    };

    /**
     * Shows the Wi-Fi bottom dialog: an address field prefilled from preferences, a connect
     * button, a copy counter, and a confirm button whose print call depends on the stored
     * print_command.
     */
    private void setDialogWifi() {
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.print_wifi_dialog, null);
        Button bt_wifi = root.findViewById(R.id.bt_wifi);
        EditText et_ip = root.findViewById(R.id.et_ip);
        et_ip.setSelection(et_ip.getText().toString().trim().length());
        // The connect button saves the address under this same key, so the last address typed is
        // offered again.
        et_ip.setText(sp.getString("", ""));
        Button bt_confirm = root.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String print_command = sp.getString("print_command", "");

                if (print_command.equals("")) {
                    Print_BMP_wifi_piaoju();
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
        bt_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // connFlag works as a busy flag. It is set to 1 before the socket attempt and put
                // back to 0 by wifiHandler on connect, connect error or send failure, so taps
                // during an attempt are ignored.
                if (connFlag == 0) {
                    connFlag = 1;
                    Log.d("", "");
                    String ipAddress = et_ip.getText().toString();
                    sp.edit().putString("", ipAddress).commit();
                    // The connection result arrives later as a message in wifiHandler, not as a
                    // return value.
                    wfComm.initSocket(ipAddress, 9100);

                }

            }
        });
        et_print_count = root.findViewById(R.id.et);
        et_print_count.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws on empty or non-numeric text, so the field must hold a
                // number.
                int count = Integer.valueOf(et_print_count.getText().toString());
                et_print_count.setText((count + 1) + "");
            }
        });
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.valueOf(et_print_count.getText().toString());
                // This button never takes the counter below 1; at 1 the tap is ignored.
                if (count > 1) {
                    et_print_count.setText((count - 1) + "");
                }
            }
        });
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        //x,y表示相对于原始位置的偏移
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }

    /**
     * Restores saved settings into the views and creates the objects the print paths share: the
     * bitmap list, the Rx disposable container, the Wi-Fi communicator, the PDF codec context and
     * the USB controller.
     */
    private void initData() {
        bitmaps = new ArrayList<>();
        mDisposable = new CompositeDisposable();
        String printmode = sp.getString("printmode", "0");
        // Defaults of 100 and 150 apply until bt_back saves other values.
        int pdf_w = sp.getInt("pdf_w", 100);
        int pdf_h = sp.getInt("pdf_h", 150);
        et_w.setText(pdf_w+"");
        et_h.setText(pdf_h+"");
        // printmode "0" checks rb_mo_ren and any other stored value checks rb_shuiyin;
        // printWifiPdf turns that choice into print_shuiyin.
        if (printmode.equals("0")){
            rb_mo_ren.setChecked(true);
        }else {
            rb_shuiyin.setChecked(true);
        }
        // Codes "0" to "3" pick one of four labels for tv_print_direction. printWifiPdf later
        // compares the label text to choose a rotation of 0, 90, 180 or 270 degrees. Any other
        // code leaves the label as the layout set it.
        String print_Direction = sp.getString("Print_Direction", "0");
        if (print_Direction.equals("0")) {
            tv_print_direction.setText(R.string.moren);
        } else if (print_Direction.equals("1")) {
            tv_print_direction.setText(R.string.jiushi);
        } else if (print_Direction.equals("2")) {
            tv_print_direction.setText(R.string.yibalin);
        } else if (print_Direction.equals("3")) {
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
        // wifiHandler is a field initialised when the activity is constructed, so it exists before
        // wfComm is given it here.
        wfComm = new WifiCommunication1(wifiHandler);
        codecContext = new PdfContext();
        Uri.fromFile(file);

        // usbCtrl is static, so it outlives this instance's views and is closed in onDestroy.
        // printEscPdf sends through it to the static dev.
        usbCtrl = new UsbController1(this, mHandler);
        u_infor = new int[][]{
                new int[]{0x1CBE, 0x0003},
                new int[]{0x1CB0, 0x0003},
                new int[]{0x0483, 0x5740},
                new int[]{0x0493, 0x8760},
                new int[]{0x0416, 0x5011},
                new int[]{0x0416, 0xAABB},
                new int[]{0x1659, 0x8965},
                new int[]{0x0483, 0x5741},
        };
    }

    /**
     * Reacts to the broadcasts registered in onCreate. The "disconnect" and "tspl_pdf_end"
     * branches close the dialog that showProgress opened.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("preview_onReceive", action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery finishes, the title-bar progress indicator is hidden and the
                // title is reset.
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            } else if ("connect".equals(action)) {

            } else if ("disconnect".equals(action)) {
                dismissProgress();
            } else if ("tspl_pdf_end".equals(action)) {
                dismissProgress();
            } else if ("".equals(action)) {
                dismissProgress();
            }
        }
    };

    /**
     * Captures pdfView as a bitmap and sends it over the Wi-Fi socket: printer init, the image
     * bytes POS_PrintBMP builds at width 384, then an empty array. Nothing is sent if the capture
     * returns null.
     */
    private void Print_BMP_wifi_piaoju() {
        byte[] esc_init = PrinterCommand.POS_Set_PrtInit();
        Bitmap saveLayout = BmpUtil.saveLayout(pdfView);

        if (saveLayout != null) {
            byte[] data = PrintPicture.POS_PrintBMP(saveLayout, 384, 0);

            wfComm.sndByte(esc_init);
            wfComm.sndByte(data);
            wfComm.sndByte(new byte[]{});
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Returns the view's own drawing cache rather than a copy, so the bitmap can change or be
     * freed when the view rebuilds or destroys its cache.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Sends a bitmap by one of three routes chosen by printmode: Print_esc over Bluetooth, or
     * PrinterUtil's printTspl2 or printCpcl with the size w by h. The first matching test wins.
     */
    public void printBimapLanya(int print_count, String printmode, int w, int h, Bitmap bitmap, String print_shuiyin) {
        Log.e("printBimapLanya", w + "--" + h);
        imageScale(bitmap, w * 8, h * 8);
        if (printmode.equals("")) {
            Print_esc(bitmap, print_count, w);
        } else if (printmode.equals("")) {
            // printTspl2 takes its direction from the "print_direction" preference, "normal" when
            // unset. This key differs from the "Print_Direction" code that initData reads.
            String print_direction = sp.getString("print_direction", "normal");
            PrinterUtil.getInstance(this).printTspl2(bitmap, print_count, "init", w, h, print_direction, print_shuiyin, "0");
        } else if (printmode.equals("")) {
            PrinterUtil.getInstance(this).printCpcl(bitmap, print_count, "init", w, h, print_shuiyin);
        }
    }

    public void printBimapLanya1(int print_count, String printmode, int w, int h, Bitmap bitmap, String print_shuiyin) {
        Log.e("printBimapLanya1", w + "--" + h);
        if (!printmode.equals("")) {
            if (printmode.equals("")) {
                String print_direction = sp.getString("print_direction", "normal");
                PrinterUtil.getInstance(this).printTspl4(bitmap, print_count, "init", w, h, print_direction, print_shuiyin);
            }
        }
    }

    /**
     * Package-level entry point to printing().
     */
    void print() {
        printing();
    }

    /**
     * Prints every page over Bluetooth. For each page it sends shared-preference instruction 1,
     * jumps pdfView to the page, captures it, converts it to monochrome, sends it with Print_BMP1,
     * and then sends instruction 2.
     */
    private void printing() {
        int page = pdfView.getPageCount();
        Log.e("printing", page + "");
        // new Handler() binds to the calling thread's looper. From the click listener that is the
        // main thread, so the loop runs there after the click returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Pages are counted from 1 here: a 3-page file gets jumpTo(1), jumpTo(2) and
                // jumpTo(3).
                for (int i = 1; i <= page; i++) {
                    Command.sendSharePreferenceInstruct(context, 1);
                    pdfView.jumpTo(i);
                    // The capture reads whatever pdfView shows after jumpTo, so the jump must come
                    // before the capture.
                    Bitmap changeToMonochromeBitmap = BmpUtil.changeToMonochromeBitmap(BmpUtil.saveLayout(pdfView));
                    Print_BMP1(changeToMonochromeBitmap);

                    Command.sendSharePreferenceInstruct(context, 2);
                }
            }
        });
    }

    /**
     * @param mbitmap 位图，由pdf转换位图
     */
    public void Print_BMP1(Bitmap mbitmap) {
        // Nothing is sent for a null bitmap. The sequence is init, one line feed, the image, then
        // init again.
        if (mbitmap != null) {
            byte[] data = PrintPicture.POS_PrintBMP(mbitmap, "");
            SendDataByte(Command.ESC_Init);
            SendDataByte(Command.LF);
            SendDataByte(data);
            byte[] esc_lf = PrinterCommand.POS_Set_PrtInit();
            SendDataByte(esc_lf);
        }
    }

    /**
     * @param text 需要发送的数据
     */
    public void SendDataByte(byte[] text) {
        // Bytes go out only when check() finds the shared Bluetooth service connected. Otherwise
        // they are dropped without any error reaching the caller.
        BluetoothService mService = check();
        if (mService != null) {
            mService.write(text);
        }
    }

    /**
     * 检查蓝牙是否已连接
     *
     * @return 已连接的蓝牙服务，未连接时为 null
     */
    public BluetoothService check() {
        // The service is the static field on BlueToothServiceUtil, so every screen using it writes
        // to the same connection.
        BluetoothService mService = BlueToothServiceUtil.mService;
        // 3: connected
        if (mService != null && mService.getState() == 3) {
            return mService;
        } else {
            return null;
        }
    }

    /**
     * Set only by test().
     */
    String filePath;

    /**
     * Builds filePath in FileUtilcll.FilePath_ZJ from the file name cut at its first dot plus
     * ".pdf"; for example, "report.v2.pdf" gives "report.pdf". A name without a dot makes indexOf
     * return -1, and substring then throws StringIndexOutOfBoundsException. zjdz is only logged.
     */
    public void test(String zjdz) {
        Log.e("test", zjdz);
        filePath = FileUtilcll.FilePath_ZJ + file.getName().substring(0, file.getName().indexOf(".")) + ".pdf";

    }

    /**
     * 创建pdf
     */
    public File savePDF() {
        // Writes the text file at demoPath into a one-page PDF named pdf_android.pdf in
        // FileUtilcll.FilePath_ZJ and returns that file. It returns null if setup throws.
        try {
            File folder = new File(FileUtilcll.FilePath_ZJ);
            if (!folder.exists()) {
                folder.mkdirs();
            }

//创建一个PDFdocument对象
            PdfDocument document = new PdfDocument();

//首先创建一个pageinfo对象
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(612, 792, 1).create();
//创建一个page页
            PdfDocument.Page page = document.startPage(pageInfo);

            // The page is 612 by 792 PostScript points, which is 8.5 by 11 inches at 72 points per
            // inch. All text goes onto that single page, so text taller than the page falls beyond
            // its bottom edge.
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(16);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
            // readFileOnLine loads the whole text, and StaticLayout wraps it to the canvas width.
            String data = FileUtilcll.readFileOnLine(context, demoPath);
            // A spacing multiplier of 1.0 and an extra of 0 keep the font's own line height.
            StaticLayout staticLayout = new StaticLayout(data, textPaint, page.getCanvas().getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F,
                    0.0F, false);
            staticLayout.draw(page.getCanvas());

/*写完PDF就可以finishPage了*/
            document.finishPage(page);

            // The output name is fixed, so each call overwrites the previous file.
            File myFile = new File(folder, "pdf_android.pdf");
            try {
                FileOutputStream output = new FileOutputStream(myFile);
                // A failed write is only logged; the method still returns myFile, which may then
                // be absent or partial.
                document.writeTo(output);
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
//关闭文档
            document.close();
            return myFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes data as UTF-8 to filePath1, replacing any earlier contents because FileOutputStream
     * is opened without append. Errors are logged, not thrown.
     */
    public void writeFile(String data, String filePath1) {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        try {
            File file = new File(filePath1);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                Log.i("file_log", "");
            } else {
                Log.i("file_log", "文件不存在！");
            }
            out = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
            writer.write(data);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // Closing the writer also closes out beneath it; the later close of out then has
            // nothing to do, and any error from it is ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Saves one page bitmap as a PNG in a "dearxy" folder on external storage, registers it with
     * MediaStore, and asks the media scanner to rescan the folder.
     */
    private void saveImageToGallery1(Context context, Bitmap bmp, String name, int curpage) {
        // 首先保存图片
        Log.e("saveImageToGallery1", name + "--" + curpage);
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dearxy");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // curpage is zero-based: name "doc" with curpage 0 gives "doc-1.png".
        String fileName = name + "-" + (curpage + 1) + ".png";
        File file = new File(appDir, fileName);
        Log.e("test_sign", appDir.getAbsolutePath() + fileName + "");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // The bitmap is recycled only when the stream was opened. After this method
                    // returns, callers must not draw a bitmap that was saved.
                    bmp.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds a gallery entry from the saved file by its path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(appDir.getPath()))));

    }

    /**
     * Renders zero-based page i into bitmap1 at screen density and shows it in iv_pdf. Errors,
     * such as an index past the last page, are only printed.
     */
    private void pdfToBitmap1(File file, int i) {
        Log.e("pdfToBitmap1", "pdfToBitmap1:" + i);
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

            PdfRenderer.Page page = renderer.openPage(i);
            // densityDpi / 72 is integer division done first. At 440 dpi it gives 6, so a
            // 612-point-wide page becomes 3672 pixels; at 160 dpi the factor is 2.
            int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
            int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
            bitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            // The white fill comes first because PdfRenderer paints only page content, leaving the
            // rest of the bitmap as it was.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap1, 0, 0, null);
            Rect rect = new Rect(0, 0, w, h);
            // The destination rect covers the whole bitmap, so the page fills it.
            page.render(bitmap1, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            page.close();
            renderer.close();

            // setImageBitmap must run on the main thread, so the update is posted there in case
            // the method is called from a worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_pdf.setImageBitmap(bitmap1);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts the pages of file, updates the page and range views and num, then renders each page
     * in turn, and returns the local list in both the normal and the error case. It touches views
     * directly, so it must run on the main thread.
     */
    private ArrayList<Bitmap> pdfToBitmap(File file) {
        PdfRenderer renderer = null;
        ArrayList<Bitmap> list = new ArrayList<>();
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            if (pageCount == 1) {
                ll_range.setVisibility(View.GONE);
                ll_page.setVisibility(View.VISIBLE);
                tv_total1.setText("1");
            } else if (pageCount > 1) {
                ll_range.setVisibility(View.VISIBLE);
                ll_page.setVisibility(View.GONE);
                tv_total.setText(pageCount + "");
                et_end.setText(pageCount + "");
            }
            num = pageCount;
            Log.e("test_sign", pageCount + "");
            et_end.setText(pageCount + "");
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next is opened.
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                Rect rect = new Rect(0, 0, w, h);
                page.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            }
            renderer.close();
        } catch (Exception e) {
            // 损坏的pdf
            e.printStackTrace();
            return list;
        }
        return list;
    }

    /**
     * Pager adapter whose page count is num and whose pages are rendered from file on demand. Each
     * page opens its own PdfRenderer and closes it after rendering.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return num;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated view itself as the key object, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(PreviewFileActivity.this, R.layout.item_pdf_view, null);
            Log.e("instantiateItem", position + "");
            ImageView iv_pdf_view = view.findViewById(R.id.iv_pdf_view);
            try {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                PdfRenderer.Page page = renderer.openPage(position);

                int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                // Every page is drawn into a fixed 1080 by 1760 bitmap, whatever the page size.
                // The result also goes into the activity's bitmap field, which therefore holds the
                // page built most recently and is recycled in onDestroy.
                bitmap = Bitmap.createBitmap(1080, 1760, Bitmap.Config.ARGB_8888);
                // With a null clip and transform, PdfRenderer scales the page to fill the whole
                // bitmap, so every page is shown at a 1080:1760 ratio.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer.close();
                iv_pdf_view.setImageBitmap(bitmap);
                // The view is added to the container only when rendering succeeds; on failure the
                // detached view is still returned as the key.
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which onNewIntent
            // relies on when the file changes.
            return POSITION_NONE;
        }
    }

    /**
     * Creates the shared ProgressDialog on first use and shows it; dismissProgress reuses the same
     * instance.
     */
    public void showProgress() {
        Log.e("showProgress", "");
        if (dialog == null)
            dialog = new ProgressDialog(this);
        dialog.showMessage("");
    }

    /**
     * 取消对话框显示
     */
    public void dismissProgress() {
        // Creating the dialog when it is absent lets dismissProgress be called before any
        // showProgress without a null check.
        if (dialog == null)
            dialog = new ProgressDialog(this);
        dialog.dismiss();
    }

    /**
     * 把图片插入到系统图库
     *
     * @param context 上下文
     * @param bmp     图片Bitmap列表
     * @param name    文件名前缀
     */
    private void saveImageToGallery(Context context, ArrayList<Bitmap> bmp, String name) {
        // 首先保存图片
        showProgress();
        // Progress is shown for the whole loop. Each bitmap is written as name-(i+1).jpg, for
        // example "doc-1.jpg" and "doc-2.jpg", and then inserted into MediaStore.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "dearxy");

        for (int i = 0; i < bmp.size(); i++) {
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName = name + "-" + (i + 1) + ".jpg";
            File file = new File(appDir, fileName);
            Log.e("test_sign", appDir.getAbsolutePath() + fileName + "");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting.
                bmp.get(i).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                        // Each bitmap is recycled after its file is closed, so the list's bitmaps
                        // must not be drawn after this call.
                        bmp.get(i).recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            // 其次把文件插入到系统图库
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        // The dialog closes before one scanner broadcast is sent for the whole folder.
        dismissProgress();
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(appDir.getPath()))));
    }

    /**
     * Scales the bitmap to w*8 by h*8 pixels, turns it grey, and hands it to PrintUsbTspl1 with
     * the given controller and device. For example, w 100 and h 150 give an 800 by 1200 image.
     */
    public void printUsbTspl(Bitmap bitmap, int print_count, int w, int h, UsbController1 usbCtrl, UsbDevice dev1) {
        Bitmap piao = imageScale(bitmap, w * 8, h * 8);
        BmpUtil.compressPic(bitmap);
        Bitmap b = BmpUtil.toGrayscale(piao);
        PrinterUtil.getInstance(this).PrintUsbTspl1(b, print_count, "init", w, h, "normal", usbCtrl, dev1, "0");

    }

    /**
     * 打印
     *
     * @param bmp         图片
     * @param print_count 张数
     * @param s           纸张宽度
     */
    public void Print_esc(Bitmap bmp, int print_count, int s) {
        Log.e("Print_esc", "Print_esc");

        // Nothing is sent for a null bitmap. A paper width of 80 gives 576 pixels; every other
        // value gives 384.
        if (bmp != null) {
            int nPaperWidth = 384;
            if (s == 80)
                nPaperWidth = 576;
            else
                nPaperWidth = 384;

            // The expression rounds up to a multiple of 8; 384 and 576 already are, so width
            // equals nPaperWidth.
            int width = (nPaperWidth + 7) / 8 * 8;
            // This keeps the aspect ratio: a 1080 by 1760 bitmap at 384 wide gives 1760*384/1080 =
            // 625 after integer division.
            int height = bmp.getHeight() * width / bmp.getWidth();
            // Rounds the height up to a multiple of 8, so 625 becomes 632.
            int mHeight = (height + 7) / 8 * 8;
            Bitmap rszBitmap = bmp;
            Log.e("Print_esc", rszBitmap.getWidth() + "--" + rszBitmap.getHeight());
            if (s == 58) {
                rszBitmap = BmpUtil.toGrayscale(imageScale(bmp, nPaperWidth, mHeight));
            } else {
                rszBitmap = BmpUtil.toGrayscale(imageScale(bmp, nPaperWidth, mHeight));
            }
            byte[] escCmd = PrinterCommand.POS_Set_PrtInit();

            if (s == 58) {
                // The bytes go into the data1 field, so a second Print_esc running at the same
                // time would replace them.
                data1 = PrintPicture.POS_PrintBMP(rszBitmap, "");
            } else {
                data1 = PrintPicture.POS_PrintBMP(rszBitmap, "");
            }

            // Each copy repeats the init command and the whole image.
            for (int i = 0; i < print_count; i++) {

                SendDataByte(escCmd);
                // 50 * 1024 = 51200 bytes per write: a 120,000-byte image goes out as 51200, 51200
                // and 17600 bytes.
                int maxChunkSize = 50 * 1024;
                Object[] objects = splitAry(data1, maxChunkSize);
                for (Object object : objects) {
                    byte[] temp = (byte[]) object;
                    SendDataByte(temp);

                }
                SendDataByte(new byte[]{});
            }
        }
    }

    /**
     * Returns a rotated copy, or null when given null. createBitmap with the matrix sizes the
     * result to the rotated bounds, so 90 or 270 degrees swap width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag of the image at path to 90, 180 or 270. Normal, absent and
     * mirrored orientations, as well as read errors, all give 0.
     */
    public static int readImageDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            Log.d("读取图片旋转了的角度时发生严重问题", "----" + e.getMessage());
            e.printStackTrace();
        }
        return degree;


    }

    /**
     * Same rotation as rotateBitmap(Bitmap, int) with the arguments swapped, but with no null
     * check, so a null bitmap throws.
     */
    public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Log.d("向右旋转的角度是", "--" + rotate);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bitmap2;

    }

    /**
     * Writes bm as a PNG to a File built from the external storage root and path, deleting any
     * existing entry first; errors are logged.
     */
    public void saveBitmap(Bitmap bm) {
        String path1 = Environment.getExternalStorageDirectory() + "";
        String path = "";
        File f = new File(path1, path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // The quality 90 does not apply to PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片缩放
     *
     * @param bmp_src 原图
     * @param newWidth
     * @param newHeight
     * @return bmp_des 目标图
     */
    public static Bitmap imageScale(Bitmap bmp_src, int newWidth, int newHeight) {
        // 得到图片的宽，高
        int width = bmp_src.getWidth();
        // Scale factors are computed per axis, so the aspect ratio holds only if the caller passes
        // matching sizes. For example, 1080 by 1760 scaled to 384 by 632 uses factors 0.356 and
        // 0.359.
        int height = bmp_src.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // createBitmap applies this matrix to the full source, and its filter flag set to true
        // smooths the scaled pixels.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap bmp_des = Bitmap.createBitmap(bmp_src, 0, 0, width, height, matrix, true);
        return bmp_des;
    }

    /**
     * @param data       需要转换的byte[]
     * @param maxlenthth 最大拆分大小
     * @return 拆分数据List
     */
    public static Object[] splitAry(byte[] data, int maxlenthth) {
        // len is the ceiling of data.length / maxlenthth. For example, 35000 bytes at 15360 give
        // two full chunks plus one of 4280, so 3. Empty data gives no chunks, and a size of 0
        // throws ArithmeticException.
        int len = ((data.length % maxlenthth) == 0) ? (data.length / maxlenthth) : (data.length / maxlenthth + 1);
        List<List<Byte>> mList = new ArrayList<List<Byte>>();
        for (int i = 0; i < len; i++) {
            int start = i * maxlenthth;
            List<Byte> childList = new ArrayList<>();
            // The inner loop stops at the end of data, so only the last chunk can be shorter.
            for (int j = 0; j < maxlenthth; j++) {
                if (start + j < data.length) {
                    childList.add(data[start + j]);
                } else
                    break;
            }
            mList.add(childList);
        }
        // Each chunk is copied back into a byte[], so callers can cast every element to byte[].
        Object[] array = new Object[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            List<Byte> tempList = mList.get(i);
            byte[] bytes = new byte[tempList.size()];
            for (int j = 0; j < tempList.size(); j++) {
                bytes[j] = tempList.get(j);
            }
            array[i] = bytes;
        }
        return array;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives UsbController1 messages on the main thread, since initData passes this handler to
     * the controller. It handles connection state, toasts and the device name, and codes 1024 and
     * -1024 close the progress dialog.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.e("mHandler", msg.what + "");
            switch (msg.what) {
                // state records the latest controller report: 0 here, -1 on MESSAGE_STATE_CHANGE.
                case 0:
                    state = 0;
                    break;
                case MESSAGE_STATE_CHANGE:
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    state = -1;
                    break;
                case MESSAGE_TOAST:
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(PreviewFileActivity.this, msg.getData().getString("toast"));
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected deviceName
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    ConventionalToolsUtils.ToastMessage(PreviewFileActivity.this, getResources().getString(R.string.connect_success));
                    break;
                case MESSAGE_UNABLE_CONNECT:   //无法连接设备
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(PreviewFileActivity.this, getResources().getString(R.string.unable_connect));
                    break;
                case MESSAGE_CONNECTION_LOST:   //蓝牙已断开连接
                    mConnectedDeviceName = "";
                    ConventionalToolsUtils.ToastMessage(PreviewFileActivity.this, getResources().getString(R.string.diconnect));
                    break;
                case 1024:
                    dismissProgress();
                    break;
                case -1024:
                    dismissProgress();
                    break;


            }
        }
    };

    /**
     * 打印esc pdf
     *
     * @param count
     */
    private void printUsbEsc(int count) {
        // Prints the chosen pages over USB with printEscPdf on worker threads. The paper width
        // comes from the 58/80 radio, the ticket height from et_ticket_h, and the pages from num
        // and the start/end fields.
        PrinterCommand.POS_Set_PrtInit();
        if (rb_58.isChecked()) {
            esc_w = 58;
        } else {
            esc_w = 80;
        }
        // parseInt throws NumberFormatException on an empty or non-numeric ticket height, before
        // any page is rendered.
        esc_h = Integer.parseInt(et_ticket_h.getText().toString());

        if (num > 0) {
            // A single-page file ignores the range fields and prints page 0.
            if (num == 1) {
                PdfRenderer renderer1 = null;
                try {
                    renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PdfRenderer.Page page = renderer1.openPage(0);
                // Same density scale as pdfToBitmap1: 440 dpi gives a factor of 6.
                int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                Rect rect = new Rect(0, 0, w, h);
                page.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer1.close();
                // Rendering happens on the calling thread. Only the USB sends run on the new
                // thread, because printEscPdf sleeps between copies.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        printEscPdf(bitmap, count, esc_w);
                    }
                }).start();

            } else if (num > 1) {
                // The range fields hold one-based page numbers: start 2 and end 4 on a 5-page file
                // print zero-based pages 1, 2 and 3.
                start = Integer.parseInt(et_start.getText().toString());
                end = Integer.parseInt(et_end.getText().toString());
                // Both ends must lie in 1..num; otherwise the toast further down shows and nothing
                // prints.
                if (start <= num && end <= num && start >= 1 && end >= 1) {

                    if (start > end) {
                        Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (start == end && start >= 1 && end >= 1) {
                        PdfRenderer renderer1 = null;
                        try {
                            renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        PdfRenderer.Page page = renderer1.openPage(start - 1);
                        int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                        int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        Rect rect = new Rect(0, 0, w, h);
                        page.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        renderer1.close();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                printEscPdf(bitmap, count, esc_w);
                            }
                        }).start();
                    } else {

                        try {
                            // A longer range reuses the renderer field, which the worker closes
                            // after its last page, so any later use of the field must reopen it.
                            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Pages go one after another on one thread, each opened, rendered
                                // and printed before the next, because PdfRenderer allows only one
                                // open page at a time.
                                for (int i = start - 1; i <= end - 1; i++) {
                                    PdfRenderer.Page page = renderer.openPage(i);
                                    int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                                    int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawColor(Color.WHITE);
                                    canvas.drawBitmap(bitmap, 0, 0, null);

                                    Rect rect = new Rect(0, 0, w, h);
                                    page.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                    printEscPdf(bitmap, count, esc_w);
                                    try {
                                        // One second passes between pages.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    page.close();
                                }
                                renderer.close();
                            }
                        }).start();

                    }
                } else {
                    Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        PrinterCommand.POS_Set_LineSpace(0);
    }

    /**
     * usb 打印esc pdf 位图
     *
     * @param bitmap     需要打印的位图
     * @param count      需要打印的张数
     * @param paperWidth 纸张宽度
     */
    private void printEscPdf(Bitmap bitmap, int count, int paperWidth) {
        // Scales the bitmap to the paper width, turns it grey, builds a raster image command with
        // EscCommand, and sends each copy to the static dev through usbCtrl. Both static fields
        // must be set before this runs.
        byte[] lineSpace = PrinterCommand.POS_Set_LineSpace(0);
        byte[] escInit = PrinterCommand.POS_Set_PrtInit();
        int nPaperWidth;
        // 80 selects 576 pixels; 58 and every other value select 384.
        if (paperWidth == 80)
            nPaperWidth = 576;
        else
            nPaperWidth = 384;

        if (bitmap != null) {
            int width = (nPaperWidth + 7) / 8 * 8;
            // The height keeps the aspect ratio and is rounded up to a multiple of 8: a 2480 by
            // 3508 bitmap at 576 wide gives 3508*576/2480 = 814, rounded up to 816.
            Bitmap rszBitmap = imageScale(bitmap, nPaperWidth, (bitmap.getHeight() * width / bitmap.getWidth() + 7) / 8 * 8);
            Log.e("Print_esc", bitmap.getWidth() + "--" + bitmap.getHeight());
            Bitmap grayBitmap = BmpUtil.toGrayscale(rszBitmap);
            EscCommand esc = new EscCommand();
            esc.addRastBitImage(grayBitmap, nPaperWidth, 0);
            BmpUtil.draw2PxPoint(grayBitmap);
            // EscCommand holds its bytes as a Vector<Byte>; ByteTo_byte turns them into a plain
            // array that splitAry can cut.
            byte[] datas = LabelUtils.ByteTo_byte(esc.getCommand());
            // Each copy sends init, line spacing 0, the image in 15360-byte chunks, a half-second
            // pause, and then an empty array.
            for (int i = 0; i < count; i++) {
                usbCtrl.sendByte(escInit, dev);
                usbCtrl.sendByte(lineSpace, dev);
                Object[] objects = splitAry(datas, 15360);
                for (Object object : objects) {
                    byte[] temp = (byte[]) object;
                    usbCtrl.sendByte(temp, dev);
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
     * Last image bytes built by Print_esc. Print_esc1 uses a local of the same name instead.
     */
    byte[] data1;

    /**
     * 打印esc
     *
     * @param mbitmap 需要打印的位图
     * @param num     需要打印的张数
     */
    public void Print_esc1(Bitmap mbitmap, int num, int s) {

        // Sends the bitmap over Bluetooth num times; the parameter num hides the page-count field
        // of the same name. Nothing happens for a null bitmap.
        Log.e("Print_esc", "Print_esc");
        if (mbitmap != null) {

            int nPaperWidth = 384;
            if (s == 80)
                nPaperWidth = 576;
            else
                nPaperWidth = 384;

            int width = (nPaperWidth + 7) / 8 * 8;
            int height = mbitmap.getHeight() * width / mbitmap.getWidth();
            int mHeight = (height + 7) / 8 * 8;
            // extractThumbnail scales and centre-crops to exactly width by mHeight. Because
            // mHeight follows the aspect ratio, apart from rounding up to a multiple of 8, very
            // little is cropped.
            mbitmap = ThumbnailUtils.extractThumbnail(mbitmap, width, mHeight);
            byte[] data1 = PrintPicture.POS_PrintBMP(BmpUtil.convertGreyImgByFloyd(BmpUtil.toGrayscale(mbitmap)), "");
            byte[] escCmd = PrinterCommand.POS_Set_PrtInit();
            // The init command goes out once on the calling thread, and the copies follow on a new
            // thread, so this method returns before printing ends.
            SendDataByte(escCmd);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < num; i++) {

                        SendDataByte(data1);
                        SendDataByte(new byte[]{});

                    }
                }
            }).start();
        }
    }

    /**
     * Page treated as current; reset to 1 whenever a file is loaded.
     */
    int current = 1;

    /**
     * Paper width selector for the ESC paths, 58 or 80, set from rb_58 before each print.
     */
    int esc_w = 58;
    /**
     * Ticket height, parsed from et_ticket_h by the ESC paths.
     */
    int esc_h = 100;
    /**
     * One-based page range copied from et_start and et_end into fields, so the worker threads'
     * loops can read it.
     */
    int start = 1;
    int end = 1;
    /**
     * Set by printWifiPdf to "1" when rb_mo_ren is checked and "0" otherwise.
     */
    String print_shuiyin = "0";

    /**
     * WiFi print pdf
     */
    public void printWifiPdf(int num, WifiCommunication1 wfComm1, String printmode) {
        // Prints pages over the Wi-Fi socket only when MyApplication.isWifiConnected is true.
        // printmode selects one of three blocks, each with the same one-page, single-page-range
        // and multi-page cases as printUsbEsc.
        if (rb_mo_ren.isChecked()){
            print_shuiyin = "1";
        }else {
            print_shuiyin = "0";
        }
        // These parses keep no result, but they throw NumberFormatException on non-numeric sizes
        // before anything is rendered.
        Integer.parseInt(et_w.getText().toString());
        Integer.parseInt(et_h.getText().toString());

        if (MyApplication.isWifiConnected) {
            Log.e("deviceName", myApplication.deviceName);
            if (printmode.equals("")) {
                if (rb_58.isChecked()) {
                    esc_w = 58;
                } else {
                    esc_w = 80;
                }
                // An empty or non-numeric ticket height throws here.
                esc_h = Integer.parseInt(et_ticket_h.getText().toString());

                if (num > 0) {
                    if (num == 1) {
                        PdfRenderer renderer1 = null;
                        try {
                            renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        PdfRenderer.Page page = renderer1.openPage(0);
                        int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                        int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                        // The width is fixed at 1080 and the height keeps the page ratio: a 612 by
                        // 792 page at 440 dpi gives w 3672 and h 4752, so the bitmap is 1080 by
                        // 4752*1080/3672 = 1397.
                        bitmap = Bitmap.createBitmap(1080, (h * 1080 / (w)), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        Rect rect = new Rect(0, 0, w, h);
                        // A null transform scales the page to fill the bitmap, so w and h matter
                        // only for the height ratio above.
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        renderer1.close();
                        // The rotation is chosen from the label text: the jiushi label rotates 90
                        // degrees, yibalin 180 and erqilin 270, and any other text leaves the
                        // bitmap as rendered. The labels must therefore keep distinct texts.
                        String print_Direction = tv_print_direction.getText().toString();
                        Log.e("Print_Direction", print_Direction);
                        if (print_Direction.equals(R.string.moren)) {
                        } else if (print_Direction.equals(getString(R.string.jiushi))) {
                            bitmap = rotateBitmap(bitmap, 90);
                        } else if (print_Direction.equals(getString(R.string.yibalin))) {
                            bitmap = rotateBitmap(bitmap, 180);
                        } else if (print_Direction.equals(getString(R.string.erqilin))) {
                            bitmap = rotateBitmap(bitmap, 270);
                        }

                        // The send runs on its own thread and reads the bitmap field and
                        // et_print_count when it starts, so a dialog must already have set
                        // et_print_count.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()), bitmap, esc_w);
                            }
                        }).start();

                    } else if (num > 1) {
                        start = Integer.parseInt(et_start.getText().toString());
                        end = Integer.parseInt(et_end.getText().toString());
                        if (start <= num && end <= num && start >= 1 && end >= 1) {

                            if (start > end) {
                                Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                            } else if (start == end && start >= 1 && end >= 1) {
                                PdfRenderer renderer1 = null;
                                try {
                                    renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // start - 1 converts the one-based field to PdfRenderer's
                                // zero-based index.
                                PdfRenderer.Page page = renderer1.openPage(start - 1);
                                int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                                int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                                bitmap = Bitmap.createBitmap(1080, (h * 1080 / (w)), Bitmap.Config.ARGB_8888);

                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                Rect rect = new Rect(0, 0, w, h);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                page.close();
                                renderer1.close();
                                String print_Direction = tv_print_direction.getText().toString();
                                Log.e("Print_Direction", print_Direction);
                                if (print_Direction.equals(R.string.moren)) {
                                } else if (print_Direction.equals(getString(R.string.jiushi))) {
                                    bitmap = rotateBitmap(bitmap, 90);
                                } else if (print_Direction.equals(getString(R.string.yibalin))) {
                                    bitmap = rotateBitmap(bitmap, 180);
                                } else if (print_Direction.equals(getString(R.string.erqilin))) {
                                    bitmap = rotateBitmap(bitmap, 270);
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()), bitmap, esc_w);
                                    }
                                }).start();
                            } else {

                                try {
                                    // The multi-page worker uses the shared renderer field and
                                    // closes it after its loop.
                                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("vvvv", "vvvv");
                                        // For example, start 3 and end 5 give indices 2, 3 and 4.
                                        // Each page is sent with the full copy count and followed
                                        // by a one-second pause.
                                        for (int i = start - 1; i <= end - 1; i++) {
                                            PdfRenderer.Page page = renderer.openPage(i);
                                            int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                                            int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                                            bitmap = Bitmap.createBitmap(1080, (h * 1080 / (w)), Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(bitmap);
                                            canvas.drawColor(Color.WHITE);
                                            canvas.drawBitmap(bitmap, 0, 0, null);

                                            Rect rect = new Rect(0, 0, w, h);
                                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                            String print_Direction = tv_print_direction.getText().toString();
                                            Log.e("Print_Direction", print_Direction);
                                            if (print_Direction.equals(R.string.moren)) {
                                            } else if (print_Direction.equals(getString(R.string.jiushi))) {
                                                bitmap = rotateBitmap(bitmap, 90);
                                            } else if (print_Direction.equals(getString(R.string.yibalin))) {
                                                bitmap = rotateBitmap(bitmap, 180);
                                            } else if (print_Direction.equals(getString(R.string.erqilin))) {
                                                bitmap = rotateBitmap(bitmap, 270);
                                            }
                                            // All copies of a page are sent before the next page
                                            // is rendered.
                                            sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()), bitmap, esc_w);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            page.close();
                                        }
                                        renderer.close();
                                    }
                                }).start();

                            }
                        } else {
                            Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (printmode.equals("")) {

                Log.e("printBimap", num + "");
                // The dialog shown here closes only through dismissProgress, which this class
                // calls from mReceiver, wifiHandler and mHandler.
                showProgress();
                if (num > 0) {
                    if (num == 1) {

                        try {
                            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        PdfRenderer.Page page = renderer.openPage(0);
                        int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                        int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                        // Same 1080-wide, ratio-keeping bitmap as in the first block.
                        bitmap = Bitmap.createBitmap(1080, (h * 1080 / (w)), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        Rect rect = new Rect(0, 0, w, h);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        renderer.close();
                        String print_Direction = tv_print_direction.getText().toString();
                        Log.e("Print_Direction", print_Direction);
                        if (print_Direction.equals(R.string.moren)) {
                        } else if (print_Direction.equals(getString(R.string.jiushi))) {
                            bitmap = rotateBitmap(bitmap, 90);
                        } else if (print_Direction.equals(getString(R.string.yibalin))) {
                            bitmap = rotateBitmap(bitmap, 180);
                        } else if (print_Direction.equals(getString(R.string.erqilin))) {
                            bitmap = rotateBitmap(bitmap, 270);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                    } else if (num > 1) {
                        start = Integer.parseInt(et_start.getText().toString());
                        end = Integer.parseInt(et_end.getText().toString());
                        if (start <= num && end <= num && start >= 1 && end >= 1) {

                            if (start > end) {
                                Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                            } else if (start == end && start >= 1 && end >= 1) {


                                try {
                                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                PdfRenderer.Page page = renderer.openPage(start - 1);
                                int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                                int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                                bitmap = Bitmap.createBitmap(1080, (h * 1080 / (w)), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                Rect rect = new Rect(0, 0, w, h);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                page.close();
                                renderer.close();
                                String print_Direction = tv_print_direction.getText().toString();
                                if (print_Direction.equals(R.string.moren)) {
                                } else if (print_Direction.equals(getString(R.string.jiushi))) {
                                    bitmap = rotateBitmap(bitmap, 90);
                                } else if (print_Direction.equals(getString(R.string.yibalin))) {
                                    bitmap = rotateBitmap(bitmap, 180);
                                } else if (print_Direction.equals(getString(R.string.erqilin))) {
                                    bitmap = rotateBitmap(bitmap, 270);
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }).start();
                            } else {

                                try {
                                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = start - 1; i <= end - 1; i++) {
                                            PdfRenderer.Page page = renderer.openPage(i);
                                            int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                                            int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                                            // A local bitmap here, so this loop leaves the field
                                            // untouched.
                                            Bitmap bitmap = Bitmap.createBitmap(1080, (h * 1080 / (w)), Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(bitmap);
                                            canvas.drawColor(Color.WHITE);
                                            canvas.drawBitmap(bitmap, 0, 0, null);

                                            Rect rect = new Rect(0, 0, w, h);

                                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                            String print_Direction = tv_print_direction.getText().toString();
                                            if (print_Direction.equals(R.string.moren)) {
                                            } else if (print_Direction.equals(getString(R.string.jiushi))) {
                                                Log.e("aaa", "aaa");
                                                bitmap = rotateBitmap(bitmap, 90);
                                            } else if (print_Direction.equals(getString(R.string.yibalin))) {
                                                Log.e("bbb", "bbb");
                                                bitmap = rotateBitmap(bitmap, 180);
                                            } else if (print_Direction.equals(getString(R.string.erqilin))) {
                                                Log.e("ccc", "accc");
                                                bitmap = rotateBitmap(bitmap, 270);
                                            }
                                            // Each page's pixels are freed before the next page is
                                            // rendered.
                                            bitmap.recycle();
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            page.close();
                                        }
                                        renderer.close();
                                    }
                                }).start();
                            }
                        } else {
                            Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if (printmode.equals("")) {
                // The third block renders into fixed 1080 by 1760 bitmaps like the pager does.
                if (num > 0) {
                    if (num == 1) {
                        PdfRenderer renderer1 = null;
                        try {
                            renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        PdfRenderer.Page page = renderer1.openPage(0);
                        int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                        int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                        Bitmap bitmap = Bitmap.createBitmap(1080, 1760, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        Rect rect = new Rect(0, 0, w, h);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        renderer1.close();
                    } else if (num > 1) {
                        // Local start and end hide the fields, so this block does not change what
                        // the worker threads read.
                        int start = Integer.parseInt(et_start.getText().toString());
                        int end = Integer.parseInt(et_end.getText().toString());
                        if (start <= num && end <= num && start >= 1 && end >= 1) {

                            if (start > end) {
                                Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                            } else if (start == end && start >= 1 && end >= 1) {
                                PdfRenderer renderer1 = null;
                                try {
                                    renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                PdfRenderer.Page page = renderer1.openPage(start - 1);
                                Bitmap bitmap = Bitmap.createBitmap(1080, 1760, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                page.close();
                                renderer1.close();
                            } else {
                                PdfRenderer renderer1 = null;
                                try {
                                    renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                for (int i = start - 1; i <= end - 1; i++) {
                                    PdfRenderer.Page page = renderer1.openPage(i);
                                    int w = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                                    int h = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                                    Bitmap bitmap = Bitmap.createBitmap(1080, 1760, Bitmap.Config.ARGB_8888);

                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawColor(Color.WHITE);
                                    canvas.drawBitmap(bitmap, 0, 0, null);

                                    Rect rect = new Rect(0, 0, w, h);

                                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                    // Each bitmap is recycled right after rendering.
                                    bitmap.recycle();
                                    page.close();
                                }
                                renderer1.close();
                            }
                        } else {
                            Toast.makeText(PreviewFileActivity.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Turns the bitmap into a raster image command and writes count copies to the Wi-Fi socket.
     * Each copy is init, the image in 20480-byte pieces with a 20 ms pause after each, then two
     * empty arrays.
     */
    void sendReceiptWifi(int count, Bitmap b, int s) {
        Log.e("sendReceipt", count + "--" + s);
        EscCommand esc = new EscCommand();
        // 58 gives 384 pixels; every other value gives 576.
        int nPaperWidth = s == 58 ? 384 : 576;
        esc.addRastBitImage(b, nPaperWidth, 0);
        Vector<Byte> datas = esc.getCommand(); // 发送数据
        byte[] esc_init = PrinterCommand.POS_Set_PrtInit();
        byte[] bytes = LabelUtils.ByteTo_byte(datas);
        for (int i = 0; i < count; i++) {
            wfComm.sndByte(esc_init);
            // For example, 60,000 bytes go out as 20480, 20480 and 19040, with 60 ms of pauses per
            // copy.
            Object[] objects = splitAry(bytes, 20480);
            for (Object object : objects) {
                byte[] temp = (byte[]) object;
                wfComm.sndByte(temp);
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

    /**
     * Same sequence as sendReceiptWifi but over Bluetooth through SendDataByte, so nothing goes
     * out unless the service is connected.
     */
    void sendReceipt(int count, Bitmap b, int s) {
        Log.e("sendReceipt", count + "--" + s);
        EscCommand esc = new EscCommand();
        int nPaperWidth = s == 58 ? 384 : 576;
        esc.addRastBitImage(b, nPaperWidth, 0);
        Vector<Byte> datas = esc.getCommand(); // 发送数据
        byte[] esc_init = PrinterCommand.POS_Set_PrtInit();
        byte[] bytes = LabelUtils.ByteTo_byte(datas);
        for (int i = 0; i < count; i++) {
            SendDataByte(esc_init);
            Object[] objects = splitAry(bytes, 20480);
            for (Object object : objects) {
                byte[] temp = (byte[]) object;
                SendDataByte(temp);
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
     * Matches case 6 in wifiHandler, which tests the status byte.
     */
    private final static int WFPRINTER_REVMSG = 6;
    /**
     * Reader started on each successful connect and interrupted on disconnect or send failure.
     */
    revMsgThread revThred = null;

    /**
     * WiFi
     */
    class revMsgThread extends Thread {

        /**
         * Polls wfComm.revByte every 20 ms and forwards each value other than -1 to wifiHandler as
         * a WFPRINTER_REVMSG message; -1 means nothing was read.
         */
        @Override
        public void run() {
            // The loop has no exit condition and ends only when sleep throws InterruptedException.
            // An interrupt that lands during revByte leaves the flag set, so the next sleep throws
            // at once.
            try {
                //消息循环
                while (true) {

                    int mRevByte = wfComm.revByte();

                    if (mRevByte != -1) {
                        Message msg = wifiHandler.obtainMessage(WFPRINTER_REVMSG);
                        msg.obj = mRevByte;
                        wifiHandler.sendMessage(msg);
                    }

                    sleep(20);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("", "");
            }

        }
    }

    /**
     * 1 while a Wi-Fi connect attempt is pending; see the connect button in setDialogWifi.
     */
    int connFlag = 0;
    /**
     * Shared progress dialog, created on first use by showProgress or dismissProgress.
     */
    public ProgressDialog dialog;
    /**
     * Created in initData; withRx adds its subscription here.
     */
    private CompositeDisposable mDisposable;

    /**
     * Returns the Luban output folder on external storage, creating it if needed. mkdirs returns
     * false when the folder already exists, so both branches return the same path.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";

        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Compresses the given images with Luban into getPath() on the io scheduler, then prints on
     * the main thread. Errors are logged and replaced by an empty result, so a failure prints
     * nothing and never reaches subscribe as an error.
     */
    private <T> void withRx(List<T> photos, int count, int width, int height, String print_shuiyin) {
        mDisposable.add(Flowable.just(photos)
                .observeOn(Schedulers.io())
                .map(new Function<List<T>, List<File>>() {
                    @Override
                    public List<File> apply(List<T> list) throws Exception {
                        Log.e("apply", getPath());
                        // get() blocks until every image is compressed, which is why it runs after
                        // the switch to Schedulers.io().
                        return Luban.with(PreviewFileActivity.this).setTargetDir(getPath()).load(list).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("", throwable.getMessage());
                    }
                })
                .onErrorResumeNext(Flowable.<List<File>>empty())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) {
                        for (File file : files) {
                            Log.e("accept", file.getAbsolutePath() + "--" + file.getName());
                            // For every file Luban returns, printBimapLanya is called once with
                            // the bitmap field, the given width, height and print_shuiyin, and the
                            // count typed in et_print_count.
                            printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "", width, height, bitmap, print_shuiyin);
                        }
                    }
                }));
    }

    /**
     * Created empty in initData.
     */
    private List<Bitmap> bitmaps;

    /**
     * Last page bitmap built by the pager adapter or printWifiPdf; recycled in onDestroy.
     */
    Bitmap bitmap = null;
    /**
     * Page shown in iv_pdf by pdfToBitmap1.
     */
    Bitmap bitmap1 = null;

}
