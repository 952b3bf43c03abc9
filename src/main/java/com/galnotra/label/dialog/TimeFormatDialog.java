package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog choosing the date pattern of a time element. Each radio button shows its pattern. The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class TimeFormatDialog extends Dialog {

    public TimeFormatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_format);
    }
}
