/*
 * Declares Retrofit endpoints for one server, each sent as a POST whose body is a caller-built
 * string with a JSON content type and whose reply comes back as an undecoded String inside a Call.
 * Callers get an implementation from RetrofitUtils.getApiTrade, which binds these relative paths
 * to URL, and then run each Call with execute or enqueue. Every method but the last posts under
 * the trade/ path; the last posts under user/.
 */
package com.obleto.maji.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiTrade {
    /**
     * Read once, when the interface is first initialised, from the maji.server system property,
     * falling back to the built-in host, so setting the property later leaves this value
     * unchanged; RetrofitUtils.server still reads the property again on each build. Retrofit
     * requires a base URL that has a path to end in a slash, so an override must keep the trailing
     * slash for the relative paths below to resolve.
     */
    String URL = System.getProperty("maji.server", "https://api.tradeapp.example/");

    /**
     * The Content-Type header is fixed on every method because the body is a plain String that the
     * caller has already formatted as JSON.
     */
    @Headers({"Content-Type: application/json"})
    @POST("trade/func_company_query")
    Call<String> func_company_query(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_bankaccout_qry")
    Call<String> func_bankaccout_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_comentrust_detail_qry")
    Call<String> func_comentrust_detail_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_acct_login")
    Call<String> func_acct_login(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_bktransfer_qry")
    Call<String> func_bktransfer_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_banktransfer")
    Call<String> func_banktransfer(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_bankbalance_qry")
    Call<String> func_bankbalance_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_fundaccount_bind")
    Call<String> func_fundaccount_bind(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_entrust_qry")
    Call<String> func_entrust_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_balanceall_qry")
    Call<String> func_balanceall_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_his_entrust_qry")
    Call<String> func_his_entrust_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_income_balance_qry")
    Call<String> func_income_balance_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_fundaccount_unbind")
    Call<String> func_fundaccount_unbind(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_entrust_cancel")
    Call<String> func_entrust_cancel(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_almostbuy_qry")
    Call<String> func_almostbuy_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_his_business_qry")
    Call<String> func_his_business_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_fundaccount_resetpwd")
    Call<String> func_fundaccount_resetpwd(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_stock_qry")
    Call<String> func_stock_qry(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_entrust_save")
    Call<String> func_entrust_save(@Body String body);

    @Headers({"Content-Type: application/json"})
    @POST("trade/func_secu_realtime_qry")
    Call<String> func_secu_realtime_qry(@Body String body);

    /**
     * Unlike the others this path lies under user/, yet it is still resolved against URL, so it
     * reaches the same host as the trade/ calls.
     */
    @Headers({"Content-Type: application/json"})
    @POST("user/func_account_trade_register")
    Call<String> func_account_trade_register(@Body String body);

}
