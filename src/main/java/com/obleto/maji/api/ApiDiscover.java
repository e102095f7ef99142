package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The discover tab on the app's backend: banners, news channels, rankings and matching.
 * Every call posts a JSON text as a String body and gets the raw reply String back, so the client
 * must use the String converter (see RetrofitUtils). Replies carry error_no ("0" = success,
 * "20" = login expired) and error_info.
 */
public interface ApiDiscover {
    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_banner_query")
    Call<String> func_banner_query(@Body String body);

    /** Body: access_token, request_num. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_latest_dynamic_query")
    Call<String> func_latest_dynamic_query(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_latest_information_query")
    Call<String> func_latest_information_query(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channel_class_query")
    Call<String> func_channel_class_query(@Body String body);

    /** Body: access_token, channel_group_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channels_query")
    Call<String> func_channels_query(@Body String body);

    /** Body: access_token, channel_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channel_info")
    Call<String> func_channel_info(@Body String body);

    /** Body: access_token, channel_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channel_subscribe")
    Call<String> func_channel_subscribe(@Body String body);

    /** Body: access_token, channel_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channel_unsubscribe")
    Call<String> func_channel_unsubscribe(@Body String body);

    /** Body: access_token, channel_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channel_push")
    Call<String> func_channel_push(@Body String body);

    /** Body: access_token, channel_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_channel_unpush")
    Call<String> func_channel_unpush(@Body String body);

    /** Body: access_token, channel_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_article_query")
    Call<String> func_article_query(@Body String body);

    /** Body: access_token, article_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_article_upvote")
    Call<String> func_article_upvote(@Body String body);

    /** Body: access_token, article_id. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_article_upvote_cancel")
    Call<String> func_article_upvote_cancel(@Body String body);

    /** Body: access_token, simulated. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_income_ratio_ranking")
    Call<String> func_income_ratio_ranking(@Body String body);

    /** Body: access_token, to_user_id, upvote_flag. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_income_ranking_like")
    Call<String> func_income_ranking_like(@Body String body);

    /** Body: access_token, user_lat, user_lng, distance. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_query_nearby_user")
    Call<String> func_query_nearby_user(@Body String body);

    /** Body: access_token, user_lat, user_lng, distance, user_stockcodes. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_match_stock_position")
    Call<String> func_match_stock_position(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_active_match_word")
    Call<String> func_active_match_word(@Body String body);

    /** Body: access_token. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_close_match_word")
    Call<String> func_close_match_word(@Body String body);

    /** Body: access_token, match_word. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_user_query")
    Call<String> func_user_query(@Body String body);

    /** Body: access_token, user_matchcode. */
    @Headers({"Content-Type: application/json"})
    @POST("discover/func_match_word_friend")
    Call<String> func_match_word_friend(@Body String body);
}
