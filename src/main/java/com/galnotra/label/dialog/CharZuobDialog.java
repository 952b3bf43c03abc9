package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog choosing where a barcode's human-readable text is placed: below, above or not at all. The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class CharZuobDialog extends Dialog {

    public CharZuobDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_char_zuob);
    }
}
