/*
 * Shows and edits one friend's chat settings: remark name, pinning, do-not-disturb, subscription,
 * sending the friend as a card, clearing history and deleting the friend. onCreate finds the
 * views, then initIntent reads the target id and caller, picks which toggle group is visible, and
 * fills the views first from the local FriendsModel record and then from an asynchronous server
 * query. Pinning goes only to the Rong IM client, while do-not-disturb and subscription are posted
 * to the server and written to the local store once the reply reports error_no "0". Deleting posts
 * to the server, then notifies the peer with a command message, purges local data and finishes.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.bean.FriSettingGson;
import com.obleto.maji.model.bean.FriendBean;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.togglebutton.ToggleButton;

import de.greenrobot.event.EventBus;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 好友设置
 */

public class FriendsSettingActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {

    /**
     * llToggles holds the pin and do-not-disturb switches and llRssRoot holds tbRssFront;
     * initIntent shows exactly one of the two groups.
     */
    private LinearLayout llRemark, llRecommend, llClean, llToggles, llRssRoot;
    private TextView tvRemark;
    private Button btnDelete;
    private ToggleButton tbTop, tbDnd, tbRss, tbRssFront;

    /**
     * Only clearMessages uses this type from the Intent; the pin, notification and delete calls
     * always pass PRIVATE.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    /**
     * Name of the calling screen; only the value "ConversationActivity" changes the layout.
     */
    private String from;

    private static final String TAG = "Friend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and handed to addContent, so views are looked up on this
        // inflated tree rather than on the activity.
        View inflate = this.getLayoutInflater().inflate(R.layout.activity_friends_setting, null);
        setTitle(getResources().getString(R.string.friend_info_setting));
        llRemark = (LinearLayout) inflate.findViewById(R.id.friends_setting_remark);
        tvRemark = (TextView) inflate.findViewById(R.id.friends_setting_text);
        llRecommend = (LinearLayout) inflate.findViewById(R.id.friends_setting_recommend);
        llToggles = (LinearLayout) inflate.findViewById(R.id.friends_setting_toggles);
        llRssRoot = (LinearLayout) inflate.findViewById(R.id.friends_setting_rss_front_root);
        tbTop = (ToggleButton) inflate.findViewById(R.id.friends_setting_top);
        tbDnd = (ToggleButton) inflate.findViewById(R.id.friends_setting_dnd);
        tbRss = (ToggleButton) inflate.findViewById(R.id.friends_setting_rss);
        tbRssFront = (ToggleButton) inflate.findViewById(R.id.friends_setting_rss_front);
        llClean = (LinearLayout) inflate.findViewById(R.id.friends_setting_clean);
        btnDelete = (Button) inflate.findViewById(R.id.friends_setting_delete);
        addContent(inflate);

        // initIntent must follow the findViewById calls because it sets visibility and toggle
        // states on these views. The setToggleOn calls it makes through initView run before
        // initListener registers any OnToggleChanged listener.
        initIntent();
        initListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mConversationType = (Conversation.ConversationType) intent.getSerializableExtra("mConversationType");
        mTargetId = intent.getStringExtra("mTargetId");
        from = intent.getStringExtra("from");

