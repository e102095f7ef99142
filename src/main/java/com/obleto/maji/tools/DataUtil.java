/*
 * cleanDatas wipes the logged-in user's local state: friend and group records, the friends
 * SharedPreferences and several cached profile strings. Last, it replaces the in-memory
 * ApplicationSession.userInfo with an empty UserInfo.
 */
package com.obleto.maji.tools;

import android.content.SharedPreferences;
import android.util.Log;

import com.obleto.maji.APPlication;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.bean.UserInfo;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;

/**
 * 退出登录或登录失效时清除本地缓存的数据
 */
public class DataUtil {

    private static final String TAG = "DataUtil";

    /**
     * 清除本地的好友、群组数据和用户相关的缓存
     */
    public static void cleanDatas() {
        // 数据库还没有初始化（没有调用 init）时没有可清除的数据
        try {
            FriendsModel.getInstance().deleteFriends();
        } catch (Exception e) {
            Log.w(TAG, "cleanDatas: friends " + e);
        }
        try {
            GroupsModel.getInstance().deleteGroup();
        } catch (Exception e) {
            Log.w(TAG, "cleanDatas: groups " + e);
        }
        // This step is outside the try blocks, so it runs even when the deletions above failed.
        SharedPreferences friendsSp = FriendsModel.getInstance().getSharedPreferences();
        if (friendsSp != null) {
            // commit writes synchronously, so the cleared file is on disk before the method
            // returns.
            friendsSp.edit().clear().commit();
        }
        // These keys are overwritten with "" rather than removed, so readers get an empty string
        // instead of their own default. Only match_word is removed outright.
        SharedPreferencesEditor.putString("SelfDatasStr", "");
        SharedPreferencesEditor.putString("SeachDatasStr", "");
        SharedPreferencesEditor.putString("nick_name", "");
        SharedPreferencesEditor.putString("user_avatar", "");
        SharedPreferencesEditor.putString("user_profile", "");
        SharedPreferencesEditor.putString("sex", "");
        SharedPreferencesEditor.putString("province_name", "");
        SharedPreferencesEditor.putString("city_name", "");
        SharedPreferencesEditor.putString("mod_count", "");
        SharedPreferencesEditor.removeUserInfoPreference(APPlication.getAPPlication(), "match_word");
        // A new empty object is used, so ApplicationSession.userInfo stays non-null after logout.
        ApplicationSession.userInfo = new UserInfo();
    }
}
