package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with four choices (bluetooth, usb, wifi, internet) in rg_connect_type; the command-set
 * rows reuse it relabelled as ESC, TSPL and CPCL. The content view is set in onCreate, which runs
 * on the first show(), so callers look up its views after show().
 */
public class ConnectTypeDialog extends Dialog {

    public ConnectTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connect_type);
    }
}
