/*
 * subscribeInfo and unSubscribeInfo share one path. body builds a JSON string with the stored
 * access_token and the channel id, the matching Retrofit call is sent asynchronously, and send
 * turns the reply into a toast. In the reply, error_no "0" means success; otherwise error_info is
 * shown.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.widget.Toast;

import com.obleto.maji.api.RetrofitUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 资讯频道的订阅与取消订阅
 */
public class DiscoverInfoSubscribe {

    /**
     * 订阅频道
     */
    public static void subscribeInfo(Context context, int channelId) {
        send(context, RetrofitUtils.getApiDiscover().func_channel_subscribe(body(context, channelId)), "订阅成功");
    }

    /**
     * 取消订阅频道
     */
    public static void unSubscribeInfo(Context context, int channelId) {
        send(context, RetrofitUtils.getApiDiscover().func_channel_unsubscribe(body(context, channelId)), "已取消订阅");
    }

    private static String body(Context context, int channelId) {
        JSONObject json = new JSONObject();
        try {
            // The token is read from the saved user preferences on every call, so it reflects the
            // current login.
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(context, "access_token"));
            json.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 提示结果：成功时为 done，失败时为服务器的 error_info
     */
    private static void send(final Context context, Call<String> call, final String done) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A null body, as Retrofit gives for a non-2xx status, ends silently with no
                // toast.
                if (body == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(body);
                    // error_no is compared as a string. If either key is missing, getString throws
                    // and the JSONException is only logged, so no toast appears.
                    if ("0".equals(jo.getString("error_no"))) {
                        Toast.makeText(context, done, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, jo.getString("error_info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Any transport failure, including a cancelled call, shows the same network
                // message.
                Toast.makeText(context, "网络异常，请打开网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
