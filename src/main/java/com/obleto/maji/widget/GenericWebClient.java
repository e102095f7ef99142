/*
 * A WebViewClient for a fragment's WebView. When a page fails to load, it logs the error and shows
 * an alert, which a touch outside cannot cancel, offering to exit or reload. The failing WebView
 * is saved in a field so the shared button listener can reload it later. Exit finishes the
 * fragment's host activity. The other overrides only defer to the WebViewClient defaults.
 */
package com.obleto.maji.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GenericWebClient extends WebViewClient {

    private Fragment context;
    private WebView view;
    /**
     * which is -1 for BUTTON_POSITIVE, set by setButton ("退出"), and -2 for BUTTON_NEGATIVE, set by
     * setButton2 ("重新加载"). Exceptions are swallowed, so if the fragment has no activity, exit
     * simply does nothing.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                case -1:
                    try {
                        context.getActivity().finish();
                    } catch (Exception es) {
                    }
                    break;

                case -2:
                    try {
                        view.reload();
                    } catch (Exception es) {
                    }
                    break;

                default:
                    break;
            }
        }

    };

    public GenericWebClient(Fragment context) {
        this.context = context;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        try {
            Log.i("WebClient", "errorCode is " + errorCode + ", description is " + description + ", failingUrl is " + failingUrl);
            // Saved before the dialog is shown so that the reload button targets the WebView that
            // failed.
            this.view = view;
            // Everything here is inside one try, so if building or showing the dialog throws, the
            // error is only logged and nothing is shown.
            AlertDialog isExit = new AlertDialog.Builder(context.getActivity())
                    .create();
            isExit.setTitle("温馨提示");
            isExit.setMessage("无法连接到服务器，请检查网络设置");
            isExit.setButton("退出", listener);
            isExit.setButton2("重新加载", listener);
            isExit.setCanceledOnTouchOutside(false);
            isExit.show();

            super.onReceivedError(view, errorCode, description, failingUrl);

        } catch (Exception es) {
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    /**
     * The default returns false, so the WebView loads every URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
    }
}
