package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog offering the print rotations 0, 90, 180 and 270 (rb_moren, rb_90, rb_180, rb_270); its
 * caller handles bt_confirm and bt_cancel.
 */
public class PrintDirectionDialog extends Dialog {

    public PrintDirectionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_print_direction);
    }
}
