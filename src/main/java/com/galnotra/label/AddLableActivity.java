/*
 * Collects the settings for a new label or ticket and then hands them to the label editor. It
 * reads the saved printer setup from the "setting" preferences and shows one of two panels: a
 * ticket width and height panel, or a panel with label width, height, shape and count. In the
 * label panel it keeps the labelLL preview box at the proportions of the entered size. onCreate
 * must run initView first, which opens the preferences and binds the views, and then initData,
 * which needs both. Four TextWatchers share the width, heigth and labelLL size fields and all run
 * the same box-fitting step; the unit dialog decides whether the mm pair or the inch pair is
 * attached. The create button saves the chosen values and sends name, size, shape, units and count
 * in an Intent, either as result 10 or by starting EditLabelActivity.
 */
package com.galnotra.label;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.label.dialog.SettingTwoElementDialog;
import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.TextConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签页面
 */
public class AddLableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the count that bt_add raises and bt_reduce lowers. Its text is parsed as an integer on
     * every click. It starts from the "label_pai" preference and is saved back to it on create.
     */
    private TextView tv_label_pai_content;
    /**
     * Its measured width and height set the space the preview box must fit inside. Every watcher
     * compares the label's ratio against it.
     */
    public RelativeLayout rl;
    private RelativeLayout rl_add;
    private Button bt_back, bt_setting;
    private ImageView iv_preview;
    private Button bt_add, bt_reduce;
    private LinearLayout ll_label_size, ll_ticket_size;
    private RadioGroup rg, rg_label_type, rg_label_shape;
    private Button bt_new_build;
    private TextView tv_cancel;
    /**
     * Set by initData from the print command: "0" for ESC (ticket panel), "1" for TSPL, "2" for
     * anything else. The code below only tests for "0".
     */
    private String type = "0";
    /**
     * et_w and et_h hold the label size in the current unit. et1_h holds the ticket height, which
     * is taken as mm.
     */
    private EditText et_label_name, et_w, et_h, et1_h;
    private TextView tv_used_size;
    private FrameLayout fl_root;
    public FrameLayout labelLL;
    private TextView tv_w_units, tv_h_units;
    private TextView tv_danwei;
    private RelativeLayout rl_danwei;
    private SharedPreferences sp;
    /**
     * "mm" selects the mm behaviour, and every other value is treated as inch; showInches stores
     * the value "inches".
     */
    String units;
    private ScrollView scrollView;
    private RadioButton rb_jux, rb_yuanx;
    private RadioButton rb_58, rb_80;
    private RadioButton  rb_gap, rb_lianxu, rb_heibiao;
    private static final int DECIMAL_DIGITS = 1;
    private MyAdapter adapter;
    /**
     * Replaced with a new preset list each time showSelectDialog runs. The adapter holds this same
     * list object.
     */
    private List<MoreSize> list;
    private Dialog bottomDialog;
    private View touchOutside;
    WorkerThread wt;
    boolean isaa = true;

    /**
     * initView has to come before initData, because initData reads sp and the views that initView
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lable);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Restores the saved settings into the views, chooses the ticket or label panel, and in label
     * mode attaches the preview fitting and the text watchers for the saved unit.
     */
    private void initData() {
        // When no command has been saved, "TSPL" is used, which puts the screen in label mode
        // (type "1").
        String printCommand = sp.getString("print_command", "TSPL");
        String label_shape = sp.getString("label_shape", "0");
        units = sp.getString("units", "mm");
        if (units.equals("mm")) {
            tv_danwei.setText("mm");
        } else {
            tv_danwei.setText("inch");
        }
        // A radio is restored only for a saved ticket width of 58 or 80. Any other value leaves
        // both unchecked, and the create button then builds an empty size.
        if (printCommand.equals("ESC")) {
            type = "0";
            int ticket_w = sp.getInt("ticket_w", 58);
            String ticket_h = sp.getString("ticket_h", "50");
            if (ticket_w == 58) {
                rb_58.setChecked(true);
            } else if (ticket_w == 80) {
                rb_80.setChecked(true);
            }
            et1_h.setText(ticket_h);
        } else if (printCommand.equals("TSPL")) {
            type = "1";
        } else {
            type = "2";
        }
        // "0" checks rb_gap, "1" checks rb_lianxu and "2" checks rb_heibiao, which is the same
        // mapping the rg_label_type listener writes. Because that listener is already registered,
        // setChecked here writes the same value straight back.
        String pager_type = sp.getString("pager_type", "0");
        if(pager_type.equals("0")){
            rb_gap.setChecked(true);
        }else if(pager_type.equals("1")){
            rb_lianxu.setChecked(true);
        }else if(pager_type.equals("2")){
            rb_heibiao.setChecked(true);
        }
        // A missing key gives the second argument ("40", "30", "2", "1"), while a key stored as an
        // empty string gives the smaller fallback ("15" or "0.6"). So an absent width shows 40,
        // but a saved blank width shows 15.
        String addLabelSizeW = sp.getString("addLabelSizeW", "40");
        if (TextUtils.isEmpty(addLabelSizeW)) {
            addLabelSizeW = "15";
        }
        String addLabelSizeH = sp.getString("addLabelSizeH", "30");
        if (TextUtils.isEmpty(addLabelSizeH)) {
            addLabelSizeH = "15";
        }
        String addLabelSizeW1 = sp.getString("addLabelSizeW1", "2");
        if (TextUtils.isEmpty(addLabelSizeW1)) {
            addLabelSizeW1 = "0.6";
        }
        String addLabelSizeH1 = sp.getString("addLabelSizeH1", "1");
        if (TextUtils.isEmpty(addLabelSizeH1)) {
            addLabelSizeH1 = "0.6";
        }
        String label_pai = sp.getString("label_pai", "1");
        tv_label_pai_content.setText(label_pai);
        // Ticket mode only swaps the panels. The preview fitting and the shape restore below run
        // only in label mode.
        if (type.equals("0")) {
            ll_label_size.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);
        } else {
            ll_label_size.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
            if(label_shape.equals("0")){
                iv_preview.setImageResource(R.drawable.bg_jux);
                labelLL.setBackgroundResource(R.drawable.bg_jux);
                // These views have not been laid out yet during onCreate, so the sizes read here
                // are normally 0. The pre-draw listener below reads the real sizes.
                labelLLWidth = iv_preview.getWidth();
                labelLLHight = iv_preview.getHeight();
                Log.e("image == ",labelLLWidth+"--"+labelLLHight);
                rb_jux.setChecked(true);
            }else{
                iv_preview.setImageResource(R.drawable.bg_yuanx);
                labelLL.setBackgroundResource(R.drawable.bg_yuanx);
                rb_yuanx.setChecked(true);
            }
            // mm values are parsed as whole numbers. Inch values are scaled by 25 and truncated,
            // for example "2" gives 50 and "0.6" gives 15. Only the ratio between width and heigth
            // matters to the preview.
            if(units.equals("mm")){
                width = Integer.parseInt(addLabelSizeW);
                heigth = Integer.parseInt(addLabelSizeH);
            }else{
                width = (int) (Float.parseFloat(addLabelSizeW1)*25);
                heigth =(int) (Float.parseFloat(addLabelSizeH1)*25);
                Log.e("aaaaa == ",width+"--"+heigth);
            }

            // Defers the first fit until just before drawing, when the layout has run and rl and
            // labelLL have real sizes.
            rl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // labelLL's own laid-out size is the starting space here. The watchers use
                    // rl's size instead.
                    labelLLWidth = labelLL.getWidth();
                    labelLLHight = labelLL.getHeight();
                    labelLL.getViewTreeObserver().removeOnPreDrawListener(this);
                    Log.e("aaaaa == ",(float) width/heigth+"--"+(float)rl.getWidth()/rl.getHeight());
                    // Fits the box to the label's proportions. The label ratio width/heigth is
                    // compared with rl's ratio. A wider label takes the available width minus
                    // Dp2Px(20) and derives its height; a taller label takes the available height
                    // minus the same amount and derives its width. When the two ratios are exactly
                    // equal, neither assignment runs and the box keeps its previous layout params.
                    if(width>heigth){
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        // Example: a 100x20 label has ratio 5.0 and rl at 600x300 has ratio 2.0,
                        // so this branch runs. If Dp2Px returns 40, the width is 600-40=560 and
                        // the height is 560*20/100=112.
                        if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                            layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                            layoutParams.height = (layoutParams.width*heigth)/width;
                        }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                            layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                            layoutParams.width = (layoutParams.height*width)/heigth;
                        }
                        Log.e("aaaaa == ",width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                        labelLLWidth = layoutParams.width;
                        labelLLHight = layoutParams.height;
                        labelLL.setLayoutParams(layoutParams);
                    }else if(width<heigth){
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                            layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                            layoutParams.height = (layoutParams.width*heigth)/width;
                        }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                            layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                            layoutParams.width = (layoutParams.height*width)/heigth;
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height*heigth)/width;
                        labelLL.setLayoutParams(layoutParams);
                    }else if(width==heigth){
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                            layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                            layoutParams.height = (layoutParams.width*heigth)/width;
                        }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                            layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                            layoutParams.width = (layoutParams.height*width)/heigth;
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height*heigth)/width;
                        labelLL.setLayoutParams(layoutParams);
                    }
                    Log.e("aaaaa ==",""+labelLLHight);
                    // Returning true lets the current drawing pass go ahead with the new layout
                    // params.
                    return true;
                }
            });
        }
        // In mm the fields take whole digits only. The inch branch leaves the input type unchanged
        // here.
        if(units.equals("mm")){
            et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_h.setInputType(InputType.TYPE_CLASS_NUMBER);

            tv_w_units.setText("mm");
            tv_h_units.setText("mm");
            // The saved values are put into the fields before the watchers are attached, so the
            // first fill does not resize the box; the pre-draw listener handles the first fit.
            et_w.setText(addLabelSizeW);
            et_h.setText(addLabelSizeH);
            // Exactly one unit pair of watchers is attached to the two fields at a time.
            // showInches removes one pair and adds the other when the unit changes.
            et_w.addTextChangedListener(textWatcherW_mm);
            et_h.addTextChangedListener(textWatcherH_mm);
        }else{
            tv_w_units.setText("inch");
            tv_h_units.setText("inch");
            et_w.setText(addLabelSizeW1);
            et_h.setText(addLabelSizeH1);
            et_w.addTextChangedListener(textWatcherW_inch);
            et_h.addTextChangedListener(textWatcherH_inch);
        }
    }

    /**
     * Refits the preview whenever the width field changes in mm mode. It reads both fields
     * directly rather than using the callback arguments.
     */
    TextWatcher textWatcherW_mm = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.e("beforeTextChanged", et_w.getText().toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("onTextChangeW_w", et_w.getText().toString());
            // An empty width or the exact text "0" falls back to 15. An empty field also shows 15
            // as its hint.
            String str_w = "15";
            if (TextUtils.isEmpty(et_w.getText().toString())) {
                str_w = "15";
                et_w.setHint("15");
            } else {
                if (!et_w.getText().toString().equals("0")) {
                    str_w = et_w.getText().toString();
                }
            }
            // The height comes from the other field and follows the same rule: empty or "0"
            // becomes 15.
            if (TextUtils.isEmpty(et_h.getText().toString())) {
                heigth = Integer.parseInt("15");
            } else {
                if(et_h.getText().toString().equals("0")){
                    heigth = 15;
                }else{
                    heigth = Integer.parseInt(et_h.getText().toString().trim());
                }

            }
            // A second zero check covers text such as "00", which passes the "0" comparison above
            // but parses to 0 and is then replaced by 15.
            width = Integer.parseInt(str_w);
            if (width == 0) {
                width = 15;
            }
            // Each edit starts the fit from rl's current size, so repeated edits do not shrink the
            // box step by step.
            labelLLWidth = rl.getWidth();
            labelLLHight = rl.getHeight();
            if(width>heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                Log.e("aaaaa == ",width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                labelLLWidth = layoutParams.width;
                labelLLHight = layoutParams.height;
                labelLL.setLayoutParams(layoutParams);
            }else if(width<heigth){
                Log.e("aaaa = ",width+"--"+heigth);
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                Log.e("aaaa = ",layoutParams.width+"--"+layoutParams.height);
                labelLL.setLayoutParams(layoutParams);
            }else if(width==heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                labelLL.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("afterTextChangedW_mm", et_w.getText().toString());

        }
    };
    /**
     * Inch version of the width watcher. onTextChanged refits the preview from the decimal values,
     * and afterTextChanged limits the field to at most one digit after the point.
     */
    TextWatcher textWatcherW_inch = new TextWatcher() {
        // Set when an edit removes more characters than it inserts. afterTextChanged then skips
        // validation once and clears the flag.
        private boolean isDeleting = false;
        private int startPosition, endPosition;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Backspace arrives here with count 1 and after 0, so it is treated as a deletion.
            if (after < count) {
                isDeleting = true;
            }
            // This records the inserted range, as start plus the number of new characters, for
            // afterTextChanged to use.
            startPosition = start;
            endPosition = start + after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("onTextChangedW_inch", et_w.getText().toString());
            // Holds the width text to parse, starting from the 0.6 fallback.
            String str_w = "0.6";
            if (TextUtils.isEmpty(et_w.getText().toString())) {
                str_w = "0.6";
                et_w.setHint("0.6");
            } else {
                // Besides empty input, "0", "0." and "." fall back to 0.6 inch (15 preview units)
                // while a number is still being typed.
                if (!et_w.getText().toString().equals("0") &&
                        !et_w.getText().toString().equals("0.") &&
                        !et_w.getText().toString().equals(".")) {
                    str_w = et_w.getText().toString();
                }
            }

            // Scaled by 25 and truncated: "0.6" gives 15 and "1.2" gives 30. A value like "0.03"
            // gives 0 and then falls back to 15 below.
            width = (int) (Float.parseFloat(str_w)*25);
            if (width == 0) {
                width = 15;
            }

            // An empty height, "0" or "." becomes 0.6 inch (15 units). Any other height text is
            // parsed as a float and scaled the same way.
            if (TextUtils.isEmpty(et_h.getText().toString())) {
                str_w = "0.6";
                heigth = (int) (Float.parseFloat(str_w)*25);
            } else {
                if(et_h.getText().toString().equals("0") || et_h.getText().toString().equals(".")){
                    str_w = "0.6";
                    heigth = (int) (Float.parseFloat(str_w)*25);
                }else{
                    heigth = (int) (Float.parseFloat(et_h.getText().toString().trim())*25);
                }

            }

            // Resets the available space to rl's size before the shared fitting step runs.
            labelLLWidth = rl.getWidth();
            labelLLHight = rl.getHeight();

            if(width>heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                Log.e("aaaaa == ",width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                labelLLWidth = layoutParams.width;
                labelLLHight = layoutParams.height;
                labelLL.setLayoutParams(layoutParams);
            }else if(width<heigth){
                Log.e("aaaa = ",width+"--"+heigth);
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                Log.e("aaaa = ",layoutParams.width+"--"+layoutParams.height);
                labelLL.setLayoutParams(layoutParams);
            }else if(width==heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                labelLL.setLayoutParams(layoutParams);
            }
        }

        // Lets through only digits with an optional point and at most one digit after it. When an
        // edit breaks that rule, the characters just inserted (startPosition to endPosition) are
        // removed.
        @Override
        public void afterTextChanged(Editable editable) {
            Log.e("afterTextChangedW_inch", et_w.getText().toString());

            // The delete below fires this watcher again as a deletion. The nested call returns
            // here and clears the flag, so the check does not run twice. Example: typing "5" after
            // "1.2" gives "1.25", which fails; delete(3,4) restores "1.2", and the nested call
            // exits at this point.
            if(isDeleting){
                isDeleting=false;
                return;
            }
            String text=editable.toString();
            if(!text.matches("\\d*(\\.\\d{0,1})?$")){
                //删除不合规的字段
                editable.delete(startPosition, endPosition);
                // i is the point's position in the text from before the delete. For "1.25", 4-1=3
                // is not above 3, so only the delete runs.
                int i =text.indexOf('.');
                //如果小数点后的字符串长度超出两位，截取小数点后两位为预设值
                if((text.length()-i)>2+1){
                    String s_ =text.substring(0, i+3);
                    et_w.setText(s_);        //给定一个合规的值
                    //预设值之后再设置当前焦点
                    et_w.setSelection(et_w.length());
                }
            }
        }
    };

    /**
     * Height counterpart of the mm width watcher. It parses the height field directly and uses the
     * same fitting step.
     */
    TextWatcher textWatcherH_mm = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.e("beforeTextChanged", et_h.getText().toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("onTextChanged", et_h.getText().toString());
            String str_h = "15";
            // Only an empty height falls back to 15 here. The width fallback of 15 applies to an
            // empty width field or a zero width, as in the width watcher.
            if (TextUtils.isEmpty(et_h.getText().toString())) {
                str_h = "15";
                et_h.setHint("15");
            } else {
                str_h = et_h.getText().toString();
            }
            // The height text is parsed as a whole number. Decimal text would not fit the
            // digit-only input type set for mm.
            heigth = Integer.parseInt(str_h);

            if (TextUtils.isEmpty(et_w.getText().toString()) || et_w.getText().toString().equals("0")) {
                width = Integer.parseInt("15");
            } else {
                width = Integer.parseInt(et_w.getText().toString().trim());
            }
            // Covers width text such as "00", which gets past the "0" check but parses to 0.
            if (width == 0) {
                width = 15;
            }

            // The fit starts from rl's current size, as in the width watchers.
            labelLLWidth = rl.getWidth();
            labelLLHight = rl.getHeight();

            if(width>heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                Log.e("aaaaa == ",width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                labelLLWidth = layoutParams.width;
                labelLLHight = layoutParams.height;
                labelLL.setLayoutParams(layoutParams);
            }else if(width<heigth){
                Log.e("aaaa = ",width+"--"+heigth);
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                Log.e("aaaa = ",layoutParams.width+"--"+layoutParams.height);
                labelLL.setLayoutParams(layoutParams);
            }else if(width==heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                labelLL.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.e("onTextChanged", et_h.getText().toString());

        }
    };

    /**
     * Height counterpart of the inch width watcher, with the same deletion flag and the same check
     * on digits after the point.
     */
    TextWatcher textWatcherH_inch = new TextWatcher() {
        private boolean isDeleting = false;
        private int startPosition, endPosition;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (after < count) {
                isDeleting = true;
            }
            startPosition = start;
            endPosition = start + after;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.e("onTextChanged-h", et_h.getText().toString());
            // An empty height or "." falls back to 0.6 inch, and an empty width, "0", "0." or "." is
            // treated the same way, as in the width watcher.
            String str_h = "0.6";
            if (TextUtils.isEmpty(et_h.getText().toString())) {
                str_h = "0.6";
                et_h.setHint("0.6");
            } else if (!et_h.getText().toString().equals(".")) {
                str_h = et_h.getText().toString();
            }

            if (TextUtils.isEmpty(et_w.getText().toString()) || et_w.getText().toString().equals("0")
                    || et_w.getText().toString().equals("0.") || et_w.getText().toString().equals(".")) {
                width = (int) (Float.parseFloat("0.6")*25);
            } else {
                width = (int) (Float.parseFloat(et_w.getText().toString().trim())*25);
            }
            if (width == 0) {
                width = 15;
            }
            // The height is scaled after the width's fallbacks have been settled; "2.5" gives 62
            // after truncation.
            heigth = (int) (Float.parseFloat(str_h)*25);
            labelLLWidth = rl.getWidth();
            labelLLHight = rl.getHeight();

            if(width>heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                Log.e("aaaaa == ",width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                labelLLWidth = layoutParams.width;
                labelLLHight = layoutParams.height;
                labelLL.setLayoutParams(layoutParams);
            }else if(width<heigth){
                Log.e("aaaa = ",width+"--"+heigth);
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                Log.e("aaaa = ",layoutParams.width+"--"+layoutParams.height);
                labelLL.setLayoutParams(layoutParams);
            }else if(width==heigth){
                ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                if((float) width/heigth>(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.width = labelLLWidth-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.height = (layoutParams.width*heigth)/width;
                }else if((float) width/heigth<(float)rl.getWidth()/rl.getHeight()){
                    layoutParams.height = labelLLHight-TextConvertUtil.Dp2Px(AddLableActivity.this,20);
                    layoutParams.width = (layoutParams.height*width)/heigth;
                }
                labelLLWidth = layoutParams.width;
                labelLLHight = (layoutParams.height*heigth)/width;
                labelLL.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.e("afterTextChanged-h", et_h.getText().toString());

            // A deletion skips the check, and the check's own delete comes back through here as a
            // deletion.
            if(isDeleting){
                isDeleting=false;
                return;
            }
            String text=editable.toString();
            if(!text.matches("\\d*(\\.\\d{0,1})?$")){
                //删除不合规的字段
                editable.delete(startPosition, endPosition);
                int i =text.indexOf('.');
                //如果小数点后的字符串长度超出两位，截取小数点后两位为预设值
                if((text.length()-i)>2+1){
                    String s_ =text.substring(0, i+3);
                    et_h.setText(s_);        //给定一个合规的值
                    //预设值之后再设置当前焦点
                    et_h.setSelection(et_h.length());
                }
            }
        }
    };
    /**
     * Assigned only inside WorkerThread.run, so it stays null until that thread has started and
     * reached that point.
     */
    private Handler handler;
    /**
     * Preset sizes offered while the rectangle shape (rb_jux) is checked. Each entry holds mm
     * width, mm height, inch width and inch height, in the order the adapter prints them; the
     * first row reads "30x55mm[1.2x2.2inch]". A new list is built on each call.
     */
    private List<MoreSize> getMoreSizeData(){
        List<MoreSize> list = new ArrayList<>();
        MoreSize moreSize = new MoreSize(30,55,1.2f,2.2f);
        list.add(moreSize);
        moreSize = new MoreSize(40,30,1.6f,1.2f);
        list.add(moreSize);
        moreSize = new MoreSize(50,20,2.0f,0.8f);
        list.add(moreSize);
        moreSize = new MoreSize(50,33,2.0f,1.3f);
        list.add(moreSize);
        moreSize = new MoreSize(50,40,2.0f,1.6f);
        list.add(moreSize);
        moreSize = new MoreSize(50,50,2.0f,2.0f);
        list.add(moreSize);
        moreSize = new MoreSize(50,100,2.0f,4.0f);
        list.add(moreSize);
        moreSize = new MoreSize(60,20,2.4f,0.8f);
        list.add(moreSize);
        moreSize = new MoreSize(60,40,2.4f,1.6f);
        list.add(moreSize);
        moreSize = new MoreSize(76,130,3.0f,5.2f);
        list.add(moreSize);
        moreSize = new MoreSize(80,100,3.2f,4.0f);
        list.add(moreSize);
        moreSize = new MoreSize(100,100,4.0f,4.0f);
        list.add(moreSize);
        moreSize = new MoreSize(100,150,4.0f,6.0f);
        list.add(moreSize);
        moreSize = new MoreSize(100,180,4.0f,7.2f);
        list.add(moreSize);
        return list;
    }
    /**
     * Presets used when rb_jux is not checked. Each entry has equal sides, from 40 to 100 mm.
     */
    private List<MoreSize> getMoreSizeData1(){
        List<MoreSize> list = new ArrayList<>();
        MoreSize moreSize = new MoreSize(40,40,1.6f,1.6f);
        list.add(moreSize);
        moreSize = new MoreSize(50,50,2.0f,2.0f);
        list.add(moreSize);
        moreSize = new MoreSize(58,58,2.3f,2.3f);
        list.add(moreSize);
        moreSize = new MoreSize(76,76,3.0f,3.0f);
        list.add(moreSize);
        moreSize = new MoreSize(78,78,3.1f,3.1f);
        list.add(moreSize);
        moreSize = new MoreSize(95,95,3.8f,3.8f);
        list.add(moreSize);
        moreSize = new MoreSize(100,100,4.0f,4.0f);
        list.add(moreSize);
        return list;
    }

    /**
     * Opens a bottom sheet of preset sizes that matches the checked shape. The unit is read again
     * from the preferences, so a chosen preset fills the fields in the current unit.
     */
    public void showSelectDialog() {
        units = sp.getString("units", "mm");
        if(rb_jux.isChecked()){
            list = getMoreSizeData();
        }else{
            list = getMoreSizeData1();
        }
        bottomDialog = new Dialog(this, R.style.BottomDialog1);
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
        bottomDialog.setContentView(contentView);
        ListView lv = contentView.findViewById(R.id.lv_more_size);
        adapter = new MyAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the two fields fires whichever watcher pair is attached, so the preview
                // is refitted twice, once for the width and once for the height. For example, in
                // mm, choosing 50x100 sets "50" and then "100".
                MoreSize moreSize = (MoreSize) adapter.getItem(i);
                Log.e("onItemClick",moreSize.getW()+"--"+moreSize.getH()+"--"+moreSize.getW1()+"--"+moreSize.getH1());
                if(units.equals("mm")){
                    et_w.setText(""+moreSize.getW());
                    et_h.setText(""+moreSize.getH());
                }else{
                    et_w.setText(""+moreSize.getW1());
                    et_h.setText(""+moreSize.getH1());
                }
                bottomDialog.dismiss();
            }
        });
        //获取对话框的窗体
        Window dialogWindow = bottomDialog.getWindow();
        // This must come after setContentView. The view was inflated with a null parent and has no
        // layout params until the dialog attaches it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Makes the sheet span the full screen width in pixels.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        contentView.setLayoutParams(layoutParams);
        //设置点击外部可取消
        bottomDialog.setCanceledOnTouchOutside(true);
        //设置弹出的位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置弹出动画
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Lets the user switch between mm and inch. The choice is preselected from tv_danwei. On
     * confirm, when the fields are in the other unit, it converts both values, saves the new unit,
     * changes the input type and swaps the watcher pair.
     */
    private void showInches() {
        final SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = dialog.findViewById(R.id.rb_two);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(getString(R.string.units_of_measure));
        rb_one.setText("mm");
        rb_two.setText("inch");
        if (tv_danwei.getText().toString().equals("mm")) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the unit the fields already use only updates tv_danwei. No value is
                // converted and no preference is written.
                if (rb_one.isChecked()) {
                    Log.e("rb_one","rb_one");
                    tv_danwei.setText("mm");
                    if(tv_w_units.getText().toString().equals("inch")){
                        String str_w = et_w.getText().toString();
                        if (TextUtils.isEmpty(str_w)) {
                            // An empty inch field is converted as 0.6. DensityUtil.inchToMm
                            // produces the whole-number mm value that is written back.
                            str_w = "0.6";
                        }
                        double v = Double.valueOf(str_w);
                        int v1 = DensityUtil.inchToMm(v);
                        // The inch watchers are still attached here. They parse the whole-number
                        // result with Float.parseFloat, which accepts it.
                        et_w.setText(""+v1);
                        String str_h = et_h.getText().toString();
                        if (TextUtils.isEmpty(str_h)) {
                            str_h = "0.6";
                        }
                        double v2 = Double.valueOf(str_h);
                        int v3 = DensityUtil.inchToMm(v2);
                        et_h.setText(""+v3);
                        // commit writes synchronously, so the new unit is stored before anything
                        // reads it again.
                        sp.edit().putString("units", "mm").commit();
                        et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
                        et_h.setInputType(InputType.TYPE_CLASS_NUMBER);

                        tv_w_units.setText("mm");
                        tv_h_units.setText("mm");
                        et_w.removeTextChangedListener(textWatcherW_inch);
                        et_w.addTextChangedListener(textWatcherW_mm);
                        et_h.removeTextChangedListener(textWatcherH_inch);
                        et_h.addTextChangedListener(textWatcherH_mm);
                    }
                } else {
                    Log.e("rb_one","rb_two");
                    tv_danwei.setText("inch");
                    if(tv_w_units.getText().toString().equals("mm")){
                        // An empty mm field is converted as 15. Integer.valueOf expects the
                        // whole-number text that mm mode allows.
                        String str_w = "15";
                        if(!TextUtils.isEmpty(et_w.getText().toString())){
                            str_w = et_w.getText().toString();
                        }
                        Log.e("rb_one","rb_two == "+str_w);
                        int v = Integer.valueOf(str_w);
                        String str_h = "15";
                        if(!TextUtils.isEmpty(et_h.getText().toString())){
                            str_h = et_h.getText().toString();
                        }
                        int v1 = Integer.valueOf(str_h);
                        // Stored as "inches". Every reader tests only for "mm", so this counts as
                        // inch.
                        sp.edit().putString("units", "inches").commit();

                        tv_w_units.setText("inch");
                        tv_h_units.setText("inch");
                        // The mm watcher is removed before the decimal text is set. Its
                        // Integer.parseInt would throw NumberFormatException on a value such as
                        // "0.6".
                        et_w.removeTextChangedListener(textWatcherW_mm);
                        et_w.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        et_w.setText(""+DensityUtil.mmToInch(v));
                        et_w.addTextChangedListener(textWatcherW_inch);
                        et_h.removeTextChangedListener(textWatcherH_mm);
                        et_h.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        et_h.setText(""+DensityUtil.mmToInch(v1));
                        et_h.addTextChangedListener(textWatcherH_inch);
                    }
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Size of the preview box from the last fit, or the space measured before fitting. The
     * pre-draw listener and all four watchers write it.
     */
    private int labelLLHight = 0;
    private int labelLLWidth = 0;
    /**
     * Label proportions in the current unit: whole mm, or inch scaled by 25. They are shared by
     * the pre-draw listener and the watchers.
     */
    int width = 0;
    int heigth = 0;

    /**
     * Binds views and registers listeners. sp is assigned first because the listeners and initData
     * use it.
     */
    private void initView() {
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        fl_root = findViewById(R.id.fl_root);
        scrollView = findViewById(R.id.scrollView);
        // 设置触摸监听，当点击到输入框外的地方隐藏键盘
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    View v = getCurrentFocus();
                    if(v != null){
                        int[] location = new int[2];
                        // Both the view's location and the touch's raw coordinates are in screen
                        // space, so they can be compared directly.
                        v.getLocationOnScreen(location);
                        int left = location[0];
                        int top = location[1];
                        int right = left+v.getWidth();
                        int bottom = top+v.getHeight();

                        Rect rect = new Rect(left, top, right, bottom);
                        if(!rect.contains((int)motionEvent.getRawX(), (int)motionEvent.getRawY())){
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            v.clearFocus();
                        }
                    }
                }
                return false;
            }
        });
        rl_danwei = findViewById(R.id.rl_danwei);
        tv_danwei = findViewById(R.id.tv_danwei);
        rl_danwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInches();
            }
        });
        iv_preview = findViewById(R.id.iv_preview);
        tv_used_size = findViewById(R.id.tv_used_size);
        tv_used_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });
        tv_label_pai_content = findViewById(R.id.tv_label_pai_content);
        bt_add = findViewById(R.id.bt_add);
        bt_reduce = findViewById(R.id.bt_reduce);
        // Raises the count by one with no upper limit. It parses whatever text the counter
        // currently shows.
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.valueOf(tv_label_pai_content.getText().toString());
                num += 1;
                tv_label_pai_content.setText(num + "");
            }
        });
        // Lowers the count, but never below 1.
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.valueOf(tv_label_pai_content.getText().toString());
                if (num > 1) {
                    num -= 1;
                    tv_label_pai_content.setText(num + "");
                }
            }
        });

        labelLL = findViewById(R.id.labelLL);
        rl = findViewById(R.id.rl);
        bt_back = findViewById(R.id.bt_back);
        bt_setting = findViewById(R.id.bt_setting);
        ll_label_size = findViewById(R.id.ll_label_size);
        ll_ticket_size = findViewById(R.id.ll_ticket_size);
        rb_58 = findViewById(R.id.rb_58);
        rb_80 = findViewById(R.id.rb_80);

        tv_w_units = findViewById(R.id.tv_w_untis);
        tv_h_units = findViewById(R.id.tv_h_units);

        //间隙纸、黑标纸和连续纸
        rb_gap = findViewById(R.id.rb_gap);
        rb_heibiao = findViewById(R.id.rb_heibiao);
        rb_lianxu = findViewById(R.id.rb_lianxu);

        rg_label_type = findViewById(R.id.rg_label_type);
        // Saves the paper type as soon as the selection changes: rb_gap writes "0", rb_heibiao
        // writes "2", and any other id writes "1".
        rg_label_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rb_gap){
                    sp.edit().putString("pager_type", "0").commit();
                }else if(i==R.id.rb_heibiao){
                    sp.edit().putString("pager_type", "2").commit();
                }else{
                    sp.edit().putString("pager_type", "1").commit();
                }
            }
        });

        rg_label_shape = findViewById(R.id.rg_label_shape);
        // Changes only labelLL's background. The "label_shape" preference is written when the
        // create button is pressed.
        rg_label_shape.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.rb_jux){
                    labelLL.setBackgroundResource(R.drawable.bg_jux);
                }else if(i==R.id.rb_yuanx){
                    labelLL.setBackgroundResource(R.drawable.bg_yuanx);
                }
            }
        });
        rb_jux = findViewById(R.id.rb_jux);
        rb_yuanx = findViewById(R.id.rb_yuanx);
        et_label_name = findViewById(R.id.et_label_name);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_w = findViewById(R.id.et_w);
        rl_add = findViewById(R.id.rl_add);

        et_h = findViewById(R.id.et_h);
        et1_h = findViewById(R.id.et1_h);
        bt_new_build = findViewById(R.id.bt_new_build);
        bt_back.setOnClickListener(this);
        bt_setting.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        bt_new_build.setOnClickListener(this);
    }

    /**
     * Handles back, settings and create. tv_cancel and rl_add are registered here, but their ids
     * are not among the branches shown below.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.bt_setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.bt_new_build) {

            // An empty label name only shows a toast. Nothing is saved and the screen stays open.
            if (!TextUtils.isEmpty(et_label_name.getText().toString())) {
                Intent intent = new Intent(this, EditLabelActivity.class);

                if (type.equals("0")) {
                    // An empty ticket height is filled with 50 before it is saved and used.
                    if (TextUtils.isEmpty(et1_h.getText().toString())) {
                        et1_h.setText("50");
                    }
                    // Stays empty if neither ticket width radio is checked. In that case the
                    // ticket height is not saved either.
                    String size = "";
                    if (rb_58.isChecked()) {
                        sp.edit().putInt("ticket_w", 58).commit();
                        sp.edit().putString("ticket_h", et1_h.getText().toString()).commit();
                        size = "58x" + et1_h.getText().toString();
                    } else if (rb_80.isChecked()) {
                        sp.edit().putInt("ticket_w", 80).commit();
                        sp.edit().putString("ticket_h", et1_h.getText().toString()).commit();
                        size = "80x" + et1_h.getText().toString();
                    }
                    intent.putExtra("bg", "0");
                    intent.putExtra("showType", "addLabel");
                    // Ticket sizes are sent in mm whatever unit is saved.
                    intent.putExtra("units", "mm");
                    intent.putExtra("label_name", et_label_name.getText().toString());
                    intent.putExtra("size", size);
                    // Started for a result (request 10 from the template and record lists), the
                    // size goes back to the caller with result 10; otherwise the editor opens.
                    if (getCallingActivity() != null) {
                        setResult(10, intent);
                    } else {
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // Label mode. The width and height are read once here, then checked and
                    // defaulted.
                    String str_w = et_w.getText().toString().trim();
                    String str_h = et_h.getText().toString().trim();
                    // Empty fields, and a zero width, are filled with the unit's default before the
                    // size string is built, so the size always has both parts, e.g. "15x15" or
                    // "0.6x0.6".
                    units = sp.getString("units", "mm");
                    // Zero is tested as a float, so "0" and "0.0" both get the default.
                    if(TextUtils.isEmpty(str_w) || Float.parseFloat(str_w) == 0){
                        if(units.equals("mm")){
                            et_w.setText("15");
                        }else{
                            et_w.setText("0.6");
                        }
                    }
                    if(TextUtils.isEmpty(str_h)){
                        if(units.equals("mm")){
                            et_h.setText("15");
                        }else{
                            et_h.setText("0.6");
                        }
                    }
                    // Built from the fields after the defaults have been applied, for example
                    // "40x30" or "1.6x1.2".
                    String size = et_w.getText().toString() + "x" + et_h.getText().toString();
                    // mm values and inch values are kept under separate keys, so switching units
                    // does not overwrite the other unit's last size; initData reads them back.
                    if (sp.getString("units", "mm").equals("mm")) {
                        sp.edit().putString("addLabelSizeW", et_w.getText().toString()).commit();
                        sp.edit().putString("addLabelSizeH", et_h.getText().toString()).commit();
                    } else {
                        sp.edit().putString("addLabelSizeW1", et_w.getText().toString()).commit();
                        sp.edit().putString("addLabelSizeH1", et_h.getText().toString()).commit();
                    }

                    // "0" for rb_jux checked and "1" otherwise. The same code is saved as
                    // label_shape, which initData uses to restore the shape.
                    intent.putExtra("bg", rb_jux.isChecked()?"0":"1");
                    sp.edit().putString("label_shape", rb_jux.isChecked()?"0":"1").commit();
                    sp.edit().putString("label_pai", tv_label_pai_content.getText().toString()).commit();
                    intent.putExtra("size", size);
                    intent.putExtra("label_name", et_label_name.getText().toString());
                    intent.putExtra("showType","addLabel");
                    intent.putExtra("pai", tv_label_pai_content.getText().toString());
                    intent.putExtra("units", sp.getString("units", "mm"));
                    // With a result-waiting caller, the Intent is returned as result 10; otherwise
                    // the editor is started directly. The screen finishes in both cases.
                    if (getCallingActivity() != null) {
                        setResult(10, intent);
                    } else {
                        startActivity(intent);
                    }
                    finish();
                }
            } else {
                Toast.makeText(this, R.string.label_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * ListView adapter over the preset sizes. It keeps a reference to the list passed in, so clear
     * and remove change that same list.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<MoreSize> list;

        public MyAdapter(Context context, List<MoreSize> list) {
            this.mInflater = LayoutInflater.from(context);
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
         * A negative index or an empty list is ignored.
         */
        public void remove(int index) {
            if (index >= 0 && list.size() > 0) {
                list.remove(index);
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
            // The position itself serves as the id.
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view's tag. Each row shows
         * both units, for example "50x50mm[2.0x2.0inch]".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_more_size, null);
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
            holder.tv_size.setText(w + "x" + h + "mm[" + w1 + "x" + h1 + "inch]");
            return convertView;
        }
    }

    /**
     * Caches the size TextView of one row so it does not need to be looked up again when the row
     * is reused.
     */
    class ViewHolder {
        private TextView tv_size;

        public ViewHolder(View view) {
            tv_size = view.findViewById(R.id.tv_label_size);
        }
    }

    /**
     * 输入框小数点位数限制
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * The largest number of digits allowed before and after the point.
         */
        private final int mMaxWholeNumbers; // 整数位数
        private final int mMaxFractionDigits; // 小数点位数

        public DecimalDigitsInputFilter(int maxWholeNumbers, int maxFractionDigits) {
            mMaxWholeNumbers = maxWholeNumbers;
            mMaxFractionDigits = maxFractionDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                //移除原字符串中的非法字符
                source = source.toString().replaceAll("[^0-9.]", "");

                // Counts come only from the inserted text, after anything other than digits and
                // points is removed. dest is not consulted. With limits of 3 and 1, an insertion
                // of "12.34" has 2 fraction digits and is rejected.
                int dotIndex = TextUtils.indexOf(source, '.');

                //当前整数部分位数
                int wholeNumLen = dotIndex != -1 ? dotIndex : source.length();
                //当前小数部分位数
                int fractionNumLen = dotIndex != -1 ? source.length() - 1 - dotIndex : 0;

                // Returning "" rejects the insertion. Returning null accepts the original source
                // unchanged, so the stripping above only affects the counting.
                if (wholeNumLen > mMaxWholeNumbers || fractionNumLen > mMaxFractionDigits) {
                    return "";
                }
            } catch (NumberFormatException e) {
            }
            return null;
        }
    }

    /**
     * Starts a Looper on its own thread and publishes a Handler for it in the activity's handler
     * field. Messages sent to that handler are logged with the thread name and the message's what.
     */
    class WorkerThread extends Thread {
        @Override
        public void run() {
            super.run();
            // 让这个线程的运行进进入这个Looper所管辖的消息循环中
            Looper.prepare();
            // The handler is created only after Looper.prepare. It is bound to this thread's
            // looper, so handleMessage runs on this thread.
            handler = new Handler(Looper.myLooper()) {
                // handleMessage旨在定义处理消息逻辑
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.e("aaaa", "handleMessage:" + Thread.currentThread().getName());
                    Log.e("aaaa", "收到了消息对象:" + msg.what);
                }
            };
            Log.e("aaaa", "ccccccccccc");
            // 让Looper开始干活，无限循环去等消息到处理消息
            Looper.loop();
        }
    }
}
