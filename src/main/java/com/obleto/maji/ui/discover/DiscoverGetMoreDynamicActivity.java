/*
 * Lists the latest activity from other users: each time the screen resumes, or the network comes
 * back, it posts a JSON request for up to 50 items and rebuilds the list from the reply. A
 * successful reply is flattened into one shared list of DiscoverDongTaiModel. All question entries
 * (Type.DATING) come first, followed by all trade entries (Type.JIAOYI), and a new adapter is set
 * over that list. Tapping a row reads the same list by position and opens MarketTrendsActivity for
 * that row's user, marked as another user's page. Failures leave the previous list shown.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverGetMoreDongtaiAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverDongTaiModel;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.discover.model.DiscoverLatestDynamicModel;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 更多动态列表界面
 */
public class DiscoverGetMoreDynamicActivity extends BaseWithBackAndTitleActivity {

    private ListView lv_getmore_dynamic;

    //列表数据源
    private List<DiscoverDongTaiModel> mDongtaiListData = new ArrayList<DiscoverDongTaiModel>();

    //列表适配器
    private DiscoverGetMoreDongtaiAdapter mGetMoreAdapter;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.discover_activity_dongtai_detail_layout, null);
        addContent(view);
        setTitle("更多动态");

        //初始化view
        initView();

        lv_getmore_dynamic.setFocusable(false);
        // A transparent selector hides the default pressed highlight on rows.
        lv_getmore_dynamic.setSelector(new ColorDrawable(Color.TRANSPARENT)); //ListView点击时候的背景颜色
        lv_getmore_dynamic.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // position maps directly to this list because the adapter was built over the same
                // list instance.
                DiscoverDongTaiModel dongTai = mDongtaiListData.get( position );
                Intent intent = new Intent( view.getContext(), MarketTrendsActivity.class );
                intent.putExtra( "user_type", "other" );//此页面是他人的
                // The user id is passed as a String extra, so the receiving screen must read it
                // with getStringExtra.
                intent.putExtra( "user_Id", String.valueOf(dongTai.getmUserId() ));
                startActivity(intent);
            }
        });

    }

    private void initView() {
        lv_getmore_dynamic = (ListView) findViewById(R.id.lv_getmore_dynamic);
    }

    /**
     * The data is fetched on every resume and not only in onCreate, so coming back to this screen
     * refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //发送网络请求获取最新动态数据
        getLatestDynamic();

    }

    private void getLatestDynamic() {

        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(this,"access_token"));//token
            // Asks the server for at most 50 items in one reply; there is no paging here.
            json.put("request_num", 50);//请求条数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_latest_dynamic_query(json.toString());
        try {
            // enqueue runs the call asynchronously, and on Android Retrofit delivers the callbacks
            // on the main thread, which is what allows the Toast and setAdapter calls inside them.
            getList.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    // body() is null for a non-2xx reply, and in that case nothing is updated and
                    // no message is shown.
                    if (null != body){
                        Log.i("获取最新动态返回的数据", body);

                        //返回数据格式化
                        DiscoverLatestDynamicModel dynamicDataModel = gson.fromJson( body, DiscoverLatestDynamicModel.class);
                        // Only the string "0" counts as success; any other code, or a missing one,
                        // goes to the error toast.
                        if ("0".equals(dynamicDataModel.getError_no())) {
                            // Cleared before refilling, so repeated or overlapping requests do not
                            // duplicate rows; the reply processed last wins.
                            mDongtaiListData.clear();
                            DiscoverLatestDynamicModel.TrackInfoBean mTrackInfo = dynamicDataModel.getTrack_info();
                            DiscoverLatestDynamicModel.TransferInfoBean mTransferinfo = dynamicDataModel.getTransfer_info();

                            //解析问股
                            if (null != mTrackInfo) {

                                List<DiscoverLatestDynamicModel.TrackInfoBean.TrackVosBean> mTrackVosList = mTrackInfo.getTrack_vos();
                                // Question entries are added before trade entries. For example,
                                // with 3 questions and 2 trades, positions 0 to 2 are DATING rows
                                // and 3 to 4 are JIAOYI rows.
                                if (mTrackVosList.size() > 0) {

                                        for (int i = 0; i < mTrackVosList.size(); i++) {
                                            DiscoverDongTaiModel model = new DiscoverDongTaiModel();
                                            model.setType(DiscoverDongTaiModel.Type.DATING);
                                            model.setmUserId(mTrackVosList.get(i).getUser_id()); //用户id
                                            model.setmName(mTrackVosList.get(i).getNick_name());//用户昵称
                                            // Uri.parse does not check the text, so a malformed
                                            // avatar string still yields a Uri object.
                                            model.setmImageUrl(Uri.parse(mTrackVosList.get(i).getTrack_avastar()));//用户头像
                                            model.setmCreateTime(mTrackVosList.get(i).getCreate_time());
                                            model.setmAnswerImageUrlList(mTrackVosList.get(i).getUser_avastars());//回复头象
                                            model.setmAnswerNum(mTrackVosList.get(i).getTotal_count());
                                            model.setmTrackId(mTrackVosList.get(i).getTrack_id());
                                            model.setmHasTouTing(mTrackVosList.get(i).getTrack_eavesdropd());
                                            mDongtaiListData.add(model);
                                        }
                                }
                            }

                            //解析交易动态
                            if (null != mTransferinfo) {

                                List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean> mTransferinfoVos = mTransferinfo.getTransfer_vos();
                                if (mTransferinfoVos.size() > 0) {

                                        for (int i = 0; i < mTransferinfoVos.size(); i++) {
                                            DiscoverDongTaiModel model = new DiscoverDongTaiModel();
                                            model.setType(DiscoverDongTaiModel.Type.JIAOYI);
                                            model.setmUserId(mTransferinfoVos.get(i).getUser_id()); //用户id
                                            model.setmImageUrl(Uri.parse(mTransferinfoVos.get(i).getUser_avatar()));//用户头像
                                            model.setmName(mTransferinfoVos.get(i).getNick_name());//用户昵称
                                            model.setmCreateTime(mTransferinfoVos.get(i).getCreate_time());
                                            List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> mUserTransferVosBean = mTransferinfoVos.get(i).getUser_transfer_vos();
                                            model.setmTransferList(mUserTransferVosBean);
                                            // Only the exact string "1" marks the entry as
                                            // subscribed; any other value, including null, sets
                                            // false.
                                            if ("1".equals(mTransferinfoVos.get(i).getTransfer_subscribed())){
                                                model.setSubscribed(true);
                                            }else {
                                                model.setSubscribed(false);
                                            }
                                            mDongtaiListData.add(model);
                                        }
                                }
                            }

                            // A fresh adapter is built over the refilled list on each success
                            // instead of notifying the existing one.
                            mGetMoreAdapter = new DiscoverGetMoreDongtaiAdapter(DiscoverGetMoreDynamicActivity.this, mDongtaiListData);
                            lv_getmore_dynamic.setAdapter(mGetMoreAdapter);

                        }else {
                            // Shows the server's error_info; the list keeps whatever it held
                            // before this reply.
                            Toast.makeText(DiscoverGetMoreDynamicActivity.this,dynamicDataModel.getError_info(),Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while enqueuing land here; exceptions thrown later inside the
            // callbacks are not caught by this block.
            e.printStackTrace();
        }
    }

    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // Losing the network (-1) only shows a toast, while switching to mobile (0) or wifi (1)
        // also fetches the list again; other values do nothing.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络",  Toast.LENGTH_SHORT).show();
                getLatestDynamic();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络",  Toast.LENGTH_SHORT).show();
                getLatestDynamic();
                break;
        }
    }
}
