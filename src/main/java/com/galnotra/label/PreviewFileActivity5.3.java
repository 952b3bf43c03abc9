/*
 * Previews the pages of a document and prints them over Bluetooth or USB, with all work driven
 * from one click handler. Each page is either loaded as an image from paths (or from
 * myApplication.cropUrls once isCrop is set) or rendered straight from file with PdfRenderer, then
 * rotated by the chosen print direction. num holds the page count and current holds the one-based
 * page on screen; bt_pre and bt_next move current and redraw iv_pdf. The confirm button reads the
 * connection type, command language and print mode from SharedPreferences, checks the start/end
 * range against num, and hands each bitmap to a new thread that calls the print helpers. Paper
 * size comes from et_w and et_h, either in millimetres or converted from inches.
 */
package com.galnotra.label;

import static android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.hardware.usb.UsbDevice;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.galnotra.label.bluetooth.DeviceListActivity;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.crop.bean.PhotoPickBean;
import com.galnotra.label.crop.controller.PhotoPickConfig;
import com.galnotra.label.crop.utils.PhotoPickerHelper;
import com.galnotra.label.dialog.PrintDirectionDialog;
import com.galnotra.label.pdf.ProgressDialog;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.MyClickListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener, so the layout's buttons all route through onClick. Most fields
 * are shared between that handler and the threads it starts. bitmap, start, end, width, height,
 * esc_w, esc_h and print_shuiyin are written on the click thread just before a Thread is started,
 * and are then read inside its run method. Changing one of them between those two points changes
 * what gets printed.
 */
public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack {



    private Button bt_next, bt_pre;
    /**
     * Dialog with the connection choices. It is dismissed before DeviceListActivity is opened and
     * by the bt_cancel button, so it must already exist when either click arrives.
     */
    Dialog mCameraDialog;
    /**
     * PDF behind the preview. Every render path opens its own read-only PdfRenderer on it. The
     * page indexes taken from current, start and end must stay inside its page count.
     */
    File file;
    public ProgressDialog dialog;

    private Button bt_add, bt_reduce;
    /**
     * Inputs read as text on every click. Counts, start, end and millimetre sizes go through
     * Integer.valueOf or Integer.parseInt, so they must hold whole numbers. Inch sizes go through
     * Float or Double parsing. Only the Bluetooth TSPL/CPCL path checks et_start and et_end for
     * empty text before parsing them.
     */
    private EditText et_start, et_end, et_h, et_w, et_print_count, et_ticket_h;
    /**
     * rb_58 picks the ESC paper width: 58 when checked, 80 otherwise. rb_0 to rb_270 give the
     * direction for Bluetooth TSPL/CPCL printing; every other print path reads the
     * tv_print_direction label instead. rb_fast decides printSpeed.
     */
    private RadioButton rb_58, rb_0, rb_90, rb_180, rb_270, rb_fast;
    private Button bt_w_add, bt_w_reduce, bt_h_add, bt_h_reduce;
    /**
     * Preview image. It is replaced on every page change and after a direction is confirmed.
     */
    private ImageView iv_pdf;
    /**
     * The text of tv_print_direction also acts as the stored direction. The dialog preselection
     * and the ESC and USB print paths compare it with the moren, jiushi, yibalin and erqilin
     * strings.
     */
    private TextView tv_crop, tv_current_page, tv_print_direction;
    private MyApplication myApplication;
    /**
     * Preferences supply Print_Direction ("0" to "3"), connect_type, print_command, printmode and
     * units. Print_Direction is written back whenever the direction dialog is confirmed.
     */
    private SharedPreferences sp;
    // vendor id / product id pairs of supported USB printers
    private int[][] u_infor;
    /**
     * Set on each confirm: "1" when rb_fast is checked, otherwise "0". On the Bluetooth TSPL/CPCL
     * path it picks which branch runs, and the last argument passed to printBimapLanya always
     * matches it.
     */
    private String printSpeed = "1";
    /**
     * Read by the bt_pre and bt_next previews to decide whether et_w and et_h hold millimetres.
     * The confirm handler reads its own copy from preferences and does not use this field.
     */
    private String units = "mm";
    /**
     * Page count. A value of 0 makes every print path do nothing. A value of 1 prints the first
     * page without reading et_start and et_end. Anything above 1 prints the one-based range
     * start..end.
     */
    int num = 0;
    /**
     * One-based index of the page on screen, displayed as current/num. The lists and
     * PdfRenderer.openPage are indexed with current - 1, so current 1 reads entry 0.
     */
    int current = 1;
    /**
     * When true, page images come from myApplication.cropUrls instead of paths, using the same
     * index for each page.
     */
    private boolean isCrop = false;
    private int currentNum = 1;
    /**
     * ESC paper width and ticket height. Both are refreshed from rb_58 and et_ticket_h on each ESC
     * print, before any thread starts.
     */
    int esc_w = 58;
    int esc_h = 100;
    /**
     * Inclusive one-based page range. These are fields because the worker threads read them. Loops
     * run i from start - 1 to end - 1, so start 2 and end 4 gives i = 1, 2, 3.
     */
    int start = 1;
    int end = 1;
    /**
     * A printmode of "0" maps to "0", and any other value maps to "1". The value is passed
     * unchanged to printBimapLanya and printUsbTspl.
     */
    String print_shuiyin = "0";
    /**
     * Renderer held in a field so that the multi-page loops on worker threads can open pages from
     * it. Single-page paths use local renderers instead.
     */
    PdfRenderer renderer = null;
    /**
     * Page currently being printed. It is set on the click thread and read in run(). The range
     * loops reassign it for each page on the worker thread itself.
     */
    Bitmap bitmap = null;
    /**
     * Paper size in whole millimetres, computed from et_w and et_h on every confirm before any
     * print path runs.
     */
    int width = 0, height = 0;
    /**
     * Page image paths in page order: entry i is page i + 1. The list is also handed to the photo
     * picker, which uses it as the image source for cropping.
     */
    public List<String> paths = new ArrayList<>();
    /**
     * Preview bitmap of the uncropped page on screen. The USB ESC branches declare locals with the
     * same name, so they leave this field untouched.
     */
    Bitmap bitmap1 = null;
    /**
     * Static, so the device and controller found here are shared by all instances. The USB print
     * path runs only when both are non-null.
     */
    public static UsbDevice dev = null;
    public static UsbController1 usbCtrl;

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
        } else if (v.getId() == R.id.bt_add) {
            // The copy count goes up with no limit. The reduce button below stops at 1, so these
            // buttons never take the count under 1. For example, 1 stays 1 on reduce and becomes 2
            // on add.
            int count = Integer.valueOf(et_print_count.getText().toString());
            et_print_count.setText(count + 1 + "");
        } else if (v.getId() == R.id.bt_reduce) {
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
            // On confirm, the checked radio sets the label text, the saved Print_Direction and the
            // angle of the refreshed preview. If no handled radio is checked, the dialog just
            // closes.
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (rb_moren.isChecked()) {
                        tv_print_direction.setText(R.string.moren);
                        // commit writes synchronously, so the next bt_pre or bt_next click already
                        // reads the new direction.
                        sp.edit().putString("Print_Direction", "0").commit();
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
                                                    // This single-page call passes width and height from
                                                    // et_w and et_h, not esc_w and esc_h.
                                                    printBimapLanya(Integer.parseInt(et_print_count.getText().toString()), "ESC", width, height, bitmap, "111", "22");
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

                                                        // Unlike the single-page call, the range loop passes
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
}
