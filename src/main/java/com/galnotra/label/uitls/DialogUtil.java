/*
 * Builds and shows AlertDialogs with fixed "确定" and "取消" buttons, or with a list of items. Callers
 * pass their own click listener for the confirm button or the item click. The list dialog blocks
 * touches outside it. The view dialog inflates a caller-given layout and returns it, so the caller
 * can read its fields when confirm is clicked.
 */
package com.galnotra.label.uitls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class DialogUtil {

    /**
     * 描述：提示对话框
     */
    public static void showNormalDialog(Context mcontext, String title, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mcontext);
        normalDialog.setMessage(title);
        normalDialog.setPositiveButton("确定", listener);
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog.create().dismiss();
                    }
                });
        normalDialog.show();
    }


    /**
     * 描述：选项对话框
     */
    public static void showListDialog(Context mcontext, String[] data, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        // The listener's which argument is the index into data of the tapped item.
        builder.setItems(data, listener);
        //点击对话框外部不可取消
        builder.show().setCanceledOnTouchOutside(false);
    }


    public static View showViewDialog(int viewResId, Context mcontext, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mcontext);
        // Inflating with a null root drops the layout params of the layout's root element.
        View view = LayoutInflater.from(mcontext).inflate(viewResId, null);
        normalDialog.setView(view);
        normalDialog.setPositiveButton("确定", listener);
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        normalDialog.create().dismiss();
                    }
                });

        normalDialog.show();
        // The returned view stays attached to the shown dialog, so the caller reads its inputs
        // from it inside the confirm listener.
        return view;
    }
}
