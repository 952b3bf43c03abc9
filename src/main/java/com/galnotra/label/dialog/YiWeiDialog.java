package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog choosing the one-dimensional barcode type (CODE_128, CODABAR, CODE_39, CODE_93, EAN_13,
 * EAN_8, UPC_A, UPC_E or ITF). The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class YiWeiDialog extends Dialog {

    public YiWeiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yiwei_type);
    }
}
