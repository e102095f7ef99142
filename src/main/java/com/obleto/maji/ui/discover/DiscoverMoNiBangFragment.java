/*
 * Loads the simulated-trading income-ratio leaderboard and shows it as a top-three podium, the
 * user's own rank and upvote count, and a list of every returned entry. onCreateView inflates the
 * layout, binds the views through initView, then starts the request before configuring the
 * ListView. The request runs asynchronously, and its callback writes into the view fields bound
 * earlier. Each successful response clears mRankList, refills it and attaches a new adapter, while
 * the podium branch is chosen by how many entries came back.
 */
package com.obleto.maji.ui.discover;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverPaihangbangAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverRankModel;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.discover.model.DiscoverSimulateRankModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发现组件 模拟盘收益排行榜
 */

public class DiscoverMoNiBangFragment extends Fragment implements View.OnClickListener {

    /**
     * Cleared and rebuilt on each successful response before it is handed to a new adapter, so
     * entries from an earlier load never pile up.
     */
    private List<DiscoverRankModel> mRankList = new ArrayList<>();
    private DiscoverPaihangbangAdapter mAdapter;
    private View view;
    private ListView mListview;
    private int netModile;
    /**
     * 第一名头像
     */
    private ImageView mFirstImg;
    /**
     * 第二名头像
     */
    private ImageView mSecondImg;
    /**
     * 第三名头像
     */
    private ImageView mThirdImg;
    /**
     * 第一名数据
     */
    private TextView mFirstName;
    /**
     * 第二名数据
     */
    private TextView mSecondName;
    /**
     * 第三名数据
     */
    private TextView mThirdName;
    /**
     * 所在排名
     */
    private TextView myRank;
    /**
     * 被点赞数
     */
    private TextView mBeiDianzanNum;
    /**
     * 分区
     */
    private RelativeLayout district_second, district_third;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView and the network callback both use it for view lookups
        // and as the Context for image loading and toasts.
        view = inflater.inflate(R.layout.discover_fragment_monibang_layout, container, false);
        // initView runs before the request is started, so every field the callback writes to is
        // already assigned when the response arrives.
        initView();
        func_income_ratio_ranking();
        // A ColorDrawable with colour 0 is fully transparent, which removes the default pressed or
        // selected highlight on the rows.
        mListview.setSelector(new ColorDrawable(0));
        mListview.setDivider(view.getResources().getDrawable(R.drawable.discover_divider_shape));
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        return view;
    }

    /**
     * Resolves the widgets from the inflated layout, so it depends on the view field already
     * holding that layout.
     */
    private void initView() {
        mListview = (ListView) view.findViewById(R.id.discover_monibang_listview);
        myRank = (TextView) view.findViewById(R.id.tv_discover_monibangfragment_wodepaiming);
        mBeiDianzanNum = (TextView) view.findViewById(R.id.tv_discover_monibangfragment_wodezuanshinum);
        mFirstImg = (ImageView) view.findViewById(R.id.iv_discover_monibangfirst);
        mSecondImg = (ImageView) view.findViewById(R.id.iv_discover_monibangsecond);
        mThirdImg = (ImageView) view.findViewById(R.id.iv_discover_monibangthird);
        mFirstName = (TextView) view.findViewById(R.id.tv_discover_firstname);
        mSecondName = (TextView) view.findViewById(R.id.tv_discover_secondname);
        mThirdName = (TextView) view.findViewById(R.id.tv_discover_thirddname);
        district_second = (RelativeLayout) view.findViewById(R.id.district_second);
        district_third = (RelativeLayout) view.findViewById(R.id.district_third);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取模拟盘收益率排行榜的列表
     */
    public void func_income_ratio_ranking() {
        // The try is needed because JSONObject.put declares a checked JSONException.
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", ApplicationSession.access_token);
            json.put("simulated", "1");//"1"代表模拟盘请求
            // enqueue returns at once, and on Android Retrofit delivers onResponse on the main
            // thread, which is why the callback can update the views directly.
            RetrofitUtils.getApiDiscover().func_income_ratio_ranking(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String body = response.body();
                        Log.i("收益排行榜返回数据", body);
                        if (body != null) {
                            Gson gson = new Gson();
                            DiscoverSimulateRankModel model = gson.fromJson(body, DiscoverSimulateRankModel.class);
                            // error_no arrives as a string; a non-numeric value makes parseInt
                            // throw, and the catch below then skips every UI update.
                            int error_no = Integer.parseInt(model.getError_no());
                            if (error_no == 0) {
                                myRank.setText("我的排名：" + model.getMy_rank());
                                mBeiDianzanNum.setText(model.getMy_upvote_count() + "");
                                List<DiscoverSimulateRankModel.DataListBean> list = model.getData_list();
                                mRankList.clear();
                                // The size picks how much of the podium is filled. With two
                                // entries, for example, avatars and names go to first and second,
                                // the third district is hidden, and both entries still reach the
                                // list.
                                if (list.size() >= 3) {
                                    //有三个人以上 显示前三名
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(list.get(0).getUser_avastar()), mFirstImg);
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(list.get(1).getUser_avastar()), mSecondImg);
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(list.get(2).getUser_avastar()), mThirdImg);
                                    mFirstName.setText(list.get(0).getNick_name());
                                    mSecondName.setText(list.get(1).getNick_name());
                                    mThirdName.setText(list.get(2).getNick_name());
                                    // Every entry, including the three already on the podium, is
                                    // copied into a DiscoverRankModel for the adapter.
                                    for (int i = 0; i < list.size(); i++) {
                                        DiscoverRankModel mode = new DiscoverRankModel();
                                        mode.setmUserId(list.get(i).getUser_id());
                                        mode.setmRankNum(list.get(i).getUser_rank());
                                        mode.setmImageUrl(list.get(i).getUser_avastar());
                                        mode.setmName(list.get(i).getNick_name());
                                        mode.setmShouyilv(list.get(i).getIncome_ratio());
                                        mode.setmUpvotedNum(list.get(i).getUpvote_count());
                                        mode.setUpvoted(list.get(i).getUpvote_status());
                                        mRankList.add(mode);
                                    }
                                } else if (list.size() == 2) {
                                    //有两个人 显示前两名
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(list.get(0).getUser_avastar()), mFirstImg);
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(list.get(1).getUser_avastar()), mSecondImg);
                                    mFirstName.setText(list.get(0).getNick_name());
                                    mSecondName.setText(list.get(1).getNick_name());
                                    // INVISIBLE rather than GONE keeps the hidden slot's space, so
                                    // the remaining podium positions stay where they are.
                                    district_third.setVisibility(View.INVISIBLE);
                                    for (int i = 0; i < list.size(); i++) {
                                        DiscoverRankModel mode = new DiscoverRankModel();
                                        mode.setmUserId(list.get(i).getUser_id());
                                        mode.setmRankNum(list.get(i).getUser_rank());
                                        mode.setmImageUrl(list.get(i).getUser_avastar());
                                        mode.setmName(list.get(i).getNick_name());
                                        mode.setmShouyilv(list.get(i).getIncome_ratio());
                                        mode.setmUpvotedNum(list.get(i).getUpvote_count());
                                        mode.setUpvoted(list.get(i).getUpvote_status());
                                        mRankList.add(mode);
                                    }
                                } else if (list.size() == 1) {
                                    //只有一个人 只显示第一名
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(list.get(0).getUser_avastar()), mFirstImg);
                                    mFirstName.setText(list.get(0).getNick_name());
                                    // With a single entry, both the second and third districts are
                                    // hidden and only the first slot shows data.
                                    district_second.setVisibility(View.INVISIBLE);
                                    district_third.setVisibility(View.INVISIBLE);
                                    for (int i = 0; i < list.size(); i++) {
                                        DiscoverRankModel mode = new DiscoverRankModel();
                                        mode.setmUserId(list.get(i).getUser_id());
                                        mode.setmRankNum(list.get(i).getUser_rank());
                                        mode.setmImageUrl(list.get(i).getUser_avastar());
                                        mode.setmName(list.get(i).getNick_name());
                                        mode.setmShouyilv(list.get(i).getIncome_ratio());
                                        mode.setmUpvotedNum(list.get(i).getUpvote_count());
                                        mode.setUpvoted(list.get(i).getUpvote_status());
                                        mRankList.add(mode);
                                    }
                                } else {
                                    //没有人 显示目前冠军头像
                                    PacssoUtils.loadImg(view.getContext(), Uri.parse(model.getWinner_background()), mFirstImg);
                                    DiscoverRankModel mode = new DiscoverRankModel();
                                }
                                // A new adapter is created on each success instead of notifying
                                // the existing one, so the list always reflects the rebuilt
                                // mRankList.
                                mAdapter = new DiscoverPaihangbangAdapter(view.getContext(), mRankList);
                                mListview.setAdapter(mAdapter);
                            }
                            // Runs whenever a body arrived, success included: the body is parsed a
                            // second time through JsonUtils and its error_info is shown as a
                            // toast.
                            UiUtils.showToast(view.getContext(), JsonUtils.parseJson(body).getError_info());
                        }
                    } catch (Exception e) {
                        // Any exception thrown while parsing or updating is only printed, and the
                        // views keep whatever was set before the exception.
                        e.printStackTrace();
                    }
                }

                // A transport failure is ignored, so the screen keeps its previous content and the
                // user sees no message.
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
