/*
 * Lets the user edit five integer settings of the shared dragScaleView held on the application
 * object: canvas height, canvas width, row count, column count and text size. onCreate runs
 * initView, which finds the views and registers this activity as click listener, and then
 * initData, which copies the current values into the text views. Those text views hold the pending
 * values. Each row opens an UpdateTextDialog prefilled with its value, and confirm overwrites that
 * value only when the input is an integer. The back button parses all five and writes them to
 * dragScaleView in one pass.
 */
package com.galnotra.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.label.dialog.UpdateTextDialog;
import com.galnotra.label.uitls.SoftKeyboardUtil;

public class UpdateTableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initView. initData and the back handler read dragScaleView through it, so initView
     * must run first.
     */
    private MyApplication myApplication;
    private RelativeLayout rl_table_h, rl_table_w, rl_table_row, rl_table_column,rl_textsize;
    /**
     * Each TextView shows one value and is the only place an edit is kept until the back button
     * applies it.
     */
    private TextView tv_table_h, tv_table_w, tv_table_row, tv_table_column, tv_textsize;
    private Button bt_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_update);
        // Order matters: initData reads myApplication and the tv_ fields, and both are assigned in
        // initView.
        initView();
        initData();
    }

    private void initView() {
        myApplication = MyApplication.getIntence();
        rl_table_h = (RelativeLayout) findViewById(R.id.rl_table_h);
        rl_table_w = (RelativeLayout) findViewById(R.id.rl_table_w);
        rl_table_row = (RelativeLayout) findViewById(R.id.rl_table_row);
        rl_table_column = (RelativeLayout) findViewById(R.id.rl_table_column);
        rl_textsize = (RelativeLayout) findViewById(R.id.rl_textsize);

        tv_textsize = (TextView) findViewById(R.id.tv_textsize);
        tv_table_h = (TextView) findViewById(R.id.tv_table_h);
        tv_table_w = (TextView) findViewById(R.id.tv_table_w);
        tv_table_row = (TextView) findViewById(R.id.tv_table_row);
        tv_table_column = (TextView) findViewById(R.id.tv_table_column);
        bt_back = (Button) findViewById(R.id.bt_back);

        rl_table_h.setOnClickListener(this);
        rl_table_w.setOnClickListener(this);
        rl_table_row.setOnClickListener(this);
        rl_table_column.setOnClickListener(this);
        rl_textsize.setOnClickListener(this);
        bt_back.setOnClickListener(this);
    }

    private void initData() {
        // When no dragScaleView is set, the text views keep the text the layout gives them.
        if (myApplication.dragScaleView != null) {
            // Concatenating with "" turns each getter's result into text, which the back handler
            // later reads back with Integer.valueOf.
            tv_table_h.setText(myApplication.dragScaleView.getCanvasHeight() + "");
            tv_table_w.setText(myApplication.dragScaleView.getCanvasWidth() + "");
            tv_table_row.setText(myApplication.dragScaleView.getRowCount() + "");
            tv_table_column.setText(myApplication.dragScaleView.getColumnCount() + "");
            tv_textsize.setText(myApplication.dragScaleView.getTextsize() + "");
        }
    }

    /**
     * Returns true only if Integer.parseInt succeeds. A leading sign is accepted, so "-5", "+5"
     * and "0" pass, while "12.5", "" and values outside int range such as "3000000000" fail.
     */
    private static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and each row id opens the same dialog pattern bound to
        // its own TextView.
        if (v.getId() == R.id.bt_back) {
            Intent intent = new Intent();
            // Nothing is applied to dragScaleView until this point, so leaving the screen any
            // other way discards edits. Each field is parsed with Integer.valueOf, so it must hold
            // a plain decimal integer. Confirm only accepts text that parses as an int, trimmed.
            myApplication.dragScaleView.setCanvasHeight(Integer.valueOf(tv_table_h.getText().toString()));
            myApplication.dragScaleView.setCanvasWidth(Integer.valueOf(tv_table_w.getText().toString()));
            myApplication.dragScaleView.setRowCount(Integer.valueOf(tv_table_row.getText().toString()));
            myApplication.dragScaleView.setColumnCount(Integer.valueOf(tv_table_column.getText().toString()));
            myApplication.dragScaleView.setTextsize(Integer.valueOf(tv_textsize.getText().toString()));
            // The intent carries no extras, so the new values reach other code only through the
            // shared dragScaleView.
            setResult(6, intent);
            SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this);
            finish();

        } else if (v.getId() == R.id.rl_table_h) {
            // A new dialog is built on every click. tv_title, et_text and both buttons are looked
            // up on the dialog, not the activity, because their ids are resolved in the dialog's
            // view tree.
            final UpdateTextDialog dialog = new UpdateTextDialog(UpdateTableActivity.this, R.style.TransparentDialog);
            dialog.show();
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            tv_title.setText("表格高度");
            // Prefill with the current value and put the cursor at its end. The selection index is
            // the length of that same string, so it stays in bounds.
            et_text.setText(tv_table_h.getText().toString());
            et_text.setSelection(tv_table_h.getText().toString().length());

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input that is not a whole number after trimming leaves the previous value in
                    // place. Otherwise the trimmed text is stored.
                    if (isInteger(et_text.getText().toString().trim())) {
                        tv_table_h.setText(et_text.getText().toString().trim());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                    dialog.dismiss();
                }
            });

            // Cancel only dismisses the dialog and hides the keyboard, so the TextView keeps its
            // previous value.
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                }
            });
        } else if (v.getId() == R.id.rl_table_w) {
            // The width dialog works like the height one, but writes to tv_table_w.
            final UpdateTextDialog dialog = new UpdateTextDialog(UpdateTableActivity.this, R.style.TransparentDialog);
            dialog.show();
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            tv_title.setText("表格宽度");
            et_text.setText(tv_table_w.getText().toString());
            et_text.setSelection(tv_table_w.getText().toString().length());

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the trimmed text matters because the back handler parses with
                    // Integer.valueOf and does no trimming. For example, " 480 " gives "480",
                    // which isInteger accepts and valueOf later turns into 480.
                    if (isInteger(et_text.getText().toString().trim())) {
                        tv_table_w.setText(et_text.getText().toString().trim());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                    dialog.dismiss();
                }
            });

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                }
            });
        } else if (v.getId() == R.id.rl_table_row) {
            // The row-count dialog works like the height one, but writes to tv_table_row.
            final UpdateTextDialog dialog = new UpdateTextDialog(UpdateTableActivity.this, R.style.TransparentDialog);
            dialog.show();
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            tv_title.setText("表格行数");
            et_text.setText(tv_table_row.getText().toString());
            et_text.setSelection(tv_table_row.getText().toString().length());

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input such as "4x" fails isInteger, so the dialog closes and the old row
                    // count stays.
                    if (isInteger(et_text.getText().toString().trim())) {
                        tv_table_row.setText(et_text.getText().toString().trim());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                    dialog.dismiss();
                }
            });

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                }
            });
        } else if (v.getId() == R.id.rl_textsize) {
            final UpdateTextDialog dialog = new UpdateTextDialog(UpdateTableActivity.this, R.style.TransparentDialog);
            dialog.show();
            // tv_title is final here but no listener uses it. The title is set once, before the
            // listeners are attached.
            final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            // Text size follows the same confirm rule: non-integer input keeps the old value.
            tv_title.setText("字体大小");
            et_text.setText(tv_textsize.getText().toString());
            et_text.setSelection(tv_textsize.getText().toString().length());

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same check applies to text size: "14" replaces the shown value, and
                    // "14.5" is ignored.
                    if (isInteger(et_text.getText().toString().trim())) {
                        tv_textsize.setText(et_text.getText().toString().trim());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                    dialog.dismiss();
                }
            });

            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                }
            });
        } else if (v.getId() == R.id.rl_table_column) {
            // The column-count dialog works like the height one, but writes to tv_table_column.
            final UpdateTextDialog dialog = new UpdateTextDialog(UpdateTableActivity.this, R.style.TransparentDialog);
            dialog.show();
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) dialog.findViewById(R.id.et_text);
            Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
            Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);

            tv_title.setText("表格列数");
            et_text.setText(tv_table_column.getText().toString());
            et_text.setSelection(tv_table_column.getText().toString().length());

            bt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only text that passes isInteger is stored, so tv_table_column always holds
                    // text that parsed as an int when confirmed.
                    if (isInteger(et_text.getText().toString().trim())) {
                        tv_table_column.setText(et_text.getText().toString().trim());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                    dialog.dismiss();
                }
            });

            // Cancel here dismisses first and hides the keyboard second, the reverse of confirm.
            // Either order leaves the value unchanged.
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTableActivity.this, et_text);
                }
            });
        }
    }
}
