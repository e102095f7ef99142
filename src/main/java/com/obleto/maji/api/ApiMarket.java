package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Market calls of the app's backend, built by RetrofitUtils.getApiMarketApp and by
 * ServiceGen.createService. RetrofitUtils.getApiMarket points the same interface at the HTTP quote
 * API, but nothing calls it through that host. Every call returns the raw reply String, so the
 * client must use the String converter. Replies carry error_no ("0" = success, "20" = login
 * expired) and error_info.
 */
public interface ApiMarket {

    /** Body: access_token, stock_code, stock_market. */
    @Headers({"Content-Type: application/json"})
    @POST("market/AddSelfStock")
    Call<String> AddSelfStock(@Body String body);

    /** Body: access_token, stock_code, stock_market. */
    @Headers({"Content-Type: application/json"})
    @POST("market/DelteSelfStock")
    Call<String> DelteSelfStock(@Body String body);

    /** Body: access_token[, user_id]. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QuerySelfStock")
    Call<String> QuerySelfStock(@Body String body);

    /** Body: access_token, stock_codes. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QueryFriendTransfer")
    Call<String> QueryFriendTransfer(@Body String body);

    /** Body: access_token, stock_codes. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QueryHaceThisStockFriend")
    Call<String> QueryHaceThisStockFriend(@Body String body);

    /** Body: access_token, user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QueryUserInfos")
    Call<String> QueryUserInfos(@Body String body);

    /** Body: access_token, busin_account, password, company_id, fund_account. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QueryMyPositionStock")
    Call<String> QueryMyPositionStock(@Body String body);

    /** Body: access_token, user_id. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QueryUserStock")
    Call<String> QueryUserStock(@Body String body);

    /** Body: access_token, user_id, simulated. */
    @Headers({"Content-Type: application/json"})
    @POST("market/QueryUserTransfer")
    Call<String> QueryUserTransfer(@Body String body);

    /** Body: access_token, setting_key, setting_value. */
    @Headers({"Content-Type: application/json"})
    @POST("market/UpdateUserSetting")
    Call<String> UpdateUserSetting(@Body String body);

    /**
     * One page of stock news, newest first: page_no counts from 1, page_size items per page, and
     * start_id is the id of the last item already shown ("0" for none). The reply holds
     * data[0]["20104005"][] with content, date, media, title and id.
     */
    @GET("market/getNews")
    Call<String> getNews(@Query("page_no") String page_no,
                         @Query("page_size") String page_size,
                         @Query("start_id") String start_id);
}
