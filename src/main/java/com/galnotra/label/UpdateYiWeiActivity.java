/*
 * Edits a one-dimensional barcode element held in myApplication.dragScaleView: content mode (fixed
 * text or a counter with prefix, suffix and step), symbology, placement and alignment of its
 * characters, font, text size and style. onCreate binds widgets in initView, then initData turns
 * the element's stored keys into labels and field values. Dialogs and FontChangeActivity mostly
 * change only those labels; the save handler maps labels back to stored keys and writes them all,
 * though the content-mode and counting-direction dialogs and the font result also write at once.
 * Saving sets result code 3 and finishes; Back finishes without the save-time writes.
 */
package com.galnotra.label;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.label.dialog.CharLocationDialog;
import com.galnotra.label.dialog.CharZuobDialog;
import com.galnotra.label.dialog.TextStyleDialog;
import com.galnotra.label.dialog.TextTypeDialog;
import com.galnotra.label.dialog.YiWeiDialog;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import com.galnotra.label.uitls.TextConvertUtil;

/**
 * Every click on the screen arrives at the single onClick below, which tells the views apart by
 * id. A view only reaches it if initView registered this activity as that view's listener, so a
 * new clickable widget needs both a registration there and a matching id branch in onClick.
 */
public class UpdateYiWeiActivity extends Activity implements View.OnClickListener{


    private Button bt_back;
    private RelativeLayout rl_save;
    /**
     * Holds either the fixed content or, in counter mode, the bare start value without prefix and
     * suffix. For EAN_13 (13), EAN_8 (8), UPC_A (12), UPC_E (8) and ITF (14) it carries a
     * maximum-length input filter.
     */
    private EditText et_guding_or_init;
    private RelativeLayout rl_text_type;
    /**
     * Its text is compared with the guding_content and timer strings at save time, so this label,
     * not the stored text_type, decides which mode path gets saved.
     */
    private TextView  tv_text_type;
    private RelativeLayout rl_dibian_type;
    /**
     * Shows the increase or decrease string; the stored direction key is written by the direction
     * dialog, and the save handler never writes it.
     */
    private TextView tv_dibian_type;

    private RelativeLayout rl_qr_code_type;
    /**
     * Holds the raw symbology name such as CODE_128 rather than a resource string, and the save
     * handler picks its branch by exact match with one of nine names.
     */
    private TextView tv_qr_code_type;

    private RelativeLayout rl_char_zuob;
    /**
     * Resource label for where the characters sit relative to the bars; save maps it back to the
     * keys below, above or no.
     */
    private TextView tv_char_zuob;

    private RelativeLayout rl_char_location;
    /**
     * Resource label for character alignment; save maps it back to the keys center, left or right.
     */
    private TextView tv_char_location;

    private RelativeLayout rl_font;
    /**
     * Shows either a font name as stored or the system_default string, which stands for the stored
     * key System default.
     */
    private TextView tv_font;
    /**
     * Must parse as an int for save to proceed; its plus and minus buttons change it by one, and
     * minus stops at zero.
     */
    private EditText et_text_size;
    private Button bt_text_size_add;
    private Button bt_text_size_reduce;

    private RelativeLayout rl_text_style;
    /**
     * Comma-separated list of the style names in cuti, xieti, xiahuax, shanchux order, or empty
     * when no style is set.
     */
    private TextView tv_text_style;

    /**
     * Container for the counter-only widgets (prefix, suffix, step and direction); visible only in
     * timer mode.
     */
    private LinearLayout ll_timer;
    private EditText et_prefix;
    private EditText et_Suffix;
    /**
     * Counter step. In timer mode it must parse as an int for save to go on; in fixed mode save
     * neither checks nor reads it.
     */
    private EditText et_dibianliang;
    private Button bt_dibianlaing_add;
    private Button bt_dibianliang_reduce;
    /**
     * Caption above et_guding_or_init, switched between the guding_content and init_content
     * strings with the content mode.
     */
    private TextView tv_guding_or_init;

    /**
     * Set in initView; every read and write of the edited element goes through its dragScaleView
     * field.
     */
    private MyApplication myApplication;

