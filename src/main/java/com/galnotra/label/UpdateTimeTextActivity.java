/*
 * Android screen for editing a date and time text label held in the application's shared
 * dragScaleView. initData copies that view's text, date pattern, font, size, spacing, style and
 * black-and-white flag into the controls. The user changes them through a date picker, a pattern
 * dialog, a font screen started for request code 1, a style dialog and step buttons. The save
 * handler writes everything back to the view and finishes with result code 6, but the
 * black-and-white toggle also writes to the view as soon as it changes. Text styles are shown as
 * localized words and kept on the view as identifiers, and two helpers convert between the two
 * forms.
 */
package com.galnotra.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnotra.label.dialog.TextStyleDialog;
import com.galnotra.label.dialog.TimeFormatDialog;
import com.galnotra.label.time.CustomDatePicker;
import com.galnotra.label.time.DateFormatUtils;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UpdateTimeTextActivity extends Activity implements View.OnClickListener {

    private Button bt_back;
    private RelativeLayout rl_save;
    private MyApplication myApplication;
    private RelativeLayout rl_time;
    private TextView tv_time;
    private RelativeLayout rl_format;
    private TextView tv_format;
    private RelativeLayout rl_font;
    private TextView tv_font;
    private Button bt_text_size_add;
    private Button bt_text_size_reduce;
    private Button bt_hang_space_add;
    private Button bt_hang_space_reduce;
    private Button bt_char_space_add;
    private Button bt_char_space_reduce;
    private RelativeLayout rl_text_style;
    private TextView tv_text_style;
    private CustomDatePicker mTimerPicker;
    private CustomDatePicker mDatePicker;
    /**
     * Pattern of the text in tv_time. The default here is replaced in initData by the view's
     * stored pattern, and it changes again whenever the pattern dialog is confirmed.
     */
    private String format1="yyyy-MM-dd HH:mm";
    private ToggleButton tb;
    private EditText et_text_size;
    private EditText et_hang_space;
    private EditText et_char_space;
    /**
     * These four localized style labels are loaded in initData and used both to build the shown
     * style text and to read it back with contains().
     */
    private String xieti;
    private String xiahuax;
    private String shanchux;
    private String cuti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData reads myApplication and writes into
        // the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_text_update);
        initView();
        initData();
        //禁止弹出编辑键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initView() {
        myApplication = MyApplication.getIntence();
        bt_back = findViewById(R.id.bt_back);
        rl_save = findViewById(R.id.rl_save);
        bt_back.setOnClickListener(this);
        rl_save.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The Intent carries no extras; the caller only gets result code 6, and the edited
                // values reach it through the shared dragScaleView.
                Intent data = new Intent();
                // Integer.valueOf throws NumberFormatException when the field is empty or not a
                // whole number, as do the Float.valueOf reads. All are read before anything is
                // written, and the save is skipped if one fails.
                int size;
                float hang_space;
                float char_space;
                try {
                    size = Integer.valueOf(et_text_size.getText().toString());
                    hang_space = Float.valueOf(et_hang_space.getText().toString());
                    char_space = Float.valueOf(et_char_space.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                // The view takes the shown pattern and time text as they are, so they stay in step
                // with each other only as long as the pattern dialog converts the time whenever
                // the pattern changes.
                myApplication.dragScaleView.setText_type(tv_format.getText().toString());//设置日期格式
                myApplication.dragScaleView.setGuding_or_init("guding");
                myApplication.dragScaleView.setText(tv_time.getText().toString());//内容

                // The canvas height is found by laying out the time text at the chosen size,
                // converted from sp to px, wrapped to the view's current width. Text that wraps
                // onto a second line gives about twice the height. The layout uses spacing
                // multiplier 1.0 with no extra spacing, so the entered line and character spacing
                // play no part in the height.
                textPaint.setTextSize(TextConvertUtil.sp2px(UpdateTimeTextActivity.this,size));//将文字设置成对应尺寸
                layout_2 = new StaticLayout(tv_time.getText().toString(), textPaint, myApplication.dragScaleView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                Log.e("bt_back",layout_2.getHeight()+"--"+ myApplication.dragScaleView.getCanvasWidth()+"--"+size+"--"+layout_2.getWidth());
                myApplication.dragScaleView.setCanvasHeight(layout_2.getHeight());//动态设置canvasHeight

                // The stored font name is the fixed text "System default", while the screen shows
                // the localized string. initData maps it the same way in the other direction.
                if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))){
                    myApplication.dragScaleView.setText_font("System default");//设置字体
                }else{
                    myApplication.dragScaleView.setText_font(tv_font.getText().toString());//设置字体
                }

                // The size is stored as the entered sp number, not the pixel value used for
                // measuring above.
                myApplication.dragScaleView.setTextsize(size);

                myApplication.dragScaleView.setHang_space(hang_space);//行间距

                myApplication.dragScaleView.setChar_space(char_space);//字间距

                // The shown style words are turned back into identifiers such as "cuti-xieti"
                // before they are stored.
                myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));//字体风格
                // This repeats what the toggle listener already wrote, so the saved flag matches
                // the toggle even if the view was changed elsewhere.
                if (tb.isChecked()){
                    myApplication.dragScaleView.setHeibai("yes");
                }else{
                    myApplication.dragScaleView.setHeibai("no");
                }
                // The result must be set before finish() so the calling screen receives code 6.
                setResult(6,data);

                //隐藏软键盘
                SoftKeyboardUtil.hideSoftKeyboard(UpdateTimeTextActivity.this);
                //关闭该页面
                finish();
            }
        });

        rl_time = findViewById(R.id.rl_time);
        tv_time = findViewById(R.id.tv_time);

        rl_format = findViewById(R.id.rl_format);
        tv_format = findViewById(R.id.tv_format);
        rl_time.setOnClickListener(this);
        rl_format.setOnClickListener(this);

        // The font row uses the id rl_front, and onClick matches that same id.
        rl_font = findViewById(R.id.rl_front);
        tv_font = findViewById(R.id.tv_font);
        bt_text_size_add = findViewById(R.id.bt_text_size_add);
        bt_text_size_reduce = findViewById(R.id.bt_text_size_reduce);
        et_text_size = findViewById(R.id.et_text_size);
        et_text_size.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_hang_space_add = findViewById(R.id.bt_hang_space_add);
        bt_hang_space_reduce = findViewById(R.id.bt_hang_space_reduce);
        et_hang_space = findViewById(R.id.et_hang_space);
        et_hang_space.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        bt_char_space_add = findViewById(R.id.bt_char_space_add);
        bt_char_space_reduce = findViewById(R.id.bt_char_space_reduce);
        et_char_space = findViewById(R.id.et_char_space);
        et_char_space.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        rl_text_style = findViewById(R.id.rl_text_style);
        tv_text_style = findViewById(R.id.tv_text_style);
        tb = findViewById(R.id.tb);

        rl_font.setOnClickListener(this);
        bt_text_size_add.setOnClickListener(this);
        bt_text_size_reduce.setOnClickListener(this);
        bt_hang_space_add.setOnClickListener(this);
        bt_hang_space_reduce.setOnClickListener(this);
        bt_char_space_add.setOnClickListener(this);
        bt_char_space_reduce.setOnClickListener(this);
        rl_text_style.setOnClickListener(this);
        // Writes the black-and-white flag to the view at once, so it changes even if the screen is
        // left with the back button and never saved.
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //打开黑底白字
                    myApplication.dragScaleView.setHeibai("yes");
                } else {
                    myApplication.dragScaleView.setHeibai("no");
                }
            }
        });

    }

    /**
     * The picker is rebuilt on each call, and the body reads the field format1 rather than the
     * parameter, so callers set format1 first. Selectable times run from 1990 to 2050. The
     * callback formats the chosen timestamp with whatever format1 holds when the user picks, which
     * after a pattern change is the new pattern.
     */
    private void initTimerPicker(String format) {
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            // 日期回调
            @Override
            public void onTimeSelected(long timestamp) {

                Log.e("onTimeSelected",format1);
                tv_time.setText(DateFormatUtils.long2Str1(timestamp,format1));
            }
        }, "1990-01-01 00:00:00", "2050-01-01 00:00:00");
        mTimerPicker.setCancelable(true);
        //时间日期格式选择控制是否显示年月日 时分
        if (format1.equals("yyyy-MM-dd HH:mm") || format1.equals("yyyy/MM/dd HH:mm")){
            mTimerPicker.setCanShowPreciseTime(true);
        }else if (format1.equals("yyyy-MM-dd") || format1.equals("yyyy/MM/dd")){
            mTimerPicker.setCanShowPreciseTime(false);
        }
        //设置是否循环滚动
        mTimerPicker.setScrollLoop(true);
        //设置是否可以显示动画
        mTimerPicker.setCanShowAnim(false);
    }

    /**
     * The style labels are loaded first because FontStyleTotext, called further down, needs them.
     * format1 is taken from the view before the picker is built, so the picker matches the stored
     * pattern.
     */
    private void initData() {
        cuti = getResources().getString(R.string.cuti);
        xieti = getResources().getString(R.string.xieti);
        xiahuax = getResources().getString(R.string.xiahuax);
        shanchux = getResources().getString(R.string.shanchux);
        format1 = myApplication.dragScaleView.getText_type();
        initTimerPicker(format1);//初始化时间选择器

        getIntent();
        Log.e("initData",myApplication.dragScaleView.getText_type()+"--"+myApplication.dragScaleView.getTextsize()+"--"+myApplication.dragScaleView.getDibian());
        tv_time.setText(myApplication.dragScaleView.getText());//时间格式
        tv_format.setText(myApplication.dragScaleView.getText_type());//日期格式
        // The stored font "System default" is shown as the localized string. The save handler maps
        // it back, so a translated name is never stored.
        if (myApplication.dragScaleView.getText_font().equals("System default")){
            tv_font.setText(R.string.system_default);//字体
        }else {
            tv_font.setText(myApplication.dragScaleView.getText_font());//字体
        }
        int textsize = myApplication.dragScaleView.getTextsize();
        // An int size of 12 shows as "12", and a float spacing of 1.0 shows as "1.0". The step
        // buttons and the save handler parse these strings back.
        et_text_size.setText(textsize+"");//字号
        float hang_space = myApplication.dragScaleView.getHang_space();
        et_hang_space.setText(hang_space+"");//行间距

        float char_space = myApplication.dragScaleView.getChar_space();
        et_char_space.setText(char_space+"");//字间距

        tv_text_style.setText(FontStyleTotext(myApplication.dragScaleView.getText_style()));//字形风格
        // Any flag other than exactly "no" checks the toggle. Checking it fires the listener set
        // in initView, which writes "yes", the same value, back to the view.
        if (myApplication.dragScaleView.getHeibai().equals("no")){
            tb.setChecked(false);
        }else {
            tb.setChecked(true);
        }

    }

    /**
     * Request code 1 is the font screen started from the font row. The result code is not checked,
     * and a missing or empty "font" extra leaves the current font shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            String font = data.getStringExtra("font");
            if (!TextUtils.isEmpty(font)){
                tv_font.setText(font);
            }
        }
    }

    /**
     * layout_2 and textPaint are used only by the save handler. Only the paint's text size is set
     * there, so every other paint setting stays at its default.
     */
    StaticLayout layout_2 = null;
    TextPaint textPaint = new TextPaint();
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        } else if  (v.getId() == R.id.rl_time){
            //时间选择
            mTimerPicker.show(tv_time.getText().toString(),format1);
        } else if  (v.getId() == R.id.rl_format){
            //日期格式设置
            final TimeFormatDialog timeFormatDialog = new TimeFormatDialog(this, R.style.TransparentDialog);
            timeFormatDialog.show();
            RadioGroup rg_time_format = (RadioGroup) timeFormatDialog.findViewById(R.id.rg_time_format);
           final RadioButton yyyy_MM_dd_HH_mm = (RadioButton) timeFormatDialog.findViewById(R.id.yyyy_MM_dd_HH_mm);
           final RadioButton yyyy_MM_dd = (RadioButton) timeFormatDialog.findViewById(R.id.yyyy_MM_dd);
           final RadioButton yyyy_MM_dd_HH_mm1 = (RadioButton) timeFormatDialog.findViewById(R.id.yyyy_MM_dd_HH_mm1);
           final RadioButton yyyy_MM_dd1 = (RadioButton) timeFormatDialog.findViewById(R.id.yyyy_MM_dd1);
            Button bt_confirm = (Button) timeFormatDialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) timeFormatDialog.findViewById(R.id.bt_cancel);
           // The radio button matching the current pattern is preselected. An unrecognized pattern
           // leaves none checked, and confirming then changes nothing except rebuilding the
           // picker.
           if (tv_format.getText().toString().equals("yyyy-MM-dd HH:mm")){
               yyyy_MM_dd_HH_mm.setChecked(true);
           }else if (tv_format.getText().toString().equals("yyyy-MM-dd")){
               yyyy_MM_dd.setChecked(true);
           }else if (tv_format.getText().toString().equals("yyyy/MM/dd HH:mm")){
               yyyy_MM_dd_HH_mm1.setChecked(true);
           }else if (tv_format.getText().toString().equals("yyyy/MM/dd")){
               yyyy_MM_dd1.setChecked(true);
           }
            bt_cancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   timeFormatDialog.dismiss();
               }
            });
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch reads the shown time with the old pattern in format1 to get a
                    // timestamp, then writes it out in the chosen pattern. For example, going from
                    // yyyy-MM-dd HH:mm to yyyy/MM/dd drops the hour and minute. Going back to a
                    // pattern with HH:mm restores them as 00:00.
                    if (yyyy_MM_dd_HH_mm.isChecked()){
                        tv_format.setText("yyyy-MM-dd HH:mm");
                        //当前选择格式
                        SimpleDateFormat sdf1 = new SimpleDateFormat(format1);
                        //修改格式、重新设置
                        try {
                            // If reading or formatting throws, the exception is printed and
                            // tv_time keeps its old text, while tv_format still shows the new
                            // pattern.
                            long str2Long = DateFormatUtils.str2Long1(tv_time.getText().toString(),format1);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                            String time = sdf.format(str2Long);
                            Log.e("bt_confirm", time);
                            tv_time.setText(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else if (yyyy_MM_dd.isChecked()){
                        tv_format.setText("yyyy-MM-dd");
                        //当前选择格式
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        //修改格式、重新设置
                        try {
                            long str2Long = DateFormatUtils.str2Long1(tv_time.getText().toString(),format1);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String time = sdf.format(str2Long);
                            tv_time.setText(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else if (yyyy_MM_dd_HH_mm1.isChecked()){
                        tv_format.setText("yyyy/MM/dd HH:mm");
                        // These two branches have no try, so any exception from the conversion
                        // passes straight out of the click handler.
                        long str2Long = DateFormatUtils.str2Long1(tv_time.getText().toString(),format1);//得到时间戳，然后进行日期格式转换
                        String time = DateFormatUtils.long2Str1(str2Long,"yyyy/MM/dd HH:mm");//日期格式换换
                        tv_time.setText(time);
                    }else if (yyyy_MM_dd1.isChecked()){
                        tv_format.setText("yyyy/MM/dd");
                        long str2Long = DateFormatUtils.str2Long1(tv_time.getText().toString(),format1);//得到时间戳，然后进行日期格式转换
                        String time = DateFormatUtils.long2Str1(str2Long,"yyyy/MM/dd");//日期格式换换
                        tv_time.setText(time);
                    }
                    // format1 follows the shown pattern from here on, so later picker selections
                    // and conversions use the new format, and the picker shows the time wheels
                    // only for a pattern with HH:mm.
                    format1=tv_format.getText().toString();
                    initTimerPicker(format1);
                    timeFormatDialog.dismiss();
                }
            });
        } else if  (v.getId() == R.id.rl_front){
            //字体选择
            Intent intent_font = new Intent(this,FontChangeActivity.class);
            // Request code 1 is what onActivityResult checks to take the chosen font.
            startActivityForResult(intent_font,1);
        } else if (v.getId() == R.id.bt_text_size_add) {
            // Adds 1 to the shown size, for example "12" becomes "13". The field text must be a
            // whole number.
            int size = Integer.valueOf(et_text_size.getText().toString());
            et_text_size.setText((size + 1) + "");
        } else if  (v.getId() == R.id.bt_text_size_reduce){
            int size = Integer.valueOf(et_text_size.getText().toString());
            // The size stops at 0: from "1" it goes to "0", and further presses change nothing.
            if (size>0) {
                et_text_size.setText((size - 1) + "");
            }
        } else if (v.getId() == R.id.bt_hang_space_add) {
            float size = Float.valueOf(et_hang_space.getText().toString());
            // Floats are not exact, so 0.2F + 0.1F comes out near 0.3000000. Formatting with one
            // decimal shows "0.3", and the US locale keeps a dot rather than a comma, so
            // Float.valueOf and the save handler can read it back.
            et_hang_space.setText(String.format(Locale.US, "%.1f", (size + 0.1F)));//是设置四舍五入，形成一位小数
        } else if  (v.getId() == R.id.bt_hang_space_reduce){
            float size = Float.valueOf(et_hang_space.getText().toString());
            // Only a positive value is reduced, so 0.0 stays 0.0 and never steps below.
            if (size>0) {
                et_hang_space.setText(String.format(Locale.US, "%.1f", (size - 0.1F)));//是设置四舍五入，形成一位小数
            }
        }  else if (v.getId() == R.id.bt_char_space_add) {
            float size = Float.valueOf(et_char_space.getText().toString());
            et_char_space.setText(String.format(Locale.US, "%.1f", (size + 0.1F)));//是设置四舍五入，形成一位小数
        }  else if  (v.getId() == R.id.bt_char_space_reduce){
            float size = Float.valueOf(et_char_space.getText().toString());
            if (size>0) {
                et_char_space.setText(String.format(Locale.US, "%.1f", (size - 0.1F)));//是设置四舍五入，形成一位小数
            }
        } else if  (v.getId() == R.id.rl_text_style){
            //字型选择
            Log.e("rl_text_style","rl_text_style");
            final TextStyleDialog textStyleDialog = new TextStyleDialog(this, R.style.TransparentDialog);
            textStyleDialog.show();
            final CheckBox cb_cuti = (CheckBox) textStyleDialog.findViewById(R.id.cb_cuti);
            final CheckBox cb_xieti = (CheckBox) textStyleDialog.findViewById(R.id.cb_xieti);
            final CheckBox cb_xiahuaxian = (CheckBox) textStyleDialog.findViewById(R.id.cb_xiahuaxian);
            final CheckBox cb_shanchuxian = (CheckBox) textStyleDialog.findViewById(R.id.cb_shanchuxian);
            //根据当前显示的风格，设置到对话框中
            String word = tv_text_style.getText().toString();
            if (word.contains(cuti)){ cb_cuti.setChecked(true); }
            if (word.contains(xieti)){ cb_xieti.setChecked(true); }
            if (word.contains(xiahuax)){ cb_xiahuaxian.setChecked(true); }
            if (word.contains(shanchux)){ cb_shanchuxian.setChecked(true); }

            Button bt_confirm1 = (Button) textStyleDialog.findViewById(R.id.bt_confirm);
            Button bt_cancel1 = (Button) textStyleDialog.findViewById(R.id.bt_cancel);

            cb_cuti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            cb_xieti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            cb_xiahuaxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            cb_shanchuxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            bt_cancel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textStyleDialog.dismiss();
                }
            });
            bt_confirm1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked styles are joined with commas in the fixed order bold, italic,
                    // underline, strikethrough, and the trailing comma is removed. For example,
                    // italic and underline give "<xieti>,<xiahuax>". With nothing checked, the
                    // text becomes empty.
                    String date_style = "";
                    //判断当前选择字体风格
                    if (cb_cuti.isChecked()) date_style += cuti+",";
                    if (cb_xieti.isChecked()) date_style += xieti+",";
                    if (cb_xiahuaxian.isChecked()) date_style += xiahuax+",";
                    if (cb_shanchuxian.isChecked()) date_style += shanchux+",";
                    if (date_style.endsWith(",")) {
                        tv_text_style.setText(date_style.substring(0, date_style.length() - 1));
                    }else{
                        tv_text_style.setText(date_style);
                    }
                    textStyleDialog.dismiss();
                }
            });
        }
    }

    /**
     * Turns stored identifiers into the comma-separated localized text. Each identifier is found
     * with contains(), so input order does not matter: "xieti-cuti" gives the cuti label, then the
     * xieti label. Null or empty input gives "".
     */
    private String FontStyleTotext(String daily_date_style) {
        String date_style = "";
        if (!TextUtils.isEmpty(daily_date_style)){
            if (daily_date_style.contains("cuti")){ date_style += cuti+","; }
            if (daily_date_style.contains("xieti")){ date_style += xieti+","; }
            if (daily_date_style.contains("xiahuaxian")){ date_style += xiahuax+",";}
            if (daily_date_style.contains("shanchuxian")){ date_style += shanchux+","; }
            date_style = date_style.endsWith(",")? date_style.substring(0, date_style.length() - 1) : date_style;
        }
        return date_style;
    }

    /**
     * Turns the shown style text back into identifiers joined by "-", in the fixed order cuti,
     * xieti, xiahuaxian, shanchuxian. For example, text holding the xieti and shanchux labels
     * gives "xieti-shanchuxian". Empty text gives "", and FontStyleTotext reverses this mapping.
     */
    private String textToFontStyle(String word) {
        String daily_date_style = "";
        if (!TextUtils.isEmpty(word)){
            //将显示的风格文字转换为风格标识
            if (word.contains(cuti)){ daily_date_style += "cuti-"; }
            if (word.contains(xieti)){ daily_date_style += "xieti-"; }
            if (word.contains(xiahuax)){ daily_date_style += "xiahuaxian-"; }
            if (word.contains(shanchux)){ daily_date_style += "shanchuxian-"; }
            //判断末尾是否包含-
            daily_date_style = daily_date_style.endsWith("-")? daily_date_style.substring(0, daily_date_style.length() - 1) : daily_date_style;
        }
        return daily_date_style;
    }

}
