/*
 * Builder collects a title, message, positive-button text and listener. create inflates
 * normal_dialog into a window without a title bar and fills the views from those values. With no
 * button text, the button is hidden. With a listener, a click calls it with BUTTON_POSITIVE and
 * leaves dismissing to it. Without one, a click just dismisses. create does not show the dialog.
 */
package com.obleto.maji.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obleto.maji.R;

/**
 * 通用提示对话框：标题、内容和一个确定按钮，用 Builder 创建
 */
public class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public NormalDialog create() {
            final NormalDialog dialog = new NormalDialog(context);
            // Window features must be requested before setContentView, or the window throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.normal_dialog);
            ((TextView) dialog.findViewById(R.id.normal_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.normal_dialog_message)).setText(message);
            Button positive = (Button) dialog.findViewById(R.id.normal_dialog_positive);
            // Only a null text hides the button; an empty string still shows it.
            if (positiveButtonText == null) {
                positive.setVisibility(View.GONE);
            } else {
                positive.setText(positiveButtonText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a listener is given, the dialog stays open unless the listener
                        // dismisses it.
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
