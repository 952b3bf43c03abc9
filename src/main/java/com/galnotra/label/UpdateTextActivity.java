/*
 * Edits the text properties of the label element held in MyApplication's dragScaleView. initData
 * copies the element's type, content, font, size, spacing, style and heibai flag into the form.
 * The buttons and dialogs then change the form, and the save handler writes the form back onto the
 * element, returns result code 1 and finishes. Some actions write to dragScaleView at once instead
 * of on save: the type and dibian-type dialogs, the heibai toggle, and a font returned from
 * FontChangeActivity. Fonts and styles are stored on the element as fixed keys, shown as localized
 * resource strings, and converted in both directions here.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galnotra.label.dialog.TextStyleDialog;
import com.galnotra.label.dialog.TextTypeDialog;
import com.galnotra.label.fragment.HomeFragment1;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import com.galnotra.label.uitls.TextConvertUtil;
import com.galnotra.label.view.DragScaleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click listener. onClick picks the action by view id, and only the save
 * row and the toggle have their own anonymous listeners, set up in initView.
 */
public class UpdateTextActivity extends Activity implements OnClickListener {
    private Button bt_back;
    private RelativeLayout rl_save;
    private RelativeLayout rl_text_type;
    private TextView tv_text_type,tv_guding_or_init;
    private EditText et_guding_or_init;
    private LinearLayout ll_timer;
    private EditText et_prefix,et_Suffix;
    private Button bt_dibianlaing_add,bt_dibianliang_reduce;
    private EditText et_dibianliang;
    private RelativeLayout rl_dibian_type;
    private TextView tv_dibian_type;
    private RelativeLayout rl_font;
    private TextView tv_font;
    private Button bt_text_size_add,bt_text_size_reduce;
    private EditText et_text_size;
    private Button bt_hang_space_add,bt_hang_space_reduce;
    private EditText et_hang_space;
    private Button bt_char_space_add,bt_char_space_reduce;
    private EditText et_char_space;
    private RelativeLayout rl_text_style;
    private TextView tv_text_style;
    private ToggleButton tb;
    private MyApplication myApplication;

