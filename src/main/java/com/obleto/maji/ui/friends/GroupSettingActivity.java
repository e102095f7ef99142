/*
 * Shows and edits one group chat's settings for the current user. The group id comes from the
 * "mTargetId" extra, and the locally stored Groups record sets the admin flag and the starting
 * state of the pin and do-not-disturb toggles. Two server requests then run in parallel: one loads
 * the members into a four-column grid and the shared GroupMembersModel, and the other may replace
 * the nickname label. Toggle changes go to RongIM and, on success, to GroupsModel. Remark and
 * nickname edits round-trip through ModifyRemarkActivity by request code. Leaving the group clears
 * the local group and conversation and calls ActivityManager.finishAll().
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.GroupMembersAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.db.groups.Groups;
import com.obleto.maji.model.GroupMembersModel;
import com.obleto.maji.model.bean.FriSettingGson;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.rong.activity.BaseRongActivity;
import com.obleto.maji.tools.ActivityManager;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.widget.togglebutton.ToggleButton;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 群聊信息
 */
public class GroupSettingActivity extends BaseRongActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult whether the edit screen returned a nickname or a
     * group remark.
     */
    public static final int NICKNAME_REQUESTCODE = 3;
    public static final int RENAME_REQUESTCODE = 2;
    private static final String TAG = "Group";
    private RecyclerView recyclerView;
    private TextView tvMembers, tvRemark, tvNickName;
    private ToggleButton tbTop, tbDND;
    private LinearLayout llRemark, llNickName, llClean;
    private Button button;
    /**
     * Stays null until the first member response arrives, because initRecycler runs only in that
     * callback; onResume and onActivityResult check for this.
     */
    private GroupMembersAdapter adapter;
    private String groupId;
    /**
     * Defaults to false and is set only when the local group's admin id matches the current user;
     * it is passed to the adapter when the grid is built.
     */
    private boolean isAdmin;
    /**
     * Null until the member request succeeds, which keeps the members link inert until then.
     */
    private ArrayList<Friends> friendsList;

    @Override
    protected int layoutId() {
        return R.layout.activity_group_setting;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.group_setting_members);
        tvMembers = (TextView) view.findViewById(R.id.group_setting_members_tv);
        llRemark = (LinearLayout) view.findViewById(R.id.group_setting_remark);
        tvRemark = (TextView) view.findViewById(R.id.group_setting_text);
        llNickName = (LinearLayout) view.findViewById(R.id.group_setting_my_nickname);
        tvNickName = (TextView) view.findViewById(R.id.group_setting_nickname);
        tbTop = (ToggleButton) view.findViewById(R.id.group_setting_top);
        tbDND = (ToggleButton) view.findViewById(R.id.group_setting_dnd);
        llClean = (LinearLayout) view.findViewById(R.id.group_setting_clean);
        button = (Button) view.findViewById(R.id.group_setting_button);

        setTitle(getString(R.string.friend_group_setting));
        setBack(this);
        // The activity registers itself with ActivityManager, whose finishAll() is called after
        // leaving the group and whose finisActivity(this) handles the back button.
        ActivityManager.getInstance().addActivity(this);
        getData();
        initListener();
    }

    private void getData() {
        groupId = getIntent().getStringExtra("mTargetId");
        Groups group = GroupsModel.getInstance().getGroupById(groupId);
        // The empty-string concatenation turns user_id into a String for the equals check. A group
        // with no local record leaves isAdmin false and both toggles off.
        if (group != null && group.getAdminid().equals("" + ApplicationSession.user_id)) {
            isAdmin = true;
        }
        // The null checks are needed because unboxing a null Boolean from the record would throw.
        if (group != null && group.getTotop() != null && group.getTotop()) {
            tbTop.setToggleOn();
        }
        if (group != null && group.getNotificatified() != null && group.getNotificatified()) {
            tbDND.setToggleOn();
        }
        // initName fills the labels synchronously from local data. Its nickname may later be
        // overwritten by the getNickName response, whichever source answers last.
        initName(groupId);
        // isAdmin is already final at this point, and initRecycler runs later in the response
        // callback, so the adapter always receives the settled flag.
        getMembers();
        getNickName();

    }

    private void getNickName() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            // The group id is sent in the to_user_id field, which reuses the per-friend settings
            // query for a group.
            json.put("to_user_id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getNickName: to_user_id=" + groupId);
        RetrofitUtils.getApiFri().querySetting(json.toString()).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                Log.i(TAG, "onResponse: " + data);
                // Only the "data_list" array of the reply is parsed. A null result, or a reply
                // with no "friendsetting.friend_remark" entry, leaves the label as initName set
                // it.
                List<FriSettingGson> data_list = JsonUtils.parseJson(data, "data_list", new TypeToken<List<FriSettingGson>>() {
                });
                if (data_list != null) {
                    for (FriSettingGson gson : data_list) {
                        switch (gson.getSetting_key()) {
                            case "friendsetting.friend_remark":
                                //好友备注
                                tvNickName.setText(gson.getSetting_value());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void getMembers() {
        //获取群成员
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("id", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "getData: id=" + groupId);
        RetrofitUtils.getApiFri().queryGroupUsers(json.toString()).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                Log.i(TAG, "onResponse: " + data);
                // Each response builds a fresh list, so a repeated load replaces the old members
                // rather than appending to them.
                friendsList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray array = object.getJSONArray("data_list");
                    Log.i(TAG, "onResponse: " + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = (JSONObject) array.get(i);
                        String userId = o.optString("user_id");
                        String remark = o.optString("group_remark");
                        String nickName = o.optString("nick_name");
                        String avatar = o.optString("user_avatar");
                        Friends g = new Friends();
                        g.setUserid(userId);
                        // org.json's optString returns an empty string for a missing key, so a
                        // member without a group remark falls back to nick_name. For example,
                        // group_remark "" and nick_name "A" display as "A".
                        g.setUsername(TextUtils.isEmpty(remark) ? nickName : remark);
                        g.setPortrait(avatar);
                        friendsList.add(g);
                    }
                    // The adapter is created only here, after the data arrives, so a new adapter
                    // replaces the old one on every successful load.
                    initRecycler();

                    setUser(friendsList);
                    // This list object is also stored in the shared model, so later edits made
                    // through the model show up here on onResume.
                    GroupMembersModel.getInstance().setList(friendsList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void initName(String groupId) {
        Groups group = GroupsModel.getInstance().getGroupById(groupId);
        if (group != null) {
            tvRemark.setText(group.getGroupname());
            String nickName = group.getNickname();
            if (TextUtils.isEmpty(nickName)) {
                // When the group has no nickname stored for the user, the account's own nickname
                // is shown instead.
                nickName = ApplicationSession.userInfo.getNickname();
            }
            tvNickName.setText(nickName);
        }
    }

    private void setUser(List<Friends> friendsList) {
        // The group id goes along with the list so the adapter can pass it on when a member cell
        // is used.
        adapter.setData(friendsList, groupId);
        adapter.notifyDataSetChanged();
    }

    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new GroupMembersAdapter(this, isAdmin);
        recyclerView.setAdapter(adapter);

    }

    private void initListener() {
        tvMembers.setOnClickListener(this);
        llRemark.setOnClickListener(this);
        llNickName.setOnClickListener(this);
        llClean.setOnClickListener(this);
        button.setOnClickListener(this);
        tbTop.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                setToTop(on);
            }
        });
        tbDND.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                setConversationNotification(on);
            }
        });
    }

    private void setToTop(final boolean on) {
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, groupId, on,
                new RongIMClient.ResultCallback<Boolean>() {

                    // The local GroupsModel pin flag is updated only after RongIM confirms the
                    // change; onError leaves both the model and the toggle as they are.
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (on) {
                            Toast.makeText(GroupSettingActivity.this, "置顶成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GroupSettingActivity.this, "取消置顶", Toast.LENGTH_SHORT).show();
                        }
                        GroupsModel.getInstance().updateToTop(groupId, on);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {

                    }
                });
    }

    /**
     * 设置消息提醒状态
     */
    private void setConversationNotification(final boolean on) {
        Conversation.ConversationNotificationStatus notifyStatus;
        // A toggle turned on means do-not-disturb and a toggle turned off means normal
        // notification.
        if (on) {
            notifyStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            notifyStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, notifyStatus,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // The local flag is stored only once RongIM accepts the new status.
                        GroupsModel.getInstance().updateNoDisturbing(groupId, on);
                        RLog.i(TAG, "SetConversationNotificationFragment, onSuccess--");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On failure, the toggle is set back to the state it had before the user's
                        // tap.
                        if (on) {
                            tbDND.setToggleOff();
                        } else {
                            tbDND.setToggleOn();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the back view from the base layout, which setBack(this) routes to this
            // listener.
            case R.id.base_rong_back:
                ActivityManager.getInstance().finisActivity(this);
                break;
            case R.id.group_setting_members_tv:
                //群成员
                if (friendsList != null) {
                    Intent intent = new Intent(this, GroupMembersActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putParcelableArrayListExtra("friendsList", friendsList);
                    startActivity(intent);
                }
                break;
            case R.id.group_setting_remark:
                //群备注
                Intent i = new Intent(this, ModifyRemarkActivity.class);
                // The current label text is passed as the starting value; both edit screens send
                // their result back in the "remark" extra.
                i.putExtra("text", tvRemark.getText().toString().trim());
                i.putExtra("fromActivity", ModifyRemarkActivity.Group);//区分修改的是群备注还是我的昵称
                i.putExtra("id", groupId);
                startActivityForResult(i, RENAME_REQUESTCODE);
                break;
            case R.id.group_setting_my_nickname:
                //我的昵称
                Intent ii = new Intent(this, ModifyRemarkActivity.class);
                ii.putExtra("text", tvNickName.getText().toString().trim());
                ii.putExtra("fromActivity", ModifyRemarkActivity.Group_Nick_Name);//区分修改的是群备注还是我的昵称
                ii.putExtra("id", groupId);
                startActivityForResult(ii, NICKNAME_REQUESTCODE);
                break;
            case R.id.group_setting_clean:
                //清除聊天记录
                cleanChat();
                break;
            case R.id.group_setting_button:
                //退出群聊
                deleteGroup();
                break;
        }
    }

    private void cleanChat() {
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d("clearMessages", "-----onSuccess-------");
                UiUtils.showToast(getString(R.string.rc_setting_clear_msg_success));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                UiUtils.showToast(getString(R.string.rc_setting_clear_msg_fail));
            }
        });
    }

    private void deleteGroup() {
        // The call is built inside the try block, so it stays null if a put throws.
        Call<String> call = null;
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("id", groupId);
            call = RetrofitUtils.getApiFri().quitGroup(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike member removal, this request sends no to_user_ids, only the token and the group
        // id.
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                Log.i(TAG, "onResponse: " + data);
                if (data == null) {
                    return;
                }
                ResponseBean bean = JsonUtils.parseJson(data);
                // The server message is shown whether or not the request succeeded.
                UiUtils.showToast(GroupSettingActivity.this, bean.getError_info());
                if ("0".equals(bean.getError_no())) {
                    // Local cleanup runs only when error_no is "0": the group is dropped from
                    // GroupsModel, and its messages and conversation are cleared from RongIM with
                    // no callbacks.
                    GroupsModel.getInstance().removeGroup(groupId);
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, null);
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                    ActivityManager.getInstance().finishAll();

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit returns without RESULT_OK and changes nothing on this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RENAME_REQUESTCODE:
                    //群备注
                    String remark = data.getStringExtra("remark");
                    if (!TextUtils.isEmpty(remark)) {
                        tvRemark.setText(remark);
                    }

                    break;
                case NICKNAME_REQUESTCODE:
                    //昵称
                    String nickName = data.getStringExtra("remark");
                    if (!TextUtils.isEmpty(nickName)) {
                        tvNickName.setText(nickName);
                    }
                    // The adapter is updated even when the returned nickname is empty, and is
                    // skipped if members have not loaded yet.
                    if (adapter != null) {
                        adapter.updateNickname(nickName);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // Reloading from the shared model picks up removals made by other screens, such as the
            // removeAll in the member deletion screen. The adapter check skips this step before
            // the first load.
            setUser(GroupMembersModel.getInstance().getList());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared member list is emptied when this screen goes away, so the next group's
        // settings screen starts from empty.
        GroupMembersModel.getInstance().clear();
    }
}
