package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with a title and two radio choices, fixed text (rb_guding) or counter (rb_timer). Callers
 * also relabel the two choices, e.g. to increase and decrease. The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class TextTypeDialog extends Dialog {

    public TextTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_type);
    }
}
