/*
 * Starts the trade queries and the order-cancel request, each with its own message code from
 * 100001 to 100005, so one Handler can tell the replies apart. The query methods build the Call
 * from RetrofitUtils.getApiTrade() using the caller's request string, and every method goes
 * through the private baseNetWork. That helper always asks BaseNetWorkUtil for the parsed
 * JSONObject rather than the raw body. Exceptions raised while building a call are not caught
 * here; they reach the caller through throws Exception.
 */
package com.obleto.maji.tools.network;

import android.content.Context;
import android.os.Handler;

import com.cjj.MaterialRefreshLayout;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.CustomProgressDialog;

import retrofit2.Call;

/***
 * 交易模块接口请求工具类,通过BaseNetWorkUtil发起请求
 *
 */
public class TradeNetWorkUtil {
    /**
     * Sets isBackBody to false, so every trade reply reaches the handler as a JSONObject and never
     * as a raw string.
     */
    private static void baseNetWork(final Context context, Call<String> call, final Handler handler
            , final int handlerWhat, final CustomProgressDialog progressDialog, final MaterialRefreshLayout materialRefreshLayout){
        BaseNetWorkUtil.baseNetwork(context, call, handler, handlerWhat, false,progressDialog,materialRefreshLayout);
    }

    /**
     * 综合交易合并后，当前委托查询
     * @param context 上下文
     * @param contentStr 请求内容
     * @param handler 结果返回主线程监听
     */
    public static void func_entrust_qry(Context context,String contentStr,final Handler handler,final CustomProgressDialog progressDialog, MaterialRefreshLayout materialRefreshLayout) throws Exception{
        // contentStr is sent unchanged as the request body; the caller decides its format. Results
        // arrive under code 100001.
        Call<String> call = RetrofitUtils.getApiTrade().func_entrust_qry(contentStr);
        baseNetWork(context,call,handler,100001,progressDialog,materialRefreshLayout);
    }

    /**
     * 综合交易合并后，实时成交查询
     * @param context 上下文
     * @param contentStr 请求内容
     * @param handler 结果返回主线程监听
     */
    public static void func_secu_realtime_qry(Context context, String contentStr, final Handler handler,final CustomProgressDialog progressDialog,MaterialRefreshLayout materialRefreshLayout) throws Exception{
        Call<String> call = RetrofitUtils.getApiTrade().func_secu_realtime_qry(contentStr);
        // Same flow as the other queries, with replies under 100002; the caller's dialog and
        // refresh view are closed when the request ends.
        baseNetWork(context,call,handler,100002,progressDialog,materialRefreshLayout);
    }

    /**
     * 综合交易合并后，历史成交查询
     * @param context 上下文
     * @param contentStr 请求内容
     * @param handler 结果返回主线程监听
     */
    public static void func_his_business_qry(Context context, String contentStr, final Handler handler,final CustomProgressDialog progressDialog,MaterialRefreshLayout materialRefreshLayout) throws Exception{
        Call<String> call = RetrofitUtils.getApiTrade().func_his_business_qry(contentStr);
        baseNetWork(context,call,handler,100003,progressDialog,materialRefreshLayout);
    }

    /**
     * 综合交易合并后，历史委托查询
     * @param context 上下文
     * @param contentStr 请求内容
     * @param handler 结果返回主线程监听
     */
    public static void func_his_entrust_qry(Context context, String contentStr, final Handler handler, final CustomProgressDialog progressDialog,MaterialRefreshLayout materialRefreshLayout) throws Exception{
        Call<String> call = RetrofitUtils.getApiTrade().func_his_entrust_qry(contentStr);
        baseNetWork(context,call,handler,100004,progressDialog,materialRefreshLayout);
    }
    /**
     * 综合交易合并后，当前委托撤单操作。
     * @param context 上下文
     * @param call 此call需传入，用于加载超时取消网络加载能够取消此次请求
     * @param handler 结果返回主线程监听
     * @return call
     */
    public static Call<String> func_entrust_cancel(Context context,Call<String> call,final Handler handler,final CustomProgressDialog progressDialog) throws Exception{
        // The caller builds the Call and the same object is returned, so it can be cancelled
        // later. No refresh layout is involved, and replies arrive under 100005.
        baseNetWork(context,call,handler,100005,progressDialog,null);
        return call;
    }
}
