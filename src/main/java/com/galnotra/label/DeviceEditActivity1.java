/*
 * Runs a label editor in which text, image, shape and 2D-code elements are added to the
 * FrameLayout canvas labelLL, each as a DragScaleView kept in viewList. Canvas children are
 * rebuilt from viewList whenever an element is added. Photos go from the camera or the album
 * through a crop activity into onActivityResult, which saves the crop as a PNG and places it on
 * the canvas. save writes a delayed snapshot of the canvas to a PNG, and history opens the
 * template list, whose returned name is mapped to a text template that importTemplate parses back
 * into views through drawTemplate. Text goes to the printer over the Bluetooth service returned by
 * check, and printing composes a white bitmap of the visible elements and reduces it to a 384 px
 * wide grayscale image.
 */
package com.galnotra.label;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.galnotra.label.adapter.LabelEditRecyclerAdapter;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.contract.SquareDetailsContract;
import com.galnotra.label.entity.LabelEditRecyclerEntity;
import com.galnotra.label.labeledit.IconListActivity;
import com.galnotra.label.template.ShowTemplateActivity;
import com.galnotra.label.uitls.AndroidBug54971Workaround;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.CodeCreateUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.DialogUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.PicTrueUtil;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.uitls.PrinterUtil1;
import com.galnotra.label.uitls.ScreenUtils;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.uitls.ToastUtil;
import com.galnotra.label.view.DragScaleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceEditActivity1 extends BaseActivity {
    FrameLayout labelLL;
    ImageView activity_edit_back;
    ImageView activity_edit_save;
    ImageView activity_edit_print;
    ImageView activity_edit_history;
    private DisplayMetrics dm;
    GestureDetector detector;
    private TextView tv_text;
    private TextView tv_im;
    private TextView tv_tux;
    private TextView tv_code;
    private TextView tv_datamatrix;
    private TextView tv_pdf417;
    /**
     * Preferences file "set", opened in private mode at the start of onCreate.
     */
    SharedPreferences sp;

    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * 选择图片
     */
    public static final int ALBUM_RESULT_CODE = 198;
    /**
     * 图片裁切完成
     */
    public static final int CROP_RESULT_CODE = 199;
    /**
     * 相机
     */
    public static final int CAMERA_RESULT_CODE = 200;

    /**
     * Used both as the request code for the template list and as the result code that list must
     * return before a template is loaded.
     */
    public static final int READ_TEMOLATE = 197;

    /**
     * 文件
     */
    private File file;


    /**
     * Every element placed on the canvas, in insertion order; newDragScaleView re-adds the canvas
     * children from this list, and clearView empties it together with the canvas.
     */
    List<DragScaleView> viewList = new ArrayList<>();
    /**
     * Canvas height and width in pixels, captured once by the pre-draw listener in onCreate and
     * passed to each new element; they stay 0 until the first layout pass.
     */
    private int labelLLHight = 0;
    private int labelLLWidth = 0;

    /**
     * Set once a template has been loaded from history, after which save overwrites png_name
     * instead of creating a new timestamped file.
     */
    private boolean isUpdate = false;
    /**
     * PNG name of the loaded template, ending in "-save.png"; txt_ame holds the matching
     * "-Template.txt" name.
     */
    private String png_name = "";
    private String txt_ame = "";
    /**
     * Path of the last saved snapshot; it keeps its earlier value when a save in update mode is
     * skipped because png_name is empty.
     */
    String urlpath = "";
    private SquareDetailsContract.Presenter presenter;
    RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("set", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_device_edit);
        tv_text = findViewById(R.id.tv_text);
        tv_im = findViewById(R.id.tv_im);
        tv_tux = findViewById(R.id.tv_tux);
        tv_code = findViewById(R.id.tv_code);
        tv_datamatrix = findViewById(R.id.tv_datamatrix);
        tv_pdf417 = findViewById(R.id.tv_pdf417);
        labelLL = findViewById(R.id.labelLL);
        rl = findViewById(R.id.rl);
        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Adds a text element with fixed sample content, sized 300 x 150 by
                // newDragScaleView.
                newDragScaleView("text", "12345678", null);
            }
        });
        tv_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String[] item = {"拍照", "从相册选择"};
                // Choice 0 opens the camera and keeps the returned File for the later crop step;
                // choice 1 opens the album, whose result goes straight to cropping in
                // onActivityResult.
                DialogUtil.showListDialog(context, item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The file field must still hold this File when CAMERA_RESULT_CODE
                                // arrives, because that branch builds the crop Uri from it.
                                file = PicTrueUtil.getInstance(context).openSysCamera(CAMERA_RESULT_CODE);
                                break;
                            case 1:
                                PicTrueUtil.getInstance(context).openSysAlbum(ALBUM_RESULT_CODE);
                                break;
                        }
                    }
                });


            }
        });
        tv_tux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each shape is rendered from a drawable resource into a bitmap and added as an
                // image element.
                String[] item = {"直线", "圆形", "矩形", "圆角矩形"};
                DialogUtil.showListDialog(context, item, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int resId = 0;
                        // Shapes render 200 x 200, and the line renders 200 x 160.
                        int h = 200;
                        switch (which) {
                            case 0:
                                resId = R.drawable.drag_line;
                                h = 160;
                                break;
                            case 1:
                                resId = R.drawable.drag_circle;
                                break;
                            case 2:
                                resId = R.drawable.drag_rect;
                                break;
                            case 3:
                                resId = R.drawable.drag_rect_rounded;
                                break;
                        }
                        if (which != 4) {
                            Drawable d = context.getResources().getDrawable(resId);
                            Bitmap bitmap = BmpUtil.drawableToBitmap(d, 200, h);
                            newDragScaleView("img", "", bitmap);
                        }
                    }
                });


            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        tv_datamatrix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 生成一个DataMatrix矩阵图
                Bitmap bitmap = CodeCreateUtil.createBarcode("12345678", 200, 200,
                        BarcodeFormat.DATA_MATRIX);
                // The DataMatrix image is 200 x 200 for fixed sample content and is placed in a
                // 300 x 300 image element.
                newDragScaleView("img", "", bitmap);


            }
        });
        tv_pdf417.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 生成一个PDF417矩阵图
                Bitmap bitmap = CodeCreateUtil.createBarcode("12345678", 200, 120,
                        BarcodeFormat.PDF_417);
                // PDF417 uses a 200 x 120 bitmap, which is wider than it is tall, and is placed
                // like the other images.
                newDragScaleView("img", "", bitmap);


            }
        });
        // 软键盘弹出时调整布局
        AndroidBug54971Workaround.assistActivity(findViewById(R.id.activity_device_edit_content));
        int width = ScreenUtils.getScreenWidth(this);
        ScreenUtils.getScreenHeight(this);
        TextConvertUtil.Px2Dp(this, width);
        initContext(this);
        // dm is read from context only after initContext(this) has run; the click listeners above
        // also use context, but only when tapped, after onCreate returns.
        dm = context.getResources().getDisplayMetrics();
        // The canvas size is known only after layout, so it is read in the first pre-draw callback
        // rather than directly in onCreate.
        labelLL.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed so the size is captured only once; later resizes, such
                // as the 700 x 700 set by back or importTemplate, do not update the stored values.
                labelLL.getViewTreeObserver().removeOnPreDrawListener(this);
                labelLLWidth = labelLL.getWidth();
                labelLLHight = labelLL.getHeight();
                labelLL.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        labelLL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("onTouch", "onTouch");
                // Any touch on the canvas resets every child's background to the bg_dashgap1 frame
                // before the event goes on to the children.
                for (int i = 0; i < labelLL.getChildCount(); i++) {
                    labelLL.getChildAt(i).setBackgroundResource(R.drawable.bg_dashgap1);
                }
                //返回值true,不能执行父控件onClick事件,false可以
                return false;
            }
        });
        initRecyclerView();
    }

    private void setGesture(ViewGroup vg) {
        if (vg.hasOnClickListeners() && vg.getVisibility() == View.VISIBLE) {
            vg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                setGesture((ViewGroup) v);
            } else {
                if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
                    v.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return detector.onTouchEvent(event);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setDraw(String draw) {
        clearView();
    }

    /**
     * Builds four toolbar entries, each pairing a label with an icon decoded from mipmap
     * resources, and routes item clicks by label.
     */
    private void initRecyclerView() {
        List<LabelEditRecyclerEntity> list = new ArrayList<>();
        list.add(new LabelEditRecyclerEntity("文字", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_text)));
        list.add(new LabelEditRecyclerEntity("图片", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_pic)));
        list.add(new LabelEditRecyclerEntity("图形", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_table)));
        list.add(new LabelEditRecyclerEntity("码", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_code)));
        final LabelEditRecyclerAdapter adapter = new LabelEditRecyclerAdapter(list);
        adapter.setOnItemClickListener(new LabelEditRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The switch matches the label strings, so they must equal the strings the list
                // was built with; a label with no case does nothing.
                switch (list.get(position).getLabel()) {
                    case "文字":
                        final EditText editText = new EditText(context);
                        AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
                        inputDialog.setView(editText);
                        inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty entry only shows a toast; the dialog still closes and
                                // no element is added.
                                if (editText.getText().toString().isEmpty()) {
                                    ToastUtil.showToamast(context, "请输入文字");
                                    return;
                                }
                                newDragScaleView("text", editText.getText().toString(), null);
                            }
                        }).show();
                        break;
                    case "图片":
                        String[] item = {"拍照", "从相册选择"};
                        DialogUtil.showListDialog(context, item, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        file = PicTrueUtil.getInstance(context).openSysCamera(CAMERA_RESULT_CODE);
                                        break;
                                    case 1:
                                        PicTrueUtil.getInstance(context).openSysAlbum(ALBUM_RESULT_CODE);
                                        break;
                                }
                            }
                        });
                        break;
                    case "图形":
                        // This menu adds a fifth entry that opens the icon list instead of drawing
                        // a shape.
                        String[] item1 = {"直线", "圆形", "矩形", "圆角矩形", "图标"};
                        DialogUtil.showListDialog(context, item1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int resId = 0;
                                int h = 200;
                                switch (which) {
                                    case 0:
                                        resId = R.drawable.drag_line;
                                        h = 160;
                                        break;
                                    case 1:
                                        resId = R.drawable.drag_circle;
                                        break;
                                    case 2:
                                        resId = R.drawable.drag_rect;
                                        break;
                                    case 3:
                                        resId = R.drawable.drag_rect_rounded;
                                        break;
                                    case 4:
                                        // Returning here skips the drawable lookup, because resId
                                        // is still 0 for this choice.
                                        ConventionalToolsUtils.commonBeanRedirect(context, IconListActivity.class);
                                        return;
                                }
                                if (which != 4) {
                                    Drawable d = context.getResources().getDrawable(resId);
                                    Bitmap bitmap = BmpUtil.drawableToBitmap(d, 200, h);
                                    newDragScaleView("img", "", bitmap);
                                }
                            }
                        });
                        break;
                    case "码":
                        // Offers barcode or QR code; each choice opens an input dialog whose
                        // confirm button rejects empty content with a toast.
                        String[] items = {"条形码", "二维码"};
                        DialogUtil.showListDialog(context, items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        AlertDialog.Builder ab = new AlertDialog.Builder(context);
                                        LayoutInflater inflater = LayoutInflater.from(context);
                                        View v = inflater.inflate(R.layout.dialog_bar_code_spinner, null);
                                        final EditText editText = v.findViewById(R.id.dialog_bar_code_et);
                                        final Spinner spinner = v.findViewById(R.id.dialog_bar_code_spinner);
                                        ab.setView(v);
                                        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (editText.getText().toString().isEmpty()) {
                                                    ToastUtil.showToamast(context, "请输入内容");
                                                    return;
                                                }
                                            }
                                        }).show();
                                        break;
                                    case 1:
                                        final EditText editText1 = new EditText(context);
                                        AlertDialog.Builder inputDialog1 = new AlertDialog.Builder(context);
                                        inputDialog1.setView(editText1);
                                        inputDialog1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (editText1.getText().toString().isEmpty()) {
                                                    ToastUtil.showToamast(context, "请输入内容");
                                                    return;
                                                }
                                            }
                                        }).show();
                                        break;
                                }
                            }
                        });

                        break;
                }
            }
        });
    }

    /**
     * Removes every element and forces the canvas to 700 x 700 px, the same size importTemplate
     * sets, and logs the old and new sizes.
     */
    void back() {
        clearView();
        ViewGroup.LayoutParams ps = rl.getLayoutParams();
        ViewGroup.LayoutParams ps1 = labelLL.getLayoutParams();
        ps1.width = 700;
        ps1.height = 700;
        Log.e("back", ps.width + "--" + ps.height + "--" + labelLLWidth + "--" + labelLLHight);
        Log.e("back", ps1.width + "--" + ps1.height + "");
        labelLL.setLayoutParams(ps1);
    }

    /**
     * Stops when PrinterUtil's check returns null; otherwise it builds the print bitmap in
     * printing.
     */
    void print() {
        if (PrinterUtil.getInstance(context).check() == null) {
            return;
        }
        printing();
    }

    /**
     * Saves a PNG snapshot of the canvas, taken from the drawing cache one second after this call
     * and then released.
     */
    void save() {
        labelLL.setDrawingCacheEnabled(true);
        labelLL.buildDrawingCache();
        //获取当前时间
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The timestamp is taken when save is called, so the file name is 14 digits of local time
        // followed by "-save.png" and does not reflect the delay.
        final String NowTimeStr = sDateFormat.format(new java.util.Date());
        // The delay gives the newly enabled drawing cache time to be built before it is read.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Bitmap bitmap = labelLL.getDrawingCache();
                // New snapshots go to FilePath_ZJ under the timestamped name, while an updated
                // template overwrites the PNG it was loaded from.
                if (!isUpdate) {
                    urlpath = FileUtilcll.saveFile(context, FileUtilcll.FilePath_ZJ, NowTimeStr + "-save.png", bitmap);
                } else {
                    //直接更新文件
                    if (!TextUtils.isEmpty(png_name)) {
                        urlpath = FileUtilcll.saveFile(context, FileUtilcll.FilePath_ZJ, png_name, bitmap);
                    }
                }
                // A toast with the path is shown only when urlpath is non-empty, so a skipped
                // update with no earlier save shows nothing.
                if (!urlpath.isEmpty()) {
                    Toast.makeText(context, urlpath, Toast.LENGTH_LONG).show();
                }
                // Destroying the cache after each capture makes the next save rebuild it from the
                // current layout.
                labelLL.destroyDrawingCache();
            }
        }, 1000);
        if (isUpdate) {
            List<DragScaleView> viewss = new ArrayList<>();
            Log.e("isUpdate", labelLL.getChildCount() + "");
            for (int i = 0; i < labelLL.getChildCount(); i++) {
                viewss.add((DragScaleView) labelLL.getChildAt(i));
            }
        }
    }

    /**
     * The result comes back in onActivityResult under READ_TEMOLATE and is loaded only if the list
     * returns that same code.
     */
    void history() {
        Intent intent = new Intent(this, ShowTemplateActivity.class);
        startActivityForResult(intent, READ_TEMOLATE);
    }

    /**
     * Encodes the text as GBK before sending it; an encoding failure is printed and nothing is
     * sent.
     */
    public void printText(String msg) {
        try {
            // Print normal text
            SendDataByte(msg.getBytes("gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared service only while it reports STATE_CONNECTED; otherwise it shows a
     * toast, opens SettingsActivity and returns null.
     */
    public BluetoothService check() {
        BluetoothService mService = BlueToothServiceUtil.mService;
        if (mService != null && mService.getState() == BluetoothService.STATE_CONNECTED) {

        } else {
            mService = null;
            ConventionalToolsUtils.ToastMessage(context, "请先连接蓝牙打印机");
            ConventionalToolsUtils.commonBeanRedirect(context, SettingsActivity.class);
            return null;
        }
        return mService;
    }

    //发送数据
    public void SendDataByte(byte[] bytes) {
        // Each send repeats the connection check, so a dropped connection redirects to the
        // settings screen on the next write.
        BluetoothService mService = check();
        if (mService == null) {
            return;
        }
        mService.write(bytes);
    }

    /**
     * Compresses the bitmap as JPEG at quality 100 and returns the bytes as a hex string, two
     * characters per byte.
     */
    public static String sendPhoto(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String rest = byte2hex(bytes);
        return rest;
    }

    /**
     * Builds lowercase hex two digits per byte; an empty array gives an empty string.
     */
    public static String byte2hex(byte[] buffer) {
        String h = "";
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints as "ff", not
            // "ffffffff".
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                // Single-digit values are padded, so byte 10 becomes "0a" and every byte takes
                // exactly two characters.
                temp = "0" + temp;
            }
            h = h + temp;
        }
        return h;
    }

    private void printing1() {
        SendDataByte(PrinterUtil1.RESET);
        printText("SIZE 58 mm,30 mm\n");
        printText("GAP 2 mm,0 mm\n");
        printText("CLS\n");
        printText("TEXT 50,50,\"4\",0,1,1,\"123456\"\n");
        printText("QRCODE 100,100,L,4,A,0,\"www.baidu.com\"\n");
        printText("PRINT 1,1\n");
    }

    /**
     * Draws a white canvas-sized bitmap and copies each visible element onto it at its own left
     * and top, so hidden elements are left out of the print image.
     */
    private void printing() {
        Bitmap bitmap = BmpUtil.saveLayout(labelLL);
        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置该属性主要去除位图边缘的锯齿，true代表优化该位图
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first gives a white background wherever no element is drawn.
        canvas.drawColor(getResources().getColor(R.color.white));
        // Elements are drawn in viewList order, so later elements cover earlier ones where they
        // overlap.
        for (DragScaleView view : viewList) {
            if (view.getVisibility() == View.VISIBLE) {
                Bitmap bitmap1 = BmpUtil.saveLayout(view);
                canvas.drawBitmap(bitmap1, view.getLeft(), view.getTop(), paint);
            }
        }
        canvas.save();
        canvas.restore();
        // Scales to 384 px wide, with a height taken from the aspect ratio, rounded up to a
        // multiple of 8. For a 700 x 700 capture: 384*700/700 = 384, (384+7)/8 = 48, and
        // 48*8 = 384, so the result is 384 x 384. All of this is integer arithmetic, and a
        // zero-width capture throws ArithmeticException.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 384, (384 * bitmap.getHeight() / bitmap.getWidth() + 7) / 8 * 8);
        // The scaled bitmap is then converted to grayscale and passed through BmpUtil's Floyd
        // conversion.
        bitmap = BmpUtil.toGrayscale(bitmap);
        bitmap = BmpUtil.convertGreyImgByFloyd(bitmap);
    }

    /**
     * Recycles each element before removing all canvas children and emptying viewList, leaving the
     * list and the canvas empty together.
     */
    private void clearView() {
        for (int i = 0; i < viewList.size(); i++) {
            DragScaleView view = viewList.get(i);
            view.recycle();
        }
        labelLL.removeAllViews();
        viewList.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the photo chain (album or camera, then crop, then placement) and the template
        // list result.
        switch (requestCode) {
            case ALBUM_RESULT_CODE:
                // A cancelled album pick comes back with null data and stops here; resultCode is
                // not checked on this path.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                // The picked image is sent to cropping, and its result returns under
                // CROP_RESULT_CODE.
                PicTrueUtil.getInstance(context).cropPic(uri, CROP_RESULT_CODE);
                break;
            case CROP_RESULT_CODE:
                // The crop result carries the bitmap in the extras under "data"; without data or
                // extras nothing is added.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bm = extras.getParcelable("data");
                        //获取当前时间
                        //为图片命名
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        String date = sDateFormat.format(new java.util.Date());
                        String names = date + ".png";
                        // The crop is saved as a timestamped PNG, and its path is stored on the
                        // element so a template can reload the image later.
                        String url = FileUtilcll.saveFile(context, names, bm);
                        Log.e("bm", "裁剪图片地址->" + url);

                        newDragScaleView("img", "", bm, url);
                    }
                }
                break;
            case CAMERA_RESULT_CODE:
                // Only a successful capture moves on to cropping; on any other result the file
                // field is left unused.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Crops the photo through a content Uri built from the File kept when the camera
                // was opened.
                PicTrueUtil.getInstance(context).cropPic(PicTrueUtil.getInstance(context).getImageContentUri(file), CROP_RESULT_CODE);
                break;
            case READ_TEMOLATE:
                // Template data is read only when the list returns READ_TEMOLATE as its result
                // code.
                if (resultCode == READ_TEMOLATE) {
                    String names = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(names)) {
                        // Maps the snapshot name to its template text, for example "abc-save.png"
                        // to "abc-Template.txt".
                        String txtname = names.replace("-save.png", "-Template.txt");

                        isUpdate = true;
                        String text = FileUtilcll.readFileData(context, txtname);
                        Log.e("content", text);
                        png_name = names;
                        txt_ame = txtname;
                        // Loading a template switches save into update mode and records both file
                        // names before the views are rebuilt.
                        importTemplate(text);
                    }
                }
                break;
        }
    }

    /**
     * Overload for elements with no image file behind them; it passes an empty path.
     */
    private void newDragScaleView(String type, String txt, Bitmap bm) {
        newDragScaleView(type, txt, bm, "");
    }

    /**
     * Creates an element from its type, stores it in viewList, then removes every canvas child and
     * re-adds each element at the margins from its getPoint.
     */
    private void newDragScaleView(String type, String txt, Bitmap bm, String url) {
        DragScaleView view = new DragScaleView(this);
        view.setClickable(true);
        switch (type) {
            case "text":
                view.setLayoutParams(new FrameLayout.LayoutParams(300, 150));
                view.setType(type);
                view.setText(txt);
                break;
            case "img":
                view.setLayoutParams(new FrameLayout.LayoutParams(300, 300));
                view.setType(type);
                // For images, the path is set only when a bitmap is present; the bitmap itself is
                // set in all cases.
                if (bm != null && !bm.toString().isEmpty()) {
                    view.setBitmapPath(url);
                }
                view.setBitmap(bm);
                break;
            case "barcode":
                view.setLayoutParams(new FrameLayout.LayoutParams(300, 300));
                view.setType("img");
                view.setBitmap(bm);
                view.setBackgroundResource(R.drawable.bg_dashgap);
                break;
        }
        // Elements created before the first pre-draw callback get a parent size of 0 x 0.
        view.setParentHight(labelLLHight);
        view.setParentWidth(labelLLWidth);
        viewList.add(view);
        // Removing and re-adding every child keeps the canvas order equal to viewList order, with
        // the new element on top.
        labelLL.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            Log.e("aaa", viewList.get(i).getWidth() + "--" + viewList.get(i).getHeight());
            DragScaleView view1 = viewList.get(i);
            // getPoint supplies each element's left and top, which become its frame margins.
            int[] ints = view1.getPoint();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view1.getLayoutParams();
            layoutParams.leftMargin = ints[0];
            layoutParams.topMargin = ints[1];
            labelLL.addView(view1, layoutParams);
        }
    }

    /**
     * 导入模板，各项以@分隔，每项格式为 left,top,width,height,type,content[,图片路径]
     *
     * @param text
     */
    private void importTemplate(String text) {
        // Rules: content must not contain "," or "@", since both are separators; a segment with
        // fewer than six fields or non-numeric sizes throws. Example: "10,20,300,150,text,Hello"
        // gives a 300 x 150 text element at left 10, top 20.
        String strs[] = text.split("@");
        clearView();
        // The canvas is reset to 700 x 700 px before drawing, the size the stored coordinates are
        // placed against.
        ViewGroup.LayoutParams ps = labelLL.getLayoutParams();
        ps.width = 700;
        ps.height = 700;
        labelLL.setLayoutParams(ps);
        for (String str : strs) {
            // Empty segments, such as a leading "@" or one between "@@", are skipped.
            if (str.isEmpty()) continue;
            String sub[] = str.split(",");
            // A seventh field, when present, is the image path; otherwise an empty path means no
            // image is loaded.
            drawTemplate(Integer.valueOf(sub[0]), Integer.valueOf(sub[1]), Integer.valueOf(sub[2]), Integer.valueOf(sub[3]), sub[4], sub[5].isEmpty() ? "" : sub[5], sub.length > 6 ? sub[6] : "");
        }
    }

    /**
     * Places one template element with its stored size and position, adding it to the canvas
     * directly rather than rebuilding all children as newDragScaleView does.
     */
    private void drawTemplate(int left, int top, int width, int height, String type, String content, String url) {
        DragScaleView view = new DragScaleView(this);
        view.setClickable(true);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        view.setType(type);
        Bitmap bm = null;
        // A path that cannot be decoded gives a null bitmap, and the element is then added without
        // an image or a path.
        if (!url.isEmpty()) {
            bm = BitmapFactory.decodeFile(url);
        }
        if (bm != null && !bm.toString().isEmpty()) {
            view.setBitmapPath(url);
            view.setBitmap(bm);
        }
        switch (type) {
            case "text":
                view.setText(content);
                break;
            case "img":
                break;
            case "barcode":
                // Barcode entries ignore their stored size, are drawn at 500 x 200 and are stored
                // with type "img".
                view.setLayoutParams(new FrameLayout.LayoutParams(500, 200));
                view.setType("img");
                break;
        }
        // Uses the canvas size measured at first layout, not the 700 x 700 just set, because the
        // stored values are not refreshed.
        view.setParentHight(labelLLHight);
        view.setParentWidth(labelLLWidth);
        viewList.add(view);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // The position comes from the template margins, left and top, not from the element's
        // getPoint.
        labelLL.addView(view, layoutParams);
    }


}
