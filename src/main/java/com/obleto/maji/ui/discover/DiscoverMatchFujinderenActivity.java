/*
 * Shows nearby users as swipeable cards and lets the user send a friend request to each one or
 * skip it. onResume starts location updates, and the first fix stored in mLat/mLin triggers
 * findNearFriend, which posts the position and loads the next slice of up to ten users into
 * mFriendList, the list the pager adapter reads. A slide reported through onSlide either posts an
 * add-friend request, followed on success by a command message to that user, or simply skips the
 * card. Dismissing a card takes two steps: nextPager scrolls to a neighbour and sets isRemove, and
 * once the scroll goes idle onPageScrollStateChanged removes the card that was left.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverNearbyFriend;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.BDLocationTools;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.discover.model.DiscoverNearbyFriendModel;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.SlideFrameLayout;
import com.obleto.maji.widget.viewpager.CustomMatchViewPager;
import com.obleto.maji.widget.viewpager.DiscoverFixedSpeedScroller;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own page-change listener and slide listener, so pager idle events and slide gestures
 * both arrive in this class.
 */
public class DiscoverMatchFujinderenActivity extends BaseActivity implements ViewPager.OnPageChangeListener,SlideFrameLayout.OnSlideListener {
    private static final String TAG = DiscoverMatchFujinderenActivity.class.getName();
    /**
     * Latest latitude from the location listener; it stays 0.0 until the first fix arrives.
     */
    private double mLat;
    /**
     * Latest longitude from the location listener, sent as user_lng and used as the centre of each
     * card's map image.
     */
    private double mLin;

    private CustomMatchViewPager mViewPager;
    private RelativeLayout mHaoyouContainer;
    private RelativeLayout slideFrameLayout;
    private TextView tv_discover_match_huanyipi, tv_findnoperson_tips;
    private ImageView mDiscoverMatchBack;

    private DiscoverFixedSpeedScroller scroller;
    private LocationClient locationClient;
    /**
     * One listener instance, handed to the location helper each time onResume starts location
     * updates.
     */
    private MyLocationListenner myListener = new MyLocationListenner();//定义定位监听

    private ViewpagerAdapter mAdapter;

    /**
     * True once a location fix has started a search; onNetChange clears it so that the next fix
     * searches again.
     */
    private boolean isFirst;
    /**
     * Set by nextPager so that the next idle scroll state removes the card at currentItem;
     * removePager and clearPager reset it.
     */
    private boolean isRemove;
    /**
     * Index of the card being dismissed, saved before the pager scrolls away from it.
     */
    private int currentItem;

    /**
     * The adapter holds this same list, so clearing or removing entries here changes the pages
     * once notifyDataSetChanged runs.
     */
    private List<DiscoverNearbyFriend> mFriendList = new ArrayList<>();
    private SlideFrameLayout frameLayout;

