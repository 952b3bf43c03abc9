package com.galnotra.label.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galnotra.label.R;

/**
 * Dialog asking for a file name to search the PDF list by; its caller fills tv_title and handles
 * et_text, bt_confirm and bt_cancel.
 */
public class SearchPdfDialog extends Dialog {

    public SearchPdfDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_pdf);
    }
}
