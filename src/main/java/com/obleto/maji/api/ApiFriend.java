package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Friends, friend settings and groups on the app's backend. RetrofitUtils.genApi's client reads the
 * request body's media type, so every method here posts a body.
 * Every call posts a JSON text as a String body and gets the raw reply String back, so the client
 * must use the String converter (see RetrofitUtils). Replies carry error_no ("0" = success,
 * "20" = login expired) and error_info.
 */
public interface ApiFriend {
    /** Body: access_token, to_user_id, delete_flag, firendship_status. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/friendQuery")
    Call<String> friendQuery(@Body String body);

    /** Body: access_token, terminal_type, device_token. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/updateDeviceToken")
    Call<String> updateDeviceToken(@Body String body);

    /** Body: access_token, source_channel, to_user_id or mobile_no. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/addFriend")
    Call<String> addFriend(@Body String body);

    /** Body: access_token, to_user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/deleteFriend")
    Call<String> deleteFriend(@Body String body);

    /** Body: access_token, to_user_id, friend_status. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/frindsAction")
    Call<String> frindsAction(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/queryNewMatch")
    Call<String> queryNewMatch(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/clearNewMatch")
    Call<String> clearNewMatch(@Body String body);

    /** Body: access_token, mobile or user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/getUserByNumber")
    Call<String> getUserByNumber(@Body String body);

    /** Body: access_token, contact_mobile_list. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/queryContacts")
    Call<String> queryContacts(@Body String body);

    /** Body: access_token, to_user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/querySetting")
    Call<String> querySetting(@Body String body);

    /** Body: access_token, to_user_id, setting_key, setting_value. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/setSetting")
    Call<String> setSetting(@Body String body);

    /** Body: access_token, setting_key, setting_value. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/userSetting")
    Call<String> userSetting(@Body String body);

    /** Body: access_token, data_list[] of user_id, stock_code, stock_count. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/followStock")
    Call<String> followStock(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/queryGroup")
    Call<String> queryGroup(@Body String body);

    /** Body: access_token, to_user_ids, name. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/createGroup")
    Call<String> createGroup(@Body String body);

    /** Body: access_token, id, to_user_ids. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/joinGroup")
    Call<String> joinGroup(@Body String body);

    /** Body: access_token, id[, to_user_ids]. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/quitGroup")
    Call<String> quitGroup(@Body String body);

    /** Body: access_token, id, name. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/refreshGroup")
    Call<String> refreshGroup(@Body String body);

    /** Body: access_token, id. */
    @Headers({"Content-Type: application/json"})
    @POST("friend/queryGroupUsers")
    Call<String> queryGroupUsers(@Body String body);
}
