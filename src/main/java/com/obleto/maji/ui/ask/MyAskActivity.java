/*
 * Screen listing one user's asks, fetched from the server and shown through MyAskAdapter with an
 * empty-state label. The list is reloaded on every onResume into the datas list the adapter
 * received in onCreate, so the list is refilled and notifyDataSetChanged is called instead of
 * building a new adapter. Tapping an item opens the answer detail only for asks already
 * eavesdropped. The adapter's right-item action starts AskCheckFriendActivity with the ask's
 * fields and the owner's display name.
 */
package com.obleto.maji.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 某个用户的打听列表（自己的或好友的）。extras：user_id（long，列表的主人）、user_type（"my" 为自己）、
 * isEavesdrop（别人的打听可付费偷听）。已能看的打听点开看回答明细，左滑可推荐给好友。
 */
public class MyAskActivity extends BaseWithBackAndTitleActivity {

    /** 列表主人的用户ID */
    public long user_id;
    /**
     * Compared with "my" to choose the title and the owner name.
     */
    private String user_type;
    /**
     * Only passed on to the adapter; what it changes in the rows is decided there.
     */
    private boolean isEavesdrop;
    private ListView ask_mine_listview;
    private TextView ask_mine_empty;
    private MyAskAdapter myAskAdapter;
    private List<MyAskModel.MyAskList> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Missing keys read as 0, null and false, which means the other user's list, the "TA的打听"
        // title and no eavesdrop option.
        user_id = bundle.getLong("user_id");
        user_type = bundle.getString("user_type");
        isEavesdrop = bundle.getBoolean("isEavesdrop");
        setTitle("my".equals(user_type) ? "我的打听" : "TA的打听");

        View contentView = getLayoutInflater().inflate(R.layout.ask_mine, null);
        addContent(contentView);
        ask_mine_listview = (ListView) contentView.findViewById(R.id.ask_mine_listview);
        ask_mine_empty = (TextView) contentView.findViewById(R.id.ask_mine_empty);
        // The adapter gets the same datas instance that loadAsks refills, plus 80dp converted to
        // pixels for the current display.
        myAskAdapter = new MyAskAdapter(this, datas, UiUtils.dp2px(80), isEavesdrop);
        ask_mine_listview.setAdapter(myAskAdapter);
        ask_mine_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyAskModel.MyAskList ask = datas.get(position);
                // 未偷听的打听被遮住，只能先偷听
                if (!"1".equals(ask.getTrack_eavesdropd())) {
                    // Any track_eavesdropd other than "1", including null, makes the tap do
                    // nothing.
                    return;
                }
                // The detail screen gets the ask id and the list owner's id, not the ask's own
                // user_id.
                Bundle bd = new Bundle();
                bd.putInt("track_id", ask.getTrack_id());
                bd.putLong("user_id", user_id);
                Intent it = new Intent(MyAskActivity.this, AskAnswerDetailActivity.class);
                it.putExtras(bd);
                startActivity(it);
            }
        });
        myAskAdapter.setOnRightItemClickListener(new MyAskAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, MyAskModel.MyAskList ask, int position) {
                //推荐给好友
                Intent it = new Intent(MyAskActivity.this, AskCheckFriendActivity.class);
                it.putExtra("flag", "share");
                it.putExtra("stockName", ask.getTrack_stockname());
                it.putExtra("stockCode", ask.getTrack_stockcode());
                it.putExtra("content", ask.getTrack_content());
                it.putExtra("track_id", ask.getTrack_id());
                // Here user_id is the ask's own author id, which can differ from the list owner's
                // user_id field.
                it.putExtra("user_id", ask.getUser_id());
                it.putExtra("nickName", ownerName());
                startActivity(it);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 偷听、回答后回到这里时重新取一次
        loadAsks();
    }

    private String ownerName() {
        // The owner is the current user when user_type is "my" or the id equals the session's.
        // Otherwise the name is the friend's rename from the friends cache, or "" when the owner
        // is not in that cache.
        if ("my".equals(user_type) || user_id == ApplicationSession.user_id) {
            return ApplicationSession.userInfo.getNickname();
        }
        Friends friend = FriendsModel.getInstance().getFriendsById(user_id + "");
        return friend == null ? "" : friend.getRename();
    }

    private void loadAsks() {
        // A state of -1 from NetUtil is treated as no network; the request is skipped and the
        // current list stays on screen.
        if (NetUtil.getNetWrokState(this) == -1) {
            Toast.makeText(this, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", user_id);
            json.put("access_token", ApplicationSession.access_token);
            Call<String> call = RetrofitUtils.getApiAsk().func_track_query(json.toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    // Retrofit gives no body for non-2xx responses, so those leave the list
                    // unchanged without a message.
                    if (body == null) {
                        return;
                    }
                    MyAskModel model = new Gson().fromJson(body, MyAskModel.class);
                    // "0" means success; a null data_list leaves the list empty, which shows the
                    // empty label.
                    if ("0".equals(model.getError_no())) {
                        datas.clear();
                        if (model.getData_list() != null) {
                            datas.addAll(model.getData_list());
                        }
                        myAskAdapter.notifyDataSetChanged();
                        ask_mine_empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                    } else if ("20".equals(model.getError_no())) {
                        // Error "20" posts login_out, which a registered MainActivity handles by
                        // clearing local data and opening the login screen.
                        EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                        Toast.makeText(MyAskActivity.this, model.getError_info(), Toast.LENGTH_LONG).show();
                    } else {
                        // Other errors show the server message with the error code appended.
                        Toast.makeText(MyAskActivity.this, model.getError_info() + model.getError_no(), Toast.LENGTH_LONG).show();
                    }
                }

                // Network failures change nothing and show nothing.
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
