/*
 * Wraps the question endpoints of the ask API. Four methods build a Retrofit call from
 * RetrofitUtils.getApiAsk() and hand it to BaseNetWorkUtil.baseNetwork with a fixed message code
 * (200001, 200002, 200003 or 200006), no progress dialog and no refresh view, so on success the
 * caller's Handler receives the parsed JSONObject. func_track_query instead enqueues its own
 * callback, parses the body into MyAskModel with Gson and sends only the list size, as a string,
 * under code 200007. Any exception while building or starting a call is printed and swallowed, so
 * the caller gets no message rather than an error.
 */
package com.obleto.maji.tools.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.ui.ask.MyAskModel;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问股（我的提问管理）接口的请求,通过BaseNetWorkUtil发起
 */
public class AskNetWorkUtil {

    /**
     * 回答状态查询
     * @param context
     * @param question_id
     * @param handler
     */
    public static void func_track_reply_action_query(final Context context,String question_id,final Handler handler){
        try {
            Call<String> call = RetrofitUtils.getApiAsk().func_track_reply_action_query(question_id);
            // isBackBody is false, so msg.obj is the JSONObject rather than the raw string; the
            // caller tells this reply apart from the others only by msg.what 200001.
            BaseNetWorkUtil.baseNetwork(context, call, handler, 200001, false, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 问题点赞
     * @param context
     * @param question_id
     * @param handler
     */
    public static Call<String> func_track_upvote(final Context context,String question_id,final Handler handler){
        // Starts as null, so an exception thrown while the call is being built returns null; if
        // the call was built before the exception, that call is still returned.
        Call<String> call = null;
        try {
             call = RetrofitUtils.getApiAsk().func_track_upvote(question_id);
            BaseNetWorkUtil.baseNetwork(context, call, handler, 200002, false,null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Callers get the Call object back, so they can hold or cancel the upvote request.
        return call;
    }

    /**
     * 取消问题点赞
     * @param context
     * @param question_id
     * @param handler
     */
    public static Call<String> func_track_upvote_cancel(final Context context,String question_id,final Handler handler){
        Call<String> call = null;
        try {
            call = RetrofitUtils.getApiAsk().func_track_upvote_cancel(question_id);
            BaseNetWorkUtil.baseNetwork(context, call, handler, 200003, false, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  call;
    }

    /**
     * 旁听
     * @param context
     * @param question_id
     * @param handler
     */
    public static void func_track_reply_eavesdrop(final Context context,String question_id,final Handler handler){
        try {
            Call<String> call = RetrofitUtils.getApiAsk().func_track_reply_eavesdrop(question_id);
            BaseNetWorkUtil.baseNetwork(context, call, handler, 200006, false,null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 我的提问查询，把提问数量发给handler
     * @param context
     * @param user_id
     * @param handler
     */

    public static void func_track_query(final Context context, final String user_id, final Handler handler){
        try {
            // The request body is a JSON string with the user id and the access token read from
            // ApplicationSession at call time.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",user_id);
            jsonObject.put("access_token",ApplicationSession.access_token);
            LogUtil.logMsg("func_track_query============"+user_id);
            Call<String> call = RetrofitUtils.getApiAsk().func_track_query(jsonObject.toString());
            // Enqueued directly rather than through BaseNetWorkUtil, so there is no network-state
            // check and no error_no 20 logout handling, and the toast shows error_info without the
            // code.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                    String result = response.body();
                    if (result!=null){
                        Gson gson = new Gson();
                        MyAskModel myAskModel = gson.fromJson(result,MyAskModel.class);
                        String error_no = myAskModel.getError_no();
                        // A missing or non-numeric error_no makes parseInt throw; the catch below
                        // then drops the response after printing the stack trace.
                        if (Integer.parseInt(error_no) == 0){
                            List<MyAskModel.MyAskList> datas = myAskModel.getData_list();
                            Message msg = Message.obtain();
                            msg.what = 200007;
                            // Only the count is forwarded, as a String: a list of three questions
                            // gives msg.obj "3". A null data_list throws here and is caught below.
                            msg.obj = datas.size()+"";
                            handler.sendMessage(msg);
                        }else {
                            String error_info = myAskModel.getError_info();
                            Toast.makeText(context,error_info,Toast.LENGTH_LONG).show();
                        }
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // A transport failure sends nothing to the handler.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
