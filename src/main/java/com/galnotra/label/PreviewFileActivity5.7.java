/*
 * Builds the print-preview dialogs and turns PDF files into JPEG page images for printing. The two
 * loadPdfToLocl variants open PDFs with PdfRenderer and draw each page into a bitmap whose width
 * is capped at 1080 or height at 2400. Each page is saved through saveImage under the app's
 * external files dir, the paths are collected in order, and the list is published to
 * myApplication.paths before message 120 goes to mHandler. The setDialog variants build full-width
 * bottom dialogs and rebind the shared et_print_count and tv_name fields to the views of whichever
 * dialog was built last. A content Uri is turned into a path by reading its DATA column, or else
 * by copying its bytes into the external cache.
 */
package com.galnotra.label;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.entity.PdfItem;
import com.galnotra.label.view.MyClickListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that setDialog can register this activity on its buttons and
 * connection rows.
 */
public class PreviewFileActivity5 extends BaseActivity implements View.OnClickListener, MyClickListener.MyClickCallBack{
    private TextView tv_w_inch, tv_h_inch;
    private Dialog bottomDialog;
    private MoreSizeAdapter moreSizeAdapter;
    private EditText et_w, et_h, et_print_count;
    EditText et;
    File file;
    Dialog mCameraDialog;
    /**
     * Page count read by the no-argument loadPdfToLocl; it must be set together with file before
     * that method is called.
     */
    int pageCount;
    private MyApplication myApplication;
    private RadioButton rb_0, rb_90, rb_180;
    /**
     * Reloaded from the "units" preference each time the size picker opens; only "mm" selects the
     * millimetre branch.
     */
    private String units = "mm";
    private List<MoreSize> moreSizes;
    private SharedPreferences sp;
    private Button bt_add, bt_reduce;
    int width = 0;
    int height = 0;
    /**
     * Reset to -1 just before TSPL or CPCL Wi-Fi printing starts.
     */
    int u = -1;
    /**
     * Ordered JPEG paths of the rendered pages; index n holds the file named n.jpeg.
     */
    public List<String> paths = new ArrayList<>();
    List<Bitmap> list = new ArrayList<>();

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
    private void loadPdfToLocl(List<PdfItem> pdfItems) {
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

    Bitmap bitmap = null;

    /**
     * Single-file variant: it renders the first pageCount pages of the field file, using the same
     * sizing and naming as the list variant, with numbering starting at 0.
     */
    private void loadPdfToLocl() {
        int p = 0;
        showProgressDialog(null);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            e.printStackTrace();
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

    Button bt_wifi;
    int num = 0;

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

    TextView tv_name;

}