    /**
     * One-based page of the nearby-user reply to show next, ten entries per page. With 25 users,
     * successive searches show entries 0-9, 10-19 and 20-24; on the fourth, (4-1)*10 = 30 >= 25,
     * so it wraps back to 0-9.
     */
    private int requestNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_matchfujinderen_layout);
        initView();
        // Forwards touches on the surrounding container to the pager, so swipes outside the
        // pager's own bounds still move the cards.
        mHaoyouContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        // true asks the pager to draw pages from last to first while the transformer is applied.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.addOnPageChangeListener(this);
        // Must run after initView has found mViewPager, because the custom scroller is installed
        // into that instance.
        setViewPagerSpeed(250);
        mDiscoverMatchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_findnoperson_tips = (TextView) findViewById(R.id.tv_findnoperson_tips);
        mDiscoverMatchBack = (ImageView) findViewById(R.id.iv_discover_match_back);
        mHaoyouContainer = (RelativeLayout) findViewById(R.id.discover_match_haoyoutuijian_container);
        mViewPager = (CustomMatchViewPager) findViewById(R.id.discover_match_haoyou_viewpager);
        slideFrameLayout = (RelativeLayout) findViewById(R.id.layout_wushiormatch);
        frameLayout = (SlideFrameLayout) findViewById(R.id.match_new_got_slide);
        // Slide gestures on this layout come back to onSlide.
        frameLayout.SetOnSlideListener(this);
        tv_discover_match_huanyipi = (TextView) findViewById(R.id.tv_discover_match_huanyipi);
        tv_discover_match_huanyipi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches again from the last known position; requestNum moves the result on to
                // the next ten users.
                findNearFriend();
            }
        });
    }

    /*通过反射比例滑动的速度控制*/
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setViewPagerSpeed(int duration) {
        Field mScroller = null;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new DiscoverFixedSpeedScroller(DiscoverMatchFujinderenActivity.this,
                    new AccelerateInterpolator());
            mScroller.set(mViewPager, scroller);
            scroller.setmDuration(duration);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // State 0 is ViewPager.SCROLL_STATE_IDLE, so the list changes only after the scroll
        // started by nextPager has settled.
        if (state == 0 && isRemove) {
            removePager();
        }

    }

    @Override
    public void onSlide(boolean isMatch) {
        // Ignores slides when no cards are loaded, because sendRequest reads the current card from
        // the list.
        if (mFriendList.size() != 0) {
            sendRequest(isMatch);
        }
    }

    /**
     * A match posts an add-friend request for the card now shown. A skip dismisses the card at
     * once without contacting the server.
     */
    private void sendRequest(boolean isYes) {
        if (isYes) {
            // The friend is captured before the call, so the reply acts on that user even if the
            // pager moves while the request is pending.
            final DiscoverNearbyFriend friend = mFriendList.get(mViewPager.getCurrentItem());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("access_token", ApplicationSession.access_token);
                jsonObject.put("source_channel", "2");
                jsonObject.put("mobile_no", friend.getmMobile());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Call<String> addFriend = RetrofitUtils.getApiFri().addFriend(jsonObject.toString());
            addFriend.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String s = response.body();
                    if (s == null) {
                        UiUtils.showToast(DiscoverMatchFujinderenActivity.this,getString(R.string.request_error));
                        return;
                    }
                    String error_no = JsonUtils.parseJson(s).getError_no();
                    if ("0".equals(error_no)) {
                        Log.i("添加附近的人", s);
                        // Looks the card up again because the list may have changed while the
                        // request was pending; if it is gone, only the message and the toast
                        // follow.
                        int index = mFriendList.indexOf(friend);
                        if (index >= 0) {
                            // Jumps back to that card without animation, so that nextPager
                            // dismisses it and not whichever card is showing now.
                            mViewPager.setCurrentItem(index, false);
                            nextPager();
                        }
                        // Notifies the target user through the messaging library, but only after
                        // the server has accepted the request.
                        sendMessage(friend.getmUserID());
                        UiUtils.showToast(DiscoverMatchFujinderenActivity.this,"发送好友申请成功");
                    }else {
                        UiUtils.showToast(DiscoverMatchFujinderenActivity.this,"发送好友申请失败");
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    UiUtils.showToast(DiscoverMatchFujinderenActivity.this,getString(R.string.request_error));
                }
            });
        } else {
            nextPager();
            UiUtils.showToast(this,"已忽视");
        }
    }

    /**
     * Starts dismissing the current card. With one card left the list is emptied at once.
     * Otherwise the pager scrolls to the next card, or to the previous one when the last card is
     * showing. For 3 cards, index 2 scrolls to 1 and index 0 scrolls to 1. Removing the old card
     * is left to onPageScrollStateChanged.
     */
    private void nextPager() {
        isRemove = true;
        currentItem = mViewPager.getCurrentItem();

        if (mFriendList.size() == 1) {
            // clearPager resets isRemove, so no later idle event tries to remove from the emptied
            // list.
            clearPager();
        } else {
            int itemtag = 0;
            if (currentItem == mFriendList.size() - 1) {
                itemtag = currentItem - 1;
            } else {
                itemtag = currentItem + 1;
            }
            mViewPager.setCurrentItem(itemtag);
        }
    }

    /**
     * Deletes the card saved in currentItem and rebuilds the pages. Reselecting currentItem shows
     * the card that moved into that index: from index 0 of 3, the old card 1 becomes index 0.
     * After the last card is removed, the index is past the end and ViewPager clamps it to the new
     * last page.
     */
    private void removePager() {
        isRemove = false;
        mFriendList.remove(currentItem);
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * Empties the shared list and refreshes the adapter, which leaves no pages; the empty-state
     * views are not touched here.
     */
    private void clearPager() {
        isRemove = false;
        mFriendList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one card view for each entry of the list it was given, which is mFriendList itself.
     */
    private class ViewpagerAdapter extends PagerAdapter {
        private Context mContext;
        private List<DiscoverNearbyFriend> mList;

        ViewpagerAdapter(Context context, List<DiscoverNearbyFriend> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view as the page key, so a reference comparison
            // is enough.
            return view == object;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public Object instantiateItem(ViewGroup container, int position) {
            DiscoverNearbyFriend friend = mList.get(position);
            // Inflated with no parent and then added to the container below, which the pager needs
            // before the page can appear.
            View view = LayoutInflater.from(DiscoverMatchFujinderenActivity.this).inflate(R.layout.discover_matchfujinderen_viewpager_layout, null);
            ImageView userImg = (ImageView) view.findViewById(R.id.iv_discover_shifoumatchhaoyou_touxiang);
            TextView userName = (TextView) view.findViewById(R.id.tv_haoyouname);
            ImageView userSex = (ImageView) view.findViewById(R.id.iv_haoyousex);
            TextView userProfile = (TextView) view.findViewById(R.id.tv_haoyouprofile);
            TextView stockCode = (TextView) view.findViewById(R.id.tv_discover_zhongcang);
            TextView incomeRatio = (TextView) view.findViewById(R.id.tv_zuorishouyi);

            ImageView imageView = (ImageView) view.findViewById(R.id.location_photo);
            // Builds a static map image URL for a small map centred on the device's own last
            // position, with a marker there. Longitude comes before latitude in each coordinate
            // pair.
            String s = "http://api.map.baidu.com/staticimage?" +
                    "width=280&height=140&zoom=15&copyright=1&markerStyles=m,A&"
                    + "center=" + mLin+","+mLat + "&markers="+mLin+","+mLat;
            PacssoUtils.loadImg(mContext, Uri.parse(s), imageView);
            PacssoUtils.loadImg(mContext, Uri.parse(friend.getmUserImg()), userImg);
            userName.setText(friend.getmNickName());
            // Only a sex code of 1 gets the first icon, and every other code gets the second.
            // findNearFriend turns a blank sex into 1.
            if (friend.getmSex() == 1) {
                userSex.setBackgroundResource(R.mipmap.discover_haoyousex_boy);
            } else {
                userSex.setBackgroundResource(R.mipmap.discover_haoyousex_girl);
            }
            userProfile.setText(friend.getmProfile());

            // A blank code shows fixed placeholder text. Otherwise getCodeName fills in the
            // stock's name once its lookup answers.
            if (!"".equals(friend.getmStockCode())) {
                getCodeName(stockCode, friend.getmStockCode());
            } else {
                stockCode.setText("重仓股票：无");
            }

            // The ratio is a fraction shown as a signed percentage and coloured by sign. A
            // positive value goes through Arith.mul and gets a plus sign in red, 0 shows 0.0% in
            // black, and -0.5 becomes -50.0% in green.
            double ratio = friend.getmIncomeRatio();
            if (ratio > 0) {
                incomeRatio.setText("+" + (Arith.mul(ratio, 100.0)) + "%");
                incomeRatio.setTextColor(Color.RED);
            } else if (ratio == 0) {
                incomeRatio.setText("0.0%");
                incomeRatio.setTextColor(Color.BLACK);
            } else {
                incomeRatio.setText("-" + (-100.0 * ratio) + "%");
                incomeRatio.setTextColor(Color.GREEN);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Reports every page as gone on notifyDataSetChanged, so all pages are rebuilt from the
         * list. Otherwise, after a removal, shifted cards would keep showing their old views.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

    }

    /**
     * Queries H5DataCenter for the code. When message 3002 arrives with at least one match, it
     * writes the first match's trimmed name into the given view. Other message codes and empty
     * results leave the text unchanged.
     */
    private void getCodeName(final TextView nameTV, String code) {
        // A Handler created without a Looper binds to the calling thread, which is the UI thread
        // here, so handleMessage may update the view.
        H5DataCenter.getInstance().queryStocks(code, 0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3002:
                        DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                        String userInfo = (String) datamessage.getUserInfo();
                        ArrayList<Stock> SeachstockList = new ArrayList<>();
                        ArrayList<Stock> data = datamessage.getMessageData(SeachstockList);
                        if (data.isEmpty()) {
                            break;
                        }
                        Stock mStock = data.get(0);
                        String stockCode = mStock.getStockCode().trim();
                        String codeType = mStock.getCodeType().trim();
                        String codeName = mStock.getStockName().trim();
                        nameTV.setText("重仓股票：" + codeName);
                        break;
                }
            }
        }, null);
    }

    /*找附近的人*/
    private void findNearFriend() {
        // The token is read from preferences here, while sendRequest takes it from
        // ApplicationSession.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(this, "access_token"));
            json.put("user_lat", mLat);
            json.put("user_lng", mLin);
            json.put("distance", 10000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_query_nearby_user(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String s = response.body();
                    // A null body, such as from a non-success HTTP status, is ignored silently,
                    // and so is a network failure in onFailure.
                    if (s != null) {
                        DiscoverNearbyFriendModel nearFriendModel = gson.fromJson(s, DiscoverNearbyFriendModel.class);
                        String error_no = nearFriendModel.getError_no();
                        List<DiscoverNearbyFriendModel.DataListBean> card_list;
                        if ("0".equals(error_no)) {
                            card_list = nearFriendModel.getData_list();
                            if (card_list.size() > 0) {
                                // Old cards are dropped only when the reply contains users.
                                mFriendList.clear();
                                slideFrameLayout.setVisibility(View.GONE);
                                // Wraps back to the first page when earlier searches have already
                                // passed the end of the list.
                                if ((requestNum - 1) * 10 >= card_list.size()) {
                                    requestNum = 1;
                                }
                                // Copies entries (requestNum-1)*10 through requestNum*10-1 and
                                // stops early at the end of the list. A blank sex defaults to 1
                                // and a blank income ratio to 0.0; other values are parsed as
                                // numbers.
                                for (int i = (requestNum - 1) * 10; i < requestNum * 10; i++) {

                                    if (i < card_list.size()) {
                                        DiscoverNearbyFriend mode = new DiscoverNearbyFriend();
                                        mode.setmUserID(card_list.get(i).getUser_id());
                                        mode.setmUserImg(card_list.get(i).getUser_avatar());
                                        mode.setmNickName(card_list.get(i).getNick_name());
                                        if (!"".equals(card_list.get(i).getSex())) {
                                            mode.setmSex(Integer.parseInt(card_list.get(i).getSex()));
                                        } else {
                                            mode.setmSex(1);
                                        }
                                        mode.setmProfile(card_list.get(i).getProfile());
                                        mode.setmStockCode(card_list.get(i).getStock_code());
                                        if ("".equals(card_list.get(i).getIncome_ratio())) {
                                            mode.setmIncomeRatio(0.0);
                                        } else {
                                            mode.setmIncomeRatio(Double.parseDouble(card_list.get(i).getIncome_ratio()));
                                        }
                                        mode.setmMobile(card_list.get(i).getMobile());
                                        mFriendList.add(mode);

                                    } else {
                                        break;
                                    }

                                }
                                // Keeps up to ten pages alive on each side of the current one,
                                // which covers a full page of cards without rebuilding them.
                                mViewPager.setOffscreenPageLimit(10);
                                // Each search creates a new adapter over the same mFriendList, so
                                // the adapter shares the list and does not copy it.
                                mAdapter = new ViewpagerAdapter(getApplicationContext(), mFriendList);

                                mViewPager.setAdapter(mAdapter);

                                slideFrameLayout.setVisibility(View.VISIBLE);
                                tv_findnoperson_tips.setVisibility(View.GONE);
                                // Advances the page so that the next search shows the following
                                // ten users.
                                requestNum++;
                            } else {
                                // An empty reply shows the tips view and hides the card area.
                                tv_findnoperson_tips.setVisibility(View.VISIBLE);
                                slideFrameLayout.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(DiscoverMatchFujinderenActivity.this, nearFriendModel.getError_info(), Toast.LENGTH_LONG).show();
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

    /**
     * 定位监听器
     */
    private class MyLocationListenner implements BDLocationListener {
        /**
         * Stores every fix. Only the first fix after isFirst is cleared starts a search; later
         * fixes just update the position used by the next request and by newly built map images.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                return;
            } else {
                mLin = location.getLongitude();
                mLat = location.getLatitude();
                Log.i("so文件又出问题了？？",mLin + "  " + mLat);
                if (!isFirst) {
                    findNearFriend();
                    isFirst = true;
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Hides the cards until a search shows them again, then starts location updates with
     * myListener. The returned client is kept so that onDestroy and onNetChange can reach it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        slideFrameLayout.setVisibility(View.GONE);
        locationClient = BDLocationTools.startLocation_UserInfo_Area(this, myListener, "为了提供快速和精准的Match服务，麻吉炒股需要开启GPS");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出时销毁定位
        if (locationClient != null)
            locationClient.stop();
    }
    /*断网重连机制*/
    @Override
    public void onNetChange(int netModile) {
        // Per the toasts, -1 means no connection, 1 means Wi-Fi and 0 means mobile data. Either
        // connected case clears isFirst and restarts location, so the next fix runs a fresh
        // search.
        super.onNetChange(netModile);
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                isFirst = false;
                if (locationClient != null)
                    locationClient.start();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                isFirst = false;
                if (locationClient != null)
                    locationClient.start();
                break;
        }

    }

    /*发送消息*/
    private void sendMessage(long targetId) {

        // Sends an add_friend command message in a private conversation to targetId. It carries
        // the current user's id, nickname and avatar as sender info, and the result is only
        // logged.
        CommandMessage commandMessage = CommandMessage.obtain("add_friend", null);
        UserInfo userInfo = new UserInfo(ApplicationSession.user_id + "", ApplicationSession.userInfo.getNickname(),
                Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));
        commandMessage.setUserInfo(userInfo);

        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                targetId + "", commandMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.i(TAG, "onError: " + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.i(TAG, "onSuccess: " + integer);
                    }
                }, null);
    }

}