    /**
     * The four style names, loaded from resources in initData and used by both FontStyleTotext and
     * textToFontStyle. They stay null until initData runs, so neither converter may be called
     * earlier.
     */
    private String cuti;
    private String xieti;
    private String xiahuax;
    private String shanchux;
    /**
     * Order matters here: initView assigns myApplication and the widget fields that initData then
     * reads and fills, so swapping the two calls would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yiwei_update);
        initView();
        initData();
        // Keeps the soft keyboard closed when the window first appears, even though the layout
        // contains several EditText fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Looks up every widget of the yiwei_update layout and registers this activity as their click
     * listener; reading the element is left to initData.
     */
    private void initView() {
        // getIntence supplies the MyApplication instance whose dragScaleView this screen edits.
        myApplication=MyApplication.getIntence();
        bt_back = (Button) findViewById(R.id.bt_back);
        rl_save=(RelativeLayout) findViewById(R.id.rl_save);
        rl_text_type=(RelativeLayout) findViewById(R.id.rl_text_type);
        tv_text_type=(TextView) findViewById(R.id.tv_text_type);
        tv_guding_or_init = (TextView) findViewById(R.id.tv_guding_or_init);
        et_guding_or_init=(EditText)findViewById(R.id.et_tv_guding_or_init);

        ll_timer=(LinearLayout) findViewById(R.id.ll_timer);
        et_prefix = (EditText) findViewById(R.id.et_prefix);
        et_Suffix = (EditText) findViewById(R.id.et_Suffix);
        bt_dibianlaing_add = (Button) findViewById(R.id.bt_dibianlaing_add);
        // The step's minus button is found by the id bt_bt_dibianlaing_reduce, and onClick tests
        // that same id, so both must change together.
        bt_dibianliang_reduce = (Button) findViewById(R.id.bt_bt_dibianlaing_reduce);
        et_dibianliang=(EditText) findViewById(R.id.et_dibianlaing);
        // Centres the step value inside its field; the text size field gets the same alignment
        // below.
        et_dibianliang.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        rl_dibian_type=(RelativeLayout) findViewById(R.id.rl_dibian_type);
        tv_dibian_type = (TextView) findViewById(R.id.tv_dibian_type);

        rl_qr_code_type=(RelativeLayout) findViewById(R.id.rl_qr_code_type);
        tv_qr_code_type=(TextView) findViewById(R.id.tv_qr_code_type);

        rl_char_zuob=(RelativeLayout) findViewById(R.id.rl_char_zuob);
        tv_char_zuob=(TextView) findViewById(R.id.tv_char_zuob);

        rl_char_location=(RelativeLayout) findViewById(R.id.rl_char_location);
        tv_char_location=(TextView) findViewById(R.id.tv_char_location);

        rl_font = (RelativeLayout) findViewById(R.id.rl_font);
        tv_font = (TextView) findViewById(R.id.tv_font);
        bt_text_size_add = (Button) findViewById(R.id.bt_text_size_add);
        bt_text_size_reduce = (Button) findViewById(R.id.bt_text_size_reduce);
        et_text_size = (EditText) findViewById(R.id.et_text_size);
        et_text_size.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        rl_text_style=(RelativeLayout) findViewById(R.id.rl_text_style);
        tv_text_style=(TextView)findViewById(R.id.tv_text_style);

        // Thirteen views share this activity as listener; the dialog buttons created later get
        // their own anonymous listeners instead.
        rl_text_type.setOnClickListener(this);
        rl_qr_code_type.setOnClickListener(this);
        bt_dibianlaing_add.setOnClickListener(this);
        bt_dibianliang_reduce.setOnClickListener(this);
        rl_dibian_type.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        rl_char_zuob.setOnClickListener(this);
        rl_char_location.setOnClickListener(this);
        rl_font.setOnClickListener(this);
        bt_text_size_add.setOnClickListener(this);
        bt_text_size_reduce.setOnClickListener(this);
        rl_text_style.setOnClickListener(this);
    }

