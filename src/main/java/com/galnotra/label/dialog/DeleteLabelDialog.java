package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Confirmation dialog for deleting a label, a record or the cache: a title (tv_title), a message
 * (tv_content) and the rows rl_cancel and rl_ok. The content view is set in onCreate, which runs
 * on the first show(), so callers look up its views after show().
 */
public class DeleteLabelDialog extends Dialog {

    public DeleteLabelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_label);
    }
}
