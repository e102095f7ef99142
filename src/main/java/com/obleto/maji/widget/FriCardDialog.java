/*
 * Shows a centred dialog card describing another user and lets the viewer send them a friend
 * request. The constructor inflates the layout and builds the dialog. setData must run before
 * show() or the match button, because setView and addFriend both read the bean. Pressing match
 * posts a JSON body with the session token, the target user id and the source channel through the
 * Retrofit friend API. When error_no is "0", it also sends a private "add_friend" command message
 * to that user over RongIM and dismisses the card. The server's error_info is toasted whether or
 * not the request succeeded.
 */
package com.obleto.maji.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.bean.FriCardBean;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.PicassoUtils;
import com.obleto.maji.tools.UiUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriCardDialog {
    private static final String TAG = "Friend";
    private Dialog dialog;
    private Button btnMatch;
    private Context context;
    private CircleImageView ivPortrait;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvNumber;
    private TextView tvStock;
    private TextView tvState;
    private FriCardBean data;

    /**
     * Stays 0 unless setSource_channel is called before the match button is pressed; it is sent to
     * the server as is.
     */
    private int source_channel;

    public FriCardDialog(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.fri_dialog_card, null);
        ivPortrait = (CircleImageView) view.findViewById(R.id.dialog_card_portrait);
        tvName = (TextView) view.findViewById(R.id.dialog_card_name);
        tvDesc = (TextView) view.findViewById(R.id.dialog_card_desc);
        tvNumber = (TextView) view.findViewById(R.id.dialog_card_number);

        tvStock = (TextView) view.findViewById(R.id.dialog_card_stock);
        tvState = (TextView) view.findViewById(R.id.dialog_card_state);

        btnMatch = (Button) view.findViewById(R.id.dialog_card_match);
        btnMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
        (view.findViewById(R.id.dialog_card_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Gravity CENTER with zero x and y offsets keeps the card in the middle of the window; the
        // rest of the look comes from the DialogCardStyle theme.
        dialog = new Dialog(context, R.style.DialogCardStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);

    }

    /**
     * Requires setData to have run, since data.getUser_id() is read here. If a put fails, the
     * stack trace is printed and the request still goes out with whatever fields were added before
     * the failure.
     */
    private void addFriend() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("to_user_id", "" + data.getUser_id());
            json.put("source_channel", getSource_channel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "addFriend: to_user_id=" + json.optString("to_user_id") + " source_channel=" + json.optString("source_channel"));
        RetrofitUtils.getApiFri()
                .addFriend(json.toString())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        String result = response.body();
                        Log.i(TAG, "onResponse: " + result);
                        // A null body, as on an HTTP error status, counts as a failed request.
                        if (result == null) {
                            UiUtils.showToast(context, context.getString(R.string.request_error));
                            return;
                        }
                        // On success, error_no is "0": the command message is sent and the card
                        // closes. The toast on the following line runs in both cases, so the user
                        // always sees the server's error_info text.
                        ResponseBean response1 = JsonUtils.parseJson(result);
                        String error_no = response1.getError_no();
                        if ("0".equals(error_no)) {
                            sendMessage();
                            dismiss();
                        }
                        UiUtils.showToast(context, response1.getError_info());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        UiUtils.showToast(context, context.getString(R.string.request_error));
                    }
                });
    }

    private void sendMessage() {
        // The command carries no payload beyond its "add_friend" name. The sender's UserInfo is
        // attached so the receiver can show who asked.
        CommandMessage commandMessage = CommandMessage.obtain("add_friend", null);
        // Needs ApplicationSession.userInfo to be set, because its nickname and avatar URL are
        // read directly.
        UserInfo userInfo = new UserInfo("" + ApplicationSession.user_id, ApplicationSession.userInfo.getNickname(), Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));
        commandMessage.setUserInfo(userInfo);

        // The target id is the card user's id as a string. Both send callbacks only log, so a
        // failed send is not shown to the user.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + data.getUser_id(), commandMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                Log.i(TAG, "onError: " + e);
            }

            @Override
            public void onSuccess(Integer messageId) {
                Log.i(TAG, "onSuccess: " + messageId);
            }
        }, null);
    }

    public void setData(FriCardBean data) {
        this.data = data;
        setView();
    }

    public int getSource_channel() {
        return source_channel;
    }

    public void setSource_channel(int source_channel) {
        this.source_channel = source_channel;
    }

    /**
     * Call this after construction to make the card view-only; the cancel button stays visible.
     */
    public void setHideBtnMatch() {
        btnMatch.setVisibility(View.GONE);
    }

    /**
     * Empty or null stock and income values are replaced by "--" so the labels never end blank;
     * for example, a null stock name shows "重仓持股：--".
     */
    private void setView() {
        PicassoUtils.loadImg(context, data.getUser_avatar(), ivPortrait);
        tvName.setText(data.getNick_name());
        setSex(data.getSex());
        tvDesc.setText(data.getProfile());
        tvNumber.setText("手机号：" + data.getMobile());
        String stock_name = data.getStock_name();
        String income_ratio = data.getIncome_ratio();
        if (TextUtils.isEmpty(stock_name)) {
            stock_name = "--";
        }
        if (TextUtils.isEmpty(income_ratio)) {
            income_ratio = "--";
        }

        tvStock.setText(String.format("重仓持股：%s", stock_name));
        tvState.setText(String.format("昨日收益：%s", income_ratio));
    }

    /**
     * "0" shows the female icon and "1" the male icon; any other value clears the name's
     * right-hand drawable. setBounds is needed because setCompoundDrawables uses the drawable's
     * existing bounds instead of sizing it.
     */
    private void setSex(String sex) {
        Drawable drawable = null;
        if ("0".equals(sex)) {
            drawable = context.getResources().getDrawable(R.mipmap.female);
        } else if ("1".equals(sex)) {
            drawable = context.getResources().getDrawable(R.mipmap.male);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvName.setCompoundDrawables(null, null, drawable, null);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
