package com.galnotra.label;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galnotra.label.base.AppManager;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.DensityUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView;

/**
 * This is the label editing screen. Selection, editing and print-continuation events arrive as
 * broadcasts, and mReceiver applies them to the views held by the static homeFragment1.
 */
public class EditLabelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This reference is static and shared. Every branch except the Bluetooth, connect, disconnect,
     * end and locale ones dereferences it, so it must be set before those broadcasts arrive.
     */
    public static HomeFragment1 homeFragment1;
    public String connect_type;
    EditText et ;
    private SharedPreferences sp;

    /**
     * num starts at 1. Each ESC or CPCL end broadcast, and a TSPL one that passes its check, takes
     * one off. A further label is sent only while num is still at least 1.
     */
    int num = 1;
    /**
     * One paint is shared by every measurement in this class. A typeface or text size set in one
     * branch carries over to the next measurement, including the one in the edit sheet.
     */
    TextPaint textPaint = new TextPaint();
    /**
     * This holds the last StaticLayout built. It is read only right after it is created.
     */
    StaticLayout layout_2 = null;
    /**
     * Label width and height in millimetres, written by "tspl_end" and read by the print it posts.
     */
    int w = 0;
    int h = 0;

    //广播接收器
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
                Log.e("Main_onReceive", action);
            // Found devices are not acted on here; only the end of discovery changes the screen.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery has ended, so the title progress indicator is turned off and the title
                // reset.
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            } else if ("connect".equals(action)) {
                // A fixed three-byte command goes out through the static
                // HomeFragment1.SendDataByte as soon as "connect" arrives.
                HomeFragment1.SendDataByte(new byte[]{0x1D, 0x49, 74});
            } else if ("disconnect".equals(action)) {
                // "disconnect" and "end" both only close the progress dialog.
                dismissProgress();
            } else if ("end".equals(action)) {
                dismissProgress();
            } else if ("show".equals(action)) {
                // This static flag is set on every "show" and is not cleared by any branch of this
                // receiver.
                HomeFragment1.isShowSave = true;
                // Absent extras default to 0, which places the bound at the layout origin.
                int left = intent.getIntExtra("left", 0);
                int top = intent.getIntExtra("top", 0);
                int right = intent.getIntExtra("right", 0);
                int bottom = intent.getIntExtra("bottom", 0);
                int mHeight = intent.getIntExtra("h", 0);
                int mWidth = intent.getIntExtra("w", 0);
                // The overlay takes labelLL's layout params so it covers the same area as the
                // label.
                ViewGroup.LayoutParams layoutParams = homeFragment1.labelLL.getLayoutParams();
                homeFragment1.myRelativeLayout.setLayoutParams(layoutParams);
                // Only exactly 0 and 180 keep the reported bounds as they arrive. Every other
                // angle, not just 90 and 270, takes the swapped-box branch below.
                if (homeFragment1.dragScaleView.getAngle() == 0 || homeFragment1.dragScaleView.getAngle() == 180) {
                    homeFragment1.myRelativeLayout.setmHeight(mHeight);
                    homeFragment1.myRelativeLayout.setmWidth(mWidth);
                    homeFragment1.myRelativeLayout.setmRight(right);
                    homeFragment1.myRelativeLayout.setmLeft(left);
                    homeFragment1.myRelativeLayout.setmTop(top);
                    homeFragment1.myRelativeLayout.setmBottom(bottom);
                } else {
                    // rotated view: shift the bounds by half the difference between width and height
                    homeFragment1.myRelativeLayout.setmHeight(mHeight);
                    homeFragment1.myRelativeLayout.setmWidth(mWidth);
                    // When the angle is anything other than 0 or 180, the view is treated as a
                    // quarter turn. Its on-screen box then swaps width and height around the same
                    // centre, so each edge moves by half the difference. Example: width 200 and
                    // height 120 give (200 - 120) / 2 = 40. Left and right close in by 40 to a 120
                    // wide box, and top and bottom open out by 40 to a 200 tall one. A view taller
                    // than it is wide gives a negative offset, and the box widens instead. Integer
                    // division truncates, so an odd difference such as 81 moves each edge by 40.
                    homeFragment1.myRelativeLayout.setmRight(right - (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);
                    homeFragment1.myRelativeLayout.setmLeft(left + (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);
                    homeFragment1.myRelativeLayout.setmTop(top - (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);
                    homeFragment1.myRelativeLayout.setmBottom(bottom + (homeFragment1.dragScaleView.getWidth() - homeFragment1.dragScaleView.getHeight()) / 2);

                }
                homeFragment1.myRelativeLayout.setShow(true);
                homeFragment1.myScaleTop.setVisibility(View.VISIBLE);
                homeFragment1.myScaleLeft.setVisibility(View.VISIBLE);
                // While the overlay is shown the control row is hidden. "dissmiss" reverses all
                // three visibility changes.
                homeFragment1.ll_control.setVisibility(View.INVISIBLE);

            } else if ("dissmiss".equals(action)) {
                // The action is matched as spelled, "dissmiss". Only height, left and right are
                // updated; width, top and bottom keep their values from the last "show".
                int mHeight = intent.getIntExtra("h", 0);
                int left = intent.getIntExtra("left", 0);
                int right = intent.getIntExtra("right", 0);
                homeFragment1.myRelativeLayout.setmHeight(mHeight);
                homeFragment1.myRelativeLayout.setmLeft(left);
                homeFragment1.myRelativeLayout.setmRight(right);
                homeFragment1.myRelativeLayout.setShow(false);
                homeFragment1.myScaleTop.setVisibility(View.INVISIBLE);
                homeFragment1.myScaleLeft.setVisibility(View.INVISIBLE);
                homeFragment1.ll_control.setVisibility(View.VISIBLE);
            } else if ("doubleClick".equals(action)) {
                if(homeFragment1.dragScaleView != null){
                    Log.e("doubleClick",homeFragment1.dragScaleView.getType());
                    // The overlay is hidden before the type test. A double-click on a type that
                    // cannot be edited still hides it, even though the branch then returns.
                    homeFragment1.myRelativeLayout.setShow(false);
                    // Only "text", the nine linear formats, and barcode, datamatrix and pdf417
                    // open the editor. Any other type, such as line, jux, time or img, returns
                    // here.
                    if (homeFragment1.dragScaleView.getType().equals("text") || homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                            || homeFragment1.dragScaleView.getType().equals("ITF") || homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {

                    } else {
                        return;
                    }
                    // Only the "guding" text type is edited in the sheet. Any other text type just
                    // switches the panel to the content tab.
                    if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(EditLabelActivity.this, R.style.BottomSheetEdit);
                        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet_comment, null);
                        final EditText et_content = (EditText) view.findViewById(R.id.editTextComment);
                        if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                                || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                                || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                                || homeFragment1.dragScaleView.getType().equals("ITF")) {
                        }
                        // The sheet opens prefilled with the view's current text.
                        et_content.setText(homeFragment1.dragScaleView.getText());
                        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
                        bt_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This handler runs when OK is pressed. It edits whatever
                                // homeFragment1.dragScaleView points to at that moment, which may
                                // differ from the view that was double-clicked.
                                if (homeFragment1.dragScaleView != null) {
                                    Log.e("dragScaleView",homeFragment1.dragScaleView.getType());
                                    if (homeFragment1.dragScaleView.getType().equals("text")) {
                                        // The size comes from the view, but the typeface is
                                        // whatever textPaint was last given elsewhere.
                                        textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                        // StaticLayout wraps the new text at the view's current
                                        // width. Its getWidth() returns that same width, so only
                                        // the height follows the text. At width 300, a text
                                        // wrapping to three lines yields 300 wide by three line
                                        // heights.
                                        layout_2 = new StaticLayout(et_content.getText().toString(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                        ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                        layoutParams.width = layout_2.getWidth();
                                        layoutParams.height = layout_2.getHeight();
                                        // When the view is narrower than 80 px, it is forced to a
                                        // fixed 80 by 80 square, whatever height the text needs.
                                        if (layout_2.getWidth() >= 80) {
                                            homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                        } else {
                                            layoutParams.width = 80;
                                            layoutParams.height = 80;
                                            homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                        }
                                        homeFragment1.dragScaleView.setText_type("guding");
                                        homeFragment1.dragScaleView.setGuding_or_init("guding");
                                        // The fixed key "System default" is stored instead of the
                                        // localized label. The "click" and "down" branches compare
                                        // against that key. A translated name would instead be
                                        // shown raw and loaded as a font asset file.
                                        if (homeFragment1.dragScaleView.getText_font().equals(getResources().getString(R.string.system_default))) {
                                            homeFragment1.dragScaleView.setText_font("System default");
                                        } else {
                                            homeFragment1.dragScaleView.setText_font(homeFragment1.dragScaleView.getText_font());
                                        }
                                        // et_initInputText is kept in step with the view so the
                                        // panel shows the edited text.
                                        homeFragment1.et_initInputText.setText(et_content.getText().toString());
                                        homeFragment1.dragScaleView.setText(et_content.getText().toString());
                                    } else if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                                            || homeFragment1.dragScaleView.getType().equals("ITF")) {
                                        homeFragment1.et_initInputText.setText(et_content.getText().toString());
                                        textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                        float strWidth = textPaint.measureText(et_content.getText().toString());//获取字符串的长度
                                        Log.e("strWidth", ""+strWidth);
                                        ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                        // Linear codes grow to the measured text width plus 100 px
                                        // and keep their height. This happens only when the view
                                        // is narrower than the text; they never shrink here.
                                        // Example: text measuring 250.6 px in a 200 px view
                                        // becomes (int) 250 + 100 = 350 wide. In a 260 px view
                                        // nothing changes.
                                        layoutParams.width = (int) strWidth + 100;
                                        layoutParams.height = homeFragment1.dragScaleView.getHeight();
                                        if (homeFragment1.dragScaleView.getWidth()<(int)strWidth){
                                            homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                        }
                                        homeFragment1.dragScaleView.setText(et_content.getText().toString());

                                    } else if (homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                        // Two-dimensional codes keep their size; only the content
                                        // is replaced.
                                        homeFragment1.dragScaleView.setText(et_content.getText().toString());
                                    }
                                }
                                // The sheet closes on OK whether or not a view was present to
                                // update.
                                bottomSheetDialog.dismiss();
                            }
                        });
                        et_content.requestFocus();
                        // The keyboard request is delayed 200 ms so it runs after show() below has
                        // put the sheet on screen. showSoftInput has no effect on a view whose
                        // window is not yet attached and focused. The flag 1 is
                        // InputMethodManager.SHOW_IMPLICIT.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(et_content, 1);
                            }
                        }, 200);
                        bottomSheetDialog.setContentView(view);
                        bottomSheetDialog.show();
                    } else {
                        homeFragment1.rb_content.setChecked(true);
                    }
                }

            } else if ("click".equals(action)) {
                // Selecting a view swaps the component list for the properties panel. The "down"
                // branch checks ll_zujian for GONE to tell that this panel is open.
                homeFragment1.ll_zujian.setVisibility(View.GONE);
                homeFragment1.ll_shuxing.setVisibility(View.VISIBLE);
                Log.e("11111111111_click",homeFragment1.dragScaleView.getText_type());
                Log.e("click",homeFragment1.dragScaleView.getType()+"--"+homeFragment1.dragScaleView.getText()+"--"
                        +homeFragment1.dragScaleView.getText_type()+"--"+homeFragment1.dragScaleView.getDibian_type());
                if(homeFragment1.dragScaleView != null){
                    // Each type decides which of the content, style and alignment tabs are
                    // visible, then fills whichever tab is checked. Radio states carry over from
                    // the previously selected view, so the checked tab may not be the first one.
                    if (homeFragment1.dragScaleView.getType().equals("line") || homeFragment1.dragScaleView.getType().equals("xu_line")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rg_xingzhuang.setVisibility(View.GONE);
                        homeFragment1.rg_line_xuline.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("jux")
                            || homeFragment1.dragScaleView.getType().equals("yuanjiao_jux") || homeFragment1.dragScaleView.getType().equals("yuanx")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rg_xingzhuang.setVisibility(View.VISIBLE);
                        homeFragment1.rg_line_xuline.setVisibility(View.GONE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("time")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            // For "time" views the text type holds the time format. It is both
                            // passed to the picker and shown in tv_format.
                            homeFragment1.initTimerPicker(homeFragment1.dragScaleView.getText_type());
                            homeFragment1.tv_time_content.setText(homeFragment1.dragScaleView.getText());
                            homeFragment1.tv_format.setText(homeFragment1.dragScaleView.getText_type());
                        }else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            // Font keys are stored as these names. Known ones are shown through
                            // their localized string; any other name is shown exactly as stored.
                            // The same names are used as asset files "fonts/<name>.ttf" when
                            // measuring.
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            // TextUtils.isEmpty also covers null. A missing style shows the system
                            // default label instead of going through FontStyleTotext.
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("text")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        // The "guding" text type shows the plain input field. Every other text
                        // type shows the prefix, suffix and counter controls.
                        if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                            // The radio is set before the tab test, so it matches the view
                            // whichever tab is open.
                            homeFragment1.rb_text_init.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }else {
                            homeFragment1.rb_text_xuliehao.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                // Any value other than "increase" is rewritten to "decrease".
                                // After this the stored value is always one of the two.
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                // Only the counter digits are shown, with every occurrence of
                                // prefix and suffix removed.
                                homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                // The typeface stays on textPaint for later measurements until
                                // another branch replaces it. createFromAsset throws if
                                // fonts/<name>.ttf is not among the assets.
                                if (text_font.equals("System default")) {
                                    textPaint.setTypeface(Typeface.DEFAULT);
                                } else {
                                    textPaint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + text_font + ".ttf"));
                                }
                                textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                // This follows the same resize rule as the sheet's OK button. The
                                // view takes the wrapped height at its current width, or becomes
                                // 80 by 80 when narrower than 80 px.
                                layout_2 = new StaticLayout(homeFragment1.dragScaleView.getText(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                layoutParams.width = layout_2.getWidth();
                                layoutParams.height = layout_2.getHeight();
                                if (layout_2.getWidth() >= 80) {
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                } else {
                                    layoutParams.width = 80;
                                    layoutParams.height = 80;
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                }
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                            || homeFragment1.dragScaleView.getType().equals("ITF")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        // The linear code type name is shown as stored, for example "EAN_13".
                        homeFragment1.tv_tiaoma_type.setText(homeFragment1.dragScaleView.getType());
                        if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                            homeFragment1.rb_text_init.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                                if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_128");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODABAR");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_39");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_93");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_13");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_8");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_A");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_E");
                                } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                    homeFragment1.tv_tiaoma_type.setText("ITF");
                                }
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                homeFragment1.ll_yiwei_yangshi.setVisibility(View.VISIBLE);
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                String char_zuo = homeFragment1.dragScaleView.getChar_zuo();
                                // Only "below", "above" and "no" update the position label. Any
                                // other value leaves the previous text in place.
                                if (char_zuo.equals("below")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.below_code);
                                } else if (char_zuo.equals("above")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.above_code);
                                } else if (char_zuo.equals("no")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.no);
                                }
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }else {
                            homeFragment1.rb_text_xuliehao.setChecked(true);
                            if (homeFragment1.rb_content.isChecked()) {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_128");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODABAR");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_39");
                                } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                    homeFragment1.tv_tiaoma_type.setText("CODE_93");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_13");
                                } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                    homeFragment1.tv_tiaoma_type.setText("EAN_8");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_A");
                                } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                    homeFragment1.tv_tiaoma_type.setText("UPC_E");
                                } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                    homeFragment1.tv_tiaoma_type.setText("ITF");
                                }
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                if (text_font.equals("System default")) {
                                    textPaint.setTypeface(Typeface.DEFAULT);
                                } else {
                                    textPaint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + text_font + ".ttf"));
                                }
                            } else if (homeFragment1.rb_yangshi.isChecked()) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                                homeFragment1.ll_yiwei_yangshi.setVisibility(View.VISIBLE);
                                String char_zuo = homeFragment1.dragScaleView.getChar_zuo();
                                if (char_zuo.equals("below")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.below_code);
                                } else if (char_zuo.equals("above")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.above_code);
                                } else if (char_zuo.equals("no")) {
                                    homeFragment1.tv_yiwei_yangshi.setText(R.string.no);
                                }
                                String text_font = homeFragment1.dragScaleView.getText_font();
                                if (text_font.equals("System default")) {
                                    homeFragment1.tv_text.setText(R.string.system_default);
                                } else if (text_font.equals("华文新宋")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                                } else if (text_font.equals("华文新魏")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                                } else if (text_font.equals("华文行楷")) {
                                    homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                                } else if (text_font.equals("幼圆")) {
                                    homeFragment1.tv_text.setText(R.string.youYuan);
                                } else if (text_font.equals("微软雅黑")) {
                                    homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                                } else if (text_font.equals("楷体")) {
                                    homeFragment1.tv_text.setText(R.string.KaiTi);
                                } else if (text_font.equals("隶书")) {
                                    homeFragment1.tv_text.setText(R.string.NuShu);
                                } else {
                                    homeFragment1.tv_text.setText(text_font);
                                }
                                homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                                if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                    homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                                } else {
                                    homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                                }
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        // Two-dimensional codes have no style tab.
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.rb_content.setChecked(true);
                                homeFragment1.rb_text_init.setChecked(true);
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                                if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                    homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                                } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                    homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                                } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                    homeFragment1.tv_tiaoma_type.setText("PDF_417");
                                }
                            } else {
                                homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                                homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                                homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                                homeFragment1.rb_text_xuliehao.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                            }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            // The type "barcode" is labelled QR_CODE; datamatrix and pdf417 get
                            // DATA_MATRIX and PDF_417.
                            if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                            }else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                            }else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                homeFragment1.tv_tiaoma_type.setText("PDF_417");
                            }
                            // Only "guding" and "timer" choose a sub-panel here. Any other text
                            // type leaves both sub-panels as they were.
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            } else if (homeFragment1.dragScaleView.getText_type().equals("timer")){
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                            }
                        }else if (homeFragment1.rb_duiqi.isChecked()){
                            homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                            homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                            homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                            homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("img")) {
                        homeFragment1.rb_content.setVisibility(View.GONE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        // img has neither content nor style tab, so the alignment tab is checked
                        // directly.
                        homeFragment1.rb_duiqi.setChecked(true);
                        homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                        homeFragment1.ll_duiqi.setVisibility(View.VISIBLE);

                    }
                }

            }  else if ("down".equals(action)) {
                Log.e("11111111111_click1",homeFragment1.dragScaleView.getText_type());

                // The panel is refreshed only when it is already open, meaning a "click" has
                // hidden ll_zujian. Otherwise only the log lines around this block run.
                if (homeFragment1.ll_zujian.getVisibility()==View.GONE && homeFragment1.dragScaleView != null) {
                    if (homeFragment1.dragScaleView.getType().equals("line") || homeFragment1.dragScaleView.getType().equals("xu_line")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rg_xingzhuang.setVisibility(View.GONE);
                        homeFragment1.rg_line_xuline.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("jux")
                            || homeFragment1.dragScaleView.getType().equals("yuanjiao_jux") || homeFragment1.dragScaleView.getType().equals("yuanx")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.rg_xingzhuang.setVisibility(View.VISIBLE);
                            homeFragment1.rg_line_xuline.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            homeFragment1.tv_line_width_content.setText(homeFragment1.dragScaleView.getBiankWidth() + "");
                            homeFragment1.sb_line_width.setProgress(homeFragment1.dragScaleView.getBiankWidth());
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("time")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);

                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("text")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.GONE);
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                                homeFragment1.rb_text_init.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                            }else {
                                homeFragment1.rb_text_xuliehao.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                                // Counter text is resized on every "down": wrapped height at the
                                // current width, with a minimum of 80 by 80.
                                textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                                layout_2 = new StaticLayout(homeFragment1.dragScaleView.getText(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                ViewGroup.LayoutParams layoutParams = homeFragment1.dragScaleView.getLayoutParams();
                                layoutParams.width = layout_2.getWidth();
                                layoutParams.height = layout_2.getHeight();

                                homeFragment1.rb_text_xuliehao.setChecked(true);

                                if (layout_2.getWidth() >= 80) {
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                } else {
                                    layoutParams.width = 80;
                                    layoutParams.height = 80;
                                    homeFragment1.dragScaleView.setLayoutParams(layoutParams);
                                }
                            }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                            homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("CODE_128") || homeFragment1.dragScaleView.getType().equals("CODABAR")
                            || homeFragment1.dragScaleView.getType().equals("CODE_39") || homeFragment1.dragScaleView.getType().equals("CODE_93") || homeFragment1.dragScaleView.getType().equals("EAN_13")
                            || homeFragment1.dragScaleView.getType().equals("EAN_8") || homeFragment1.dragScaleView.getType().equals("UPC_A") || homeFragment1.dragScaleView.getType().equals("UPC_E")
                            || homeFragment1.dragScaleView.getType().equals("ITF")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.VISIBLE);

                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                           if (homeFragment1.dragScaleView.getText_type().equals("guding")){
                               homeFragment1.rb_text_init.setChecked(true);
                               homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                               homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                               homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                               if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_128");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODABAR");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_39");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_93");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_13");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_8");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_A");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_E");
                               } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                   homeFragment1.tv_tiaoma_type.setText("ITF");
                               }
                            } else {
                               homeFragment1.rb_text_xuliehao.setChecked(true);
                               homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                               homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                               homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                               homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                               homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                               if (homeFragment1.dragScaleView.getType().equals("CODE_128")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_128");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODABAR")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODABAR");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_39")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_39");
                               } else if (homeFragment1.dragScaleView.getType().equals("CODE_93")) {
                                   homeFragment1.tv_tiaoma_type.setText("CODE_93");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_13")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_13");
                               } else if (homeFragment1.dragScaleView.getType().equals("EAN_8")) {
                                   homeFragment1.tv_tiaoma_type.setText("EAN_8");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_A")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_A");
                               } else if (homeFragment1.dragScaleView.getType().equals("UPC_E")) {
                                   homeFragment1.tv_tiaoma_type.setText("UPC_E");
                               } else if (homeFragment1.dragScaleView.getType().equals("ITF")) {
                                   homeFragment1.tv_tiaoma_type.setText("ITF");
                               }
                               if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                   homeFragment1.rb_text_add.setChecked(true);
                                   homeFragment1.dragScaleView.setDibian_type("increase");
                               } else {
                                   homeFragment1.rb_text_reduce.setChecked(true);
                                   homeFragment1.dragScaleView.setDibian_type("decrease");
                               }
                               homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                               textPaint.setTextSize(TextConvertUtil.sp2px(EditLabelActivity.this, homeFragment1.dragScaleView.getTextsize()));
                               layout_2 = new StaticLayout(homeFragment1.dragScaleView.getText(), textPaint, homeFragment1.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                               homeFragment1.dragScaleView.getLayoutParams();
                           }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            homeFragment1.ll_yiwei_yangshi.setVisibility(View.VISIBLE);
                            homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                            homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.VISIBLE);
                            String char_zuo = homeFragment1.dragScaleView.getChar_zuo();
                            if (char_zuo.equals("below")) {
                                homeFragment1.tv_yiwei_yangshi.setText(R.string.below_code);
                            } else if (char_zuo.equals("above")) {
                                homeFragment1.tv_yiwei_yangshi.setText(R.string.above_code);
                            } else if (char_zuo.equals("no")) {
                                homeFragment1.tv_yiwei_yangshi.setText(R.string.no);
                            }
                            String text_font = homeFragment1.dragScaleView.getText_font();
                            if (text_font.equals("System default")) {
                                homeFragment1.tv_text.setText(R.string.system_default);
                            } else if (text_font.equals("华文新宋")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinSong);
                            } else if (text_font.equals("华文新魏")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinWei);
                            } else if (text_font.equals("华文行楷")) {
                                homeFragment1.tv_text.setText(R.string.huanWenXinKai);
                            } else if (text_font.equals("幼圆")) {
                                homeFragment1.tv_text.setText(R.string.youYuan);
                            } else if (text_font.equals("微软雅黑")) {
                                homeFragment1.tv_text.setText(R.string.weiRuanYaHei);
                            } else if (text_font.equals("楷体")) {
                                homeFragment1.tv_text.setText(R.string.KaiTi);
                            } else if (text_font.equals("隶书")) {
                                homeFragment1.tv_text.setText(R.string.NuShu);
                            } else {
                                homeFragment1.tv_text.setText(text_font);
                            }
                            homeFragment1.tv_textsize.setText(homeFragment1.dragScaleView.getTextsize() + "");
                            if (!TextUtils.isEmpty(homeFragment1.dragScaleView.getText_style())) {
                                homeFragment1.tv_text_yangshi.setText(homeFragment1.FontStyleTotext(homeFragment1.dragScaleView.getText_style()));
                            } else {
                                homeFragment1.tv_text_yangshi.setText(R.string.system_default);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("barcode") || homeFragment1.dragScaleView.getType().equals("datamatrix")
                            || homeFragment1.dragScaleView.getType().equals("pdf417")) {
                        homeFragment1.rb_content.setVisibility(View.VISIBLE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        if (homeFragment1.rb_content.isChecked()) {
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_xingzhuang_shuxing.setVisibility(View.GONE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.rb_text_init.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                                homeFragment1.et_initInputText.setText(homeFragment1.dragScaleView.getText());
                                if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                    homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                                } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                    homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                                } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                    homeFragment1.tv_tiaoma_type.setText("PDF_417");
                                }
                            } else {
                                homeFragment1.rb_text_xuliehao.setChecked(true);
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.tv_text_prefix.setText(homeFragment1.dragScaleView.getPrefix());
                                homeFragment1.tv_text_suffix.setText(homeFragment1.dragScaleView.getSuffix());
                                homeFragment1.tv_text_jiange.setText(homeFragment1.dragScaleView.getDibian() + "");
                                if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                    homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                                } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                    homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                                } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                    homeFragment1.tv_tiaoma_type.setText("PDF_417");
                                }
                                if (homeFragment1.dragScaleView.getDibian_type().equals("increase")) {
                                    homeFragment1.rb_text_add.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("increase");
                                } else {
                                    homeFragment1.rb_text_reduce.setChecked(true);
                                    homeFragment1.dragScaleView.setDibian_type("decrease");
                                }
                                homeFragment1.tv_text_xuliehao.setText(homeFragment1.dragScaleView.getText().replace(homeFragment1.dragScaleView.getPrefix(), "").replace(homeFragment1.dragScaleView.getSuffix(), ""));
                            }
                        } else if (homeFragment1.rb_yangshi.isChecked()) {
                            // Unlike "click", a style tab left on for a two-dimensional code is
                            // switched back to content here.
                            homeFragment1.rb_content.setChecked(true);
                            homeFragment1.ll_text_shuxing.setVisibility(View.VISIBLE);
                            homeFragment1.ll_yiwei_or_erwei.setVisibility(View.VISIBLE);
                            homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                            homeFragment1.ll_duiqi.setVisibility(View.GONE);
                            if (homeFragment1.dragScaleView.getType().equals("barcode")) {
                                homeFragment1.tv_tiaoma_type.setText("QR_CODE");
                            } else if (homeFragment1.dragScaleView.getType().equals("datamatrix")) {
                                homeFragment1.tv_tiaoma_type.setText("DATA_MATRIX");
                            } else if (homeFragment1.dragScaleView.getType().equals("pdf417")) {
                                homeFragment1.tv_tiaoma_type.setText("PDF_417");
                            }
                            if (homeFragment1.dragScaleView.getText_type().equals("guding")) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.VISIBLE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.GONE);
                            } else if (homeFragment1.dragScaleView.getText_type().equals("timer")) {
                                homeFragment1.ll_initTextShuxing.setVisibility(View.GONE);
                                homeFragment1.sc_xuliehaoTextShuxing.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (homeFragment1.dragScaleView.getType().equals("img")) {
                        // img shows only the alignment section, as in the "click" branch.
                        homeFragment1.rb_content.setVisibility(View.GONE);
                        homeFragment1.rb_yangshi.setVisibility(View.GONE);
                        homeFragment1.rb_duiqi.setChecked(true);
                        homeFragment1.ll_time_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_shuxing.setVisibility(View.GONE);
                        homeFragment1.ll_text_yangshi.setVisibility(View.GONE);
                        homeFragment1.ll_duiqi.setVisibility(View.VISIBLE);

                    }
                }
                Log.e("click1",homeFragment1.dragScaleView.getType()+"--"+homeFragment1.dragScaleView.getText()+"--"
                        +homeFragment1.dragScaleView.getText_type()+"--"+homeFragment1.dragScaleView.getDibian_type());
            }else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                AppManager.getAppManager().finishAllActivity();
            }else if ("esc_end".equals(action)) {
                // Each ESC end broadcast takes one off num before anything else. Starting from 1,
                // the first one brings it to 0 and the posted print below is skipped. Another
                // label is sent only if num was above 1 when this broadcast arrived.
                num--;
                Log.e("esc_end",num+"");
                // The drawing cache of labelLL is dropped before the texts change. This keeps the
                // next capture of the label from being served from the bitmap of the previous
                // numbers.
                homeFragment1.labelLL.setDrawingCacheEnabled(false);
                for (int i = 0; i < homeFragment1.labelLL.getChildCount(); i++) {
                    // Every child of labelLL is cast to DragScaleView. Any other view type added
                    // there throws ClassCastException in all three end branches.
                    DragScaleView dragScaleView = (DragScaleView) homeFragment1.labelLL.getChildAt(i);
                    // Only children whose text type is "timer" carry a counter. All other children
                    // keep their text unchanged.
                    if (dragScaleView.getText_type().equals("timer")) {
                        String prefix = dragScaleView.getPrefix();
                        String suffix = dragScaleView.getSuffix();
                        int dibian = dragScaleView.getDibian();
                        String dibian_type = dragScaleView.getDibian_type();

                        // The counter digits are what remains after deleting the prefix and
                        // suffix. String.replace removes every occurrence, not only the ones at
                        // the ends, so the digits themselves must not contain either string. With
                        // prefix "1", the text "1105" leaves "05".
                        String s = dragScaleView.getText().replace(prefix, "").replace(suffix, "");
                        // This parse runs before the branch. Any remainder that is not a plain
                        // decimal int throws NumberFormatException here, before any text is
                        // changed. That includes an empty string, letters, or a value above
                        // 2147483647.
                        int i1 = Integer.valueOf(s);
                            // Plain int arithmetic would drop leading zeros: "0099" parses to 99,
                            // and 99 plus 1 prints as "100", losing the width. So values starting
                            // with 0 are handed to TextConvertUtil together with their length, 4
                            // in that example.
                            if (s.startsWith("0")) {
                                if (dibian_type.equals("increase")) {
                                    dragScaleView.setText(prefix + TextConvertUtil.AddNum1(s, s.length(), dibian) + suffix);
                                } else {
                                    dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                                }
                            } else {
                                if (dibian_type.equals("increase")) {
                                    // Without a leading zero, the int sum is printed directly and
                                    // may gain a digit: "99" stepped by 1 becomes "100". The sum
                                    // wraps to a negative number past Integer.MAX_VALUE.
                                    dragScaleView.setText(prefix + (i1 + dibian) + suffix);
                                } else {
                                    // Decreasing always goes through reduceNum1 with the digit
                                    // count, whether or not there is a leading zero.
                                    dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                                }
                            }

                    }
                }
                // The next print is posted instead of called here, so it runs after onReceive
                // returns and after the new texts have been set. Handler() binds to the looper of
                // the thread running onReceive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // num is read when the runnable runs, 10 ms later. Another end broadcast
                        // arriving in between changes what it sees.
                        if (num >= 1){
                            // The copy count is read from et at run time. An empty or non-numeric
                            // field throws NumberFormatException inside the runnable. "ESC", 72,
                            // 40 and "timer" are fixed for this path.
                            HomeFragment1.printBimap(Integer.parseInt(et.getText().toString()), "ESC", 72, 40, "timer", connect_type);
                        }

                    }
                }, 10);
            }else if ("tspl_end".equals(action)) {
                Log.e("tspl_end",num+"");
                // tv_size must read "<width>x<height>" with a lowercase x; "40x30" gives w = 40
                // and h = 30. An uppercase X or a missing second part leaves split with one
                // element, and index [1] throws.
                String s = homeFragment1.tv_size.getText().toString();
                // The label count must be numeric text, or this throws before anything else in the
                // branch.
                int parseInt = Integer.parseInt(homeFragment1.tv_label_count.getText().toString());
                // The "units" preference defaults to "mm". In mm mode both parts must be whole
                // numbers, because Integer.parseInt rejects "40.5". Any other unit is read as
                // inches, decimals allowed, and passed through DensityUtil.inchToMm. So w and h
                // are in millimetres either way.
                if (sp.getString("units", "mm").equals("mm")) {
                    w = Integer.parseInt(s.split("x")[0]);
                    h = Integer.parseInt(s.split("x")[1]);
                } else {
                    double i = Double.valueOf(s.split("x")[0]);
                    double j = Double.valueOf(s.split("x")[1]);
                    w = DensityUtil.inchToMm(i);
                    h = DensityUtil.inchToMm(j);
                }
                // TSPL continues only when the label count reads exactly 1 and isTimer() returns
                // true. Any other count leaves num and the texts untouched and sends nothing,
                // though w and h have already been updated above.
                if (parseInt <= 1 && parseInt == 1 && isTimer()) {
                    // Unlike the ESC and CPCL paths, num is decremented only inside this
                    // condition.
                    num--;
                    // The cached bitmap is freed so the next capture redraws the children with
                    // their advanced texts.
                    homeFragment1.labelLL.destroyDrawingCache();
                    for (int i = 0; i < homeFragment1.labelLL.getChildCount(); i++) {
                        DragScaleView dragScaleView = (DragScaleView) homeFragment1.labelLL.getChildAt(i);
                        if (dragScaleView.getText_type().equals("timer")) {
                            String prefix = dragScaleView.getPrefix();
                            String suffix = dragScaleView.getSuffix();
                            int dibian = dragScaleView.getDibian();
                            String dibian_type = dragScaleView.getDibian_type();
                            String s1 = dragScaleView.getText().replace(prefix, "").replace(suffix, "");
                            // The same parsing rules as the ESC path apply: non-digit leftovers
                            // throw here.
                            int i1 = Integer.valueOf(s1);
                            // Here the counters advance only while num is still at least 1 after
                            // the decrement, so the last label leaves them as printed. The ESC and
                            // CPCL paths advance them on every end broadcast.
                            if (num >=1){
                                if (s1.startsWith("0")) {
                                    if (dibian_type.equals("increase")) {
                                        dragScaleView.setText(prefix + TextConvertUtil.AddNum1(s1, s1.length(), dibian) + suffix);
                                    } else {
                                        dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s1, s1.length(), dibian) + suffix);
                                    }
                                } else {
                                    if (dibian_type.equals("increase")) {
                                        dragScaleView.setText(prefix + (i1 + dibian) + suffix);
                                    } else {
                                        dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s1, s1.length(), dibian) + suffix);
                                    }
                                }
                            }

                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // w and h are fields, so the print reads whatever they hold when the
                            // runnable runs, not a copy taken by this broadcast.
                            if (num >= 1){
                                // TSPL passes the w and h parsed from tv_size. The ESC and CPCL
                                // paths pass the fixed 72 and 40 instead.
                                HomeFragment1.printBimap12(Integer.parseInt(et.getText()
                                        .toString()), "TSPL", w, h, connect_type);
                            }
                        }
                    }, 10);
                }
            }else if ("cpcl_end".equals(action)) {
                Log.e("cpcl_end",num+"");
                // CPCL follows the ESC rule: one decrement per broadcast, counters always
                // advanced, and a reprint only while num stays at least 1.
                num--;
                // Freed before the texts change, so a later capture of labelLL does not reuse the
                // old bitmap.
                homeFragment1.labelLL.destroyDrawingCache();
                for (int i = 0; i < homeFragment1.labelLL.getChildCount(); i++) {
                    DragScaleView dragScaleView = (DragScaleView) homeFragment1.labelLL.getChildAt(i);
                    if (dragScaleView.getText_type().equals("timer")) {
                        String prefix = dragScaleView.getPrefix();
                        String suffix = dragScaleView.getSuffix();
                        int dibian = dragScaleView.getDibian();
                        String dibian_type = dragScaleView.getDibian_type();

                        String s = dragScaleView.getText().replace(prefix, "").replace(suffix, "");
                        // Same parsing rule as above: a leftover that is not a decimal int throws
                        // here.
                        int i1 = Integer.valueOf(s);
                        if (s.startsWith("0")) {
                            if (dibian_type.equals("increase")) {
                                dragScaleView.setText(prefix + TextConvertUtil.AddNum1(s, s.length(), dibian) + suffix);
                            } else {
                                dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                            }
                        } else {
                            if (dibian_type.equals("increase")) {
                                dragScaleView.setText(prefix + (i1 + dibian) + suffix);
                            } else {
                                dragScaleView.setText(prefix + TextConvertUtil.reduceNum1(s, s.length(), dibian) + suffix);
                            }
                        }
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (num >= 1){
                            // The count is parsed from et when the runnable runs. An empty field
                            // throws at that point.
                            HomeFragment1.printBimap1(Integer.parseInt(et.getText().toString()), "CPCL", 72, 40, connect_type);
                        }

                    }
                }, 10);
            }
        }
    };
}
