/*
 * Shows one discover channel's detail page: the channel's info, its article list, a subscribe
 * button, a push switch and a share button. onCreate keeps the launch extras in bundle, and every
 * request and click handler later reads "channel_id" from it. queryInfo and getArticleList each
 * post a JSON body holding the access token and channel id, then fill the views from the reply
 * inside their Retrofit callbacks; onNetChange runs both again when a connection comes back.
 * isSubscribe is shared state: the queryInfo reply sets it and the subscribe click flips it.
 * Scrolling fades in the title bar's background.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverInfoAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverArticleModel;
import com.obleto.maji.tools.DiscoverInfoSubscribe;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.ShareUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.discover.listener.ScrollViewListener;
import com.obleto.maji.ui.discover.model.DiscoverArticleListJsonModel;
import com.obleto.maji.ui.discover.model.DiscoverChannelDetailModel;
import com.obleto.maji.widget.DiscoverMyListView;
import com.obleto.maji.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the scroll listener that drives the title-bar fade and as the push switch's listener,
 * through toggleToOn and toggleToOff.
 */
public class DiscoverInfoActivity extends BaseActivity implements ScrollViewListener,SwitchView.OnStateChangedListener {
    private ObservableScrollView mScrollView;
    private ImageView mBack, mArticleGuanzhu, mChannelBackGround, ivShareChannel;
    private TextView mChannelTitle, mChannelProfile, mIsGuanZhu, mGuanZhuNum, topTitle;
    private DiscoverMyListView mListView;
    private DiscoverMyListView mInfoListView;
    private RelativeLayout mTuiSong, top_title;
    private DiscoverInfoAdapter mAdapter;
    /**
     * Launch extras; the channel id is read from here on every request rather than being copied
     * into a field.
     */
    private Bundle bundle;
    private SwitchView mTogglebtn;
    private List<DiscoverArticleModel> mArticleListData;
    /**
     * Decides whether the next subscribe click unsubscribes or subscribes; false until the
     * queryInfo reply or a click sets it.
     */
    private boolean isSubscribe;
    /**
     * Replaced by the channel avatar URL when the info reply arrives; sharing sends whatever value
     * it holds at click time.
     */
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_info_layout);

        Intent intent = getIntent();
        // The extras must be read before the requests below, since each request body needs the
        // channel id from them.
        bundle = intent.getExtras();

        // Views are bound first, because the listener set below and the reply callbacks both write
        // to these fields.
        initView();
        queryInfo();
        getArticleList();

        //关注按钮点击事件
        mIsGuanZhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.getNetWrokState(DiscoverInfoActivity.this) != -1) {
                    // The view changes right after the subscribe call, without a reply being
                    // checked here, so the screen shows the new state at once.
                    if (isSubscribe) {
                        //取消关注
                        DiscoverInfoSubscribe.unSubscribeInfo(DiscoverInfoActivity.this, bundle.getInt("channel_id"));
                        // Unsubscribed channels hide the push row and marker, the same layout
                        // queryInfo applies when the channel's subscribed value is not 1.
                        mTuiSong.setVisibility(View.GONE);
                        mArticleGuanzhu.setVisibility(View.GONE);
                        isSubscribe = false;
                        mIsGuanZhu.setBackgroundResource(R.drawable.discover_infodetail_jiaguanzhu_shape);
                        mIsGuanZhu.setText("+订阅");
                    } else {
                        //关注
                        DiscoverInfoSubscribe.subscribeInfo(DiscoverInfoActivity.this, bundle.getInt("channel_id"));
                        mTuiSong.setVisibility(View.VISIBLE);
                        mArticleGuanzhu.setVisibility(View.VISIBLE);
                        isSubscribe = true;
                        mIsGuanZhu.setBackgroundResource(R.drawable.discover_infodetail_yiguanzhu_shape);
                        mIsGuanZhu.setText("");
                    }
                } else {
                    // Offline, nothing is sent and isSubscribe keeps its value.
                    Toast.makeText(DiscoverInfoActivity.this, "网络异常，请打开网络后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Keeps the list inside the scroll view from taking focus, and drops the item press
        // highlight.
        mListView.setFocusable(false);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ivShareChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and profile come from the on-screen text, so a share made before the info
                // reply sends the layout's initial text.
                ShareUtils.shareChannel(DiscoverInfoActivity.this,
                        mChannelTitle.getText().toString(),
                        mChannelProfile.getText().toString(),
                        String.valueOf(bundle.getInt("channel_id")),
                        imageUrl);
            }
        });


    }
    //初始化控件
    @SuppressLint("SetTextI18n")
    private void initView() {
        // Bar whose background onScrollChanged fades as the page scrolls.
        top_title = (RelativeLayout) findViewById(R.id.layout_discover_info_title);

        mBack = (ImageView) findViewById(R.id.iv_discover_info_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverInfoActivity.this.finish();
            }
        });

        //推送开关控件
        mTogglebtn = (SwitchView) findViewById(R.id.togglebtn_discover_info_tuisong);
        // A switch flip calls toggleToOn or toggleToOff on this activity.
        mTogglebtn.setOnStateChangedListener(this);

        mTuiSong = (RelativeLayout) findViewById(R.id.layout_info_shifoutuisong);

        mChannelBackGround = (ImageView) findViewById(R.id.iv_discover_info_background);
        mChannelTitle = (TextView) findViewById(R.id.tv_discover_info_title);
        mGuanZhuNum = (TextView) findViewById(R.id.tv_mGuanZhuNum);
        mIsGuanZhu = (TextView) findViewById(R.id.tv_discover_info_isguanzhu);
        mChannelProfile = (TextView) findViewById(R.id.tv_discover_info_jianjie);
        mArticleGuanzhu = (ImageView) findViewById(R.id.iv_mArticleGuanzhu);

        mListView = (DiscoverMyListView) findViewById(R.id.lv_discover_info);
        mScrollView = (ObservableScrollView) findViewById(R.id.my_scrollview);
        // Every scroll of the page now reaches onScrollChanged.
        mScrollView.setScrollViewListener(this);

        //顶部标题栏名称
        topTitle = (TextView) findViewById(R.id.tv_discover_info_name);

        ivShareChannel = (ImageView) findViewById(R.id.iv_discover_info_share);
    }

    //查询资讯列表
    private void getArticleList() {
        // A fresh list on each call, so a reload from onNetChange replaces the articles instead of
        // adding to them.
        mArticleListData = new ArrayList<>();
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(DiscoverInfoActivity.this, "access_token"));
            json.put("channel_id", bundle.getInt("channel_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole request is one JSON string holding the token and the channel id.
        Call<String> getList = RetrofitUtils.getApiDiscover().func_article_query(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    // Retrofit gives a null body for a non-2xx reply; in that case nothing changes
                    // and no message is shown.
                    if (body != null) {
                        DiscoverArticleListJsonModel model = gson.fromJson(body, DiscoverArticleListJsonModel.class);
                        // An error_no of "0" means success; any other value shows the server's
                        // error_info.
                        if ("0".equals(model.getError_no())) {
                            List<DiscoverArticleListJsonModel.DataListBean> list = model.getData_list();
                            for (int i = 0; i < list.size(); i++) {
                                DiscoverArticleModel mode = new DiscoverArticleModel();
                                //文章标题
                                mode.setmArticleTitle(list.get(i).getArticle_title());
                                //是否赞过
                                mode.setmArticleUpvoted(list.get(i).isUpvoted());
                                //文章id
                                mode.setmArticleId(list.get(i).getArticle_id());
                                //摘要图片
                                DiscoverArticleListJsonModel.DataListBean.AbstractTextBean textBean = list.get(i).getAbstract_text();
                                // Only the first picture is used; an article with no pictures
                                // keeps no image URL.
                                List<DiscoverArticleListJsonModel.DataListBean.AbstractTextBean.PicturesBean> pictureBeanList = textBean.getPictures();
                                if (pictureBeanList != null && !pictureBeanList.isEmpty()) {
                                    mode.setmArticleImgUrl(pictureBeanList.get(0).getPic_url());
                                }
                                //发布时间
                                mode.setmArticleCreateTime(list.get(i).getCreate_time());
                                //资讯来源
                                mode.setmChannelSource(bundle.getInt("channel_source"));
                                //跳转链接真实地址
                                mode.setmArticleUrl(list.get(i).getReal_url());
                                //文章点赞数
                                mode.setmArticleUpvoteCount(list.get(i).getUpvote_count());
                                mode.setmChannelId(list.get(i).getChannel_id());
                                mArticleListData.add(mode);
                            }
                            // The adapter is built once all items are added and then replaces any
                            // earlier adapter on the list.
                            mAdapter = new DiscoverInfoAdapter(DiscoverInfoActivity.this, mArticleListData);
                            mListView.setAdapter(mAdapter);
                        } else {
                            Toast.makeText(DiscoverInfoActivity.this, model.getError_info(), Toast.LENGTH_LONG).show();
                        }

                    }
                }

                // On a network failure the list keeps whatever it showed before.
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开推送
    public void openInfoPush() {
        // Turns push on for this channel; the switch is set on only after the server answers with
        // error_no "0".
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(DiscoverInfoActivity.this, "access_token"));
            json.put("channel_id", bundle.getInt("channel_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_channel_push(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            // getString throws if the key is absent; that case is caught below and
                            // shows no toast.
                            boolean success = "0".equals(jo.getString("error_no"));
                            if (success) {
                                // Sets the switch to the state the server just confirmed.
                                mTogglebtn.toggleSwitch(true);
                                Toast.makeText(DiscoverInfoActivity.this, "打开推送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DiscoverInfoActivity.this, "打开推送失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    //关闭推送
    public void closeInfoPush() {
        // Mirrors openInfoPush, using the unpush call and setting the switch off after a "0"
        // reply.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(DiscoverInfoActivity.this, "access_token"));
            json.put("channel_id", bundle.getInt("channel_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_channel_unpush(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            boolean success = "0".equals(jo.getString("error_no"));
                            if (success) {
                                mTogglebtn.toggleSwitch(false);
                                Toast.makeText(DiscoverInfoActivity.this, "关闭推送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DiscoverInfoActivity.this, "关闭推送失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    //查询资讯信息
    public void queryInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(DiscoverInfoActivity.this, "access_token"));
            json.put("channel_id", bundle.getInt("channel_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fetches the channel's title, profile, follower count, avatar, and push and subscribe
        // flags.
        Call<String> getList = RetrofitUtils.getApiDiscover().func_channel_info(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    if (body != null) {
                        DiscoverChannelDetailModel model = gson.fromJson(body, DiscoverChannelDetailModel.class);
                        if ("0".equals(model.getError_no())) {
                            //简介
                            mChannelProfile.setText(model.getChannel_profile());
                            //标题
                            mChannelTitle.setText(model.getChannel_title());
                            //关注数
                            mGuanZhuNum.setText(model.getChannel_subscribe_count() + "人关注");
                            //背景图片
                            imageUrl = model.getChannel_avastar();
                            PacssoUtils.loadImg(DiscoverInfoActivity.this, Uri.parse(imageUrl), mChannelBackGround);
                            //是否推送
                            int toggleOnOff = model.getChannel_pushed();
                            // Only 1 means push is on; the state is also stored in preferences
                            // under "ToggleOn".
                            if (toggleOnOff == 1) {
                                mTogglebtn.toggleSwitch(true);
                                SharedPreferencesEditor.writeUserInfoPreferences(DiscoverInfoActivity.this, "ToggleOn", "已推送");
                            } else {
                                mTogglebtn.toggleSwitch(false);
                                SharedPreferencesEditor.writeUserInfoPreferences(DiscoverInfoActivity.this, "ToggleOn", "未推送");
                            }
                            //是否关注
                            if (model.getChannel_subscribed() == 1) {
                                mTuiSong.setVisibility(View.VISIBLE);
                                mArticleGuanzhu.setVisibility(View.VISIBLE);
                                isSubscribe = true;
                                mIsGuanZhu.setBackgroundResource(R.drawable.discover_infodetail_yiguanzhu_shape);
                                mIsGuanZhu.setText("");
                            } else {
                                mTuiSong.setVisibility(View.GONE);
                                mArticleGuanzhu.setVisibility(View.GONE);
                                isSubscribe = false;
                                mIsGuanZhu.setBackgroundResource(R.drawable.discover_infodetail_jiaguanzhu_shape);
                                mIsGuanZhu.setText("+订阅");
                            }
                        } else {
                            Toast.makeText(DiscoverInfoActivity.this, model.getError_info(), Toast.LENGTH_LONG).show();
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

    //滑动改变标题栏背景
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Alpha grows with the scroll offset across the bar's height; with a 200 px bar, y = 100
        // gives 100 / 200 * 256 = 128, about half opaque.
        double height_start = 0;
        // Before layout the measured height is 0; then only y = 0 enters the first branch, where 0
        // / 0.0 is NaN and the int cast gives alpha 0.
        double height_end = top_title.getMeasuredHeight();
        double height_middle = height_end - height_start;

        if (y >= height_start && y <= height_end) {
            // From API 24 up the theme-taking getColor overload is used, with a null theme.
            if (Build.VERSION.SDK_INT <= 23) {
                top_title.setBackgroundColor(getResources().getColor(R.color.gray));
                top_title.getBackground().setAlpha((int) (y / height_middle * 256));
            } else {
                top_title.setBackgroundColor(getResources().getColor(R.color.gray, null));
                top_title.getBackground().setAlpha((int) (y / height_middle * 256));
            }
            // The name stays hidden while the bar is still fading in.
            topTitle.setText("");
        } else if (y > height_end) {
            if (Build.VERSION.SDK_INT <= 23) {
                top_title.setBackgroundColor(getResources().getColor(R.color.gray));
            } else {
                top_title.setBackgroundColor(getResources().getColor(R.color.gray, null));
            }
            // Past the bar's height the bar is fully gray and shows the channel title.
            topTitle.setText(mChannelTitle.getText());
        } else {
            // Reached only when y is negative.
            top_title.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    //网络状态监听回调
    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // -1 means no network, 0 mobile, 1 Wi-Fi; both connected cases reload the info and the
        // article list, and other values do nothing.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;

            case 0:
                queryInfo();
                getArticleList();
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                break;

            case 1:
                queryInfo();
                getArticleList();
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Offline, no request is sent and the switch is put back off, so it stays in line with the
     * push state on the server.
     */
    @Override
    public void toggleToOn(View view) {
        if (NetUtil.getNetWrokState(view.getContext()) != -1) {
            openInfoPush();
        } else {
            mTogglebtn.toggleSwitch(false);
            UiUtils.showToast(view.getContext(), "网络异常，请检查网络后重试");
        }
    }

    /**
     * Mirrors toggleToOn: offline, the switch goes back on, because push could not be turned off.
     */
    @Override
    public void toggleToOff(View view) {
        if (NetUtil.getNetWrokState(view.getContext()) != -1) {
            closeInfoPush();
        } else {
            mTogglebtn.toggleSwitch(true);
            UiUtils.showToast(view.getContext(), "网络异常，请打开网络后重试");
        }
    }
}
