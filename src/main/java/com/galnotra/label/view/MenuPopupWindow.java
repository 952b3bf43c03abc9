/*
 * Wraps a PopupWindow whose content view is kept in mView. The window has a fixed width, a
 * content-wrapping height, and is made focusable.
 */
package com.galnotra.label.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MenuPopupWindow extends PopupWindow {

    private View mView;

    public View getmView() {
        return mView;
    }

    public void setmView(View mView) {
        this.mView = mView;
    }


    public MenuPopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(mView);
        // Width is in raw pixels, so its physical size varies with screen density.
        setWidth(300);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive key events such as Back.
        setFocusable(true);
    }

    private void myDismiss() {
        this.dismiss();
    }

}
