/*
 * Runs requests for the ask and trade helpers. It checks connectivity, shows an optional progress
 * dialog, enqueues a Retrofit call that returns a String, and turns the server's error_no field
 * into either a Handler message or a toast. When error_no is 0, the Handler gets msg.what =
 * handlerWhat with either the raw body or the parsed JSONObject. When error_no is 20, a
 * LoginOutEvent is posted on the EventBus. Any other code shows error_info followed by the code.
 * The optional dialog and refresh layout are closed on the no-network path, the response path and
 * the failure path.
 */
package com.obleto.maji.tools.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.NetUtil;

import io.rong.eventbus.EventBus;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseNetWorkUtil {
    /**
     * Returns at once and delivers results later through the Handler. progressDialog and
     * materialRefreshLayout may be null and are then skipped. context is used on every path, and
     * handler is used whenever error_no is 0.
     */
    public static void baseNetwork(final Context context, Call<String> call, final Handler handler, final int handlerWhat, final boolean isBackBody, final CustomProgressDialog progressDialog, final MaterialRefreshLayout materialRefreshLayout){
        // NetUtil reports -1 for no connection. The call is then never enqueued, so the handler
        // receives no message at all.
        int netState = NetUtil.getNetWrokState(context);
        //判断网络
        if(netState==-1){
            if (materialRefreshLayout!=null){
                materialRefreshLayout.finishRefresh();
            }
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
        }
        else {
            if (progressDialog!=null){
                progressDialog.show();
                // Passes the call and the refresh view to the dialog's cancel listener, so the
                // dialog holds the request it is showing progress for.
                progressDialog.setOnCancelListenr(call,materialRefreshLayout);
            }
            call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try{
                            // The UI is reset before the body is parsed, so a malformed body still
                            // leaves no spinner running.
                            if (materialRefreshLayout!=null){
                                materialRefreshLayout.finishRefresh();
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            String result = response.body();
                            if (result != null) {
                                // A body that is not JSON, or that has no error_no, throws here;
                                // the exception is only printed and the handler gets nothing.
                                JSONObject json = new JSONObject(result);
                                String error_no = json.getString("error_no");
                                if (Integer.parseInt(error_no) == 0) {
                                    if (isBackBody) {//返回原始的响应字符串
                                        Message msg = Message.obtain();
                                        msg.obj = result;
                                        msg.what = handlerWhat;
                                        handler.sendMessage(msg);
                                    }else {
                                        Message msg = Message.obtain();
                                        // On the default path msg.obj is the parsed JSONObject, so
                                        // callers can read fields without parsing again.
                                        msg.obj = json;
                                        msg.what = handlerWhat;
                                        handler.sendMessage(msg);
                                    }

                                } else {
                                    // Code 20 is handled as an ended login: a LoginOutEvent is
                                    // posted for subscribers and the server's message is shown
                                    // unchanged.
                                    if (Integer.parseInt(error_no) == 20){
                                        String error_info = json.getString("error_info");
                                        EventBus.getDefault().post(new LoginOutEvent("login_out",""));
                                        Toast.makeText(context, error_info, Toast.LENGTH_LONG).show();
                                    } else {
                                        String error_info = json.getString("error_info");
                                        // The code is appended to the text with no separator, e.g.
                                        // error_info "failed" with error_no "7" shows "failed7".
                                        Toast.makeText(context, error_info +error_no, Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    // On transport failure the dialog and refresh view are dismissed here.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (materialRefreshLayout!=null){
                            materialRefreshLayout.finishRefresh();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
            });
        }
    }
}
