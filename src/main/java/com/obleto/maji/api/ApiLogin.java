package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Login, registration, password and profile calls of the app's backend.
 * Every call posts a JSON text as a String body and gets the raw reply String back, so the client
 * must use the String converter (see RetrofitUtils). Replies carry error_no ("0" = success,
 * "20" = login expired) and error_info.
 */
public interface ApiLogin {
    /** Body: mobile_no, pass_word. */
    @Headers({"Content-Type: application/json"})
    @POST("login/login")
    Call<String> login(@Body String body);

    /** Body: access_token, user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("login/getUserInfo")
    Call<String> getUserInfo(@Body String body);

    /** Body: access_token, province_name, city_name. */
    @Headers({"Content-Type: application/json"})
    @POST("login/updateUserInfo")
    Call<String> updateUserInfo(@Body String body);

    /** Body: mobile. */
    @Headers({"Content-Type: application/json"})
    @POST("login/getVerifyCode")
    Call<String> getVerifyCode(@Body String body);

    /** Body: mobile, verify_code. */
    @Headers({"Content-Type: application/json"})
    @POST("login/checkVerifyCode")
    Call<String> checkVerifyCode(@Body String body);

    /** Body: mobile_tel, nick_name, device_id, user_avastar, sex, password, device_type, device_token, verify_code[, open_id, channel]. */
    @Headers({"Content-Type: application/json"})
    @POST("login/register")
    Call<String> register(@Body String body);

    /** Body: mobile_tel, verify_code, password. */
    @Headers({"Content-Type: application/json"})
    @POST("login/resetPwd")
    Call<String> resetPwd(@Body String body);

    /** Body: previous_pass_word, password, access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("login/updatePwd")
    Call<String> updatePwd(@Body String body);

    /** Body: access_token, user_token. */
    @Headers({"Content-Type: application/json"})
    @POST("login/logout")
    Call<String> logout(@Body String body);

    /** Body: channel, open_id. */
    @Headers({"Content-Type: application/json"})
    @POST("login/login_social_channel")
    Call<String> login_social_channel(@Body String body);
}
