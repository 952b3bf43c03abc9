package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with a title and one text field (et_text) for editing the text of a table cell. The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class UpdateBiaogeDialog extends Dialog {

    public UpdateBiaogeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_biaoge);
    }
}
