/*
 * Keeps the user's watch list of stocks, saved in shared preferences under "SelfDatasStr" as a
 * List.toString text of "code=market" entries, and keeps it in step with the server.
 * getSelfCodeList parses that text, and getSelfStocks and the add/delete toggle build on it. The
 * toggle and the server queries send requests through Retrofit. Their callbacks later update
 * static fields and the saved text, and report outcomes to the caller's Handler through
 * SendMessage. Each request only starts the network call, so the real result of that call arrives
 * through the Handler or the saved text.
 */
package com.obleto.maji.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.ui.market.utils.DataCenterMessage;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 股票数据的工具类
 */

public class StockUtils implements Constants {

    /**
     * Outcome text of QueryServiceSelfStock ("query_success" or "query_fail"), written either
     * directly or later from a Retrofit callback.
     */
    private static String QueryResult;
    /**
     * Outcome text of the last add or delete ("add_success", "add_fail", "delete_success",
     * "delete_fail"), written from Retrofit callbacks.
     */
    private static String result;
    /**
     * Working copy of the watch list, reloaded on each AddOrDeleteLocalSelfStock call. The
     * callbacks edit and save this shared list, so a second call made before the first reply
     * replaces the list the first callback will save.
     */
    private static List<String> AoDSelfDatas;
    private static final String TAG = "StockUtils";
   static StockUtils  slefStockInstance;
    public StockUtils(){

    }
    /**
     * Creates the shared instance on the first call and returns the same one afterwards; the class
     * keeps no per-instance state.
     */
    public static StockUtils getInstance(){
        if (slefStockInstance== null){
            slefStockInstance = new StockUtils();
        }
        return slefStockInstance;
    }

    /**
     * Parses the saved text into a list with blanks and repeats removed, keeping the first copy of
     * each entry; an empty saved text gives an empty list. Example: "[A=1, B=2, A=1]" becomes
     * "A=1,B=2,A=1" and then [A=1, B=2].
     */
    public static List<String> getSelfCodeList() {
        List<String> nowSelfDatas = new ArrayList<>();
        //此处从sp中获取自选数据
        String nowSelfdataStr = SharedPreferencesEditor.getString("SelfDatasStr").trim();
        nowSelfDatas.clear();
        if (!"".equals(nowSelfdataStr) && nowSelfdataStr != null) {
            // The text was written by List.toString, so dropping the brackets and the spaces after
            // commas leaves a plain comma-separated list.
            nowSelfdataStr = nowSelfdataStr.replace("]", "").replace("[", "").replace(" ", "");
            Log.i(TAG, "getSelfCodeList: nowSelfdataStr--"+nowSelfdataStr);
            for (String item : nowSelfdataStr.split(",")) {
                nowSelfDatas.add(item);
            }
            //删除为空的数据
            for (int index = 0; index < nowSelfDatas.size(); index++) {
                if ("".equals(nowSelfDatas.get(index))) {
                    nowSelfDatas.remove(index);
                    // Stepping back after a removal makes the loop check the element that slid
                    // into this slot, so two blanks in a row are both dropped.
                    index--;
                }
            }
            //去重复
            for (int index = 0; index < nowSelfDatas.size(); index++) {
                // Counting j down from the end means a removal only shifts elements that were
                // already checked, and the copy at index, the earliest one, is the one kept.
                for (int j = nowSelfDatas.size() - 1; j > index; j--) {
                    if (nowSelfDatas.get(index).equals(nowSelfDatas.get(j))) {
                        nowSelfDatas.remove(j);
                    }
                }
            }
        }
         return nowSelfDatas;
    }

    /***
     * 获取股票选择的数组
     * @return Stock[] 数组
     */
    public static Stock[] getSelfStocks() {
        //先获取自选列表
        List<Stock> stocklists =new ArrayList<>();
        StockUtils stockUtils=StockUtils.getInstance();
        // Gets the list through the static parser; the instance plays no part.
        List<String> SelfStrDatas=stockUtils.getSelfCodeList();
        //转换出股票代码部分
        for (int i = 0; i < SelfStrDatas.size(); i++) {
            Stock stock = new Stock();
            String self_str=SelfStrDatas.get(i);
            // Each entry must hold "=", as in "ABC=X" giving code ABC and type X; an entry without
            // it makes index 1 throw ArrayIndexOutOfBoundsException.
            String stocl_code=self_str.split("=")[0];
            String stocl_code_type=self_str.split("=")[1];
            stock.setStockCode(stocl_code);
            stock.setCodeType(stocl_code_type);
            stocklists.add(stock);
            Log.i(TAG, "getSelfStocks: stocl_code"+stocl_code);
        }

        // Passing an array of the exact size lets toArray fill that array directly.
        Stock[] selfStocks = stocklists.toArray(new Stock[stocklists.size()]);
        return selfStocks;
    }

    /***
     * 判断自选数据中是否包含关注数据
     * @param Stocks 自选数据列表
     * @param stock 关注数据
     * @return IsEqualBoolean 是否包含
     */

