/*
 * A spinner progress dialog for network requests. createDialog builds it, and setOnCancelListenr
 * ties cancelling the dialog to cancelling a Retrofit call and ending a pull-to-refresh.
 */
package com.obleto.maji.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cjj.MaterialRefreshLayout;

import retrofit2.Call;

/**
 * 网络请求时显示的加载框，取消加载框时可以取消对应的请求
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * 创建一个"加载中"的转圈对话框，按返回键可以取消
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage("加载中...");
        // The back key cancels the dialog, which fires the cancel listener. Touches outside are
        // ignored, so a stray tap does not abort the request.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 取消对话框时取消该请求
     */
    public void setOnCancelListenr(final Call<String> call) {
        setOnCancelListenr(call, null);
    }

    /**
     * 取消对话框时取消该请求，并结束下拉刷新
     */
    public void setOnCancelListenr(final Call<String> call, final MaterialRefreshLayout materialRefreshLayout) {
        // A Dialog keeps one cancel listener, so calling either overload replaces any earlier one.
        // It fires on cancel (the back key or cancel()), not on dismiss(), so closing the dialog
        // after a normal response leaves the call alone.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Skipping an already cancelled call avoids cancelling it twice. A null call still
                // lets the refresh end.
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                if (materialRefreshLayout != null) {
                    materialRefreshLayout.finishRefresh();
                }
            }
        });
    }
}
