package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with the print densities 0 to 15 as radio buttons rb_0 to rb_15. The content view is set
 * in onCreate, which runs on the first show(), so callers look up its views after show().
 */
public class PrintDensityDialog extends Dialog {

    public PrintDensityDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_print_density);
    }
}
