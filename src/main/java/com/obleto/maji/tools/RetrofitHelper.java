/*
 * Sends the social-login, user-info and location requests through RetrofitUtils and reads each
 * JSON reply by its error_no field. Results are copied into the shared static ApplicationSession,
 * CompanyInfo, preferences and local database. Every request is enqueued, so its outcome arrives
 * later through a RetrofitHelperCallback or is only logged. Social login chains into the user-info
 * request: writeLoginResult must store access_token and user_id in ApplicationSession before
 * getUserInfo reads them. On a successful login, the caller's callback fires only from the
 * user-info reply. The two write methods are public so other login paths can reuse the same
 * storage steps.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.my.UserInfoDao;
import com.obleto.maji.db.trade.TradeAccountDao;
import com.obleto.maji.model.my.UserInfoModel;
import com.obleto.maji.model.trade.TradeAccountModel;
import com.obleto.maji.ui.friends.FriendsInit;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.model.CompanyInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitHelper {

    private static final String TAG = RetrofitHelper.class.getName();

    //统一回调
    public interface RetrofitHelperCallback<T>{
        /**
         * Called when the server answered: error_no is "0" on success, with error_info passed as
         * an empty string; otherwise error_info carries the server's message.
         */
        void onResponse(Call<T> call, String result, String error_no, String error_info);
        /**
         * Receives Retrofit transport failures as well as any exception raised while parsing or
         * storing a reply.
         */
        void onError(Call<T> call, Throwable t);
    }

    /**
     * Adapts a RetrofitHelperCallback to a Retrofit Callback<String> using the same error_no rule
     * as the request methods below. A body that is not a JSON object, or that lacks a required
     * key, is routed to onError.
     */
    private static Callback wrapCallback(final RetrofitHelper.RetrofitHelperCallback callback){
        Callback<String> wrap_callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String resp = response.body();
                Log.i(TAG, "onResponse=" + resp);
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    String error_no = jsonObject.getString("error_no");

                    if (error_no.equals("0")) {
                        callback.onResponse(call, resp, error_no, "");
                    }
                    else{
                        // A non-zero reply must carry error_info; if it is absent, getString
                        // throws and the reply goes to onError instead of onResponse.
                        String error_info = jsonObject.getString("error_info");
                        callback.onResponse(call, resp, error_no, error_info);
                    }
                }
                catch (Exception e){
                    callback.onError(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures reported by Retrofit skip JSON parsing entirely.
                callback.onError(call, t);
            }
        };

        return wrap_callback;
    }

    /**
     * 第三方登录登录
     */
    public static void socialLogin(final Context context, int channel, String open_id,
                                   final RetrofitHelper.RetrofitHelperCallback callback){

        // channel and open_id identify the third-party account. A JSONException from put is only
        // printed, and the request is still sent with whatever was added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("open_id", open_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> resp = RetrofitUtils.getApiLogin().login_social_channel(jsonObject.toString());

        Log.i(TAG, "socialLogin=>json is:" + jsonObject.toString());
        resp.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                Log.i(TAG, "socialLogin=>resp received");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error_no = jsonObject.getString("error_no");
                    // Session state is stored first because getUserInfo, the chat connection and
                    // the H5 session below all read values that writeLoginResult puts into
                    // ApplicationSession.
                    if (error_no.equals("0")) {
                        writeLoginResult(context, jsonObject);
                        // The caller's callback is passed on, so on success it fires from the
                        // user-info reply rather than here. The steps below run at once, without
                        // waiting for that reply.
                        getUserInfo(context, callback, true);

                        Toast.makeText(context, "登录成功",
                                Toast.LENGTH_LONG).show();
                        FriendsInit.friendsQuery();
                        // Uses the rongcloud_token that writeLoginResult has just saved.
                        FriendsInit.connectRong(ApplicationSession.rongcloud_token);
                        FriendsInit.updateDeviceToken(PushAgent.getInstance(context).getRegistrationId());

                        // Configures the shared H5DataCenter with fixed connection settings plus
                        // the user_token and auth_id saved above, then opens its session.
                        H5DataCenter mDatacenter = H5DataCenter.getInstance();
                        mDatacenter.setAPP_KEY("YOUR_H5_APP_KEY");
                        mDatacenter.setAPP_SECRET("YOUR_H5_APP_SECRET");
                        mDatacenter.setSERVER_HOST("hq.hscloud.cn");
                        mDatacenter.setSERVER_PORT("9999");
                        mDatacenter.setTOKEN(ApplicationSession.user_token);
                        mDatacenter.setAUTHID(ApplicationSession.auth_id);
                        mDatacenter.initSession(context, 1);
                    }
                    else{
                        // On a failed login nothing is stored, and the server's error reaches the
                        // caller directly.
                        String error_info = jsonObject.getString("error_info");
                        callback.onResponse(call, result, error_no, error_info);
                    }
                } catch (Exception e) {
                    // Also catches a missing required key thrown from writeLoginResult and reports
                    // it through onError.
                    e.printStackTrace();
                    callback.onError(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError(call, t);
            }
        });
    }

    /**
     * 获取用户信息
     * @param context
     */
    public static void getUserInfo(final Context context,final RetrofitHelper.RetrofitHelperCallback callback, final boolean isLogin){

        // The body is built from ApplicationSession, so this must run after a login has stored
        // access_token and user_id; otherwise it sends whatever those fields currently hold.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", ApplicationSession.access_token);
            jsonObject.put("user_id", ApplicationSession.user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getUserInfo = RetrofitUtils.getApiLogin().getUserInfo(jsonObject.toString());

        Log.i(TAG, "getUserInfo=>user_id:" + ApplicationSession.user_id);
        getUserInfo.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                Log.i(TAG, "getUserInfo=>resp:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error_no = jsonObject.getString("error_no");
                    // The profile is stored before the callback runs, so the callback can read the
                    // refreshed ApplicationSession.userInfo.
                    if (error_no.equals("0")) {
                        writeUserInfoResult(context, jsonObject);

                        // A successful reply need not carry error_info, so it is passed as "".
                        callback.onResponse(call, result, error_no, "");
                        return;
                    }

                    String error_info = jsonObject.getString("error_info");
                    callback.onResponse(call, result, error_no, error_info);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onError(call, t);
            }
        });
    }


    /**
     * 更改用户地理位置信息
     */
    public static void updateUserInfo_Area(String province_name, String city_name){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", ApplicationSession.access_token);
            jsonObject.put("province_name", province_name);
            jsonObject.put("city_name", city_name);

            Log.i("lihua", "province_name:" + province_name + ", city_name:" + city_name);

            // The new area is written locally before the request is sent, so it takes effect even
            // if the request fails. Nothing reports back to the caller.
            SharedPreferencesEditor.putString("province_name", province_name);
            SharedPreferencesEditor.putString("city_name", city_name);

            // The call is enqueued inside the try, so a JSONException while building the body
            // means no request is sent.
            Call<String> updateUser = RetrofitUtils.getApiLogin().updateUserInfo(jsonObject.toString());
            updateUser.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        JSONObject result = new JSONObject(response.body());
                        String province_name = result.getString("province_name");
                        String city_name = result.getString("city_name");

                        // Replaces the local values with the ones the server echoes back. If
                        // either key is missing, getString throws before any write, and the
                        // locally written values remain.
                        SharedPreferencesEditor.putString("province_name", province_name);
                        SharedPreferencesEditor.putString("city_name", city_name);

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存登录返回信息, 公用的
     * @param context
     * @param jsonObject
     * @throws Exception
     */
    public static void writeLoginResult(Context context, JSONObject jsonObject) throws Exception {
        // busin_account and company_id are optional: a missing one shows a short toast and stays
        // an empty string.
        String busin_account = "";
        String company_id = "";

        if (jsonObject.has("busin_account")) {
            busin_account = jsonObject.getString("busin_account");
        } else {
            Toast.makeText(context, "没有busin_account!", Toast.LENGTH_SHORT).show();
        }
        if (jsonObject.has("company_id")) {
            company_id = jsonObject.getString("company_id");
        } else {
            Toast.makeText(context, "没有company_id!", Toast.LENGTH_SHORT).show();
        }

        // These keys are required, and getString/getLong throw if any is missing. All reads come
        // before the first write, so a failed reply leaves ApplicationSession and storage
        // unchanged.
        String access_token = jsonObject.getString("access_token");
        String user_token = jsonObject.getString("user_token");
        String auth_id = jsonObject.getString("auth_id");
        String rongcloud_token = jsonObject.getString("rongcloud_token");
        String long_token = jsonObject.getString("long_token");
        // mobile is reset to empty here. writeUserInfoResult later sets userInfo's mobile from
        // mobile_no.
        String mobile = "";
        long user_id = jsonObject.getLong("user_id");
        String client_id = busin_account;

        ApplicationSession.access_token = access_token;
        ApplicationSession.user_token = user_token;
        ApplicationSession.auth_id = auth_id;
        ApplicationSession.rongcloud_token = rongcloud_token;
        ApplicationSession.long_token = long_token;
        ApplicationSession.mobile = mobile;
        ApplicationSession.user_id = user_id;

        // The DAO is keyed by user id as a string, e.g. user_id 42 becomes "42". The first stored
        // account for that user is updated in place, otherwise a new one is saved, so repeated
        // logins update rather than add.
        List<TradeAccountModel> tradeAccountModels = TradeAccountDao.getTradeAccountByUserId(context, "" + ApplicationSession.user_id);
        if (tradeAccountModels != null && tradeAccountModels.size() > 0) {
            TradeAccountModel model = tradeAccountModels.get(0);
            model.setClient_id(client_id);
            model.setBusin_account(busin_account);
            model.setCompany_id(company_id);
            model.setUserid(ApplicationSession.user_id + "");
            TradeAccountDao.updateTradeAccount(context, model);
        } else {
            TradeAccountModel model = new TradeAccountModel();
            model.setClient_id(client_id);
            model.setBusin_account(busin_account);
            model.setCompany_id(company_id);
            model.setUserid(ApplicationSession.user_id + "");
            TradeAccountDao.saveTradeAccount(context, model);
        }

        // CompanyInfo's account, client and system numbers all take busin_account, and
        // company_type is fixed to 1.
        CompanyInfo.busin_account = busin_account;
        CompanyInfo.client_id = busin_account;
        CompanyInfo.businsys_no = busin_account;
        CompanyInfo.company_id = company_id;
        CompanyInfo.pwd = "111111";
        CompanyInfo.company_type = 1;

        // Only the tokens and user_id are persisted here; busin_account, company_id and mobile are
        // not.
        SharedPreferencesEditor.writeUserInfoPreferences(context, "access_token", ApplicationSession.access_token);
        SharedPreferencesEditor.writeUserInfoPreferences(context, "user_token", ApplicationSession.user_token);
        SharedPreferencesEditor.writeUserInfoPreferences(context, "auth_id", ApplicationSession.auth_id);
        SharedPreferencesEditor.writeUserInfoPreferences(context, "rongcloud_token", ApplicationSession.rongcloud_token);
        SharedPreferencesEditor.writeUserInfoPreferences(context, "long_token", ApplicationSession.long_token);
        SharedPreferencesEditor.writeUserInfoPreferencesLong(context, "user_id", ApplicationSession.user_id);

        // Mirrors the same values into the userInfo object, with user_id as a string.
        // writeUserInfoResult later saves its toUserInfoModel snapshot to the database.
        ApplicationSession.userInfo.setAccess_token(access_token);
        ApplicationSession.userInfo.setUser_token(user_token);
        ApplicationSession.userInfo.setAuth_id(auth_id);
        ApplicationSession.userInfo.setRongcloud_token(rongcloud_token);
        ApplicationSession.userInfo.setLong_token(long_token);
        ApplicationSession.userInfo.setMobile(mobile);
        ApplicationSession.userInfo.setUser_id(user_id + "");
        ApplicationSession.userInfo.setCompany_id(company_id);
        ApplicationSession.userInfo.setBusin_account(busin_account);

        Log.i(TAG, "writeLoginResult=>user_id:" + user_id);
    }

    /**
     * 保存用户信息返回, 公用的
     * @param context
     * @param jsonObject
     */
    public static void writeUserInfoResult(final Context context, final JSONObject jsonObject) throws Exception {
        // user_avatar, nick_name, profile, mod_count, mobile_no and sex are required and are read
        // before anything is written, so a missing one throws with no state changed. An empty
        // profile is replaced by the placeholder text.
        String user_avatar = jsonObject.getString("user_avatar");
        String nick_name = jsonObject.getString("nick_name");
        String user_profile = jsonObject.getString("profile");
        user_profile = user_profile.isEmpty() ? "未填写" : user_profile;
        String province_name = "";
        String city_name = "";
        int mod_count = jsonObject.getInt("mod_count");
        String mobile_no = jsonObject.getString("mobile_no");
        String sex = jsonObject.getString("sex");

        // province_name and city_name are optional and default to empty strings, which then
        // overwrite any previously stored area.
        if (jsonObject.has("province_name")) {
            province_name = jsonObject.getString("province_name");
        }
        if (jsonObject.has("city_name")) {
            city_name = jsonObject.getString("city_name");
        }

        // mobile_no is persisted here under the key "mobile", while the general store below keeps
        // it under "mobile_no".
        SharedPreferencesEditor.writeUserInfoPreferences(context, "mobile", mobile_no);
        ApplicationSession.userInfo.setUser_head_pic(user_avatar);
        ApplicationSession.userInfo.setNickname(nick_name);
        ApplicationSession.userInfo.setSex(sex);
        ApplicationSession.userInfo.setProvince(province_name);
        ApplicationSession.userInfo.setCity(city_name);
        ApplicationSession.userInfo.setMod_account(mod_count);
        ApplicationSession.userInfo.setMobile(mobile_no);
        ApplicationSession.userInfo.setProfile(user_profile);

        Log.i(TAG, "writeUserInfoResult=>user_id:" + ApplicationSession.user_id);

        //添加到数据库
        UserInfoModel userInfoModel = ApplicationSession.userInfo.toUserInfoModel();
        Log.i(TAG, "writeUserInfoResult=>userInfoModel:" + userInfoModel.toString());

        // The same values also go to the general preference store. mod_account is written back
        // through getMod_account, which returns the value just set from mod_count.
        SharedPreferencesEditor.putString("nick_name", nick_name);
        SharedPreferencesEditor.putString("user_avatar", user_avatar);
        SharedPreferencesEditor.putString("user_profile", user_profile);
        SharedPreferencesEditor.putString("sex", sex);
        SharedPreferencesEditor.putString("province_name", province_name);
        SharedPreferencesEditor.putString("city_name", city_name);
        SharedPreferencesEditor.putString("mobile_no", mobile_no);
        SharedPreferencesEditor.writeUserInfoPreferencesLong(context, "mod_account", ApplicationSession.userInfo.getMod_account());

        // The model was taken after all the setters above ran, so it holds these fields plus the
        // login fields from writeLoginResult. The stored user info is deleted before the new model
        // is saved.
        UserInfoDao.deleteUserInfo(context);
        UserInfoDao.saveUserInfo(context, userInfoModel);
    }
}
