/*
 * Fragment showing the real-account income ranking; each time its view is created it sends one
 * ranking request. The response is parsed with Gson and checked for error_no "0". Its entries are
 * then mapped into DiscoverRankModel rows that replace mRankList and are shown through a new
 * DiscoverPaihangbangAdapter, and the user's own rank goes into a label.
 */
package com.obleto.maji.ui.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverPaihangbangAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverRankModel;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.discover.model.DiscoverSimulateRankModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发现组件 实盘收益排行榜（券商实盘账户的收益率）
 */
public class DiscoverShiPanBangFragment extends Fragment {

    /**
     * Reused across requests and cleared before each refill, so rows from earlier responses do not
     * pile up.
     */
    private List<DiscoverRankModel> mRankList = new ArrayList<>();
    private ListView mListview;
    /**
     * 所在排名
     */
    private TextView myRank;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_fragment_shipanbang_layout, container, false);
        mListview = (ListView) view.findViewById(R.id.discover_shipanbang_listview);
        myRank = (TextView) view.findViewById(R.id.tv_discover_shipanbang_wodepaiming);
        // The request starts before the view is returned; Retrofit's Android callbacks run later
        // on the main thread, after getView() is set.
        func_income_ratio_ranking();
        return view;
    }

    /**
     * 获取实盘收益率排行榜
     */
    private void func_income_ratio_ranking() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("simulated", "0");//"0"代表实盘请求
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitUtils.getApiDiscover().func_income_ratio_ranking(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // getView() is null once the view has been destroyed, so a response that arrives
                // late is dropped without touching stale views.
                if (body == null || getView() == null) {
                    return;
                }
                DiscoverSimulateRankModel model = new Gson().fromJson(body, DiscoverSimulateRankModel.class);
                if (!"0".equals(model.getError_no())) {
                    UiUtils.showToast(getView().getContext(), model.getError_info());
                    return;
                }
                // A my_rank of 0 or below is shown as not ranked; for example, 0 gives "我的排名：未上榜"
                // and 5 gives "我的排名：5".
                myRank.setText(model.getMy_rank() > 0 ? "我的排名：" + model.getMy_rank() : "我的排名：未上榜");
                mRankList.clear();
                // Each server field is copied one to one into the row model; upvote_status becomes
                // its upvoted flag.
                for (DiscoverSimulateRankModel.DataListBean bean : model.getData_list()) {
                    DiscoverRankModel mode = new DiscoverRankModel();
                    mode.setmUserId(bean.getUser_id());
                    mode.setmRankNum(bean.getUser_rank());
                    mode.setmImageUrl(bean.getUser_avastar());
                    mode.setmName(bean.getNick_name());
                    mode.setmShouyilv(bean.getIncome_ratio());
                    mode.setmUpvotedNum(bean.getUpvote_count());
                    mode.setUpvoted(bean.getUpvote_status());
                    mRankList.add(mode);
                }
                // Every successful response sets a new adapter instead of notifying an existing
                // one.
                mListview.setAdapter(new DiscoverPaihangbangAdapter(getView().getContext(), mRankList));
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // The error toast is shown only while the view still exists, since its context
                // comes from the view.
                if (getView() != null) {
                    UiUtils.showToast(getView().getContext(), getString(R.string.request_error));
                }
            }
        });
    }
}
