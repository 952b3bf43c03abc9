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
 *
 * Previews the pages of a document and prints them over Bluetooth or USB, with all work driven
 * from one click handler. Each page is either loaded as an image from paths (or from
 * myApplication.cropUrls once isCrop is set) or rendered straight from file with PdfRenderer, then
 * rotated by the chosen print direction. num holds the page count and current holds the one-based
 * page on screen; bt_pre and bt_next move current and redraw iv_pdf. The confirm button reads the
 * connection type, command language and print mode from SharedPreferences, checks the start/end
 * range against num, and hands each bitmap to a new thread that calls the print helpers. Paper
 * size comes from et_w and et_h, either in millimetres or converted from inches.
 *
 * Turns PDF pages, views and bitmaps into label-sized bitmaps and sends them to a printer as
 * command bytes. A label size is multiplied by 8 to get dots. The picture is scaled to that size,
 * centred on a white canvas when needed, made gray, optionally rotated, and then sent according to
 * the printer language. ESC data is built here and sent in chunks through SendDataByte, while
 * TSPL, CPCL and ZPL output goes through PrinterUtil. PDF printing opens the shared renderer on
 * the caller's thread and renders pages on a worker thread behind a progress dialog.
 * combinedBitmap and data1 keep the latest result and are replaced on every call.
 *
 * Previews a PDF received through a new intent. onNewIntent resolves the intent's URI to a file
 * and opens it once with PdfRenderer to count pages, which sets up the page-range and page-counter
 * views. It then closes that renderer and reopens the file to draw page 0 into a 1080-pixel-wide
 * bitmap. getPrintBitmap1 shapes that bitmap using the width and height from the edit fields, and
 * iv_pdf shows the result. splitAry is an independent helper that chunks byte arrays.
 *
 * Previews one or more PDF files as label images and lets the user set label width and height,
 * rotation, label type, print mode and speed before printing. onCreate registers a broadcast
 * receiver, wires every control, and reads the source from the launching Intent: a viewed URI, a
 * JSON list of PdfItem entries for the "more" action, or a File extra. It then counts pages with
 * PdfRenderer and hands extraction to loadPdfToLocl on a worker thread. The size watchers and
 * direction handlers share current, isCrop, paths and myApplication.cropUrls, and redraw iv_pdf
 * through getBitmap, rotateBitmap and getPrintBitmap1. Choices persist to the "setting"
 * SharedPreferences.
 *
 * Builds the print-preview dialogs and turns PDF files into JPEG page images for printing. The two
 * loadPdfToLocl variants open PDFs with PdfRenderer and draw each page into a bitmap whose width
 * is capped at 1080 or height at 2400. Each page is saved through saveImage under the app's
 * external files dir, the paths are collected in order, and the list is published to
 * myApplication.paths before message 120 goes to mHandler. The setDialog variants build full-width
 * bottom dialogs and rebind the shared et_print_count and tv_name fields to the views of whichever
 * dialog was built last. A content Uri is turned into a path by reading its DATA column, or else
 * by copying its bytes into the external cache.
 *
 * Prints a PDF's pages to a receipt or label printer over Wi-Fi. printWifiPdf reads the print
 * settings straight from the activity's views and checks the chosen one-based page range. For each
 * page it loads a prepared image from paths or myApplication.cropUrls, rotates it to the chosen
 * direction, and hands it to the ESC receipt sender or to the TSPL/CPCL label printer on a
 * background thread. The fields bitmap, start, end and renderer are written on the calling thread
 * and read later by those threads. The views, sp, file and myApplication must be assigned before
 * the method is called.
 *
 * Previews a PDF or cropped image as a label and sends it to a printer over Bluetooth or USB. Page
 * bitmaps come either from the PDFView, captured page by page for ESC printing, or from
 * PdfRenderer, where pages are scaled by screen density, rotated by the saved Print_Direction and
 * then fitted to the label width and height from the edit fields. Several bitmap helpers convert
 * images to grayscale, stretch contrast or reduce them to black and white. Other helpers write PDF
 * text, PNG or JPEG files to external storage and register them with the media store.
 *
 * Previews a PDF as swipeable page images and sends page bitmaps to a wifi printer. MyAdapter
 * renders page `position` of `file` into a bitmap each time the pager asks for a view, then scales
 * it through getPrintBitmap1 using the typed width and height. revMsgThread polls the wifi link
 * every 20 ms and hands each received byte to wifiHandler. SendMoreData walks pages start..end,
 * takes each image from cropUrls or paths, rotates it by the chosen direction and calls
 * printWifiTspl. The `bitmap` field is used by the print thread, and num, file,
 * start, end and isCrop must be set before either one runs.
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
import java.util.Vector;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileInputStream;

import org.vudroid.core.codec.CodecDocument;
import org.vudroid.core.codec.CodecPage;
import org.vudroid.pdfdroid.codec.PdfContext;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import com.gprinter.command.EscCommand;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.wifi.WifiService;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.crop.bean.PhotoPickBean;
import com.galnotra.label.crop.controller.PhotoPickConfig;
import com.galnotra.label.crop.utils.PhotoPickerHelper;
import com.galnotra.label.dialog.PrintDirectionDialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import com.galnotra.label.uitls1.Cmd1;
import com.galnotra.label.uitls1.ZplFactory1;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import top.zibin.luban.Luban;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.commad.Command;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.FileUtilcll;
import android.widget.BaseAdapter;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import static android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY;

//预览pdf，图片
/**
 * Implements both click interfaces, so view clicks and the MyClickListener callback are routed
 * here; the fields below hold widget references, preferences and print settings that the handlers
 * and worker threads read and write.
 *
 * Implements View.OnClickListener, so the layout's buttons all route through onClick. Most fields
 * are shared between that handler and the threads it starts. bitmap, start, end, width, height,
 * esc_w, esc_h and print_shuiyin are written on the click thread just before a Thread is started,
 * and are then read inside its run method. Changing one of them between those two points changes
 * what gets printed.
 *
 * Acts as the shared click handler for every control given setOnClickListener(this), and as the
 * MyClickCallBack passed to the MyClickListener that wraps touches on the ViewPager.
 *
 * Implements View.OnClickListener so that setDialog can register this activity on its buttons and
 * connection rows.
 *
 * An activity that also serves as its own click listener and MyClickCallBack. Its Wi-Fi print path
 * is printWifiPdf, which reads every option from the widgets at the moment it runs instead of
 * keeping a settings object.
 */