        // The constant comes first, so a missing "from" extra (null) takes the else branch and
        // shows only the subscription row.
        if ("ConversationActivity".equals(from)) {
            llToggles.setVisibility(View.VISIBLE);
            llRssRoot.setVisibility(View.GONE);
        } else {
            llToggles.setVisibility(View.GONE);
            llRssRoot.setVisibility(View.VISIBLE);
        }
        initView();
        getData();
    }

    private void initView() {
        // Local cached record for the target; with no record the views keep their layout defaults
        // until getData answers.
        Friends fri = FriendsModel.getInstance().getFriendsById(mTargetId);
        if (fri != null) {
            // The remark text is set only when the rename differs from the username, so an
            // unrenamed friend leaves the remark field at its default.
            if (!fri.getUsername().equals(fri.getRename())) {
                tvRemark.setText(fri.getRename());
            }

            // These flags are Boolean objects; null counts as off. The method only turns toggles
            // on and never turns them off.
            if (fri.getIsToTop() != null && fri.getIsToTop()) {
                tbTop.setToggleOn();
            }
            if (fri.getIsNoDisturbing() != null && fri.getIsNoDisturbing()) {
                tbDnd.setToggleOn();
            }
            if (fri.getIsSubscribe() != null && fri.getIsSubscribe()) {
                // Both subscription switches mirror one flag because only one of them is visible
                // for a given caller.
                tbRss.setToggleOn();
                tbRssFront.setToggleOn();
            }
        }
    }

    /**
     * Queries the server's stored settings for this friend. The reply arrives later on the
     * callback, may override the remark text, and can only switch toggles on.
     */
    public void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", ApplicationSession.access_token);
            jsonObject.put("to_user_id", mTargetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getData: to_user_id=" + mTargetId);
        Call<String> querySetting = RetrofitUtils.getApiFri().querySetting(jsonObject.toString());
        querySetting.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = response.body();
                Log.i(TAG, "onResponse: " + str);
                // Parses the list under "data_list"; if the result is null, nothing in the views
                // changes.
                List<FriSettingGson> friSettingList = JsonUtils.parseJson(str, "data_list", new TypeToken<List<FriSettingGson>>() {
                });
                if (friSettingList != null) {
                    for (FriSettingGson friSettingGson : friSettingList) {
                        // Keys not listed here are ignored, and no key sets the pin toggle, so
                        // pinning state comes only from the local record.
                        switch (friSettingGson.getSetting_key()) {
                            //好友备注
                            case "friendsetting.friend_remark":
                                tvRemark.setText(friSettingGson.getSetting_value());
                                break;
                            //消息免打扰
                            case "friendsetting.message_notificatified":
                                // Only the exact string "1" counts as on; "0" or any other value
                                // leaves the toggle as initView set it.
                                if ("1".equals(friSettingGson.getSetting_value())) {
                                    tbDnd.setToggleOn();
                                }
                                break;
                            //是否订阅该好友
                            case "friendsetting.subscribed":
                                if ("1".equals(friSettingGson.getSetting_value())) {
                                    tbRss.setToggleOn();
                                    tbRssFront.setToggleOn();
                                }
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

    private void initListener() {
        llRemark.setOnClickListener(this);
        llRecommend.setOnClickListener(this);
        llClean.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // The pin toggle calls the IM client directly. The other three post a setting key to the
        // server, and both subscription toggles send the same key.
        tbTop.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                setToTop(on);
            }
        });
        tbDnd.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                sendRequest("friendsetting.message_notificatified", on) ;
            }
        });
        tbRss.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                sendRequest("friendsetting.subscribed", on) ;
            }
        });
        tbRssFront.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                sendRequest("friendsetting.subscribed", on) ;
            }
        });
    }

    /**
     * Pins or unpins the private conversation. Only after the IM client reports success is a toast
     * shown and the local to-top flag stored.
     */
    private void setToTop(final boolean on) {
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, mTargetId, on, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (on) {
                    Toast.makeText(FriendsSettingActivity.this, "置顶成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FriendsSettingActivity.this, "取消置顶", Toast.LENGTH_SHORT).show();
                }
                FriendsModel.getInstance().updateFriToTop(mTargetId, on);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Posts one setting to the server with value 1 for on and 0 for off, for example
     * do-not-disturb switched on sends setting_key "friendsetting.message_notificatified" with
     * setting_value 1.
     */
    private void sendRequest(final String setting_key, final boolean on) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", ApplicationSession.access_token);
            jsonObject.put("to_user_id", mTargetId);
            jsonObject.put("setting_key", setting_key);
            jsonObject.put("setting_value", on ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "sendRequest: to_user_id=" + mTargetId + " " + setting_key + "=" + on);

        Call<String> setSetting = RetrofitUtils.getApiFri().setSetting(jsonObject.toString());
        setSetting.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = response.body();
                Log.i(TAG, "onResponse: " + str);
                // Retrofit gives a null body for unsuccessful HTTP responses, so those return
                // without a toast or any state change.
                if (str == null) {
                    return;
                }
                ResponseBean res = JsonUtils.parseJson(str);
                // "0" means success; only then is local or IM state changed, while error_info is
                // shown as a toast either way.
                if ("0".equals(res.getError_no())) {
                    //订阅
                    if ("friendsetting.subscribed".equals(setting_key)) {
                        FriendsModel.getInstance().updateFriSubscribe(mTargetId, on);
                        // Posts a plain string event; subscribers that compare strings must use
                        // this exact spelling.
                        EventBus.getDefault().post("changeSubsribed");
                    }
                    //免打扰
                    if ("friendsetting.message_notificatified".equals(setting_key)) {
                        // The server accepted do-not-disturb, so the IM client's notification
                        // status is changed next, and that callback updates the local store.
                        setConversationNotification(on);
                    }
                }
                UiUtils.showToast(FriendsSettingActivity.this, res.getError_info());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * 设置消息提醒
     *
     * @param isOpen 是否免打扰；
     */
    private void setConversationNotification(final boolean isOpen) {
        // true gives DO_NOT_DISTURB and false gives NOTIFY.
        Conversation.ConversationNotificationStatus notifi = isOpen ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, mTargetId, notifi, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // The local flag is written only after the IM client confirms, so local state
                // follows the IM client rather than the server.
                FriendsModel.getInstance().updateFriNoDisturbing(mTargetId, isOpen);
                RLog.i("Friend", "SetConversationNotificationFragment, onSuccess--");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //本地状态失败回滚
                if (isOpen) {
                    // Puts the switch back to where it was before the change: a failed attempt to
                    // turn the setting on turns it off again, and the reverse.
                    tbDnd.setToggleOff();
                } else {
                    tbDnd.setToggleOn();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the toggles use their own listeners and never reach this method.
        switch (v.getId()) {
            case R.id.friends_setting_remark:
                Intent intent = new Intent(this, ModifyRemarkActivity.class);
                // The current remark text is passed in trimmed so the edit screen starts from what
                // is shown here.
                intent.putExtra("text", tvRemark.getText().toString().trim());
                intent.putExtra("fromActivity", ModifyRemarkActivity.Friend);//跳转过来的标识
                intent.putExtra("id", mTargetId);
                // Request code 1; onActivityResult ignores the code and reacts only to RESULT_OK.
                startActivityForResult(intent, 1);
                break;
            case R.id.friends_setting_recommend:
                // The card is built from the local record, so without one the click does nothing.
                // The name sent is the rename, not the username.
                Friends friends = FriendsModel.getInstance().getFriendsById(mTargetId);
                if (friends == null) {
                    break;
                }
                FriendBean friendBean = new FriendBean();
                friendBean.setPortrait(friends.getPortrait());
                friendBean.setName(friends.getRename());
                friendBean.setUserId(mTargetId);

                Intent intentRcf = new Intent(FriendsSettingActivity.this, FriendsSelectorActivity.class);
                // CARD_TO tells the selector to send this friendBean as a card to whichever friend
                // is picked.
                intentRcf.putExtra("intention", FriendsSelectorActivity.CARD_TO);
                intentRcf.putExtra("friendBean", friendBean);
                startActivity(intentRcf);
                break;
            case R.id.friends_setting_clean:
                clearMessages();
                break;
            case R.id.friends_setting_delete:
                deleteFriend();
                break;
        }
    }

    private void clearMessages() {
        // Clears stored messages only; the result is reported as a success or failure toast.
        RongIM.getInstance().clearMessages(mConversationType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {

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

    private void deleteFriend() {
        // Builds the body with getJson instead of JSONObject; the request carries only the token
        // and the target id.
        String json = getJson(ApplicationSession.access_token, mTargetId);
        Log.i(TAG, "deleteFriend: to_user_id=" + mTargetId);
        Call<String> deleteFriend = RetrofitUtils.getApiFri().deleteFriend(json);
        deleteFriend.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = response.body();
                Log.i(TAG, "onResponse: " + str);
                if (str == null) {
                    return;
                }
                ResponseBean res = JsonUtils.parseJson(str);
                // Only after the server confirms does the cleanup run, in order: notify the peer,
                // drop the local friend record, clear IM history, remove the conversation, post a
                // refresh event and close this screen.
                if ("0".equals(res.getError_no())) {
                    //发送命令消息，便于对方移除该好友
                    CommandMessage commondMsg = CommandMessage.obtain("delete_friend", null);
                    // The current user's id is turned into a string and sent with nickname and
                    // avatar, so the receiver can tell which friend removed them.
                    UserInfo mUserInfo = new UserInfo("" + ApplicationSession.user_id,
                            ApplicationSession.userInfo.getNickname(),
                            Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));
                    commondMsg.setUserInfo(mUserInfo);
                    // Sent without callbacks, so whether the peer got the command is never checked
                    // here.
                    RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, commondMsg, null, null, null, null);
                    //删除本地数据
                    FriendsModel.getInstance().removeFriend(mTargetId);
                    //清空融云本地聊天记录
                    RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, mTargetId, null);
                    //从会话列表移除该聊天会话
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
                    //发事件提示刷新列表
                    EventBus.getDefault().post("deleteFriend");
                    // Closes the screen because the friend it shows no longer exists; the
                    // following toast still uses this activity as context.
                    finish();
                }
                UiUtils.showToast(FriendsSettingActivity.this, res.getError_info());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The edit screen returns the new remark under the extra "remark", which replaces the
            // shown text without a new server query.
            String remark = data.getStringExtra("remark");
            Log.i(TAG, "onActivityResult: " + remark);
            tvRemark.setText(remark);
        }
    }

    /**
     * Builds the body by plain string formatting, for example ("abc", "42") gives
     * {"access_token":"abc","to_user_id":"42"}; the values are inserted unescaped.
     */
    public String getJson(String accessToken, String toUserId) {
        return String.format("{\"access_token\":\"%s\",\"to_user_id\":\"%s\"}", accessToken, toUserId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
