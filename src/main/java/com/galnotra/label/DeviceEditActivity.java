/*
 * Runs a label editor in which a FrameLayout canvas (labelLL) inside a bounding layout (rl) holds
 * DragScaleView items: text, pictures, shapes, and 1D or 2D codes. newDragScaleView and
 * drawTemplate create these items and place them by margin. The canvas keeps the aspect ratio of a
 * "WxH" paper size, read from preferences, a settings result or a template, and is scaled to fit
 * rl. save() writes a template text at once and a PNG snapshot a second later; picking a saved PNG
 * in the history screen reloads its template through onActivityResult and importTemplate. The
 * static fields activity, intent, dragScaleView and scale are shared state, and this class only
 * reads the selection or clears it to null.
 */
package com.galnotra.label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.galnotra.label.adapter.LabelEditRecyclerAdapter;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.contract.SquareDetailsContract;
import com.galnotra.label.contractimpl.SquareDetailsContractImpl;
import com.galnotra.label.entity.LabelEditRecyclerEntity;
import com.galnotra.label.entity.MessageReplyInfo;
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

/**
 * Implements the contract's View side so a presenter can be handed in through setPresenter;
 * showData and refreshView are the callbacks it would deliver results through.
 */
public class DeviceEditActivity extends BaseActivity implements SquareDetailsContract.View {

    /**
     * Rebuilt on every onCreate as an explicit intent for UpdateTextActivity, built from the
     * static activity, so it always refers to the newest instance.
     */
    public static Intent intent;
    /**
     * These two values equal the literal case labels 1 and 2 in onActivityResult, so a request
     * made with either constant lands in the property-copy branches there.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    //删除按钮
    private LinearLayout ll_delete;
    //顶部编辑栏按钮
    ImageView activity_edit_back, activity_edit_history, activity_edit_print, activity_edit_save, activity_setting;
    /**
     * The canvas: every child is expected to be a DragScaleView, because save() and
     * newDragScaleView cast each child to that type, and a child of any other type would throw
     * ClassCastException there.
     */
    FrameLayout labelLL;
    /**
     * Bounding layout whose measured width and height limit the canvas size in the rl pre-draw
     * listener, in setSize and in the size-change result.
     */
    RelativeLayout rl;
    private TextView tv_text, tv_im, tv_code, tv_tux, tv_datamatrix, tv_pdf417, tv_size;
    // 文本编辑的ImageView
    public static ImageView iv_text_left, iv_text_right;
    //拖拽控件的ImageView
    private ImageView iv_add_size, iv_reduce_size, iv_rotate, iv_left, iv_right, iv_top, iv_bootom;
    //拖拽控件
    public static DragScaleView dragScaleView;
    /**
     * Reset to -1 whenever the canvas itself is touched, alongside the selection being cleared.
     */
    private int index = -1;
    //管理 新建的控件 集合
    public List<DragScaleView> viewList = new ArrayList<>();
    /**
     * Canvas size in pixels, 0 until the canvas has been sized; each new item receives these as
     * its parent bounds, so items made before sizing get 0 bounds.
     */
    private int labelLLHight = 0, labelLLWidth = 0;
    private DisplayMetrics dm;
    /**
     * Becomes true once a template is loaded from history; from then on save() overwrites png_name
     * and txt_ame instead of creating new timestamped files.
     */
    private boolean isUpdate = false;
    /**
     * PNG file name chosen in the history screen, for example "X-save.png"; txt_ame holds the
     * matching "X-Template.txt" name derived from it.
     */
    private String png_name = "";
    private String txt_ame = "";
    /**
     * Static handle to the newest instance, set first in onCreate; it is the Context for every
     * DragScaleView created here and for the static intent.
     */
    public static DeviceEditActivity activity;
    private Matrix matrix = new Matrix();
    //当前缩放比例
    public static float scale = 1.0f;
    /**
     * File the camera is asked to write into; it is read back when CAMERA_RESULT_CODE returns, to
     * start the crop.
     */
    private File file;
    /**
     * Request codes for this activity's results: album picks lead to a crop, the crop result adds
     * an image item, the camera result leads to a crop, and READ_TEMOLATE loads a template chosen
     * in history.
     */
    public static final int ALBUM_RESULT_CODE = 198;
    public static final int CROP_RESULT_CODE = 199;
    public static final int CAMERA_RESULT_CODE = 200;
    public static final int READ_TEMOLATE = 197;
    private RadioGroup rg;
    private RelativeLayout rl_shuru_one;
    private LinearLayout ll_shuru_two;
    private HorizontalScrollView hs_shuru_yiwei;
    private TextView tv_wenben, tv_yiwei, tv_erwei, tv_tuxing, tv_tuxiang;
    private RelativeLayout rl_wenben, rl_yiwei, rl_erwei, rl_tuxing, rl_tuxiang;
    private LinearLayout ll_shuru_erwei, ll_shuru_tuxing;
    private TextView tv_QRCODE, tv_DATAMATRIX, tv_PDF417, tv_line, tv_xu_line, tv_jux, tv_yuanjiao_jux, tv_yuanx, tv_biaozhi, tv_CODE128, tv_CODEE39, tv_EAN13, tv_EAN8, tv_UPC_A, tv_ITF;
    /**
     * Preferences named "set", from which the rl pre-draw listener reads the "size" key to pick
     * the initial paper size.
     */
    SharedPreferences sp;

    private RelativeLayout rl_caozuo_one;
    private LinearLayout ll_caozuo_one, ll_caozuo_two;

    /**
     * Application singleton whose dragScaleView field carries edited properties back into the
     * selected item in onActivityResult cases 1 to 3.
     */
    private MyApplication myApplication;

    /**
     * setGesture forwards touch events to this detector, so it has to be assigned before any view
     * wired by setGesture is touched.
     */
    GestureDetector detector;

    /**
     * Path returned by the last PNG save; the toast after saving is shown only when it is not
     * empty.
     */
    String urlpath = "";

