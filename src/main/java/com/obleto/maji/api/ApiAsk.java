package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Stock questions ("ask"/track) on the app's backend.
 * Every call posts a JSON text as a String body and gets the raw reply String back, so the client
 * must use the String converter (see RetrofitUtils). Replies carry error_no ("0" = success,
 * "20" = login expired) and error_info.
 */
public interface ApiAsk {
    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_daily_count_query")
    Call<String> func_track_daily_count_query(@Body String body);

    /** Body: access_token, user_list, track_stockcode, track_stockname, mod_total, mod_avg, effective_time, track_content, track_stocktype. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_start")
    Call<String> func_track_start(@Body String body);

    /** Body: user_id, access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_query")
    Call<String> func_track_query(@Body String body);

    /** Body: access_token, track_id. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_detail_query")
    Call<String> func_track_detail_query(@Body String body);

    /** Body: access_token, mod_count, track_id. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_eavesdrop")
    Call<String> func_track_eavesdrop(@Body String body);

    /** Body: access_token, track_reply_flag, msg_content, msg_key, track_id. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_reply")
    Call<String> func_track_reply(@Body String body);

    /** Body: the JSON text the caller passes (no caller fills it yet). */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_reply_action_query")
    Call<String> func_track_reply_action_query(@Body String body);

    /** Body: access_token, track_reply_id, track_id. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_reply_eavesdrop")
    Call<String> func_track_reply_eavesdrop(@Body String body);

    /** Body: access_token, track_reply_id, track_id, upvote_user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_upvote")
    Call<String> func_track_upvote(@Body String body);

    /** Body: access_token, track_reply_id, track_id, upvote_user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("ask/func_track_upvote_cancel")
    Call<String> func_track_upvote_cancel(@Body String body);
}
