/*
 * Edits an existing label's name, size, shape, paper-detection type and count, prefilled from
 * Intent extras and the "setting" SharedPreferences, and hands the edited values back to the
 * caller through setResult. onCreate runs initView first, which binds the views, opens the
 * preferences and wires the listeners. It then runs initData, which reads the print command and
 * chooses between the ticket-size inputs and the label-size inputs. For label sizes, a pre-draw
 * listener and one TextWatcher per size field share width, heigth, labelLLWidth and labelLLHight
 * to fit the labelLL preview box to the entered aspect ratio inside rl. A bottom sheet backed by
 * MyAdapter writes preset sizes into the same fields, and the build button packs everything into
 * an Intent with result code 1200.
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

import com.galnotra.label.entity.MoreSize;
import com.galnotra.label.uitls.TextConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * onClick reacts to the back, settings and build ids; other views use anonymous listeners set up
 * in initView.
 */
public class LabelUpdateActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_back, bt_setting;
    private Button bt_add, bt_reduce;
    private TextView tv_cancel;
    private EditText et_label_name, et_w, et_h, et1_h;
    public FrameLayout labelLL;
    public RelativeLayout rl;
    private Button bt_new_build;
    private SharedPreferences sp;
    private LinearLayout ll_label_size, ll_ticket_size;
    private RadioButton rb_58, rb_80;
    /**
     * Print-command mode set in initData: "0" for ESC with 58 or 80 ticket widths, "1" for TSPL,
     * "2" for any other stored command; onClick treats only "0" differently.
     */
    private String type = "0";
    private RadioButton rb_jux, rb_yuanx;
    private RelativeLayout rl_add;
    WorkerThread wt;
    private RadioGroup rg_label_type, rg_label_shape;
    private RadioButton rb_gap, rb_heibiao, rb_lianxu;
    /**
     * Assigned only inside WorkerThread.run on that thread's Looper, so it stays null until such a
     * thread has run.
     */
    private Handler handler;
    private TextView tv_label_pai_content;
    private TextView tv_used_size;
    /**
     * Rebuilt by showSelectDialog on every open; MyAdapter keeps this same list instance, so its
     * clear and remove change it too.
     */
    private List<MoreSize> list;
    private MyAdapter adapter;
    private Dialog bottomDialog;
    /**
     * Read from preferences in initData; "mm" means millimetres and any other value is treated as
     * inches, which sets the parsing, the preset column used and the defaults of 15 versus 0.6.
     */
    String units;
    private static final int DECIMAL_DIGITS = 1;
    private TextView tv_w_units, tv_h_units;
    private ScrollView scrollView;
    private TextView tv_title;
    private RelativeLayout rl_danwei;
    private ImageView iv_preview;
    boolean isaa = true;
    /**
     * Preview box size in pixels, rewritten by the pre-draw listener and by every size watcher.
     */
    private int labelLLHight = 0;
    private int labelLLWidth = 0;
    /**
     * Label size as integers: millimetres as typed, or inch values times 25 and truncated, so only
     * their ratio drives the preview.
     */
    int width = 0;
    int heigth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which reads sp and the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lable);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // A missing preference falls back to TSPL, which leads to type "1" and the label-size
        // inputs.
        String printType = sp.getString("print_command", "TSPL");
        String label_shape = getIntent().getStringExtra("label_shape");
        units = sp.getString("units", "mm");
        if (printType.equals("ESC")) {
            type = "0";
            // The extra must hold an x, as in "58x50"; without one, index 1 of the split does not
            // exist and the lookup throws.
            String label_size = getIntent().getStringExtra("label_size");

            String label_size_w = label_size.split("x")[0];
            String label_size_h = label_size.split("x")[1];
            // Widths other than 58 or 80 leave both ticket radios untouched here.
            if (label_size_w.equals("58")) {
                rb_58.setChecked(true);
            } else if (label_size_w.equals("80")) {
                rb_80.setChecked(true);
            }
            // The ticket height field gets the part after the x, e.g. 50 from "58x50".
            et1_h.setText(label_size_h);

        } else if (printType.equals("TSPL")) {
            type = "1";
        } else {
            type = "2";
        }


        // Uses the same codes as rg_label_type's listener: "0" gap, "1" rb_lianxu, "2" rb_heibiao;
        // checking a radio here fires that listener, which writes the same value back, and other
        // stored values check nothing.
        String pag_type = sp.getString("pager_type", "0");
        if (pag_type.equals("0")) {
            rb_gap.setChecked(true);
        } else if (pag_type.equals("1")) {
            rb_lianxu.setChecked(true);
        } else if (pag_type.equals("2")) {
            rb_heibiao.setChecked(true);
        }

        // Parsed for every print type, so label_size must be present and contain an x even in ESC
        // mode.
        String labelSize = getIntent().getStringExtra("label_size");
        String labelSizeW = labelSize.split("x")[0];
        String labelSizeH = labelSize.split("x")[1];

        String label_name = getIntent().getStringExtra("label_name");
        // label_pai becomes the count text that bt_add and bt_reduce parse with Integer.valueOf,
        // so it has to be numeric.
        String label_pai = getIntent().getStringExtra("label_pai");
        tv_label_pai_content.setText(label_pai);
        et_label_name.setText(label_name);
        bt_new_build.setText(R.string.save);


        // ESC shows only the ticket fields; the preview sizing below runs only for TSPL and the
        // other commands.
        if (type.equals("0")) {
            ll_label_size.setVisibility(View.GONE);
            ll_ticket_size.setVisibility(View.VISIBLE);
        } else {
            //当填写具体数值时，需要根据具体数值来画框，判断哪个数值大。大的边是实际的边，按照比例缩放
            ll_label_size.setVisibility(View.VISIBLE);
            ll_ticket_size.setVisibility(View.GONE);
            // Only "0" is treated as a rectangle; any other label_shape value is shown as round,
            // and a missing extra makes equals throw here.
            if (label_shape.equals("0")) {
                iv_preview.setImageResource(R.drawable.bg_jux);
                labelLL.setBackgroundResource(R.drawable.bg_jux);
                // During onCreate nothing has been laid out yet, so these reads are normally 0;
                // the pre-draw listener below reads the measured sizes.
                labelLLWidth = iv_preview.getWidth();
                labelLLHight = iv_preview.getHeight();
                Log.e("image == ", labelLLWidth + "--" + labelLLHight);
                rb_jux.setChecked(true);
            } else {
                iv_preview.setImageResource(R.drawable.bg_yuanx);
                labelLL.setBackgroundResource(R.drawable.bg_yuanx);
                rb_yuanx.setChecked(true);
            }

            // Inches are scaled by 25 and truncated: "2.0"x"0.8" gives 50x20, ratio 2.5, the same
            // as the inch ratio, and only the ratio is used.
            if (units.equals("mm")) {
                width = Integer.parseInt(labelSizeW);
                heigth = Integer.parseInt(labelSizeH);
            } else {
                width = (int) (Float.parseFloat(labelSizeW) * 25);
                heigth = (int) (Float.parseFloat(labelSizeH) * 25);
                Log.e("aaaaa == ", width + "--" + heigth);
            }

            // Runs just before the first draw, when rl and labelLL have measured sizes, so the box
            // can be fitted to the label's ratio.
            rl.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    labelLLWidth = labelLL.getWidth();
                    labelLLHight = labelLL.getHeight();
                    labelLL.getViewTreeObserver().removeOnPreDrawListener(this);
                    Log.e("aaaaa == ", (float) width / heigth + "--" + (float) rl.getWidth() / rl.getHeight());
                    // All three orientation branches apply one rule: if the label is wider in
                    // ratio than rl, the width is pinned to the box width minus the Dp2Px(20)
                    // margin and the height follows; if narrower, the height is pinned and the
                    // width follows; equal ratios match neither inner branch and keep the params
                    // unchanged.
                    if (width > heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        // w_h is the label's ratio and rl_w_h the container's; comparing them
                        // decides which side is pinned.
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            // Integer math multiplies before dividing: params.width 600 with
                            // heigth 20 and width 50 gives 600*20/50 = 240.
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            // Height pinned: if the box is 400 tall and the margin comes to 40
                            // pixels, the height is 360 and a 60x40 label gets width 360*60/40 =
                            // 540.
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        Log.e("aaaaa == ", width + "--" + heigth + "--" + params.width + "--" + params.height);
                        // Keeps the fitted size in the shared fields for the next pass.
                        labelLLWidth = params.width;
                        labelLLHight = params.height;
                        labelLL.setLayoutParams(params);
                    } else if (width < heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        labelLL.setLayoutParams(params);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        labelLL.setLayoutParams(params);
                    }
                    Log.e("aaaaa ==", labelLLHight + "");
                    // Returning true lets this frame draw.
                    return true;
                }
            });
        }

        // mm mode uses a number-only keyboard and integer parsing; the fields are filled before
        // the watchers are added, so prefilling does not trigger a resize.
        if (units.equals("mm")) {
            et_w.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_h.setInputType(InputType.TYPE_CLASS_NUMBER);
            tv_w_units.setText("mm");
            tv_h_units.setText("mm");
            et_w.setText(labelSizeW);
            et_h.setText(labelSizeH);
            et_w.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    String value;
                    // An emptied field counts as 15 for the preview and shows 15 as its hint,
                    // while the text itself stays empty.
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        value = "15";
                        et_w.setHint(value);
                    } else {
                        value = et_w.getText().toString();
                    }


                    // Reads the other field too, so the ratio uses both current values; the parse
                    // expects digits only, as the input type set above provides.
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        heigth = Integer.parseInt("15");
                    } else {
                        heigth = Integer.parseInt(et_h.getText().toString().trim());
                    }
                    width = Integer.parseInt(value);
                    // A zero width stops before any ratio is taken; a zero height with a positive
                    // width makes w_h Infinity, which takes the pinned-width path and gives a
                    // height of 0.
                    if (width == 0) {
                        return;
                    }

                    // Unlike the pre-draw pass, each watcher starts from rl's size, so every edit
                    // refits from the container instead of from the previous box.
                    labelLLWidth = rl.getWidth();
                    labelLLHight = rl.getHeight();

                    if (width > heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        // E.g. 60x40 (1.5) in an rl of 1000x500 (2.0): the height is pinned to 500
                        // minus the margin and the width becomes that height times 60/40.
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        Log.e("aaaaa == ", width + "--" + heigth + "--" + params.width + "--" + params.height);
                        labelLLWidth = params.width;
                        labelLLHight = params.height;
                        labelLL.setLayoutParams(params);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width + "--" + heigth);
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        Log.e("aaaa = ", params.width + "--" + params.height);
                        labelLL.setLayoutParams(params);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        labelLL.setLayoutParams(params);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_w.getText().toString());
                }
            });

            // The height watcher runs the same fit as the width watcher, triggered from the other
            // field.
            et_h.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e("beforeTextChanged", et_w.getText().toString());
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String value;
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        value = "15";
                        et_h.setHint(value);
                    } else {
                        value = et_h.getText().toString();
                    }
                    // Roles are swapped from the width watcher: this field's text or 15 becomes
                    // heigth, and the width field's text or 15 becomes width.
                    heigth = Integer.parseInt(value);

                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        width = Integer.parseInt("15");
                    } else {
                        width = Integer.parseInt(et_w.getText().toString().trim());
                    }
                    // Only width is checked for 0; a heigth of 0 reaches the width > heigth branch
                    // and yields a zero-height box.
                    if (width == 0) {
                        return;
                    }

                    // Container size again, as in the width watcher.
                    labelLLWidth = rl.getWidth();
                    labelLLHight = rl.getHeight();

                    if (width > heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        Log.e("aaaaa == ", width + "--" + heigth + "--" + params.width + "--" + params.height);
                        labelLLWidth = params.width;
                        labelLLHight = params.height;
                        labelLL.setLayoutParams(params);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width + "--" + heigth);
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        Log.e("aaaa = ", params.width + "--" + params.height);
                        labelLL.setLayoutParams(params);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        labelLL.setLayoutParams(params);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e("onTextChanged", et_h.getText().toString());
                }
            });
        } else {
            // Inch mode leaves the input type unchanged, parses floats with 0.6 as the default,
            // and lets each field check its own text after every change.
            tv_w_units.setText("inches");
            tv_h_units.setText("inches");
            et_w.setText(labelSizeW);
            et_h.setText(labelSizeH);
            et_w.addTextChangedListener(new TextWatcher() {
                // Per-watcher state carried from beforeTextChanged to afterTextChanged for the
                // same edit.
                private boolean isDeleting = false;
                private int startPosition = 0;
                private int endPosition = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // 如果操作为删除，则设置标志位
                    if (after < count) {
                        isDeleting = true;
                    }
                    // Records the span being replaced; for a plain insertion count is 0, so start
                    // and end are equal.
                    startPosition = start;
                    endPosition = start + count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_w.getText().toString());
                    String value;
                    if (TextUtils.isEmpty(et_w.getText().toString())) {
                        value = "0.6";
                        et_w.setHint(value);
                    } else {
                        value = et_w.getText().toString();
                    }

                    // A field holding only "." throws NumberFormatException, and the return leaves
                    // the preview as it was.
                    try {
                        float width1 = Float.parseFloat(value);
                        // 0.6 inch becomes (int)(0.6*25) = 15, the same number as the mm default.
                        width = (int) (width1 * 25);

                        String h;
                        if (TextUtils.isEmpty(et_h.getText().toString())) {
                            h = "0.6";
                            float fheight = Float.parseFloat(h);
                            heigth = (int) (fheight * 25);
                        } else {
                            h = et_h.getText().toString().trim();
                            float fheight = Float.parseFloat(h);
                            heigth = (int) (fheight * 25);
                        }
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A width below 1/25 inch truncates to 0 and stops here, e.g. 0.03 gives
                    // (int)0.75 = 0.
                    if (width == 0) {
                        return;
                    }

                    // The container size is the starting point, as in the mm watchers.
                    labelLLWidth = rl.getWidth();
                    labelLLHight = rl.getHeight();
                    if (width > heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        Log.e("aaaaa == ", width + "--" + heigth + "--" + params.width + "--" + params.height);
                        labelLLWidth = params.width;
                        labelLLHight = params.height;
                        labelLL.setLayoutParams(params);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width + "--" + heigth);
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        Log.e("aaaa = ", params.width + "--" + params.height);
                        labelLL.setLayoutParams(params);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        labelLL.setLayoutParams(params);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {


                    // 如果是删除操作，直接返回
                    if (isDeleting) {
                        // The flag is cleared so that only the deleting edit skips the format
                        // check.
                        isDeleting = false;
                        return;
                    }

                    // 如果输入的文本不是符合要求的数字格式，则删除输入的文本
                    String text = s.toString();
                    // Accepts digits with at most one digit after a single point, e.g. "2", "2."
                    // and "2.5", and an empty field; "2.55" fails.
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        s.delete(startPosition, endPosition);
                        int index = text.indexOf('.');
                        // indexOf gives -1 when there is no point; with "1.234" the index is 1 and
                        // the length minus index is 4, so the text is cut to "1.23", and that
                        // setText runs this field's watchers again.
                        if (text.length() - index > 3) {
                            et_w.setText(text.substring(0, index + 3));
                            et_w.setSelection(et_w.length());
                        }


                    }
                }
            });
            et_h.addTextChangedListener(new TextWatcher() {
                // Same validation state as the width watcher, kept separately for the height
                // field.
                private boolean isDeleting = false;
                private int startPosition = 0;
                private int endPosition = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // 如果操作为删除，则设置标志位
                    if (after < count) {
                        isDeleting = true;
                    }
                    startPosition = start;
                    endPosition = start + count;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e("onTextChanged", et_h.getText().toString());
                    String value;
                    if (TextUtils.isEmpty(et_h.getText().toString())) {
                        value = "0.6";
                        et_h.setHint(value);
                    } else {
                        value = et_h.getText().toString();
                    }


                    // Width is parsed inside the same try, so bad width text also stops a
                    // height-driven update.
                    try {
                        if (TextUtils.isEmpty(et_w.getText().toString())) {
                            float width1 = Float.parseFloat("0.6");
                            width = (int) (width1 * 25);
                        } else {
                            float width1 = Float.parseFloat(et_w.getText().toString().trim());
                            width = (int) (width1 * 25);
                        }
                        // 0.8 inch gives 20; 1.3 gives (int)32.5 = 32.
                        float height = Float.parseFloat(value);
                        heigth = (int) (height * 25);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (width == 0) {
                        return;
                    }

                    // Refits from the container, as in the width watcher.
                    labelLLWidth = rl.getWidth();
                    labelLLHight = rl.getHeight();

                    if (width > heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        Log.e("aaaaa == ", width + "--" + heigth + "--" + params.width + "--" + params.height);
                        labelLLWidth = params.width;
                        labelLLHight = params.height;
                        labelLL.setLayoutParams(params);
                    } else if (width < heigth) {
                        Log.e("aaaa = ", width + "--" + heigth);
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        Log.e("aaaa = ", params.width + "--" + params.height);
                        labelLL.setLayoutParams(params);
                    } else if (width == heigth) {
                        ViewGroup.LayoutParams params = labelLL.getLayoutParams();
                        float w_h = (float) width / heigth;
                        float rl_w_h = (float) rl.getWidth() / rl.getHeight();
                        if (w_h > rl_w_h) {
                            params.width = labelLLWidth - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.height = params.width * heigth / width;
                        } else if (w_h < rl_w_h) {
                            params.height = labelLLHight - TextConvertUtil.Dp2Px(LabelUpdateActivity.this, 20);
                            params.width = params.height * width / heigth;
                        }
                        labelLLWidth = params.width;
                        labelLLHight = params.height * heigth / width;
                        labelLL.setLayoutParams(params);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 如果是删除操作，直接返回
                    if (isDeleting) {
                        isDeleting = false;
                        return;
                    }

                    // 如果输入的文本不是符合要求的数字格式，则删除输入的文本
                    String text = s.toString();
                    if (!text.matches("\\d*(\\.\\d{0,1})?$")) {
                        s.delete(startPosition, endPosition);

                        int index = text.indexOf('.');
                        // Same cut as the width field: with "2.345" the index is 1, so the text
                        // becomes "2.34" and the watcher runs again.
                        if (text.length() - index > 3) {
                            et_h.setText(text.substring(0, index + 3));
                            et_h.setSelection(et_h.length());
                        }
                    }
                }
            });
        }

    }


    /**
     * Rectangle presets: a mm width and height plus the inch pair shown next to them, used while
     * rb_jux is checked.
     */
    private List<MoreSize> getMoreSizeData() {
        List<MoreSize> dayList = new ArrayList<>();
        dayList.add(new MoreSize(30, 55, 1.2f, 2.2f));
        dayList.add(new MoreSize(40, 30, 1.6f, 1.2f));
        dayList.add(new MoreSize(50, 20, 2.0f, 0.8f));
        dayList.add(new MoreSize(50, 33, 2.0f, 1.3f));
        dayList.add(new MoreSize(50, 40, 2.0f, 1.6f));
        dayList.add(new MoreSize(50, 50, 2.0f, 2.0f));
        dayList.add(new MoreSize(50, 100, 2.0f, 4.0f));
        dayList.add(new MoreSize(60, 20, 2.4f, 0.8f));
        dayList.add(new MoreSize(60, 40, 2.4f, 1.6f));
        dayList.add(new MoreSize(76, 130, 3.0f, 5.2f));
        dayList.add(new MoreSize(80, 100, 3.2f, 4.0f));
        dayList.add(new MoreSize(100, 100, 4.0f, 4.0f));
        dayList.add(new MoreSize(100, 150, 4.0f, 6.0f));
        dayList.add(new MoreSize(100, 180, 4.0f, 7.2f));
        return dayList;
    }

    /**
     * Square presets for the round shape; width equals height in both units.
     */
    private List<MoreSize> getMoreSizeData1() {
        List<MoreSize> dayList = new ArrayList<>();
        dayList.add(new MoreSize(40, 40, 1.6f, 1.6f));
        dayList.add(new MoreSize(50, 50, 2.0f, 2.0f));
        dayList.add(new MoreSize(58, 58, 2.3f, 2.3f));
        dayList.add(new MoreSize(76, 76, 3.0f, 3.0f));
        dayList.add(new MoreSize(78, 78, 3.1f, 3.1f));
        dayList.add(new MoreSize(95, 95, 3.8f, 3.8f));
        dayList.add(new MoreSize(100, 100, 4.0f, 4.0f));
        return dayList;
    }

    /**
     * Rebuilds the list on every open from the checked shape. Presets are filled in the units the
     * size fields were set up for in initData.
     */
    public void showSelectDialog() {
        // Any state other than rb_jux checked, including neither radio checked, picks the square
        // list.
        if (rb_jux.isChecked()) {
            list = getMoreSizeData();
        } else {
            list = getMoreSizeData1();
        }
        bottomDialog = new Dialog(this, R.style.BottomDialog1);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
        bottomDialog.setContentView(contentView);
        ListView lv = (ListView) contentView.findViewById(R.id.lv_more_size);
        adapter = new MyAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writing both fields fires their TextWatchers, so choosing a preset also resizes
                // the preview.
                MoreSize item = (MoreSize) adapter.getItem(position);
                Log.e("onItemClick", item.getW() + "--" + item.getH() + "--" + item.getW1() + "--" + item.getH1());
                // In inch mode the 50x20 row writes "2.0" and "0.8", each the string form of a
                // float.
                if (units.equals("mm")) {
                    et_w.setText(item.getW() + "");
                    et_h.setText(item.getH() + "");
                } else {
                    et_w.setText(item.getW1() + "");
                    et_h.setText(item.getH1() + "");
                }
                bottomDialog.dismiss();
            }
        });
        // Widens the sheet's content to the full screen width in pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        // Tapping outside dismisses the sheet; Gravity.BOTTOM pins its window to the bottom of the
        // screen.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }


    private void initView() {
        // All settings live in the private "setting" file, the same one whose keys initData reads
        // and onClick writes.
        sp = getSharedPreferences("setting", MODE_PRIVATE);
        rl_danwei = findViewById(R.id.rl_danwei);
        // The unit row stays hidden, so units come only from preferences on this screen.
        rl_danwei.setVisibility(View.GONE);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each touch-down outside the focused view's on-screen rectangle, the keyboard
                // is hidden and focus cleared; returning false lets the ScrollView still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View vs = getCurrentFocus();
                    int[] location = new int[2];
                    if (vs != null) {
                        vs.getLocationOnScreen(location);
                        Rect rect = new Rect(location[0], location[1], location[0] + vs.getWidth(), location[1] + vs.getHeight());
                        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            vs.clearFocus();
                        }
                    }
                }
                return false;
            }
        });

        iv_preview = findViewById(R.id.iv_preview);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.update_lable);
        tv_used_size = findViewById(R.id.tv_used_size);
        tv_used_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });
        tv_label_pai_content = findViewById(R.id.tv_label_pai_content);
        bt_add = findViewById(R.id.bt_add);
        bt_reduce = findViewById(R.id.bt_reduce);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the count text exactly as shown; it starts from the label_pai extra that
                // initData sets.
                int num = Integer.valueOf(tv_label_pai_content.getText().toString());
                tv_label_pai_content.setText((num + 1) + "");
            }
        });
        bt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(tv_label_pai_content.getText().toString());
                // This button never lowers the count below 1.
                if (num > 1) {
                    tv_label_pai_content.setText((num - 1) + "");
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
        rb_gap = findViewById(R.id.rb_gap);
        rb_heibiao = findViewById(R.id.rb_heibiao);
        rb_lianxu = findViewById(R.id.rb_lianxu);
        rg_label_type = findViewById(R.id.rg_label_type);
        // Each change is committed at once, before the user saves, with the codes initData reads:
        // gap "0", rb_heibiao "2", any other id "1".
        rg_label_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
        rg_label_shape = findViewById(R.id.rg_label_shape);
        // Only swaps the preview background; the shape reaches the result through rb_jux in
        // onClick and picks the preset list in showSelectDialog.
        rg_label_shape.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_jux) {
                    labelLL.setBackgroundResource(R.drawable.bg_jux);
                } else if (checkedId == R.id.rb_yuanx) {
                    labelLL.setBackgroundResource(R.drawable.bg_yuanx);
                }
            }
        });
        // Looked up after the group listener is set; the listener compares ids only, so these
        // lookups need not come first.
        rb_jux = findViewById(R.id.rb_jux);
        rb_yuanx = findViewById(R.id.rb_yuanx);
        et_label_name = findViewById(R.id.et_label_name);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_w = findViewById(R.id.et_w);
        rl_add = findViewById(R.id.rl_add);
        et_h = findViewById(R.id.et_h);
        et1_h = findViewById(R.id.et1_h);
        bt_new_build = findViewById(R.id.bt_new_build);
        // These five views all share the activity's onClick.
        bt_back.setOnClickListener(this);
        bt_setting.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        bt_new_build.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Back finishes without calling setResult.
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if (v.getId() == R.id.bt_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v.getId() == R.id.bt_new_build) {
            // A blank name keeps the screen open and shows a toast; any other text, even spaces
            // alone, continues.
            if (!TextUtils.isEmpty(et_label_name.getText().toString())) {

                Intent intent = new Intent();
                if (type.equals("0")) {
                    // An empty ticket height is set to 50 before the size string is built.
                    if (TextUtils.isEmpty(et1_h.getText().toString())) {
                        et1_h.setText("50");
                    }
                    String value = "";
                    // With neither width radio checked, size stays an empty string.
                    if (rb_58.isChecked()) {
                        value = "58x" + et1_h.getText().toString();
                    } else if (rb_80.isChecked()) {
                        value = "80x" + et1_h.getText().toString();
                    }
                    // ESC results always report bg "0" and units "mm" and carry no pai extra.
                    intent.putExtra("bg", "0");
                    intent.putExtra("showType", "addLabel");
                    intent.putExtra("units", "mm");
                    intent.putExtra("label_name", et_label_name.getText().toString());
                    intent.putExtra("size", value);
                    // Both save paths return result code 1200, and the caller reads the values
                    // from the Intent.
                    setResult(1200, intent);
                    finish();
                } else {
                    String w = et_w.getText().toString().trim();
                    String h = et_h.getText().toString().trim();
                    // Empty fields get the unit's default before the size string is built, so a
                    // blank width in mm with height 40 gives "15x40".
                    if (TextUtils.isEmpty(w)) {
                        if (units.equals("mm")) {
                            et_w.setText("15");
                        } else {
                            et_w.setText("0.6");
                        }
                    }
                    if (TextUtils.isEmpty(h)) {
                        if (units.equals("mm")) {
                            et_h.setText("15");
                        } else {
                            et_h.setText("0.6");
                        }
                    }
                    String value = et_w.getText().toString() + "x" + et_h.getText().toString();

                    // Units are read again from preferences; this local hides the field of the
                    // same name.
                    String units = sp.getString("units", "mm");
                    if (units.equals("mm")) {
                        // The last saved size is kept under separate keys per unit, so mm and inch
                        // values do not overwrite each other.
                        sp.edit().putString("addLabelSizeW", et_w.getText().toString()).commit();
                        sp.edit().putString("addLabelSizeH", et_h.getText().toString()).commit();
                    } else {
                        sp.edit().putString("addLabelSizeW1", et_w.getText().toString()).commit();
                        sp.edit().putString("addLabelSizeH1", et_h.getText().toString()).commit();
                    }

                    // bg is "0" for the rectangle and "1" otherwise, the same codes initData reads
                    // from label_shape.
                    intent.putExtra("bg", rb_jux.isChecked() ? "0" : "1");
                    intent.putExtra("size", value);
                    intent.putExtra("label_name", et_label_name.getText().toString());
                    intent.putExtra("pai", tv_label_pai_content.getText().toString());
                    intent.putExtra("units", sp.getString("units", "mm"));
                    setResult(1200, intent);
                    finish();
                }

            } else {
                Toast.makeText(this, R.string.label_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Adapter over the preset list it is given; it keeps that reference, so its mutators change
     * the caller's list.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<MoreSize> list;

        public MyAdapter(Context context, List<MoreSize> list) {
            inflater = (LayoutInflater) LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * Replaces the list reference without copying and redraws the rows.
         */
        public void setData(List<MoreSize> tradeList) {
            list = tradeList;
            this.notifyDataSetChanged();
        }

        public List<MoreSize> getData() {
            return list;
        }

        public void clear() {
            list.clear();
            this.notifyDataSetChanged();
        }

        //提供一个删除单个组件的方法
        public void remove(int position) {
            // Negative positions and an empty list return early without a redraw.
            if (position < 0 || list.size() <= 0) {
                return;
            }
            list.remove(position);
            this.notifyDataSetChanged();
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
            // Ids are just positions, so they shift when an item is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered, and its TextView is cached
            // in a ViewHolder tag; recycled rows reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_more_size, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MoreSize item = (MoreSize) getItem(position);
            int w = item.getW();
            int h = item.getH();
            float w1 = item.getW1();
            float h1 = item.getH1();
            // Row text puts mm first, then inches, e.g. "50x20mm[2.0x0.8inch]".
            holder.tv_size.setText(w + "x" + h + "mm" + "[" + w1 + "x" + h1 + "inch]");


            return convertView;
        }


    }

    /**
     * Holds the single TextView of a preset row, so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        private TextView tv_size;


        public ViewHolder(View convertView) {
            tv_size = convertView.findViewById(R.id.tv_label_size);
        }
    }

    /**
     * 用来限制输入小数点个数的InputFilter
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private final Pattern mPattern;

        /**
         * 构造方法
         *
         * @param digitsInteger 整数部分的位数
         * @param digitsDecimal 小数部分的位数
         */
        public DecimalDigitsInputFilter(int digitsInteger, int digitsDecimal) {
            // With 3 and 1 the pattern allows up to three digits with an optional point and one
            // digit, or an empty alternative, or a lone point.
            mPattern = Pattern.compile("[0-9]{0," + (digitsInteger)
                    + "}+((\\.[0-9]{0," + (digitsDecimal)
                    + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Tests dest, the text already in the field, not the text after the edit; returning ""
            // drops the incoming characters and null keeps them as typed.
            if (!mPattern.matcher(dest).matches()) {
                return "";
            }
            return null;
        }
    }


    /**
     * 一个工作线程类
     */
    class WorkerThread extends Thread {
        @Override
        public void run() {
            // The Handler below needs this Looper prepared first, because Looper.myLooper()
            // returns null on a thread without one.
            super.run();
            Looper.prepare();//给线程添加一个Looper,不是主线程，默认是没有Looper对象的，所以要自己手动创建
            // Publishes the Handler into the activity field from this thread; messages sent to it
            // run handleMessage on this thread, not the UI thread, and only log.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.e("aaaa", "handleMessage:" + Thread.currentThread().getName());
                    Log.e("aaaa", "收到了消息对象:" + msg.what);
                }
            };
            Log.e("aaaa", "ccccccccccc");
            Looper.loop();//消息泵的开启，只有消息泵开启后，才能循环取消息。
        }
    }
}
