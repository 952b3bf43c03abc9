/*
 * Runs a label editor and its printing. The fragment sizes the label frame from the start extras,
 * then rebuilds its DragScaleView children from template text. After each structural change it
 * stores the template text as a new entry of the undo history in MyApplication.data. Clicks on the
 * component bar add elements, and clicks on the property panel change the selected element, often
 * through small radio or checkbox dialogs. For printing, the children are drawn into a grayscale
 * bitmap, scaled to 8 dots a millimetre and turned into ESC, TSPL or CPCL bytes for the WiFi or
 * Bluetooth service. The static fields are shared by the host and the static print methods, so
 * onCreateView has to run before any of those methods is called.
 */
package com.galnotra.label.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galnotra.label.EditLabelActivity;
import com.galnotra.label.FontChangeActivity;
import com.galnotra.label.MainActivity;
import com.galnotra.label.MyApplication;
import com.galnotra.label.R;
import com.galnotra.label.bluetooth.BluetoothService;
import com.galnotra.label.bluetooth.commad.PrintPicture;
import com.galnotra.label.bluetooth.commad.PrinterCommand;
import com.galnotra.label.dialog.CharZuobDialog;
import com.galnotra.label.dialog.QrCodetTypeDialog;
import com.galnotra.label.dialog.TextStyleDialog;
import com.galnotra.label.dialog.TimeFormatDialog;
import com.galnotra.label.dialog.UpdateBiaogeDialog;
import com.galnotra.label.dialog.YiWeiDialog;
import com.galnotra.label.time.CustomDatePicker;
import com.galnotra.label.time.DateFormatUtils;
import com.galnotra.label.uitls.BitmapUtil;
import com.galnotra.label.uitls.BlueToothServiceUtil;
import com.galnotra.label.uitls.BmpUtil;
import com.galnotra.label.uitls.ConventionalToolsUtils;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.FileUtilcll;
import com.galnotra.label.uitls.LabelCommand;
import com.galnotra.label.uitls.LabelUtils;
import com.galnotra.label.uitls.PrinterUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.usb.UsbController1;
import com.galnotra.label.view.DragScaleView;
import com.galnotra.label.view.MyView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The label canvas of the editor. It shows the label (labelLL) at the size and shape the host was
 * started with, loads a saved or built-in template into it, adds elements (DragScaleView) from the
 * component bar, edits the selected element from the property panel, keeps the undo history and
 * prints the label.
 *
 * The host's receiver fills the panel on the "click" and "down" broadcasts of the elements, and
 * reaches the canvas, the selection and the print methods through the static members. The label
 * size "WxH" is in tv_size, the labels across in tv_label_count, the command set ("0" ESC, "1"
 * TSPL, "2" CPCL) in tv_label_type, the shape ("0" rectangle, "1" round) in tv_label_bg and the
 * units in tv_label_danwei.
 *
 * Printing: an ESC or CPCL call prints one page and ends with the command that the application
 * reports as the end of a page ("esc_end", "cpcl_end"); the host then prints the next copy, after
 * stepping the serial numbers. TSPL prints all copies in one job, or one label at a time for
 * serial numbers.
 */