    /**
     * Rebuilt on each save of a "guding" element, only to measure how tall the wrapped text is.
     * The shared textPaint is reused, and only its text size is changed before each measurement.
     */
    StaticLayout layout_2=null;
    TextPaint textPaint = new TextPaint();
    /*文本样式*/
    private String cuti;
    /**
     * Together with cuti, these hold the localized style labels read in initData. They are both
     * what tv_text_style shows and what textToFontStyle searches for, so they must be loaded
     * before FontStyleTotext runs at the end of initData.
     */
    private String xieti;
    private String xiahuax;
    private String shanchux;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_update);
        // initView must run first: it sets myApplication and finds the views that initData then
        // fills, and both would still be null otherwise.
        initView();
        initData();
        //进入时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    private void initView() {
        // Every read and write in this activity goes through myApplication.dragScaleView, so the
        // element being edited must already be set there before this activity starts.
        myApplication=MyApplication.getIntence();
        rl_save=findViewById(R.id.rl_save);
        bt_back=findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        rl_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The branch follows the element's current type. The type dialog writes that type
                // as soon as it is confirmed, so a type switched in the dialog decides which
                // branch saves. A type that is neither "guding" nor "timer" skips both branches,
                // but the activity still returns result 1 and finishes.
                if(myApplication.dragScaleView.getText_type().equals("guding")){
                    //固定字符
                    myApplication.dragScaleView.setText_type("guding");
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());

                    //控制 控件的高度
                    int textsize = parseIntOr(et_text_size.getText().toString(), myApplication.dragScaleView.getTextsize());
                    // The paint size is converted from sp to pixels so the measured height is in
                    // the same units as the canvas width passed below. A spacing multiplier of 1.0
                    // and an extra of 0 mean hang_space plays no part in this height: it is the
                    // sum of the wrapped lines' heights, so text that wraps to two lines at this
                    // width measures about twice one line.
                    textPaint.setTextSize(TextConvertUtil.sp2px(UpdateTextActivity.this, textsize));
                    layout_2 = new StaticLayout(et_guding_or_init.getText().toString(),
                            textPaint,
                            myApplication.dragScaleView.getCanvasWidth(),
                            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                    Log.e("bt_back",layout_2.getHeight()+"--"+myApplication.dragScaleView.getCanvasWidth()+"--"+textsize+"--"+et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setCanvasHeight(layout_2.getHeight());

                    // Maps the localized font label back to the key stored on the element. A label
                    // matching none of the known fonts is stored as shown, which keeps a name
                    // returned by FontChangeActivity as it is.
                    if(tv_font.getText().toString().equals(getResources().getString(R.string.system_default))){
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        String font = tv_font.getText().toString();
                        if(font.equals(getString(R.string.huanWenXinSong))){
                            myApplication.dragScaleView.setText_font("华文新宋");
                        }else if(font.equals(getString(R.string.huanWenXinWei))){
                            myApplication.dragScaleView.setText_font("华文新魏");
                        }else if(font.equals(getString(R.string.huanWenXinKai))){
                            myApplication.dragScaleView.setText_font("华文行楷");
                        }else if(font.equals(getString(R.string.youYuan))){
                            myApplication.dragScaleView.setText_font("幼圆");
                        }else if(font.equals(getString(R.string.weiRuanYaHei))){
                            myApplication.dragScaleView.setText_font("微软雅黑");
                        }else if(font.equals(getString(R.string.KaiTi))){
                            myApplication.dragScaleView.setText_font("楷体");
                        }else if(font.equals(getString(R.string.NuShu))){
                            myApplication.dragScaleView.setText_font("隶书");
                        }else{
                            myApplication.dragScaleView.setText_font(font);
                        }
                    }

                    //字符大小
                    myApplication.dragScaleView.setTextsize(textsize);
                    //行距
                    float hang_space = parseFloatOr(et_hang_space.getText().toString(), myApplication.dragScaleView.getHang_space());
                    myApplication.dragScaleView.setHang_space(hang_space);
                    //字间距
                    float char_space = parseFloatOr(et_char_space.getText().toString(), myApplication.dragScaleView.getChar_space());
                    myApplication.dragScaleView.setChar_space(char_space);
                    //文字样式
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                    //是否黑白打印
                    if(tb.isChecked()){
                        myApplication.dragScaleView.setHeibai("yes");
                    }else{
                        myApplication.dragScaleView.setHeibai("no");
                    }
                    // With multiple selection on, the new text size is copied to other selected
                    // text elements, and their heights are re-measured the same way as above.
                    if(HomeFragment1.isMoreCheck){
                        //多选时，把字符大小同步给选中的文本控件并重新计算高度
                        List<DragScaleView> list=new ArrayList();
                        // Every child of labelLL is cast to DragScaleView, so the container must
                        // hold only such views.
                        for(int i=0;i<HomeFragment1.labelLL.getChildCount();i++){
                            DragScaleView selectDagScaleImageView= (DragScaleView) HomeFragment1.labelLL.getChildAt(i);
                            list.add(selectDagScaleImageView);
                        }
                        // This local paint hides the textPaint field. Its size comes from the
                        // value saved just above, so all elements updated in this loop share one
                        // size.
                        TextPaint textPaint=new TextPaint();
                        textPaint.setTextSize(TextConvertUtil.sp2px(UpdateTextActivity.this,myApplication.dragScaleView.getTextsize()));
                        for(int i=0;i<list.size();i++){
                            // Only children that are checked and whose type is "text" are changed.
                            // Each is measured with its own text and its own canvas width, so
                            // elements of different widths can end up with different heights.
                            if( list.get(i).isCheck() && ((DragScaleView) (list.get(i))).getType().equals("text")){
                                list.get(i).setTextsize(myApplication.dragScaleView.getTextsize());
                                StaticLayout layouts = new StaticLayout(list.get(i).getText(),
                                        textPaint,
                                        list.get(i).getCanvasWidth(),
                                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                                Log.e("vvvv",""+layouts.getHeight());
                                list.get(i).setCanvasHeight(layouts.getHeight());
                            }
                        }
                    }
                }else if(myApplication.dragScaleView.getText_type().equals("timer")){
                    //不停叠加
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    //初始值
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    //字体
                    if(tv_font.getText().toString().equals(getResources().getString(R.string.system_default))){
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        String font = tv_font.getText().toString();
                        if(font.equals(getString(R.string.huanWenXinSong))){
                            myApplication.dragScaleView.setText_font("华文新宋");
                        }else if(font.equals(getString(R.string.huanWenXinWei))){
                            myApplication.dragScaleView.setText_font("华文新魏");
                        }else if(font.equals(getString(R.string.huanWenXinKai))){
                            myApplication.dragScaleView.setText_font("华文行楷");
                        }else if(font.equals(getString(R.string.youYuan))){
                            myApplication.dragScaleView.setText_font("幼圆");
                        }else if(font.equals(getString(R.string.weiRuanYaHei))){
                            myApplication.dragScaleView.setText_font("微软雅黑");
                        }else if(font.equals(getString(R.string.KaiTi))){
                            myApplication.dragScaleView.setText_font("楷体");
                        }else if(font.equals(getString(R.string.NuShu))){
                            myApplication.dragScaleView.setText_font("隶书");
                        }
                    }
                    //字符大小
                    int textsize = parseIntOr(et_text_size.getText().toString(), myApplication.dragScaleView.getTextsize());
                    myApplication.dragScaleView.setTextsize(textsize);
                    //行距
                    float hang_space = parseFloatOr(et_hang_space.getText().toString(), myApplication.dragScaleView.getHang_space());
                    myApplication.dragScaleView.setHang_space(hang_space);
                    //字间距
                    float char_space = parseFloatOr(et_char_space.getText().toString(), myApplication.dragScaleView.getChar_space());
                    myApplication.dragScaleView.setChar_space(char_space);
                    //文字样式
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                    //是否黑白打印
                    if(tb.isChecked()){
                        myApplication.dragScaleView.setHeibai("yes");
                    }else{
                        myApplication.dragScaleView.setHeibai("no");
                    }
                    //变量的前缀，后缀，变量大小
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    //变量的递变量
                    int dibian = parseIntOr(et_dibianliang.getText().toString(), myApplication.dragScaleView.getDibian());
                    myApplication.dragScaleView.setDibian(dibian);
                }
                // The result carries no extras, so the caller learns only that a save happened.
                // The keyboard is hidden before finish so it does not stay open over the caller.
                setResult(1,intent);
                SoftKeyboardUtil.hideSoftKeyboard(UpdateTextActivity.this);
                finish();
            }
        });
        rl_text_type = findViewById(R.id.rl_text_type);
        tv_text_type = findViewById(R.id.tv_text_type);
        tv_guding_or_init = findViewById(R.id.tv_guding_or_init);
        et_guding_or_init = findViewById(R.id.et_tv_guding_or_init);
        ll_timer = findViewById(R.id.ll_timer);
        et_prefix = findViewById(R.id.et_prefix);
        et_Suffix = findViewById(R.id.et_Suffix);
        bt_dibianlaing_add = findViewById(R.id.bt_dibianlaing_add);
        bt_dibianliang_reduce = findViewById(R.id.bt_bt_dibianlaing_reduce);
        et_dibianliang = findViewById(R.id.et_dibianlaing);
        // The four numeric fields are centered between their add and reduce buttons.
        et_dibianliang.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        rl_dibian_type = findViewById(R.id.rl_dibian_type);
        tv_dibian_type = findViewById(R.id.tv_dibian_type);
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

        /*添加点击事件*/
        rl_text_type.setOnClickListener(this);
        bt_dibianlaing_add.setOnClickListener(this);
        bt_dibianliang_reduce.setOnClickListener(this);
        rl_dibian_type.setOnClickListener(this);
        rl_font.setOnClickListener(this);
        bt_text_size_add.setOnClickListener(this);
        bt_text_size_reduce.setOnClickListener(this);
        bt_hang_space_add.setOnClickListener(this);
        bt_hang_space_reduce.setOnClickListener(this);
        bt_char_space_add.setOnClickListener(this);
        bt_char_space_reduce.setOnClickListener(this);
        rl_text_style.setOnClickListener(this);

        // The toggle writes the flag at once, so a change survives even if the user leaves with
        // back instead of save. The listener is in place before initData calls setChecked, so
        // loading a stored value other than "no" fires it and writes "yes" back.
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    myApplication.dragScaleView.setHeibai("yes");
                }else{
                    myApplication.dragScaleView.setHeibai("no");
                }
            }
        });
    }

    private void initData() {
        //文本样式
        cuti = getResources().getString(R.string.cuti);
        xieti = getResources().getString(R.string.xieti);
        xiahuax = getResources().getString(R.string.xiahuax);
        shanchux = getResources().getString(R.string.shanchux);

        getIntent();
        // The "guding" type hides the timer panel and loads the whole stored text into the field.
        if(myApplication.dragScaleView.getText_type().equals("guding")){
            //固定字符
            ll_timer.setVisibility(View.GONE);
            tv_text_type.setText(R.string.guding_content);
            tv_guding_or_init.setText(R.string.guding_content);
            et_guding_or_init.setText(myApplication.dragScaleView.getText());
            // Moves the cursor to the end of the loaded text.
            et_guding_or_init.setSelection(myApplication.dragScaleView.getText().length());
        }else if (myApplication.dragScaleView.getText_type().equals("timer")) {
            // The "timer" type shows the prefix, suffix and step fields and fills them from the
            // element.
            ll_timer.setVisibility(View.VISIBLE);
            tv_text_type.setText(R.string.timer);
            tv_guding_or_init.setText(R.string.init_content);
            et_prefix.setText(myApplication.dragScaleView.getPrefix());
            et_Suffix.setText(myApplication.dragScaleView.getSuffix());
            // The int is appended to "" to make the field text, e.g. 1 becomes "1", which
            // parseIntOr reads back on save.
            et_dibianliang.setText(myApplication.dragScaleView.getDibian()+"");
            String timerStr = myApplication.dragScaleView.getText();
            // The prefix and suffix are taken off the ends. With prefix "No" and suffix "#",
            // "No07#" loads as "07".
            et_guding_or_init.setText(TextConvertUtil.trimPrefixSuffix(timerStr, myApplication.dragScaleView.getPrefix(), myApplication.dragScaleView.getSuffix()));
            // Any dibian type other than "increase" is shown as decrease.
            if(myApplication.dragScaleView.getDibian_type().equals("increase")){
                tv_dibian_type.setText(R.string.increase);
            }else{
                tv_dibian_type.setText(R.string.decrease);
            }
        }
        // The reverse of the save mapping: stored font keys become localized labels, and a key not
        // in the list is shown as it is.
        if(myApplication.dragScaleView.getText_font().equals("System default")) {
            tv_font.setText(R.string.system_default);
        }else if(myApplication.dragScaleView.getText_font().equals("华文新宋")){
            tv_font.setText(R.string.huanWenXinSong);
        }else if(myApplication.dragScaleView.getText_font().equals("华文新魏")){
            tv_font.setText(R.string.huanWenXinWei);
        }else if(myApplication.dragScaleView.getText_font().equals("华文行楷")){
            tv_font.setText(R.string.huanWenXinKai);
        }else if(myApplication.dragScaleView.getText_font().equals("幼圆")){
            tv_font.setText(R.string.youYuan);
        }else if(myApplication.dragScaleView.getText_font().equals("微软雅黑")){
            tv_font.setText(R.string.weiRuanYaHei);
        }else if(myApplication.dragScaleView.getText_font().equals("楷体")){
            tv_font.setText(R.string.KaiTi);
        }else if(myApplication.dragScaleView.getText_font().equals("隶书")){
            tv_font.setText(R.string.NuShu);
        }else {
            tv_font.setText(myApplication.dragScaleView.getText_font());
        }
        // The floats are turned into strings with concatenation, e.g. 1f becomes "1.0". The add
        // and reduce buttons and parseFloatOr read that form back.
        int textsize=myApplication.dragScaleView.getTextsize();
        et_text_size .setText(textsize+"");
        float hang_space=myApplication.dragScaleView.getHang_space();
        et_hang_space .setText(hang_space+"");
        float char_space=myApplication.dragScaleView.getChar_space();
        et_char_space .setText(char_space+"");
        tv_text_style.setText(FontStyleTotext(myApplication.dragScaleView.getText_style()));
        // Only the exact value "no" leaves the toggle off; any other stored value turns it on.
        if (myApplication.dragScaleView.getHeibai().equals("no")) {
            tb.setChecked(false);
        } else {
            tb.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the FontChangeActivity launch from the font row. The result's "font"
        // extra is shown as a localized label, and the element's font is updated at once, without
        // waiting for save.
        if(requestCode==1){
            if(data!=null){
                String tvFonts= data.getStringExtra("font");
                Log.e("font",tvFonts);
                // An empty or missing font extra leaves both the label and the element unchanged.
                if(!TextUtils.isEmpty(tvFonts)){
                    if(tvFonts.equals("华文新宋")){
                        tv_font.setText(getResources().getString(R.string.huanWenXinSong));
                    }else if(tvFonts.equals("华文新魏")){
                        tv_font.setText(getResources().getString(R.string.huanWenXinWei));
                    }else if(tvFonts.equals("华文行楷")){
                        tv_font.setText(getResources().getString(R.string.huanWenXinKai));
                    }else if(tvFonts.equals("幼圆")){
                        tv_font.setText(getResources().getString(R.string.youYuan));
                    }else if(tvFonts.equals("微软雅黑")){
                        tv_font.setText(getResources().getString(R.string.weiRuanYaHei));
                    }else if(tvFonts.equals("楷体")){
                        tv_font.setText(getResources().getString(R.string.KaiTi));
                    }else if(tvFonts.equals("隶书")){
                        tv_font.setText(getResources().getString(R.string.NuShu));
                    }else {
                        tv_font.setText(tvFonts);
                    }
                    // Only a returned value equal to the localized system-default label is stored
                    // as the "System default" key. Any other returned value is stored as it was
                    // returned.
                    if(tvFonts.equals(getResources().getString(R.string.system_default))) {
                        //默认字体
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tvFonts);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.bt_back){
            finish();
        }else if(view.getId()==R.id.rl_text_type){
            // TextTypeDialog is the two-choice radio dialog. This branch uses it for the text
            // type, and the dibian-type branch below reuses it with new titles.
            final TextTypeDialog textTypeDialog=new TextTypeDialog(this, R.style.TransparentDialog);
            textTypeDialog.show();
            final RadioGroup group=textTypeDialog.findViewById(R.id.rg_text_type);
            final RadioButton rb_guding=textTypeDialog.findViewById(R.id.rb_guding);
            final RadioButton rb_timer=textTypeDialog.findViewById(R.id.rb_timer);
            Button confirmButton=textTypeDialog.findViewById(R.id.bt_confirm);
            Button cancelButton=textTypeDialog.findViewById(R.id.bt_cancel);
            // The preset choice comes from the shown type label, so the dialog opens on the type
            // the form currently shows.
            if(tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))){
                rb_guding.setChecked(true);
            }else {
                rb_timer.setChecked(true);
            }
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing "guding" keeps the field's content. Choosing "timer" resets the
                    // initial value to "01" and the step to "1". Both write the type to the
                    // element at once, and that decides which branch the save handler runs.
                    if(rb_guding.isChecked()){
                        tv_text_type.setText(R.string.guding_content);
                        tv_guding_or_init.setText(R.string.guding_content);
                        ll_timer.setVisibility(View.GONE);
                        myApplication.dragScaleView.setText_type("guding");
                    }else if(rb_timer.isChecked()){
                        tv_text_type.setText(R.string.timer);
                        tv_guding_or_init.setText(R.string.init_content);
                        et_guding_or_init.setText("01");
                        et_dibianliang.setText("1");
                        ll_timer.setVisibility(View.VISIBLE);
                        myApplication.dragScaleView.setText_type("timer");
                    }
                    textTypeDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    textTypeDialog.dismiss();
                }
            });
        }else if(view.getId()==R.id.rl_dibian_type){
            // Same dialog layout as the text type: rb_guding stands for increase and rb_timer for
            // decrease after the relabeling below.
            final TextTypeDialog dibianTypeDialog=new TextTypeDialog(this, R.style.TransparentDialog);
            dibianTypeDialog.show();
            final RadioGroup group=dibianTypeDialog.findViewById(R.id.rg_text_type);
            TextView tv=dibianTypeDialog.findViewById(R.id.tv_title);
            tv.setText(R.string.dibiantype);
            final RadioButton rb_add=dibianTypeDialog.findViewById(R.id.rb_guding);
            final RadioButton rb_reduce=dibianTypeDialog.findViewById(R.id.rb_timer);
            rb_add.setText(R.string.increase);
            rb_reduce.setText(R.string.decrease);
            Button confirmButton=dibianTypeDialog.findViewById(R.id.bt_confirm);
            Button cancelButton=dibianTypeDialog.findViewById(R.id.bt_cancel);
            // The preset choice comes from the shown label, and anything other than the increase
            // label presets decrease.
            if(tv_dibian_type.getText().toString().equals(getResources().getString(R.string.increase))){
                rb_add.setChecked(true);
            }else {
                rb_reduce.setChecked(true);
            }
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(rb_add.isChecked()){
                        tv_dibian_type.setText(R.string.increase);
                        // The dibian type is written to the element on confirm, not on save.
                        myApplication.dragScaleView.setDibian_type("increase");
                    }else if(rb_reduce.isChecked()){
                        tv_dibian_type.setText(R.string.decrease);
                        myApplication.dragScaleView.setDibian_type("decrease");
                    }
                    dibianTypeDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dibianTypeDialog.dismiss();
                }
            });
        }else if(view.getId()==R.id.rl_front){
            // The chosen font comes back through onActivityResult with request code 1.
            Intent intent = new Intent(this,FontChangeActivity.class);
            startActivityForResult(intent,1);
        }else if(view.getId()==R.id.bt_text_size_add){
            // Size steps by 1 and never goes below 0: at "0" the reduce button leaves the field
            // unchanged.
            int textSize=Integer.valueOf(et_text_size.getText().toString());
            et_text_size.setText((textSize+1)+"");
        }else if(view.getId()==R.id.bt_text_size_reduce){
            int textSize=Integer.valueOf(et_text_size.getText().toString());
            if(textSize>0)
                et_text_size.setText((textSize-1)+"");
        }else if(view.getId()==R.id.bt_hang_space_add){
            // Steps by 0.1 and formats with one decimal in Locale.US, so the decimal mark is
            // always "." and Float.valueOf can read it back. For example "1.0" becomes "1.1".
            float hangSpace=Float.valueOf(et_hang_space.getText().toString());
            et_hang_space.setText(String.format(Locale.US,"%.1f",hangSpace+0.1f));
        }else if(view.getId()==R.id.bt_hang_space_reduce){
            float hangSpace=Float.valueOf(et_hang_space.getText().toString());
            // Reduce stops once the value is 0 or less: "0.1" becomes "0.0", and the next press
            // returns early.
            if(hangSpace<=0) return;
            et_hang_space.setText(String.format(Locale.US,"%.1f",hangSpace-0.1f));
        }else if(view.getId()==R.id.bt_char_space_add){
            // Character spacing follows the same 0.1 step, one-decimal format and stop at 0 as
            // line spacing.
            float charSpace=Float.valueOf(et_char_space.getText().toString());
            et_char_space.setText(String.format(Locale.US,"%.1f",charSpace+0.1f));
        }else if(view.getId()==R.id.bt_char_space_reduce){
            float charSpace=Float.valueOf(et_char_space.getText().toString());
            if(charSpace<=0) return;
            et_char_space.setText(String.format(Locale.US,"%.1f",charSpace-0.1f));
        }else if(view.getId()==R.id.rl_text_style){
            Log.e("rl_text_style","rl_text_style");
            // Each checkbox starts checked when its localized label appears anywhere in the shown
            // style text.
            final TextStyleDialog textStyleDialog=new TextStyleDialog(this, R.style.TransparentDialog);
            textStyleDialog.show();
            final CheckBox cb_cuti=textStyleDialog.findViewById(R.id.cb_cuti);
            final CheckBox cb_xieti=textStyleDialog.findViewById(R.id.cb_xieti);
            final CheckBox cb_xiahuaxian=textStyleDialog.findViewById(R.id.cb_xiahuaxian);
            final CheckBox cb_shanchuxian=textStyleDialog.findViewById(R.id.cb_shanchuxian);
            String nowText=tv_text_style.getText().toString();
            if(nowText.contains(cuti)){
                cb_cuti.setChecked(true);
            }
            if(nowText.contains(xieti)){
                cb_xieti.setChecked(true);
            }
            if(nowText.contains(xiahuax)){
                cb_xiahuaxian.setChecked(true);
            }
            if(nowText.contains(shanchux)){
                cb_shanchuxian.setChecked(true);
            }
            Button confirmButton=textStyleDialog.findViewById(R.id.bt_confirm);
            Button cancelButton=textStyleDialog.findViewById(R.id.bt_cancel);
            cb_cuti.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            cb_xieti.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            cb_xiahuaxian.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            cb_shanchuxian.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    textStyleDialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm rebuilds the shown style text as a comma list in a fixed order,
                    // whatever order the boxes were checked in. For example, with cuti and
                    // xiahuaxian checked it gives the cuti label, a comma, then the xiahuax label.
                    // Only the label changes here; the element's style is written on save.
                    String s = "";
                    if(cb_cuti.isChecked()){
                        s+=cuti+",";
                    }
                    if(cb_xieti.isChecked()){
                        s+=xieti+",";
                    }
                    if(cb_xiahuaxian.isChecked()){
                        s+=xiahuax+",";
                    }
                    if(cb_shanchuxian.isChecked()){
                        s+=shanchux+",";
                    }
                    // Drops the trailing comma. With no box checked the text stays empty, and
                    // saving then stores an empty style.
                    if(s.endsWith(",")){
                        s = s.substring(0,s.length()-1);
                    }
                    tv_text_style.setText(s);
                    textStyleDialog.dismiss();
                }
            });
        }else if(view.getId()==R.id.bt_dibianlaing_add){
            // Unreadable input falls back to the element's stored step value. Reduce stops at 0,
            // so at 0 the field is left as it is.
            int dibian=parseIntOr(et_dibianliang.getText().toString(), myApplication.dragScaleView.getDibian());
            et_dibianliang.setText((dibian+1)+"");
        }else if(view.getId()==R.id.bt_bt_dibianlaing_reduce){
            int dibian=parseIntOr(et_dibianliang.getText().toString(), myApplication.dragScaleView.getDibian());
            if(dibian>0)
                et_dibianliang.setText((dibian-1)+"");
        }
    }

    /**
     * Only a NumberFormatException is caught, so "12" gives 12, while "", "1.5" or "abc" give the
     * fallback.
     */
    private int parseIntOr(String s, int fallback){
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Float.valueOf trims surrounding whitespace and accepts forms such as "1.5" or "2". Empty or
     * malformed text gives the fallback.
     */
    private float parseFloatOr(String s, float fallback){
        try {
            return Float.valueOf(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /*文字样式转换本地字符串样式*/
    private String FontStyleTotext(String fontStyle){
        // Stored style keys become the shown label list by substring matching, in a fixed order.
        // For example, "xiahuaxian-cuti" becomes the cuti label, a comma, then the xiahuax label.
        // A null or empty style gives "".
        String result = "";
        if(!TextUtils.isEmpty(fontStyle)){
            String s1 = "";
            if(fontStyle.contains("cuti")){
                s1 +=cuti +",";
            }
            String s2 ="";
            if(fontStyle.contains("xieti")){
                s2 += xieti+",";
            }
            String s3 ="";
            if(fontStyle.contains("xiahuaxian")){
                s3 += xiahuax+",";
            }
            String s4 ="";
            if(fontStyle.contains("shanchuxian")){
                s4 += shanchux+",";
            }
            result = s1 + s2 + s3 + s4;
            // Each matched label adds a trailing comma, so only the last one has to be removed.
            if(result.endsWith(",")){
                result = result.substring(0,result.length()-1);
            }
        }
        return result;
    }
    /*文字本地样式转文字样式字符串*/
    private String textToFontStyle(String s){
        // The reverse of FontStyleTotext: each localized label found in the shown text adds its
        // key with a hyphen, in a fixed order. For example, the cuti and xieti labels give
        // "cuti-xieti". Text with no known label gives "".
        String result = "";
        if(!TextUtils.isEmpty(s)){
            String s1 = "";
            if(s.contains(cuti)){
                s1 +="cuti-";
            }
            String s2 ="";
            if(s.contains(xieti)){
                s2 += "xieti-";
            }
            String s3 ="";
            if(s.contains(xiahuax)){
                s3 += "xiahuaxian-";
            }
            String s4 ="";
            if(s.contains(shanchux)){
                s4 += "shanchuxian-";
            }
            result = s1 + s2 + s3 + s4;
            // Removes the hyphen left after the last key, so the stored string has hyphens only
            // between keys.
            if(result.endsWith("-")){
                result = result.substring(0,result.length()-1);
            }
        }
        return result;
    }

}
