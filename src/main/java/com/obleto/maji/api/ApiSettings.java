package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The user's own privacy settings (customsetting.* keys) on the app's backend.
 * Every call posts a JSON text as a String body and gets the raw reply String back, so the client
 * must use the String converter (see RetrofitUtils). Replies carry error_no ("0" = success,
 * "20" = login expired) and error_info.
 */
public interface ApiSettings {
    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("settings/queryUserSettings")
    Call<String> queryUserSettings(@Body String body);

    /** Body: access_token, setting_key, setting_value. */
    @Headers({"Content-Type: application/json"})
    @POST("settings/updateUserSettings")
    Call<String> updateUserSettings(@Body String body);
}
