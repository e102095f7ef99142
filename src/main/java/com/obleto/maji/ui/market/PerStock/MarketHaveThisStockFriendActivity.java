/*
 * Shows one stock's friend holders and a list of friend trade records. onCreate reads the stock's
 * name, code and code type from the "stock_bundle" extra and the trade records from the
 * "friend_trade_bd" extra. It then fills the title bar, shows the trade records right away, and
 * asks the server for the holder list. The holder reply fills mDatas1 and binds a horizontal list.
 * Tapping a row in either list opens MarketTrendsActivity for that user.
 */
package com.obleto.maji.ui.market.PerStock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketFriendTradeAdapter;
import com.obleto.maji.adapter.MarketFriendTradeRecordAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.model.market.FriendTradeRecord;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketHaveThisStockFriendActivity extends Activity {

    private static final String TAG = "MarketHaveThisStockFriendActivity";
    private TextView title_tv , code_tv ;
    private ImageView back_iv ;

    private RecyclerView market_stock_friend_have_rcv;
    MarketFriendTradeAdapter adapter1;
    /**
     * Holder rows built from the server reply. Only user id, nickname and avatar are set on each
     * FriendTradeRecord.
     */
    List<FriendTradeRecord> mDatas1 ;
    String stock_code ;
    String stock_name ;
    String code_type ;

    private RecyclerView market_stock_friend_trade_rcv;
    MarketFriendTradeRecordAdapter adapter2;
    List<FriendTradeRecord> mDatas2 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_have_this_stock_friends_layout);
        mDatas1 = new ArrayList<>();
        mDatas2 = new ArrayList<>();
        title_tv = (TextView) findViewById(R.id.market_stock_friend_title_name_tv);
        code_tv = (TextView) findViewById(R.id.market_stock_friend_title_code_tv);
        back_iv = (ImageView) findViewById(R.id.market_stock_friend_back_iv);
        market_stock_friend_have_rcv = (RecyclerView) findViewById(R.id.market_stock_friend_have_rcv);
        market_stock_friend_trade_rcv = (RecyclerView) findViewById(R.id.market_stock_friend_trade_rcv);

        Bundle bd = getIntent().getBundleExtra("stock_bundle");
        stock_name = bd.getString("stock_name");
        stock_code = bd.getString("stock_code");
        code_type  = bd.getString("code_type");
        Bundle tradebd = getIntent().getBundleExtra("friend_trade_bd");
        // Both bundle extras are required, because the getString and getParcelableArrayList calls
        // are made on them directly. The trade records come only from the caller, never from the
        // server.
        mDatas2 = tradebd.getParcelableArrayList("friend_trade");


        title_tv.setText(stock_name);
        code_tv.setText(stock_code);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initDatas only starts an asynchronous request, so the trade list below appears before
        // any holder data arrives.
        initDatas();
        GethaveThisStockFriendRecordDats();
    }

    /**
     * 获取持股好友列表数据
     */
    private void initDatas() {
        // access_token(string, required):  用户标识
        // stock_codes(string array, required): 股票代码集合
        JSONObject json = new JSONObject();
        // The body is one JSON object, for example {"access_token": <session token>,
        // "stock_codes": ["000001"]} for the code 000001. A JSONException here is only printed,
        // and whatever was built is still sent.
        try {

            json.put("access_token",ApplicationSession.access_token);
            JSONArray stock_codes_array = new JSONArray();
            stock_codes_array.put(stock_code);
            json.put("stock_codes",stock_codes_array);

        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.i("xyutest","获取持仓好友入参==stock_code=="+stock_code);
        // Retrofit 2 delivers these callbacks on the Android main thread, so the toast and the
        // adapter work can touch views directly.
        RetrofitUtils.getApiMarketApp().QueryHaceThisStockFriend(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String jsonstr  = response.body();
                Log.i("xyutest","获取持仓好友出参==jsonstr="+jsonstr);
                // Retrofit returns a null body for non-2xx responses, and that ends the callback
                // with nothing shown. onFailure does nothing either.
                if (jsonstr == null) {
                    return;
                }
                JSONObject obj ;
                try {
                    obj = new JSONObject(jsonstr);
                    String error_no = obj.getString("error_no");
                    // For error_no "0", data_list is read. For "20", stored data is cleared
                    // through DataUtil.cleanDatas, a LoginOutEvent is posted on EventBus, and the
                    // server's error_info is toasted. Any other value is ignored.
                    if ("0".equals(error_no)){
                        JSONArray infos = obj.getJSONArray("data_list");
                        // Cleared before the loop so a repeat reply replaces the rows. If an entry
                        // lacks a field, the JSONException leaves the rows parsed so far in
                        // mDatas1, and ShowhaveThisStockFriendDats is not called.
                        mDatas1.clear();
                        for (int i = 0;i < infos.length() ; i++){
                            JSONObject info = infos.getJSONObject(i);
                            String nick_name = info.getString("nick_name");
                            String user_avastar = info.getString("user_avastar");
                            long user_id_long = info.getLong("user_id");

                            // user_id is read as a long and stored as its decimal string, so 10025
                            // becomes "10025".
                            String user_id = user_id_long+"";

                            FriendTradeRecord  friendtr = new FriendTradeRecord();
                            friendtr.setUserId(user_id);
                            friendtr.setUserName(nick_name);
                            friendtr.setUserImage(user_avastar);
                            mDatas1.add(friendtr);
                        }
                        ShowhaveThisStockFriendDats();
                    }else if ("20".equals(error_no)){
                        String error_info = obj.getString("error_info");
                        DataUtil.cleanDatas();
                        EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                        Toast.makeText(MarketHaveThisStockFriendActivity.this, error_info, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     *持股好友 数据
     */
    private void ShowhaveThisStockFriendDats() {
        // The first call builds the adapter over mDatas1, and later calls only notify it. The
        // adapter, a horizontal layout manager and the click listener are set again each time.
        if (adapter1 ==null){
            adapter1 = new MarketFriendTradeAdapter(getApplicationContext(),mDatas1);
        }else {
            adapter1.notifyDataSetChanged();
        }

        market_stock_friend_have_rcv.setAdapter(adapter1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        market_stock_friend_have_rcv.setLayoutManager(linearLayoutManager);
        adapter1.setOnItemClickLister(new MarketFriendTradeAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MarketTrendsActivity.class);
                intent.putExtra("user_type","other");
                // The position indexes mDatas1 as it stands at click time. The target receives
                // user_type "other" and the row's user id.
                intent.putExtra("user_Id",mDatas1.get(position).getUserId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     *好友交易记录 数据
     */
    private void GethaveThisStockFriendRecordDats() {

        // Same build-or-notify pattern for mDatas2, shown vertically. It runs once, from onCreate,
        // with the list taken from the intent.
        if (adapter2 ==null){
            adapter2 = new MarketFriendTradeRecordAdapter(getApplicationContext(),mDatas2);
        }else {
            adapter2.notifyDataSetChanged();
        }

        market_stock_friend_trade_rcv.setAdapter(adapter2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        market_stock_friend_trade_rcv.setLayoutManager(linearLayoutManager);
        adapter2.setOnItemClickLister(new MarketFriendTradeRecordAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MarketTrendsActivity.class);
                intent.putExtra("user_type","other");
                intent.putExtra("user_Id",mDatas2.get(position).getUserId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

}
