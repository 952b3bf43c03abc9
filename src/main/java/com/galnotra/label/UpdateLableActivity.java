/*
 * Screen for setting up a new label or receipt before the editor opens: it reads the saved print
 * command, shape, unit, size and count from the "setting" preferences, shows the matching inputs,
 * and keeps a preview frame at the label's width-to-height ratio. initView must run before
 * initData, because initData reads the preferences object and views that initView looks up. Width
 * and height text watchers, chosen by unit, parse the fields, convert inches to millimetres at 25
 * per inch, and resize the preview inside its container. The presets dialog writes into the same
 * fields, which fires those watchers. The create button saves the values and hands them to
 * MainActivity in intent extras.
 */
package com.galnotra.label;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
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
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.uitls.TextConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds every view, the parsed label size and the preview's pixel size as fields, which initData,
 * the watchers, the dialog and onClick all read and write on the UI thread.
 */
public class UpdateLableActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_back;
    private Button bt_setting;
    private ImageView iv_preview;
    private LinearLayout ll_label_size;
    private LinearLayout ll_ticket_size;
    private RadioButton rb_58;
    private RadioButton rb_80;
    private RadioGroup rg;
    /**
     * Print mode code set in initData: "0" for ESC, shown as a receipt with the label size inputs
     * hidden; "1" for TSPL; "2" for any other command. onClick relies on "0" to skip saving sizes.
     */
    private String type="0";
    private RadioGroup rg_label_shape;
    private RadioButton rb_jux;
    private RadioButton rb_yuanx;
    private EditText et_w;  //标签的宽度
    private TextView tv_w_units;
    private EditText et_h; //标签的长度
    private TextView tv_h_units;
    private Button bt_new_build;
    private TextView tv_label_pai_content;  //选择标签的份数
    private Button bt_add;
    private Button bt_reduce;
    private TextView tv_cancel;
    private EditText et_label_name;
    private SharedPreferences sp;
    boolean isaa=true;
    public FrameLayout labelLL;
    public RelativeLayout rl;
    /**
     * Preview frame size in pixels. Each watcher resets these from the container before fitting
     * and then overwrites them with the result.
     */
    private int labelLLHight=0;
    private int labelLLWidth=0;
    private RelativeLayout rl_add;
    /**
     * Label size in whole millimetres, used only for its ratio. Inch input is turned into these by
     * multiplying by 25 and truncating, so 1.6 becomes 40.
     */
    int width=0;
    int heigth=0;
    /**
     * Declared for the worker thread below; nothing in this class creates or starts it.
     */
    WorkerThread wt;
    private TextView tv_used_size;
    /**
     * Unit label text read when the presets dialog opens: "mm" or "inches". Anything but "mm"
     * makes a preset fill the inch values.
     */
    String units;
    /**
     * Preset list for the open dialog. The adapter keeps this same list object, so its clear and
     * remove change it too.
     */
    private List<MoreSize> list;
    private MyAdapter adapter;
    /**
     * Assigned on the worker thread once its run method starts, and bound to that thread's looper;
     * it stays null until then.
     */
    private Handler handler;
    /**
     * Kept as a field so the item click listener can dismiss the dialog it belongs to.
     */
    private Dialog bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView finds its views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lable);
        initView();

        // Runs after initView, since it uses sp and the views found there.
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //初始化数据
    private void initData() {

        // Each read has a default, so a first launch shows TSPL, a rectangle, millimetres and a 40
        // by 30 size.
        String printCommand = sp.getString("print_command", "TSPL");
        String bg = sp.getString("label_shape", "0");
        String units = sp.getString("units", "mm");
        // Any command other than ESC or TSPL falls into "2", which is handled like TSPL as a
        // label.
        if (printCommand.equals("ESC"))
            type="0";
        else if (printCommand.equals("TSPL"))
            type="1"; //标签
        else type="2";
        // The default covers a missing key; a key saved as empty text is replaced by "15", which
        // matches the hint the watchers show.
        String  label_size_w= sp.getString("addLabelSizeW", "40");
        if (TextUtils.isEmpty(label_size_w))
            label_size_w="15";
        String  label_size_h= sp.getString("addLabelSizeH", "30");
        if (TextUtils.isEmpty(label_size_h))
            label_size_h="15";

        // Inch sizes use separate keys, so switching units never feeds inch text like "1.6" to the
        // integer parse of the mm path.
        String  label_size_w_inch= sp.getString("addLabelSizeW1", "2");
        if (TextUtils.isEmpty(label_size_w_inch))
            label_size_w_inch="0.6";
        String  label_size_h_inch= sp.getString("addLabelSizeH1", "1");
        if (TextUtils.isEmpty(label_size_h_inch))
            label_size_h_inch="0.6";

        // The copy count is shown as text, and the plus and minus buttons parse it back from
        // there.
        String  pai= sp.getString("label_pai", "1");
        tv_label_pai_content.setText(pai);

        // Receipt mode shows only the paper width choice and skips the preview sizing. The unit
        // fields below are still set up in both modes.
        if (type.equals("0")) {
            ll_label_size.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);
        } else {
            ll_label_size.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);

            if (bg.equals("0")) {
                iv_preview.setImageResource(R.drawable.bg_jux);
                labelLL.setBackgroundResource(R.drawable.bg_jux);
                // This runs from onCreate before any layout pass, so both reads give 0; the
                // pre-draw listener below reads the real sizes.
                labelLLWidth = iv_preview.getWidth();
                labelLLHight = iv_preview.getHeight();
                Log.e("image == ",  labelLLWidth+"--"+labelLLHight);
                rb_jux.setChecked(true);
            } else  {
                iv_preview.setImageResource(R.drawable.bg_yuanx);
                labelLL.setBackgroundResource(R.drawable.bg_yuanx);
                rb_yuanx.setChecked(true);
            }

            // In mm mode the text is parsed as an integer. In inch mode 2 inches gives 50 and 0.6
            // gives 15, with any fraction of a millimetre truncated.
            if (units.equals("mm")) {
                width = Integer.parseInt(label_size_w);
                heigth = Integer.parseInt(label_size_h);
            }else {
                float  widths = Float.parseFloat(label_size_w_inch) * 25;
                float  heigths = Float.parseFloat(label_size_h_inch) * 25;
                width = (int) widths;
                heigth = (int) heigths;
                Log.e("aaaaa == ", width+"--"+heigth);
            }


            // Sizes are only known after layout, so the first fit waits for the pre-draw callback.
            // Returning true lets that frame draw, and removing the listener keeps the fit to a
            // single run.
            rl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The first fit starts from the frame's laid-out size. The watchers start from
                    // the container instead.
                    labelLLWidth = labelLL.getWidth();
                    labelLLHight = labelLL.getHeight();
                    labelLL.getViewTreeObserver()
                            .removeOnPreDrawListener(this);
                    Log.e("aaaaa == ", Float.valueOf(width)/heigth+"--"+Float.valueOf(rl.getWidth())/rl.getHeight());
                    // All three branches use the same fit. The split by orientation only changes
                    // how the stored height is worked out afterwards.
                    if (width > heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        // When the label is wider in ratio than the container, it fills the width
                        // less a margin of TextConvertUtil.Dp2Px(20) pixels; otherwise it fills
                        // the height. Example: a 40x30 label gives 1.33, a 1000x600 container
                        // gives 1.67, so height is 600 less the margin. If the margin is 60,
                        // height is 540 and width is 540*40/30 = 720.
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            // Integer math multiplies before dividing to keep precision. For
                            // example, 940*30/40 = 705.
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            // If the two ratios are exactly equal, neither branch runs and the
                            // layout params keep their previous size.
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        Log.e("aaaaa == ", width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                        labelLLWidth = layoutParams.width;
                        labelLLHight = layoutParams.height;
                        // Setting the params again asks for a new layout, which applies the new
                        // size.
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width < heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        labelLL.setLayoutParams(layoutParams);
                    }
                    Log.e("aaaaa ==", labelLLHight+"");
                    // True lets the pending draw go ahead; false would cancel that frame.
                    return true;
                }
            });


        }



        // Each unit gets its own pair of watchers, attached only once here, so changing the unit
        // in settings takes effect the next time this screen is created.
        if (units.equals("mm")) {
            // Digits only, so Integer.parseInt below sees no sign or decimal point.
            et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_h.setInputType(InputType.TYPE_CLASS_NUMBER);
            tv_w_units.setText("mm");
            tv_h_units.setText("mm");
            // The saved values are set before the watchers are attached, so this first setText
            // does not trigger a resize; the pre-draw listener handles the first fit.
            et_w.setText(label_size_w);
            et_h.setText(label_size_h);


            // Runs on every edit of the mm width, including text set by the presets dialog, and
            // refits the preview using the current height field.
            et_w.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_w.getText().toString());

                    // An empty field counts as 15 mm, the same number the hint shows, so clearing
                    // the field previews a 15 mm side.
                    String  value= et_w.getText().toString();
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        et_w.setHint("15");
                        value="15";

                    }

                    // The other field is read fresh on each edit instead of trusting the stored
                    // heigth, and the same 15 mm default applies when it is empty.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        heigth = Integer.parseInt("15");

                    }else
                        heigth = Integer.parseInt(et_h.getText().toString().trim());
                    width = Integer.parseInt(value);
                    // A zero width would divide by zero in the integer scaling below, so the
                    // preview keeps its last size.
                    if (width == 0)
                        return;

                     // Starting from the container's size, not the last fitted size, keeps
                     // repeated edits from shrinking the preview by another margin each time.
                     labelLLWidth = rl.getWidth();
                     labelLLHight = rl.getHeight();

                    // Same fit as the pre-draw listener. For example, 100x50 in a 1000x600
                    // container gives 2 against 1.67, so width is 1000 less the margin and height
                    // is half of that.
                    if (width > heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        Log.e("aaaaa == ", width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                        labelLLWidth = layoutParams.width;
                        labelLLHight = layoutParams.height;
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width+"--"+heigth);
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        Log.e("aaaa = ", layoutParams.width+"--"+layoutParams.height);
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        labelLL.setLayoutParams(layoutParams);
                    }


                }

                // Nothing to adjust after the change in mm mode, because the number input type
                // already limits the characters.
                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_w.getText().toString());

                }
            });

            // Mirror of the width watcher: it parses the height from the edited field and the
            // width from the other field, each defaulting to 15 when empty.
            et_h.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String  value= et_h.getText().toString();
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        et_h.setHint("15");
                        value="15";
                    }

                    // Parsed before the width, so the empty-field default for height is already
                    // applied.
                    heigth = Integer.parseInt(value);

                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        width = Integer.parseInt("15");

                    }else
                        width = Integer.parseInt(et_w.getText().toString().trim());
                    // Only the width is checked for zero here, because the scaling below divides
                    // by width.
                    if (width == 0)
                        return;

                    labelLLWidth = rl.getWidth();
                     labelLLHight = rl.getHeight();

                    if (width > heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        Log.e("aaaaa == ", width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                        labelLLWidth = layoutParams.width;
                        labelLLHight = layoutParams.height;
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width+"--"+heigth);
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        Log.e("aaaa = ", layoutParams.width+"--"+layoutParams.height);
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        labelLL.setLayoutParams(layoutParams);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_h.getText().toString());

                }
            });
        }else {
            // Inch mode sets no input type here, so the format is enforced by the after-change
            // check in each watcher.
            tv_w_units.setText("inches");
            tv_h_units.setText("inches");
            et_w.setText(label_size_w_inch);
            et_h.setText(label_size_h_inch);

            // This watcher keeps its own edit state between callbacks: beforeTextChanged records
            // whether text is being removed and where, onTextChanged refits the preview, and
            // afterTextChanged trims the text to one decimal place.
            et_w.addTextChangedListener(new TextWatcher() {
                // Set when an edit removes more characters than it inserts, so the format check
                // skips deletions, including its own trims.
                private boolean isDeleting = false;
                // Bounds of the replaced range in the old text. For a plain one-character insert,
                // start and end are equal.
                private int startPosition = 0;
                private int endPosition = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Only changes are detected here, so the flag stays set until afterTextChanged
                    // clears it.
                    if (after < count) {
                        isDeleting = true;
                    }
                    startPosition = start;
                    endPosition = start + count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_w.getText().toString());

                    // An empty field counts as 0.6 inch, which is 15 mm after the 25-to-1
                    // conversion, matching the mm mode default.
                    String  value= et_w.getText().toString();
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        et_w.setHint("0.6");
                        value="0.6";

                    }

                    // Text such as "." passes the one-decimal check but is not a number, so the
                    // preview is left as it is. Width is inches times 25, truncated, so 1.6 →
                    // 40, and "0" or "0.0" gives 0, which also leaves the preview as it is.
                    float widImperial;
                    try {
                        widImperial = Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    width = (int) (widImperial*25);
                    if (width == 0)
                        return;

                    // A height the parser rejects, such as a lone ".", also leaves the preview as
                    // it is. An empty height is treated as 0.6 inch, so 15.
                    try {
                        if (TextUtils.isEmpty(et_h.getText().toString())) {
                            float heiImperial = Float.parseFloat("0.6");
                            heigth = (int) (heiImperial*25);

                        }else {
                            float heiImperial = Float.parseFloat(et_h.getText().toString().trim());
                            heigth = (int) (heiImperial*25);
                        }
                    } catch (NumberFormatException e) {
                        return;
                    }


                    // As in mm mode, the fit starts from the container so that repeated edits do
                    // not compound the margin.
                    labelLLWidth = rl.getWidth();
                     labelLLHight = rl.getHeight();

                    if (width > heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        Log.e("aaaaa == ", width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                        labelLLWidth = layoutParams.width;
                        labelLLHight = layoutParams.height;
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width+"--"+heigth);
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        Log.e("aaaa = ", layoutParams.width+"--"+layoutParams.height);
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        labelLL.setLayoutParams(layoutParams);
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A deletion or a trim made by this method only resets the flag; it is never
                    // checked or trimmed.
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }



                    // Allowed text is digits with at most one digit after one optional point, so
                    // "12", "1." and "1.5" pass and "1.25" fails. Because onTextChanged already
                    // ran, "1.25" first previews as 31 mm.
                    String text = s.toString();
                    // 使用正则表达式匹配小数点后最多1位的模式
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        // 如果输入不符合要求，则删除多余的部分
                        s.delete(startPosition, endPosition);
                        // 找到小数点位置，删除小数点后超过一位的字符
                        int dotIndex = text.indexOf('.');
                        // The text checked is the one from before the first delete. With no point,
                        // only the first delete applies.
                        if (dotIndex != -1) {
                            // Example: "1.25" has its point at 1, so characters from 3 to the end
                            // go, leaving "1.2". The delete fires the watchers again, which refit
                            // the preview at 30 mm and count as a deletion.
                            int deleteIndex = dotIndex + 2;
                            s.delete(deleteIndex, text.length());
                        }
                    }
                }
            });

            // Inch height watcher, the same as the width one except for which field is edited.
            // Both fields are parsed inside one try, so an unparsable value in either one skips
            // the refit.
            et_h.addTextChangedListener(new TextWatcher() {
                private boolean isDeleting = false;
                private int startPosition = 0;
                private int endPosition = 0;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (after < count) {
                        isDeleting = true;
                    }
                    startPosition = start;
                    endPosition = start + count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String  value= et_h.getText().toString();
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        et_h.setHint("0.6");
                        value="0.6";
                    }

                    // The width is parsed from the other field, with 0.6 inch (15 mm) used when it
                    // is empty.
                    try {
                        if (TextUtils.isEmpty(et_w.getText().toString())) {
                            float widImperial = Float.parseFloat("0.6");
                            width = (int) (widImperial*25);

                        }else {
                            float widImperial = Float.parseFloat(et_w.getText().toString().trim());
                            width = (int) (widImperial*25);
                        }
                        // The height is truncated in the same way, so 0.03 gives 0; only a zero
                        // width stops the refit.
                        float lenImperial = Float.parseFloat(value);
                        heigth = (int) (lenImperial*25);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (width == 0)
                        return;


                    labelLLWidth = rl.getWidth();
                     labelLLHight = rl.getHeight();

                    if (width > heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        Log.e("aaaaa == ", width+"--"+heigth+"--"+layoutParams.width+"--"+layoutParams.height);
                        labelLLWidth = layoutParams.width;
                        labelLLHight = layoutParams.height;
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width+"--"+heigth);
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        Log.e("aaaa = ", layoutParams.width+"--"+layoutParams.height);
                        labelLL.setLayoutParams(layoutParams);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams layoutParams = labelLL.getLayoutParams();
                        float labelWandH = Float.valueOf(width) / heigth;
                        float rlWandH = Float.valueOf(rl.getWidth()) / rl.getHeight();
                        if (labelWandH > rlWandH) {
                            layoutParams.width = labelLLWidth - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.height = (layoutParams.width * heigth / width);

                        } else if (labelWandH < rlWandH) {
                            layoutParams.height = labelLLHight - TextConvertUtil.Dp2Px(UpdateLableActivity.this, 20);
                            layoutParams.width = (layoutParams.height * width / heigth);
                        }
                        labelLLWidth = layoutParams.width;
                        labelLLHight = (layoutParams.height * heigth / width);
                        labelLL.setLayoutParams(layoutParams);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Deletions, and the follow-up calls caused by this method's own trims, are
                    // skipped here.
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }

                    // Same one-decimal rule as the width field. For example, "2.37" becomes "2.3".
                    String text = s.toString();
                    // 使用正则表达式匹配小数点后最多1位的模式
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        // 如果输入不符合要求，则删除多余的部分
                        s.delete(startPosition, endPosition);
                        // 找到小数点位置，删除小数点后超过一位的字符
                        int dotIndex = text.indexOf('.');
                        // The deleted range runs from just after the first decimal digit to the
                        // end of the pre-trim text.
                        if (dotIndex != -1) {
                            int deleteIndex = dotIndex + 2;
                            s.delete(deleteIndex, text.length());
                        }
                    }


                }

            });
        }




    }

    /**
     * Presets for the rectangular shape, each giving millimetres and inches. Every inch value is
     * the mm value divided by 25 and rounded to one decimal, so 76 gives 3.0 and 33 gives 1.3,
     * which fits the conversion and the one-decimal rule used by the inch fields.
     */
    private List<MoreSize> getMoreSizeData() {
        List<MoreSize> data = new ArrayList<>();
        MoreSize moreSize1 = new MoreSize(30, 55, 1.2f, 2.2f);
        MoreSize moreSize2 = new MoreSize(40, 30, 1.6f, 1.2f);
        MoreSize moreSize3 = new MoreSize(50, 20, 2.0f, 0.8f);
        MoreSize moreSize4 = new MoreSize(50, 33, 2.0f, 1.3f);
        MoreSize moreSize5 = new MoreSize(50, 40, 2.0f, 1.6f);
        MoreSize moreSize6 = new MoreSize(50, 50, 2.0f, 2.0f);
        MoreSize moreSize7 = new MoreSize(50, 100, 2.0f, 4.0f);
        MoreSize moreSize8 = new MoreSize(60, 20, 2.4f, 0.8f);
        MoreSize moreSize9 = new MoreSize(60, 40, 2.4f, 1.6f);
        MoreSize moreSize10 = new MoreSize(76, 130, 3.0f, 5.2f);
        MoreSize moreSize11 = new MoreSize(80, 100, 3.2f, 4.0f);
        MoreSize moreSize12 = new MoreSize(100, 100, 4.0f, 4.0f);
        MoreSize moreSize13 = new MoreSize(100, 150, 4.0f, 6.0f);
        MoreSize moreSize14 = new MoreSize(100, 180, 4.0f, 7.2f);

        data.add(moreSize1);                            // 添加moreSize1到列表中
        data.add(moreSize2);                            // 添加moreSize2到列表中
        data.add(moreSize3);                            // 添加moreSize3到列表中
        data.add(moreSize4);                            // 添加moreSize4到列表中
        data.add(moreSize5);                            // 添加moreSize5到列表中
        data.add(moreSize6);                            // 添加moreSize6到列表中
        data.add(moreSize7);                            // 添加moreSize7到列表中
        data.add(moreSize8);                            // 添加moreSize8到列表中
        data.add(moreSize9);                            // 添加moreSize9到列表中
        data.add(moreSize10);                           // 添加moreSize10到列表中
        data.add(moreSize11);                           // 添加moreSize11到列表中
        data.add(moreSize12);                           // 添加moreSize12到列表中
        data.add(moreSize13);                           // 添加moreSize13到列表中
        data.add(moreSize14);                           // 添加moreSize14到列表中

        return data;                          // 返回包含所有添加的MoreSize实例的列表
    }

    /**
     * Presets for the round shape. Every entry is square, with inches equal to mm divided by 25
     * and rounded to one decimal, so 58 gives 2.3 and 78 gives 3.1.
     */
    private List<MoreSize> getMoreSizeData1() {
        List<MoreSize> data = new ArrayList<>();
        MoreSize moreSize1 = new MoreSize(40, 40, 1.6f, 1.6f);
        MoreSize moreSize2 = new MoreSize(50, 50, 2.0f, 2.0f);
        MoreSize moreSize3 = new MoreSize(58, 58, 2.3f, 2.3f);
        MoreSize moreSize4 = new MoreSize(76, 76, 3.0f, 3.0f);
        MoreSize moreSize5 = new MoreSize(78, 78, 3.1f, 3.1f);
        MoreSize moreSize6 = new MoreSize(95, 95, 3.8f, 3.8f);
        MoreSize moreSize7 = new MoreSize(100, 100, 4.0f, 4.0f);

        data.add(moreSize1);                            // 添加moreSize1到列表中
        data.add(moreSize2);                            // 添加moreSize2到列表中
        data.add(moreSize3);                            // 添加moreSize3到列表中
        data.add(moreSize4);                            // 添加moreSize4到列表中
        data.add(moreSize5);                            // 添加moreSize5到列表中
        data.add(moreSize6);                            // 添加moreSize6到列表中
        data.add(moreSize7);                            // 添加moreSize7到列表中

        return data;                          // 返回包含所有添加的MoreSize实例的列表
    }

    /**
     * Units are taken from the unit label set in initData, so presets fill the fields in the unit
     * the size watchers parse. A new list
     * and adapter are built each time, chosen by the shape selected now.
     */
    public void showSelectDialog() {
        units = tv_w_units.getText().toString();
         // The list follows the shape radio button checked right now, not the saved shape.
         if (rb_jux.isChecked())
             list = getMoreSizeData();
        else list = getMoreSizeData1();

        //1、使用Dialog、设置style
        bottomDialog = new Dialog(this, R.style.BottomDialog1);
        //2、设置布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
        // The inflated view has no parent, so its layout params come from the dialog window it is
        // placed in.
        bottomDialog.setContentView(contentView);
        ListView lv_more_size = contentView.findViewById(R.id.lv_more_size);
        // A new adapter is built on each open and stored in the field that the click listener
        // reads.
        adapter = new MyAdapter(UpdateLableActivity.this, list);
        lv_more_size.setAdapter(adapter);
        lv_more_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // The row position indexes the same list the adapter shows, so the preset tapped
                  // is the one written.
                  MoreSize item = (MoreSize) adapter.getItem(position);
                Log.e("onItemClick", item.getW()+"--"+item.getH()+"--"+item.getW1()+"--"+item.getH1());
                // Each setText fires the active watcher, width first, which can briefly fit the
                // new width against the old height until the height is set.
                if (units.equals("mm")) {
                    et_w.setText(item.getW()+"");
                    et_h.setText(item.getH()+"");
                }
                else {
                    // A float prints as "1.6" or "2.0", which passes the one-decimal check in the
                    // inch watchers.
                    et_w.setText(item.getW1()+"");
                    et_h.setText(item.getH1()+"");
                }

                // The dialog closes only after both fields are set.
                bottomDialog.dismiss();
            }
        });

        //3、设置窗口
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Full screen width, so the bottom sheet spans the display.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        //4、点击dialog外部区域时dialog消失
        bottomDialog.setCanceledOnTouchOutside(true);
        //5、获取Window
        Window window = bottomDialog.getWindow();
        //6、设置位置
        window.setGravity(Gravity.BOTTOM);
        //7、设置显示动画
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        bottomDialog.show();
    }

    //初始化控件
    private void initView() {
        // Created first, because initData and onClick both read and write this preferences file.
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        iv_preview = (ImageView) findViewById(R.id.iv_preview); //预览图的背景
        tv_used_size= findViewById(R.id.tv_used_size);
        // Opens the presets dialog, which reads the shape and unit as they are when tapped.
        tv_used_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });
        tv_label_pai_content= findViewById(R.id.tv_label_pai_content);
        bt_add= findViewById(R.id.bt_add);
        bt_reduce= findViewById(R.id.bt_reduce);

        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count text is parsed back on each tap, so it relies on initData having set
                // digits from label_pai.
                int dd =Integer.valueOf( tv_label_pai_content.getText().toString());
                tv_label_pai_content.setText((dd+1)+"");
            }
        });

        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dd =Integer.valueOf( tv_label_pai_content.getText().toString());
                // The count stays at 1 or more; a tap at 1 does nothing.
                if (dd > 1)
                    tv_label_pai_content.setText((dd-1)+"");
            }
        });
         // The preview frame that gets resized, and the container whose size bounds it.
         labelLL = findViewById(R.id.labelLL);
         rl = findViewById(R.id.rl);
        bt_back = (Button) findViewById(R.id.bt_back); //返回按钮
        bt_setting = (Button) findViewById(R.id.bt_setting); //设置按钮

        ll_label_size = (LinearLayout) findViewById(R.id.ll_label_size); //标签的大小
        ll_ticket_size = (LinearLayout) findViewById(R.id.ll_ticket_size); //小票的大小
        rb_58 = (RadioButton) findViewById(R.id.rb_58);
        rb_80 = (RadioButton) findViewById(R.id.rb_80);
        tv_w_units = (TextView) findViewById(R.id.tv_w_untis); //标签宽度单位
        tv_h_units = (TextView) findViewById(R.id.tv_h_units); // 标签长度单位
         rg_label_shape = (RadioGroup) findViewById(R.id.rg_label_shape); //设置标签形状
        // Only the preview frame's background follows the shape choice. The preset list is picked
        // later, when the dialog opens.
        rg_label_shape.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_jux)
                    labelLL.setBackgroundResource(R.drawable.bg_jux);
                else if (checkedId == R.id.rb_yuanx)
                    labelLL.setBackgroundResource(R.drawable.bg_yuanx);
            }
        });
        rb_jux = (RadioButton) findViewById(R.id.rb_jux); //矩形
        rb_yuanx = (RadioButton) findViewById(R.id.rb_yuanx); //圆形
        et_label_name = (EditText) findViewById(R.id.et_label_name); //获取标签名称的内容
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_w = (EditText) findViewById(R.id.et_w); //获取标签的宽度
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        et_h = (EditText) findViewById(R.id.et_h); //获取标签的长度
        bt_new_build = (Button) findViewById(R.id.bt_new_build); //创建标签按钮


        // These five views share the activity's onClick, which picks the action by view id.
        bt_back.setOnClickListener(this);
        bt_setting.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        bt_new_build.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Back, settings and create are handled here. Taps on cancel and the add area are
        // delivered too, but no branch matches their ids.
        if (v.getId() == R.id.bt_back) //点击返回按钮
            finish();
        else if (v.getId() == R.id.bt_setting) //点击设置按钮
            startActivity(new Intent(this, SettingActivity.class));
        else if (v.getId() == R.id.bt_new_build) //点击创建标签按钮
        {
            // An empty label name stops creation and shows a toast instead.
            if (!TextUtils.isEmpty(et_label_name.getText().toString())) {
                Intent intent = new Intent(this, MainActivity.class);
                // In receipt mode this branch only sets the extra, and nothing is saved or started
                // from here.
                if (type.equals("0")) { //小票
                    intent.putExtra("bg", "0");
                }
                else {
                    // Empty fields are filled with the default the screen shows, "15" mm or "0.6"
                    // inch, before the size string is built and saved, so the stored values are
                    // never empty from this path. Size is "WxH" in the current unit, e.g. "40x30"
                    // or "1.6x1.2".
                    String et_w_content = et_w.getText().toString().trim();
                    String et_h_content = et_h.getText().toString().trim();
                    String empty_size = sp.getString("units", "mm").equals("mm") ? "15" : "0.6";
                    if (TextUtils.isEmpty(et_w_content))
                        et_w.setText(empty_size);
                    if (TextUtils.isEmpty(et_h_content))
                        et_h.setText(empty_size);
                    String size= et_w.getText().toString()+"x"+et_h.getText().toString();
                    // The unit is read again from preferences, and the values go to the key pair
                    // for that unit, keeping integer text and inch text apart.
                    if (sp.getString("units", "mm").equals("mm")) {
                        sp.edit().putString("addLabelSizeW", et_w.getText().toString()).commit();
                        sp.edit().putString("addLabelSizeH", et_h.getText().toString()).commit();
                    }else  {
                        sp.edit().putString("addLabelSizeW1", et_w.getText().toString()).commit();
                        sp.edit().putString("addLabelSizeH1", et_h.getText().toString()).commit();
                    }
                    // Shape is passed as "0" for rectangle and "1" for round, the same codes
                    // initData reads back from label_shape.
                    if (rb_jux.isChecked())
                        intent.putExtra("bg", "0");
                    else
                        intent.putExtra("bg", "1");
                    // Each commit writes to disk before returning, so the next screen reads the
                    // new values.
                    sp.edit().putString("label_shape", rb_jux.isChecked() ? "0" : "1").commit();
                    // The copy count is saved for the next visit, while the pai extra below is
                    // always "1".
                    sp.edit().putString("label_pai", tv_label_pai_content.getText().toString()).commit();
                    intent.putExtra("size", size);
                    intent.putExtra("label_name", et_label_name.getText().toString());  // 标签名称
                    intent.putExtra("showType", "addLabel");  // 显示类型
                    intent.putExtra("pai", "1");
                    // The receiver gets the unit along with the size text, so "40x30" can be read
                    // as millimetres or inches.
                    intent.putExtra("units", sp.getString("units", "mm"));  // 尺寸单位
                    startActivity(intent);
                    // This screen closes after the editor starts, so back from the editor does not
                    // return here.
                    finish();
                }
            }
            else
                Toast.makeText(this, R.string.label_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List adapter for the presets dialog. Each row shows one size in both units.
     */
    class MyAdapter extends BaseAdapter {
        private List<MoreSize> list;
        private LayoutInflater inflater;
        /**
         * The list is kept as passed, not copied, so changes made here are seen by the activity's
         * list field and by anyone holding that list.
         */
        public MyAdapter(Context context, List<MoreSize> list){
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Replacing the list and notifying makes the ListView ask for rows again.
         */
        public void setData(List<MoreSize> data){
            list = data;
            notifyDataSetChanged();
        }

        public List<MoreSize> getData(){
            return list;
        }

        /**
         * This empties the shared list itself, not just the adapter's view of it.
         */
        public void clear(){
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * The position must also be below the list size; the check here only covers negatives and
         * an empty list.
         */
        public void remove(int position){
            if(position >= 0 && list.size() > 0){
                list.remove(position);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Row count follows the list directly, so changes made without notifying are not shown
            // until the next refresh.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its holder in the tag, so inflating and finding views
            // happen only for new rows.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_more_size, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            MoreSize moreSize = (MoreSize) getItem(position);
            int w = moreSize.getW();
            int h = moreSize.getH();
            float w1 = moreSize.getW1();
            float h1 = moreSize.getH1();

            // Shows both units in one line, for example "40x30mm[1.6x1.2inch]".
            holder.tv_size.setText(w +"x"+h+"mm"+"["+w1+"x"+h1+"inch"+"]");
            return convertView;
        }
    }

    /**
     * Caches the size text view so recycled rows skip findViewById.
     */
    class ViewHolder{
        private TextView tv_size;
        public ViewHolder(View view){
            tv_size = view.findViewById(R.id.tv_label_size);
        }
    }



    /**
     * One decimal place, the same limit the inch watchers enforce with their regular expression.
     */
    private static final int DECIMAL_DIGITS = 1; //小数的位数

    /**
     * 限制整数和小数位数的输入过滤器
     * **/
    public class DecimalDigitsInputFilter implements InputFilter {

        private final Pattern mPattern;

        /**
         * Accepts up to digitsBeforeZero digits, optionally followed by a point and up to
         * digitsAfterZero digits, or empty text, or a lone point.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // 金额的字符只能为digitsBeforeZero个整数+digitsAfterZero个小数
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero
                    + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Only the existing content is tested, not the text after the insert. For example,
            // with one decimal allowed, existing "12.3" lets a digit through, but once the content
            // is "12.34" every insert is dropped.
            if (!mPattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }
    }

    /**
     * Runs a message loop on its own thread and publishes its handler through the activity field.
     */
    class WorkerThread extends Thread {
        @Override
        public void run() {
            super.run();
            // prepare must come before creating the Handler, which attaches to this thread's
            // looper.
            Looper.prepare();
            // Messages sent to this handler are handled on the worker thread, not the UI thread,
            // so they must not touch views.
            handler = new Handler(Looper.myLooper()) {//通过myLooper将looper对象和Handler关联
                //handleMessage里面参数处理消息，参数是Message消息对象
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.e("aaaa", "handleMessage:" + Thread.currentThread().getName());
                    Log.e("aaaa", "收到了消息对象:" + msg.what);
                }
            };
            Log.e("aaaa", "ccccccccccc");
            // This call blocks and processes messages until the looper quits, so code placed after
            // it would not run until then.
            Looper.loop();
        }
    }



}
