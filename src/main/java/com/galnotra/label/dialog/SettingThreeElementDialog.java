package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with a title and three radio choices (rb_one, rb_two, rb_three) that the caller labels.
 * The content view is set in onCreate, which runs on the first show(), so callers look up its
 * views after show().
 */
public class SettingThreeElementDialog extends Dialog {

    public SettingThreeElementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_three_element);
    }
}
