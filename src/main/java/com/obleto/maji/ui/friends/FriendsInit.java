/*
 * Loads the signed-in user's friend list from the server into the local friend store, connects to
 * RongIM, and registers the device token. Each request body is a JSON object built around the
 * session access_token and sent asynchronously through RetrofitUtils.getApiFri(). friendsQuery
 * replaces every stored friend with the server list. connectRong then reads that stored list to
 * fill RongIM's user-info cache, so it only has friends to push once the store has been filled.
 * addFriend writes one friend locally and posts an "addFriend" event.
 */
package com.obleto.maji.ui.friends;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.bean.FriendsGson;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.widget.contacts.pinyin.CharacterParser;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsInit {
    private static final String TAG = "Friend";


    /**
     * Sends the same request body as friendsQuery, but the caller's callback gets the reply and
     * nothing is written to the store.
     */
    public static void friendsQ(Callback<String> callback){
        JSONObject root = new JSONObject();
        // If a put fails, the exception is printed and the request is still sent with whatever
        // fields were added before it.
        try {
            root.put("access_token", ApplicationSession.access_token);
            root.put("to_user_id", "");
            root.put("delete_flag", "0");
            root.put("firendship_status","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "friendsQuery");
        // enqueue returns at once and the callback runs later, so friendsQ completes before any
        // reply arrives.
        RetrofitUtils.getApiFri().friendQuery(root.toString()).enqueue(callback);
    }


    /**
     * 获取联系人列表
     */
    public static void friendsQuery() {

        JSONObject root = new JSONObject();
        try {
            root.put("access_token", ApplicationSession.access_token);
            root.put("to_user_id", "");
            root.put("delete_flag", "0");
            root.put("firendship_status","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "friendsQuery");
        RetrofitUtils.getApiFri().friendQuery(root.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit's body() is null for unsuccessful responses, and TextUtils.isEmpty
                // treats null like "", so those replies store nothing.
                String result = response.body();
                Log.i(TAG, "onResponse: " + result);
                if (!TextUtils.isEmpty(result)) {
                    // A null parse result leaves the stored friends untouched. An empty list still
                    // goes on to deleteFriends, which clears the store and adds nothing back.
                    List<FriendsGson> list = JsonUtils.parseJson(result, "data_list", new TypeToken<List<FriendsGson>>() {
                    });
                    if (list != null) {
                        //清空旧数据后把获取的用户信息加入到数据库

                        FriendsModel.getInstance().deleteFriends();
                        addFriendsToDB(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 将 fri 加入到数据库
     *
     * @param list
     */
    private static void addFriendsToDB(List<FriendsGson> list) {
        CharacterParser characterParser = new CharacterParser();
        for (FriendsGson fri : list) {
            // The name shown is the remark when it is non-empty, otherwise the nickname. For
            // example, remark "" and nick "Tom" gives reName "Tom", and the pinyin and first
            // letter are both taken from "Tom".
            String reName = fri.getFriend_remark();
            if (TextUtils.isEmpty(reName)) {
                reName = fri.getNick_name();
            }
            String pinyin = characterParser.getSelling(reName);
            String firstLetter = characterParser.getFirstLetter(reName);
            boolean isSubcribe = false;
            String subscribe_status = fri.getUser_subscribe_status();
            // "1".equals is null-tolerant, so a missing status and any value other than exactly
            // "1" both leave isSubcribe false.
            if ("1".equals(subscribe_status)) {
                isSubcribe = true;
            }
            // The numeric user id becomes a string through "" + concatenation. The nickname and
            // the chosen display name go into separate fields.
            Friends friends = new Friends(null,"" + fri.getUser_id(), fri.getNick_name(), reName, pinyin, firstLetter, fri.getUser_avatar(), fri.getFriend_status(), isSubcribe, false, false);
            FriendsModel.getInstance().insertOrReplaceFriends(friends);
        }
    }

    public static void connectRong(String token) {
        try {
            Log.i(TAG, "----connect token--" + token);
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e(TAG, "----connect onTokenIncorrect--");
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "----connect onSuccess userId----:" + s);
                    UiUtils.showToast(s + " 成功连接融云");
                    // Friends come from the local store, not the server. A null list skips the
                    // cache refresh entirely.
                    ArrayList<UserInfo> list = FriendsModel.getInstance().getFriendList();
                    if (list != null) {
                        for (UserInfo userInfo : list) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    Log.e(TAG, "----connect onError ErrorCode----:" + e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存设备token
     *
     * @param device_token
     *
     */
    public static void updateDeviceToken(String device_token) {

        JSONObject root = new JSONObject();
        try {
            root.put("access_token", ApplicationSession.access_token);
            root.put("terminal_type", "1");
            root.put("device_token", device_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitUtils.getApiFri().updateDeviceToken(root.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply is only logged, and failures are ignored.
                String result = response.body();
                Log.i(TAG, "onResponse: " + result);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    /**
     * 将联系人加入到数据库并通知界面更新
     *
     * @param id
     * @param name
     * @param portrait
     */
    public static void addFriend(String id, String name, String portrait) {
        CharacterParser characterParser = new CharacterParser();
        // The display name is the given name itself, so the pinyin and first letter are computed
        // from name. Friend status is fixed to "1".
        String reName = name;
        String pinyin = characterParser.getSelling(reName);
        String firstLetter = characterParser.getFirstLetter(reName);
        Friends friends = new Friends(null,id, name, reName, pinyin, firstLetter, portrait, "1", false, false, false);
        //insert or replace
        FriendsModel.getInstance().insertOrReplaceFriends(friends);
        //通知界面更新
        EventBus.getDefault().post("addFriend");
    }
}