    /**
     * Copies the element's stored values into the widgets, turning each stored key into its
     * resource label. A stored key that matches no branch leaves that widget with the layout's own
     * text, and save later reads whatever the widget holds.
     */
    private void initData() {
        // Loaded first because FontStyleTotext, called at the end of this method, builds its text
        // from these four fields.
        cuti=getResources().getString(R.string.cuti);
        xieti=getResources().getString(R.string.xieti);
        xiahuax=getResources().getString(R.string.xiahuax);
        shanchux=getResources().getString(R.string.shanchux);

        getIntent();
        Log.e("initData",myApplication.dragScaleView.getText_type()+"--"+myApplication.dragScaleView.getTextsize()+"--"+myApplication.dragScaleView.getDibian()+"--"+myApplication.dragScaleView.getType());

        // Only the keys guding and timer are handled. With any other key tv_text_type keeps its
        // layout text, and unless that equals one of the two mode strings, save matches no mode
        // path in any symbology branch, writes nothing and still finishes.
        if (myApplication.dragScaleView.getText_type().equals("guding")) {
            // Fixed content: the counter widgets are hidden and the field shows the stored text
            // unchanged.
            ll_timer.setVisibility(View.GONE);
            tv_text_type.setText(getResources().getString(R.string.guding_content));
            tv_guding_or_init.setText(getResources().getString(R.string.guding_content));
            et_guding_or_init.setText(myApplication.dragScaleView.getText());
        }
        else if (myApplication.dragScaleView.getText_type().equals("timer")) {
            // Counter mode shows the prefix, suffix and step widgets and fills each from the
            // element.
            ll_timer.setVisibility(View.VISIBLE);
            tv_text_type.setText(R.string.timer);
            tv_guding_or_init.setText(getResources().getString(R.string.init_content));
            et_prefix.setText(myApplication.dragScaleView.getPrefix());
            et_Suffix.setText(myApplication.dragScaleView.getSuffix());
            // The step is stored as an int; appending an empty string turns, for example, 2 into
            // the text 2 for the field.
            et_dibianliang.setText(myApplication.dragScaleView.getDibian()+"");
            // In timer mode the stored text carries the prefix and suffix, so both are taken off its
            // ends to show the bare start value. With prefix "A", suffix "B" and text "A0012B" the
            // field shows "0012", and a prefix "0" on text "00010" leaves "0010".
            et_guding_or_init.setText(TextConvertUtil.trimPrefixSuffix(myApplication.dragScaleView.getText(), myApplication.dragScaleView.getPrefix(), myApplication.dragScaleView.getSuffix()));
            // Any direction other than increase, including an unexpected key, is shown as
            // decrease, and the direction dialog then preselects its decrease button.
            if (myApplication.dragScaleView.getDibian_type().equals("increase")) {
                tv_dibian_type.setText(R.string.increase);
            }else{
                tv_dibian_type.setText(R.string.decrease);
            }
        }

        // The label is set to the same name as the stored key, and the five fixed-length
        // symbologies also get a maximum input length. setFilters replaces the whole filter array,
        // so each of those calls leaves exactly one length limit on the field.
        if (myApplication.dragScaleView.getType().equals("CODE_128")) {
            tv_qr_code_type.setText("CODE_128");
        }else if (myApplication.dragScaleView.getType().equals("CODABAR")) {
            tv_qr_code_type.setText("CODABAR");
        }else if (myApplication.dragScaleView.getType().equals("CODE_39")) {
            tv_qr_code_type.setText("CODE_39");
        }else if (myApplication.dragScaleView.getType().equals("CODE_93")) {
            tv_qr_code_type.setText("CODE_93");
        }else if (myApplication.dragScaleView.getType().equals("EAN_13")) {
            tv_qr_code_type.setText("EAN_13");
            et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        }else if (myApplication.dragScaleView.getType().equals("EAN_8")) {
            et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            tv_qr_code_type.setText("EAN_8");
        }else if (myApplication.dragScaleView.getType().equals("UPC_A")) {
            et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            tv_qr_code_type.setText("UPC_A");
        }else if (myApplication.dragScaleView.getType().equals("UPC_E")) {
            et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            tv_qr_code_type.setText("UPC_E");
        }else if (myApplication.dragScaleView.getType().equals("ITF")) {
            et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            tv_qr_code_type.setText("ITF");
        }

        // Placement keys below, above and no map to their resource labels; another key leaves the
        // label untouched.
        if (myApplication.dragScaleView.getChar_zuo().equals("below")) {
            tv_char_zuob.setText(R.string.below_code);
        }else if (myApplication.dragScaleView.getChar_zuo().equals("above")) {
            tv_char_zuob.setText(R.string.above_code);
        }else if (myApplication.dragScaleView.getChar_zuo().equals("no")) {
            tv_char_zuob.setText(R.string.no);
        }
        // Alignment keys center, left and right map to their resource labels in the same way.
        if (myApplication.dragScaleView.getChar_location().equals("center")) {
            tv_char_location.setText(R.string.center);
        }else if (myApplication.dragScaleView.getChar_location().equals("left")) {
            tv_char_location.setText(R.string.left);
        }else if (myApplication.dragScaleView.getChar_location().equals("right")) {
            tv_char_location.setText(R.string.right);
        }

        // The stored key System default does not depend on the device language; it is shown as the
        // system_default string, while any other stored font name is shown as it is.
        if(myApplication.dragScaleView.getText_font().equals("System default")){
            tv_font.setText(R.string.system_default);
        }else{
            tv_font.setText(myApplication.dragScaleView.getText_font());
        }

        // Example: a stored size of 24 is shown as the text 24.
        int textHeight = myApplication.dragScaleView.getTextsize();
        et_text_size.setText(textHeight+"");

        // Example: a stored style of cuti-xiahuaxian becomes the cuti name, a comma and the
        // xiahuax name.
        tv_text_style.setText(FontStyleTotext(myApplication.dragScaleView.getText_style()));
    }

