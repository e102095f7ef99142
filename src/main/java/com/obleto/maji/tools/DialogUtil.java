/*
 * Wraps an AlertDialog whose custom view is a vertical LinearLayout filled through
 * addDialogContent. The constructor wires the negative button to dismiss and leaves the positive
 * button without a listener. show() then attaches okListener directly to the positive button's
 * view, so the caller decides when to call dismiss(). Two static helpers show ordinary one- and
 * two-button dialogs.
 */
package com.obleto.maji.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 确认对话框：标题 + 自定义内容 + "取消"/"确定"两个按钮。
 * 点击右边按钮只回调 okListener，不会自动关闭，由调用者决定何时 dismiss。
 */
public class DialogUtil {

    private final AlertDialog dialog;
    private final LinearLayout contentLayout;
    private final View.OnClickListener okListener;

    public DialogUtil(Context context, View.OnClickListener okListener) {
        this.okListener = okListener;
        // Content views are stacked vertically in the order addDialogContent is called.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        dialog = new AlertDialog.Builder(context)
                .setView(contentLayout)
                .create();
        // 左边按钮：取消并关闭
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Cancelling only closes the dialog; nothing is reported to the caller.
                d.dismiss();
            }
        });
        // 右边按钮的点击在 show() 之后重新设置，避免点击后自动关闭
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    /**
     * 把内容布局加入对话框
     */
    public void addDialogContent(View view) {
        contentLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置右边（确定）按钮的文字
     */
    public void setRightText(String text) {
        // Again no DialogInterface listener is given, so the positive button relies on the
        // override attached in show().
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (DialogInterface.OnClickListener) null);
    }

    public void show() {
        dialog.show();
        // getButton returns the view only after the dialog has been shown, which is why the
        // listener is attached here and not in the constructor.
        View okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            // The View listener replaces the handler that would dismiss the dialog, so a click
            // only runs okListener. With a null okListener the button does nothing. Each show()
            // attaches a fresh listener.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });
        }
    }

    public void dismiss() {
        // Guarded, so calling this on a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 两个按钮的提示框，点击任一按钮后回调对应的 listener
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       String negativeText, String positiveText,
                                       DialogInterface.OnClickListener negativeListener,
                                       DialogInterface.OnClickListener positiveListener) {
        // Each button dismisses the dialog after its listener runs; a null listener just closes
        // it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    /**
     * 只有一个按钮的提示框，listener 可以为 null（点击后直接关闭）
     */
    public static void showSimpleDialog(Context context, String title, String message,
                                        String buttonText, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, listener)
                .show();
    }
}