public class HomeFragment1 extends Fragment implements View.OnClickListener {
    // Feed, cut and reset: the end of an ESC page
    private static final byte[] ESC_END = {0x1B, 0x4A, 0x30, 0x1D, 0x56, 0x42, 0x01, 0x0A, 0x1B, 0x40};
    /**
     * Request code of the font picker; onActivityResult uses it to tell the font result from the
     * image pick.
     */
    private static final int REQUEST_FONT = 1;
    /**
     * Request code of the gallery pick that adds an image element.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Index i of each id array here stands for index i of the value array below it, and choose
     * walks both arrays by the same index, so each pair must keep equal length and order.
     */
    private static final int[] YIWEI_IDS = {R.id.rb_code_128, R.id.rb_codabar, R.id.rb_code_39, R.id.rb_code_93,
            R.id.rb_ean_13, R.id.rb_ean_8, R.id.rb_upc_a, R.id.rb_upc_e, R.id.rb_itf};
    private static final String[] YIWEI_TYPES = {"CODE_128", "CODABAR", "CODE_39", "CODE_93", "EAN_13", "EAN_8",
            "UPC_A", "UPC_E", "ITF"};
    /**
     * Radio ids of the 2D code dialog, paired by index with ERWEI_TYPES.
     */
    private static final int[] ERWEI_IDS = {R.id.rb_qr_code, R.id.rb_data_matrix, R.id.rb_pdf_417};
    private static final String[] ERWEI_TYPES = {"barcode", "datamatrix", "pdf417"};
    /**
     * The values in FORMATS serve both as the text_type of a time element and as the date pattern
     * of its text.
     */
    private static final int[] FORMAT_IDS = {R.id.yyyy_MM_dd_HH_mm, R.id.yyyy_MM_dd, R.id.yyyy_MM_dd_HH_mm1, R.id.yyyy_MM_dd1};
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};
    /**
     * Where the characters of a barcode go, stored in the element's char_zuo.
     */
    private static final int[] ZUOB_IDS = {R.id.rb_below, R.id.rb_above, R.id.rb_no};
    private static final String[] ZUOBS = {"below", "above", "no"};
    /**
     * The checkbox ids of the style dialog. The names in STYLES are joined by "-" into text_style
     * and found again by contains().
     */
    private static final int[] STYLE_IDS = {R.id.cb_cuti, R.id.cb_xieti, R.id.cb_xiahuaxian, R.id.cb_shanchuxian};
    private static final String[] STYLES = {"cuti", "xieti", "xiahuaxian", "shanchuxian"};

    /** The selected element */
    public static DragScaleView dragScaleView;
    /**
     * The label frame. children() and newDragScaleView cast every child to DragScaleView, so any
     * other kind of child would throw ClassCastException.
     */
    public static FrameLayout labelLL;
    /** The elements of the label, in the order they were last laid out */
    public static List<DragScaleView> viewList = new ArrayList<>();
    /**
     * fitLabel gives it the same size as labelLL, so it covers exactly the label area.
     */
    public static MyView myRelativeLayout;
    public static TextView tv_size, tv_label_count, tv_label_type, tv_label_bg, tv_label_danwei;
    /**
     * isSave is true while write or capture draws the elements under the class lock. isUndo marks
     * that the last history step was an undo, so the next snapshot cuts off the redo states.
     * isMoreCheck switches on multi-select for deleting. isUpdate turns true once a template is
     * loaded or saved.
     */
    public static boolean isMoreCheck = false, isSave = false, isShowSave = false, isUpdateBule = false,
            isExitDialog = false, isUndo = false, isUpdate = false;
    /** Index in MyApplication.data of the state shown; -1 before the first snapshot */
    public static int currentIndex = -1;
    /**
     * File name handed to saveTemplate1 for each history snapshot. initData and showadata set it
     * from the label name.
     */
    public static String txt_ame = "aaa-Template.txt";
    /**
     * Static so the static print methods can reach preferences and the fragment. record() calls
     * write on current.
     */
    private static Activity activity;
    private static HomeFragment1 current;

    /**
     * Panel views that the property clicks show, hide or fill.
     */
    public View myScaleTop, myScaleLeft, ll_control, ll_zujian, ll_shuxing, ll_text_shuxing, ll_time_shuxing,
            ll_xingzhuang_shuxing, ll_duiqi, ll_text_yangshi, ll_yiwei_yangshi, ll_yiwei_or_erwei, ll_initTextShuxing,
            sc_xuliehaoTextShuxing, rg_xingzhuang, rg_line_xuline;
    public RadioButton rb_content, rb_yangshi, rb_duiqi, rb_text_init, rb_text_xuliehao, rb_text_add, rb_text_reduce;
    public TextView tv_line_width_content, tv_time_content, tv_format, tv_text, tv_textsize, tv_text_yangshi,
            tv_text_prefix, tv_text_suffix, tv_text_jiange, tv_text_xuliehao, tv_tiaoma_type, tv_yiwei_yangshi;
    public EditText et_initInputText;
    public SeekBar sb_line_width;
    /**
     * Null until initTimerPicker runs. The time-content click calls show on it, so the host must
     * prepare the picker before that click can come.
     */
    private CustomDatePicker mTimerPicker;
    /**
     * "yyyy-MM-dd" until initTimerPicker is given another pattern.
     */
    private String timeFormat = FORMATS[1];
    private String labelName;
    private SharedPreferences sp;

    /**
     * activity, current and sp are set before initView and initData, because initData reads the
     * "setting" preferences and the activity's intent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgment_home1, container, false);
        activity = getActivity();
        current = this;
        sp = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        labelLL = view.findViewById(R.id.labelLL);
        myRelativeLayout = view.findViewById(R.id.myRelativeLayout);
        myScaleTop = view.findViewById(R.id.scaleTop);
        myScaleLeft = view.findViewById(R.id.scaleLeft);
        tv_size = view.findViewById(R.id.tv_size);
        tv_label_count = view.findViewById(R.id.tv_label_count);
        tv_label_type = view.findViewById(R.id.tv_label_type);
        tv_label_bg = view.findViewById(R.id.tv_label_bg);
        tv_label_danwei = view.findViewById(R.id.tv_label_danwei);
        ll_control = view.findViewById(R.id.ll_control);
        ll_zujian = view.findViewById(R.id.ll_zujian);
        ll_shuxing = view.findViewById(R.id.ll_shuxing);
        ll_text_shuxing = view.findViewById(R.id.ll_text_shuxing);
        ll_time_shuxing = view.findViewById(R.id.ll_time_shuxing);
        ll_xingzhuang_shuxing = view.findViewById(R.id.ll_xingzhuang_shuxing);
        ll_duiqi = view.findViewById(R.id.ll_duiqi);
        ll_text_yangshi = view.findViewById(R.id.ll_text_yangshi);
        ll_yiwei_yangshi = view.findViewById(R.id.ll_yiwei_yangshi);
        ll_yiwei_or_erwei = view.findViewById(R.id.ll_yiwei_or_erwei);
        ll_initTextShuxing = view.findViewById(R.id.ll_initTextShuxing);
        sc_xuliehaoTextShuxing = view.findViewById(R.id.sc_xuliehaoShuxing);
        rg_xingzhuang = view.findViewById(R.id.rg_xingzhuang);
        rg_line_xuline = view.findViewById(R.id.rg_line_xuline);
        rb_content = view.findViewById(R.id.rb_content);
        rb_yangshi = view.findViewById(R.id.rb_yangshi);
        rb_duiqi = view.findViewById(R.id.rb_duiqi);
        rb_text_init = view.findViewById(R.id.rb_text_init);
        rb_text_xuliehao = view.findViewById(R.id.rb_text_xuliehao);
        rb_text_add = view.findViewById(R.id.rb_text_add);
        rb_text_reduce = view.findViewById(R.id.rb_text_reduce);
        tv_line_width_content = view.findViewById(R.id.tv_line_width_content);
        tv_time_content = view.findViewById(R.id.tv_time_content);
        tv_format = view.findViewById(R.id.tv_format);
        tv_text = view.findViewById(R.id.tv_text);
        tv_textsize = view.findViewById(R.id.tv_textsize);
        tv_text_yangshi = view.findViewById(R.id.tv_text_yangshi);
        tv_text_prefix = view.findViewById(R.id.tv_text_prefix);
        tv_text_suffix = view.findViewById(R.id.tv_text_suffix);
        tv_text_jiange = view.findViewById(R.id.tv_text_jiange);
        tv_text_xuliehao = view.findViewById(R.id.tv_text_xuliehao);
        tv_tiaoma_type = view.findViewById(R.id.tv_tiaoma_type);
        tv_yiwei_yangshi = view.findViewById(R.id.tv_yiwei_yangshi);
        et_initInputText = view.findViewById(R.id.et_initInputText);
        sb_line_width = view.findViewById(R.id.sb_line_width);

        // Each of these ids must exist in R.layout.frgment_home1; findViewById would return null
        // and setOnClickListener would throw otherwise.
        int[] clickable = {R.id.rl_wenben, R.id.rl_time, R.id.rl_liushuihao, R.id.rl_yiwei, R.id.rl_erwei, R.id.rl_tuxiang,
                R.id.rl_table, R.id.rl_xiantiao, R.id.rl_xingzhuang, R.id.rl_chexiao, R.id.rl_huifu, R.id.rl_lock,
                R.id.rl_rotate90, R.id.rl_more_select, R.id.rl_delete, R.id.printLL, R.id.bt_hide_shuxing,
                R.id.rb_content, R.id.rb_yangshi, R.id.rb_duiqi, R.id.rb_text_init, R.id.rb_text_xuliehao,
                R.id.rb_text_add, R.id.rb_text_reduce, R.id.tv_text_prefix, R.id.tv_text_suffix, R.id.tv_text_jiange,
                R.id.tv_text_xuliehao, R.id.tv_tiaoma_type, R.id.tv_time_content, R.id.tv_format, R.id.rb_jux,
                R.id.rb_yuanjiaojux, R.id.rb_yuanx, R.id.rb_line, R.id.rb_xuline, R.id.tv_text, R.id.bt_textsize_add,
                R.id.bt_textsize_reduce, R.id.tv_text_yangshi, R.id.tv_yiwei_yangshi, R.id.bt_left_duiqi,
                R.id.bt_right_duiqi, R.id.bt_top_duiqi, R.id.bt_bottom_duiqi, R.id.bt_zuoyou_duiqi, R.id.bt_shangxia_duiqi};
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Typing changes the element at once; texts set by the host's receiver (no focus) don't.
        et_initInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The equality check skips a write when the field already holds the element's
                // text. fitText then grows or shrinks the element's height to fit the new text.
                if (dragScaleView != null && et_initInputText.hasFocus() && !s.toString().equals(dragScaleView.getText())) {
                    dragScaleView.setText(s.toString());
                    fitText(dragScaleView);
                }
            }
        });
        sb_line_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the element, so setting the progress from code
                // does not change it.
                if (fromUser && dragScaleView != null) {
                    // A progress of 0 is stored as 1, so the line or border width shown is at
                    // least 1.
                    dragScaleView.setBiankWidth(Math.max(progress, 1));
                    dragScaleView.invalidate();
                    tv_line_width_content.setText(dragScaleView.getBiankWidth() + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Reads the label setup from the host's start extras (size "WxH", type, pai, bg, units,
     * label_name, showType) and, for a saved, built-in or recorded label, its template.
     */
    private void initData() {
        // The extras decide the setup, and any that is missing or empty falls back to a default
        // through orDefault.
        Intent intent = activity.getIntent();
        String showType = intent.getStringExtra("showType");
        labelName = intent.getStringExtra("label_name");
        String type = intent.getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            // Without a "type" extra, the saved print_command picks one: "ESC" gives "0", "TSPL"
            // gives "1", and any other value gives "2".
            String printCommand = sp.getString("print_command", "TSPL");
            type = printCommand.equals("ESC") ? "0" : printCommand.equals("TSPL") ? "1" : "2";
        }
        tv_size.setText(orDefault(intent.getStringExtra("size"), "40x30"));
        tv_label_count.setText(orDefault(intent.getStringExtra("pai"), "1"));
        tv_label_bg.setText(orDefault(intent.getStringExtra("bg"), "0"));
        tv_label_danwei.setText(orDefault(intent.getStringExtra("units"), sp.getString("units", "mm")));
        tv_label_type.setText(type);
        // A bg of "1" gives the round background; anything else gives the rectangle.
        labelLL.setBackgroundResource(tv_label_bg.getText().toString().equals("1") ? R.drawable.bg_yuanx : R.drawable.bg_jux);
        String content = "";
        // showType picks where the template file is read from. Any other showType leaves content
        // empty, so the label starts with no elements.
        if ("myLabel".equals(showType)) {
            content = FileUtilcll.readFileData(activity, labelName + "-Template.txt");
        } else if ("record".equals(showType)) {
            content = FileUtilcll.readFileDataRecord(activity, labelName + "-Template.txt");
        } else if ("ModeLabel".equals(showType)) {
            content = FileUtilcll.readFileDataMode1(activity, intent.getStringExtra("modeType"), labelName + "-Template.txt");
        }
        // The label counts as an update only when a template text was actually read.
        isUpdate = !TextUtils.isEmpty(content);
        txt_ame = labelName + "-Template.txt";
        isMoreCheck = false;
        // The static state survives from an earlier editor, so the selection, elements, undo
        // pointer and history are reset here before the new label loads.
        dragScaleView = null;
        viewList.clear();
        currentIndex = -1;
        isUndo = false;
        MyApplication.getIntence().data = new ArrayList<>();
        final String template = content;
        // Posted so it runs after the first layout pass, when the frame around labelLL has a width
        // for fitLabel. restore then builds the elements, and snapshot stores this first state as
        // history entry 0.
        labelLL.post(new Runnable() {
            @Override
            public void run() {
                fitLabel();
                restore(template);
                snapshot();
            }
        });
    }

    /**
     * Both null and "" give def.
     */
    private static String orDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * Sizes the label to the width of the canvas area with the proportions of tv_size.
     */
    private void fitLabel() {
        // The label fills the frame's inner width, and the height keeps the W:H ratio of tv_size.
        // Example: an inner width of 600 px and "40x30" give 600 * 30 / 40 = 450 px. The units
        // don't matter, since only the ratio is used.
        View frame = (View) labelLL.getParent();
        int width = frame.getWidth() - frame.getPaddingLeft() - frame.getPaddingRight();
        // The size text must hold an "x". Without one, size[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] size = tv_size.getText().toString().split("x");
        int height = (int) (width * Double.parseDouble(size[1]) / Double.parseDouble(size[0]));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        labelLL.setLayoutParams(params);
        myRelativeLayout.setLayoutParams(params);
    }

    /**
     * Adds an element of the given type at (x, y), w x h px, to the end of viewList and of
     * labelLL. The other elements are laid out again at their current positions and sizes, so a
     * size or position changed by dragging is kept. The selection doesn't change.
     */
    public void newDragScaleView(String type, String text, Bitmap bm, int textSize, int w, int h, int x, int y, String bitmapPath) {
        // The element is told the label's current size through setParentWidth and setParentHight.
        DragScaleView view = new DragScaleView(activity);
        view.setClickable(true);
        view.setType(type);
        view.setText(text);
        view.setTextsize(textSize);
        if (bm != null) {
            view.setBitmap(bm);
        }
        if (!TextUtils.isEmpty(bitmapPath)) {
            view.setBitmapPath(bitmapPath);
        }
        view.setParentWidth(labelLL.getWidth());
        view.setParentHight(labelLL.getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        // viewList is rebuilt from the frame's children and the new element is added last. Later
        // children draw on top, so a new element is topmost.
        viewList.clear();
        for (int i = 0; i < labelLL.getChildCount(); i++) {
            viewList.add((DragScaleView) labelLL.getChildAt(i));
        }
        viewList.add(view);
        // All children are removed and added again in viewList order, each with params refreshed
        // from its laid-out bounds.
        labelLL.removeAllViews();
        for (DragScaleView child : viewList) {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) child.getLayoutParams();
            // A width of 0 means the child has not been laid out yet, which is the case for the
            // new element, so it keeps the params given above. A laid-out child gets its current
            // left, top, width and height copied into its params, so a position reached by
            // dragging survives the re-add.
            if (child.getWidth() != 0) {
                param.width = child.getWidth();
                param.height = child.getHeight();
                param.leftMargin = child.getLeft();
                param.topMargin = child.getTop();
            }
            labelLL.addView(child, param);
        }
    }

    /**
     * Returns a new list in child (drawing) order. Callers can remove views from labelLL while
     * looping over this list, and the loop still sees every element.
     */
    private static List<DragScaleView> children() {
        List<DragScaleView> list = new ArrayList<>();
        for (int i = 0; i < labelLL.getChildCount(); i++) {
            list.add((DragScaleView) labelLL.getChildAt(i));
        }
        return list;
    }

    /**
     * Replaces the elements with those of a template text: records split by "zj_label_split",
     * fields by "zj_label", as FileUtilcll.saveTemplate1 writes them (a saved file starts with
     * "@").
     */
    private void restore(String content) {
        // The selection is cleared too, because the old elements are gone.
        labelLL.removeAllViews();
        viewList.clear();
        dragScaleView = null;
        // replaceFirst drops the "@" that write puts at the front of a saved file. Empty content
        // splits into one short record, which the length check skips, so the label ends up empty.
        for (String record : content.replaceFirst("^@", "").split("zj_label_split")) {
            String[] f = record.split("zj_label");
            // Records with fewer than 23 fields are skipped.
            if (f.length < 23) {
                continue;
            }
            // Field layout: 0 and 1 are x and y, 2 and 3 are width and height, 4 is the type, 5 is
            // the text and 6 is the image path. From o = 8 on come text_type, font, text size,
            // line spacing, char spacing, style, heibai, init data, prefix, suffix, step,
            // char_zuo, charLocation, tianc, border width and angle.
            String type = f[4];
            int o = 8;
            // Only the part before the first comma is the path. The literal "null" means no image.
            // A file that fails to decode also gives a null bitmap, and then no path is kept.
            String path = f[6].split(",")[0];
            Bitmap bm = path.equals("null") ? null : BitmapFactory.decodeFile(path);
            // A table gets an empty text here; its cells come from field 5 below.
            String text = type.equals("biaoge") ? "" : f[5];
            newDragScaleView(type, text, bm, Integer.parseInt(f[o + 2]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                    Integer.parseInt(f[0]), Integer.parseInt(f[1]), bm == null ? null : path);
            DragScaleView view = viewList.get(viewList.size() - 1);
            if (type.equals("biaoge")) {
                // A table's field 5 holds the cells joined by "=", then "--" and "rows:cols" as
                // the last part. Example: "a=b=c=d--2:2" gives 2 rows, 2 columns and the cells a,
                // b, c, d. The -1 limit keeps trailing empty cells, so "a=" gives "a" and "".
                String[] table = f[5].split("--");
                String[] rc = table[table.length - 1].split(":");
                view.setRowCount(Integer.parseInt(rc[0]));
                view.setColumnCount(Integer.parseInt(rc[1]));
                view.setContentTxt(new ArrayList<>(Arrays.asList(table[0].split("=", -1))));
            }
            view.setText_type(f[o]);
            view.setText_font(f[o + 1]);
            view.setHang_space(Float.parseFloat(f[o + 3]));
            view.setChar_space(Float.parseFloat(f[o + 4]));
            view.setText_style(f[o + 5]);
            view.setHeibai(f[o + 6]);
            view.setInitData(f[o + 7]);
            view.setPrefix(f[o + 8]);
            view.setSuffix(f[o + 9]);
            view.setDibian(Integer.parseInt(f[o + 10]));
            view.setChar_zuo(f[o + 11]);
            view.setCharLocation(f[o + 12]);
            view.setTianc(Boolean.parseBoolean(f[o + 13]));
            view.setBiankWidth(Integer.parseInt(f[o + 14]));
            int angle = Integer.parseInt(f[o + 15]);
            // setAngle stores the angle for the template, while setRotation turns the view itself.
            // capture reads getRotation back when it draws.
            view.setAngle(angle);
            view.setRotation(angle);
        }
        // The new elements are unselected, so the property panel is hidden and the component bar
        // is shown.
        if (ll_shuxing != null) {
            ll_shuxing.setVisibility(View.GONE);
            ll_zujian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the current elements to the undo history, dropping the states after the one shown
     * when the last step was an undo.
     */
    private void snapshot() {
        // After an undo, the states after the one shown are dropped before appending. Example: 5
        // states with currentIndex 2 keeps states 0 to 2, appends the new one and sets
        // currentIndex to 3. The two later states can no longer be redone.
        MyApplication app = MyApplication.getIntence();
        if (currentIndex != -1 && isUndo) {
            app.data = new ArrayList<>(app.data.subList(0, currentIndex + 1));
            isUndo = false;
        }
        // For history entries, the eighth field gets the bare size string instead of the full
        // setup that write stores.
        app.data.add(FileUtilcll.saveTemplate1(activity, txt_ame, children(), tv_size.getText().toString()));
        currentIndex = app.data.size() - 1;
    }

    /**
     * Saves the label into dir as "<label_name>-Template.txt" and "<label_name>-save.png". The
     * first record's eighth field holds the label setup "size:type:pai:bg:units", which the
     * template lists read.
     */
    public void save(String dir) {
        // isUpdate is set once the file is written, so the label counts as saved from then on.
        write(dir);
        isUpdate = true;
        ConventionalToolsUtils.ToastMessage(activity, getString(R.string.save_sucess));
    }

    private void write(String dir) {
        // Creates the directory if needed before the template and PNG are written.
        new File(dir).mkdirs();
        // Drawing without the selection frame keeps it out of the saved PNG.
        for (DragScaleView view : children()) {
            view.setFocusableDrawRect(false);
        }
        // The lock is the one capture takes, so saving and print capture never draw at the same
        // time. isSave is true for that span.
        synchronized (HomeFragment1.class) {
            isSave = true;
            String setup = tv_size.getText() + ":" + tv_label_type.getText() + ":" + tv_label_count.getText() + ":"
                    + tv_label_bg.getText() + ":" + tv_label_danwei.getText();
            // Without a label name, the files are called "label-Template.txt" and
            // "label-save.png".
            String name = labelName == null ? "label" : labelName;
            // The "@" in front is what restore strips off again.
            FileUtilcll.writeFileData(activity, name + "-Template.txt",
                    "@" + FileUtilcll.saveTemplate1(activity, name + "-Template.txt", children(), setup), dir);
            FileUtilcll.saveFile(activity, dir, name + "-save.png", loadBitmapFromView1(labelLL));
            isSave = false;
        }
    }

    /**
     * The host's receiver shows and fills the panel of the selected element on "click".
     */
    private void refresh() {
        // Without a selection, no broadcast goes out, so the receiver never fills the panel for a
        // missing element.
        if (dragScaleView != null) {
            activity.sendBroadcast(new Intent("click"));
        }
    }

    /**
     * Gives a text element the height of its wrapped text at its width, at least 80 x 80.
     */
    private void fitText(DragScaleView view) {
        // Only text elements that have been laid out are resized. Before layout, getWidth is 0 and
        // nothing changes.
        if (!view.getType().equals("text") || view.getWidth() == 0) {
            return;
        }
        TextPaint paint = new TextPaint();
        // The text size is in sp and is turned into px here, so the measured height matches what
        // the element draws.
        paint.setTextSize(TextConvertUtil.sp2px(activity, view.getTextsize()));
        // "System default" keeps the platform typeface. Any other name is loaded from assets as
        // "fonts/<name>.ttf".
        if (!view.getText_font().equals("System default")) {
            paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + view.getText_font() + ".ttf"));
        }
        // The StaticLayout wraps the text at the element's current width, so more lines give a
        // taller element.
        StaticLayout layout = new StaticLayout(view.getText(), paint, view.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The layout width equals the width passed in, so the width changes only when it is below
        // 80 px.
        params.width = Math.max(layout.getWidth(), 80);
        params.height = Math.max(layout.getHeight(), 80);
        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_wenben) {
            // Each component button adds its element through add, which also takes a snapshot.
            add("text", "12345678", 300, 100);
        } else if (id == R.id.rl_time) {
            // add has already stored a snapshot, so data.set replaces that latest entry to include
            // the format set after it. Otherwise an undo would bring back a time element without
            // its format.
            add("time", DateFormatUtils.long2Str1(System.currentTimeMillis(), FORMATS[1]), 300, 100);
            last().setText_type(FORMATS[1]);
            MyApplication.getIntence().data.set(currentIndex, FileUtilcll.saveTemplate1(activity, txt_ame, children(), tv_size.getText().toString()));
        } else if (id == R.id.rl_liushuihao) {
            // A serial number starts as "01" of type "timer". Its snapshot is overwritten in the
            // same way as the time element's above.
            add("text", "01", 300, 100);
            last().setText_type("timer");
            last().setGuding_or_init("init");
            MyApplication.getIntence().data.set(currentIndex, FileUtilcll.saveTemplate1(activity, txt_ame, children(), tv_size.getText().toString()));
        } else if (id == R.id.rl_yiwei) {
            add("CODE_128", "12345678", 400, 250);
        } else if (id == R.id.rl_erwei) {
            add("barcode", "12345678", 300, 300);
        } else if (id == R.id.rl_table) {
            add("biaoge", "", 400, 300);
        } else if (id == R.id.rl_xiantiao) {
            add("line", "", 400, 40);
        } else if (id == R.id.rl_xingzhuang) {
            add("jux", "", 300, 200);
        } else if (id == R.id.rl_tuxiang) {
            // The picked image comes back through onActivityResult with REQUEST_IMAGE.
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_IMAGE);
        } else if (id == R.id.rl_chexiao) {
            // One step back in the history; rl_huifu goes one step forward.
            undo(-1);
        } else if (id == R.id.rl_huifu) {
            undo(1);
        } else if (id == R.id.rl_more_select) {
            // Toggling multi-select clears every check mark, whichever way it switches.
            isMoreCheck = !isMoreCheck;
            for (DragScaleView view : children()) {
                view.setCheck(false);
                view.invalidate();
            }
        } else if (id == R.id.printLL) {
            // The print dialog is the host's, opened with the saved connection type ("bluetooth"
            // by default). A host of any other class gets nothing.
            if (activity instanceof EditLabelActivity) {
                ((EditLabelActivity) activity).setDialog(sp.getString("connect_type", "bluetooth"));
            } else if (activity instanceof MainActivity) {
                ((MainActivity) activity).setDialog(sp.getString("connect_type", "bluetooth"));
            }
        } else if (id == R.id.bt_hide_shuxing) {
            ll_shuxing.setVisibility(View.GONE);
            ll_zujian.setVisibility(View.VISIBLE);
        } else if (dragScaleView != null) {
            edit(v, id);
        }
    }

    // A new element at the top left, as large as the label at most
    private void add(String type, String text, int w, int h) {
        // Text size 22, placed at the top-left corner, and no larger than the label. Example: a
        // label 250 px wide cuts a 300 px text element down to 250 px.
        newDragScaleView(type, text, null, 22, Math.min(w, labelLL.getWidth()), Math.min(h, labelLL.getHeight()), 0, 0, null);
        snapshot();
    }

    /**
     * newDragScaleView appends to viewList, so this is the element just added.
     */
    private DragScaleView last() {
        return viewList.get(viewList.size() - 1);
    }

    /**
     * Moves the history pointer by step only within the list. Example: currentIndex 0 with step -1
     * gives -1, and nothing happens. restore takes no snapshot, and isUndo makes the next snapshot
     * drop the later states.
     */
    private void undo(int step) {
        List<String> data = MyApplication.getIntence().data;
        int index = currentIndex + step;
        if (index >= 0 && index < data.size()) {
            currentIndex = index;
            isUndo = true;
            restore(data.get(index));
        }
    }

    /**
     * The controls and panel entries that act on the selected element.
     */
    private void edit(View v, int id) {
        // Kept in a final local so that dialog callbacks act on this element even if the selection
        // changes before they confirm.
        final DragScaleView view = dragScaleView;
        String type = view.getType();
        if (id == R.id.rl_delete) {
            for (DragScaleView child : children()) {
                // && binds tighter than ||: the selection is removed, and in multi-select every
                // checked element is removed too. The loop runs over a copy, so the removals don't
                // disturb it.
                if (child == view || isMoreCheck && child.isCheck()) {
                    labelLL.removeView(child);
                    viewList.remove(child);
                }
            }
            dragScaleView = null;
            ll_shuxing.setVisibility(View.GONE);
            ll_zujian.setVisibility(View.VISIBLE);
            snapshot();
        } else if (id == R.id.rl_lock) {
            // Locking is not snapshotted, so undo does not reverse it.
            view.setIslock(!view.isIslock());
        } else if (id == R.id.rl_rotate90) {
            // The rotation by 90 becomes a history step.
            view.setAngle1(90);
            snapshot();
        } else if (id == R.id.rb_duiqi) {
            // The alignment tab hides every other property section.
            ll_text_shuxing.setVisibility(View.GONE);
            ll_time_shuxing.setVisibility(View.GONE);
            ll_xingzhuang_shuxing.setVisibility(View.GONE);
            ll_text_yangshi.setVisibility(View.GONE);
            ll_duiqi.setVisibility(View.VISIBLE);
        } else if (id == R.id.rb_content || id == R.id.rb_yangshi) {
            // The content and style tabs hide the alignment section, and the host's receiver then
            // refills the panel for the element.
            ll_duiqi.setVisibility(View.GONE);
            refresh();
        } else if (id == R.id.rb_text_init && view.getText_type().equals("timer")) {
            view.setText_type("guding");
            view.setGuding_or_init("guding");
            refresh();
        } else if (id == R.id.rb_text_xuliehao && view.getText_type().equals("guding")) {
            view.setText_type("timer");
            view.setGuding_or_init("init");
            view.setPrefix("");
            view.setSuffix("");
            // isDigitsOnly is true for "", so the length test is needed as well. A non-empty
            // all-digit text becomes the start value; anything else, such as "A12", is replaced by
            // "01".
            view.setText(TextUtils.isDigitsOnly(view.getText()) && view.getText().length() > 0 ? view.getText() : "01");
            refresh();
        } else if (id == R.id.rb_text_add || id == R.id.rb_text_reduce) {
            // nextNumber reads this direction when it steps the serial number.
            view.setDibian_type(id == R.id.rb_text_add ? "increase" : "decrease");
        } else if (id == R.id.tv_text_prefix || id == R.id.tv_text_suffix || id == R.id.tv_text_jiange || id == R.id.tv_text_xuliehao) {
            editSerial((TextView) v);
        } else if (id == R.id.tv_tiaoma_type) {
            // The 1D dialog and its values are used when the current type is one of YIWEI_TYPES;
            // every other type gets the 2D dialog.
            boolean yiwei = Arrays.asList(YIWEI_TYPES).contains(type);
            choose(yiwei ? new YiWeiDialog(activity, R.style.TransparentDialog) : new QrCodetTypeDialog(activity, R.style.TransparentDialog),
                    yiwei ? YIWEI_IDS : ERWEI_IDS, yiwei ? YIWEI_TYPES : ERWEI_TYPES, type, new Chosen() {
                        @Override
                        public void chosen(String value) {
                            view.setType(value);
                            refresh();
                        }
                    });
        } else if (id == R.id.tv_time_content) {
            mTimerPicker.show(view.getText(), timeFormat);
        } else if (id == R.id.tv_format) {
            choose(new TimeFormatDialog(activity, R.style.TransparentDialog), FORMAT_IDS, FORMATS, view.getText_type(), new Chosen() {
                @Override
                public void chosen(String value) {
                    // The text is parsed with the old pattern and written with the new one, so
                    // switching from "yyyy-MM-dd" to "yyyy/MM/dd" keeps the same day.
                    long time = DateFormatUtils.str2Long1(view.getText(), view.getText_type());
                    view.setText_type(value);
                    view.setText(DateFormatUtils.long2Str1(time, value));
                    refresh();
                }
            });
        } else if (id == R.id.rb_jux || id == R.id.rb_yuanjiaojux || id == R.id.rb_yuanx) {
            // Shapes and lines change only their type string. No snapshot is taken.
            view.setType(id == R.id.rb_jux ? "jux" : id == R.id.rb_yuanjiaojux ? "yuanjiao_jux" : "yuanx");
        } else if (id == R.id.rb_line || id == R.id.rb_xuline) {
            view.setType(id == R.id.rb_line ? "line" : "xu_line");
        } else if (id == R.id.tv_text) {
            // The chosen font comes back through onActivityResult with REQUEST_FONT.
            startActivityForResult(new Intent(activity, FontChangeActivity.class), REQUEST_FONT);
        } else if (id == R.id.bt_textsize_add) {
            // The panel shows the text size as it stands after the element has changed it.
            view.fangda1(view, 1);
            tv_textsize.setText(view.getTextsize() + "");
        } else if (id == R.id.bt_textsize_reduce) {
            view.suoxiao1(view, 1);
            tv_textsize.setText(view.getTextsize() + "");
        } else if (id == R.id.tv_text_yangshi) {
            showStyle(view);
        } else if (id == R.id.tv_yiwei_yangshi) {
            choose(new CharZuobDialog(activity, R.style.TransparentDialog), ZUOB_IDS, ZUOBS, view.getChar_zuo(), new Chosen() {
                @Override
                public void chosen(String value) {
                    view.setChar_zuo(value);
                    view.invalidate();
                    refresh();
                }
            });
        } else if (id == R.id.bt_left_duiqi) {
            view.moveToleft(view);
        } else if (id == R.id.bt_right_duiqi) {
            view.moveToRight(view);
        } else if (id == R.id.bt_top_duiqi) {
            view.moveTop(view);
        } else if (id == R.id.bt_bottom_duiqi) {
            view.moveBootom(view);
        } else if (id == R.id.bt_zuoyou_duiqi) {
            view.moveCenterX(view);
        } else if (id == R.id.bt_shangxia_duiqi) {
            view.moveCenterY(view);
        }
    }

    /**
     * Receives the value that a choose dialog confirms.
     */
    private interface Chosen {
        void chosen(String value);
    }

    /**
     * Shows a dialog of radio buttons (ids) standing for values, with the current value checked,
     * and hands the checked value on when confirmed.
     */
    private void choose(final Dialog dialog, final int[] ids, final String[] values, String value, final Chosen chosen) {
        // The dialog is shown first because its content view is built on show; findViewById before
        // that could return null.
        dialog.show();
        for (int i = 0; i < ids.length; i++) {
            ((RadioButton) dialog.findViewById(ids[i])).setChecked(values[i].equals(value));
        }
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs for each checked radio, and if none is checked nothing
                // changes.
                for (int i = 0; i < ids.length; i++) {
                    if (((RadioButton) dialog.findViewById(ids[i])).isChecked()) {
                        chosen.chosen(values[i]);
                    }
                }
                dialog.dismiss();
            }
        });
    }

    private void showStyle(final DragScaleView view) {
        final TextStyleDialog dialog = new TextStyleDialog(activity, R.style.TransparentDialog);
        dialog.show();
        // A box is checked when text_style contains its name.
        for (int i = 0; i < STYLE_IDS.length; i++) {
            ((CheckBox) dialog.findViewById(STYLE_IDS[i])).setChecked(view.getText_style().contains(STYLES[i]));
        }
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> style = new ArrayList<>();
                for (int i = 0; i < STYLE_IDS.length; i++) {
                    if (((CheckBox) dialog.findViewById(STYLE_IDS[i])).isChecked()) {
                        style.add(STYLES[i]);
                    }
                }
                // The checked names are joined by "-", for example "cuti-xieti". With none
                // checked, the style is the empty string.
                view.setText_style(TextUtils.join("-", style));
                view.invalidate();
                refresh();
                dialog.dismiss();
            }
        });
    }

    /**
     * Edits one field of a serial number (prefix, suffix, step or start value) and writes the
     * four fields back to the element. Step and start value must be digits.
     */
    private void editSerial(final TextView field) {
        final UpdateBiaogeDialog dialog = new UpdateBiaogeDialog(activity, R.style.TransparentDialog);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(((TextView) ((ViewGroup) field.getParent()).getChildAt(0)).getText());
        final EditText et_text = dialog.findViewById(R.id.et_text);
        et_text.setText(field.getText());
        dialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = et_text.getText().toString();
                // Step and start value must be non-empty digits; prefix and suffix accept any
                // text. A rejected value, such as "0a", closes the dialog without changing
                // anything.
                boolean number = field == tv_text_jiange || field == tv_text_xuliehao;
                if (!number || value.length() > 0 && TextUtils.isDigitsOnly(value)) {
                    field.setText(value);
                    String prefix = tv_text_prefix.getText().toString();
                    String suffix = tv_text_suffix.getText().toString();
                    dragScaleView.setPrefix(prefix);
                    dragScaleView.setSuffix(suffix);
                    // All four fields are written back from the panel, so the serial text always
                    // becomes prefix + start + suffix.
                    dragScaleView.setDibian(Integer.parseInt(tv_text_jiange.getText().toString()));
                    dragScaleView.setText(prefix + tv_text_xuliehao.getText() + suffix);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Prepares the date picker of a time element; a picked date is written in the given pattern.
     */
    public void initTimerPicker(String format) {
        // Stored in a field so that the picker callback uses the pattern of the last call.
        timeFormat = format;
        mTimerPicker = new CustomDatePicker(activity, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str1(timestamp, timeFormat);
                dragScaleView.setText(time);
                tv_time_content.setText(time);
            }
        }, "1990-01-01 00:00:00", "2050-01-01 00:00:00");
        mTimerPicker.setCancelable(true);
        // Hours and minutes can be picked only for patterns with "HH:mm", which are FORMATS[0] and
        // FORMATS[2].
        mTimerPicker.setCanShowPreciseTime(format.contains("HH:mm"));
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(false);
    }

    /**
     * The localized names of a style "cuti-xieti-xiahuaxian-shanchuxian", joined by ",".
     */
    public String FontStyleTotext(String fontStyle) {
        // Paired by index with STYLES. Example: "cuti-xieti" gives the localized bold and italic
        // names joined by ",".
        int[] names = {R.string.cuti, R.string.xieti, R.string.xiahuax, R.string.shanchux};
        List<String> result = new ArrayList<>();
        for (int i = 0; i < STYLES.length; i++) {
            if (fontStyle.contains(STYLES[i])) {
                result.add(getString(names[i]));
            }
        }
        return TextUtils.join(",", result);
    }

    /**
     * Shows a template from the host's list: the label takes its size and its elements.
     */
    public void showadata(String size, String name) {
        tv_size.setText(size);
        // Example: "abc-save.png" gives the label name "abc" and the file "abc-Template.txt".
        labelName = name.replace("-save.png", "");
        txt_ame = labelName + "-Template.txt";
        isUpdate = true;
        // The new size is set at once. restore is posted so it runs after the layout has applied
        // that size.
        fitLabel();
        labelLL.post(new Runnable() {
            @Override
            public void run() {
                restore(FileUtilcll.readFileData(activity, txt_ame));
                // The history is not reset here, so undo can step back to the label shown before.
                snapshot();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings null data and changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_FONT && dragScaleView != null) {
            String font = data.getStringExtra("font");
            // The localized default name is stored as "System default", which fitText checks for.
            dragScaleView.setText_font(font.equals(getString(R.string.system_default)) ? "System default" : font);
            dragScaleView.invalidate();
            fitText(dragScaleView);
            refresh();
        } else if (requestCode == REQUEST_IMAGE && data.getData() != null) {
            Bitmap bm = null;
            try {
                // If decoding throws, bm stays null and no element is added.
                bm = BitmapUtil.getBitmapFormUri(activity, data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bm != null) {
                // Images are 300 px wide and keep their ratio by integer division. Example: a 600
                // x 400 image gives 300 x 200.
                newDragScaleView("img", "", bm, 0, 300, 300 * bm.getHeight() / bm.getWidth(), 0, 0, null);
                snapshot();
            }
        }
    }

    // ---------------------------------------------------------------- printing

    /**
     * The label as shown, on a light background, as the preview and the host capture it.
     */
    public static Bitmap loadBitmapFromView1(View v) {
        // Draws the frame as it looks on screen, selection frames included, on a light grey
        // background.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.parseColor("#efefef"));
        v.draw(c);
        return b;
    }

    /**
     * The elements of the label drawn on white, without the selection marks when called on the
     * main thread. Each capture is also kept as a print record.
     */
    private static Bitmap capture() {
        // Views may only be touched on the main thread. From there, multi-select is ended and the
        // selection frames are hidden before drawing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isMoreCheck = false;
            for (DragScaleView view : children()) {
                view.setFocusableDrawRect(false);
            }
        }
        // Each print capture also saves the label into the record folder, posted to the main
        // thread.
        record();
        // Never smaller than 1 x 1, because createBitmap throws on a zero size.
        Bitmap b = Bitmap.createBitmap(Math.max(labelLL.getWidth(), 1), Math.max(labelLL.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // The same lock as in write, so a capture and a save never draw at once.
        synchronized (HomeFragment1.class) {
            isSave = true;
            for (DragScaleView view : children()) {
                c.save();
                // Each element is drawn at its position and turned about its own centre. draw(c)
                // does not apply the view's own translation or rotation, so they are applied here
                // by hand.
                c.translate(view.getLeft(), view.getTop());
                c.rotate(view.getRotation(), view.getWidth() / 2f, view.getHeight() / 2f);
                view.draw(c);
                c.restore();
            }
            isSave = false;
        }
        return BmpUtil.toGrayscale(b);
    }

    /**
     * Runs later on the main thread and saves the template and PNG into FilePath_ZJ_Record.
     */
    private static void record() {
        labelLL.post(new Runnable() {
            @Override
            public void run() {
                current.write(FileUtilcll.FilePath_ZJ_Record);
            }
        });
    }

    // The label at 8 dots a millimetre
    private static Bitmap labelBitmap(int w, int h) {
        // Example: 40 x 30 mm gives 320 x 240 dots. A size of 0 still gives 8 dots.
        return Bitmap.createScaledBitmap(capture(), Math.max(w * 8, 8), Math.max(h * 8, 8), true);
    }

    /**
     * Sends to the printer of the connection type: "wifi" or "internet" through the WiFi service,
     * any other (also none) over Bluetooth.
     */
    private static void send(byte[] data, String connectType) {
        // A null connection type also goes over Bluetooth.
        if ("wifi".equals(connectType) || "internet".equals(connectType)) {
            MyApplication.getIntence().wifiService.sendData(data);
        } else {
            SendDataByte(data);
        }
    }

    /**
     * Writes to the connected Bluetooth printer; nothing is sent without a connection.
     */
    public static void SendDataByte(byte[] data) {
        BluetoothService service = BlueToothServiceUtil.mService;
        if (service != null && service.getState() == BluetoothService.STATE_CONNECTED) {
            service.write(data);
        }
    }

    private static void sendText(String text, String connectType) {
        // getBytes uses the platform's default charset.
        send(text.getBytes(), connectType);
    }

    // One ESC page, as wide as the paper (58, 80 or 104 mm), then the end of page on its own
    private static void esc(Bitmap bitmap, int w, String connectType) {
        // The print width in dots is 576 for 80 mm, 832 for 104 mm and 384 for any other width.
        // POS_PrintBMP scales the capture to that width.
        int size = w == 80 ? 576 : w == 104 ? 832 : 384;
        send(PrinterCommand.POS_Set_PrtInit(), connectType);
        // Data is sent in chunks of at most 15 KB, here and in the TSPL and CPCL paths.
        for (Object part : PrinterUtil.splitAry(PrintPicture.POS_PrintBMP(bitmap, size, 0), 15 * 1024)) {
            send((byte[]) part, connectType);
        }
        send(ESC_END, connectType);
    }

    // A TSPL label job of w x h mm with the print settings; "PRINT 1,copies" ends it
    private static void tspl(Bitmap bitmap, int w, int h, int copies, String connectType) {
        // The command order is SIZE, DIRECTION, DENSITY, SPEED, GAP, CLS and the bitmap. The PRINT
        // line is sent separately after the bitmap.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(w, h);
        if (sp().getString("print_direction", "normal").equals("normal")) {
            tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        } else {
            tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
        }
        // The density comes from the "print_density" setting, 8 by default.
        tsc.addDensity1(sp().getInt("print_density", 8));
        tsc.addSpeed(LabelCommand.SPEED.SPEED4);
        // A pager_type of "1" gives a gap of 0; anything else gives a 2 mm gap.
        tsc.addGap(sp().getString("pager_type", "0").equals("1") ? 0 : 2);
        tsc.addCls();
        // The bitmap is placed at 0,0 and is w * 8 dots wide, matching the 8 dots a millimetre of
        // labelBitmap.
        tsc.addBitmap(0, 0, LabelCommand.BITMAP_MODE.OVERWRITE, w * 8, bitmap, sp().getString("printmode", "0"));
        for (Object part : PrinterUtil.splitAry(LabelUtils.ByteTo_byte(tsc.getCommand()), 15 * 1024)) {
            send((byte[]) part, connectType);
        }
        sendText("\n", connectType);
        // One set, printed copies times.
        sendText("PRINT 1," + copies + "\n", connectType);
    }

    // A CPCL page: the image as hex, then "PRINT" on its own
    private static void cpcl(Bitmap bitmap, int copies, String connectType) {
        // The header gives offset 0, 200 dpi both ways, the height in dots and the page quantity.
        sendText("! 0 200 200 " + bitmap.getHeight() + " " + copies + "\n", connectType);
        // The EG width is in bytes of 8 dots. Example: a 320 px wide bitmap gives 40.
        sendText("EG " + bitmap.getWidth() / 8 + " " + bitmap.getHeight() + " 0 0 ", connectType);
        for (Object part : PrinterUtil.splitAry(PrintPicture.POS_PrintBMP(bitmap, "cpcl"), 15 * 1024)) {
            // The image bytes are sent as a hex string.
            sendText(PrinterUtil.bytes2HexString((byte[]) part), connectType);
        }
        sendText("\n", connectType);
        sendText("PRINT\r\n", connectType);
    }

    /**
     * Reads the same "setting" store as sp, through the static activity.
     */
    private static SharedPreferences sp() {
        return activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Prints the label of w x h mm with the command set cmd ("ESC", "TSPL" or "CPCL"). ESC and
     * CPCL print one page, which the host follows with the remaining copies; TSPL prints all
     * copies in one job in mode "init", one label otherwise.
     */
    public static void printBimap(int copies, String cmd, int w, int h, String mode, String connectType) {
        // Any other cmd sends nothing. ESC sends the capture at screen size and ignores copies and
        // the label height. CPCL prints one page.
        if (cmd.equals("ESC")) {
            esc(capture(), w, connectType);
        } else if (cmd.equals("TSPL")) {
            tspl(labelBitmap(w, h), w, h, mode.equals("init") ? copies : 1, connectType);
        } else if (cmd.equals("CPCL")) {
            cpcl(labelBitmap(w, h), 1, connectType);
        }
    }

    /**
     * One CPCL page of a label with serial numbers; the host prints the next after "cpcl_end".
     */
    public static void printBimap1(int copies, String cmd, int w, int h, String connectType) {
        // Prints a quantity of 1.
        cpcl(labelBitmap(w, h), 1, connectType);
    }

    /**
     * One TSPL label of a label with serial numbers; the host prints the next after "tspl_end".
     */
    public static void printBimap12(int num, String cmd, int w, int h, String connectType) {
        // Prints one TSPL label of quantity 1.
        tspl(labelBitmap(w, h), w, h, 1, connectType);
    }

    /**
     * num labels with serial numbers, labelCount across: each row is one TSPL job of labels side
     * by side, the numbers stepped after every label. The label is captured afresh each time, so
     * bitmap is not used.
     */
    public static void printBimap2(int num, String cmd, int w, int h, Bitmap bitmap, int labelCount, String connectType) {
        // Example: num 5 with labelCount 2 gives rows of 2, 2 and 1 labels. The free slot of the
        // last row stays white.
        for (int printed = 0; printed < num; ) {
            List<Bitmap> row = new ArrayList<>();
            for (int i = 0; i < labelCount && printed < num; i++, printed++) {
                row.add(labelBitmap(w, h));
                // Stepped after each capture, so every label in a row carries the next number.
                nextNumber();
            }
            printRow(row, labelCount, w, h, 1, connectType);
        }
    }

    /**
     * num copies of the label bitmap, labelCount across: one TSPL job printing the row as often as
     * needed.
     */
    public static void printBimapMorePaiInit(int num, String cmd, int w, int h, Bitmap bitmap, int labelCount, String connectType) {
        record();
        // The given bitmap is scaled to dots and grayed once, then the same image fills every
        // slot.
        Bitmap label = BmpUtil.toGrayscale(Bitmap.createScaledBitmap(bitmap, w * 8, h * 8, true));
        List<Bitmap> row = new ArrayList<>();
        for (int i = 0; i < labelCount; i++) {
            row.add(label);
        }
        // The number of rows is rounded up. Example: num 5 with labelCount 2 gives 3 rows, 6
        // labels in all.
        printRow(row, labelCount, w, h, (num + labelCount - 1) / labelCount, connectType);
    }

    // Labels side by side, "leftandright_space" mm apart
    private static void printRow(List<Bitmap> labels, int labelCount, int w, int h, int copies, String connectType) {
        // The gap between labels comes from "leftandright_space", 2 mm by default.
        int gap = sp().getInt("leftandright_space", 2);
        // Example: labels 40 mm wide, 2 across, 2 mm apart give a row 82 mm wide, which is 656
        // dots. The labels are drawn at 0 and 336 dots.
        int width = w * labelCount + gap * (labelCount - 1);
        Bitmap row = Bitmap.createBitmap(width * 8, h * 8, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(row);
        c.drawColor(Color.WHITE);
        for (int i = 0; i < labels.size(); i++) {
            c.drawBitmap(labels.get(i), (w + gap) * 8 * i, 0, null);
        }
        tspl(row, width, h, copies, connectType);
    }

    /**
     * CPCL over USB, copies of the label.
     */
    public static void printUsbCpcl(int copies, UsbController1 usbCtrl, UsbDevice dev) {
        String[] size = tv_size.getText().toString().split("x");
        int w, h;
        // Sizes in any other unit are converted from inches to millimetres first.
        if (tv_label_danwei.getText().toString().equals("mm")) {
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[1]);
        } else {
            w = DensityUtil.inchToMm(Double.parseDouble(size[0]));
            h = DensityUtil.inchToMm(Double.parseDouble(size[1]));
        }
        PrinterUtil.getInstance(activity).PrintUsbCpcl(copies, labelBitmap(w, h), usbCtrl, dev);
    }

    /**
     * Steps every serial number of the label by its step, up or down, keeping leading zeros.
     */
    public static void nextNumber() {
        for (DragScaleView view : children()) {
            // Only elements of text_type "timer" are stepped.
            if (view.getText_type().equals("timer")) {
                // The digits are taken out from between the prefix and the suffix, then put back
                // between them afterwards.
                String number = TextConvertUtil.trimPrefixSuffix(view.getText(), view.getPrefix(), view.getSuffix());
                String next;
                if (view.getDibian_type().equals("increase")) {
                    // A number with a leading zero goes through AddNum1 with its digit count. Any
                    // other number is simply added to, so "9" with step 1 gives "10".
                    next = number.startsWith("0") ? TextConvertUtil.AddNum1(number, number.length(), view.getDibian())
                            : String.valueOf(Integer.parseInt(number) + view.getDibian());
                } else {
                    // A decrease goes through reduceNum1 with the digit count, whether or not
                    // there is a leading zero.
                    next = TextConvertUtil.reduceNum1(number, number.length(), view.getDibian());
                }
                view.setText(view.getPrefix() + next + view.getSuffix());
            }
        }
    }
}
