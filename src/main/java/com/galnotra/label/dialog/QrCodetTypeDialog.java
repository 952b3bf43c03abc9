package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog choosing the two-dimensional code type: QR code, Data Matrix or PDF417. The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class QrCodetTypeDialog extends Dialog {

    public QrCodetTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code_type);
    }
}
