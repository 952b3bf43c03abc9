package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with two rows, edit (rl_edit) and delete (rl_delete). Callers may relabel the rows
 * through tv_title and tv_delete. The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class EditDeleteDialog extends Dialog {

    public EditDeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_delte);
    }
}
