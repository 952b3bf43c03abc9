package com.galnotra.label.pdf;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galnotra.label.R;

/**
 * Busy indicator with a message, shown while the app loads or prints.
 */
public class ProgressDialog extends Dialog {

    private final TextView tv_message;

    public ProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        setContentView(R.layout.process_dialog);
        setCanceledOnTouchOutside(false);
        tv_message = (TextView) findViewById(R.id.id_tv_loadingmsg);
    }

    /**
     * Shows the dialog with the message; an empty message hides the text.
     */
    public void showMessage(String message) {
        tv_message.setText(message);
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        show();
    }
}