    public static boolean IsContainStock(List<String> Stocks, String stock) {
        boolean IsEqualBoolean=false;
        // Only the probe loses its spaces; entries from getSelfCodeList already have none, and the
        // match must be exact, case included.
        stock=stock.replace(" ", "");
        for (int i = 0; i < Stocks.size(); i++) {
            if(stock.equals(Stocks.get(i))){
                IsEqualBoolean=true;
                break;
            }
        }
        return IsEqualBoolean;
    }

    /***
     * 添加或者删除本地自选数据
     * @param stock_code
     * @param code_type
     * @param handler
     * @return
     */
    public static String AddOrDeleteLocalSelfStock(String stock_code,
                                                   String code_type,
                                                   Handler handler){
        // Spaces are stripped so that stock_item takes the same "code=market" form as the saved
        // entries and can match them.
        code_type=code_type.replace(" ", "").trim();
        stock_code = stock_code.replace(" ", "").trim();
        final String marketCode =code_type;
        final String stockCode = stock_code;
        final String stock_item=stockCode+"="+marketCode;
        AoDSelfDatas= new ArrayList<>();
        StockUtils stockUtils=StockUtils.getInstance();
        // Loads the current saved list, which decides below whether this call adds or deletes.
        AoDSelfDatas=stockUtils.getSelfCodeList();
        // 准备要上传的JSON
        JSONObject json = new JSONObject();
        try {
            Log.i(TAG, "AddOrDeleteLocalSelfStock: stock_item="+stock_item);
            // The body sent for both add and delete carries the session token, the code and the
            // market.
            json.put("access_token", ApplicationSession.access_token);
            json.put("stock_code", stockCode);
            json.put("stock_market", marketCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //判断是否自选里面是否包含
        if (IsContainStock(AoDSelfDatas,stock_item)){
            RetrofitUtils.getApiMarketApp().DelteSelfStock(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call,final Response<String> response) {
                    Log.i(TAG, "删除自选nResponse:stockutils.body()= " + response.body());
                    String jsonstr = response.body();
                    JSONObject obj = null;
                    try {
                        // A null body, such as on an HTTP error, counts as a failed delete.
                        if (jsonstr == null) {
                            result = "delete_fail";
                            SendMessage("delete_fail",handler,30001,null);
                            return;
                        }
                        obj = new JSONObject(jsonstr);
                        String post_result = obj.getString("error_no");
                        // An error_no of "0" means the server accepted the delete; only then is
                        // the entry removed locally, every copy of it, stepping back after each
                        // removal.
                        if ("0".equals(post_result)) {
                            //自选数据中包含，需要删除该股票
                            for (int index = 0; index < AoDSelfDatas.size(); index++) {
                                if (stock_item.equals(AoDSelfDatas.get(index))) {
                                    AoDSelfDatas.remove(index);
                                    index--;
                                }
                            }
                            result = "delete_success";
                            SendMessage("delete_success",handler,30001,null);
                        }else {
                            result = "delete_fail";
                            SendMessage("delete_fail",handler,30001,null);
                        }
                        //删除数据本地保存
                        SharedPreferencesEditor.putString("SelfDatasStr", AoDSelfDatas.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // A network failure sends the delete_fail message but leaves the saved list
                    // alone.
                    result = "delete_fail";
                    SendMessage("delete_fail",handler,30001,null);
                    Log.i(TAG, "删除自选onFailure:stockutils call= " + call.toString()+ "=throwable="+throwable.toString());
                }
            });
        }else {
            // 添加自选
            RetrofitUtils.getApiMarketApp().AddSelfStock(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call,final Response<String> response) {
                    Log.i(TAG, "添加自选onResponse:stockutils.body()= " + response.body());
                    String jsonstr = response.body();
                    // A null body, such as on an HTTP error, counts as a failed add and skips the
                    // save below.
                    if (jsonstr == null) {
                        result = "add_fail";
                        SendMessage("add_fail",handler,30001,null);
                        return;
                    }
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(jsonstr);
                        String post_result = obj.getString("error_no");

                        if ("0".equals(post_result)) {
                            //数据中不包含新加入的，需要添加
                            AoDSelfDatas.add(stock_item);
                            result = "add_success";
                            SendMessage("add_success",handler,30001,null);
                        }else if ("20".equals(post_result)){
                            String info=obj.getString("error_info");
                            DataUtil.cleanDatas();
                            EventBus.getDefault().post(new LoginOutEvent("login_out",""));
                        } else{
                            result = "add_fail";
                            SendMessage("add_fail",handler,30001,null);
                        }
                        //数据本地保存
                        SharedPreferencesEditor.putString("SelfDatasStr", AoDSelfDatas.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    result = "add_fail";
                    SendMessage("add_fail",handler,30001,null);
                    Log.i(TAG, "添加自选onFailure:stockutils call= " + call.toString()+ "=throwable="+throwable.toString());
                }
            });
        }

        Log.i(TAG, "AddOrDeleteLocalSelfStock: result=="+result);

          // The callbacks run after this returns, so the value here is whatever result held from
          // an earlier request; the outcome of this one reaches the caller as a message with what
          // 30001.
          return result;
    }


    /***
     * 是否ST股
     * @param StockName
     * @return
     */
    public static boolean isSTStock(String StockName) {
        boolean isST=false;
        // Names of three characters or fewer return false, so "STX" is not counted; longer names
        // count when they start with "ST" or "*ST".
        if (StockName != null && !"".equals(StockName) && StockName.length() > 3) {
          if ("ST".equals(StockName.subSequence(0, 2))||"*ST".equals(StockName.subSequence(0, 3))){
              isST=true;
          }
        }
        return isST;
    }

    public static String QueryServiceSelfStock(){
        String nowSelfdataStr = SharedPreferencesEditor.getString("SelfDatasStr").trim();
        // The server is asked only when nothing is saved locally; a non-empty local list counts as
        // success without any request.
        if ("".equals(nowSelfdataStr) || nowSelfdataStr == null) {
            //如果自选为空，则更新从服务器中获取自选信息
            // 准备要上传的JSON
            JSONObject json = new JSONObject();
            try {
                Log.i(TAG, "QueryServiceSelfStock");
                json.put("access_token", ApplicationSession.access_token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
                //从服务器上更新自选信息
                RetrofitUtils.getApiMarketApp().QuerySelfStock(json.toString()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, final Response<String> response) {
                        Log.i(TAG, "QueryServiceSelfStock==onResponse:stockutils.body()= " + response.body());
                        String jsonstr = response.body();
                        if (jsonstr == null) {
                            QueryResult = "query_fail";
                            return;
                        }
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(jsonstr);
                            String post_result = obj.getString("error_no");

                            if ("0".equals(post_result)) {
                                // Each server entry is stored as "stock_code=stock_market",
                                // matching the form the toggle and the parser use.
                                JSONArray infos=obj.getJSONArray("data_list");
                                List<String> nowSelfDatas=new ArrayList<String>();
                                for (int index = 0; index < infos.length(); index++) {
                                    JSONObject info=infos.getJSONObject(index);
                                    String stock_code=info.getString("stock_code");
                                    String code_type=info.getString("stock_market");
                                    nowSelfDatas.add(stock_code+"="+code_type);
                                }
                                //更新自选数据到sp中
                                SharedPreferencesEditor.putString("SelfDatasStr", nowSelfDatas.toString());
                                // Success is set only after the new list is saved, so readers
                                // after the callback find the server's list in preferences.
                                QueryResult = "query_success";
                            }else {
                                QueryResult = "query_fail";
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        QueryResult = "query_fail";
                        Log.i(TAG, "QueryServiceSelfStock=onFailure:stockutils call= " + call.toString()+ "=throwable="+throwable.toString());
                    }
                });
        }
        else {
            QueryResult = "query_success";
        }
        // When a request was sent, its callback has not yet run, so this returns the QueryResult
        // left by an earlier query.
        return  QueryResult;
    }

    /**
     * Fetches another user's watch list and delivers it to the handler as a List of Stock; nothing
     * is saved locally.
     */
    public static void QueryServiceFriendSelfStock(String user_id, final Handler handler){
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //从服务器上获取好友的自选信息
        RetrofitUtils.getApiMarketApp().QuerySelfStock(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                Log.i(TAG, "QueryServiceSelfStock==onResponse:stockutils.body()= " + response.body());
                String jsonstr = response.body();
                if (jsonstr == null) {
                    // A null body, a network failure or a non-zero error_no sends no message, so
                    // the handler hears nothing in those cases.
                    return;
                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(jsonstr);
                    String post_result = obj.getString("error_no");

                    if ("0".equals(post_result)) {
                        JSONArray infos=obj.getJSONArray("data_list");
                        List<Stock> fridendSelfStocks=new ArrayList<Stock>();
                        for (int index = 0; index < infos.length(); index++) {
                            JSONObject info=infos.getJSONObject(index);
                            String stock_code=info.getString("stock_code");
                            String code_type=info.getString("stock_market");
                            Stock stock=new Stock(stock_code,code_type);
                            fridendSelfStocks.add(stock);
                        }

                        // The list goes out with what 4400001, and it may be empty if the server
                        // returns no entries.
                        SendMessage(fridendSelfStocks,handler,4400001,null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                Log.i(TAG, "QueryServiceSelfStock=onFailure:stockutils call= " + call.toString()+ "=throwable="+throwable.toString());
            }
        });

    }

    /**
     * Wraps the payload and optional userInfo in a DataCenterMessage and posts it to the handler
     * with the given what code; handler must not be null.
     */
    public static void SendMessage(final Object data, Handler handler, int msgid, Object userInfo){
        DataCenterMessage messageData = new DataCenterMessage();
        messageData.setUserInfo(userInfo);
        messageData.setMessageData(data);
        // obtainMessage takes a message from the shared pool with its target already set to this
        // handler.
        Message message = handler.obtainMessage();
        message.what=msgid;
        message.obj = messageData;
        handler.sendMessage(message);
    }
}