    /**
     * Receives the font picked in FontChangeActivity, which the rl_font click starts with request
     * code 1. resultCode is not checked, so any returned Intent with a non-empty font extra is
     * applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if (data!=null) {
                String font=data.getStringExtra("font");
                // TextUtils.isEmpty is true for both null and an empty string, so a result without
                // a font name changes nothing.
                if (!TextUtils.isEmpty(font)) {
                    tv_font.setText(font);
                    // Written to the element right away, unlike most settings here. The
                    // system_default string is stored as the key System default so initData can
                    // recognize it later; the save handler writes the font again from tv_font.
                    if(font.equals(getResources().getString(R.string.system_default))){
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(font);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Only the save branch writes every setting; the other
     * branches open dialogs, start the font picker or step a number field, and apart from the
     * content-mode and direction dialogs they change only widget text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_save){
            // Save stops silently, writing nothing, unless the text size parses as an int and,
            // when the mode label reads timer, the step does too. Checking both before the first
            // setter keeps a bad number from leaving the element half updated. Example: a text
            // size of 12.5 or an empty field blocks save; -3 passes.
            if (!isInt(et_text_size.getText()) || (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer)) && !isInt(et_dibianliang.getText()))) {
                return;
            }
            // The result Intent carries no extras; the edited values go to
            // myApplication.dragScaleView instead.
            Intent intent = new Intent();
            Log.e("bt_back",tv_qr_code_type.getText().toString());
            // The nine symbology branches below differ only in the type name they store; inside
            // each, the tv_text_type label picks the fixed or counter path. If the label matches
            // none of the nine names, nothing is written but the result is still set and the
            // screen finishes.
            if (tv_qr_code_type.getText().toString().equals("CODE_128")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    // In fixed mode the field text is stored as the content exactly as typed, with
                    // no prefix, suffix or step involved.
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODE_128");//条码类型
                    // Each label is compared with the resource strings it was set from; if it
                    // matches none, setChar_zuo is not called and the element keeps its previous
                    // placement.
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    // Same pattern for alignment: center, left or right, or no call at all when
                    // nothing matches.
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    // The system_default string is turned back into the key System default; any
                    // other label is stored as the font name itself.
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    // et_text_size was checked to hold a plain decimal integer before any setter
                    // ran, so Integer.valueOf does not throw here.
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    // textToFontStyle turns the comma-separated label back into dash-separated
                    // keys; for example, the cuti and xieti names become cuti-xieti.
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    // Counter path: the same field supplies both the initial value and the text,
                    // so both receive the bare value typed, while prefix and suffix are stored in
                    // their own setters.
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODE_128");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    // et_dibianliang was checked to hold a plain decimal integer before any
                    // setter ran.
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    // The counting direction is not written here; only the direction dialog sets
                    // it on the element.
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    // Font, text size and style are saved the same way as in the fixed path.
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("CODABAR")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODABAR");//条码类型
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODABAR");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("CODE_39")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODE_39");//条码类型
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODE_39");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("CODE_93")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODE_93");//条码类型
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("CODE_93");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("EAN_13")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setType("EAN_13");//条码类型
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("EAN_13");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("EAN_8")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guidng");
                    myApplication.dragScaleView.setType("EAN_8");//条码类型
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("EAN_8");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("UPC_A")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setType("UPC_A");//条码类型
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("UPC_A");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("UPC_E")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setType("UPC_E");//条码类型
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("UPC_E");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }else if (tv_qr_code_type.getText().toString().equals("ITF")) {
                if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))) {
                    myApplication.dragScaleView.setText_type("guding");//显示文字类型
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setType("ITF");//条码类型
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }else if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))) {
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("ITF");//条码类型
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibianliang);

                    if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))) {
                        myApplication.dragScaleView.setChar_zuo("below");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))) {
                        myApplication.dragScaleView.setChar_zuo("above");
                    }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))) {
                        myApplication.dragScaleView.setChar_zuo("no");
                    }
                    if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))) {
                        myApplication.dragScaleView.setCharLocation("center");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))) {
                        myApplication.dragScaleView.setCharLocation("left");
                    }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))) {
                        myApplication.dragScaleView.setCharLocation("right");
                    }
                    if (tv_font.getText().toString().equals(getResources().getString(R.string.system_default))) {
                        myApplication.dragScaleView.setText_font("System default");
                    }else{
                        myApplication.dragScaleView.setText_font(tv_font.getText().toString());
                    }
                    int text_height= Integer.valueOf(et_text_size.getText().toString());
                    myApplication.dragScaleView.setTextsize(text_height);
                    myApplication.dragScaleView.setText_style(textToFontStyle(tv_text_style.getText().toString()));
                }
            }
            // Result code 3 marks a completed save; the Back branch finishes without calling
            // setResult.
            setResult(3, intent);
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        }else if (v.getId()==R.id.bt_back){
            // Back only closes the screen; values already written by the content-mode dialog, the
            // direction dialog and the font result remain on the element.
            finish();
        }else if (v.getId()==R.id.rl_text_type){
            // The content-mode dialog preselects fixed when the label reads guding_content and
            // counter for any other label.
            final TextTypeDialog textTypeDialog=new TextTypeDialog(this, R.style.TransparentDialog);
            textTypeDialog.show();
            RadioGroup group=(RadioGroup) textTypeDialog.findViewById(R.id.rg_text_type);
            final RadioButton rb_guding=(RadioButton) textTypeDialog.findViewById(R.id.rb_guding);
            final RadioButton rb_timer=(RadioButton) textTypeDialog.findViewById(R.id.rb_timer);
           Button btnConfirm = (Button) textTypeDialog.findViewById(R.id.bt_confirm);
            Button btnCancel = (Button) textTypeDialog.findViewById(R.id.bt_cancel);
            if (tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))){
                rb_guding.setChecked(true);
            }else{
                rb_timer.setChecked(true);
            }
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming writes the mode to the element at once, unlike the symbology,
                    // placement and alignment dialogs, which change only labels.
                    if (rb_guding.isChecked()){
                        tv_text_type.setText(R.string.guding_content);
                        tv_guding_or_init.setText(R.string.guding_content);
                        ll_timer.setVisibility(View.GONE);
                        myApplication.dragScaleView.setText_type("guding");
                    }else if (rb_timer.isChecked()){
                        tv_text_type.setText(R.string.timer);
                        tv_guding_or_init.setText(R.string.init_content);
                        // Choosing counter resets the start value to 01 and the step to 1 on every
                        // confirm, even when counter was already selected, so earlier typed values
                        // are replaced. Choosing fixed keeps the field text, which then becomes
                        // the fixed content.
                        et_guding_or_init.setText("01");
                        et_dibianliang.setText("1");
                        ll_timer.setVisibility(View.VISIBLE);
                        myApplication.dragScaleView.setText_type("timer");
                    }
                  // The dialog closes on confirm whichever button is checked; with neither checked
                  // nothing changes.
                  textTypeDialog.dismiss();
                }
            });
            // Cancel closes the dialog and leaves both the label and the element as they were.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTypeDialog.dismiss();
                }
            });
        }else if (v.getId()==R.id.rl_dibian_type){
            // The TextTypeDialog is reused for the counting direction: its title is replaced and
            // its two buttons relabelled, rb_guding meaning increase and rb_timer meaning
            // decrease.
            final TextTypeDialog textTypeDialog=new TextTypeDialog(this, R.style.TransparentDialog);
            textTypeDialog.show();
            RadioGroup group=(RadioGroup) textTypeDialog.findViewById(R.id.rg_text_type);
            TextView tv_title=(TextView) textTypeDialog.findViewById(R.id.tv_title);
            tv_title.setText(R.string.dibiantype);
            final RadioButton rb_add=(RadioButton) textTypeDialog.findViewById(R.id.rb_guding);
            final RadioButton rb_reduce=(RadioButton) textTypeDialog.findViewById(R.id.rb_timer);
            rb_add.setText(R.string.increase);
            rb_reduce.setText(R.string.decrease);
            Button btnConfirm = (Button) textTypeDialog.findViewById(R.id.bt_confirm);
            Button btnCancel = (Button) textTypeDialog.findViewById(R.id.bt_cancel);
            // Preselects increase only when the label reads increase; any other label checks
            // decrease.
            if (tv_dibian_type.getText().toString().equals(getResources().getString(R.string.increase))){
                rb_add.setChecked(true);
            }else{
                rb_reduce.setChecked(true);
            }
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm writes the increase or decrease key to the element straight away,
                    // since save never writes this key.
                    if (rb_add.isChecked()){
                        tv_dibian_type.setText(R.string.increase);
                        myApplication.dragScaleView.setDibian_type("increase");
                    }else if (rb_reduce.isChecked()){
                        tv_dibian_type.setText(R.string.decrease);
                        myApplication.dragScaleView.setDibian_type("decrease");
                    }
                    textTypeDialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTypeDialog.dismiss();
                }
            });
        } else if(v.getId()==R.id.bt_dibianlaing_add){
            // Checked with isInt first so a non-numeric step does nothing instead of throwing.
            // Example: 4 becomes 5. At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
            if (!isInt(et_dibianliang.getText())) return;
            int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
            et_dibianliang.setText((dibianliang+1)+"");
        }else if(v.getId()==R.id.bt_bt_dibianlaing_reduce){
            if (!isInt(et_dibianliang.getText())) return;
            int dibianliang=Integer.valueOf(et_dibianliang.getText().toString());
            // The minus button stops at 0: 1 becomes 0, 0 stays 0, and a typed negative value is
            // left as it is.
            if(dibianliang>0){
                et_dibianliang.setText((dibianliang-1)+"");
            }
        } else if(v.getId()==R.id.rl_qr_code_type){
            // The symbology dialog preselects the button whose name equals the current label; an
            // unknown label leaves every button unchecked.
            final YiWeiDialog yiWeiDialog=new YiWeiDialog(this, R.style.TransparentDialog);
            yiWeiDialog.show();
            RadioGroup group=(RadioGroup) yiWeiDialog.findViewById(R.id.rg_qr_code_type);
            final RadioButton rb_code_128=(RadioButton) yiWeiDialog.findViewById(R.id.rb_code_128);
            final RadioButton rb_codabar=(RadioButton) yiWeiDialog.findViewById(R.id.rb_codabar);
            final RadioButton rb_code_39=(RadioButton) yiWeiDialog.findViewById(R.id.rb_code_39);
            final RadioButton rb_code_93=(RadioButton) yiWeiDialog.findViewById(R.id.rb_code_93);
            final RadioButton rb_ean_13=(RadioButton) yiWeiDialog.findViewById(R.id.rb_ean_13);
            final RadioButton rb_ean_8=(RadioButton) yiWeiDialog.findViewById(R.id.rb_ean_8);
            final RadioButton rb_upc_a=(RadioButton) yiWeiDialog.findViewById(R.id.rb_upc_a);
            final RadioButton rb_upc_e=(RadioButton) yiWeiDialog.findViewById(R.id.rb_upc_e);
            final RadioButton rb_itf=(RadioButton) yiWeiDialog.findViewById(R.id.rb_itf);
            Button btnConfirm = (Button) yiWeiDialog.findViewById(R.id.bt_confirm);
            Button btnCancel = (Button) yiWeiDialog.findViewById(R.id.bt_cancel);
            if (tv_qr_code_type.getText().toString().equals("CODE_128")){
                rb_code_128.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("CODABAR")){
                rb_codabar.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("CODE_39")){
                rb_code_39.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("CODE_93")){
                rb_code_93.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("EAN_13")){
                rb_ean_13.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("EAN_8")){
                rb_ean_8.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("UPC_A")){
                rb_upc_a.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("UPC_E")){
                rb_upc_e.setChecked(true);
            }else if (tv_qr_code_type.getText().toString().equals("ITF")){
                rb_itf.setChecked(true);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yiWeiDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A length limit is set again below only for the fixed-length types.
                    et_guding_or_init.setFilters(new InputFilter[0]);
                    if (rb_code_128.isChecked()){
                        // Only the label changes here; the type key is written to the element at
                        // save. If no button is checked, the label stays as it was and the field
                        // keeps no length filter.
                        tv_qr_code_type.setText("CODE_128");
                    }else if (rb_codabar.isChecked()){
                        tv_qr_code_type.setText("CODABAR");
                    }else if (rb_code_39.isChecked()){
                        tv_qr_code_type.setText("CODE_39");
                    }else if (rb_code_93.isChecked()){
                        tv_qr_code_type.setText("CODE_93");
                    }else if (rb_ean_13.isChecked()){
                        tv_qr_code_type.setText("EAN_13");
                        et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                    }else if (rb_ean_8.isChecked()){
                        tv_qr_code_type.setText("EAN_8");
                        et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    }else if (rb_upc_a.isChecked()){
                        tv_qr_code_type.setText("UPC_A");
                        et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                    }else if (rb_upc_e.isChecked()){
                        tv_qr_code_type.setText("UPC_E");
                        et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    }else if (rb_itf.isChecked()){
                        tv_qr_code_type.setText("ITF");
                        et_guding_or_init.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
                    }

                    yiWeiDialog.dismiss();
                }
            });
        } else if(v.getId()==R.id.rl_char_zuob){
            // The placement dialog preselects the button whose resource string equals the current
            // label.
            final CharZuobDialog charZuobDialog=new CharZuobDialog(this, R.style.TransparentDialog);
            charZuobDialog.show();
            RadioGroup group=(RadioGroup) charZuobDialog.findViewById(R.id.rg_char_zuob);
            final RadioButton rb_below=(RadioButton) charZuobDialog.findViewById(R.id.rb_below);
            final RadioButton rb_above=(RadioButton) charZuobDialog.findViewById(R.id.rb_above);
            final RadioButton rb_no=(RadioButton) charZuobDialog.findViewById(R.id.rb_no);
            Button btnConfirm = (Button) charZuobDialog.findViewById(R.id.bt_confirm);
            Button btnCancel = (Button) charZuobDialog.findViewById(R.id.bt_cancel);
            if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.below_code))){
                rb_below.setChecked(true);
            }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.above_code))){
                rb_above.setChecked(true);
            }else if (tv_char_zuob.getText().toString().equals(getResources().getString(R.string.no))){
                rb_no.setChecked(true);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    charZuobDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the label changes; save converts it to below, above or no.
                    if (rb_below.isChecked()){
                        tv_char_zuob.setText(R.string.below_code);
                    }else if (rb_above.isChecked()){
                        tv_char_zuob.setText(R.string.above_code);
                    }else if (rb_no.isChecked()){
                        tv_char_zuob.setText(R.string.no);
                    }
                    charZuobDialog.dismiss();
                }
            });
        } else if(v.getId()==R.id.rl_char_location){
            // The alignment dialog preselects the button whose resource string equals the current
            // label.
            final CharLocationDialog charLocationDialog=new CharLocationDialog(this, R.style.TransparentDialog);
            charLocationDialog.show();
            RadioGroup group=(RadioGroup) charLocationDialog.findViewById(R.id.rg_char_location);
            final RadioButton rb_center=(RadioButton) charLocationDialog.findViewById(R.id.rb_center);
            final RadioButton rb_left=(RadioButton) charLocationDialog.findViewById(R.id.rb_left);
            final RadioButton rb_right=(RadioButton) charLocationDialog.findViewById(R.id.rb_right);
            Button btnConfirm = (Button) charLocationDialog.findViewById(R.id.bt_confirm);
            Button btnCancel = (Button) charLocationDialog.findViewById(R.id.bt_cancel);
            if (tv_char_location.getText().toString().equals(getResources().getString(R.string.center))){
                rb_center.setChecked(true);
            }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.left))){
                rb_left.setChecked(true);
            }else if (tv_char_location.getText().toString().equals(getResources().getString(R.string.right))){
                rb_right.setChecked(true);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    charLocationDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the label changes; save converts it to center, left or right.
                    if (rb_center.isChecked()){
                        tv_char_location.setText(R.string.center);
                    }else if (rb_left.isChecked()){
                        tv_char_location.setText(R.string.left);
                    }else if (rb_right.isChecked()){
                        tv_char_location.setText(R.string.right);
                    }
                    charLocationDialog.dismiss();
                }
            });
        } else if(v.getId()==R.id.rl_font){
            // Request code 1 ties the picker's result to onActivityResult, which reads its font
            // extra.
            Intent intent=new Intent(this,FontChangeActivity.class);
            startActivityForResult(intent, 1);
        }else if(v.getId()==R.id.bt_text_size_add){
            // Checked with isInt first so a non-numeric size does nothing. Example: 24 becomes 25.
            if (!isInt(et_text_size.getText())) return;
            int text_size=Integer.valueOf(et_text_size.getText().toString());
            et_text_size.setText((text_size+1)+"");
        }else if(v.getId()==R.id.bt_text_size_reduce){
            if (!isInt(et_text_size.getText())) return;
            int text_size=Integer.valueOf(et_text_size.getText().toString());
            // The minus button stops at 0: 1 becomes 0, and zero or a typed negative size is left
            // unchanged.
            if(text_size>0){
                et_text_size.setText((text_size-1)+"");
            }
        }else if(v.getId()==R.id.rl_text_style){
            // Each checkbox starts checked when the current label contains its style name, so the
            // dialog follows the label rather than the stored key.
            final TextStyleDialog textStyleDialog=new TextStyleDialog(this, R.style.TransparentDialog);
            textStyleDialog.show();
            final CheckBox cb_cuti=(CheckBox) textStyleDialog.findViewById(R.id.cb_cuti);
            final CheckBox cb_xieti=(CheckBox) textStyleDialog.findViewById(R.id.cb_xieti);
            final CheckBox cb_xiahuaxian=(CheckBox) textStyleDialog.findViewById(R.id.cb_xiahuaxian);
            final CheckBox cb_shanchuxian=(CheckBox) textStyleDialog.findViewById(R.id.cb_shanchuxian);
            String str=tv_text_style.getText().toString();
            if(str.contains(getResources().getString(R.string.cuti))){
                cb_cuti.setChecked(true);
            }
            if(str.contains(getResources().getString(R.string.xieti))){
                cb_xieti.setChecked(true);
            }
            if(str.contains(getResources().getString(R.string.xiahuax))){
                cb_xiahuaxian.setChecked(true);
            }
            if(str.contains(getResources().getString(R.string.shanchux))){
                cb_shanchuxian.setChecked(true);
            }
            Button btnConfirm = (Button) textStyleDialog.findViewById(R.id.bt_confirm);
            Button btnCancel = (Button) textStyleDialog.findViewById(R.id.bt_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textStyleDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the label in the fixed order cuti, xieti, xiahuax, shanchux, with a
                    // comma after each of the first three. Example: cuti and xiahuax checked give
                    // cuti, a comma, xiahuax and a trailing comma, which is dropped below. With
                    // shanchux checked no comma trails; with nothing checked the label becomes
                    // empty and saves as an empty style.
                    String data=(cb_cuti.isChecked()?getResources().getString(R.string.cuti)+",":"")
                           +(cb_xieti.isChecked()?getResources().getString(R.string.xieti)+",":"")
                           +(cb_xiahuaxian.isChecked()?getResources().getString(R.string.xiahuax)+",":"")
                            +(cb_shanchuxian.isChecked()?getResources().getString(R.string.shanchux):"");
                    if(data.endsWith(",")){
                        tv_text_style.setText(data.substring(0,data.length()-1));
                    }else{
                        tv_text_style.setText(data);
                    }
                    textStyleDialog.dismiss();
                }
            });
        }
    }

    /**
     * True when Integer.valueOf parses the whole text as a decimal int. Example: 12 and -3 pass;
     * empty text, 1.5, 0x10, text with spaces and 2147483648 fail. Guards the Integer.valueOf
     * calls on the text size and step fields so none of them throws.
     */
    static boolean isInt(CharSequence s){
        try {
            Integer.valueOf(s.toString());
            return true;
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught; empty text ends up here as well.
            return false;
        }
    }

