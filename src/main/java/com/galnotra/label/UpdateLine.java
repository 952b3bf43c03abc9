/*
 * Edits a line element held in the application-wide dragScaleView. initData shows its canvas width
 * and border width in the width and height labels and its type as the line or xu_line label. The
 * width and height rows open a text dialog that only replaces a label, and the type row opens a
 * two-choice dialog that only replaces the type label. Nothing reaches the shared view until save,
 * which parses both labels, stores them with the type and returns result code 5.
 */
package com.galnotra.label;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.label.dialog.SettingTwoElementDialog;
import com.galnotra.label.dialog.UpdateTextDialog;
import com.galnotra.label.uitls.SoftKeyboardUtil;

public class UpdateLine extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_line_type;
    private RelativeLayout rl_line_w;

    private RelativeLayout rl_line_h;
    /**
     * Shows the type; save compares its text with the line string to choose the stored type.
     */
    private TextView tv_line_type;
    /**
     * Shows the width; its text is parsed as an integer on save.
     */
    private TextView tv_line_w;
    /**
     * Shows the value stored through getBiankWidth and setBiankWidth, labeled as the line height.
     */
    private TextView tv_line_h;

    private RelativeLayout rl_save;
    private Button bt_back;
    /**
     * Gives access to dragScaleView, the line element being edited.
     */
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_update);
        initView();
        initData();
    }

    private void initView(){
        myApplication=MyApplication.getIntence();
        rl_line_type = (RelativeLayout) findViewById(R.id.rl_line_type);
        rl_line_w = (RelativeLayout) findViewById(R.id.rl_line_width);


        rl_line_h = (RelativeLayout) findViewById(R.id.rl_line_h);

        tv_line_type = (TextView) findViewById(R.id.tv_line_type);
        tv_line_w = (TextView) findViewById(R.id.tv_line_width);
        tv_line_h = (TextView) findViewById(R.id.tv_line_h);
        bt_back = (Button) findViewById(R.id.bt_back);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_line_type.setOnClickListener(this);
        rl_line_w.setOnClickListener(this);

        rl_line_h.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }


    /**
     * Labels are filled only when a dragScaleView is set; otherwise they keep the layout's text.
     */
    private void initData(){
        if(myApplication.dragScaleView!=null) {
            tv_line_w.setText("" + myApplication.dragScaleView.getCanvasWidth());
            tv_line_h.setText("" + myApplication.dragScaleView.getBiankWidth());
            // Type "line" shows the line label; every other type string shows the xu_line label.
            if (myApplication.dragScaleView.getType().equals("line")) {
                tv_line_type.setText(R.string.line);
            } else {
                tv_line_type.setText(R.string.xu_line);
            }
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.rl_save){
            Intent intent = new Intent();
            // Both shown values must parse as decimal integers when saving, otherwise nothing is saved.
            int lineW;
            int lineH;
            try {
                lineW = Integer.parseInt(tv_line_w.getText().toString().trim());
                lineH = Integer.parseInt(tv_line_h.getText().toString().trim());
            } catch (NumberFormatException e) {
                return;
            }
            // Both values are written only after both parsed, so width "12" with height "x" writes
            // neither.
            myApplication.dragScaleView.setCanvasWidth(lineW);
            myApplication.dragScaleView.setBiankWidth(lineH);
            Log.e("bt_back",tv_line_type.getText().toString());
            // A label other than the localized line string is stored as "xu_line".
            if(tv_line_type.getText().toString().equals(getResources().getString(R.string.line))){
                myApplication.dragScaleView.setType("line");
            }else {
                Log.e("bt_back",tv_line_type.getText().toString());
                myApplication.dragScaleView.setType("xu_line");
            }
            // Result code 5 is set only here; back finishes with the default canceled result.
            setResult(5, intent);
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        }else  if (v.getId() == R.id.bt_back) {
            finish();
        }else if(v.getId()==R.id.rl_line_width){
            UpdateTextDialog dialog = new UpdateTextDialog(this, R.style.TransparentDialog);
            dialog.show();
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            tv_title.setText(getResources().getString(R.string.line_width));
            // The dialog opens with the current label text and the cursor at its end.
            et_text.setText(tv_line_w.getText().toString());
            et_text.setSelection(tv_line_w.getText().toString().length());
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank input after trimming keeps the old label; other input is copied
                    // untrimmed. Save trims before parsing, so " 12 " is saved as 12, while "abc"
                    // passes here but stops the save.
                    if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                        tv_line_w.setText(et_text.getText().toString());
                    }
                    // The keyboard is hidden through the dialog's own field before the dialog goes
                    // away.
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateLine.this, et_text);
                    dialog.dismiss();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateLine.this, et_text);
                }
            });
        } else if(v.getId()==R.id.rl_line_h){
            // Same flow as the width dialog, applied to the height label.
            UpdateTextDialog dialog = new UpdateTextDialog(this, R.style.TransparentDialog);
            dialog.show();
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
            tv_title.setText(getResources().getString(R.string.line_height));
            et_text.setText(tv_line_h.getText().toString());
            et_text.setSelection(tv_line_h.getText().toString().length());
            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as for width: blank input keeps the label, and numbers are checked
                    // only at save.
                    if (!TextUtils.isEmpty(et_text.getText().toString().trim())) {
                        tv_line_h.setText(et_text.getText().toString());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateLine.this, et_text);
                    dialog.dismiss();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateLine.this, et_text);
                }
            });
        } else if(v.getId()==R.id.rl_line_type){
            // The type choice is handled in its own dialog method.
            showLineType();
        }
    }

    /**
     * 选择线条类型
     */
    private void showLineType() {
        // The dialog's two radio buttons are relabeled as the line and xu_line choices.
        SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        tv_title.setText(getString(R.string.line_type));
        rb_one.setText(getString(R.string.line));
        rb_two.setText(getString(R.string.xu_line));
        // Preselection compares with the localized solid line label. Any other label selects the
        // second option.
        if (tv_line_type.getText().toString().equals(getString(R.string.line))) {
            rb_one.setChecked(true);
        } else {
            rb_two.setChecked(true);
        }
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first button is not checked, the second label is chosen.
                if (rb_one.isChecked()) {
                    tv_line_type.setText(R.string.line);
                } else {
                    tv_line_type.setText(R.string.xu_line);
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
    }
}
