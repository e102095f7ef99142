/*
 * Shows the user's group chats and keeps the local group table in step with the server. onCreate
 * sets up the list and calls getData, which posts the access token to queryGroup. dealData then
 * writes each returned group through GroupsModel and shows the server's list. onResume rebuilds
 * the list from the local table each time the screen comes to the front, so a group stored by
 * GroupCreateActivity appears without a new request. Tapping the search mask slides the search
 * hint aside and opens the keyboard.
 */
package com.obleto.maji.ui.friends;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.GroupListAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.groups.Groups;
import com.obleto.maji.model.bean.GroupListGson;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * describe: 群聊列表界面
 */
public class GroupListActivity extends BaseWithBackAndTitleActivity
        implements View.OnClickListener, TextWatcher {
    private static final String TAG = "Group";
    private RecyclerView recyclerView;
    private EditText etSearch;
    private TextView tvSearch;
    private boolean isSearch;
    private GroupListAdapter mAdapter;
    /**
     * Cover over the search box. Its click starts the slide animation in onClick, and it is hidden
     * when the animation ends.
     */
    private View mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_group_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.group_list_recycler);
        etSearch = (EditText) view.findViewById(R.id.group_list_search_edit);
        tvSearch = (TextView) view.findViewById(R.id.group_list_search_text);
        mask = view.findViewById(R.id.group_list_search_mask);
        addContent(view);
        setTitle(getString(R.string.friend_group));
        // initRecycler must run before getData, because the response handler writes into mAdapter.
        initRecycler();
        initListener();
        getData();
    }

    private void initListener() {
        mask.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
    }

    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        mAdapter = new GroupListAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    public void getData() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request body is only the access token, so it is not logged
        Log.i(TAG, "getData");
        RetrofitUtils.getApiFri().queryGroup(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.i(TAG, "onResponse: " + body);
                // Reads the data_list array from the body. When this yields null, dealData is
                // skipped and the rows on screen stay as they are.
                List<GroupListGson> data_list = JsonUtils.parseJson(body, "data_list",
                        new TypeToken<List<GroupListGson>>() {
                        });
                if (data_list != null) {
                    dealData(data_list);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Saves each group, including its nickname, to the local table before showing the server's
     * list, so the next onResume can rebuild the groups from storage.
     */
    private void dealData(List<GroupListGson> data_list) {
        for (GroupListGson dataListBean : data_list) {
            Groups group = new Groups();
            group.setGroupid(dataListBean.getGroup_id());
            group.setAdminid(dataListBean.getAdmin_id());
            group.setGroupname(dataListBean.getGroup_name());
            group.setNickname(dataListBean.getNick_name());
            GroupsModel.getInstance().insertOrReplaceGroup(group);
        }
        mAdapter.setData(data_list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        // The hint moves left by half the screen width minus 40dp converted to pixels, over 200
        // ms.
        float x = ScreenUtils.getScreenWidth(this) / 2 - UiUtils.dp2px(40);
        ObjectAnimator oA = ObjectAnimator.ofFloat(tvSearch, "translationX", 0, -x);
        oA.setDuration(200);
        oA.start();
        oA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the mask registers this listener, so v is the mask, and hiding it uncovers
                // the now-enabled edit box.
                v.setVisibility(View.GONE);
                etSearch.setEnabled(true);
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.showSoftInput(etSearch, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * onResume also runs right after onCreate, so the stored groups show first, and the getData
     * response replaces them when it arrives. Rows rebuilt here carry the admin id, group id and
     * name, but no nickname.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {

            ArrayList<GroupListGson> groupListGsons = new ArrayList<>();

            List<Groups> groupsList = GroupsModel.getInstance().loadAllData();
            for(Groups groups : groupsList){
                GroupListGson groupListGson = new GroupListGson();
                groupListGson.setAdmin_id(groups.getAdminid());
                groupListGson.setGroup_id(groups.getGroupid());
                groupListGson.setGroup_name(groups.getGroupname());
                groupListGsons.add(groupListGson);
            }

            mAdapter.setData(groupListGsons);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
