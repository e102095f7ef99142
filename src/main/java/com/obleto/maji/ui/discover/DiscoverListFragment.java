/*
 * Fetches the channels of one channel group and shows them in a list, each row opening that
 * channel's detail screen. newInstance stores the group id and context and starts the request
 * right away; onCreate starts it only when the instance did not come from newInstance, reading the
 * id from the arguments. The adapter is built in the reply, and whichever of the reply and
 * onCreateView comes second attaches it to the list. A click passes the row's channel id and
 * source to DiscoverInfoActivity.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverZiXunDingYueListAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverZiXunModel;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.discover.model.DiscoverInfoMainJsonModel;
import com.obleto.maji.widget.DiscoverScrollAbleFragment;
import com.obleto.maji.widget.DiscoverScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the channels of one channel group; each instance keeps its own group id, list and adapter.
 */
public class DiscoverListFragment extends DiscoverScrollAbleFragment implements DiscoverScrollableHelper.ScrollableContainer {
    private View view;
    /**
     * Sent as channel_group_id; it is also stored in the arguments, so a recreated fragment can
     * recover it.
     */
    private int mGroupId;
    /**
     * Used to read the token, build the adapter and show toasts, both during the request and in
     * its reply.
     */
    private Context mContext;
    private ListView mListview;
    /**
     * Still null in onCreate only when no load has started, since getInfoList sets it first.
     */
    private List<DiscoverZiXunModel> mZiXunList;
    private DiscoverZiXunDingYueListAdapter mAdapter;

    /**
     * The request starts here, before onCreateView runs; the pager that takes the fragment makes
     * its view before the reply arrives.
     */
    public static DiscoverListFragment newInstance(int id, Context context) {
        DiscoverListFragment listFragment = new DiscoverListFragment();
        listFragment.mGroupId = id;
        listFragment.mContext = context;
        // A fragment the system recreates has only its arguments, so the group id is also kept
        // there.
        Bundle args = new Bundle();
        args.putInt("group_id", id);
        listFragment.setArguments(args);
        listFragment.getInfoList();
        return listFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment has no list yet and a non-null context from getActivity, so it
        // loads its group here.
        if (mZiXunList == null && getArguments() != null) {
            mGroupId = getArguments().getInt("group_id");
            mContext = getActivity();
            getInfoList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.discover_zixundingyue_fragment_list, container, false);
        mListview = (ListView) view.findViewById(R.id.listview);
        // The reply may come before the view exists; it then leaves the adapter here to be
        // attached now.
        if (mAdapter != null) {
            mListview.setAdapter(mAdapter);
        }
        //ListView点击事件
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(view.getContext(), DiscoverInfoActivity.class);
                Bundle bundle = new Bundle();
                // position indexes mZiXunList, the same list the adapter shows, so rows and extras
                // line up.
                bundle.putInt("channel_id", mZiXunList.get(position).getmChannelId());
                bundle.putInt("channel_source",mZiXunList.get(position).getmChannelSource());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return  view;
    }
    //查询资讯频道列表
    private void getInfoList() {
        // A new list on each call, so a repeat load never adds to the old rows.
        mZiXunList = new ArrayList<>();
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(mContext, "access_token"));
            json.put("channel_group_id", mGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_channels_query(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    if (body != null) {
                        DiscoverInfoMainJsonModel model = gson.fromJson(body, DiscoverInfoMainJsonModel.class);
                        if ("0".equals(model.getError_no())) {
                            List<DiscoverInfoMainJsonModel.DataListBean> list = model.getData_list();
                            for (int i = 0; i < list.size(); i++) {
                                DiscoverZiXunModel mode = new DiscoverZiXunModel();
                                mode.setmImageUrl(list.get(i).getChannel_avastar());
                                mode.setmChannelTitle(list.get(i).getChannel_title());
                                mode.setmZiXunTitle(list.get(i).getChannel_last_article());
                                mode.setmGuanzhuNum(list.get(i).getChannel_subscribe_count());
                                mode.setmGroupId(list.get(i).getChannel_group_id());
                                mode.setmChannelId(list.get(i).getChannel_id());
                                // The source arrives as a string; a non-numeric value makes
                                // parseInt throw inside the callback.
                                mode.setmChannelSource(Integer.parseInt(list.get(i).getChannel_source()));
                                int j = list.get(i).getChannel_subscribed();
                                // Only 1 marks the channel as subscribed.
                                if(j == 1){
                                    mode.setGuanZhu(true);
                                }else{
                                    mode.setGuanZhu(false);
                                }
                                mZiXunList.add(mode);
                            }
                            mAdapter = new DiscoverZiXunDingYueListAdapter(mContext, mZiXunList);
                            // no view when the pager already held this page: it keeps showing its earlier fragment
                            if (mListview != null) {
                                mListview.setAdapter(mAdapter);
                            }
                        } else {
                            Toast.makeText(mContext, model.getError_info(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null until onCreateView has run.
     */
    @Override
    public View getScrollableView() {
        // Gives the scroll helper this page's list view.
        return mListview;
    }
}
