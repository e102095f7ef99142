/*
 * One editing screen serves three cases chosen by the FROM extra: a friend's remark, a group's
 * name, or the user's own nickname within a group. initIntent prefills the text, sets the title
 * and reads the target id. The confirm button builds the request for that case and sends it. On
 * success, goback updates the local store and returns the saved text as the activity result before
 * finishing.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 同时用于修改备注名，群名，群内昵称
 */
public class ModifyRemarkActivity extends BaseWithBackAndTitleActivity {
    private static final String TAG = "Modify";
    public static final String FROM = "fromActivity";
    /**
     * Values for the FROM extra, matching the cases handled by the three switches.
     */
    public static final int Friend = 0;
    public static final int Group = 1;
    public static final int Group_Nick_Name = 2;
    public static final String ID = "id";
    private int from;//当前改变哪种类型。0表示改备注,1表示改群名   2表示改我在本群的昵称
    private String id;//根据不同的from，分为用户id，群id
    private EditText etRemark;
    /**
     * Kept as a field so the response callback passes goback the text that was read when confirm
     * was tapped.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_modify_remark, null);
        etRemark = (EditText) view.findViewById(R.id.et_modify_remark);
        addContent(view);
        initIntent();

        //点击确定按钮
        displayTvRight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        String text = intent.getStringExtra("text");
        etRemark.setText(text);
        // Friend mode is the default when FROM is absent.
        from = intent.getIntExtra(FROM, Friend);
        switch (from) {
            case Friend:
                setTitle("备注名称");
                break;
            case Group:
                setTitle("群聊名称");
                break;
            case Group_Nick_Name:
                setTitle("我在本群的昵称");
                break;
        }
        id = intent.getStringExtra(ID);
    }

    private void sendRequest() {
        // Input is trimmed before sending. A blank value is rejected only for the group name.
        remark = etRemark.getText().toString().trim();
        JSONObject json = new JSONObject();
        Call<String> call = null;
        try {
            switch (from) {
                case Friend:
                    if (remark == null) {
                        remark = FriendsModel.getInstance().getFriendsById(id).getUsername();
                    }
                    json.put("access_token", ApplicationSession.access_token);
                    json.put("to_user_id", id);
                    // A friend remark is saved as a per-friend setting addressed by to_user_id.
                    json.put("setting_key", "friendsetting.friend_remark");
                    json.put("setting_value", remark);
                    call = RetrofitUtils.getApiFri().setSetting(json.toString());
                    break;
                case Group:
                    if (TextUtils.isEmpty(remark)) {
                        UiUtils.showToast(ModifyRemarkActivity.this, "不能为空");
                        return;
                    }
                    json.put("access_token", ApplicationSession.access_token);
                    json.put("id", id);
                    json.put("name", remark);
                    call = RetrofitUtils.getApiFri().refreshGroup(json.toString());
                    break;
                case Group_Nick_Name:
                    json.put("access_token", ApplicationSession.access_token);
                    // The group nickname is saved as a user-level setting whose key includes the
                    // group id. For example, id "42" gives "customsetting.remark_group_42".
                    json.put("setting_key", "customsetting.remark_group_" + id);
                    json.put("setting_value", remark);
                    //调用设置接口
                    call = RetrofitUtils.getApiFri().userSetting(json.toString());
                    break;
            }
            Log.i(TAG, "sendRequest: from=" + from + " id=" + id + " remark=" + remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.i(TAG, "onResponse: " + body);
                if (body == null) {
                    return;
                }
                ResponseBean bean = JsonUtils.parseJson(body);
                // The local database, the IM cache and the result are updated only when error_no
                // is "0". A missing error_no is treated as a failure.
                if ("0".equals(bean.getError_no())) {
                    goback(remark);
                }
                UiUtils.showToast(ModifyRemarkActivity.this, bean.getError_info());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void goback(String remark) {
        Intent intent = new Intent(ModifyRemarkActivity.this, FriendsSettingActivity.class);
        switch (from) {
            case Friend:
                Friends friendsById = FriendsModel.getInstance().getFriendsById(id);
                // An empty remark falls back to the friend's stored username, and that fallback is
                // what gets saved locally and returned.
                if (TextUtils.isEmpty(remark)) {
                    remark = friendsById.getUsername();

                }
                FriendsModel.getInstance().updateFriReName(id, remark);
                // Refreshes the IM user cache with the new display name and the existing portrait.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, remark, Uri.parse(friendsById.getPortrait())));
                intent = new Intent(ModifyRemarkActivity.this, FriendsSettingActivity.class);
                // Listening screens receive the string "modifyRemark" on EventBus.
                EventBus.getDefault().post("modifyRemark");
                break;
            case Group:
                GroupsModel.getInstance().updateGroupName(id, remark);
                intent = new Intent(ModifyRemarkActivity.this, GroupSettingActivity.class);
                break;
            case Group_Nick_Name:
                GroupsModel.getInstance().updateNickName(id, remark);
                intent = new Intent(ModifyRemarkActivity.this, GroupSettingActivity.class);
                break;
        }
        // The caller reads the final text from the "remark" extra along with RESULT_OK.
        intent.putExtra("remark", remark);
        setResult(RESULT_OK, intent);
        finish();
    }

}
