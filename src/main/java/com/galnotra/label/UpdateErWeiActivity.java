/*
 * Edits a two-dimensional code element held in the application-wide dragScaleView and writes the
 * edits back into it. onCreate builds the views, then initData copies the element's content mode,
 * prefix, suffix, step, step direction and code type into the form. The labels tv_text_type,
 * tv_qr_code_type and tv_dibian_type hold the current choices as shown text, and onClick reads
 * them back by string comparison when saving. The choice dialogs mostly change only these labels,
 * but a confirmed content mode or step direction is also written to the shared view at once.
 * Saving writes the form into dragScaleView, sets result code 2 and closes the screen.
 */
package com.galnotra.label;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.label.dialog.QrCodetTypeDialog;
import com.galnotra.label.dialog.TextTypeDialog;
import com.galnotra.label.uitls.SoftKeyboardUtil;
import com.galnotra.label.uitls.TextConvertUtil;

public class UpdateErWeiActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_back;
    /**
     * Gives access to dragScaleView, the element being edited; every read and write of element
     * data in this screen goes through it.
     */
    private MyApplication myApplication;
    private RelativeLayout rl_save;

    private RelativeLayout rl_text_type;
    /**
     * Shows the content mode; its text, compared with the guding_content and timer strings,
     * decides which branch save takes.
     */
    private TextView tv_text_type;
    /**
     * Titles the main field: guding_content in fixed mode, init_content in timer mode.
     */
    private TextView tv_guding_or_init;
    /**
     * Holds either the fixed content or the bare timer start value, depending on the mode.
     */
    private EditText et_guding_or_init;

    /**
     * Wraps the timer-only inputs; it is shown only while the mode is timer.
     */
    private LinearLayout ll_timer;
    private EditText et_prefix;
    private EditText et_Suffix;


    private Button bt_dibianlaing_add;
    private Button bt_dibianliang_reduce;
    /**
     * Step field; the add and reduce buttons and save all require it to hold an integer.
     */
    private EditText et_dibianliang;

    private RelativeLayout rl_qr_code_type;
    private RelativeLayout rl_dibian_type;

    /**
     * Shows the step direction, increase or decrease; only the direction dialog changes it.
     */
    private TextView tv_dibian_type;
    /**
     * Shows the code type as QR_CODE, DATA_MATRIX or PDF_417; save maps this text back to the
     * stored type string.
     */
    private TextView tv_qr_code_type;

    /**
     * Views must be bound by initView before initData fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erwei_update);
        initView();
        initData();
        // Set after the fields are filled, so the keyboard stays hidden when the screen opens even
        // though the fields already hold text.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void initView() {
        myApplication = MyApplication.getIntence();
        bt_back = findViewById(R.id.bt_back);
        rl_save = findViewById(R.id.rl_save);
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
        et_dibianliang.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        rl_qr_code_type = findViewById(R.id.rl_qr_code_type);
        rl_dibian_type = findViewById(R.id.rl_dibian_type);

        tv_dibian_type = findViewById(R.id.tv_dibian_type);
        tv_qr_code_type = findViewById(R.id.tv_qr_code_type);
        rl_text_type.setOnClickListener(this);
        rl_dibian_type.setOnClickListener(this);
        rl_qr_code_type.setOnClickListener(this);
        bt_dibianlaing_add.setOnClickListener(this);
        bt_dibianliang_reduce.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    /**
     * Fills the form from dragScaleView. Mode "guding" hides the timer inputs and shows the stored
     * text with the cursor at its end; mode "timer" shows them with prefix, suffix, step and
     * direction. A mode string matching neither leaves the layout defaults in place.
     */
    private void initData(){
        getIntent();
        Log.e("initData",myApplication.dragScaleView.getText_type()+"--"+myApplication.dragScaleView.getTextsize()+"--"+myApplication.dragScaleView.getDibian());
        if(myApplication.dragScaleView.getText_type().equals("guding")){
            ll_timer.setVisibility(View.GONE);
            tv_text_type.setText(R.string.guding_content);
            tv_guding_or_init.setText(R.string.guding_content);
            et_guding_or_init.setText(myApplication.dragScaleView.getText());
            et_guding_or_init.setSelection(myApplication.dragScaleView.getText().length());
        }else if(myApplication.dragScaleView.getText_type().equals("timer")){
            ll_timer.setVisibility(View.VISIBLE);
            tv_text_type.setText(R.string.timer);
            tv_guding_or_init.setText(R.string.init_content);
            et_prefix.setText(myApplication.dragScaleView.getPrefix());
            et_Suffix.setText(myApplication.dragScaleView.getSuffix());
            et_dibianliang.setText(""+myApplication.dragScaleView.getDibian());
            // In timer mode the stored text may carry the prefix and suffix, so both are taken off
            // its ends before the bare start value is shown: prefix "A", suffix "B" and text
            // "A01B" give "01".
            et_guding_or_init.setText(TextConvertUtil.trimPrefixSuffix(myApplication.dragScaleView.getText(),
                    myApplication.dragScaleView.getPrefix(), myApplication.dragScaleView.getSuffix()));
            // Any direction string other than "increase" is shown as decrease.
            if(myApplication.dragScaleView.getDibian_type().equals("increase")){
                tv_dibian_type.setText(R.string.increase);
            }else {
                tv_dibian_type.setText(R.string.decrease);
            }
        }
        // Stored codes map to labels: "barcode" to QR_CODE, "datamatrix" to DATA_MATRIX, "pdf417"
        // to PDF_417. An unmatched code leaves the label as the layout sets it.
        if(myApplication.dragScaleView.getType().equals("barcode")){
            tv_qr_code_type.setText("QR_CODE");
        }else if(myApplication.dragScaleView.getType().equals("datamatrix")){
            tv_qr_code_type.setText("DATA_MATRIX");
        }else if(myApplication.dragScaleView.getType().equals("pdf417")){
            tv_qr_code_type.setText("PDF_417");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save, back, the three choice rows and the two step buttons all share this listener,
     * registered in initView, and are told apart by view id.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_save) {
            // In timer mode the step must be a decimal integer; otherwise nothing is saved.
            if (tv_text_type.getText().toString().equals(getResources().getString(R.string.timer)) && !UpdateYiWeiActivity.isInt(et_dibianliang.getText())) {
                return;
            }
            // The result intent carries no extras; the edited values exist only in dragScaleView.
            Intent intent = new Intent();
            Log.e("bt_back",tv_qr_code_type.getText().toString());

            // The code type label picks the stored type string and the mode label picks the fixed
            // or timer branch; the three outer branches differ only in that type string. If either
            // label matches none of its expected texts, no field is written, yet the screen still
            // sets result 2 and closes.
            if(tv_qr_code_type.getText().toString().equals("QR_CODE")){
                if(tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))){
                    myApplication.dragScaleView.setText_type("guding");
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("barcode");
                }else  if(tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))){
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    // In timer mode the bare start value is stored both as init data and as the
                    // text, while prefix and suffix are stored apart.
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("barcode");
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    // The step field was checked to hold a decimal integer before any setter ran.
                    int dibian=Integer.valueOf(et_dibianliang.getText().toString());
                    // The step direction is not written here; the direction dialog already stored
                    // it.
                    myApplication.dragScaleView.setDibian(dibian);
                }
            }else if(tv_qr_code_type.getText().toString().equals("DATA_MATRIX")){
                if(tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))){
                    myApplication.dragScaleView.setText_type("guding");
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("datamatrix");
                }else  if(tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))){
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("datamatrix");
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibian=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibian);
                }
            }else if(tv_qr_code_type.getText().toString().equals("PDF_417")){
                if(tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))){
                    myApplication.dragScaleView.setText_type("guding");
                    myApplication.dragScaleView.setGuding_or_init("guding");
                    myApplication.dragScaleView.setType("pdf417");
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                }else  if(tv_text_type.getText().toString().equals(getResources().getString(R.string.timer))){
                    myApplication.dragScaleView.setText_type("timer");
                    myApplication.dragScaleView.setGuding_or_init("init");
                    myApplication.dragScaleView.setInitData(et_guding_or_init.getText().toString());
                    myApplication.dragScaleView.setType("pdf417");
                    myApplication.dragScaleView.setPrefix(et_prefix.getText().toString());
                    myApplication.dragScaleView.setSuffix(et_Suffix.getText().toString());
                    myApplication.dragScaleView.setText(et_guding_or_init.getText().toString());
                    int dibian=Integer.valueOf(et_dibianliang.getText().toString());
                    myApplication.dragScaleView.setDibian(dibian);
                }
            }
            // Result code 2 is set only on this path; back finishes without a result, so the
            // default canceled result is returned.
            setResult(2, intent);
            // The keyboard is hidden before finishing so it does not stay open once the screen
            // closes.
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (v.getId() == R.id.bt_back) {
            finish();
        }else if(v.getId()==R.id.rl_text_type){
            TextTypeDialog dialog = new TextTypeDialog(this, R.style.TransparentDialog);
            dialog.show();

            RadioGroup rg_text_type = (RadioGroup) dialog.findViewById(R.id.rg_text_type);
            RadioButton rb_guding = (RadioButton) dialog.findViewById(R.id.rb_guding);
            RadioButton rb_timer = (RadioButton) dialog.findViewById(R.id.rb_timer);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            // The fixed-content label checks the guding button; any other label checks timer.
            if(tv_text_type.getText().toString().equals(getResources().getString(R.string.guding_content))){
                rb_guding.setChecked(true);
            } else {
                rb_timer.setChecked(true);
            }
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing fixed content keeps the field's current text. Choosing timer resets
                    // the start value to "01" and the step to "1", even when timer was already
                    // selected. Either way the mode is written to dragScaleView immediately, so
                    // leaving with back keeps it.
                    if (rb_guding.isChecked()) {
                        tv_text_type.setText(R.string.guding_content);
                        tv_guding_or_init.setText(R.string.guding_content);
                        ll_timer.setVisibility(View.GONE);
                        myApplication.dragScaleView.setText_type("guding");
                    } else  if (rb_timer.isChecked()) {
                        tv_text_type.setText(R.string.timer);
                        tv_guding_or_init.setText(R.string.init_content);
                        et_guding_or_init.setText("01");
                        et_dibianliang.setText("1");
                        ll_timer.setVisibility(View.VISIBLE);
                        myApplication.dragScaleView.setText_type("timer");
                    }
                    dialog.dismiss();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else if(v.getId()==R.id.rl_dibian_type){
            // The step-direction dialog reuses the content-mode dialog class and layout.
            TextTypeDialog dialog = new TextTypeDialog(this, R.style.TransparentDialog);
            dialog.show();
            RadioGroup rg_text_type = (RadioGroup) dialog.findViewById(R.id.rg_text_type);
            TextView tv_title=(TextView)dialog.findViewById(R.id.tv_title);
            tv_title.setText(R.string.dibiantype);
            // The first radio button now stands for increase and the second for decrease, with the
            // title replaced.
            RadioButton rb_add = (RadioButton) dialog.findViewById(R.id.rb_guding);
            RadioButton rb_reduce = (RadioButton) dialog.findViewById(R.id.rb_timer);
            rb_add.setText(R.string.increase);
            rb_reduce.setText(R.string.decrease);

            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            // Only the exact increase label checks the first button; any other text checks
            // decrease.
            if(tv_dibian_type.getText().toString().equals(getResources().getString(R.string.increase))){
                rb_add.setChecked(true);
            } else {
                rb_reduce.setChecked(true);
            }
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The direction is stored as "increase" or "decrease" right away; save does
                    // not write it again.
                    if (rb_add.isChecked()) {
                        tv_dibian_type.setText(R.string.increase);
                        myApplication.dragScaleView.setDibian_type("increase");
                    } else  if (rb_reduce.isChecked()) {
                        tv_dibian_type.setText(R.string.decrease);
                        myApplication.dragScaleView.setDibian_type("decrease");
                    }
                    dialog.dismiss();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else if(v.getId()==R.id.bt_dibianlaing_add){
            // Both step buttons do nothing unless the field holds an integer. Add raises it by
            // one, so "3" becomes "4".
            if (!UpdateYiWeiActivity.isInt(et_dibianliang.getText())) return;
            int dibian=Integer.valueOf(et_dibianliang.getText().toString());
            et_dibianliang.setText(""+(dibian+1));
        }else if(v.getId()==R.id.bt_bt_dibianlaing_reduce){
            if (!UpdateYiWeiActivity.isInt(et_dibianliang.getText())) return;
            int dibian=Integer.valueOf(et_dibianliang.getText().toString());
            // Lowering stops at 0: "1" becomes "0", and "0" stays "0".
            if(dibian>0){
                et_dibianliang.setText(""+(dibian-1));
            }
        }else if(v.getId()==R.id.rl_qr_code_type){
            // Unlike the other two dialogs, confirming here changes only the label; the stored
            // type changes on save.
            QrCodetTypeDialog dialog = new QrCodetTypeDialog(this, R.style.TransparentDialog);
            dialog.show();

            RadioGroup rg_qr_code_type = (RadioGroup) dialog.findViewById(R.id.rg_qr_code_type);
            RadioButton rb_qr_code = (RadioButton) dialog.findViewById(R.id.rb_qr_code);
            RadioButton rb_data_matrix = (RadioButton) dialog.findViewById(R.id.rb_data_matrix);
            RadioButton rb_pdf_417 = (RadioButton) dialog.findViewById(R.id.rb_pdf_417);

            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            Log.e("rl_qr_code_type",tv_qr_code_type.getText().toString());
            // A label matching none of the three names leaves every radio button unchecked here.
            if(tv_qr_code_type.getText().toString().equals("QR_CODE")){
                rb_qr_code.setChecked(true);
            } else if(tv_qr_code_type.getText().toString().equals("DATA_MATRIX")){
                rb_data_matrix.setChecked(true);
            }  else if(tv_qr_code_type.getText().toString().equals("PDF_417")){
                rb_pdf_417.setChecked(true);
            }
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a checked button changes the label; the stored type string is derived
                    // from this label when saving.
                    if (rb_qr_code.isChecked()) {
                        tv_qr_code_type.setText("QR_CODE");
                    } else  if (rb_data_matrix.isChecked()) {
                        tv_qr_code_type.setText("DATA_MATRIX");
                    } else if (rb_pdf_417.isChecked()) {
                        tv_qr_code_type.setText("PDF_417");
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