    private SquareDetailsContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle icicle) {
        // Preferences are loaded before layout because the rl pre-draw listener reads them once
        // the first frame is drawn.
        super.onCreate(icicle);
        sp = getSharedPreferences("set", MODE_PRIVATE);

        setContentView(R.layout.activity_device_edit);
        myApplication = MyApplication.getIntence();

        // activity must be set before the intent below and before any newDragScaleView call,
        // because both use it as their Context.
        activity = this;

        intent = new Intent(activity, UpdateTextActivity.class);

        // initView assigns labelLL and rl, which the pre-draw and touch listeners later in this
        // method need, so it has to run before them.
        initView();


        // The selection is static and can still hold an item from an earlier instance, so the
        // double-click listener is attached only when one exists at creation time.
        if (dragScaleView != null) {
            dragScaleView.setOnDoubleClickListener(new DragScaleView.OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    Log.e("onDoubleClick", "aaa");
                }
            });
        }

        // 打印
        activity_edit_history = findViewById(R.id.activity_edit_history);
        activity_edit_print = findViewById(R.id.activity_edit_print);
        activity_edit_back = findViewById(R.id.activity_edit_back);
        tv_text = findViewById(R.id.tv_text);
        tv_im = findViewById(R.id.tv_im);
        tv_code = findViewById(R.id.tv_code);
        tv_tux = findViewById(R.id.tv_tux);
        tv_datamatrix = findViewById(R.id.tv_datamatrix);
        tv_pdf417 = findViewById(R.id.tv_pdf417);

        // Top bar wiring: back calls back(), history opens the template list, and the print button
        // runs save().
        activity_edit_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        activity_edit_history.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                history();
            }
        });
        // 保存
        activity_edit_print.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                save();
            }
        });

        //标签纸张信息
        tv_size = findViewById(R.id.tv_size);

        /**
         * 添加字的功能
         */
        tv_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a text item with placeholder content "12345678" and text size 22; no bitmap
                // is passed for text.
                newDragScaleView("text", "12345678", null, 22);
            }
        });

        /**
         * 添加图片
         */
        tv_im.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 0 opens the camera and keeps the target file for the later crop; choice 1
                // opens the album. Both results come back through onActivityResult and end in a
                // crop.
                String[] data = {"拍照", "从相册选择"};
                DialogUtil.showListDialog(context, data, new DialogInterface.OnClickListener() {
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
            }
        });

        /**
         * 条形码
         */
        tv_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /**
         * 添加图形
         */
        tv_tux.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] data = {"直线", "圆形", "矩形", "圆角矩形"};
                DialogUtil.showListDialog(context, data, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Shapes render from drawables into a 200x200 bitmap, except the line,
                        // which uses 200x160. This list has four entries, so i is 0 to 3 and the i
                        // != 4 check always passes here.
                        int width = 200;
                        int height = 200;
                        int drawable = 0;
                        switch (i) {
                            case 0:
                                drawable = R.drawable.drag_line;
                                height = 160;
                                break;
                            case 1:
                                drawable = R.drawable.drag_circle;
                                break;
                            case 2:
                                drawable = R.drawable.drag_rect;
                                break;
                            case 3:
                                drawable = R.drawable.drag_rect_rounded;
                                break;
                            default:
                        }
                        if (i != 4) {
                            Bitmap bmp = BmpUtil.drawableToBitmap(context.getResources().getDrawable(drawable), width, height);
                            //显示图片
                            newDragScaleView("img", "", bmp, 0);
                        }
                    }
                });
            }
        });


        /**
         * DATAMATRIX 码
         */
        tv_datamatrix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // DATA_MATRIX sample code of 200x200 with content "12345678"; newDragScaleView
                // sizes the item from this bitmap before its own default sizing runs.
                Bitmap cv = CodeCreateUtil.createBarcode("12345678", 200, 200, BarcodeFormat.DATA_MATRIX);//生成条形码
                newDragScaleView("datamatrix", "12345678", cv, 18);
            }
        });
        /**
         * PDF417 码
         */
        tv_pdf417.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PDF_417 sample at 200x120, the wider and shorter shape used for this stacked
                // code.
                Bitmap cv = CodeCreateUtil.createBarcode("12345678", 200, 120, BarcodeFormat.PDF_417);//生成条形码
                newDragScaleView("pdf417", "12345678", cv, 18);

            }
        });


        AndroidBug54971Workaround.assistActivity(findViewById(R.id.activity_device_edit_content));
        //获取屏幕宽高
        int ScreenWidth = ScreenUtils.getScreenWidth(this);
        int ScreenHight = ScreenUtils.getScreenHeight(this);
        int dBwidth = TextConvertUtil.Px2Dp(DeviceEditActivity.this, ScreenWidth);

        initContext(this);
        new SquareDetailsContractImpl(this);


        // Uses context, so it has to come after initContext above.
        dm = context.getResources().getDisplayMetrics();

        // Runs once: the listener removes itself and records the canvas's first measured size. The
        // rl listener below can replace these values with the size that fits the paper ratio.
        labelLL.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        labelLL.getViewTreeObserver().removeOnPreDrawListener(this);
                        //获取子控件本身的宽度
                        labelLLWidth = labelLL.getWidth();
                        labelLLHight = labelLL.getHeight();
                        labelLL.getViewTreeObserver().removeOnPreDrawListener(this);

                        Log.e("addOnPreDrawListener", "onTouch");
                        return true;
                    }
                });


        //获取父布局的宽高
        rl.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rl.getViewTreeObserver().removeOnPreDrawListener(this);
                        //获取父亲宽度
                        int rlwidth = rl.getWidth();
                        int rlheight = rl.getHeight();
                        rl.getViewTreeObserver().removeOnPreDrawListener(this);

                        Log.e("addOnPreDrawListener", rlwidth + "--" + rlheight);

                        String string = sp.getString("size", "40x30");
                        tv_size.setText(string);
                        //设置画布尺寸--设置父布局的宽度大小
                        String[] split = string.split("x");

                        // A size that does not split into exactly two parts leaves the canvas
                        // untouched, although tv_size already shows the text. A non-numeric part
                        // throws NumberFormatException from Integer.valueOf.
                        if (split.length == 2) {
                            ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                            Log.e("onActivityResult", rl.getHeight() + "--" + rl.getWidth());
                            int w = Integer.valueOf(split[0]);
                            int h = Integer.valueOf(split[1]);
                            Log.e("onActivityResult", w + "--" + h);
                            //根据比例设置标签纸张实际大小
                            if (w > h) {
                                //宽大于高  根据比例设置 高度
                                ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();
                                layoutParams1.width = rl.getWidth();
                                layoutParams1.height = (rl.getWidth() * h )/ w;
                                //设置画布的宽和高
                                labelLLWidth = rl.getWidth();
                                labelLLHight = (rl.getWidth() * h )/ w;

                                labelLL.setLayoutParams(layoutParams1);
                            } else if (w < h) {
                                //宽小于高

                                ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();
                                layoutParams1.width = (rl.getHeight() * w) / h;
                                layoutParams1.height = rl.getHeight();
                                //设置画布的宽和高
                                labelLLWidth = (rl.getHeight() * w) / h;
                                labelLLHight = rl.getHeight();

                                labelLL.setLayoutParams(layoutParams1);
                            } else if (w == h) {
                                //宽等于高
                                ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();

                                // For a square paper the canvas takes rl's shorter side in both
                                // directions; with rl at 1000x800 it becomes 800x800.
                                if (rl.getWidth() > rl.getHeight()) {
                                    layoutParams1.width = rl.getHeight();
                                    layoutParams1.height = rl.getHeight();
                                    //设置画布的宽和高
                                    labelLLWidth = rl.getHeight();
                                    labelLLHight = rl.getHeight();
                                    labelLL.setLayoutParams(layoutParams1);
                                } else if (rl.getWidth() < rl.getHeight()) {
                                    layoutParams1.width = rl.getWidth();
                                    layoutParams1.height = rl.getWidth();
                                    //设置画布的宽和高
                                    labelLLWidth = rl.getWidth();
                                    labelLLHight = rl.getWidth();
                                    labelLL.setLayoutParams(layoutParams1);
                                } else {
                                    layoutParams1.width = rl.getWidth();
                                    layoutParams1.height = rl.getWidth();
                                    //设置画布的宽和高
                                    labelLLWidth = rl.getWidth();
                                    labelLLHight = rl.getWidth();
                                    labelLL.setLayoutParams(layoutParams1);
                                }


                            }
                        }

                        return true;
                    }
                });


        // Touching the canvas clears the selection: every item gets the dashed background back,
        // the shared scale returns to 1.0 and dragScaleView becomes null. Returning false
        // leaves the event unconsumed.
        labelLL.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("onTouch", "onTouch");
                for (int i = 0; i < labelLL.getChildCount(); i++) {
                    labelLL.getChildAt(i).setBackgroundResource(R.drawable.bg_dashgap1);
                }
                scale = 1.0f;
                index = -1;
                dragScaleView = null;
                return false;
            }
        });






        // Builds the four-entry tool list last, after the canvas listeners are in place.
        initRecyclerView();


    }




    @Override
    protected void onStart() {


        super.onStart();

    }


    /**
     * 功能简述:返回 事件
     * 功能详细描述:
     */
    void back() {

    }


    /**
     * 功能简述:历史记录 事件
     * 功能详细描述:
     */
    void history() {
        // The result comes back as READ_TEMOLATE, and onActivityResult only accepts it when the
        // result code is also READ_TEMOLATE (197) rather than RESULT_OK.
        Intent intent = new Intent(this, ShowTemplateActivity.class);
        startActivityForResult(intent, READ_TEMOLATE);
    }

    /**
     * 检查打印机连接后打印画布内容
     */
    void print() {
        // PrinterUtil.check returns null when no printer is ready, and then nothing is rendered or
        // sent.
        if (PrinterUtil.getInstance(this).check() == null) {
            return;
        }
        printing();
    }

    /**
     * 保存控件生成的bitmap
     */
    void save() {

        // The drawing cache is requested now but read one second later, on the main thread through
        // the Handler, so the canvas has time to finish drawing before the snapshot.
        labelLL.buildDrawingCache();
        labelLL.setDrawingCacheEnabled(true);
        // One 14-digit timestamp names both files, "<ts>-save.png" and "<ts>-Template.txt", so
        // that onActivityResult can turn a chosen PNG name into its template name by replacing the
        // suffix.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        final String format = df.format(new Date());
        /**
         * 保存背景bitmap
         */


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap c = labelLL.getDrawingCache();//生成bitmap
                // A new design gets a new timestamped PNG. In update mode the PNG is written over
                // png_name only when that name is set; otherwise nothing is saved and urlpath
                // keeps its last value.
                if (!isUpdate) {
                    // 保存到指定目录
                    urlpath = FileUtilcll.saveFile(context, FileUtilcll.FilePath_ZJ, format + "-save.png", c);
                } else {
                    //更新旧模版
                    if (!TextUtils.isEmpty(png_name)) {
                        urlpath = FileUtilcll.saveFile(context, FileUtilcll.FilePath_ZJ, png_name, c);
                    }
                }
                if (!urlpath.isEmpty()) {
                    Toast.makeText(context, urlpath, Toast.LENGTH_LONG).show();
                }

                // Releases the cached bitmap after the file is written, so the next save takes a
                // fresh snapshot.
                labelLL.destroyDrawingCache();

            }
        }, 1000);


        // The template text is written right away, one second before the PNG. Every child is cast
        // to DragScaleView and saved together with the size text shown in tv_size.
        if (isUpdate) {
            //更新旧模版
            List<DragScaleView> viewList = new ArrayList<>();
            Log.e("isUpdate", labelLL.getChildCount() + "");
            for (int i = 0; i < labelLL.getChildCount(); i++) {
                viewList.add((DragScaleView) labelLL.getChildAt(i));
            }
            FileUtilcll.saveTemplate(context, txt_ame, viewList, tv_size.getText().toString(), FileUtilcll.FilePath_ZJ);
        } else {
            List<DragScaleView> viewList = new ArrayList<>();
            for (int i = 0; i < labelLL.getChildCount(); i++) {
                viewList.add((DragScaleView) labelLL.getChildAt(i));
            }
            Log.e("isAdd", labelLL.getChildCount() + "--" + viewList.size());
            FileUtilcll.saveTemplate(context, format + "-Template.txt", viewList, tv_size.getText().toString(), FileUtilcll.FilePath_ZJ);
        }
    }


    /**
     * scale is static and cumulative: starting from 1.0, two calls with delta 0.1 give 1.2. It is
     * reset to 1.0 when the canvas is touched. Only the view's scale changes, not its layout size.
     */
    public void scaleTo(View view, float delta) {
        scale = scale + delta;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }


    /**
     * Pads a one-character string with a leading zero: "7" becomes "07", while "12" and "" come
     * back unchanged.
     */
    private String add0(String s) {
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }

    }

    /**
     * 功能简述: 初始化控件
     * 功能详细描述:
     */
    private void initView() {

        labelLL = (FrameLayout) findViewById(R.id.labelLL);
        rl = (RelativeLayout) findViewById(R.id.rl);

        iv_text_left = (ImageView) findViewById(R.id.iv_text_zuo);
        iv_text_right = (ImageView) findViewById(R.id.iv_text_you);

        iv_text_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    Log.e("onClick", dragScaleView.getText_type());
                    // Only items whose text type is "计数器" change. The prefix and suffix are
                    // stripped and the rest is parsed as an integer. Example: prefix "No." and
                    // suffix "#" turn "No.7#" into 7, then into "No.6#". They come off the ends
                    // only, and a remainder that is not an integer throws NumberFormatException.
                    if (dragScaleView.getText_type().equals("计数器")) {
                        String prefix = dragScaleView.getPrefix();
                        String suffix = dragScaleView.getSuffix();
                        String text = dragScaleView.getText();
                        text = TextConvertUtil.trimPrefixSuffix(text, prefix, suffix);
                        int i = Integer.valueOf(text) - 1;

                        dragScaleView.setText(prefix + i + suffix);
                    }
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_text_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    Log.e("onClick", dragScaleView.getText_type());
                    // Same counter step as the left arrow, but this one raises the value by one.
                    if (dragScaleView.getText_type().equals("计数器")) {

                        String prefix = dragScaleView.getPrefix();
                        String suffix = dragScaleView.getSuffix();
                        String text = dragScaleView.getText();
                        text = TextConvertUtil.trimPrefixSuffix(text, prefix, suffix);
                        int i = Integer.valueOf(text) + 1;
                        dragScaleView.setText(prefix + i + suffix);
                    }

                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });

        iv_add_size = (ImageView) findViewById(R.id.iv_add_size);
        iv_reduce_size = (ImageView) findViewById(R.id.iv_reduce_size);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_bootom = (ImageView) findViewById(R.id.iv_bootom);

        // The size, rotate and arrow buttons each pass the selected item to one of its own methods
        // with a step of 5 or -5. Left and right use moveRight with -5 and 5, and up and down use
        // moveshang with -5 and 5.
        iv_add_size.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.fangda(dragScaleView, 5);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }

            }
        });


        iv_reduce_size.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.suoxiao(dragScaleView, -5);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });


        iv_rotate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.xuanzhuang(dragScaleView);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.moveRight(dragScaleView, -5);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });

        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.moveRight(dragScaleView, 5);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });


        iv_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.moveshang(dragScaleView, -5);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });

        iv_bootom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    dragScaleView.moveshang(dragScaleView, 5);
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });


        /**
         * 编辑功能
         */
        rg = (RadioGroup) findViewById(R.id.rg);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

        // removeViewInLayout drops the child without requesting a new layout, and invalidate then
        // redraws the canvas. The removed view stays the selection and stays in viewList until
        // newDragScaleView rebuilds the list from labelLL's children.
        ll_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragScaleView != null) {
                    labelLL.removeViewInLayout(dragScaleView);
                    labelLL.invalidate();
                } else {
                    Toast.makeText(DeviceEditActivity.this, "请选择控件", Toast.LENGTH_SHORT).show();
                }


            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        // Input panels: hs_shuru_yiwei holds the 1D code buttons, ll_shuru_erwei the 2D ones and
        // ll_shuru_tuxing the shapes; the tab handlers further down show one panel and hide the
        // rest.
        rl_shuru_one = (RelativeLayout) findViewById(R.id.rl_shuru_one);
        ll_shuru_two = (LinearLayout) findViewById(R.id.ll_shuru_two);
        hs_shuru_yiwei = (HorizontalScrollView) findViewById(R.id.hc_ll_yiwei);
        ll_shuru_erwei = (LinearLayout) findViewById(R.id.ll_shuru_erwei);
        ll_shuru_tuxing = (LinearLayout) findViewById(R.id.ll_shuru_tuxing);

        tv_wenben = (TextView) findViewById(R.id.tv_wenben);
        tv_yiwei = (TextView) findViewById(R.id.tv_yiwei);
        tv_erwei = (TextView) findViewById(R.id.tv_erwei);
        tv_tuxing = (TextView) findViewById(R.id.tv_tuxing);
        tv_tuxiang = (TextView) findViewById(R.id.tv_tuxiang);

        rl_wenben = (RelativeLayout) findViewById(R.id.rl_wenben);
        rl_yiwei = (RelativeLayout) findViewById(R.id.rl_yiwei);
        rl_erwei = (RelativeLayout) findViewById(R.id.rl_erwei);
        rl_tuxing = (RelativeLayout) findViewById(R.id.rl_tuxing);
        rl_tuxiang = (RelativeLayout) findViewById(R.id.rl_tuxiang);

        tv_QRCODE = (TextView) findViewById(R.id.tv_QRCODE);
        tv_DATAMATRIX = (TextView) findViewById(R.id.tv_DATAMATRIX);
        tv_PDF417 = (TextView) findViewById(R.id.tv_PDF417);
        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_xu_line = (TextView) findViewById(R.id.tv_xu_line);
        tv_jux = (TextView) findViewById(R.id.tv_jux);
        tv_yuanjiao_jux = (TextView) findViewById(R.id.tv_yuanjiao_jux);
        tv_yuanx = (TextView) findViewById(R.id.tv_yuanx);
        tv_biaozhi = (TextView) findViewById(R.id.tv_biaox);
        tv_CODE128 = (TextView) findViewById(R.id.tv_CODE128);
        tv_CODEE39 = (TextView) findViewById(R.id.tv_CODE39);
        tv_EAN13 = (TextView) findViewById(R.id.tv_EAN13);
        tv_EAN8 = (TextView) findViewById(R.id.tv_EAN8);
        tv_UPC_A = (TextView) findViewById(R.id.tv_UPC_A);
        tv_ITF = (TextView) findViewById(R.id.TV_ITF);

        /**
         * 一维码系列
         */
        tv_CODE128.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = CodeCreateUtil.createBarcode(DeviceEditActivity.this, "12345678", 600, 300, true, BarcodeFormat.CODE_128, "below", "center","系统默认", 18, "");//生成条形码

                Log.e("tv_CODE128", cv+"");
                newDragScaleView("CODE_128",  "12345678", cv, 18);

            }
        });

        tv_CODEE39.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = CodeCreateUtil.createBarcode(DeviceEditActivity.this, "12345678", 600, 300, true, BarcodeFormat.CODE_39, "below", "center","系统默认", 18, "");//生成条形码
                newDragScaleView("CODE_39",  "12345678", cv, 18);

            }
        });

        tv_EAN13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = CodeCreateUtil.createBarcode(DeviceEditActivity.this, "1234567890128", 600, 300, true, BarcodeFormat.EAN_13, "below", "center","系统默认", 18, "");//生成条形码
                newDragScaleView("EAN_13",  "1234567890128", cv, 18);

            }
        });

        tv_EAN8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = CodeCreateUtil.createBarcode(DeviceEditActivity.this, "12345678", 500, 300, true, BarcodeFormat.EAN_8, "below", "center","系统默认", 18, "");//生成条形码
                newDragScaleView("EAN_8",  "12345678", cv, 18);

            }
        });

        tv_UPC_A.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // UPC-A is rendered wider, at 800, and ITF shorter, at 200. The item's final size
                // still comes from newDragScaleView's per-type defaults, because a new view has
                // width 0.
                Bitmap cv = CodeCreateUtil.createBarcode(DeviceEditActivity.this, "896001245690", 800, 300, true, BarcodeFormat.UPC_A, "below", "center","系统默认", 18, "");//生成条形码
                newDragScaleView("UPC_A",  "896001245690", cv, 18);

            }
        });

        tv_ITF.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = CodeCreateUtil.createBarcode(DeviceEditActivity.this, "12345678", 600, 200, true, BarcodeFormat.ITF, "below", "center","系统默认", 18, "");//生成条形码
                newDragScaleView("ITF",  "12345678", cv, 18);

            }
        });

        /**
         * 图形系列
         */
        tv_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cv = BmpUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.drag_line), 200, 160);
                newDragScaleView("img", "", cv, 0);
            }
        });

        tv_xu_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cv = BmpUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.drag_xu_line), 200, 160);
                newDragScaleView("img", "", cv, 0);
            }
        });

        tv_jux.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = BmpUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.drag_rect), 200, 200);
                newDragScaleView("img", "", cv, 0);
            }
        });
        tv_yuanjiao_jux.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = BmpUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.drag_rect_rounded), 200, 200);
                newDragScaleView("img", "", cv, 0);
            }
        });
        tv_yuanx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = BmpUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.drag_circle), 200, 200);
                newDragScaleView("img", "", cv, 0);
            }
        });
        tv_biaozhi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /**
         * 二维码系列
         */
        tv_QRCODE.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap cv = CodeCreateUtil.createQRCodeBitmap("12345678", 200, 200,"qrcode");//生成二维码
                newDragScaleView("barcode",  "12345678", cv, 18);

            }
        });

        tv_DATAMATRIX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This DataMatrix sample uses non-ASCII content, unlike the other code samples.
                Bitmap cv = CodeCreateUtil.createBarcode("啊飒飒", 200, 200, BarcodeFormat.DATA_MATRIX);//生成条形码
                newDragScaleView("datamatrix", "啊飒飒", cv, 18);
            }
        });
        tv_PDF417.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap cv = CodeCreateUtil.createBarcode("12345678", 200, 120, BarcodeFormat.PDF_417);//生成条形码
                newDragScaleView("pdf417",  "12345678", cv, 18);

            }
        });


        /**
         * 输入类型切换
         */
        rl_wenben.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                hs_shuru_yiwei.setVisibility(View.GONE);
                ll_shuru_erwei.setVisibility(View.GONE);
                ll_shuru_tuxing.setVisibility(View.GONE);
                newDragScaleView("text", "12345678", null, 22);
            }
        });

        rl_yiwei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                hs_shuru_yiwei.setVisibility(View.VISIBLE);
                ll_shuru_erwei.setVisibility(View.GONE);
                ll_shuru_tuxing.setVisibility(View.GONE);


            }
        });

        rl_erwei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_shuru_erwei.setVisibility(View.VISIBLE);
                hs_shuru_yiwei.setVisibility(View.GONE);
                ll_shuru_tuxing.setVisibility(View.GONE);


            }
        });

        rl_tuxing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_shuru_tuxing.setVisibility(View.VISIBLE);
                hs_shuru_yiwei.setVisibility(View.GONE);
                ll_shuru_erwei.setVisibility(View.GONE);

            }
        });
        // The image tab goes straight to the album, without the camera choice that tv_im offers.
        rl_tuxiang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PicTrueUtil.getInstance(context).openSysAlbum(ALBUM_RESULT_CODE);
            }
        });

        rl_caozuo_one = (RelativeLayout) findViewById(R.id.rl_caozuo_one);
        ll_caozuo_one = (LinearLayout) findViewById(R.id.ll_caozuo_one);
        ll_caozuo_two = (LinearLayout) findViewById(R.id.ll_caozuo_two);


    }


    /**
     * 从本地文件解析的尺寸设置 画布大小
     */
    private void setSize(String string) {
        tv_size.setText(string);
        //设置画布尺寸--设置父布局的宽度大小
        String[] split = string.split("x");

        if (split.length == 2) {
            ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
            int w = Integer.valueOf(split[0]);
            int h = Integer.valueOf(split[1]);
            //根据比例设置标签纸张实际大小
            if (w > h) {
                //宽大于高  根据比例设置 高度
                ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();
                layoutParams1.width = rl.getWidth();
                layoutParams1.height = rl.getWidth() * h / w;
                //设置画布的宽和高
                labelLLWidth = rl.getWidth();
                labelLLHight = rl.getWidth() * h / w;
                labelLL.setLayoutParams(layoutParams1);
            } else if (w < h) {
                //宽小于高

                ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();
                layoutParams1.width = (rl.getHeight() * w) / h;
                layoutParams1.height = rl.getHeight();
                //设置画布的宽和高
                labelLLWidth = (rl.getHeight() * w) / h;
                labelLLHight = rl.getHeight();

                labelLL.setLayoutParams(layoutParams1);
            } else if (w == h) {
                //宽等于高
                ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();

                if (rl.getWidth() > rl.getHeight()) {
                    layoutParams1.width = rl.getHeight();
                    layoutParams1.height = rl.getHeight();
                    //设置画布的宽和高
                    labelLLWidth = rl.getHeight();
                    labelLLHight = rl.getHeight();
                    labelLL.setLayoutParams(layoutParams1);
                } else if (rl.getWidth() < rl.getHeight()) {
                    layoutParams1.width = rl.getWidth();
                    layoutParams1.height = rl.getWidth();
                    //设置画布的宽和高
                    labelLLWidth = rl.getWidth();
                    labelLLHight = rl.getWidth();
                    labelLL.setLayoutParams(layoutParams1);
                } else {
                    layoutParams1.width = rl.getWidth();
                    layoutParams1.height = rl.getWidth();
                    //设置画布的宽和高
                    labelLLWidth = rl.getWidth();
                    labelLLHight = rl.getWidth();
                    labelLL.setLayoutParams(layoutParams1);
                }
            }
        }
    }

    /**
     * 添加控件的触摸事件
     *
     * @param topRl
     */
    private void setGesture(ViewGroup topRl) {
        if (topRl.hasOnClickListeners() && topRl.getVisibility() == View.VISIBLE) {
            topRl.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        for (int i = 0; i < topRl.getChildCount(); i++) {
            View view = topRl.getChildAt(i);
            if (view instanceof ViewGroup) {
                setGesture((ViewGroup) view);
            } else if (view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE) {
                view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return detector.onTouchEvent(event);
                    }
                });
            }
        }
    }


    /**
     * Removes every item through clearView; the string argument is not read.
     */
    private void setDraw(String s) {
        clearView();
    }

    /**
     * The click handler switches on each entry's label, so these four label strings and the case
     * strings below must stay identical.
     */
    private void initRecyclerView() {
        List<LabelEditRecyclerEntity> list = new ArrayList<>();
        list.add(new LabelEditRecyclerEntity("文字", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_text)));
        list.add(new LabelEditRecyclerEntity("图片", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_pic)));
        list.add(new LabelEditRecyclerEntity("图形", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_table)));
        list.add(new LabelEditRecyclerEntity("码", BitmapFactory.decodeResource(getResources(), R.mipmap.device_edit_code)));
        LabelEditRecyclerAdapter adapter = new LabelEditRecyclerAdapter(list);
        adapter.setOnItemClickListener(new LabelEditRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String label = list.get(position).getLabel();
                switch (label) {
                    case "文字": {
                        // Empty input shows a toast and returns. The dialog still closes because
                        // the positive button dismisses it, so the user has to reopen it.
                        final EditText editText = new EditText(context);
                        AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
                        inputDialog.setView(editText);
                        inputDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (editText.getText().toString().isEmpty()) {
                                            ToastUtil.showToamast(context, "请输入文字");
                                            return;
                                        }
                                        newDragScaleView("text", editText.getText().toString(), null, 22);
                                    }
                                }).show();
                        break;
                    }
                    case "图片": {
                        String[] data = {"拍照", "从相册选择"};
                        DialogUtil.showListDialog(context, data, new DialogInterface.OnClickListener() {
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
                    }
                    case "图形": {
                        // This shape list has a fifth entry: index 4 opens IconListActivity and
                        // skips the bitmap step through the i != 4 check, while 0 to 3 match the
                        // shape list in onCreate.
                        String data[] = new String[]{"直线", "圆形", "矩形", "圆角矩形", "图标"};
                        DialogUtil.showListDialog(context, data, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                int width = 200;
                                int height = 200;
                                int drawable = 0;
                                switch (i) {
                                    case 0:
                                        drawable = R.drawable.drag_line;
                                        height = 160;
                                        break;
                                    case 1:
                                        drawable = R.drawable.drag_circle;
                                        break;
                                    case 2:
                                        drawable = R.drawable.drag_rect;
                                        break;
                                    case 3:
                                        drawable = R.drawable.drag_rect_rounded;
                                        break;
                                    case 4:
                                        ConventionalToolsUtils.commonBeanRedirect(context, IconListActivity.class);
                                        break;
                                    default:
                                }
                                if (i != 4) {
                                    Bitmap bmp = BmpUtil.drawableToBitmap(context.getResources().getDrawable(drawable), width, height);
                                    //显示图片
                                    newDragScaleView("img", "", bmp, 0);
                                }
                            }
                        });
                        break;
                    }
                    case "码": {
                        String data[] = new String[]{"条形码", "二维码"};
                        DialogUtil.showListDialog(context, data, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 shows the bar-code dialog with a spinner and choice 1 a
                                // plain text dialog for a QR code; both only check that the input
                                // is not empty.
                                switch (which) {
                                    case 0:
                                        AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
                                        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bar_code_spinner, null);
                                        final EditText text = view.findViewById(R.id.dialog_bar_code_et);
                                        Spinner barCodeSpinner = view.findViewById(R.id.dialog_bar_code_spinner);
                                        inputDialog.setView(view);
                                        inputDialog.setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (text.getText().toString().isEmpty()) {
                                                            ToastUtil.showToamast(context, "请输入内容");
                                                            return;
                                                        }
                                                    }
                                                }).show();
                                        break;
                                    case 1:
                                        final EditText qrCodeEt = new EditText(context);
                                        AlertDialog.Builder qrCodeDialog = new AlertDialog.Builder(context);
                                        qrCodeDialog.setView(qrCodeEt);
                                        qrCodeDialog.setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (qrCodeEt.getText().toString().isEmpty()) {
                                                            ToastUtil.showToamast(context, "请输入内容");
                                                            return;
                                                        }
                                                    }
                                                }).show();
                                }
                            }
                        });
                        break;
                    }
                }
            }
        });
    }

    /**
     * Encodes content as EAN-13 with ZXing. The BitMatrix can be larger than the requested size,
     * so width and height come from the matrix. Content ZXing cannot encode as EAN-13 makes encode
     * throw.
     */
    public static Bitmap CreateOneDCode(String content, int QR_WIDTH, int QR_HEIGHT)
            throws WriterException {

        MultiFormatWriter mfWriter = new MultiFormatWriter();
        BitMatrix matrix = mfWriter.encode(content, BarcodeFormat.EAN_13, QR_WIDTH, QR_HEIGHT);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        // Each column takes its colour from row 0, so every row repeats the first row and the bars
        // run the full height. Set modules become opaque black (0xff000000) and the rest opaque
        // white, in row-major order at index y*width+x.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, 0)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 打印文字内容
     *
     * @param msg
     */
    public void printText(String msg) {
        // Text is sent as GBK bytes; any exception, including an unsupported charset, is printed
        // and swallowed, so nothing is sent and the caller is not told.
        try {
            SendDataByte(msg.getBytes("gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the shared Bluetooth service only when it exists and getState() equals 3. Otherwise
     * it toasts and opens SettingsActivity with request code 100, whose result onActivityResult
     * handles as a paper size change.
     */
    public BluetoothService check() {
        BluetoothService mService = BlueToothServiceUtil.mService;
        if (mService != null) {
            if (mService.getState() == 3) {
                return mService;
            }
        }
        ConventionalToolsUtils.ToastMessage(context, "请先连接蓝牙打印机");
        ConventionalToolsUtils.commonBeanForResult(context, SettingsActivity.class, null, null, 100);
        return null;
    }


    /**
     * 发送字节数据到蓝牙打印机
     *
     * @param data
     */
    public void SendDataByte(byte[] data) {
        // Each send repeats the check, so a series of sends while the printer is not in state 3
        // repeats the toast and the settings launch once per call.
        BluetoothService mService = check();
        if (mService != null) {
            mService.write(data);
        }
    }

    /**
     * 图片转为16进制字符串
     */
    public static String sendPhoto(Bitmap photo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String base64Str = byte2hex(bytes);
        return base64Str;

    }

    /**
     * 二进制编码
     */
    public static String byte2hex(byte[] bytes) {
        // Masking with 0xFF turns a signed byte into 0 to 255: (byte)-1 becomes 255 and "ff", and
        // 10 becomes "a", which is padded to "0a". So {10, -1} gives "0aff".
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bytes.length; i++) {
            tmp = Integer.toHexString(0xFF & bytes[i]);
            if (tmp.length() == 1) {// 每个字节8为，转为16进制标志，2个16进制位
                sb.append("0" + tmp);
            } else {
                sb.append(tmp);
            }

        }
        return sb.toString();

    }

    /**
     * 打印机模板
     */
    private void printing1() {
        // Sends a reset sequence, then one text command per line, each ended by "\n": paper size,
        // gap, clear buffer, a text field, a QR code, then print one copy. Each line goes through
        // printText, so it is GBK-encoded and repeats the connection check.
        SendDataByte(PrinterUtil1.RESET);

        printText("SIZE 58 mm,30 mm" + "\n");

        printText("GAP 2 mm,0 mm" + "\n");

        printText("CLS" + "\n");

        printText("TEXT 50,50,\"4\",0,1,1,\"123456\"" + "\n");

        // 绘制二维码
        printText("QRCODE 100,100,L,4,A,0,\"www.baidu.com\"" + "\n");

        // 打印命令
        printText("PRINT 1,1" + "\n");
    }

    /**
     * 打印画布内容
     */
    private void printing() {
        // Snapshots the canvas, paints it over with white, then draws every visible viewList item
        // at its left and top offsets. Only items in viewList are printed, whether or not they are
        // still children of labelLL.
        Bitmap BMP = BmpUtil.saveLayout(labelLL);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Canvas canvas = new Canvas(BMP);
        canvas.drawColor(getResources().getColor(R.color.white));
        for (DragScaleView dragScaleView : viewList) {
            if (dragScaleView.getVisibility() == View.VISIBLE) {
                Bitmap bmp = BmpUtil.saveLayout(dragScaleView);
                canvas.drawBitmap(bmp, dragScaleView.getLeft(), dragScaleView.getTop(), p);
            }
        }
        canvas.save();
        canvas.restore();
        // Width is fixed at 384 pixels and the height keeps the aspect ratio, rounded up to whole
        // groups of 8 rows with the group count then multiplied by 8. Example: a 400x300 canvas
        // gives 300*384/400 = 288, (288+7)/8 = 36, 36*8 = 288, so the thumbnail is 384x288. A
        // canvas bitmap of width 0 would divide by zero here.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BMP, 384, (BMP.getHeight() * 384 / BMP.getWidth() + 7) / 8 * 8);
        // The two BmpUtil steps turn the scaled bitmap grey and then into a black-and-white
        // pattern before PrinterUtil sends it.
        bitmap = BmpUtil.toGrayscale(bitmap);
        bitmap = BmpUtil.convertGreyImgByFloyd(bitmap);
        PrinterUtil.getInstance(this).Print_BMP(bitmap);


    }


    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();
    }


    /**
     * 移除 全部控件
     */
    private void clearView() {
        // Every item is recycled before the views are detached, and the list is cleared last, so
        // viewList and labelLL are both empty afterwards.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).recycle();
        }
        labelLL.removeAllViews();
        viewList.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "--" + (data == null));
        switch (requestCode) {
            case READ_TEMOLATE:
                // A history pick needs the extra "name". "X-save.png" maps to "X-Template.txt",
                // and update mode turns on so that the next save() overwrites these two files.
                if (resultCode == READ_TEMOLATE) {
                    String png_file = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(png_file)) {
                        String file = png_file.replace("-save.png", "-Template.txt");
                        isUpdate = true;
                        String content = FileUtilcll.readFileData(context, file);
                        Log.e("content", content);
                        png_name = png_file;
                        txt_ame = file;
                        importTemplate(content);
                    }
                }
                break;
            // Reached by request code 1 whatever the result code is. The selected item copies the
            // edited text properties from MyApplication's dragScaleView, branching on whether that
            // copy is fixed content or a counter. It needs both the application copy and a
            // selection.
            case 1: {
                MyApplication m1 = myApplication;
                if (m1 != null && dragScaleView != null) {
                    if (m1.dragScaleView.getText_type().equals("固定内容")) {
                        Log.e("dragScaleView", m1.dragScaleView.getTextsize() + "");
                        dragScaleView.setText_type("固定内容");
                        dragScaleView.setGuding_or_init("固定内容");

                        dragScaleView.setText_font(m1.dragScaleView.getText_font());
                        dragScaleView.setTextsize(m1.dragScaleView.getTextsize());
                        dragScaleView.setHang_space(m1.dragScaleView.getHang_space());
                        dragScaleView.setChar_space(m1.dragScaleView.getChar_space());
                        dragScaleView.setText_style(m1.dragScaleView.getText_style());
                        dragScaleView.setHeibai(m1.dragScaleView.getHeibai());
                        dragScaleView.setText(m1.dragScaleView.getText());
                    } else if (m1.dragScaleView.getText_type().equals("计数器")) {
                        Log.e("jishuqi", m1.dragScaleView.getSuffix() + "---" + m1.dragScaleView.getPrefix());

                        dragScaleView.setText_type("计数器");
                        dragScaleView.setGuding_or_init("初始内容");
                        //重新设置文字----（起始值不影响 条码）
                        String text = m1.dragScaleView.getPrefix() + m1.dragScaleView.getText() + m1.dragScaleView.getSuffix();
                        dragScaleView.setPrefix(m1.dragScaleView.getPrefix());
                        dragScaleView.setSuffix(m1.dragScaleView.getSuffix());
                        dragScaleView.setDibian(m1.dragScaleView.getDibian());

                        dragScaleView.setText_font(m1.dragScaleView.getText_font());
                        dragScaleView.setTextsize(m1.dragScaleView.getTextsize());
                        dragScaleView.setHang_space(m1.dragScaleView.getHang_space());
                        dragScaleView.setChar_space(m1.dragScaleView.getChar_space());
                        dragScaleView.setText_style(m1.dragScaleView.getText_style());
                        dragScaleView.setHeibai(m1.dragScaleView.getHeibai());
                        dragScaleView.setText(text);
                        dragScaleView.setText(m1.dragScaleView.getText());
                    }
                }

                Log.e("onActivityResult", "aaa");
                break;
            }
            // No break ends this case, so case 3's block runs after it. Because one type cannot
            // equal both "barcode" and "CODE_128", at most one of the two blocks changes the item,
            // and both blocks log.
            case 2: {
                MyApplication m = myApplication;
                if (m != null && dragScaleView != null) {
                    Log.e("myApplication", m.dragScaleView.getType());
                    if (m.dragScaleView.getType().equals("barcode")) {
                        if (m.dragScaleView.getText_type().equals("固定内容")) {
                            dragScaleView.setText_type("固定内容");
                            dragScaleView.setGuding_or_init("固定内容");
                            dragScaleView.setType("barcode");
                        } else if (m.dragScaleView.getText_type().equals("计数器")) {
                            Log.e("jishuqi", m.dragScaleView.getSuffix() + "---" + m.dragScaleView.getPrefix());

                            dragScaleView.setText_type("计数器");
                            dragScaleView.setGuding_or_init("初始内容");
                            //重新设置文字----（起始值不影响 条码）
                            String text = m.dragScaleView.getPrefix() + m.dragScaleView.getText() + m.dragScaleView.getSuffix();
                            dragScaleView.setPrefix(m.dragScaleView.getPrefix());
                            dragScaleView.setSuffix(m.dragScaleView.getSuffix());
                            dragScaleView.setDibian(m.dragScaleView.getDibian());
                            dragScaleView.setText(text);
                            dragScaleView.setText(m.dragScaleView.getText());
                        }
                    }
                }
            }
            // 继续执行 CODE_128 的处理
            case 3: {
                MyApplication m = myApplication;
                if (m != null && dragScaleView != null) {
                    Log.e("myApplication", m.dragScaleView.getType());
                    if (m.dragScaleView.getType().equals("CODE_128")) {
                        if (m.dragScaleView.getText_type().equals("固定内容")) {
                            dragScaleView.setText_type("固定内容");
                            dragScaleView.setGuding_or_init("固定内容");
                            dragScaleView.setType("CODE_128");
                        } else if (m.dragScaleView.getText_type().equals("计数器")) {
                            Log.e("jishuqi", m.dragScaleView.getSuffix() + "---" + m.dragScaleView.getPrefix());

                            dragScaleView.setText_type("计数器");
                            dragScaleView.setGuding_or_init("初始内容");
                            //重新设置文字----（起始值不影响 条码）
                            String text = m.dragScaleView.getPrefix() + m.dragScaleView.getText() + m.dragScaleView.getSuffix();
                            dragScaleView.setPrefix(m.dragScaleView.getPrefix());
                            dragScaleView.setSuffix(m.dragScaleView.getSuffix());
                            dragScaleView.setDibian(m.dragScaleView.getDibian());
                            dragScaleView.setText(text);
                            dragScaleView.setText(m.dragScaleView.getText());
                        }
                    }
                }
                Log.e("onActivityResult", "bbb");
                break;
            }

            case ALBUM_RESULT_CODE:
                // A cancelled pick gives null data and returns. Otherwise the chosen image is
                // passed to the crop screen, whose result arrives as CROP_RESULT_CODE.
                if (data == null) {
                    return;
                }
                //直接裁剪
                PicTrueUtil.getInstance(context).cropPic(data.getData(), CROP_RESULT_CODE);

                break;
            case CROP_RESULT_CODE:
                if (data != null) {
                    // The crop returns its bitmap in the "data" extra. It is saved under a
                    // timestamp name so the new image item carries a file path that drawTemplate
                    // can later decode again.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bm = extras.getParcelable("data");
                        //显示图片
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        final String pngname = df.format(new Date());

                        String bitmapPath = FileUtilcll.saveFile(context, pngname + ".png", bm);
                        Log.e("bm", "裁剪图片地址->" + bitmapPath);
                        newDragScaleView("img", "", bm, bitmapPath, 0);
                    }
                }
                break;
            case CAMERA_RESULT_CODE:
                // Only a successful capture goes on to the crop, which uses a content URI built
                // from the file saved when the camera was opened.
                if (resultCode != RESULT_OK) {
                    break;
                }
                //裁剪图片
                PicTrueUtil.getInstance(context).cropPic(PicTrueUtil.getInstance(context).getImageContentUri(file), CROP_RESULT_CODE);
                break;
            // Result of SettingsActivity, started by check() with code 100. The "size" extra is
            // shown and the canvas is refitted with the same ratio rules as the rl pre-draw
            // listener; a missing extra would make split fail.
            case 100:
                if (data == null) {
                    return;
                }
                //标签纸尺寸改变
                String stringExtra = data.getStringExtra("size");
                tv_size.setText(stringExtra);
                //设置画布尺寸--设置父布局的宽度大小
                String[] split = stringExtra.split("x");

                if (split.length == 2) {
                    ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                    Log.e("onActivityResult", rl.getHeight() + "--" + rl.getWidth());
                    int w = Integer.valueOf(split[0]);
                    int h = Integer.valueOf(split[1]);
                    Log.e("onActivityResult", w + "--" + h);
                    //根据比例设置标签纸张实际大小
                    if (w > h) {
                        //宽大于高  根据比例设置 高度
                        ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();
                        layoutParams1.width = rl.getWidth();
                        layoutParams1.height = rl.getWidth() * h / w;
                        //设置画布的宽和高
                        labelLLWidth = rl.getWidth();
                        labelLLHight = rl.getWidth() * h / w;

                        labelLL.setLayoutParams(layoutParams1);
                    } else if (w < h) {
                        //宽小于高

                        ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();
                        layoutParams1.width = (rl.getHeight() * w) / h;
                        layoutParams1.height = rl.getHeight();

                        //设置画布的宽和高
                        labelLLWidth = (rl.getHeight() * w) / h;
                        labelLLHight = rl.getHeight();

                        labelLL.setLayoutParams(layoutParams1);
                    } else if (w == h) {
                        //宽等于高
                        ViewGroup.LayoutParams layoutParams1 = labelLL.getLayoutParams();

                        if (rl.getWidth() > rl.getHeight()) {
                            layoutParams1.width = rl.getHeight();
                            layoutParams1.height = rl.getHeight();
                            //设置画布的宽和高
                            labelLLWidth = rl.getHeight();
                            labelLLHight = rl.getHeight();
                            labelLL.setLayoutParams(layoutParams1);
                        } else if (rl.getWidth() < rl.getHeight()) {
                            layoutParams1.width = rl.getWidth();
                            layoutParams1.height = rl.getWidth();
                            //设置画布的宽和高
                            labelLLWidth = rl.getWidth();
                            labelLLHight = rl.getWidth();
                            labelLL.setLayoutParams(layoutParams1);
                        } else {
                            layoutParams1.width = rl.getWidth();
                            layoutParams1.height = rl.getWidth();
                            //设置画布的宽和高
                            labelLLWidth = rl.getWidth();
                            labelLLHight = rl.getWidth();
                            labelLL.setLayoutParams(layoutParams1);
                        }
                    }
                    try {
                        Thread.sleep(500);
                        labelLL.invalidate();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * 新增自定义控件
     * 清空画布
     * 遍历画布控件
     * 添加视图
     */
    private void newDragScaleView(String type, String text, Bitmap bm, int textSize) {
        newDragScaleView(type, text, bm, "", textSize);
    }

    /**
     * Builds one item and re-adds every canvas child around it. Code types read bm's size at once,
     * so they need a non-null bitmap. A type outside the switch gets no layout params, and the
     * later param.width access then fails.
     */
    private void newDragScaleView(String type, String text, Bitmap bm, String BitmapPath, int textSize) {
        DragScaleView dragScaleView = new DragScaleView(activity);
        dragScaleView.setClickable(true);

        Log.e("newDragScaleView", type + "--" + textSize);

        switch (type) {
            case "img":
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(300, 300));
                dragScaleView.setType(type);
                if (bm != null && !bm.toString().isEmpty()) {
                    dragScaleView.setBitmapPath(BitmapPath);
                }
                dragScaleView.setBitmap(bm);
                break;
            case "text":
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(300, 100));
                dragScaleView.setType(type);
                dragScaleView.setText(text);
                break;
            case "barcode":
                Log.e("barcode", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("barcode");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                break;
            case "datamatrix":
                Log.e("datamatrix", bm.getWidth() + "--" + bm.getHeight() + "--" + text);
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("datamatrix");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                break;
            case "pdf417":
                Log.e("pdf417", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("pdf417");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                break;
            case "CODE_128":
                Log.e("CODE_128", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("CODE_128");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                dragScaleView.setTextsize(textSize);
                break;
            case "CODE_39":
                Log.e("CODE_39", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("CODE_39");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                dragScaleView.setTextsize(textSize);
                break;
            case "EAN_13":
                Log.e("EAN_13", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("EAN_13");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                dragScaleView.setTextsize(textSize);
                break;
            case "EAN_8":
                Log.e("EAN_8", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("EAN_8");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                dragScaleView.setTextsize(textSize);
                break;
            case "UPC_A":
                Log.e("UPC_A", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("UPC_A");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                dragScaleView.setTextsize(textSize);
                break;
            case "ITF":
                Log.e("ITF", bm.getWidth() + "--" + bm.getHeight());
                dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(bm.getWidth(), bm.getHeight()));
                dragScaleView.setType("ITF");
                dragScaleView.setBitmap(bm);
                dragScaleView.setText(text);
                dragScaleView.setTextsize(textSize);
                break;
        }

        //设置画布宽度 和 高度
        dragScaleView.setParentHight(labelLLHight);
        dragScaleView.setParentWidth(labelLLWidth);

        Log.e("--viewList", labelLL.getChildCount() + "--" + viewList.size());
        // The list is rebuilt from labelLL's children in order, the new item is appended, and all
        // views are removed and re-added. This keeps viewList and labelLL in step and puts the new
        // item on top.
        viewList.clear();

        for (int i = 0; i < labelLL.getChildCount(); i++) {
            viewList.add((DragScaleView) labelLL.getChildAt(i));
        }

        viewList.add(dragScaleView);
        Log.e("viewList--", labelLL.getChildCount() + "--" + viewList.size());
        labelLL.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
            DragScaleView dragScaleView1 = viewList.get(i);
            Log.e("DragScaleView", dragScaleView1.getWidth() + "--" + dragScaleView1.getHeight());
            int[] point = dragScaleView1.getPoint();
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) dragScaleView1.getLayoutParams();
            Log.e("layoutParams", param.width + "--" + param.height + "--" + dragScaleView1.getType());
            // A new item has not been laid out, so its width is 0 and the per-type default here
            // replaces the params set above. A "text" item goes from 300x100 to 300x200, and a
            // CODE_128 item made from a 600x300 bitmap becomes 400x250. Items already on the
            // canvas keep their measured size.
            if (dragScaleView1.getWidth() == 0) {
                if (dragScaleView1.getType().equals("CODE_128")) {
                    param.height = 250;
                    param.width = 400;
                } else if (dragScaleView1.getType().equals("CODE_39")) {
                    param.height = 250;
                    param.width = 400;
                } else if (dragScaleView1.getType().equals("EAN_13")) {
                    param.height = 250;
                    param.width = 500;
                } else if (dragScaleView1.getType().equals("EAN_8")) {
                    param.height = 250;
                    param.width = 500;
                } else if (dragScaleView1.getType().equals("UPC_A")) {
                    param.height = 250;
                    param.width = 500;
                } else if (dragScaleView1.getType().equals("ITF")) {
                    param.height = 300;
                    param.width = 500;
                } else if (dragScaleView1.getType().equals("barcode")) {
                    param.height = 400;
                    param.width = 400;
                } else if (dragScaleView1.getType().equals("datamatrix")) {
                    param.height = 400;
                    param.width = 400;
                } else if (dragScaleView1.getType().equals("pdf417")) {
                    param.height = 200;
                    param.width = 400;
                } else if (dragScaleView1.getType().equals("text")) {
                    param.height = 200;
                    param.width = 300;
                } else {
                    param.height = 300;
                    param.width = 300;
                }
            } else {
                param.height = dragScaleView1.getHeight();
                param.width = dragScaleView1.getWidth();
            }
            // The two values from getPoint() become the item's left and top margins inside the
            // FrameLayout.
            param.leftMargin = point[0];
            param.topMargin = point[1];
            labelLL.addView(dragScaleView1, param);
        }
        Log.e("size", labelLL.getChildCount() + "--" + viewList.size());


    }


    /**
     * 通过模版添加控件
     *
     * @param content
     */
    private void importTemplate(String content) {
        // Template format, as FileUtilcll writes it: items are separated by "zj_label_split" and
        // fields by "zj_label" (a file of the editor starts with "@"). The fields are left, top,
        // width, height, type and text, then an optional image path and an optional canvas size
        // "WxH" (before any ":") that defaults to "40x30".
        String[] split = content.replaceFirst("^@", "").split("zj_label_split");
        //首先清空全部控件
        clearView();
        // An empty segment, such as one before a leading separator, is skipped. Example:
        // "@10zj_label20zj_label300zj_label100zj_labeltextzj_labelhello" gives one text item at
        // 10,20 sized 300x100 with text "hello", no image path and paper "40x30".
        for (String s1 : split) {
            if (!s1.isEmpty()) {
                // A non-numeric position or size throws NumberFormatException.
                String[] strings = s1.split("zj_label");

                int leftMargin = Integer.parseInt(strings[0]);
                int topMargin = Integer.parseInt(strings[1]);
                int width = Integer.parseInt(strings[2]);
                int height = Integer.parseInt(strings[3]);

                String type = strings[4];
                String text = strings[5].isEmpty() ? "" : strings[5];
                String bitmapPath = strings.length > 6 ? strings[6] : "";
                // Only the part before ":" is the paper size: "50x25:abc" gives "50x25".
                String labelLLsize = strings.length > 7 ? strings[7].split(":")[0] : "40x30";

                drawTemplate(leftMargin, topMargin, width, height, type, text, bitmapPath, labelLLsize);
            }
        }
    }


    /**
     * 通过模板添加一个 控件
     *
     * @param leftMargin
     * @param topMargin
     * @param width
     * @param height
     * @param type
     * @param text
     * @param bitmapPath
     * @param labelLLsize
     */
    private void drawTemplate(int leftMargin, int topMargin, int width, int height, String type, String text, String bitmapPath, String labelLLsize) {
        DragScaleView dragScaleView = new DragScaleView(activity);
        dragScaleView.setClickable(true);

        dragScaleView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        dragScaleView.setType(type);
        Bitmap bip = null;
        // BitmapFactory.decodeFile returns null for a missing or unreadable file; the item is then
        // created without a bitmap or path.
        if (!bitmapPath.isEmpty()) {
            bip = BitmapFactory.decodeFile(bitmapPath);
        }
        if (bip != null && !bip.toString().isEmpty()) {
            dragScaleView.setBitmapPath(bitmapPath);
            dragScaleView.setBitmap(bip);
        }
        switch (type) {
            case "img":

                break;
            case "text":
                dragScaleView.setText(text);
                break;
            case "barcode":
                dragScaleView.setText(text);
                dragScaleView.setType("barcode");
                break;
            case "datamatrix":
                dragScaleView.setText(text);
                dragScaleView.setType("datamatrix");
                break;
            case "pdf417":
                dragScaleView.setText(text);
                dragScaleView.setType("pdf417");
                break;
            case "CODE_128":
                dragScaleView.setText(text);
                dragScaleView.setType("CODE_128");
                break;
            case "CODE_39":
                dragScaleView.setText(text);
                dragScaleView.setType("CODE_39");
                break;
            case "EAN_13":
                dragScaleView.setText(text);
                dragScaleView.setType("EAN_13");
                break;
            case "EAN_8":
                dragScaleView.setText(text);
                dragScaleView.setType("EAN_8");
                break;
            case "UPC_A":
                dragScaleView.setText(text);
                dragScaleView.setType("UPC_A");
                break;
            case "ITF":
                dragScaleView.setText(text);
                dragScaleView.setType("ITF");
                break;
        }
        //设置画布
        Log.e("drawTemplate", labelLLHight + "--" + labelLLWidth + "--" + labelLLsize);
        // The canvas is refitted for every item before that item gets its parent bounds, so with
        // several items the last item's paper size is the one that remains.
        setSize(labelLLsize);
        //设置控件的画布的宽度 和 高度
        dragScaleView.setParentHight(labelLLHight);
        dragScaleView.setParentWidth(labelLLWidth);
        viewList.add(dragScaleView);

        // These are the params set from the stored width and height above; only the margins from
        // the file are added before the item joins the canvas.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) dragScaleView.getLayoutParams();
        param.leftMargin = leftMargin;
        param.topMargin = topMargin;
        labelLL.addView(dragScaleView, param);
    }


    //M层刷新或通知

    @Override
    public void showData(List<MessageReplyInfo> messageReplyInfos) {

    }

    @Override
    public void refreshView(MessageReplyInfo messageReplyInfo) {

    }

    //P层传入链接对象
    @Override
    public void setPresenter(SquareDetailsContract.Presenter presenter) {
        // Stores the presenter handed in through the contract.
        this.presenter = presenter;
    }



}
