package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with the print speeds 1 to 8 as radio buttons rb_1 to rb_8. The content view is set in
 * onCreate, which runs on the first show(), so callers look up its views after show().
 */
public class PrintSpeedDialog extends Dialog {

    public PrintSpeedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_print_speed);
    }
}
