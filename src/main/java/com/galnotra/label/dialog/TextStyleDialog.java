package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog with four check boxes for the text style: bold (cb_cuti), italic (cb_xieti), underline
 * (cb_xiahuaxian) and strike-through (cb_shanchuxian). The content
 * view is set in onCreate, which runs on the first show(), so callers look up its views after
 * show().
 */
public class TextStyleDialog extends Dialog {

    public TextStyleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_style);
    }
}
