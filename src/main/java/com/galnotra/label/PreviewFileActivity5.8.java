/*
 * Prints a PDF's pages to a receipt or label printer over Wi-Fi. printWifiPdf reads the print
 * settings straight from the activity's views and checks the chosen one-based page range. For each
 * page it loads a prepared image from paths or myApplication.cropUrls, rotates it to the chosen
 * direction, and hands it to the ESC receipt sender or to the TSPL/CPCL label printer on a
 * background thread. The fields bitmap, start, end and renderer are written on the calling thread
 * and read later by those threads. The views, sp, file and myApplication must be assigned before
 * the method is called.
 */
package com.galnotra.label;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.view.MyClickListener;
import com.galnotra.label.wifi.WifiService;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity that also serves as its own click listener and MyClickCallBack. Its Wi-Fi print path
 * is printWifiPdf, which reads every option from the widgets at the moment it runs instead of
 * keeping a settings object.
 */
public class PreviewFileActivity5 extends BaseActivity  implements View.OnClickListener, MyClickListener.MyClickCallBack {

    /**
     * Its text is compared with R.string.moren, jiushi, yibalin and erqilin to pick an ESC
     * rotation of 0, 90, 180 or 270 degrees.
     */
    private TextView tv_print_direction;
    /**
     * et_print_count holds the number of copies, et_start and et_end a one-based inclusive page
     * range, et_ticket_h the ESC ticket height, and et_w and et_h the label size in the unit
     * stored under "units" in sp.
     */
    private EditText et_print_count,et_start,et_end,et_ticket_h,et_w,et_h;

    /**
     * rb_fast sets printSpeed, rb_mo_ren sets print_shuiyin, rb_0 to rb_270 pick the TSPL/CPCL
     * rotation, and rb_58 picks the 58 or 80 ESC width.
     */
    private RadioButton rb_fast,rb_mo_ren,rb_0,rb_90,rb_180,rb_270,rb_58;

    /**
     * Overwritten from rb_fast at the start of every TSPL or CPCL print.
     */
    private String printSpeed = "1";//1快速打印0非快速打印
    private MyApplication myApplication;
    /**
     * When true, every branch loads page images from myApplication.cropUrls instead of paths,
     * using the same zero-based page index.
     */
    private boolean isCrop = false;
    private SharedPreferences sp;
    /**
     * Holds the SendMoreData thread started for TSPL/CPCL page ranges; each such call starts a new
     * one and replaces this reference.
     */
    private SendMoreData sendThread;
    File file;
    /**
     * esc_w is reset to 58 or 80 from rb_58 and esc_h is parsed from et_ticket_h on every ESC
     * print.
     */
    int  esc_w=58,esc_h=100;
    /**
     * A one-based inclusive page range. The ESC range worker reads these fields while it runs and
     * takes no copy when it starts.
     */
    int start=1,end=1;

    /**
     * Set to "1" when rb_mo_ren is checked and "0" otherwise, then passed as-is to printWifiTspl.
     */
    String print_shuiyin = "0";
    /**
     * Used only by the ESC multi-page path: it is opened on the calling thread and closed by the
     * worker thread after the last page.
     */
    PdfRenderer renderer = null;
    /**
     * Shared by all branches. Each one first renders the PDF page into it, then replaces it with
     * the image loaded for that page. Worker threads read whatever value it holds when they run.
     */
    Bitmap bitmap = null;
    /**
     * Label width and height in millimetres, passed to printWifiTspl. The ESC branches declare
     * locals with the same names that hide these fields.
     */
    int width = 0;
    int height = 0;
    /**
     * One image path per PDF page, indexed from zero, so page N is paths.get(N - 1). It needs at
     * least as many entries as the last page printed.
     */
    public List<String> paths = new ArrayList<>();

    /**
     * page is the total page count, wfComm the connection to send through, and type the printer
     * command language: "ESC", "TSPL" or "CPCL", or "CPCL111". Any other type does nothing.
     * Printing mostly happens on threads started here, so the method returns before the printer is
     * done.
     */
    public void printWifiPdf(int page,WifiService wfComm,String type) {
        // Set before the connection check, so the field is updated even when nothing gets printed.
        if (rb_mo_ren.isChecked()){
            print_shuiyin = "1";
        }else {
            print_shuiyin = "0";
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

}
