/*
 * Lets the user pick members of a group and remove them through the server. The group id and
 * member list arrive as intent extras and feed a GroupMembersDeleteAdapter shown as a vertical
 * list, and the title bar's right-hand delete text is wired to onClick. A tap gathers the
 * adapter's checked user ids, and deleteMembers posts them with the group id. When the reply's
 * error_no is "0", the adapter's friends list is removed from the shared GroupMembersModel and the
 * screen closes.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.GroupMembersDeleteAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.GroupMembersModel;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 删除成员
 */
public class GroupMembersDeleteActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {

    private static final String TAG = "Group";
    private RecyclerView recyclerView;
    private String groupId;
    /**
     * Parcelable list taken from the launching intent; the adapter is built on this same list
     * object.
     */
    private ArrayList<Friends> friendsList;
    private GroupMembersDeleteAdapter adapter;
    private View deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_group_member, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.group_member_recycler);
        addContent(view);
        initRecycler();
        setTitle(getString(R.string.friend_group_member_delete));
        displayTvRight(getString(R.string.delete), this);

    }

    private void initRecycler() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        // If the launching intent has no such extra, this is null and is handed to the adapter as
        // is.
        friendsList = intent.getParcelableArrayListExtra("friendsList");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new GroupMembersDeleteAdapter(this, friendsList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        List<String> userIds = adapter.getCheckedUserIds();
        // An empty selection only shows a toast and never reaches deleteMembers, which needs at
        // least one id to build its request.
        if (userIds.size() == 0) {
            UiUtils.showToast(this, "请选择要删除的成员");
        } else {
            // Disabled before the request so a second tap cannot send a duplicate removal; it is
            // turned back on if the request fails.
            deleteView = v;
            v.setClickable(false);
            deleteMembers(userIds);
        }
    }

    private void deleteMembers(List<String> userIds) {
        if (userIds != null) {
            // Ids are joined with a trailing comma that substring then drops, so ids 12 and 34
            // give "12,34," and then "12,34". Because onClick rejects an empty selection, the
            // string is never empty when substring runs.
            String toUserIds = "";
            for (String userId : userIds) {
                toUserIds += userId + ",";
            }
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", ApplicationSession.access_token);
                json.put("id", groupId);
                json.put("to_user_ids", toUserIds.substring(0, toUserIds.length() - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "deleteMembers: id=" + groupId + ", to_user_ids=" + json.optString("to_user_ids"));
            // This is the same quitGroup endpoint the settings screen calls to leave a group, but
            // here it also carries to_user_ids.
            RetrofitUtils.getApiFri().quitGroup(json.toString()).enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String data = response.body();
                    Log.i(TAG, "onResponse: " + data);
                    // Retrofit gives a null body for a non-success HTTP status, and that case is
                    // handled like a network failure, re-enabling the delete button.
                    if (data == null) {
                        UiUtils.showToast(GroupMembersDeleteActivity.this, "删除失败，请重试");
                        if (deleteView != null) {
                            deleteView.setClickable(true);
                        }
                        return;
                    }
                    ResponseBean bean = JsonUtils.parseJson(data);
                    // Only error_no "0" counts as success. The server's error_info toast below is
                    // shown in both outcomes, and on success it comes after finish().
                    if ("0".equals(bean.getError_no())) {
                        // The settings screen reads this shared model back in its onResume, so the
                        // removal shows there.
                        GroupMembersModel.getInstance().removeAll(adapter.getFriendsList());
                        finish();
                    }
                    UiUtils.showToast(GroupMembersDeleteActivity.this, bean.getError_info());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e(TAG, "deleteMembers onFailure", t);
                    UiUtils.showToast(GroupMembersDeleteActivity.this, "删除失败，请重试");
                    if (deleteView != null) {
                        deleteView.setClickable(true);
                    }
                }
            });
        }
    }
}
