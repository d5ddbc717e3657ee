/*
 * Shows modal dialogs: a loading dialog kept in one static field so closeDialog can dismiss it
 * later from anywhere, a one-button message box, and a confirm box that returns its Dialog.
 */
package com.jalvovio.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvovio.ui.R;

/**
 * 用来显示弹窗.
 */

public class UIUtils {
    /**
     * Only the most recent loading dialog is held; a second dialogLoad replaces it, so closeDialog
     * dismisses only the newest.
     */
    static NewDialog dialog_load;

    /**
     * 显示登录弹窗
     *
     * @param msg      提示的文字
     */
    public static void dialogLoad(Context mContext, String msg) {
        dialogLoad(mContext, msg, true);
    }

    /**
     * 显示弹窗
     *
     * @param msg      提示的文字
     */
    public static void dialogLoad(Context mContext, String msg, boolean touchout) {
        dialog_load = new NewDialog(mContext, R.style.Theme_dialog,
                R.layout.dialog_load_user, 180, 180);

        dialog_load.setCanceledOnTouchOutside(touchout);
        dialog_load.show();
        // With an empty or null msg the message view is left as the layout defines it.
        if (!TextUtils.isEmpty(msg)) {
            TextView mMessage = (TextView) dialog_load.findViewById(R.id.dialog02Tv);
            mMessage.setText(msg);
            mMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭显示登录窗口
     */
    public static void closeDialog() {
        if (dialog_load != null && dialog_load.isShowing()) {
            dialog_load.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    public static void showDialog(Context context, String title, String message) {
        AlertDialog mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("确定", null)
                .create();
        // The 确定 button has no listener, so it only dismisses; back can still cancel the box.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public static Dialog showConfirmDialog(Context context, String titleText, String text, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton("确定", positiveListener)
                .setNegativeButton("取消", null)
                .setTitle(titleText)
                .setMessage(text)
                .setCancelable(false);
        return builder.show();
    }
}