public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {

    EditText et;
    /**
     * Inputs read as text on every click. Counts, start, end and millimetre sizes go through
     * Integer.valueOf or Integer.parseInt, so they must hold whole numbers. Inch sizes go through
     * Float or Double parsing. Only the Bluetooth TSPL/CPCL path checks et_start and et_end for
     * empty text before parsing them.
     *
     * In "mm" mode et_w and et_h hold whole numbers and are parsed with Integer; in any other unit
     * they hold decimals with at most one fractional digit and are parsed as floats.
     *
     * et_print_count holds the number of copies, et_start and et_end a one-based inclusive page
     * range, et_ticket_h the ESC ticket height, and et_w and et_h the label size in the unit
     * stored under "units" in sp.
     */
    /**
     * Label height and width typed by the user, read as millimetres when units is "mm".
     */
    // mm
    private EditText et_start, et_end, et_print_count, et_count, et_w, et_h;
    private Button bt_back, bt_setting, bt_print, bt_print_file, bt_h_add, bt_h_reduce, bt_add, bt_reduce, bt_w_add, bt_w_reduce, bt_ticket_h_add, bt_ticket_h_reduce;
    Button bt_wifi;
    /**
     * Preview image. It is replaced on every page change and after a direction is confirmed.
     *
     * Single preview surface; every width, height and direction change replaces its bitmap with a
     * freshly rotated and fitted page image.
     */
    private ImageView iv_pdf;
    /**
     * rb_fast sets printSpeed, rb_mo_ren sets print_shuiyin, rb_0 to rb_270 pick the TSPL/CPCL
     * rotation, and rb_58 picks the 58 or 80 ESC width.
     */
    private RadioButton rb_gap, rb_lianxu, rb_jishu, rb_shuiyin, rb_heibiao, rb_oushu, rb_normal, rb_fast, rb_mo_ren, rb_self;
    /**
     * rb_58 picks the ESC paper width: 58 when checked, 80 otherwise. rb_0 to rb_270 give the
     * direction for Bluetooth TSPL/CPCL printing; every other print path reads the
     * tv_print_direction label instead. rb_fast decides printSpeed.
     */
    private RadioButton rb_0, rb_90, rb_180, rb_270, rb_58, rb_80;
    private RadioGroup rg_lable_type, rg_ticket_w, rg_shuiyin, rg_print_range;
    TextView tv_name;
    /**
     * The text of tv_print_direction also acts as the stored direction. The dialog preselection
     * and the ESC and USB print paths compare it with the moren, jiushi, yibalin and erqilin
     * strings.
     *
     * Its text is compared with R.string.moren, jiushi, yibalin and erqilin to pick an ESC
     * rotation of 0, 90, 180 or 270 degrees.
     */
    private TextView tv_current_page, tv_total, tv_total1, tv_more_size, tv_print_direction, tv_w_inch, tv_h_inch, tv_crop, tv_w_units, tv_h_units;
    private LinearLayout ll_page, ll_pager_type, ll_print_direction, ll_print_fast_putong, ll_tspl_cpcl, ll_esc, ll_range, ll_image;
    /**
     * Preferences supply Print_Direction ("0" to "3"), connect_type, print_command, printmode and
     * units. Print_Direction is written back whenever the direction dialog is confirmed.
     */
    private SharedPreferences sp;
    /**
     * Dialog with the connection choices. It is dismissed before DeviceListActivity is opened and
     * by the bt_cancel button, so it must already exist when either click arrives.
     */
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
    /**
     * withRx adds its subscription here, so this must exist before withRx is called.
     */
    private CompositeDisposable mDisposable;
    String filePath;
    /**
     * Path of a text file whose contents savePDF lays out as a PDF page.
     */
    String demoPath;
    /**
     * PDF behind the preview. Every render path opens its own read-only PdfRenderer on it. The
     * page indexes taken from current, start and end must stay inside its page count.
     *
     * PDF read by zplPrint1, so it must be set before that method runs.
     *
     * Source file; test derives filePath from its name, so it must be set first.
     */
    File file;
    /**
     * Static, so every instance of this class shares one USB controller and device, and other code
     * can reach them without an instance.
     */
    public static UsbController1 usbCtrl = null;
    /**
     * Static, so the device and controller found here are shared by all instances. The USB print
     * path runs only when both are non-null.
     *
     * Static, so the USB device and controller are shared by every instance; SendDataByteUsb sends
     * nothing until both are set.
     */
    public static UsbDevice dev = null;
    // vendor id / product id pairs of supported USB printers
    private int[][] u_infor;

    private LinearLayout ll_print_mode;
    private RadioGroup rg_print_direction;


    private PdfContext codecContext;
    private CodecDocument document;
    /**
     * "0" means a single file held in this.file; onCreate switches it to "1" for the "more"
     * action, where the pages come from every entry in urls.
     */
    private String pdf_type = "0";
    private CodecPage cod;
    /**
     * Filled from the "myListJson" extra only when the action is "more"; otherwise it stays empty.
     */
    private List<PdfItem> urls = new ArrayList<>();
    /**
     * Starts at 0; in "more" mode it is the sum of the page counts of all listed files, so page
     * numbering runs across files.
     *
     * Page count read by the no-argument loadPdfToLocl; it must be set together with file before
     * that method is called.
     */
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
    /**
     * Page count. A value of 0 makes every print path do nothing. A value of 1 prints the first
     * page without reading et_start and et_end. Anything above 1 prints the one-based range
     * start..end.
     *
     * Page count of the last opened PDF, taken from the local count in onNewIntent.
     *
     * num mirrors pageCount for the page indicator; current is 1-based, so the page image lookups
     * use index current - 1.
     *
     * Page count stored by pdfToBitmap.
     *
     * Page count the pager reports; no page is shown until this is set above zero.
     */
    int num = 0;

    /**
     * Renderer held in a field so that the multi-page loops on worker threads can open pages from
     * it. Single-page paths use local renderers instead.
     *
     * Opened by zplPrint1 and closed by its worker thread after the last page, so every zplPrint1
     * call opens a new one.
     *
     * Opened in onCreate only to count pages and closed before onCreate returns.
     *
     * Used only by the ESC multi-page path: it is opened on the calling thread and closed by the
     * worker thread after the last page.
     */
    PdfRenderer renderer = null;
    /**
     * Page currently being printed. It is set on the click thread and read in run(). The range
     * loops reassign it for each page on the worker thread itself.
     *
     * Shared by all branches. Each one first renders the PDF page into it, then replaces it with
     * the image loaded for that page. Worker threads read whatever value it holds when they run.
     */
    Bitmap bitmap = null;
    /**
     * Latest composed label bitmap from getPrintBitmap1, getPrintBitmap or printBimapLanya; each
     * of them replaces it.
     */
    Bitmap combinedBitmap;
    /**
     * One-based index of the page on screen, displayed as current/num. The lists and
     * PdfRenderer.openPage are indexed with current - 1, so current 1 reads entry 0.
     */
    /**
     * One-based page index; onActivityResult reads cropUrls at current-1.
     */
    //当前页码
    int current = 1;
    /**
     * When true, page images come from myApplication.cropUrls instead of paths, using the same
     * index for each page.
     *
     * When true, the preview reads page images from myApplication.cropUrls instead of paths.
     *
     * When true, every branch loads page images from myApplication.cropUrls instead of paths,
     * using the same zero-based page index.
     */
    private boolean isCrop = false;
    private int currentNum = 1;
    private RadioGroup rg_printSpeed;
    /**
     * Set on each confirm: "1" when rb_fast is checked, otherwise "0". On the Bluetooth TSPL/CPCL
     * path it picks which branch runs, and the last argument passed to printBimapLanya always
     * matches it.
     *
     * Replaced from myApplication on every new intent.
     */
    /**
     * Overwritten from rb_fast at the start of every TSPL or CPCL print.
     */
    //1快速打印0非快速打印
    private String printSpeed = "1";//默认打印速度


    /**
     * ESC paper width and ticket height. Both are refreshed from rb_58 and et_ticket_h on each ESC
     * print, before any thread starts.
     *
     * esc_w is reset to 58 or 80 from rb_58 and esc_h is parsed from et_ticket_h on every ESC
     * print.
     */
    int esc_w = 58;
    int esc_h = 100;
    /**
     * Read by the bt_pre and bt_next previews to decide whether et_w and et_h hold millimetres.
     * The confirm handler reads its own copy from preferences and does not use this field.
     *
     * With "mm", et_w and et_h are parsed as whole numbers; any other value parses decimals and
     * multiplies them by 25.
     */
    /**
     * Read once in onCreate, so changing the unit elsewhere takes effect only when this screen is
     * created again; it picks which pair of text watchers is installed and how the direction
     * handler and back button parse the size fields.
     *
     * Reloaded from the "units" preference each time the size picker opens; only "mm" selects the
     * millimetre branch.
     *
     * Any value other than "mm" makes the size readers multiply the entered numbers by 25.
     */
    //单位
    private String units = "mm";//当前单位
    /**
     * start and end form a 1-based inclusive page range; message 123 turns them into 0-based
     * indexes, so start=2, end=4 renders renderer pages 1, 2 and 3.
     *
     * Inclusive one-based page range. These are fields because the worker threads read them. Loops
     * run i from start - 1 to end - 1, so start 2 and end 4 gives i = 1, 2, 3.
     *
     * start and end give a 1-based, inclusive page range for zplPrint1; by default only the first
     * page is printed.
     *
     * A one-based inclusive page range. The ESC range worker reads these fields while it runs and
     * takes no copy when it starts.
     *
     * First and last page to print, 1-based and inclusive; SendMoreData subtracts one from each to
     * index paths or cropUrls.
     */
    int start = 1;//开始页数
    int end = 1;//结束页数
    /**
     * A printmode of "0" maps to "0", and any other value maps to "1". The value is passed
     * unchanged to printBimapLanya and printUsbTspl.
     *
     * Set to "0" when rb_mo_ren is checked and "1" otherwise, then passed as-is to printWifiTspl.
     */
    String print_shuiyin = "0"; //默认没打印水印
    /**
     * ESC raster bytes built once by Print_esc and then resent for every copy.
     */
    byte[] data1;

    /**
     * Reset to -1 just before TSPL or CPCL Wi-Fi printing starts.
     */
    int u = -1;
    /**
     * Page image paths in page order: entry i is page i + 1. The list is also handed to the photo
     * picker, which uses it as the image source for cropping.
     *
     * Page image paths indexed by current - 1; until it holds that entry, the non-crop preview
     * redraws throw IndexOutOfBoundsException, which their try blocks catch, and the preview stays
     * as it was.
     *
     * Ordered JPEG paths of the rendered pages; index n holds the file named n.jpeg.
     *
     * One image path per PDF page, indexed from zero, so page N is paths.get(N - 1). It needs at
     * least as many entries as the last page printed.
     */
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
    /**
     * Holds the SendMoreData thread started for TSPL/CPCL page ranges; each such call starts a new
     * one and replaces this reference.
     */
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
     *
     * Paper size in whole millimetres, computed from et_w and et_h on every confirm before any
     * print path runs.
     *
     * Label width and height in millimetres, passed to printWifiTspl. The ESC branches declare
     * locals with the same names that hide these fields.
     */
    int width = 0;
    int height = 0;
    List<Bitmap> list = new ArrayList<>();
    /**
     * Preview bitmap of the uncropped page on screen. The USB ESC branches declare locals with the
     * same name, so they leave this field untouched.
     */
    Bitmap bitmap1 = null;
    /**
     * When this is 0, SendMoreData stops after the first page in its range.
     */
    int printPageIndex = -1;


    private void initData() {

        String printmode = sp.getString("printmode", "0");
        connect_type = sp.getString("connect_type", "bluetooth");
        if (units.equals("mm")) {
            int pdf_w = sp.getInt("pdf_w", 100);
            int pdf_h = sp.getInt("pdf_h", 150);
            et_w.setText(pdf_w + "");
            et_h.setText(pdf_h + "");
            tv_w_inch.setVisibility(View.VISIBLE);
            tv_h_inch.setVisibility(View.VISIBLE);
            tv_w_inch.setText(DensityUtil.mmToInch1(pdf_w) + "(inch)");
            tv_h_inch.setText(DensityUtil.mmToInch1(pdf_h) + "(inch)");
        } else {
            float pdf_w = sp.getFloat("pdf_w1", 4);
            float pdf_h = sp.getFloat("pdf_h1", 6);
            tv_w_inch.setVisibility(View.GONE);
            tv_h_inch.setVisibility(View.GONE);
            et_w.setText(pdf_w + "");
            et_h.setText(pdf_h + "");
        }
        if (printmode.equals("0")) {
            rb_mo_ren.setChecked(true);
        } else {
            rb_shuiyin.setChecked(true);
        }

        printSpeed = sp.getString("speed", "0");
        if (printSpeed.equals("1")) {
            rb_fast.setChecked(true);
        } else {
            rb_normal.setChecked(true);
        }

        String pager_type = sp.getString("pager_type", "0");
        if (pager_type.equals("0")) {
            rb_gap.setChecked(true);
        } else if (pager_type.equals("1")) {
            rb_lianxu.setChecked(true);
        } else if (pager_type.equals("2")) {
            rb_heibiao.setChecked(true);
        }

        String Print_Direction = sp.getString("Print_Direction", "0");
        if (Print_Direction.equals("0")) {
            rb_0.setChecked(true);
        } else if (Print_Direction.equals("1")) {
            rb_90.setChecked(true);
        } else if (Print_Direction.equals("2")) {
            rb_180.setChecked(true);
        } else if (Print_Direction.equals("3")) {
            rb_270.setChecked(true);
        }
        String print_command = sp.getString("print_command", "");
        if (print_command.equals("") || print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.GONE);
            ll_esc.setVisibility(View.VISIBLE);
        }

        codecContext = new PdfContext();

        usbCtrl = new UsbController1(PreviewFileActivity5.this, mHandler);
        mDisposable = new CompositeDisposable();

        // USB 打印机的 vendor id / product id
        u_infor = new int[8][2];
        u_infor[0][0] = 0x1CBE;
        u_infor[0][1] = 0x3;
        u_infor[1][0] = 0x1CB0;
        u_infor[1][1] = 0x3;
        u_infor[2][0] = 0x483;
        u_infor[2][1] = 0x5740;
        u_infor[3][0] = 0x493;
        u_infor[3][1] = 0x8760;
        u_infor[4][0] = 0x416;
        u_infor[4][1] = 0x5011;
        u_infor[5][0] = 0x416;
        u_infor[5][1] = 0xAABB;
        u_infor[6][0] = 0x1659;
        u_infor[6][1] = 0x8965;
        u_infor[7][0] = 0x483;
        u_infor[7][1] = 0x5741;
        if (sp.getString("connect_type", "bluetooth").equals("wifi")) {
            rb_fast.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            releaseWakeLock();
        }
        myApplication.isPdfPrint = true;
        sp.edit().putString("isPdf", "yes").commit();
        Log.e("onResume", getSSID() + "--" + MyApplication.isWifiConnected);
        sp.getString("connect_type", "bluetooth");

        String print_command = sp.getString("print_command", "");
        if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
            ll_print_fast_putong.setVisibility(View.VISIBLE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.VISIBLE);
            ll_esc.setVisibility(View.GONE);
            ll_print_mode.setVisibility(View.GONE);
            ll_print_fast_putong.setVisibility(View.GONE);
        } else if (print_command.equals("")) {
            ll_tspl_cpcl.setVisibility(View.GONE);
            ll_esc.setVisibility(View.VISIBLE);
            ll_print_mode.setVisibility(View.GONE);
            ll_print_fast_putong.setVisibility(View.GONE);
            int ticket_w = sp.getInt("ticket_w", 58);
            if (ticket_w == 58) {
                rb_58.setChecked(true);
            } else if (ticket_w == 80) {
                rb_80.setChecked(true);
            }
        }
        super.onResume();
    }

    //后台继续运行
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            acquireWakeLock();
        }

    }

    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public boolean isWifiConnected() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        final WifiInfo mWiFiInfo = mWifiManager.getConnectionInfo();

        int mWifiIp = 0;

        if (mWiFiInfo == null) {

            mWifiIp = 0;
        } else {
            mWifiIp = mWiFiInfo.getIpAddress();
        }

        return mWifiManager.isWifiEnabled() && mWifiIp != 0;
    }


    public String getSSID() {
        // 1. 获取wifi管理器
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            // 2. 获取连接信息
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // 3.判断wifi信息不为空
            if (null != connectionInfo) {
                String ssid = connectionInfo.getSSID();
                // 4. 判断名称是否被双引号包裹
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    // 4.1 返回处理后的wifi名称
                    return ssid.substring(1, ssid.length() - 1);

                }

            }
        }

        return "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        releaseWakeLock();
        myApplication.isPdfPrint = false;
        sp.edit().putString("isPdf", "").commit();
        if (usbCtrl != null) {
            usbCtrl.close();
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    void sendReceipt(final int num, final Bitmap bitmap, final int device_w) {
        Log.e("sendReceipt", num + "--" + device_w);
        EscCommand esc = new EscCommand();
        if (device_w == 58) {
            esc.addRastBitImage(bitmap, 384, 0);
        } else {
            esc.addRastBitImage(bitmap, 576, 0);
        }
        Vector<Byte> datas = esc.getCommand();
        byte[] startBytes = PrinterCommand.POS_Set_PrtInit();//复位打印机，热敏打印
        byte[] result = LabelUtils.ByteTo_byte(datas);
        for (int i = 0; i < num; i++) {
            SendDataByte(startBytes);
            Object[] list = splitAry(result, 20 * 1024);
            for (Object itemsub : list) {
                //调用发送数据函数直接发送
                SendDataByte((byte[]) itemsub);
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

    void sendReceiptWifi(final int num, final Bitmap bitmap, final int device_w, WifiService wifiService) {
        Log.e("sendReceipt", num + "--" + device_w);
        EscCommand esc = new EscCommand();
        if (device_w == 58) {
            esc.addRastBitImage(bitmap, 384, 0);
        } else {
            esc.addRastBitImage(bitmap, 576, 0);
        }
        Vector<Byte> datas = esc.getCommand();
        byte[] startBytes = PrinterCommand.POS_Set_PrtInit();//复位打印机，热敏打印
        byte[] result = LabelUtils.ByteTo_byte(datas);
        for (int i = 0; i < num; i++) {
            wifiService.sendData(startBytes);
            Object[] list = splitAry(result, 20 * 1024);
            for (Object itemsub : list) {
                //调用发送数据函数直接发送
                wifiService.sendData((byte[]) itemsub);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            wifiService.sendData(new byte[]{0x0A});

        }
    }

    private void printUsbEsc(final int num) {
        PrinterCommand.POS_Set_PrtInit();
        if (rb_58.isChecked()) {
            esc_w = 58;
        } else {
            esc_w = 80;
        }
        esc_h = Integer.parseInt(et_ticket_h.getText().toString());
        if (this.num > 0) {
            if (this.num == 1) {
                PdfRenderer pdfRenderer1 = null;
                try {
                    pdfRenderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PdfRenderer.Page page = pdfRenderer1.openPage(0);
                int w = page.getWidth();
                int h = page.getHeight();
                w = w * (getResources().getDisplayMetrics().densityDpi / 72);
                h = h * (getResources().getDisplayMetrics().densityDpi / 72);
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bmp, 0, 0, null);
                Rect rect = new Rect(0, 0, w, h);
                page.render(bmp, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                pdfRenderer1.close();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        printEscPdf(bmp,num,esc_w);
                    }
                }).start();

            } else if (this.num > 1) {
                start = Integer.parseInt(et_start.getText().toString());
                end = Integer.parseInt(et_end.getText().toString());
                if (start > this.num || end > this.num || start < 1 || end < 1) {
                    Toast.makeText(this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (start > end) {
                    Toast.makeText(this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();

                    return;
                }
                if (start == end && start >= 1 && end >= 1) {
                    PdfRenderer pdfRenderer1 = null;
                    try {
                        pdfRenderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    PdfRenderer.Page page = pdfRenderer1.openPage(start - 1);

                    int w = page.getWidth();
                    int h = page.getHeight();
                    w = w * (getResources().getDisplayMetrics().densityDpi / 72);
                    h = h * (getResources().getDisplayMetrics().densityDpi / 72);
                    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, 0, 0, null);
                    Rect rect = new Rect(0, 0, w, h);
                    page.render(bmp, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();


                    pdfRenderer1.close();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            printEscPdf(bmp,num,esc_w);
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
                                int w = page.getWidth();
                                int h = page.getHeight();
                                w = w * (getResources().getDisplayMetrics().densityDpi / 72);
                                h = h * (getResources().getDisplayMetrics().densityDpi / 72);
                                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bmp, 0, 0, null);
                                Rect rect = new Rect(0, 0, w, h);
                                page.render(bmp, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                printEscPdf(bmp,num,esc_w);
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

            }
        }
        PrinterCommand.POS_Set_LineSpace(0);
    }

    private void printEscPdf(Bitmap ESC_img, int num, int device_w) {
        final byte[] data_temp = PrinterCommand.POS_Set_LineSpace(0);
        byte[] data;
        data = PrinterCommand.POS_Set_PrtInit();
        int device_widthPix = 384;
        if (device_w == 58) {
            device_widthPix = 384;
        } else if (device_w == 80) {
            device_widthPix = 576;
        }
        if (ESC_img != null) {
            int b_h = ESC_img.getHeight();
            int b_w = ESC_img.getWidth();
            int p_HIGH = (device_widthPix + 7) / 8 * 8;
            int P_WIDTH = (b_h * p_HIGH / b_w + 7) / 8 * 8;//缩放后的图片高度
            Bitmap PDF_bmp = imageScale(ESC_img, device_widthPix, P_WIDTH);
            Log.e("Print_esc",ESC_img.getWidth()+"--"+ESC_img.getHeight());
            Bitmap Grean_bmp = BmpUtil.toGrayscale(PDF_bmp);
            EscCommand esc = new EscCommand();
            esc.addRastBitImage(Grean_bmp, device_widthPix, 0);//打印图片
            Vector<Byte> datas = esc.getCommand();
            byte[] result = LabelUtils.ByteTo_byte(datas);

            for (int i = 0; i < num; i++) {
                usbCtrl.sendByte(data, dev);
                usbCtrl.sendByte(data_temp, dev);
                Object[] list1 = splitAry(result, 15360);
                for (Object itemsub : list1) {
                    //调用发送数据函数直接发送
                    usbCtrl.sendByte((byte[]) itemsub, dev);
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

    public void Print_esc1(final Bitmap ESC_img, final int num, int device_w) {
        Log.e("Print_esc","Print_esc");
        if (ESC_img != null) {
            final byte[] data1;
            int b_h = ESC_img.getHeight();
            int b_w = ESC_img.getWidth();
            int device_widthPix = 384;
            if (device_w == 58) {
                device_widthPix = 384;
            } else if (device_w == 80) {
                device_widthPix = 576;
            }
            int P_WIDTH = (b_h * device_widthPix / b_w + 7) / 8 * 8;//缩放后的图片高度
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(ESC_img, device_widthPix, P_WIDTH);
            data1 = PrintPicture.POS_PrintBMP(BmpUtil.convertGreyImgByFloyd(BmpUtil.toGrayscale(thumbnail)), "");


            SendDataByte(PrinterCommand.POS_Set_PrtInit());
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
     * Dispatches every click by view id. Page navigation and the direction dialog only change the
     * preview and the saved direction. bt_confirm reads the settings, validates the page range and
     * starts printing on new threads. Preview and single-page bitmaps are decoded and rotated on
     * the click thread before those threads start.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_bluetooth_connect) {
            // Closes the connection dialog, then opens the Bluetooth device list for a result
            // under request code 10.
            mCameraDialog.dismiss();
            startActivityForResult(new Intent(this, DeviceListActivity.class), 10);
        } else if (v.getId() == R.id.tv_crop) {
            // Builds a single-pick configuration with circular clipping, camera, compression, GIF
            // and MIME options taken from PhotoPickConfig defaults.
            PhotoPickBean pickBean = new PhotoPickBean();
            pickBean.setSpanCount(PhotoPickConfig.GRID_SPAN_COUNT);
            pickBean.setMaxPickSize(PhotoPickConfig.DEFAULT_CHOOSE_SIZE);
            pickBean.setPickMode(PhotoPickConfig.MODE_PICK_SINGLE);
            pickBean.setShowCamera(PhotoPickConfig.DEFAULT_SHOW_CAMERA);
            pickBean.setClipPhoto(PhotoPickConfig.DEFAULT_SHOW_CLIP);
            pickBean.setClipMode(PhotoPickConfig.CLIP_CIRCLE);
            pickBean.setShowOriginalButton(PhotoPickConfig.DEFAULT_SHOW_ORIGINAL);
            pickBean.setStartCompression(PhotoPickConfig.DEFAULT_START_COMPRESSION);
            pickBean.setShowGif(PhotoPickConfig.DEFAULT_SHOW_GIF);
            pickBean.setMimeType(PhotoPickConfig.DEFAULT_MIMETYPE);
            pickBean.setIamge_url(paths);
            // Passing paths and current - 1 lets the cropper start on the page now shown.
            PhotoPickerHelper.startClipPic(PreviewFileActivity5.this, pickBean, paths, current - 1);
        } else if (v.getId() == R.id.bt_usb) {
            // Closes any open connection, then tries the vendor/product pairs in u_infor rows 0 to
            // 7 in order and keeps the first device that matches. u_infor therefore needs at least
            // eight rows. If nothing matches, dev ends as null and the USB print path is skipped.
            PreviewFileActivity5.usbCtrl.close();
            for (int i = 0; i < 8; i++) {
                dev = PreviewFileActivity5.usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
                if (dev != null) {
                    break;
                }
            }
            if (dev != null) {
                // A matching device that already has permission only triggers a toast. Otherwise
                // usbCtrl is asked to request permission for it.
                boolean isHasPermission = PreviewFileActivity5.usbCtrl.isHasPermission(dev);
                if (isHasPermission) {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_getpermission), Toast.LENGTH_SHORT).show();
                } else {
                    PreviewFileActivity5.usbCtrl.getPermission(dev);
                }
            }
        } else if (v.getId() == R.id.bt_add && et_print_count != null) {
            // The copy count goes up with no limit. The reduce button below stops at 1, so these
            // buttons never take the count under 1. For example, 1 stays 1 on reduce and becomes 2
            // on add.
            int count = Integer.valueOf(et_print_count.getText().toString());
            et_print_count.setText(count + 1 + "");
        } else if (v.getId() == R.id.bt_reduce && et_print_count != null) {
            int count = Integer.valueOf(et_print_count.getText().toString());
            if (count > 1) {
                et_print_count.setText(count - 1 + "");
            }
        } else if (v.getId() == R.id.bt_w_add) {
            // Width stepper, same rule: plus one on add, minus one on reduce only while the value
            // is above 1. The text must already be a whole number, because decimal inch text such
            // as 2.5 does not parse here.
            int width = Integer.valueOf(et_w.getText().toString());
            et_w.setText(width + 1 + "");
        } else if (v.getId() == R.id.bt_w_reduce) {
            int width = Integer.valueOf(et_w.getText().toString());
            if (width > 1) {
                et_w.setText(width - 1 + "");
            }
        } else if (v.getId() == R.id.bt_h_add) {
            // Height stepper, with the same floor of 1 as width and count.
            int length = Integer.valueOf(et_h.getText().toString());
            et_h.setText(length + 1 + "");
        } else if (v.getId() == R.id.bt_h_reduce) {
            int length = Integer.valueOf(et_h.getText().toString());
            if (length > 1) {
                et_h.setText(length - 1 + "");
            }
        } else if (v.getId() == R.id.bt_ticket_h_add) {
            int ticketH = Integer.valueOf(et_ticket_h.getText().toString());
            et_ticket_h.setText(ticketH + 1 + "");
        } else if (v.getId() == R.id.bt_ticket_h_reduce) {
            int ticketH = Integer.valueOf(et_ticket_h.getText().toString());
            if (ticketH > 1) {
                et_ticket_h.setText(ticketH - 1 + "");
            }
        } else if (v.getId() == R.id.bt_pre) {
            // Direction comes from the saved preference. "0", "1", "2" and "3" rotate by 0, 90,
            // 180 and 270 degrees; any other value leaves the image unrotated.
            String Print_Direction = sp.getString("Print_Direction", "0");
            // Moves back only when there are several pages and the first page is not showing.
            // Otherwise the click does nothing and the label stays as it is.
            if (num > 1 && current > 1) {
                current = current - 1;
                tv_current_page.setText(current + "/" + num);
                if (isCrop) {
                    // Cropped pages are rotated and then scaled to the paper size through
                    // getPrintBitmap1, so the preview matches the printed label. Uncropped pages
                    // are shown as stored in paths, without rotation.
                    Bitmap printbitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                    if (Print_Direction.equals("0")) {//默认
                        printbitmap = rotateBitmap(printbitmap, 0);
                    } else if (Print_Direction.equals("1")) {//90度
                        printbitmap = rotateBitmap(printbitmap, 90);
                    } else if (Print_Direction.equals("2")) {//180度
                        printbitmap = rotateBitmap(printbitmap, 180);
                    } else if (Print_Direction.equals("3")) {//二七零
                        printbitmap = rotateBitmap(printbitmap, 270);
                    }
                    int w = 0, h = 0;
                    // Millimetre text is used as whole numbers. Any other unit is parsed as a
                    // float, multiplied by 25 and truncated. For example, 2.5 gives 62.5, which is
                    // stored as 62.
                    if (units.equals("mm")) {
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25f);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25f);
                    }


                    iv_pdf.setImageBitmap(getPrintBitmap1(printbitmap, w, h));
                } else {
                    // bitmap1 is kept so that the preview field always holds the uncropped page
                    // now on screen.
                    bitmap1 = getBitmap(paths.get(current - 1));
                    iv_pdf.setImageBitmap(bitmap1);
                }


            }
        } else if (v.getId() == R.id.bt_next) {
            // Mirror of bt_pre: advances only while current is below num, then redraws the same
            // way.
            String Print_Direction = sp.getString("Print_Direction", "0");
            if (num > 1 && current < num) {
                current = current + 1;

                // Label updated before the image, so it already shows the new page if decoding the
                // image fails.
                tv_current_page.setText(current + "/" + num);
                if (isCrop) {
                    Bitmap printbitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                    if (Print_Direction.equals("0")) {//默认
                        printbitmap = rotateBitmap(printbitmap, 0);
                    } else if (Print_Direction.equals("1")) {//90度
                        printbitmap = rotateBitmap(printbitmap, 90);
                    } else if (Print_Direction.equals("2")) {//180度
                        printbitmap = rotateBitmap(printbitmap, 180);
                    } else if (Print_Direction.equals("3")) {//二七零
                        printbitmap = rotateBitmap(printbitmap, 270);
                    }
                    int w = 0, h = 0;
                    if (units.equals("mm")) {
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25f);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25f);
                    }


                    iv_pdf.setImageBitmap(getPrintBitmap1(printbitmap, w, h));
                } else {
                    bitmap1 = getBitmap(paths.get(current - 1));
                    iv_pdf.setImageBitmap(bitmap1);
                }
            }
        } else if (v.getId() == R.id.tv_current_page) {
        } else if (v.getId() == R.id.bt_cancel) {
            // Closes the connection dialog without choosing a device.
            mCameraDialog.dismiss();
        } else if (v.getId() == R.id.tv_print_direction) {
            // Opens the direction picker. The radio whose string equals the current label text is
            // preselected, so the label is the state the dialog starts from.
            PrintDirectionDialog dialog = new PrintDirectionDialog(this, R.style.TransparentDialog);
            dialog.show();
            RadioButton rb_moren, rb_90, rb_180, rb_270;
            Button bt_cancel, bt_confirm;
            rb_moren = dialog.findViewById(R.id.rb_moren);
            rb_90 = dialog.findViewById(R.id.rb_90);
            rb_180 = dialog.findViewById(R.id.rb_180);
            rb_270 = dialog.findViewById(R.id.rb_270);
            bt_confirm = dialog.findViewById(R.id.bt_confirm);
            bt_cancel = dialog.findViewById(R.id.bt_cancel);
            // If the label matches none of the four strings, no radio is preselected.
            String print_direction_str = tv_print_direction.getText().toString();
            if (print_direction_str.equals(getString(R.string.moren))) {
                rb_moren.setChecked(true);
            } else if (print_direction_str.equals(getString(R.string.jiushi))) {
                rb_90.setChecked(true);
            } else if (print_direction_str.equals(getString(R.string.yibalin))) {
                rb_180.setChecked(true);
            } else if (print_direction_str.equals(getString(R.string.erqilin))) {
                rb_270.setChecked(true);
            }
            // Cancel leaves the preference and the label unchanged.
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // On confirm, the checked radio sets the label text, the saved Print_Direction, the
            // screen's direction radio and the angle of the refreshed preview; 270 does all of that
            // through the screen's rb_270. If no radio is checked, the dialog just closes.
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (rb_moren.isChecked()) {
                        tv_print_direction.setText(R.string.moren);
                        // commit writes synchronously, so the next bt_pre or bt_next click already
                        // reads the new direction.
                        sp.edit().putString("Print_Direction", "0").commit();
                        PreviewFileActivity5.this.rb_0.setChecked(true);
                        //显示图片旋转角度
                        if (isCrop) {
                            // Cropped page: rotated only, without the getPrintBitmap1 scaling used
                            // by page navigation.
                            Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                            iv_pdf.setImageBitmap(rotateBitmap(bitmap, 0));
                        } else {
                            try {
                                // Uncropped page: rendered again from the PDF rather than read
                                // from paths. The scale is densityDpi / 72 in integer arithmetic,
                                // so 480 dpi gives 6 and 420 dpi gives 5. At 480 dpi a 200 by 300
                                // point page becomes 1200 by 1800 pixels. h holds the pixel width
                                // and w the pixel height, and createBitmap(h, w) uses them in that
                                // order.
                                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                PdfRenderer.Page page = renderer.openPage(current - 1);

                                int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                bitmap1 = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap1);
                                //画出空白部分的白色填充背景
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap1, 0, 0, null);

                                // The destination rectangle covers the whole bitmap, so the page
                                // is drawn across all of it.
                                Rect rect = new Rect(0, 0, h, w);
                                page.render(bitmap1, rect, null, RENDER_MODE_FOR_DISPLAY);
                                // The page is closed before the renderer, because PdfRenderer
                                // keeps only one page open at a time.
                                page.close();
                                renderer.close();
                                iv_pdf.setImageBitmap(rotateBitmap(bitmap1, 0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } else if (rb_90.isChecked()) {
                        // Same steps as the default branch, saved as "1" and shown turned 90
                        // degrees.
                        sp.edit().putString("Print_Direction", "1").commit();
                        PreviewFileActivity5.this.rb_90.setChecked(true);
                        tv_print_direction.setText(R.string.jiushi);
                        if (isCrop) {
                            Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                            iv_pdf.setImageBitmap(rotateBitmap(bitmap, 90));
                        } else {
                            try {
                                // Renders page current - 1 with the same density scale as the
                                // default branch.
                                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                PdfRenderer.Page page = renderer.openPage(current - 1);

                                int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                bitmap1 = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap1);
                                //画出空白部分的白色填充背景
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap1, 0, 0, null);

                                Rect rect = new Rect(0, 0, h, w);
                                page.render(bitmap1, rect, null, RENDER_MODE_FOR_DISPLAY);
                                page.close();
                                renderer.close();
                                iv_pdf.setImageBitmap(rotateBitmap(bitmap1, 90));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (rb_180.isChecked()) {
                        // Saved as "2" and shown turned 180 degrees, using the same render steps.
                        sp.edit().putString("Print_Direction", "2").commit();
                        PreviewFileActivity5.this.rb_180.setChecked(true);
                        tv_print_direction.setText(R.string.yibalin);
                        if (isCrop) {
                            Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                            iv_pdf.setImageBitmap(rotateBitmap(bitmap, 180));
                        } else {
                            try {
                                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                PdfRenderer.Page page = renderer.openPage(current - 1);

                                int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                bitmap1 = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap1);
                                //画出空白部分的白色填充背景
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap1, 0, 0, null);

                                Rect rect = new Rect(0, 0, h, w);
                                page.render(bitmap1, rect, null, RENDER_MODE_FOR_DISPLAY);
                                page.close();
                                renderer.close();
                                iv_pdf.setImageBitmap(rotateBitmap(bitmap1, 180));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (rb_270.isChecked()) {
                        PreviewFileActivity5.this.rb_270.setChecked(true);
                    }
                    // Closes the picker after any confirm, whether or not a branch ran.
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.bt_confirm) {

            //"connect_type","bluetooth" bluetooth/wifi/usb
            //"print_command", "CPCL"/TSPL/
            //"print_type", "bill" //bill label
            String connect_type = sp.getString("connect_type", "bluetooth");
            // print_command is compared with "ESC", "TSPL", "CPCL" and "CPCL111". connect_type
            // chooses Bluetooth or USB; any other value ends the click with nothing printed. Both
            // values fall back to the defaults when the keys are absent.
            String print_command = sp.getString("print_command", "TSPL");
            String print_type = sp.getString("print_type", "bill");//标签 小票 无黑标 有黑标
            // Only a printmode of "0" gives "0". Any other stored value gives "1".
            if (sp.getString("printmode", "0").equals("0")) {
                print_shuiyin = "0";
            } else {
                print_shuiyin = "1";
            }

            // Read on every confirm, so the radio state at this moment fixes printSpeed for the
            // whole job.
            if (rb_fast.isChecked()) {
                printSpeed = "1";
            } else {
                printSpeed = "0";
            }
            // Millimetre text is parsed as integers. Inch text is parsed as doubles and converted
            // with DensityUtil.inchToMm1, and both the Bluetooth and USB paths then use width and
            // height.
            String units = sp.getString("units", "mm");
            if (units.equals("mm")) {
                width = Integer.parseInt(et_w.getText().toString());
                height = Integer.parseInt(et_h.getText().toString());
            } else {
                double esc_ww_str = Double.valueOf(et_w.getText().toString());
                double esc_h_str = Double.valueOf(et_h.getText().toString());
                width = DensityUtil.inchToMm1(esc_ww_str);
                height = DensityUtil.inchToMm1(esc_h_str);
            }

            // Bluetooth printing needs myApplication.deviceName to be non-empty. Without it, the
            // click falls through to the device picker with request code 10.
            if (connect_type.equals("bluetooth")) {
                Log.e("connect_type", connect_type + "--" + print_command + "num = " + num);

                if (!TextUtils.isEmpty(myApplication.deviceName)) {
                    Log.e("deviceName", myApplication.deviceName);
                    if (print_command.equals("ESC")) {
                        // ESC path: the progress indicator starts first. Then esc_w comes from
                        // rb_58 and esc_h from et_ticket_h.
                        showProgress();
                        //在这里打印
                        if (rb_58.isChecked()) {
                            esc_w = 58;
                        } else {
                            esc_w = 80;
                        }
                        esc_h = Integer.parseInt(et_ticket_h.getText().toString());

                        // With one page, the direction is taken from the tv_print_direction label,
                        // not the rb_ radios. The page is cropUrls[0] or paths[0], depending on
                        // isCrop.
                        if (num > 0) {
                            if (num == 1) {

                                String Print_Direction = tv_print_direction.getText().toString();
                                Log.e("Print_Direction", "" + Print_Direction);
                                if (Print_Direction.equals(getString(R.string.moren))) {
                                    if (isCrop) {
                                        bitmap = getBitmap(myApplication.cropUrls.get(0));
                                    } else {
                                        bitmap = getBitmap(paths.get(0));
                                    }

                                } else if (Print_Direction.equals(getString(R.string.jiushi))) {
                                    if (isCrop) {
                                        bitmap = getBitmap(myApplication.cropUrls.get(0));
                                        bitmap = rotateBitmap(bitmap, 90);
                                    } else {
                                        bitmap = getBitmap(paths.get(0));
                                        bitmap = rotateBitmap(bitmap, 90);
                                    }
                                } else if (Print_Direction.equals(getString(R.string.yibalin))) {
                                    if (isCrop) {
                                        bitmap = getBitmap(myApplication.cropUrls.get(0));
                                        bitmap = rotateBitmap(bitmap, 180);
                                    } else {
                                        bitmap = getBitmap(paths.get(0));
                                        bitmap = rotateBitmap(bitmap, 180);
                                    }

                                } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                    if (isCrop) {
                                        bitmap = getBitmap(myApplication.cropUrls.get(0));
                                        bitmap = rotateBitmap(bitmap, 270);
                                    } else {
                                        bitmap = getBitmap(paths.get(0));
                                        bitmap = rotateBitmap(bitmap, 270);
                                    }

                                }

                                // Sends the page through sendReceipt with the copy count and esc_w
                                // on a new thread, so the click returns before printing ends.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendReceipt(Integer.parseInt(et_print_count.getText().toString()), bitmap, esc_w);
                                    }
                                }).start();

                            } else if (num > 1) {

                                // Range rule shared by all multi-page paths: start and end must
                                // each lie in 1..num, and start must not exceed end. Otherwise a
                                // toast is shown and nothing prints. For example, with num 5,
                                // start 2 and end 6 is rejected, start 4 and end 2 is rejected,
                                // and start 2 and end 4 prints pages 2, 3 and 4.
                                start = Integer.parseInt(et_start.getText().toString());
                                end = Integer.parseInt(et_end.getText().toString());
                                if (start > num || end > num || start < 1 || end < 1) {
                                    Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (start > end) {
                                        Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // After the range checks, start >= 1 always holds, so this
                                        // test is simply start == end. The single page is loaded
                                        // from index start - 1.
                                        if (start == end && start >= 1 && end >= 1) {
                                            String Print_Direction = tv_print_direction.getText().toString();
                                            Log.e("Print_Direction", "" + Print_Direction);
                                            if (Print_Direction.equals(getString(R.string.moren))) {
                                                if (isCrop) {
                                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                } else {
                                                    bitmap = getBitmap(paths.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 0);
                                                }
                                            } else if (Print_Direction.equals(getString(R.string.jiushi))) {
                                                if (isCrop) {
                                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 90);
                                                } else {
                                                    bitmap = getBitmap(paths.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 90);
                                                }
                                            } else if (Print_Direction.equals(getString(R.string.yibalin))) {
                                                if (isCrop) {
                                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 180);
                                                } else {
                                                    bitmap = getBitmap(paths.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 180);
                                                }

                                            } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                                if (isCrop) {
                                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 270);
                                                } else {
                                                    bitmap = getBitmap(paths.get(start - 1));
                                                    bitmap = rotateBitmap(bitmap, 270);
                                                }

                                            }


                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This single-page call passes esc_w and esc_h, like
                                                    // the range loop.
                                                    printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "ESC", esc_w, esc_h, bitmap, "111", "22");
                                                }
                                            }).start();
                                        } else {


                                            // Several pages: one thread walks i from start - 1 to
                                            // end - 1. It loads, rotates and prints each page,
                                            // then sleeps 1000 ms before the next, so pages are
                                            // sent one at a time in order.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("vvvv", "vvvv");

                                                    for (int i = start - 1; i <= end - 1; i++) {
                                                        // The label is read again for every page inside the
                                                        // loop.
                                                        String Print_Direction = tv_print_direction.getText().toString();
                                                        Log.e("Print_Direction", "" + Print_Direction);
                                                        if (Print_Direction.equals(getString(R.string.moren))) {
                                                            if (isCrop) {
                                                                bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                            } else {
                                                                bitmap = getBitmap(paths.get(i));
                                                                bitmap = rotateBitmap(bitmap, 0);
                                                            }

                                                        } else if (Print_Direction.equals(getString(R.string.jiushi))) {
                                                            if (isCrop) {
                                                                bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                bitmap = rotateBitmap(bitmap, 90);
                                                            } else {
                                                                bitmap = getBitmap(paths.get(i));
                                                                bitmap = rotateBitmap(bitmap, 90);
                                                            }
                                                        } else if (Print_Direction.equals(getString(R.string.yibalin))) {
                                                            if (isCrop) {
                                                                bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                bitmap = rotateBitmap(bitmap, 180);
                                                            } else {
                                                                bitmap = getBitmap(paths.get(i));
                                                                bitmap = rotateBitmap(bitmap, 180);
                                                            }
                                                        } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                                            if (isCrop) {
                                                                bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                bitmap = rotateBitmap(bitmap, 270);
                                                            } else {
                                                                bitmap = getBitmap(paths.get(i));
                                                                bitmap = rotateBitmap(bitmap, 270);
                                                            }
                                                        }

                                                        // Like the single-page call, the range loop passes
                                                        // esc_w and esc_h.
                                                        printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "ESC", esc_w, esc_h, bitmap, "222", "sss");
                                                        try {
                                                            Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }).start();

                                        }
                                    }
                                }

                            }
                        }
                    } else if (print_command.equals("TSPL") || print_command.equals("CPCL")) {//TSPL 打印
                        //在这里打印
                        Log.e("printBimap", num + "--printSpeed == " + printSpeed);
                        // TSPL and CPCL share this path. Direction comes from the rb_0 to rb_270
                        // radios, falling back to "0" when none is checked. printSpeed only
                        // changes the last argument to printBimapLanya: "1" for fast, "0"
                        // otherwise.
                        if (num > 0) {
                            if (num == 1) {
                                // Both branches load and rotate the first page the same way. They
                                // differ only in that final argument.
                                if (printSpeed.equals("1")) {
                                    String Print_Direction;
                                    if (rb_0.isChecked()) {
                                        Print_Direction = "0";
                                    } else if (rb_90.isChecked()) {
                                        Print_Direction = "1";
                                    } else if (rb_180.isChecked()) {
                                        Print_Direction = "2";
                                    } else if (rb_270.isChecked()) {
                                        Print_Direction = "3";
                                    } else {
                                        Print_Direction = "0";
                                    }
                                    Log.e("Print_Direction", "" + Print_Direction);
                                    if (Print_Direction.equals("0")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 0);
                                        }

                                    } else if (Print_Direction.equals("1")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                            bitmap = rotateBitmap(bitmap, 90);
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 90);
                                        }
                                    } else if (Print_Direction.equals("2")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                            bitmap = rotateBitmap(bitmap, 180);
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 180);
                                        }

                                    } else if (Print_Direction.equals("3")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                            bitmap = rotateBitmap(bitmap, 270);
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 270);
                                        }

                                    }

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog(null);
                                            // showProgressDialog and hideProgressDialog wrap the
                                            // call inside the worker thread, so the dialog stays
                                            // up for the whole send.
                                            printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "TSPL", width, height, bitmap, print_shuiyin, "1");
                                            hideProgressDialog();
                                        }
                                    }).start();
                                } else {
                                    String Print_Direction;
                                    if (rb_0.isChecked()) {
                                        Print_Direction = "0";
                                    } else if (rb_90.isChecked()) {
                                        Print_Direction = "1";
                                    } else if (rb_180.isChecked()) {
                                        Print_Direction = "2";
                                    } else if (rb_270.isChecked()) {
                                        Print_Direction = "3";
                                    } else {
                                        Print_Direction = "0";
                                    }
                                    if (Print_Direction.equals("0")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 0);
                                        }

                                    } else if (Print_Direction.equals("1")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                            bitmap = rotateBitmap(bitmap, 90);
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 90);
                                        }
                                    } else if (Print_Direction.equals("2")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                            bitmap = rotateBitmap(bitmap, 180);
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 180);
                                        }

                                    } else if (Print_Direction.equals("3")) {
                                        if (isCrop) {
                                            bitmap = getBitmap(myApplication.cropUrls.get(0));
                                            bitmap = rotateBitmap(bitmap, 270);
                                        } else {
                                            bitmap = getBitmap(paths.get(0));
                                            bitmap = rotateBitmap(bitmap, 270);
                                        }

                                    }

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog(null);
                                            printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "TSPL", width, height, bitmap, print_shuiyin, "0");
                                            hideProgressDialog();
                                        }
                                    }).start();
                                }

                            } else if (num > 1) {
                                // Only this path rejects empty start or end text before parsing.
                                // It shows the range toast and returns.
                                if (TextUtils.isEmpty(et_start.getText().toString()) || TextUtils.isEmpty(et_end.getText().toString())) {
                                    Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                start = Integer.parseInt(et_start.getText().toString());
                                end = Integer.parseInt(et_end.getText().toString());

                                if (start > num || end > num || start < 1 || end < 1) {
                                    Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (start > end) {
                                        Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (start == end && start >= 1 && end >= 1) {

                                            Log.e("isCrop", "" + isCrop);
                                            // The normal-speed case comes first here and passes
                                            // "0" as the last argument. The else branch below is
                                            // the fast case and passes "1".
                                            if (printSpeed.equals("0")) {
                                                String Print_Direction;
                                                if (rb_0.isChecked()) {
                                                    Print_Direction = "0";
                                                } else if (rb_90.isChecked()) {
                                                    Print_Direction = "1";
                                                } else if (rb_180.isChecked()) {
                                                    Print_Direction = "2";
                                                } else if (rb_270.isChecked()) {
                                                    Print_Direction = "3";
                                                } else {
                                                    Print_Direction = "0";
                                                }
                                                if (Print_Direction.equals("0")) {
                                                    if (isCrop) {
                                                        Log.e("isCrop", "裁剪");
                                                        // Cropped pages in the default direction are used as
                                                        // decoded, with no rotate call.
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 0);
                                                    }

                                                } else if (Print_Direction.equals("1")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 90);
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 90);
                                                    }
                                                } else if (Print_Direction.equals("2")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 180);
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 180);
                                                    }

                                                } else if (Print_Direction.equals("3")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 270);
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 270);
                                                    }

                                                }


                                                // Logs the size of cropUrls, then prints page start
                                                // with the shared width, height and print_shuiyin.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showProgressDialog(null);
                                                        Log.e("run", myApplication.cropUrls.size() + "");
                                                        printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "TSPL", width, height, bitmap, print_shuiyin, "0");
                                                        hideProgressDialog();
                                                    }
                                                }).start();
                                            } else {
                                                String Print_Direction;
                                                if (rb_0.isChecked()) {
                                                    Print_Direction = "0";
                                                } else if (rb_90.isChecked()) {
                                                    Print_Direction = "1";
                                                } else if (rb_180.isChecked()) {
                                                    Print_Direction = "2";
                                                } else if (rb_270.isChecked()) {
                                                    Print_Direction = "3";
                                                } else {
                                                    Print_Direction = "0";
                                                }
                                                if (Print_Direction.equals("0")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 0);
                                                    }

                                                } else if (Print_Direction.equals("1")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 90);
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 90);
                                                    }
                                                } else if (Print_Direction.equals("2")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 180);
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 180);
                                                    }

                                                } else if (Print_Direction.equals("3")) {
                                                    if (isCrop) {
                                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 270);
                                                    } else {
                                                        bitmap = getBitmap(paths.get(start - 1));
                                                        bitmap = rotateBitmap(bitmap, 270);
                                                    }

                                                }
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showProgressDialog(null);
                                                        printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "TSPL", width, height, bitmap, print_shuiyin, "1");
                                                        hideProgressDialog();
                                                    }
                                                }).start();
                                            }

                                        } else {


                                            // Fast range printing: one thread prints each page in
                                            // turn, without the pause used by ESC. The progress
                                            // dialog is shown for each page and hidden once after
                                            // the loop.
                                            if (printSpeed.equals("1")) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Direction is re-read from the radios on every
                                                        // page, so each page follows the radio state at the
                                                        // moment it is loaded.
                                                        for (int i = start - 1; i <= end - 1; i++) {
                                                            showProgressDialog(null);
                                                            String Print_Direction;
                                                            if (rb_0.isChecked()) {
                                                                Print_Direction = "0";
                                                            } else if (rb_90.isChecked()) {
                                                                Print_Direction = "1";
                                                            } else if (rb_180.isChecked()) {
                                                                Print_Direction = "2";
                                                            } else if (rb_270.isChecked()) {
                                                                Print_Direction = "3";
                                                            } else {
                                                                Print_Direction = "0";
                                                            }
                                                            if (Print_Direction.equals("0")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 0);
                                                                }

                                                            } else if (Print_Direction.equals("1")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 90);
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 90);
                                                                }
                                                            } else if (Print_Direction.equals("2")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 180);
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 180);
                                                                }

                                                            } else if (Print_Direction.equals("3")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 270);
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 270);
                                                                }
                                                            }
                                                            // Each call finishes before the loop loads the next
                                                            // page, because everything runs on this one thread.
                                                            printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "TSPL", width, height, bitmap, print_shuiyin, "1");

                                                        }
                                                        hideProgressDialog();
                                                    }
                                                }).start();

                                            } else {

                                                currentNum = 1;
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // Same loop as the fast variant, but with "0" as the
                                                        // last argument.
                                                        for (int i = start - 1; i <= end - 1; i++) {
                                                            Log.e("bbbbb", (i + 1) + "");
                                                            showProgressDialog(null);
                                                            String Print_Direction;
                                                            if (rb_0.isChecked()) {
                                                                Print_Direction = "0";
                                                            } else if (rb_90.isChecked()) {
                                                                Print_Direction = "1";
                                                            } else if (rb_180.isChecked()) {
                                                                Print_Direction = "2";
                                                            } else if (rb_270.isChecked()) {
                                                                Print_Direction = "3";
                                                            } else {
                                                                Print_Direction = "0";
                                                            }
                                                            if (Print_Direction.equals("0")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 0);
                                                                }

                                                            } else if (Print_Direction.equals("1")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 90);
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 90);
                                                                }
                                                            } else if (Print_Direction.equals("2")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 180);
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 180);
                                                                }

                                                            } else if (Print_Direction.equals("3")) {
                                                                if (isCrop) {
                                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 270);
                                                                } else {
                                                                    bitmap = getBitmap(paths.get(i));
                                                                    bitmap = rotateBitmap(bitmap, 270);
                                                                }

                                                            }
                                                            printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "TSPL", width, height, bitmap, print_shuiyin, "0");
                                                        }
                                                        hideProgressDialog();
                                                    }
                                                }).start();


                                            }


                                        }
                                    }

                                }


                            }
                        }

                    } else if (print_command.equals("CPCL111")) {//CPCL 打印
                        // This branch runs only for the literal value "CPCL111", because "CPCL" is
                        // already taken by the branch above. Pages are rendered straight from the
                        // PDF into a fixed 1080 by 1760 bitmap, which replaces the density-based
                        // size just computed. With a null destination rectangle, render fills the
                        // whole bitmap.
                        if (num > 0) {
                            if (num == 1) {
                                PdfRenderer renderer = null;
                                try {
                                    renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                PdfRenderer.Page page = renderer.openPage(0);
                                int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                h = 1080;
                                w = 1760;
                                bitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                //画出空白部分的白色填充背景
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0, 0, null);

                                Rect rect = new Rect(0, 0, h, w);
                                page.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY);
                                page.close();
                                renderer.close();


                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "CPCL", width, height, bitmap, print_shuiyin, "0");
                                    }
                                }).start();
                            } else if (num > 1) {

                                // The range is validated with the same rule as the other
                                // multi-page paths.
                                start = Integer.parseInt(et_start.getText().toString());
                                end = Integer.parseInt(et_end.getText().toString());
                                if (start > num || end > num || start < 1 || end < 1) {
                                    Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (start > end) {
                                        Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (start == end && start >= 1 && end >= 1) {
                                            try {
                                                // Single page in the range: rendered on the click
                                                // thread into the shared bitmap field, then printed
                                                // on a new thread.
                                                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            PdfRenderer.Page page = renderer.openPage(start - 1);

                                            int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                            int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                            h = 1080;
                                            w = 1760;
                                            bitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(bitmap);
                                            //画出空白部分的白色填充背景
                                            canvas.drawColor(Color.WHITE);
                                            canvas.drawBitmap(bitmap, 0, 0, null);

                                            Rect rect = new Rect(0, 0, h, w);
                                            page.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY);
                                            page.close();
                                            renderer.close();


                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "CPCL", width, height, bitmap, print_shuiyin, "0");
                                                }
                                            }).start();
                                        } else {

                                            try {
                                                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            // For a range, the renderer field is opened on the
                                            // click thread and used inside the loop. Each page is
                                            // rendered, printed, has its bitmap recycled and is
                                            // closed before the next page opens. The renderer is
                                            // closed after the last page.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    for (int i = start - 1; i <= end - 1; i++) {
                                                        PdfRenderer.Page page = renderer.openPage(i);

                                                        int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                                        int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                                        h = 1080;
                                                        w = 1760;
                                                        bitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                                        Canvas canvas = new Canvas(bitmap);
                                                        //画出空白部分的白色填充背景
                                                        canvas.drawColor(Color.WHITE);
                                                        canvas.drawBitmap(bitmap, 0, 0, null);

                                                        Rect rect = new Rect(0, 0, h, w);
                                                        page.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY);

                                                        printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "CPCL", width, height, bitmap, print_shuiyin, "1");

                                                        // The bitmap is recycled once printBimapLanya has
                                                        // returned, since the next page gets a fresh bitmap.
                                                        bitmap.recycle();
                                                        page.close();
                                                    }
                                                    renderer.close();

                                                }
                                            }).start();


                                        }
                                    }

                                }


                            }
                        }


                    }
                } else {
                    mCameraDialog.dismiss();
                    startActivityForResult(new Intent(this, DeviceListActivity.class), 10);
                }

            } else if (connect_type.equals("usb")) {
                // USB printing needs a controller, a device, and getPermission1(dev) returning
                // true; otherwise the click does nothing. count is parsed once here, and every
                // thread below captures that value.
                if (usbCtrl != null && dev != null && usbCtrl.getPermission1(dev)) {
                    int count = Integer.parseInt(et_print_count.getText().toString());
                    if (print_command.equals("ESC")) {
                        showProgress();
                        // The printer init command is issued before any page and before the
                        // progress dialog.
                        PrinterCommand.POS_Set_PrtInit();
                        //在这里打印
                        if (rb_58.isChecked()) {
                            esc_w = 58;
                        } else {
                            esc_w = 80;
                        }
                        // esc_h is set here, but the USB ESC calls below pass only esc_w and
                        // count.
                        esc_h = Integer.parseInt(et_ticket_h.getText().toString());

                        if (num > 0) {
                            if (num == 1) {
                                // USB ESC pages always come from the PDF file, not from paths or
                                // cropUrls, and are never rotated. Rendering and printEscPdf both
                                // run on the worker thread. bitmap1 here is a local, so the
                                // preview field is untouched.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(null);
                                        PdfRenderer renderer = null;
                                        try {
                                            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // Uses the same density scale as the preview: densityDpi /
                                        // 72 in integer arithmetic, with h as pixel width and w as
                                        // pixel height.
                                        PdfRenderer.Page page = renderer.openPage(0);

                                        int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                        int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                        Bitmap bitmap1 = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap1);
                                        //画出空白部分的白色填充背景
                                        canvas.drawColor(Color.WHITE);
                                        canvas.drawBitmap(bitmap1, 0, 0, null);

                                        Rect rect = new Rect(0, 0, h, w);
                                        page.render(bitmap1, rect, null, RENDER_MODE_FOR_DISPLAY);
                                        page.close();
                                        renderer.close();

                                        printEscPdf(bitmap1, count, esc_w);
                                        hideProgressDialog();
                                    }
                                }).start();


                            } else if (num > 1) {

                                start = Integer.parseInt(et_start.getText().toString());
                                end = Integer.parseInt(et_end.getText().toString());
                                if (start > num || end > num || start < 1 || end < 1) {
                                    Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (start > end) {
                                        Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (start == end && start >= 1 && end >= 1) {


                                            // Single page: rendered on the click thread from page
                                            // start - 1, then printed on a new thread that
                                            // captures the local bitmap1.
                                            PdfRenderer renderer = null;
                                            try {
                                                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            PdfRenderer.Page page = renderer.openPage(start - 1);

                                            int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                            int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                            Bitmap bitmap1 = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(bitmap1);
                                            //画出空白部分的白色填充背景
                                            canvas.drawColor(Color.WHITE);
                                            canvas.drawBitmap(bitmap1, 0, 0, null);

                                            Rect rect = new Rect(0, 0, h, w);
                                            page.render(bitmap1, rect, null, RENDER_MODE_FOR_DISPLAY);
                                            page.close();
                                            renderer.close();

                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showProgressDialog(null);
                                                    printEscPdf(bitmap1, count, esc_w);
                                                    hideProgressDialog();
                                                }
                                            }).start();
                                        } else {

                                            // For a range, progress is shown on the click thread
                                            // before the thread starts. The loop renders each
                                            // page, prints it, waits 1000 ms and closes it before
                                            // opening the next. It then hides progress and closes
                                            // the renderer.
                                            try {
                                                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            showProgressDialog(null);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    for (int i = start - 1; i <= end - 1; i++) {
                                                        PdfRenderer.Page page = renderer.openPage(i);

                                                        int h = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                                                        int w = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);


                                                        Bitmap bitmap1 = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                                                        Canvas canvas = new Canvas(bitmap1);
                                                        //画出空白部分的白色填充背景
                                                        canvas.drawColor(Color.WHITE);
                                                        canvas.drawBitmap(bitmap1, 0, 0, null);

                                                        Rect rect = new Rect(0, 0, h, w);
                                                        page.render(bitmap1, rect, null, RENDER_MODE_FOR_DISPLAY);

                                                        // Each page gets a new bitmap, and only the page is
                                                        // closed afterwards.
                                                        printEscPdf(bitmap1, count, esc_w);
                                                        try {
                                                            Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }

                                                        page.close();
                                                    }

                                                    hideProgressDialog();
                                                    renderer.close();

                                                }
                                            }).start();


                                        }
                                    }

                                }


                            }
                        }
                    } else if (print_command.equals("TSPL") || print_command.equals("CPCL")) {//TSPL 打印
                        // USB TSPL/CPCL reads pages only from paths, whatever isCrop says, and
                        // takes the direction from the tv_print_direction label. printUsbTspl
                        // receives the copy count, paper size, controller, device and
                        // print_shuiyin.
                        if (num > 0) {
                            if (num == 1) {

                                bitmap = getBitmap(paths.get(0));
                                String Print_Direction = tv_print_direction.getText().toString();
                                Log.e("Print_Direction", "" + Print_Direction);
                                // The default label leaves the image as decoded. A label matching
                                // none of the four strings also leaves it unrotated.
                                if (Print_Direction.equals(getString(R.string.moren))) {
                                } else if (Print_Direction.equals(getString(R.string.jiushi))) {
                                    bitmap = rotateBitmap(bitmap, 90);
                                } else if (Print_Direction.equals(getString(R.string.yibalin))) {
                                    bitmap = rotateBitmap(bitmap, 180);
                                } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                    bitmap = rotateBitmap(bitmap, 270);
                                }


                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressDialog(null);
                                        printUsbTspl(bitmap, count, width, height, usbCtrl, dev, print_shuiyin);
                                        hideProgressDialog();
                                    }
                                }).start();


                            } else if (num > 1) {

                                // The range is validated with the same rule as the Bluetooth paths
                                // before anything is decoded.
                                start = Integer.parseInt(et_start.getText().toString());
                                end = Integer.parseInt(et_end.getText().toString());
                                if (start > num || end > num || start < 1 || end < 1) {
                                    Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (start > end) {
                                        Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (start == end && start >= 1 && end >= 1) {

                                            // Single page in the range: start - 1 indexes paths,
                                            // and the page is decoded and rotated on the click
                                            // thread.
                                            bitmap = getBitmap(paths.get(start - 1));
                                            String Print_Direction = tv_print_direction.getText().toString();
                                            Log.e("Print_Direction", "" + Print_Direction);
                                            if (Print_Direction.equals(getString(R.string.moren))) {
                                            } else if (Print_Direction.equals(getString(R.string.jiushi))) {
                                                bitmap = rotateBitmap(bitmap, 90);
                                            } else if (Print_Direction.equals(getString(R.string.yibalin))) {
                                                bitmap = rotateBitmap(bitmap, 180);
                                            } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                                bitmap = rotateBitmap(bitmap, 270);
                                            }


                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    showProgressDialog(null);
                                                    printUsbTspl(bitmap, count, width, height, usbCtrl, dev, print_shuiyin);
                                                    hideProgressDialog();
                                                }
                                            }).start();
                                        } else {


                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Pages go one after another on a single thread,
                                                    // with no pause between them. The progress dialog is
                                                    // shown for each page and hidden once after the
                                                    // loop.
                                                    for (int i = start - 1; i <= end - 1; i++) {
                                                        showProgressDialog(null);


                                                        bitmap = getBitmap(paths.get(i));
                                                        String Print_Direction = tv_print_direction.getText().toString();
                                                        Log.e("Print_Direction", "" + Print_Direction);
                                                        if (Print_Direction.equals(getString(R.string.moren))) {
                                                        } else if (Print_Direction.equals(getString(R.string.jiushi))) {
                                                            bitmap = rotateBitmap(bitmap, 90);
                                                        } else if (Print_Direction.equals(getString(R.string.yibalin))) {
                                                            bitmap = rotateBitmap(bitmap, 180);
                                                        } else if (Print_Direction.equals(getString(R.string.erqilin))) {
                                                            bitmap = rotateBitmap(bitmap, 270);
                                                        }


                                                        // Uses the count parsed before the thread started,
                                                        // so editing et_print_count during the run does not
                                                        // change the copies.
                                                        printUsbTspl(bitmap, count, width, height, usbCtrl, dev, print_shuiyin);

                                                    }
                                                    hideProgressDialog();

                                                }
                                            }).start();


                                        }
                                    }

                                }


                            }
                        }
                    } else if (print_command.equals("CPCL111")) {

                    }
                }

            } else if (connect_type.equals("wifi")) {

            }

        }
    }

    /**
     * Posts to the UI thread so it can be called from the worker threads. The dialog is created on
     * the first call and reused after that. A null or empty message shows "Loading...".
     */
    public void showProgressDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PreviewFileActivity5.this.progressDialog == null) {
                    PreviewFileActivity5.this.progressDialog = new android.app.ProgressDialog(PreviewFileActivity5.this);
                }
                if (!TextUtils.isEmpty(message)) {
                    PreviewFileActivity5.this.progressDialog.setMessage(message);
                } else {
                    PreviewFileActivity5.this.progressDialog.setMessage("Loading...");
                }
                PreviewFileActivity5.this.progressDialog.show();
            }
        });
    }

    /**
     * Dismisses the dialog only if it exists and is showing, so calling this before
     * showProgressDialog does nothing.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PreviewFileActivity5.this.progressDialog != null
                        && PreviewFileActivity5.this.progressDialog.isShowing()) {
                    PreviewFileActivity5.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Walks the tree depth-first and deletes only regular files; directories are left in place,
     * emptied of files.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Prints pages start..end of file as ZPL labels w by h (times 8 dots), num copies each, one
     * print call per page.
     */
    private void zplPrint1(int num, int w, int h, String print_shuiyin) {
        Log.e("file", "" + file.exists());
        try {
            // 268435456 = ParcelFileDescriptor.MODE_READ_ONLY
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, 268435456));
        } catch (IOException e) {
            e.printStackTrace();
        }
        showProgressDialog(null);
        Log.e("zplPrint1", "zplPrint1");
        // Rendering and sending run off the UI thread; the dialog is hidden only after the whole
        // range is done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Turns the 1-based range into 0-based page indices: start=2, end=3 renders pages
                // 1 and 2.
                for (int pageIndex = PreviewFileActivity5.this.start - 1; pageIndex <= PreviewFileActivity5.this.end - 1; pageIndex++) {
                    PdfRenderer.Page page = PreviewFileActivity5.this.renderer.openPage(pageIndex);
                    // densityDpi/72 is integer division. For example, 440 dpi gives 6, and a
                    // 612x792 page gives 3672, so the height is 6*792*800/3672 = 1035. The factor
                    // cancels out apart from truncation.
                    int scaledPageWidth = PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72
                            * page.getWidth();
                    // render the page 800 px wide, keeping its aspect ratio
                    Bitmap pageBitmap = Bitmap.createBitmap(800,
                            PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72
                            * page.getHeight() * 800 / scaledPageWidth, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(pageBitmap);
                    // Fills the bitmap with white (-1) first so that parts of the page the
                    // renderer leaves transparent come out white.
                    canvas.drawColor(-1);
                    canvas.drawBitmap(pageBitmap, 0.0F, 0.0F, null);
                    // Mode 1 is PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY.
                    page.render(pageBitmap, null, null, 1);
                    // w*8 is already a multiple of 8, so this equals w*8; for w=50 it is 400, and
                    // an 800x1035 page gives targetHeight 1035*400/800 = 517.
                    int targetWidth = (w * 8 + 7) / 8 * 8;
                    int targetHeight = pageBitmap.getHeight() * targetWidth / pageBitmap.getWidth();
                    // The page is grayed, then fitted to the label width with its aspect ratio
                    // kept. Next, imageScale stretches it to exactly w*8 by h*8, for example from
                    // 400x517 down to 400x240 when h=30.
                    Bitmap grayBitmap = PreviewFileActivity5.resizeImage(PreviewFileActivity5.this.ConvertGrayImg(pageBitmap),
                            targetWidth, targetHeight);
                    Log.e("rszBitmap",
                            pageBitmap.getByteCount() / 1024 + "--" + grayBitmap.getWidth() + "--" + grayBitmap.getHeight());
                    print_shuiyin.equals("1");
                    Bitmap labelBitmap = PreviewFileActivity5.imageScale(grayBitmap, w * 8, h * 8);
                    // Rotation is chosen by the text shown in tv_print_direction; the three
                    // matching string resources give 90, 180 or 270 degrees, and any other text
                    // leaves the label as it is. A 90 or 270 degree turn swaps its size, so
                    // 400x240 becomes 240x400.
                    String direction = PreviewFileActivity5.this.tv_print_direction.getText().toString();
                    if (!direction.equals(com.galnotra.label.R.string.moren)) {
                        if (direction.equals(PreviewFileActivity5.this.getString(com.galnotra.label.R.string.jiushi))) {
                            labelBitmap = PreviewFileActivity5.rotateBitmap(labelBitmap, 90);
                        } else if (direction.equals(PreviewFileActivity5.this.getString(com.galnotra.label.R.string.yibalin))) {
                            labelBitmap = PreviewFileActivity5.rotateBitmap(labelBitmap, 180);
                        } else if (direction.equals(PreviewFileActivity5.this.getString(com.galnotra.label.R.string.erqilin))) {
                            labelBitmap = PreviewFileActivity5.rotateBitmap(labelBitmap, 270);
                        }
                    }
                    PrinterUtil.getInstance(PreviewFileActivity5.this).printZpl(labelBitmap, num, "init", w, h, "0", "0");
                    // The bitmap is recycled and the page closed before the next openPage, because
                    // PdfRenderer allows only one open page at a time.
                    pageBitmap.recycle();
                    page.close();
                }
                PreviewFileActivity5.this.renderer.close();
                PreviewFileActivity5.this.hideProgressDialog();
            }
        }).start();
    }

    /**
     * Scales x and y on their own, so the aspect ratio is kept only if the caller passes matching
     * sizes; createBitmap filters the result.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Log.e("resizeImage", scaleWidth + "--" + scaleHeight + "--" + width + "--" + height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Draws through a zero-saturation color matrix into a new ARGB bitmap, so the source alpha is
     * kept. ConvertGrayImg differs: it averages the channels and forces full opacity.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int height = bitmap.getHeight();
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0F);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return grayBitmap;
    }

    /**
     * Luban compresses items into getPath() on an io thread, then the main thread builds one
     * command per resulting file. Each command is built from mBitmap, not from the compressed
     * file, and is sent with SendDataByte.
     */
    private <T> void withRx(List<T> items, int w, int h, int num, Bitmap mBitmap) {
        mDisposable.add(Flowable.just(items).observeOn(Schedulers.io()).map(new Function<List<T>, List<File>>() {
            @Override
            public List<File> apply(List<T> sources) throws Exception {
                return Luban.with(PreviewFileActivity5.this).setTargetDir(PreviewFileActivity5.this.getPath())
                        .load(sources).get();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {}
        }).onErrorResumeNext(Flowable.empty()).subscribe(new Consumer<List<File>>() {
            @Override
            public void accept(List<File> files) {
                for (File file : files) {
                    Log.e("accept", file.getAbsolutePath());
                    Cmd1 cmd = new ZplFactory1().create();
                    new CommonSetting();
                    BitmapSetting setting = new BitmapSetting();
                    // Sets the bitmap width limit to w.
                    setting.setBimtapLimitWidth(w);
                    Uri uri = Uri.fromFile(file);
                    try {
                        MediaStore.Images.Media.getBitmap(PreviewFileActivity5.this.getContentResolver(), uri);
                        // If decoding the file or building the command throws, the error is logged
                        // and the loop still sends whatever cmd holds.
                        cmd.append(cmd.getBitmapCmd(setting, mBitmap, w, h, num, PreviewFileActivity5.this));
                    } catch (Exception e) {
                        Log.e("SdkException", "SdkException");
                        e.printStackTrace();
                    }
                    PreviewFileActivity5.this.sp.getString("connect_type", "bluetooth");
                    PreviewFileActivity5.this.SendDataByte(cmd.getAppendCmds());
                }
            }
        }));
    }

    /**
     * Draws the view at its current size onto a new white bitmap, so the view must already be laid
     * out: zero width or height makes Bitmap.createBitmap throw. 1048576 is
     * View.DRAWING_CACHE_QUALITY_HIGH, and -1 is white.
     */
    public static Bitmap loadBitmapFromView1(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(1048576);
        view.setDrawingCacheBackgroundColor(-1);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(-1);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Replaces each pixel with the plain average of R, G and B and discards alpha. For example,
     * 0xFF336699 gives (51+102+153)/3 = 102, which becomes 0xFF666666.
     */
    public Bitmap ConvertGrayImg(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = width * y + x;
                int color = pixels[index];
                // average of the red, green and blue channels, fully opaque
                int gray = (((0xff0000 & color) >> 16) + ((0xff00 & color) >> 8) + (color & 0xff)) / 3;
                pixels[index] = gray << 16 | 0xff000000 | gray << 8 | gray;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Creates the Luban output directory under external storage if it is missing and returns it
     * with a trailing slash.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        new File(path).mkdirs();
        return path;
    }

    /**
     * Encodes the bitmap as JPEG and copies it in 4096-byte reads into "test_" in the app's
     * external files directory, overwriting any earlier copy, and returns it as a one-element
     * list.
     */
    private List<File> assetsToFiles(Bitmap bitmap) {
        List<File> files = new ArrayList<>();
        try {
            InputStream input = Byte2InputStream(Bitmap2Bytes(bitmap));
            File file = new File(getExternalFilesDir(null), "test_");
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                output.write(buffer, 0, read);
            }
            output.close();
            input.close();
            files.add(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e("bbb", files.get(0).getAbsolutePath());
        return files;
    }

    public InputStream Byte2InputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * JPEG at quality 100; the format has no alpha, so transparent areas do not survive.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Returns the cache bitmap that buildDrawingCache keeps inside the view itself.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Fits the bitmap inside width*8 by height*8 with one uniform scale and centres it on white.
     * For example, a 1000x500 image on a 50x30 label has min(0.4, 0.48) = 0.4, so it becomes
     * 400x200 placed at y offset 20.
     */
    public Bitmap getPrintBitmap1(Bitmap bitmap, int width, int height) {
        Log.e("getPrintBitmap", bitmap.getWidth() + "--" + bitmap.getHeight());
        float min = Math.min(width * 8.0F / bitmap.getWidth(), height * 8.0F / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * min),
                (int) (bitmap.getHeight() * min), true);
        int widthDots = width * 8;
        int heightDots = height * 8;
        Bitmap background = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        background.eraseColor(-1);
        combinedBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(scaled, (background.getWidth() - scaled.getWidth()) / 2,
                (background.getHeight() - scaled.getHeight()) / 2, null);
        return combinedBitmap;
    }

    /**
     * Same result as getPrintBitmap1, but the uniform fit is done by scale() through a Matrix
     * instead of createScaledBitmap.
     */
    public Bitmap getPrintBitmap(Bitmap bitmap, int width, int height) {
        Log.e("getPrintBitmap", bitmap.getWidth() + "--" + bitmap.getHeight());
        int widthDots = width * 8;
        int heightDots = height * 8;
        Bitmap scaled = scale(bitmap, widthDots, heightDots);
        Bitmap background = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        background.eraseColor(-1);
        combinedBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(scaled, (background.getWidth() - scaled.getWidth()) / 2,
                (background.getHeight() - scaled.getHeight()) / 2, null);
        return combinedBitmap;
    }

    /**
     * Stretches the bitmap to the whole label, makes it gray and sends it by printType. The size
     * passed on to the printer is the clamped size.
     */
    public void printBimapLanya(int copies, String printType, int width, int height, Bitmap bitmap, String option, String option2) {
        // 80 mm printers print at most 72 mm wide; keep the aspect ratio
        if (!TextUtils.isEmpty(myApplication.dianliang) && myApplication.dianliang.startsWith("80") && width > 72) {
            // For example, width 100 and height 60 become height 60*72/100 = 43 and width 72.
            height = height * 72 / width;
            width = 72;
        }
        int widthDots = width * 8;
        int heightDots = height * 8;
        // imageScale fills the whole label, so the centring offsets below come out as 0 and the
        // white background shows only where the image is transparent.
        Bitmap scaled = imageScale(bitmap, widthDots, heightDots);
        Bitmap background = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        background.eraseColor(-1);
        combinedBitmap = Bitmap.createBitmap(widthDots, heightDots, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawBitmap(background, 0.0F, 0.0F, null);
        canvas.drawBitmap(scaled, (background.getWidth() - scaled.getWidth()) / 2,
                (background.getHeight() - scaled.getHeight()) / 2, null);
        Bitmap grayBitmap = BmpUtil.toGrayscale(combinedBitmap);
        // "ESC" goes to Print_esc, "TSPL" or "CPCL" goes to printTspl2 with the saved direction
        // (default "normal"), and "CPCL111" goes to printCpcl. Any other type prints nothing.
        if (printType.equals("ESC")) {
            Print_esc(grayBitmap, copies, width);
        } else if (!printType.equals("TSPL") && !printType.equals("CPCL")) {
            if (printType.equals("CPCL111")) {
                PrinterUtil.getInstance(this).printCpcl(grayBitmap, copies, "init", width, height, option);
            }
        } else {
            String direction = sp.getString("print_direction", "normal");
            PrinterUtil.getInstance(this).printTspl2(grayBitmap, copies, "init", width, height, direction, option, option2);
        }
    }

    /**
     * Like printBimapLanya but without the width clamp or the white backing; the stretched bitmap
     * is grayed and TSPL/CPCL output goes through printTspl4.
     */
    public void printBimapLanya1(int copies, String printType, int width, int height, Bitmap bitmap, String option) {
        Log.e("printBimapLanya1", width + "--" + height);
        Bitmap scaled = imageScale(bitmap, width * 8, height * 8);
        BmpUtil.compressPic(bitmap);
        Bitmap grayBitmap = BmpUtil.toGrayscale(scaled);
        if (printType.equals("ESC")) {
            Print_esc(grayBitmap, copies, width);
        } else if (!printType.equals("TSPL") && !printType.equals("CPCL")) {
            if (printType.equals("CPCL111")) {
                PrinterUtil.getInstance(this).printCpcl(grayBitmap, copies, "init", width, height, option);
            }
        } else {
            String direction = sp.getString("print_direction", "normal");
            PrinterUtil.getInstance(this).printTspl4(grayBitmap, copies, "init", width, height, direction, option);
        }
    }

    /**
     * Null passes through unchanged; turns of 90 or 270 degrees swap the width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees: 3 gives 180, 6 gives 90 and 8 gives 270. Every
     * other value, including a missing tag (read as 1), gives 0. A read failure is logged and also
     * gives 0.
     */
    public static int readImageDegree(String path) {
        int degree = 0;
        try {
            int attributeInt = new ExifInterface(path).getAttributeInt("Orientation", 1);
            if (attributeInt != 3) {
                if (attributeInt != 6) {
                    if (attributeInt == 8) {
                        degree = 270;
                    }
                } else {
                    degree = 90;
                }
            } else {
                degree = 180;
            }
        } catch (IOException e) {
            Log.d("\u8bfb\u53d6\u56fe\u7247\u65cb\u8f6c\u4e86\u7684\u89d2\u5ea6\u65f6\u53d1\u751f\u4e25\u91cd\u95ee\u9898",
                    "----" + e.getMessage());
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Same rotation with the arguments in the other order, but with no null check, so a null
     * bitmap throws.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Log.d("\u5411\u53f3\u65cb\u8f6c\u7684\u89d2\u5ea6\u662f", "--" + degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Overwrites bbb.png under /zj/ in external storage as a lossless PNG. The directory is not
     * created here, and write errors are only printed.
     */
    public void saveBitmap(Bitmap bitmap) {
        String dir = Environment.getExternalStorageDirectory() + "/zj/";
        File file = new File(dir, "bbb.png");
        if (file.exists()) {
            file.delete();
        }
        try {
            Log.e("saveBitmap", "saveBitmap1111");
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ESC print width is 576 dots for paperWidth 80 and 384 for any other width. The height is
     * derived from scaledWidth: for 384, (391/8)*8 = 384, and a 400x240 bitmap gets
     * (240*384/400+7)/8*8 = 232, so the image keeps its shape at 384x232.
     */
    public void Print_esc(Bitmap bitmap, int copies, int paperWidth) {
        Log.e("Print_esc", "Print_esc");
        if (bitmap != null) {
            int printWidth;
            if (paperWidth == 80) {
                printWidth = 576;
            } else {
                printWidth = 384;
            }
            int scaledWidth = (printWidth + 7) / 8 * 8;
            int scaledHeight = (bitmap.getHeight() * scaledWidth / bitmap.getWidth() + 7) / 8 * 8;
            Log.e("Print_esc", bitmap.getWidth() + "--" + bitmap.getHeight());
            Bitmap printBitmap;
            if (paperWidth == 58) {
                printBitmap = BmpUtil.toGrayscale(imageScale(bitmap, printWidth, scaledHeight));
            } else {
                printBitmap = BmpUtil.toGrayscale(imageScale(bitmap, printWidth, scaledHeight));
            }
            // The init command is sent again before each copy, and every copy resends all of
            // data1.
            byte[] initCmd = PrinterCommand.POS_Set_PrtInit();
            if (paperWidth == 58) {
                data1 = PrintPicture.POS_PrintBMP(printBitmap, "esc");
            } else {
                data1 = PrintPicture.POS_PrintBMP(printBitmap, "esc");
            }
            for (int n = 0; n < copies; n++) {
                SendDataByte(initCmd);
                // send the image in chunks of 51200 bytes
                Object[] chunks = splitAry(data1, 51200);
                for (Object chunk : chunks) {
                    SendDataByte((byte[]) chunk);
                }
                // feed, cut and reset the printer
                SendDataByte(new byte[]{27, 74, 48, 29, 86, 66, 1, 10, 27, 64});
            }
        }
    }

    /**
     * One uniform factor, the smaller of the two ratios, so the result fits inside maxWidth by
     * maxHeight with its aspect ratio kept: 1000x500 into 400x240 gives 400x200.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float min = Math.min((float) maxWidth / width, (float) maxHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(min, min);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Stretches to exactly dstWidth by dstHeight and ignores the aspect ratio.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dstWidth, int dstHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / width, (float) dstHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("onNewIntent5", "onNewIntent5");
        // Resets crop mode for the new file and mirrors it into the shared application object.
        isCrop = false;
        myApplication.isCrop = isCrop;

        Uri uri = intent.getData();
        String encodedPath = uri.getEncodedPath();
        String decode = Uri.decode(encodedPath);

        String absolutePath = getFilePathFromContentUri(PreviewFileActivity5.this, uri);
        file = new File(absolutePath);

        printSpeed = myApplication.printSpeed;


        Log.e("onNewIntent5", decode + "--" + uri.getPath() + "--" + absolutePath);

        // Set up a PdfRenderer object to access the pages in the PDF file
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            pageCount = renderer.getPageCount();

            // One page hides the range inputs; several pages show them, with the end field set to
            // the last page. A count of zero changes no views.
            if (pageCount == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ll_range.setVisibility(View.GONE);
                        et_start.setVisibility(View.GONE);
                        et_end.setVisibility(View.GONE);

                        current = 1;

                        tv_current_page.setText("1/1");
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
                        tv_current_page.setText("1/" + pageCount);
                    }
                });
            }

            Log.e("onCreate", pageCount + "");
            num = pageCount;


        } catch (IOException e) {
            e.printStackTrace();

            Log.e("onCreate", e.getMessage());
        }
        // The counting renderer is closed before a second renderer opens the same file for
        // drawing.
        if (renderer != null) {
            renderer.close();
        }
        adapter.notifyDataSetChanged();
        pdfView.fromFile(file).load();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPdfToLocl();
            }
        }).start();

        try {
            PdfRenderer renderer1 = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));

            PdfRenderer.Page page = renderer1.openPage(0);
            int dpi_x = 1080;

            // densityDpi / 72 is integer division, so 480 dpi gives 6, and a 595-point-wide page
            // then gives 3570.
            int dpi = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();

            // height scaled so that the first page fits a width of dpi_x pixels
            int dpi_y = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight() * dpi_x / dpi;
            // Continuing the example, an 842-point-high page gives 6 * 842 * 1080 / 3570 = 1528
            // pixels high.
            bitmap = Bitmap.createBitmap(dpi_x, dpi_y, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // close the page
            page.close();

            renderer1.close();

            int w;
            int h;
            if (units.equals("mm")) {
                // Empty or decimal text throws here; the catch below swallows it and the preview
                // stays as it was.
                w = Integer.valueOf(et_w.getText().toString());
                h = Integer.valueOf(et_h.getText().toString());
            } else {
                w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
            }
            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap, w, h));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits ary into consecutive subSize-byte chunks, each stored as a byte[], with a shorter
     * last chunk. For example, 10 bytes with subSize 4 give chunks of 4, 4 and 2. A subSize of 0
     * throws ArithmeticException.
     */
    public static Object[] splitAry(byte[] ary, int subSize) {

        /**
         * 把字符数组ary按照subSize的大小等分
         * @param ary 需分割的字符数组
         * @param subSize 分割的块大小
         */

        //计算出共有多少块
        int count = 0;
        if (ary.length % subSize == 0) {
            count = ary.length / subSize;
        } else {
            count = ary.length / subSize + 1;
        }

        List<List<Byte>> subsAryList = new ArrayList<List<Byte>>();

        for (int i = 0; i < count; i++) {
            int index = i * subSize;
            List<Byte> list = new ArrayList<Byte>();
            int j = 0;
            // The index check ends the final chunk at the end of the array.
            while (j < subSize && index < ary.length) {
                list.add(ary[index++]);
                j++;
            }
            subsAryList.add(list);
        }
        Object[] subAry = new Object[subsAryList.size()];
        for (int i = 0; i < subsAryList.size(); i++) {
            List<Byte> subList = subsAryList.get(i);
            byte[] item = new byte[subList.size()];
            for (int j = 0; j < subList.size(); j++) {
                item[j] = subList.get(j).byteValue();
            }
            subAry[i] = item;
        }
        return subAry;
    }


    @Override
    public void doubleClick() {
        // Callback from MyClickListener; it only logs.
        Log.e("doubleClick", "doubleClick");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below; each lookup would otherwise
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        initContext(PreviewFileActivity5.this);

        // One receiver serves Bluetooth device discovery plus the app's own connection, data and
        // Wi-Fi status actions, so any new action it should react to has to be added to this
        // filter as well.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction("tspl_pdf_end");
        filter.addAction("pre_end");
        filter.addAction("disconnect");
        filter.addAction("connect");
        filter.addAction("recevie_data");

        filter.addAction("wifi_connected");
        filter.addAction("wifi_disconnected");
        filter.addAction("wifi_send_data_failed");


        // The three-argument overload exists from API 26; RECEIVER_NOT_EXPORTED stops broadcasts
        // from other apps from reaching mReceiver, while older versions fall back to the unflagged
        // two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, filter);
        }
        myApplication = MyApplication.getIntence();
        // Clears crop state left in the shared application object by an earlier preview, so this
        // screen always starts from uncropped pages.
        myApplication.mCropViewRect = null;
        myApplication.isCrop = false;
        sp = getSharedPreferences("setting", MODE_PRIVATE);
        // The unit must be known before the size fields are set up, because the branch below
        // installs different input types and watchers for "mm" and for everything else.
        units = sp.getString("units", "mm");//单位
        ll_image = findViewById(R.id.ll_image);
        // Tapping the image area dismisses the keyboard and drops focus from both size fields, so
        // a tap outside them ends editing.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_w.clearFocus();
                et_h.clearFocus();
            }
        });

        // Gives the page navigation bar the same keyboard-dismissing tap as the image area.
        rl_pre_next = findViewById(R.id.rl_pre_next);
        rl_pre_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                et_w.clearFocus();
                et_h.clearFocus();
            }
        });

        scrollView = findViewById(R.id.scrollView);
        // On each ACTION_DOWN the focused view's screen rectangle is compared with the raw touch
        // point; a touch outside it hides the keyboard and clears focus. Returning false leaves
        // the event to the ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    View v0 = PreviewFileActivity5.this.getCurrentFocus();
                    if (v0 != null) {
                        int[] location = new int[2];
                        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
                        v0.getLocationOnScreen(location);
                        // Both the rectangle and getRawX/getRawY are in screen coordinates, which
                        // keeps the hit test correct however far the content has been scrolled.
                        Rect rect = new Rect(location[0], location[1], location[0] + v0.getWidth(),
                                location[1] + v0.getHeight());
                        if (!rect.contains((int)event.getRawX(),(int)event.getRawY())) {
                            //隐藏输入法
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The ScrollView's window token works because it shares a window with
                            // the focused field.
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            v0.clearFocus();//失去焦点
                        }
                    }
                }
                return false;
            }
        });

        bt_back = findViewById(R.id.bt_back);
        bt_setting = findViewById(R.id.bt_setting);
        bt_print = findViewById(R.id.bt_print);
        bt_print_file = findViewById(R.id.bt_print_file);

        tv_crop = findViewById(R.id.tv_crop);
        tv_crop.setOnClickListener(this);

        ll_range = findViewById(R.id.ll_range);
        ll_page = findViewById(R.id.ll_page);

        et_start = findViewById(R.id.et_start);
        et_end = findViewById(R.id.et_end);


        tv_total = findViewById(R.id.tv_total);
        tv_total1 = findViewById(R.id.tv_total1);

        et_w = findViewById(R.id.et_w);
        et_h = findViewById(R.id.et_h);


        tv_w_inch = findViewById(R.id.tv_w_inch);
        tv_h_inch = findViewById(R.id.tv_h_inch);

        tv_w_units = findViewById(R.id.tv_w_units);
        tv_h_units = findViewById(R.id.tv_h_units);

        // The mm branch allows only digits; its watchers fall back to 15 whenever a field is empty
        // or exactly "0".
        if(units.equals("mm")){
            et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_h.setInputType(InputType.TYPE_CLASS_NUMBER);

            tv_w_units.setText("mm");
            tv_h_units.setText("mm");

            // Each edit to the width re-renders the preview at once, and reads the current height
            // from et_h so that the page is always fitted to the pair of values on screen.
            et_w.addTextChangedListener(new TextWatcher() {
                int w;
                int h;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    String s1;
                    // Example: an empty field gives the hint 15 and width 15, "0" also gives 15,
                    // and "40" gives 40. Other zero forms such as "00" pass through unchanged.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        et_w.setHint("15");
                        s1 = "15";
                    }else{
                        if(!et_w.getText().toString().equals("0")){
                            s1 = et_w.getText().toString();
                        }else{
                            s1 = "15";
                        }
                    }

                    // The height takes the same fallback so that a blank height never blocks
                    // redrawing after a width change.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        h = Integer.parseInt("15");
                    } else {
                        if(et_h.getText().toString().equals("0")){
                            h = Integer.parseInt("15");
                        }else {
                            h = Integer.parseInt(et_h.getText().toString().trim());
                        }
                    }

                    w = Integer.valueOf(s1);
                    // The inch label is rebuilt from the width in mm and suffixed "(inch)".
                    String s3 = DensityUtil.mmToInch1((w));
                    tv_w_inch.setText(s3 + "(inch)");
                    // Only the non-crop branch is wrapped in try, so a failure while loading or
                    // fitting a cropped page is not caught here.
                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    // Caps entry at three characters, so the largest width is 999. Deleting the
                    // surplus re-enters this watcher, and the early return stops the digit filter
                    // from working on the text from before the cut. Example: "1234" becomes "123".
                    if (s.length() > 3) {
                        s.delete(3, s.length());
                        return;
                    }
                    // Strips anything that is not a digit, so a paste of "1a2" becomes "12". The
                    // replace triggers the watcher again with text that already matches.
                    if (!s.toString().matches("\\d*")) {
                        String numberStr = s.toString().replaceAll("[^\\d]", "");
                        int length = s.length();
                        s.replace(0, length, numberStr);
                    }
                }
            });

            // Mirrors the width watcher with the roles swapped: the edited value is the height,
            // the width is read with the same 15 fallback, and the height's inch label is
            // refreshed.
            et_h.addTextChangedListener(new TextWatcher() {
                int w;
                int h;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String s2;
                    // Example: empty height gives hint 15 and height 15, and "0" also gives 15.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        et_h.setHint("15");
                        s2 = "15";
                    }else{
                        if(!et_h.getText().toString().equals("0")){
                            s2 = et_h.getText().toString();
                        }else{
                            s2 = "15";
                        }
                    }

                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        w = Integer.parseInt("15");
                    } else {
                        if(et_w.getText().toString().equals("0")){
                            w = Integer.parseInt("15");
                        }else {
                            w = Integer.parseInt(et_w.getText().toString().trim());
                        }
                    }
                    // The height is parsed from s2, which has already been resolved to a
                    // non-empty, non-"0" string.
                    h = Integer.valueOf(s2);
                    String s3 = DensityUtil.mmToInch1((h));
                    tv_h_inch.setText(s3 + "(inch)");

                    // The redraw uses the same crop or non-crop source selection as the width
                    // watcher, so the two fields always preview the same page.
                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    // The same three-character cap and digit filter as the width field keep both
                    // dimensions in the range 0 to 999.
                    if (s.length() > 3) {
                        s.delete(3, s.length());
                        return;
                    }
                    if (!s.toString().matches("\\d*")) {
                        String numberStr = s.toString().replaceAll("[^\\d]", "");
                        int length = s.length();
                        s.replace(0, length, numberStr);
                    }
                }
            });
        }else{
            // Inch branch: no input type is set here, and the watchers both validate decimals and
            // convert inches to the integer size passed to getPrintBitmap1.
            tv_w_units.setText("inch");
            tv_h_units.setText("inch");
            et_w.addTextChangedListener(new TextWatcher() {

                int w;
                int h;

                // isDeleting marks an edit that removes more characters than it adds;
                // startPosition and endPosition record the span that beforeTextChanged reports as
                // replaced, which afterTextChanged deletes when the new text breaks the pattern.
                private boolean isDeleting = false;
                private int startPosition = 0 ;
                private int endPosition = 0 ;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // A shrinking edit is flagged so afterTextChanged skips validation and the
                    // user can clear the field freely; the flag resets on the next
                    // afterTextChanged.
                    if (after < count) {//判断是不是在删除文本
                        isDeleting = true;
                    }
                    startPosition = start ;
                    endPosition = start + count ;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String s1;
                    // The fallback is 0.6 for empty, "0" or "0." text; other forms such as "0.0"
                    // are parsed as given.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        et_w.setHint("0.6");
                        s1 = "0.6";
                    }else{
                        if(!et_w.getText().toString().equals("0") && !et_w.getText().toString().equals("0.")){
                            s1 = et_w.getText().toString();
                        }else{
                            s1 = "0.6";
                        }
                    }
                    // The float is multiplied by 25 and truncated. Example: "0.6" gives 15,
                    // matching the mm fallback, and "2.5" gives 62.5, which becomes 62.
                    try {
                        w = (int) ((Float.parseFloat(s1)) * 25);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // The height is resolved with the same 0.6 fallback and factor, so an empty
                    // height still yields 15.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        h = (int) ((Float.parseFloat("0.6")) * 25);
                    } else {
                        if(et_h.getText().toString().equals("0") || et_h.getText().toString().equals("0.")){
                            h = (int) ((Float.parseFloat("0.6")) * 25);
                        }else {
                            try {
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            } catch (NumberFormatException e) {
                                return;
                            }
                        }
                    }
                    // The redraw path matches the mm watchers; only the way w and h are obtained
                    // differs.
                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Returns once after a deletion so that removing characters is never undone or
                    // clamped mid-edit.
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    String text = s.toString();
                    // Accepts digits optionally followed by a point and at most one digit, such as
                    // "3", "3." or "3.5".
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        // Example: typing "2" after "1.5" records start 3 with count 0, so this
                        // delete is empty; the point is found at index 1, and deleting from 3 to
                        // the end leaves "1.5".
                        s.delete(startPosition , endPosition);
                        // keep at most one digit after the decimal point
                        int index = text.indexOf('.');
                        if (index != -1) {
                            s.delete(index + 2, text.length());
                        }
                    }
                    // Values above 10 are replaced with "10.0". The replace re-enters the watcher,
                    // and 10.0 then passes both checks. Example: typing "12" yields "10.0".
                    double value;
                    try {
                        value = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    Log.e("afterTextChanged","afterTextChanged:=="+value);
                    if (value > 10) {
                        int length = s.length();
                        s.replace(0, length, "10.0");
                    }
                }
            });

            // Height counterpart of the inch width watcher, with the same deletion flag,
            // one-decimal pattern and clamp at 10.
            et_h.addTextChangedListener(new TextWatcher() {
                int w;
                int h;
                private boolean isDeleting = false;
                private int startPosition = 0 ;
                private int endPosition = 0 ;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (after < count) {//判断是不是在删除文本
                        isDeleting = true;
                    }
                    startPosition = start ;
                    endPosition = start + count ;

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String s2;
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        et_h.setHint("0.6");
                        s2 = "0.6";
                    }else{
                        if(!et_h.getText().toString().equals("0") && !et_h.getText().toString().equals("0.")){
                            s2 = et_h.getText().toString();
                        }else{
                            s2 = "0.6";
                        }
                    }
                    // Same conversion as the width: "0.6" gives 15 and "4" gives 100.
                    try {
                        h = (int) ((Float.parseFloat(s2)) * 25);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // The width takes the 0.6 fallback here, so a height edit can redraw even
                    // while the width field is blank.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        w = (int) ((Float.parseFloat("0.6")) * 25);
                    } else {
                        if(et_w.getText().toString().equals("0") || et_w.getText().toString().equals("0.")){
                            w = (int) ((Float.parseFloat("0.6")) * 25);
                        }else{
                            try {
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            } catch (NumberFormatException e) {
                                return;
                            }
                        }
                    }

                    if (isCrop) {
                        Bitmap bitmap = rotateBitmap(getBitmap(myApplication.cropUrls.get(current - 1)), getAngle());
                        iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                    }else{
                        try {
                            Bitmap bitmap = rotateBitmap(getBitmap( paths.get(current - 1)), getAngle());
                            iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }
                    String text = s.toString();
                    // The same one-decimal check as the width field; a failing edit has its
                    // recorded span removed and its digits past the first decimal place trimmed.
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        s.delete(startPosition , endPosition);
                        // keep at most one digit after the decimal point
                        int index = text.indexOf('.');
                        if (index != -1) {
                            s.delete(index + 2, text.length());
                        }
                    }
                    double value;
                    try {
                        value = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    Log.e("afterTextChanged","afterTextChanged:=="+value);
                    // Clamp the height to at most 10, mirroring the width field.
                    if (value > 10) {
                        int length = s.length();
                        s.replace(0, length, "10.0");
                    }
                }
            });



        }




        rl_more_setting = findViewById(R.id.rl_more_setting);
        // Opens the settings screen with the print-mode section requested and the spacing section
        // suppressed through the two string extras.
        rl_more_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(PreviewFileActivity5.this, SettingActivity.class);
                intent.putExtra("showPrintMode", "yes");
                intent.putExtra("showSpace", "no");
                startActivity(intent);
            }
        });


        tv_more_size = findViewById(R.id.tv_more_size);
        tv_more_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the size selection dialog from the "more size" text.
                showSelectDialog();
            }
        });

        rb_0 = findViewById(R.id.rb_0);
        rb_90 = findViewById(R.id.rb_90);
        rb_180 = findViewById(R.id.rb_180);
        rb_270 = findViewById(R.id.rb_270);


        rg_print_direction = findViewById(R.id.rg_print_direction);
        // Each option reloads the page image unrotated, turns it by a fixed angle (0, 90, 180 or
        // 270), fits it to the sizes in the fields, shows the direction on tv_print_direction and
        // then stores Print_Direction as "0" to "3".
        // The final else handles rb_270 and any other id.
        rg_print_direction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_0) {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        // Sizes are parsed here straight from the fields: as integers in mm, or as
                        // float times 25 in inches, so "1.2" gives 30.
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 0),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 0),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // commit writes synchronously, so the direction is on disk before the listener
                    // returns and any later read of Print_Direction sees it.
                    tv_print_direction.setText(R.string.moren);
                    sp.edit().putString("Print_Direction", "0").commit();

                } else if (checkedId == R.id.rb_90) {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 90),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 90),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }



                    // 90 degrees is stored as "1".
                    tv_print_direction.setText(R.string.jiushi);
                    sp.edit().putString("Print_Direction", "1").commit();

                } else if (checkedId == R.id.rb_180) {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 180),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 180),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 180 degrees is stored as "2".
                    tv_print_direction.setText(R.string.yibalin);
                    sp.edit().putString("Print_Direction", "2").commit();

                } else {
                    if (isCrop) {
                        Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current - 1));
                        int w,h;
                        if(units.equals("mm")){
                            w = (Integer.valueOf(et_w.getText().toString()));
                            h = (Integer.valueOf(et_h.getText().toString()));
                        }else{
                            w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                            h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                        }
                        iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 270),w,h));
                    }else{
                        try {
                            int w,h;
                            if(units.equals("mm")){
                                w = (Integer.valueOf(et_w.getText().toString()));
                                h = (Integer.valueOf(et_h.getText().toString()));
                            }else{
                                w = (int) ((Float.parseFloat(et_w.getText().toString().trim())) * 25);
                                h = (int) ((Float.parseFloat(et_h.getText().toString().trim())) * 25);
                            }
                            Bitmap  bitmap = getBitmap( paths.get(current - 1));
                            iv_pdf.setImageBitmap(getPrintBitmap1(rotateBitmap(bitmap, 270),w,h));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // rb_270 or any unmatched id is stored as "3".
                    tv_print_direction.setText(R.string.erqilin);
                    sp.edit().putString("Print_Direction", "3").commit();


                }
            }
        });

        rb_gap = findViewById(R.id.rb_gap);
        rb_heibiao = findViewById(R.id.rb_heibiao);
        rb_lianxu = findViewById(R.id.rb_lianxu);


        rg_lable_type = findViewById(R.id.rg_label_type);
        // Stores pager_type as "0" for rb_gap and "2" for rb_heibiao; any other checked id,
        // including rb_lianxu, stores "1".
        rg_lable_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_gap) {
                    sp.edit().putString("pager_type", "0").commit();
                } else if (checkedId == R.id.rb_heibiao) {
                    sp.edit().putString("pager_type", "2").commit();
                } else {
                    sp.edit().putString("pager_type", "1").commit();
                }
            }
        });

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
        // Stores printmode "0" for rb_mo_ren and "1" for rb_shuiyin; other ids leave the
        // preference untouched. The listener is attached before the two buttons are looked up,
        // which works because it compares only ids.
        rg_shuiyin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_mo_ren) {
                    sp.edit().putString("printmode", "0").commit();
                } else if (checkedId == R.id.rb_shuiyin) {
                    sp.edit().putString("printmode", "1").commit();
                }
            }
        });

        rb_mo_ren = findViewById(R.id.rb_mo_ren);
        rb_shuiyin = findViewById(R.id.rb_shuiyin);

        rg_printSpeed = findViewById(R.id.rg_print_speed);
        // Stores speed "1" for rb_fast and "0" for rb_normal; any other id changes nothing.
        rg_printSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_fast) {
                    sp.edit().putString("speed", "1").commit();
                } else if (checkedId == R.id.rb_normal) {
                    sp.edit().putString("speed", "0").commit();
                }
            }
        });

        rb_normal = findViewById(R.id.rb_normal);
        rb_fast = findViewById(R.id.rb_fast);

        ll_print_mode = findViewById(R.id.ll_print_mode);
        ll_print_fast_putong = findViewById(R.id.ll_print_fast_putong);

        bt_ticket_h_add = findViewById(R.id.bt_ticket_h_add);
        bt_ticket_h_reduce = findViewById(R.id.bt_ticket_h_reduce);
        et_ticket_h = findViewById(R.id.et_ticket_h);


        // Ticket height buttons, page navigation, size steppers and copy count buttons all go to
        // this activity's onClick.
        bt_ticket_h_reduce.setOnClickListener(this);
        bt_ticket_h_add.setOnClickListener(this);

        // The adapter is created before the source file is read, but it is attached to the
        // ViewPager only after the page count is known.
        adapter = new MyAdapter();
        iv_pdf = findViewById(R.id.iv_pdf);
        vp = findViewById(R.id.vp);
        pdfView = new PDFView(this, null);
        bt_pre = findViewById(R.id.bt_pre);
        bt_next = findViewById(R.id.bt_next);

        tv_current_page= findViewById(R.id.tv_current_page);
        tv_current_page.setOnClickListener(this);


        bt_pre.setOnClickListener(this);
        bt_next.setOnClickListener(this);

        bt_w_add.setOnClickListener(this);
        bt_w_reduce.setOnClickListener(this);
        bt_h_reduce.setOnClickListener(this);
        bt_h_add.setOnClickListener(this);

        bt_h_reduce.setOnClickListener(this);

        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);

        // Opens the settings screen with no extras, unlike the "more setting" row.
        bt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewFileActivity5.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // Three launch paths: ACTION_VIEW resolves the data URI to a file path, "more" parses a
        // JSON list of PdfItem entries, and anything else expects a File under the "bean" extra.
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            Uri uri = intent.getData();

            Uri.decode(uri.getEncodedPath());
            // The content URI is turned into a filesystem path because the renderer below opens a
            // File.
            String filePathFromContentUri = getFilePathFromContentUri(this, uri);
            if (filePathFromContentUri == null) {
                finish();
                return;
            }
            this.file = new File(filePathFromContentUri);
            Log.e("onCreate5",filePathFromContentUri);
        }else {
            if ("more".equals(intentAction)) {
                pdf_type="1";
                String jsonString = intent.getStringExtra("myListJson");
                // fastjson needs the anonymous TypeReference to keep the generic element type, so
                // the list holds PdfItem objects rather than plain JSON maps.
                urls= JSON.parseObject(jsonString, new TypeReference<List<PdfItem>>(){});
                Log.e("urls",urls.size()+"---");
            }else{
                // getExtras() is non-null only when the caller put extras, so this path relies on
                // the launcher always supplying "bean".
                this.file = (File) getIntent().getExtras().get("bean");
            }


        }

        // "mounted" is the value of Environment.MEDIA_MOUNTED. The pdfImage and cropImage
        // directories under the app's external files directory are created only when that storage
        // is available.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File externalFilesDir = getExternalFilesDir(null);
            File file = new File(externalFilesDir, "pdfImage");
            if (!file.exists()) {
                file.mkdirs(); // 创建目录
            }

            File file1 = new File(externalFilesDir, "cropImage");
            if (!file1.exists()) {
                file1.mkdirs(); // 创建目录
            }
        }


        if(pdf_type.equals("0")){
            try {
                // 创建 PdfRenderer 实例并加载 PDF 文件
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();
                pdfView.fromFile(file).load();

                // Extraction runs off the main thread so onCreate returns without waiting on page
                // rendering.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadPdfToLocl();
                    }
                }).start();



                // onCreate already runs on the UI thread, so runOnUiThread executes these blocks
                // at once. One page hides the range inputs; more pages show the range with the end
                // prefilled to the total. Zero pages match neither branch.
                if (pageCount==1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.GONE);
                            et_start.setVisibility(View.GONE);
                            et_end.setVisibility(View.GONE);
                            current=1;
                            tv_current_page.setText("1/1");
                        }
                    });


                } else if(pageCount>1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.VISIBLE);
                            ll_page.setVisibility(View.GONE);
                            tv_total.setText(""+pageCount);
                            et_end.setText(""+pageCount);
                            current=1;
                            tv_current_page.setText("1/"+pageCount);

                        }
                    });
                }

                Log.e("onCreate", pageCount+"");

                // If opening fails, the catch below skips this line and num stays 0, so the
                // indicator would show "x/0".
                num=pageCount;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("onCreate", e.getMessage());
            }
        }else if(pdf_type.equals("1")){
            try {

                // Files are opened in list order and their page counts summed. Example: files of 3
                // and 4 pages give pageCount 7, a range end of 7 and the indicator "1/7".
                for (int i = 0; i < urls.size(); i++) {
                    if (renderer != null) {
                        renderer.close();
                        renderer = null;
                    }
                    renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(urls.get(i).getUrl()), ParcelFileDescriptor.MODE_READ_ONLY));
                    pageCount+=renderer.getPageCount();
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list goes to the worker so all files are extracted in one
                        // pass.
                        loadPdfToLocl(urls);
                    }
                }).start();


                if (pageCount==1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.GONE);
                            et_start.setVisibility(View.GONE);
                            et_end.setVisibility(View.GONE);
                            current=1;
                            tv_current_page.setText("1/1");

                        }
                    });


                } else if(pageCount>1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_range.setVisibility(View.VISIBLE);
                            ll_page.setVisibility(View.GONE);
                            tv_total.setText(""+pageCount);
                            et_end.setText(""+pageCount);
                            current=1;
                            tv_current_page.setText("1/"+pageCount);
                        }
                    });
                }

                Log.e("onCreate", pageCount+"");

                num=pageCount;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("onCreate", e.getMessage());
            }
        }

        // renderer is null here only when no renderer was ever created, for example with an empty
        // urls list or a failure while opening the first file.
        if (renderer != null) {
            renderer.close();
        }



        // Touches on the ViewPager go through MyClickListener, which reports back through this
        // activity's MyClickCallBack methods.
        vp.setOnTouchListener(new MyClickListener(this));
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", position + "--" + positionOffset + "--" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position + "");
                // Converts the 0-based position to the 1-based indicator. Example: position 2 with
                // num 7 shows "3/7".
                tv_current_page.setText((position + 1) + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("PageScrollStateChanged", state + "--");
            }
        });

        // initData runs after the adapter and page count are in place.
        initData();

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sizes are saved under separate keys per unit, as integers pdf_w/pdf_h for mm
                // and floats pdf_w1/pdf_h1 for inches, so switching units never reads a value of
                // the other type.
                String w=et_w.getText().toString();
                String h=et_h.getText().toString();
                try {
                    if(units.equals("mm")){
                        sp.edit().putInt("pdf_w",Integer.valueOf(w)).commit();
                        sp.edit().putInt("pdf_h",Integer.valueOf(h)).commit();
                    }else{
                        sp.edit().putFloat("pdf_w1",Float.valueOf(w)).commit();
                        sp.edit().putFloat("pdf_h1",Float.valueOf(h)).commit();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                // If the home screen is already open, finishing returns to it; otherwise
                // HomeActivity is started first so that back does not leave the app.
                if (myApplication.isOpenHome) {
                    finish();
                }else{
                    Intent intent = new Intent(PreviewFileActivity5.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        bt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty deviceName in the shared application object is taken as a chosen
                // printer; otherwise the device list opens so one can be picked first.
                if(!TextUtils.isEmpty(myApplication.deviceName)){
                    printing();
                }else {
                    Intent intent = new Intent(PreviewFileActivity5.this, DeviceListActivity.class);
                    startActivity(intent);
                }
            }
        });

        bt_print_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // connect_type defaults to "bluetooth". Both "wifi" and "internet" use the Wi-Fi
                // dialog, while every other value is passed to setDialog as given.
                String connectType = sp.getString("connect_type", "bluetooth");
                if(connectType.equals("wifi") || connectType.equals("internet")){
                    setDialogWifi();
                }else{
                    setDialog(connectType);
                }
            }
        });
    }

    /**
     * The radio buttons are checked in order 0, 90, 180, so the first checked one wins; 270 is
     * returned when none of them is checked.
     */
    private int getAngle() {
        if (rb_0.isChecked())
            return 0;
        if (rb_90.isChecked())
            return 90;
        if (rb_180.isChecked())
            return 180;
        return 270;
    }

    /**
     * Opens a bottom sheet of preset label sizes; picking one fills the width and height fields
     * and closes the sheet.
     */
    public void showSelectDialog() {
        units = sp.getString("units", "mm");
        moreSizes = getMoreSizeData();
        bottomDialog = new Dialog(this, R.style.BottomDialog1);
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
        bottomDialog.setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_more_size);
        moreSizeAdapter = new MoreSizeAdapter(this, moreSizes);
        listView.setAdapter(moreSizeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoreSize item = (MoreSize) moreSizeAdapter.getItem(position);
                Log.e("onItemClick", item.getW() + "--" + item.getH()+"--"+item.getW1() + "--" + item.getH1());
                // In mm mode the fields get the millimetre pair and the inch labels show the
                // converted pair. In any other unit the fields get the inch pair and the labels
                // are left as they were.
                if (units.equals("mm")) {
                    et_w.setText(item.getW() + "");
                    et_h.setText(item.getH() + "");
                    tv_w_inch.setText(item.getW1() + "(inch)");
                    tv_h_inch.setText(item.getH1() + "(inch)");
                } else {
                    et_w.setText(item.getW1() + "");
                    et_h.setText(item.getH1() + "");
                }
                bottomDialog.dismiss();
            }
        });
        // Stretches the sheet's content to the full screen width so the bottom-gravity dialog
        // spans edge to edge.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Five presets, each a millimetre pair with its inch pair. The inch values are the millimetres
     * divided by 25, e.g. 100 x 180 gives 4 x 7.2.
     */
    private List<MoreSize> getMoreSizeData() {
        List<MoreSize> moreSizes = new ArrayList<>();
        moreSizes.add(new MoreSize(76, 130, 3f, 5.2f));
        moreSizes.add(new MoreSize(80, 100, 3.2f, 4f));
        moreSizes.add(new MoreSize(100, 100, 4f, 4f));
        moreSizes.add(new MoreSize(100, 150, 4f, 6f));
        moreSizes.add(new MoreSize(100, 180, 4f, 7.2f));
        return moreSizes;
    }

    /**
     * Renders every page of every listed PDF in list order, clearing paths first, so the result
     * replaces any earlier run.
     */
    private synchronized void loadPdfToLocl(List<PdfItem> pdfItems) {
        showProgressDialog(null);
        paths.clear();
        PdfRenderer renderer = null;
        int pageCount = 0;
        // Runs across all PDFs, so the second file's pages continue the numbering and do not
        // overwrite the first file's images.
        int p = 0;
        for (int i = 0; i < pdfItems.size(); i++) {
            try {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfItems.get(i).getUrl()), ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();
            } catch (IOException e) {
                e.printStackTrace();
            }
            for (int index = 0; index <= pageCount - 1; index++) {
                PdfRenderer.Page page = renderer.openPage(index);
                // densityDpi / 72 is integer division and scales both sides by the same factor, so
                // only the aspect ratio matters. At 480 dpi a 612 x 792 page becomes 3672 x 4752.
                int width = (page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72));
                int height = (page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72));
                // The bitmap is 1080 wide with proportional height: 1080 * 4752 / 3672 = 1397. For
                // a 300 x 800 page at factor 6 the height would be 2880, so the next step swaps to
                // 900 x 2400.
                Bitmap bitmap = Bitmap.createBitmap(1080, 1080 * height / width, Bitmap.Config.ARGB_8888);
                if (bitmap.getHeight() > 2400) {
                    bitmap = Bitmap.createBitmap(2400 * width / height, 2400, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmap);
                // Fills the bitmap white so areas the page leaves empty come out white in the
                // JPEG, which has no alpha channel.
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Page images are written synchronously on the calling thread, one file per page
                // named by p.
                saveImage(bitmap, p + "");
                paths.add(getExternalFilesDir(null) + "/pdfImage/" + p + ".jpeg");
                p++;
                page.close();
            }
            renderer.close();
        }
        // Publishes the path list to the application object before the handler is told rendering
        // is done.
        myApplication.paths = paths;
        mHandler.sendEmptyMessage(120);
        hideProgressDialog();
    }

    /**
     * Single-file variant: it renders the first pageCount pages of the field file, using the same
     * sizing and naming as the list variant, with numbering starting at 0.
     */
    private synchronized void loadPdfToLocl() {
        int p = 0;
        showProgressDialog(null);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            e.printStackTrace();
            hideProgressDialog();
            return;
        }
        paths.clear();
        for (int index = 0; index <= pageCount - 1; index++) {
            PdfRenderer.Page page = renderer.openPage(index);
            int width = (page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72));
            int height = (page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72));
            Bitmap bitmap = Bitmap.createBitmap(1080, 1080 * height / width, Bitmap.Config.ARGB_8888);
            if (bitmap.getHeight() > 2400) {
                bitmap = Bitmap.createBitmap(2400 * width / height, 2400, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            saveImage(bitmap, p + "");
            paths.add(getExternalFilesDir(null) + "/pdfImage/" + p + ".jpeg");
            p++;
            page.close();
        }
        renderer.close();
        myApplication.paths = paths;
        mHandler.sendEmptyMessage(120);
        hideProgressDialog();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into pdfImage under the app's external files dir,
     * replacing any file of the same name. It returns a list holding the file on success and an
     * empty list if opening or writing fails.
     */
    public List<File> saveImage(Bitmap bitmap, String imageName) {
        List<File> files = new ArrayList<>();
        String pathName = getExternalFilesDir(null) + "/pdfImage/";
        File file1 = new File(pathName);
        // mkdir creates only the last directory level, so the external files dir itself must
        // already exist.
        if (!file1.exists()) {
            file1.mkdir();
        }
        String name = imageName + ".jpeg";
        File file = new File(file1, name);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //压缩图片所有信息
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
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
     * Same as saveImage, except the pdfImage folder sits at the root of shared external storage
     * rather than in the app's own directory.
     */
    public List<File> saveImage1(Bitmap bitmap, String imageName) {
        List<File> files = new ArrayList<>();
        String pathName = Environment.getExternalStorageDirectory() + "/pdfImage/";
        File file1 = new File(pathName);
        if (!file1.exists()) {
            file1.mkdir();
        }
        String name = imageName + ".jpeg";
        File file = new File(file1, name);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //压缩图片所有信息
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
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
     * Resolves a content Uri to a filesystem path. It returns null for a null Uri, a null cursor
     * or an empty result.
     */
    private static String getFilePathFromContentUri(Context context, Uri selectedVideoUri) {
        if (selectedVideoUri == null) return null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//Android10
            Environment.getDataDirectory().getPath();
        }

        Cursor cursor = context.getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // When the provider exposes no DATA column, the content is copied to a cache file
                // named after DISPLAY_NAME, and that copy's path is returned instead.
                if (columnIndex > -1) {
                    path = cursor.getString(columnIndex);
                } else {
                    //通过InputStream读取Uri的内容之后，写到一个新的文件中，然后读取新文件的路径
                    path = getPathFromInputStreamUri(context, selectedVideoUri, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                }
            }
            // The cursor is closed only after both branches have read from it, since the fallback
            // still reads DISPLAY_NAME.
            cursor.close();
        }
        return path;
    }

    /**
     * Copies the Uri's content into the external cache and returns the copy's path. It returns
     * null when the Uri has no authority, the stream cannot be opened or any exception occurs
     * during the copy.
     */
    private static String getPathFromInputStreamUri(Context context, Uri uri, String displayName) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try {
                // The stream is closed in the finally block whether or not the copy succeeds.
                inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    filePath = createTemporalFileFrom(context, inputStream, displayName).getPath();
                }

            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * Streams the input into a cache file named by displayName, deleting any existing file of that
     * name first. It returns null only when the stream is null.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String displayName) throws IOException {
        File targetFile = null;

        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            File cacheDir = context.getExternalCacheDir();
            // getName keeps only the last path element, so "a/b.pdf" becomes "b.pdf".
            targetFile = new File(cacheDir, new File(displayName).getName());
            File baseDir = (cacheDir != null ? cacheDir : new File("")).getCanonicalFile();
            // The canonical parent must equal the cache dir, or the name is rejected. A name of
            // ".." survives getName but resolves above the cache dir and so throws. When there is
            // no external cache, the base is the canonical working directory.
            if (!baseDir.equals(targetFile.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + displayName);
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);

            // Copies in 8 KiB chunks until read returns -1 at end of stream.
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
     * Builds the bottom print dialog for "bluetooth" or "usb"; any other type, including "wifi",
     * leaves both rows as the layout sets them. Its buttons route to this activity's onClick.
     */
    private void setDialog(String type) {
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.print_dialog, null);
        RelativeLayout rl_bluetooth_connect = (RelativeLayout) root.findViewById(R.id.rl_bluetooth_connect);
        RelativeLayout rl_usb_connect = (RelativeLayout) root.findViewById(R.id.rl_usb_connect);
        RelativeLayout rl_print_count = (RelativeLayout) root.findViewById(R.id.rl_print_count);
        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        Button bt_confirm = (Button) root.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) root.findViewById(R.id.bt_cancel);
        bt_confirm.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        rl_bluetooth_connect.setOnClickListener(this);
        rl_usb_connect.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_reduce.setOnClickListener(this);
        Button bt_usb = (Button) root.findViewById(R.id.bt_usb);
        bt_usb.setOnClickListener(this);

        // Rebinds the shared field to this dialog's count box, so later reads of the print count
        // use the dialog opened last.
        et_print_count = (EditText) root.findViewById(R.id.et);
        et_print_count.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        tv_name = (TextView) root.findViewById(R.id.tv_connect_state);
        // The Bluetooth row shows the connected device name, or the "not connected" string when
        // myApplication.deviceName is empty or null.
        if (type.equals("bluetooth")) {
            rl_bluetooth_connect.setVisibility(View.VISIBLE);
            rl_usb_connect.setVisibility(View.GONE);
            if (TextUtils.isEmpty(myApplication.deviceName)) {
                tv_name.setText(getResources().getText(R.string.no_connected).toString());
            } else {
                tv_name.setText(myApplication.deviceName);
            }
        } else if (type.equals("usb")) {
            rl_bluetooth_connect.setVisibility(View.GONE);
            rl_usb_connect.setVisibility(View.VISIBLE);
        } else if (type.equals("wifi")) {

        }

        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // The window takes the full screen width and the content's unconstrained measured height,
        // so the dialog hugs its content at the bottom.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = root.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
        mCameraDialog.show();

    }

    /**
     * Builds the Wi-Fi print dialog: it shows the connection state, lets the user connect or
     * disconnect to the saved IP and prints on confirm.
     */
    private void setDialogWifi() {
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.print_wifi_dialog, null);
        bt_wifi = (Button) root.findViewById(R.id.bt_wifi);
        // The button label comes from the static MyApplication.isWifiConnected flag captured when
        // the dialog is built.
        if (MyApplication.isWifiConnected) {
            bt_wifi.setText(getString(R.string.connectedWifi));
        } else {
            bt_wifi.setText(getString(R.string.btnConn));
            bt_wifi.setClickable(true);
        }
        final EditText et_ip = (EditText) root.findViewById(R.id.et_ip);
        et_ip.setSelection(et_ip.getText().toString().trim().length());
        et_ip.setText(sp.getString("ip", "10.10.100.254"));
        Button btnConfirm = (Button) root.findViewById(R.id.bt_confirm);
        Button btnCancel = (Button) root.findViewById(R.id.bt_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The command set comes from the "print_command" preference, defaulting to "TSPL".
                // ESC, TSPL and CPCL all print with num copies, and any other value does nothing.
                String command = sp.getString("print_command", "TSPL");
                if (command.equals("ESC")) {
                    printWifiPdf(num, myApplication.wifiService, command);
                } else if (command.equals("TSPL") || command.equals("CPCL")) {
                    u = -1;
                    printWifiPdf(num, myApplication.wifiService, command);
                } else if (command.equals("CPCL111")) {

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });
        bt_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when isWifiConnected() reports a usable network; otherwise it shows a
                // toast. The button then toggles between connecting and disconnecting based on the
                // static flag.
                if (isWifiConnected()) {
                    if (!MyApplication.isWifiConnected) {
                        String ip = et_ip.getText().toString();
                        // commit writes the IP synchronously, so the next dialog opened reads the
                        // address just typed.
                        sp.edit().putString("ip", ip).commit();
                        // Connects on port 9100 and passes mHandler, so the result of the
                        // connection is reported through the handler rather than returned here.
                        myApplication.wifiService.connect(ip, 9100, mHandler);
                    } else {
                        // Disconnecting clears the static flag and resets the label right away,
                        // without waiting for the handler.
                        myApplication.wifiService.disconnect();
                        MyApplication.isWifiConnected = false;
                        bt_wifi.setText(getString(R.string.btnConn));
                    }
                } else {
                    Toast.makeText(PreviewFileActivity5.this, R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // As in setDialog, the shared count field is rebound to this dialog's box.
        et_print_count = (EditText) root.findViewById(R.id.et);
        et_print_count.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        Button bt_add = root.findViewById(R.id.bt_add);
        Button bt_reduce = root.findViewById(R.id.bt_reduce);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the current count and writes back one more; the field is expected to hold
                // an integer.
                int i = Integer.valueOf(et_print_count.getText().toString());
                et_print_count.setText(i + 1 + "");
            }
        });
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = Integer.valueOf(et_print_count.getText().toString());
                // Never goes below 1: 3 becomes 2, but 1 stays 1.
                if (i > 1) {
                    et_print_count.setText(i - 1 + "");
                }

            }
        });
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Same full-width, content-height bottom sizing as setDialog.
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();

    }

    /**
     * page is the total page count, wfComm the connection to send through, and type the printer
     * command language: "ESC", "TSPL" or "CPCL", or "CPCL111". Any other type does nothing.
     * Printing mostly happens on threads started here, so the method returns before the printer is
     * done.
     */
    public void printWifiPdf(int page,WifiService wfComm,String type) {
        // Set before the connection check, so the field is updated even when nothing gets printed.
        if (rb_mo_ren.isChecked()){
            print_shuiyin = "0";
        }else {
            print_shuiyin = "1";
        }

        // A missing "units" entry counts as millimetres. On this path Integer.parseInt needs whole
        // numbers, so "40.5" throws NumberFormatException, while the inch path accepts decimals.
        if (sp.getString("units", "mm").equals("mm")) {
            width = Integer.parseInt(et_w.getText().toString());
            height = Integer.parseInt(et_h.getText().toString());

        } else {
            // In inch mode the text is read as a decimal, for example "1.5", and the result is
            // converted into a whole number of millimetres.
            double v = Double.valueOf(et_w.getText().toString());
            double v1 = Double.valueOf(et_h.getText().toString());
            width = DensityUtil.inchToMm1(v);
            height = DensityUtil.inchToMm1(v1);

        }
        // A static flag shared across the app. When it is false nothing is rendered or sent, and
        // only the toast at the end runs.
        if (MyApplication.isWifiConnected) {
            Log.e("deviceName",myApplication.deviceName);
            // ESC renders PDF pages and sends them as receipt images whose width comes from the
            // paper size.
            if (type.equals("ESC")) {
                // Any state other than rb_58 checked, including no choice at all, gives the 80
                // width.
                if (rb_58.isChecked()){
                    esc_w = 58;
                }else {
                    esc_w = 80;
                }
                // Parsed on every ESC call, so an empty or non-numeric ticket height throws
                // NumberFormatException before any page is handled.
                esc_h = Integer.parseInt(et_ticket_h.getText().toString());


                // When page is zero or less nothing happens and no message is shown.
                if (page > 0) {
                    // With a one-page document the range fields are ignored and index 0 is always
                    // used.
                    if (page == 1) {
                        PdfRenderer mPdfRenderer = null;
                        try {
                            // Opened read-only. An IOException from opening is only printed to the
                            // log.
                            mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 创建一个PdfRenderer.Page 对象，并选择需要转换成图片的页数（从零开始）
                        PdfRenderer.Page mPage = mPdfRenderer.openPage(0);
                        // densityDpi / 72 is integer division done before the multiply. At 420 dpi
                        // it gives 5, so an A4 page of 595 x 842 points becomes 2975 x 4210. At
                        // 120 dpi it gives 1, the page's own size in points.
                        int width = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getWidth();
                        int height = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getHeight();

                        // A fixed pixel width that does not depend on the device screen or the
                        // paper width.
                        int mMaxWidth = 1080;

                        // Keeps the page's aspect ratio at width 1080. For 2975 x 4210: 1080 *
                        // 4210 / 2975 = 1528 after truncation. Rendering with a null clip and
                        // transform maps the whole page onto the bitmap, so a matching ratio
                        // avoids stretching.
                        int scaledHeight =(mMaxWidth*height)/width;

                        // ARGB_8888 uses four bytes per pixel, so 1080 x 1528 takes about 6.6 MB.
                        bitmap = Bitmap.createBitmap(mMaxWidth,scaledHeight, Bitmap.Config.ARGB_8888);
                        //创建一个Canvas 将bitmap 添加到 Canvas 中
                        Canvas canvas = new Canvas(bitmap);
                        //填充背景色，如果不填bitmap则是透明的
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        Rect rect = new Rect(0, 0, width, height);
                        // 将该页中的图片和文字渲染到 bitmap 中
                        mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                        // 释放PDF文件占用的资源
                        mPage.close();
                        // 关闭PdfRenderer
                        mPdfRenderer.close();

                        // The label text must exactly equal one of the four localized strings. If
                        // none matches, bitmap keeps the rendered PDF page.
                        String print_Direction = tv_print_direction.getText().toString();
                        Log.e("Print_Direction",print_Direction);

                        if (true){
                            if (print_Direction.equals(getString(R.string.moren))){
                                if (isCrop){
                                    // A one-page document always loads index 0 from whichever list
                                    // isCrop selects.
                                    bitmap = getBitmap(myApplication.cropUrls.get(0));
                                }else {
                                    bitmap = getBitmap(paths.get(0));
                                }
                            }else if (print_Direction.equals(getString(R.string.jiushi))){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(0));
                                    // Rotation is applied to the loaded image and the result
                                    // replaces bitmap.
                                    bitmap = rotateBitmap(bitmap,90);
                                }else {
                                    bitmap = getBitmap(paths.get(0));
                                    bitmap = rotateBitmap(bitmap,90);
                                }
                            }else if (print_Direction.equals(getString(R.string.yibalin))){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(0));
                                    bitmap = rotateBitmap(bitmap,180);
                                }else {
                                    bitmap = getBitmap(paths.get(0));
                                    bitmap = rotateBitmap(bitmap,180);
                                }
                            }else if (print_Direction.equals(getString(R.string.erqilin))){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(0));
                                    bitmap = rotateBitmap(bitmap,270);
                                }else {
                                    bitmap = getBitmap(paths.get(0));
                                    bitmap = rotateBitmap(bitmap,270);
                                }
                            }
                        }

                        // The send runs on a new thread so the network write is kept off the
                        // calling thread. It reads bitmap and the copy count when it runs, not
                        // when it is started.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-numeric copy count throws inside this worker thread, not
                                // in printWifiPdf.
                                sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()),bitmap,esc_w,wfComm);
                            }
                        }).start();



                    } else if (page > 1) {
                        // Both values are parsed before any check, so an empty field throws
                        // NumberFormatException here.
                        start = Integer.parseInt(et_start.getText().toString()) ;
                        end = Integer.parseInt(et_end.getText().toString()) ;

                        // With page = 5, any bound below 1 or above 5 is refused here. For example
                        // start = 0 or end = 6 only shows the toast.
                        if (start > page || end > page || start < 1 || end < 1) {
                            Toast.makeText(this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        } else if (start > end) {
                            // A reversed range such as start = 4, end = 2 gets the same message as
                            // an out-of-range one.
                            Toast.makeText(this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        } else if (start == end && start >= 1 && end >= 1) {
                            // A one-page range is handled like a one-page document but uses index
                            // start - 1. The bounds were already checked above.
                            PdfRenderer mPdfRenderer = null;
                            try {
                                mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // openPage takes a zero-based index, so start = 3 opens the third
                            // page.
                            PdfRenderer.Page mPage = mPdfRenderer.openPage(start - 1);
                            int width = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getWidth();
                            int height = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getHeight();
                            int mMaxWidth = 1080;

                            int scaledHeight =(mMaxWidth*height)/width;

                            bitmap = Bitmap.createBitmap(mMaxWidth,scaledHeight, Bitmap.Config.ARGB_8888);
                            //创建一个Canvas 将bitmap 添加到 Canvas 中
                            Canvas canvas = new Canvas(bitmap);
                            //填充背景色，如果不填bitmap则是透明的
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(bitmap, 0, 0, null);
                            Rect rect = new Rect(0, 0, width, height);
                            // 将该页中的图片和文字渲染到 bitmap 中
                            mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                            // 释放PDF文件占用的资源
                            mPage.close();
                            // 关闭PdfRenderer
                            mPdfRenderer.close();

                            // The same text-to-rotation mapping as the one-page case, using index
                            // start - 1 in the chosen list.
                            String print_Direction = tv_print_direction.getText().toString();
                            Log.e("Print_Direction",print_Direction);

                            if (true){
                                if (print_Direction.equals(getString(R.string.moren))){
                                    if (isCrop){
                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                    }else {
                                        bitmap = getBitmap(paths.get(start - 1));
                                    }
                                }else if (print_Direction.equals(getString(R.string.jiushi))){
                                    if (isCrop){
                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                        bitmap = rotateBitmap(bitmap,90);
                                    }else {
                                        bitmap = getBitmap(paths.get(start - 1));
                                        bitmap = rotateBitmap(bitmap,90);
                                    }
                                }else if (print_Direction.equals(getString(R.string.yibalin))){
                                    if (isCrop){
                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                        bitmap = rotateBitmap(bitmap,180);
                                    }else {
                                        bitmap = getBitmap(paths.get(start - 1));
                                        bitmap = rotateBitmap(bitmap,180);
                                    }
                                }else if (print_Direction.equals(getString(R.string.erqilin))){
                                    if (isCrop){
                                        bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                        bitmap = rotateBitmap(bitmap,270);
                                    }else {
                                        bitmap = getBitmap(paths.get(start - 1));
                                        bitmap = rotateBitmap(bitmap,270);
                                    }
                                }
                            }

                            // One send for the one selected page, with the same late read of
                            // bitmap and the copy count.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()),bitmap,esc_w,wfComm);
                                }
                            }).start();

                        } else {
                            // Reached only when start < end. The renderer goes into a field so the
                            // worker thread below can open pages from it and close it.
                            try {
                                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // All pages are handled on one worker thread, so they are rendered and
                            // sent strictly in order.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("vvvv","vvvv");
                                    // start = 2, end = 4 gives i = 1, 2, 3. These are zero-based
                                    // page indexes and also the indexes into paths or cropUrls.
                                    for (int i = start-1;i<=end-1;i++) {
                                        // PdfRenderer allows only one open page at a time. Each
                                        // page is closed at the end of its loop pass, before the
                                        // next openPage.
                                        PdfRenderer.Page mPage = renderer.openPage(i);
                                        int width = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getWidth();
                                        int height = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getHeight();
                                        int mMaxWidth = 1080;

                                        int scaledHeight =(mMaxWidth*height)/width;

                                        bitmap = Bitmap.createBitmap(mMaxWidth,scaledHeight, Bitmap.Config.ARGB_8888);
                                        //创建一个Canvas 将bitmap 添加到 Canvas 中
                                        Canvas canvas = new Canvas(bitmap);
                                        //填充背景色，如果不填bitmap则是透明的
                                        canvas.drawColor(Color.WHITE);
                                        canvas.drawBitmap(bitmap, 0, 0, null);
                                        Rect rect = new Rect(0, 0, width, height);
                                        // 将该页中的图片和文字渲染到 bitmap 中
                                        mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                                        // The direction text is read again on every page, from
                                        // this worker thread.
                                        String print_Direction = tv_print_direction.getText().toString();
                                        Log.e("Print_Direction",print_Direction);

                                        if (true){
                                            if (print_Direction.equals(getString(R.string.moren))){
                                                if (isCrop){
                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                }else {
                                                    bitmap = getBitmap(paths.get(i));
                                                }
                                            }else if (print_Direction.equals(getString(R.string.jiushi))){
                                                if (isCrop){
                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                    bitmap = rotateBitmap(bitmap,90);
                                                }else {
                                                    bitmap = getBitmap(paths.get(i));
                                                    bitmap = rotateBitmap(bitmap,90);
                                                }
                                            }else if (print_Direction.equals(getString(R.string.yibalin))){
                                                if (isCrop){
                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                    bitmap = rotateBitmap(bitmap,180);
                                                }else {
                                                    bitmap = getBitmap(paths.get(i));
                                                    bitmap = rotateBitmap(bitmap,180);
                                                }
                                            }else if (print_Direction.equals(getString(R.string.erqilin))){
                                                if (isCrop){
                                                    bitmap = getBitmap(myApplication.cropUrls.get(i));
                                                    bitmap = rotateBitmap(bitmap,270);
                                                }else {
                                                    bitmap = getBitmap(paths.get(i));
                                                    bitmap =rotateBitmap(bitmap,270);
                                                }
                                            }
                                        }

                                        // Called synchronously, so the next page waits until this
                                        // send returns.
                                        sendReceiptWifi(Integer.parseInt(et_print_count.getText().toString()),bitmap,esc_w,wfComm);

                                        try {
                                            // Adds a one-second gap after each page. An
                                            // interruption is only logged and the loop carries on.
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // 释放PDF文件占用的资源
                                        mPage.close();
                                    }
                                    // 关闭PdfRenderer
                                    renderer.close();
                                }
                            }).start();
                        }
                    }
                }
            } else if (type.equals("TSPL")||type.equals("CPCL")) {
                // TSPL and CPCL share this branch. It renders no PDF: images come straight from
                // paths or cropUrls.
                Log.e("printBimap",page+"");
                // Speed and rotation are read from radio buttons here, not from tv_print_direction
                // as in the ESC branch.
                if (rb_fast.isChecked()){
                    printSpeed = "1";
                }else {
                    printSpeed = "0";
                }

                if (page > 0) {
                    if (page == 1) {
                        String print_Direction = "";
                        // The checked button maps to code "0" to "3". If none is checked the code
                        // is "0", meaning no rotation.
                        if (rb_0.isChecked()){
                            print_Direction ="0";
                        }else if (rb_90.isChecked()){
                            print_Direction ="1";
                        }else if (rb_180.isChecked()){
                            print_Direction ="2";
                        }else if (rb_270.isChecked()){
                            print_Direction ="3";
                        }else {
                            print_Direction ="0";
                        }

                        Log.e("Print_Direction",print_Direction);

                        // Code "0" loads the image as it is, and "1" to "3" rotate it by 90, 180
                        // or 270 degrees.
                        if (print_Direction.equals("0")){
                            if (isCrop){
                                bitmap = getBitmap(myApplication.cropUrls.get(0));
                            }else {
                                bitmap = getBitmap(paths.get(0));
                            }
                        }else if (print_Direction.equals("1")){
                            if (isCrop){
                                bitmap = getBitmap(myApplication.cropUrls.get(0));
                                bitmap = rotateBitmap(bitmap,90);
                            }else {
                                bitmap = getBitmap(paths.get(0));
                                bitmap = rotateBitmap(bitmap,90);
                            }
                        }else if (print_Direction.equals("2")){
                            if (isCrop){
                                bitmap = getBitmap(myApplication.cropUrls.get(0));
                                bitmap = rotateBitmap(bitmap,180);
                            }else {
                                bitmap = getBitmap(paths.get(0));
                                bitmap = rotateBitmap(bitmap,180);
                            }
                        }else if (print_Direction.equals("3")){
                            if (isCrop){
                                bitmap = getBitmap(myApplication.cropUrls.get(0));
                                bitmap = rotateBitmap(bitmap,270);
                            }else {
                                bitmap = getBitmap(paths.get(0));
                                bitmap = rotateBitmap(bitmap,270);
                            }
                        }

                        // The progress dialog is shown and hidden on the worker thread, around the
                        // blocking print call.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog(null);
                                // Passes the copy count, the label size in millimetres from the
                                // width and height fields, the image, the service, print_shuiyin,
                                // the literal "init" and printSpeed.
                                PrinterUtil.getInstance(PreviewFileActivity5.this).printWifiTspl(Integer.parseInt(et_print_count.getText().toString()),width,height,"normal",bitmap,myApplication.wifiService,print_shuiyin,"init",printSpeed);
                                hideProgressDialog();
                            }
                        }).start();

                    } else if (page > 1) {
                        // Parsed and checked exactly as in the ESC branch, and stored in the same
                        // start and end fields.
                        start = Integer.parseInt(et_start.getText().toString()) ;
                        end = Integer.parseInt(et_end.getText().toString()) ;

                        // For page = 3, start = 2 and end = 5 fails the end > page test and only
                        // the toast is shown.
                        if (start > page || end > page || start < 1 || end < 1) {
                            Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        } else if (start > end) {
                            Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        } else if (start == end && start >= 1 && end >= 1) {
                            String print_Direction = "";
                            if (rb_0.isChecked()){
                                print_Direction ="0";
                            }else if (rb_90.isChecked()){
                                print_Direction ="1";
                            }else if (rb_180.isChecked()){
                                print_Direction ="2";
                            }else if (rb_270.isChecked()){
                                print_Direction ="3";
                            }else {
                                print_Direction ="0";
                            }

                            // The same code-to-rotation mapping, applied to the image at index
                            // start - 1.
                            if (print_Direction.equals("0")){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                }else {
                                    bitmap = getBitmap(paths.get(start - 1));
                                }
                            }else if (print_Direction.equals("1")){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                    bitmap = rotateBitmap(bitmap,90);
                                }else {
                                    bitmap = getBitmap(paths.get(start - 1));
                                    bitmap = rotateBitmap(bitmap,90);
                                }
                            }else if (print_Direction.equals("2")){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                    bitmap = rotateBitmap(bitmap,180);
                                }else {
                                    bitmap = getBitmap(paths.get(start - 1));
                                    bitmap = rotateBitmap(bitmap,180);
                                }
                            }else if (print_Direction.equals("3")){
                                if (isCrop){
                                    bitmap = getBitmap(myApplication.cropUrls.get(start - 1));
                                    bitmap = rotateBitmap(bitmap,270);
                                }else {
                                    bitmap = getBitmap(paths.get(start - 1));
                                    bitmap = rotateBitmap(bitmap,270);
                                }
                            }

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog(null);
                                    // This path sends through the wfComm argument.
                                    PrinterUtil.getInstance(PreviewFileActivity5.this).printWifiTspl(Integer.parseInt(et_print_count.getText().toString()),width,height,"normal",bitmap,wfComm,print_shuiyin,"init",printSpeed);
                                    hideProgressDialog();
                                }
                            }).start();

                        } else {
                            // Ranges of two or more pages are handed to SendMoreData. The start
                            // and end fields hold the checked range when it starts.
                            sendThread = new SendMoreData();
                            sendThread.start();

                        }
                    }
                }
            }else if (type.equals("CPCL111")){
                // Reached only for the exact string "CPCL111", which the "CPCL" test above does
                // not match.
                if (page > 0) {
                    if (page == 1) {
                        PdfRenderer mPdfRenderer = null;
                        try {
                            mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 创建一个PdfRenderer.Page 对象，并选择需要转换成图片的页数（从零开始）
                        PdfRenderer.Page mPage = mPdfRenderer.openPage(0);
                        int width = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getWidth();
                        int height = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getHeight();

                        int mMaxWidth =1080;

                        // A fixed 1080 x 1760 size instead of a height based on the page's aspect
                        // ratio. This local bitmap hides the shared field.
                        Bitmap bitmap = Bitmap.createBitmap(mMaxWidth,1760, Bitmap.Config.ARGB_8888);
                        //创建一个Canvas 将bitmap 添加到 Canvas 中
                        Canvas canvas = new Canvas(bitmap);
                        //填充背景色，如果不填bitmap则是透明的
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        Rect rect = new Rect(0, 0, width, height);
                        // 将该页中的图片和文字渲染到 bitmap 中
                        mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        // 释放PDF文件占用的资源
                        mPage.close();
                        // 关闭PdfRenderer
                        mPdfRenderer.close();

                    } else if (page > 1) {
                        // Local bounds, so the start and end fields keep their earlier values on
                        // this path.
                        int start1 = Integer.parseInt(et_start.getText().toString()) ;
                        int end1 = Integer.parseInt(et_end.getText().toString()) ;

                        // The same range rules as the other branches. For example start1 = 2, end1
                        // = 1 shows the range toast.
                        if (start1 > page || end1 > page || start1 < 1 || end1 < 1) {
                            Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        } else if (start1 > end1) {
                            Toast.makeText(PreviewFileActivity5.this, R.string.error_in_input_range, Toast.LENGTH_SHORT).show();
                        } else if (start1 == end1 && start1 >= 1 && end1 >= 1) {
                            PdfRenderer mPdfRenderer = null;
                            try {
                                mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            PdfRenderer.Page mPage = mPdfRenderer.openPage(start1 - 1);

                            // The same fixed 1080 x 1760 size, in a new local bitmap.
                            Bitmap bitmap = Bitmap.createBitmap(1080,1760, Bitmap.Config.ARGB_8888);
                            //创建一个Canvas 将bitmap 添加到 Canvas 中
                            Canvas canvas = new Canvas(bitmap);
                            //填充背景色，如果不填bitmap则是透明的
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(bitmap, 0, 0, null);
                            // 将该页中的图片和文字渲染到 bitmap 中
                            mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                            // 释放PDF文件占用的资源
                            mPage.close();
                            // 关闭PdfRenderer
                            mPdfRenderer.close();

                        } else {
                            PdfRenderer mPdfRenderer = null;
                            try {
                                mPdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Unlike the ESC range, this loop runs on the calling thread, one page
                            // after another.
                            for (int i = start1 - 1; i <= end1 - 1; i++) {

                                PdfRenderer.Page mPage = mPdfRenderer.openPage(i);
                                int width = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getWidth();
                                int height = getResources().getDisplayMetrics().densityDpi / 72 * mPage.getHeight();

                                Bitmap bitmap = Bitmap.createBitmap(1080,1760, Bitmap.Config.ARGB_8888);
                                //创建一个Canvas 将bitmap 添加到 Canvas 中
                                Canvas canvas = new Canvas(bitmap);
                                //填充背景色，如果不填bitmap则是透明的
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                Rect rect = new Rect(0, 0, width, height);
                                // 将该页中的图片和文字渲染到 bitmap 中
                                mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                                // Frees the pixel memory of this page's bitmap before the next
                                // pass creates another. The bitmap cannot be drawn after this.
                                bitmap.recycle();
                                // 释放PDF文件占用的资源
                                mPage.close();
                            }
                            // 关闭PdfRenderer
                            mPdfRenderer.close();
                        }
                    }
                }
            }
        } else {
            // Shown when MyApplication.isWifiConnected is false, whatever the type or page count.
            Toast.makeText(this, R.string.blelinker_no_valid_wifi_connection, Toast.LENGTH_SHORT).show();
        }
    }

   void print(){
       printing();
   }
    private void printing() {
        // The page count is read once, before the loop, so it is fixed for the whole run.
        int page = pdfView.getPageCount();
        Log.e("printing", page + "");


        Handler handler = new Handler();
        // The loop runs later on the thread that owns this Handler's looper, not inside the
        // printing call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For each page from 1 to page inclusive, the stored instruction 1 is sent first
                // and instruction 2 last, so every page is framed by the two.
                for (int i = 1; i <= page; i++) {
                    Command.sendSharePreferenceInstruct(context,1);
                    pdfView.jumpTo(i);
                    // The view is captured only after jumpTo, so the bitmap holds whatever the
                    // PDFView shows at that moment.
                    Bitmap bmp = BmpUtil.saveLayout(pdfView);
                    bmp = BmpUtil.changeToMonochromeBitmap(bmp);

                    Print_BMP1(bmp);
                    Command.sendSharePreferenceInstruct(context,2);

                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", resultCode + "");
        // The printer picked in the device list (request 10) is connected; result code 1000 with
        // a non-null intent is a crop result; any other result leaves the preview unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            myApplication.connectDevice(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        }
        if(resultCode==1000){
            if (data!=null){
                isCrop = data.getBooleanExtra("isCrop",false);
                // The crop flag is copied to the shared application object so other screens can
                // read it.
                myApplication.isCrop =  data.getBooleanExtra("isCrop",false);
                // An empty crop list skips the refresh, because get(current-1) would throw on it.
                if (isCrop && myApplication.cropUrls.size()>0){
                    String direction = sp.getString("Print_Direction", "0");
                    Bitmap bitmap = getBitmap(myApplication.cropUrls.get(current-1));

                    // Directions "0" to "3" map to 0, 90, 180 and 270 degrees; any other stored
                    // value leaves the bitmap unrotated.
                    if (direction.equals("0")) {
                        bitmap = rotateBitmap(bitmap, 0);
                    } else if (direction.equals("1")) {
                        bitmap = rotateBitmap(bitmap, 90);
                    } else if (direction.equals("2")) {
                        bitmap = rotateBitmap(bitmap, 180);
                    } else if (direction.equals("3")) {
                        bitmap = rotateBitmap(bitmap, 270);
                    }
                    int w, h;
                    if (units.equals("mm")) {
                        // In mm mode the text must be a whole number: "40" works, but "40.5"
                        // throws NumberFormatException, which nothing here catches.
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        // Other units are scaled by 25 and truncated, so "2.1" becomes (int) 52.5
                        // = 52.
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
                    }

                    iv_pdf.setImageBitmap(getPrintBitmap1(bitmap,w,h));
                }
            }
        }


    }
    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it.
     */
    private Bitmap getBitmap(String url) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public void printUsbTspl(Bitmap bitmap,int number,int w,int h,UsbController1 mUsbController,UsbDevice dev,String type){
        // Scales to eight pixels per unit of size, so a 40 by 30 label becomes a 320 by 240 bitmap
        // before grayscale conversion.
        Bitmap newBitmap = imageScale(bitmap, w*8, h*8);
        BmpUtil.compressPic(bitmap);
        Bitmap bitmap1 = BmpUtil.toGrayscale(newBitmap);
        // The grayscale copy goes to PrintUsbTspl1 with the fixed "init" and "normal" arguments,
        // along with the given controller and device.
        PrinterUtil.getInstance(PreviewFileActivity5.this).PrintUsbTspl1(bitmap1,number,"init",w,h,"normal",mUsbController,dev,type);
    }
    public void Print_BMP1(Bitmap mBitmap) {
        if (mBitmap != null) {
            // The image is encoded as ESC data, then sent after an init command and a line feed,
            // followed by a printer reset; a null bitmap sends nothing.
            byte[] data = PrintPicture.POS_PrintBMP(mBitmap, "esc");
            SendDataByte(Command.ESC_Init);
            SendDataByte(Command.LF);
            SendDataByte(data);
            SendDataByte(PrinterCommand.POS_Set_PrtInit());
        }
    }
    /**
     * 发送打印命令
     *
     * @param data byte[]
     */
    public void SendDataByte(byte[] data) {
        // When no connected service is available, the bytes are dropped silently and the caller is
        // not told.
        BluetoothService mService = check();
        if (mService == null) {
            return;
        }
        mService.write(data);
    }

    // 通过USB发送打印数据
    public void SendDataByteUsb(byte[] data) {
        UsbController1 controller = PreviewFileActivity5.usbCtrl;
        if (controller == null) {
            return;
        }
        UsbDevice device = PreviewFileActivity5.dev;
        if (device == null) {
            return;
        }
        controller.sendByte(data, device);
    }

    public BluetoothService check(){
        BluetoothService mService = BlueToothServiceUtil.mService;
        if (mService==null)return null;
        // Returns the service only when its getState() equals 3; any other state yields null.
        if (mService.getState()!= 3)return null;

        return mService;
    }

    public void test(String s) {
        Log.e("test", s);

        // Keeps the name up to the first dot, so "label.v2.txt" gives FilePath_ZJ + "label.pdf"; a
        // name with no dot makes indexOf return -1 and substring throw. The argument s is only
        // logged.
        filePath = FileUtilcll.FilePath_ZJ + file.getName().substring(0, file.getName().indexOf(".")) + ".pdf";


    }

    public File savePDF() {
        try {
            File path = new File(FileUtilcll.FilePath_ZJ);
            if (!path.exists()) {
                path.mkdirs();
            }

            PdfDocument document = new PdfDocument();
            // The 612 by 792 point page is US Letter size at 72 points per inch.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(612, 792, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);


            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(16);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));

            String demoText = FileUtilcll.readFileOnLine(context, demoPath);


            // Text is wrapped to the page width and drawn on this one page only, so lines below
            // 792 points are not shown.
            StaticLayout staticLayout = new StaticLayout(demoText, textPaint, page.getCanvas().getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            staticLayout.draw(page.getCanvas());

            document.finishPage(page);
            // The fixed file name means each call overwrites the previous pdf_android.pdf.
            File pdfFile = new File(path, "pdf_android.pdf");
            try {
                FileOutputStream fos = new FileOutputStream(pdfFile);
                // A write failure is only logged, and the File is still returned; null comes back
                // only when an earlier step throws.
                document.writeTo(fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            document.close();
            return pdfFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveImageToGallery1(Context mContext, Bitmap bitmap, String name, int position) {
        Log.e("saveImageToGallery1", name + "--" + position);
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // File names are one-based, so name "label" with position 0 becomes "label-1.png".
        String fileName = name + "-" + (position + 1) + ".png";
        File file = new File(appDir, fileName);
        Log.e("test_sign", "图片全路径localFile = " + appDir.getAbsolutePath() + fileName);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    // The bitmap is recycled once the stream was opened, so the caller must not
                    // draw it again after this call.
                    bitmap.recycle();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The PNG is also inserted into the system media store, and the broadcast then asks
            // the scanner to look at the dearxy folder.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(appDir.getPath())));
        sendBroadcast(intent);
    }

    /**
     * 利用{@link PdfRenderer.Page}实现PDF转图片
     * 该方法转出的图片不会产生白色背景的问题
     */
    private void pdfToBitmap1(final File file, int number) {
        Log.e("pdfToBitmap1", "pdfToBitmap1:" + number);

        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            // PdfRenderer page indexes start at 0, so number must be between 0 and the page count
            // minus 1.
            PdfRenderer.Page page = renderer.openPage(number);
            //按屏幕密度计算的页面尺寸
            int screenWidth = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
            int screenHeight = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
            bitmap1 = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            canvas.drawColor(Color.WHITE); //先填充一个白色图层，覆盖原来的透明图层，否则保存的图片白色部分还是显示透明的
            canvas.drawBitmap(bitmap1, 0, 0, null);
            Rect r = new Rect(0, 0, screenWidth, screenHeight);
            // Rendering happens after the white fill so that transparent areas of the page come
            // out white.
            page.render(bitmap1, r, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page must be closed before the renderer, because PdfRenderer allows only one
            // open page at a time.
            page.close();
            renderer.close();
            String direction = sp.getString("Print_Direction", "0");
            if (direction.equals("0")) {
                bitmap1 = rotateBitmap(bitmap1, 0);
            } else if (direction.equals("1")) {
                bitmap1 = rotateBitmap(bitmap1, 90);
            } else if (direction.equals("2")) {
                bitmap1 = rotateBitmap(bitmap1, 180);
            } else if (direction.equals("3")) {
                bitmap1 = rotateBitmap(bitmap1, 270);
            }
            // The bitmap1 field carries the rotated page into this Runnable; the ImageView is
            // updated on the UI thread because views may only be changed there.
            PreviewFileActivity5.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int w, h;
                    if (units.equals("mm")) {
                        w = Integer.valueOf(et_w.getText().toString());
                        h = Integer.valueOf(et_h.getText().toString());
                    } else {
                        w = (int) (Float.parseFloat(et_w.getText().toString().trim()) * 25);
                        h = (int) (Float.parseFloat(et_h.getText().toString().trim()) * 25);
                    }
                    // The size is read from the fields when this Runnable runs, not when the page
                    // was rendered.
                    iv_pdf.setImageBitmap(getPrintBitmap1(bitmap1,w,h));

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 生成灰色图片
     */
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        // 得到图片的长和宽
        int width = bmSrc.getWidth();
        int height = bmSrc.getHeight();
        // 创建目标灰度图像
        Bitmap bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas c = new Canvas(bmpGray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 makes the color matrix map every pixel to its gray luminance while
        // keeping alpha.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        // 将原始图像绘制到画布
        c.drawBitmap(bmSrc, 0, 0, paint);
        return bmpGray;
    }
    public Bitmap getLineGrey(Bitmap img) {
        // 得到图像的宽度和长度
        int width = img.getWidth();
        int height = img.getHeight();
        //创建线性拉升灰度图像
        Bitmap linegray = img.copy(Bitmap.Config.ARGB_8888, true);
        int argb = 0;
        int a = 0, r = 0, g = 0, b = 0;
        // Each channel becomes channel * 1.1 + 30, capped at 255: 100 becomes 140, and 220 becomes
        // 272, which is capped to 255.
        final double gray_range = 1.1;
        final int gray = 30;
        // 依次循环对图像的像素进行处理
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                //得到每点的像素值
                argb = img.getPixel(i, j);
                // Alpha stays in its high byte unshifted, so the OR below puts it back unchanged.
                a = argb & 0xff000000;
                r = (argb & 0x00ff0000) >> 16;
                g = (argb & 0x0000ff00) >> 8;
                b = (argb & 0x000000ff);
                //对图像进行线性拉升
                r = (int) ((r * gray_range)  + gray);
                g = (int) ((g * gray_range)  + gray);
                b = (int) ((b * gray_range) + gray);
                // 对图像像素越界进行处理
                if (r >= 255) {
                    r = 255;
                }
                if (g >= 255) {
                    g = 255;
                }
                if (b >= 255) {
                    b = 255;
                }
                // 新的ARGB
                int newColor = a | (r << 16) | (g << 8) | b;
                //设置新图像的RGB值
                linegray.setPixel(i, j, newColor);
            }
        }
        return linegray;
    }
   public Bitmap getGray2Binary(Bitmap bmpOriginal){
        // 得到图像的宽度和长度
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();
            //创建二值化图像
        Bitmap grey = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        int alpha = 0;
        int red = 0,green = 0,blue = 0;
        int gray = 0;
        final double gr1 = 0.3;
        final double gr2 = 0.59;
        final double gr3 = 0.11;
        final int limit = 95;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixelColor = grey.getPixel(i, j);
                //得到原图的各个像素
                alpha = ((pixelColor & 0xff000000));
                red = ((pixelColor & 0x00ff0000) >> 16);
                green = ((pixelColor & 0x0000ff00) >> 8);
                blue = (pixelColor & 0x000000ff);
                // Weighted luminance: RGB (100, 90, 80) gives 30 + 53.1 + 8.8 = 91.9, truncated to
                // 91, which is at or below 95 and so becomes black.
                gray = (int)((float) red * gr1 + (float) green * gr2 + (float) blue * gr3);
                if(gray <= limit){
                    gray = 0;      //0为黑色
                }else{
                    gray = 255;//白色
                }
                int newColor = (alpha) | (gray<<16) | (gray<<8) | (gray);
                grey.setPixel(i, j, newColor);
            }
        }
        return grey;
    }

    //读取pdf的页数，只有一页时隐藏页码范围，并逐页渲染
    private ArrayList<Bitmap> pdfToBitmap(File file) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int pageCount = renderer.getPageCount();
            // A one-page file hides the page range controls, because there is nothing to choose.
            if (pageCount == 1){
                ll_range.setVisibility(View.GONE);
                et_start.setVisibility(View.GONE);
                et_end.setVisibility(View.GONE);
            }
            num = pageCount;

            Log.e("test_sign", "图片de 张数： " + pageCount);
            // The end of the range defaults to the last page, for example "5" for a five-page
            // file.
            et_end.setText(pageCount+"");
            for (int i = 0; i < pageCount; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                //按屏幕密度计算的页面尺寸
                int screenWidth = getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth();
                int screenHeight = getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE); //先填充一个白色图层，覆盖原来的透明图层，否则保存的图片白色部分还是显示透明的
                canvas.drawBitmap(bitmap, 0, 0, null);
                Rect r = new Rect(0, 0, screenWidth, screenHeight);
                // Each page is rendered into its own white-filled bitmap and then closed before
                // the next page is opened.
                page.render(bitmap, r, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            }
            renderer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    public void  showProgress() {
        Log.e("showProgress","pre");
        // The dialog is created on first use, so showProgress and dismissProgress can be called in
        // either order.
        if (dialog==null) {
            dialog = new ProgressDialog(this);
        }
        dialog.showMessage("");
    }
    public void  dismissProgress() {
        if (dialog==null) {
            dialog = new ProgressDialog(this);
        }
        dialog.dismiss();
    }

    //获取手机储存路径并创建文件夹，文件夹为dearxy
    private void saveImageToGallery(Context mContext, ArrayList<Bitmap> bmps, String name) {
        // All files are written synchronously between showProgress and dismissProgress, so the
        // calling thread is busy until the whole list is saved.
        showProgress();
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy");
        for (int i = 0; i < bmps.size(); i++) {
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            Bitmap bmp = bmps.get(i);
            // JPEG names are one-based as well, for example "label-1.jpg", "label-2.jpg" and so
            // on.
            String fileName = name + "-" + (i + 1) + ".jpg";
            File file = new File(appDir, fileName);

            Log.e("test_sign", "图片全路径localFile = " + appDir.getAbsolutePath() + fileName);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // JPEG has no alpha channel, so transparent areas are not kept; quality 100 gives
                // the least compression.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        // Each bitmap is recycled after it is written, so the list must not be
                        // drawn from after this call.
                        bmps.get(i).recycle();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        dismissProgress();
        // A single scan request for the whole folder is sent after the loop, not one per file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(appDir.getPath())));
        sendBroadcast(intent);
    }

    @Override
    public void oneClick() {

    }

    class MoreSizeAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MoreSize> list;

        public MoreSizeAdapter(Context context, List<MoreSize> list) {
            inflater = LayoutInflater.from(context);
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
         * Only guards against a negative position and an empty list, so the caller must pass an
         * index below getCount().
         */
        public void remove(int pos) {
            if (pos >= 0 && list.size() > 0) {
                list.remove(pos);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its holder when one exists, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_more_size, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MoreSize moreSize = (MoreSize) getItem(position);
            int w = moreSize.getW();
            int h = moreSize.getH();
            float w1 = moreSize.getW1();
            float h1 = moreSize.getH1();
            // For w=40, h=30, w1=1.57 and h1=1.18 the row reads "40x30mm[1.57x1.18inch]".
            holder.tv_size.setText(w + "x" + h + "mm[" + w1 + "x" + h1 + "inch]");
            return convertView;
        }
    }

    class ViewHolder {
        private TextView tv_size;

        public ViewHolder(View view) {
            tv_size = (TextView) view.findViewById(R.id.tv_label_size);
        }

    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return num;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(PreviewFileActivity5.this, R.layout.item_pdf_view, null);
            Log.e("instantiateItem", position + "");
            pvPdf = (ImageView) view.findViewById(R.id.iv_pdf_view);
            try {
                ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor);
                PdfRenderer.Page page = renderer.openPage(position);
                // The factor is integer division. For example, densityDpi 440 gives 440/72 = 6, so
                // a 612x792 pt page becomes 3672x4752.
                int width = page.getWidth() * (PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72);//java.lang.ArithmeticException: divide by zero
                int height = page.getHeight() * (PreviewFileActivity5.this.getResources().getDisplayMetrics().densityDpi / 72);
                // The bitmap is always 1080 px wide, and its height keeps the page's aspect ratio.
                // For 3672x4752 this is 1080*4752/3672 = 1397 px after integer division.
                Bitmap bitmap = Bitmap.createBitmap(1080, 1080 * height / width, Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer.close();
                // Reads the size boxes as whole numbers, so text that is not an integer throws
                // here and the view is not added.
                int w1 = Integer.valueOf(et_w.getText().toString());
                int h1 = Integer.valueOf(et_h.getText().toString());
                pvPdf.setImageBitmap(PreviewFileActivity5.this.getPrintBitmap1(bitmap, w1, h1));
                // The view is attached only when every step above succeeds.
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated view itself as the page key, so a plain
            // identity check is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes ViewPager rebuild all pages on
            // notifyDataSetChanged, so edited sizes are re-rendered.
            return POSITION_NONE;
        }
    }


    class SendMoreData extends Thread {

        @Override
        public void run() {
            //发送多块
            for (int i = start - 1; i <= end - 1; i++) {
                showProgressDialog(null);
                String print_direction = tv_print_direction.getText().toString();
                // The direction text is matched against four string resources, giving a rotation
                // of 0, 90, 180 or 270 degrees. If nothing matches, `bitmap` keeps whatever it
                // held before.
                if (print_direction.equals(getString(R.string.moren))) {
                    // isCrop chooses the cropped image list over the original page paths. The same
                    // index i is used for both.
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                    } else {
                        bitmap = getBitmap(paths.get(i));
                    }
                } else if (print_direction.equals(getString(R.string.jiushi))) {
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                        bitmap = rotateBitmap(bitmap, 90);
                    } else {
                        bitmap = getBitmap(paths.get(i));
                        bitmap = rotateBitmap(bitmap, 90);
                    }
                } else if (print_direction.equals(getString(R.string.yibalin))) {
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                        bitmap = rotateBitmap(bitmap, 180);
                    } else {
                        bitmap = getBitmap(paths.get(i));
                        bitmap = rotateBitmap(bitmap, 180);
                    }
                } else if (print_direction.equals(getString(R.string.erqilin))) {
                    if (isCrop) {
                        bitmap = getBitmap(myApplication.cropUrls.get(i));
                        bitmap = rotateBitmap(bitmap, 270);
                    } else {
                        bitmap = getBitmap(paths.get(i));
                        bitmap = rotateBitmap(bitmap, 270);
                    }
                }

                // The "units" preference defaults to "mm". Any other value treats the boxes as
                // inch decimals and converts them with inchToMm1 before printing.
                if (sp.getString("units", "mm").equals("mm")) {
                    width = Integer.parseInt(et_w.getText().toString());
                    height = Integer.parseInt(et_h.getText().toString());
                } else {
                    double w1 = Double.valueOf(et_w.getText().toString());
                    double h1 = Double.valueOf(et_h.getText().toString());
                    width = DensityUtil.inchToMm1(w1);
                    height = DensityUtil.inchToMm1(h1);
                }

                // Prints the page as many times as the count box says, using the size in
                // millimetres and the wifi service held by MyApplication.
                PrinterUtil.getInstance(PreviewFileActivity5.this).printWifiTspl(
                        Integer.parseInt(et_print_count.getText().toString()),
                        width,
                        height,
                        "normal",
                        bitmap,
                        myApplication.wifiService,
                        print_shuiyin,
                        "init",
                        printSpeed
                );
                // Recycled right after sending, because every page loads a new bitmap into the
                // same field.
                bitmap.recycle();
                try {
                    // Waits 20 ms between pages before the next one is loaded and sent.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (printPageIndex == 0) {
                    hideProgressDialog();
                    break;
                }
            }
            // Also reached after a normal finish of the loop, so the dialog is hidden in both
            // cases.
            hideProgressDialog();
        }
    }
}
