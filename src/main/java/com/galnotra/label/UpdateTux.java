/*
 * Edits the rectangle settings of the view held in the shared application object: height, width,
 * border width and whether it is filled. initData copies the view's current values into the
 * TextViews, which then act as a working copy, and each row opens a dialog that changes only its
 * own TextView. Nothing reaches the shared view until save, which parses the texts, writes them
 * back, returns result code 4 and closes the screen. Back discards all edits by finishing without
 * setting a result.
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

/**
 * Registers itself as the click listener for all six clickable views and dispatches on the view id
 * in onClick.
 */
public class UpdateTux extends BaseActivity implements View.OnClickListener
{
    /**
     * Clickable rows; each opens a dialog for the value shown in the matching TextView below.
     */
    private RelativeLayout rl_jux_height, // 矩形高度，宽度
            rl_jux_width,
            rl_biank_width, // 边框的宽度
            rl_tianc;// 填充，非填充
    /**
     * Hold the values being edited as text; save reads them back from here, so they are the only
     * store of pending edits.
     */
    private TextView tv_jux_height,
            tv_jux_width,
            tv_biank_width,
            tv_tianc;
    private Button bt_back; // 返回
    private RelativeLayout rl_save;// 保存

    /**
     * Shared application instance whose dragScaleView is read on open and written on save; it may
     * be null, and both paths check for that.
     */
    private MyApplication myApplication;

    /**
     * initView must run first, because initData reads myApplication and the TextViews that
     * initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tux_update);
        initView();
        initData();
    }

    /**
     * Fetches the application instance and the views from tux_update, then routes every click to
     * onClick.
     */
    private void initView()
    {
        myApplication = MyApplication.getIntence();
        rl_jux_height = (RelativeLayout) findViewById(R.id.rl_jux_heigth);
        rl_jux_width = (RelativeLayout) findViewById(R.id.rl_jux_width);
        rl_biank_width = (RelativeLayout) findViewById(R.id.rl_biank_width);
        rl_tianc = (RelativeLayout) findViewById(R.id.rl_tianc);
        tv_jux_height = (TextView) findViewById(R.id.tv_jux_heigth);
        tv_jux_width = (TextView) findViewById(R.id.tv_jux_width);
        tv_biank_width = (TextView) findViewById(R.id.tv_biank_width);
        tv_tianc = (TextView) findViewById(R.id.tv_tianc);
        bt_back = (Button) findViewById(R.id.bt_back);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);