    // Converts stored style keys (e.g. "cuti-xieti") into localized, comma-separated display text.
    private String FontStyleTotext(String fontStyle){
        String str="";
        // A null or empty style gives an empty label.
        if(!TextUtils.isEmpty(fontStyle)){
            // Keys are found with contains, so their order and separators in the input do not
            // matter and the output order is fixed. Example: xieti-cuti and cuti-xieti give the
            // same label, and an unknown key adds nothing.
            String str1=fontStyle.contains("cuti")?cuti+",":"";
            String str2=fontStyle.contains("xieti")?xieti+",":"";
            String str3=fontStyle.contains("xiahuaxian")?xiahuax+",":"";
            String str4=fontStyle.contains("shanchuxian")?shanchux+",":"";
            str=str1+str2+str3+str4;
            // Each present part ends in a comma, so one trailing comma is trimmed; with no known
            // key the string is empty and left as it is.
            if(str.endsWith(",")){
                str=str.substring(0,str.length()-1);
            }
        }
        return str;
    }

    // Converts localized display text back into dash-separated style keys.
    private String textToFontStyle(String text){
        String fontstyle="";
        // A null or empty label gives an empty style key.
        if(!TextUtils.isEmpty(text)){
            // Matching by contains on the style names means the label's order does not matter; the
            // result lists keys in the order cuti, xieti, xiahuaxian, shanchuxian. Example: the
            // xieti and cuti names in either order give cuti-xieti, and the xiahuax name maps to
            // the key xiahuaxian.
            String str1=text.contains(cuti)?"cuti-":"";
            String str2=text.contains(xieti)?"xieti-":"";
            String str3=text.contains(xiahuax)?"xiahuaxian-":"";
            String str4=text.contains(shanchux)?"shanchuxian-":"";
            fontstyle=str1+str2+str3+str4;
            // Each present key ends in a dash, so one trailing dash is trimmed to leave keys
            // joined by single dashes.
            if(fontstyle.endsWith("-")){
                fontstyle=fontstyle.substring(0,fontstyle.length()-1);
            }
        }
        return fontstyle;
    }
}