        rl_jux_height.setOnClickListener(this);
        rl_jux_width.setOnClickListener(this);
        rl_biank_width.setOnClickListener(this);
        rl_tianc.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        rl_save.setOnClickListener(this);
    }

    /**
     * Fills the TextViews from the shared view, so a canvas height of 120 shows as "120". The
     * filled flag is shown as the localized filled or not_filled string, and later code compares
     * against that text to recover the boolean.
     */
    private void initData()
    {
        // With no shared view, the TextViews keep whatever the layout gives them.
        if (myApplication.dragScaleView != null)
        {
            tv_jux_height.setText("" + myApplication.dragScaleView.getCanvasHeight());
            tv_jux_width.setText("" + myApplication.dragScaleView.getCanvasWidth());
            tv_biank_width.setText("" + myApplication.dragScaleView.getBiankWidth());


            if (myApplication.dragScaleView.isTianc())
            {
                tv_tianc.setText(this.getString(R.string.filled));
            }
            else
            {
                tv_tianc.setText(this.getString(R.string.not_filled));
            }
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.rl_save)
        {
            Intent inetnt = new Intent();
            // 保存
            // Values are parsed from the trimmed displayed text with Integer.valueOf, so each
            // TextView must hold a decimal integer; for example, "120" sets a canvas height of
            // 120. If any value is not a decimal integer, nothing is saved and the screen stays.
            int canvasHeight;
            int canvasWidth;
            int biankWidth;
            // All three values are parsed before anything is written, so a bad value in any field
            // leaves the shared view untouched.
            try
            {
                canvasHeight = Integer.valueOf(tv_jux_height.getText().toString().trim());
                canvasWidth = Integer.valueOf(tv_jux_width.getText().toString().trim());
                biankWidth = Integer.valueOf(tv_biank_width.getText().toString().trim());
            }
            catch (NumberFormatException e)
            {
                return;
            }
            // Logs height and width at error level on each save.
            Log.e("bt_back", canvasHeight + "--" + canvasWidth);
            // If there is no shared view, the parsed values are dropped, yet the result is still
            // set and the screen still closes.
            if (myApplication.dragScaleView != null)
            {
                myApplication.dragScaleView.setCanvasHeight(canvasHeight);
                myApplication.dragScaleView.setCanvasWidth(canvasWidth);
                myApplication.dragScaleView.setBiankWidth(biankWidth);
                // 是否填充
                if (tv_tianc.getText().toString().equals(this.getString(R.string.not_filled)))
                {
                    myApplication.dragScaleView.setTianc(false);
                }
                else
                {
                    myApplication.dragScaleView.setTianc(true);
                }
            }

            // Result code 4 with an empty Intent is the only signal the caller gets; the new
            // values travel through the shared view, not the Intent.
            setResult(4, inetnt);
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        }
        else if (v.getId() == R.id.bt_back)
        {
            // 返回
            finish();
        }
        else if (v.getId() == R.id.rl_jux_heigth)
        {
            //矩形高度
            final UpdateTextDialog heightDialog = new UpdateTextDialog(this,
                    R.style.TransparentDialog);
            heightDialog.show();
            TextView titleView = (TextView) heightDialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) heightDialog.findViewById(R.id.et_text);
            Button confirmButton = (Button) heightDialog.findViewById(R.id.bt_confirm);
            Button cancelButton = (Button) heightDialog.findViewById(R.id.bt_cancel);
            // The same dialog class serves every numeric field; only the title and the starting
            // text differ.
            titleView.setText(this.getString(R.string.jux_changdu));
            et_text.setText(tv_jux_height.getText().toString());
            // Places the cursor after the current value, for example at position 3 for "120".
            et_text.setSelection(tv_jux_height.getText().toString().length());

            confirmButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Blank or whitespace-only input is ignored and the old value stays. Non-blank
                    // text is stored untrimmed and unchecked, so " 80 " is later trimmed and saved
                    // as 80, while text that is not an integer makes save return without saving.
                    if (!TextUtils.isEmpty(et_text.getText().toString().trim()))
                    {
                        tv_jux_height.setText(et_text.getText().toString());
                    }
                    // The keyboard is hidden on confirm whether or not the input was kept.
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTux.this, et_text);
                    heightDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Cancel dismisses without touching the TextView, so the value shown before
                    // the dialog remains.
                    heightDialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTux.this, et_text);
                }
            });
        }
        else if (v.getId() == R.id.rl_jux_width)
        {
            // 矩形宽度
            final UpdateTextDialog widthDialog = new UpdateTextDialog(this,
                    R.style.TransparentDialog);
            // Same flow as the height editor, but it reads and writes the width TextView.
            widthDialog.show();
            TextView titleView = (TextView) widthDialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) widthDialog.findViewById(R.id.et_text);
            Button confirmButton = (Button) widthDialog.findViewById(R.id.bt_confirm);
            Button cancelButton = (Button) widthDialog.findViewById(R.id.bt_cancel);
            titleView.setText(this.getString(R.string.jux_width));
            et_text.setText(tv_jux_width.getText().toString());
            et_text.setSelection(tv_jux_width.getText().toString().length());
            confirmButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Same blank check as for height: empty input keeps the previous width.
                    if (!TextUtils.isEmpty(et_text.getText().toString().trim()))
                    {
                        tv_jux_width.setText(et_text.getText().toString());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTux.this, et_text);
                    widthDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    widthDialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTux.this, et_text);
                }
            });
        }
        else if (v.getId() == R.id.rl_biank_width)
        {
            // 边框宽度
            final UpdateTextDialog biankDialog = new UpdateTextDialog(this,
                    R.style.TransparentDialog);
            // Same flow as the height editor, for the border width TextView.
            biankDialog.show();
            TextView titleView = (TextView) biankDialog.findViewById(R.id.tv_title);
            final EditText et_text = (EditText) biankDialog.findViewById(R.id.et_text);
            Button confirmButton = (Button) biankDialog.findViewById(R.id.bt_confirm);
            Button cancelButton = (Button) biankDialog.findViewById(R.id.bt_cancel);
            titleView.setText(this.getString(R.string.biankuang_width));
            et_text.setText(tv_biank_width.getText().toString());
            et_text.setSelection(tv_biank_width.getText().toString().length());
            confirmButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Empty input keeps the previous border width; other text is stored as typed.
                    if (!TextUtils.isEmpty(et_text.getText().toString().trim()))
                    {
                        tv_biank_width.setText(et_text.getText().toString());
                    }
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTux.this, et_text);
                    biankDialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    biankDialog.dismiss();
                    SoftKeyboardUtil.hideSoftKeyboard(UpdateTux.this, et_text);
                }
            });
        }
        else if (v.getId() == R.id.rl_tianc)
        {
            //图形填充选择
            showTianc();
        }
    }

    /**
     * Shows a two-choice dialog whose first radio button means not filled and whose second means
     * filled. On confirm it writes the matching localized text into tv_tianc, and that text, not a
     * boolean, is what save reads.
     */
    private void showTianc()
    {
        final SettingTwoElementDialog dialog = new SettingTwoElementDialog(this, R.style.TransparentDialog);
        dialog.show();
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        final RadioButton rb_one = (RadioButton) dialog.findViewById(R.id.rb_one);
        final RadioButton rb_two = (RadioButton) dialog.findViewById(R.id.rb_two);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        titleView.setText(this.getString(R.string.inside_filling));
        rb_one.setText(this.getString(R.string.not_filled));
        rb_two.setText(this.getString(R.string.filled));
        // Preselects from the current text: anything other than the exact not_filled string
        // selects filled.
        if (tv_tianc.getText().toString().equals(this.getString(R.string.not_filled)))
        {
            rb_one.setChecked(true);
        }
        else
        {
            rb_two.setChecked(true);
        }

        bt_confirm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only the first button is checked explicitly; when it is not checked, the choice
                // is treated as filled.
                if (rb_one.isChecked())
                {
                    //非填充
                    tv_tianc.setText(UpdateTux.this.getString(R.string.not_filled));
                }
                else
                {
                    //填充
                    tv_tianc.setText(UpdateTux.this.getString(R.string.filled));
                }
                dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancel keeps the current filled text.
                dialog.dismiss();
            }
        });
    }

}
