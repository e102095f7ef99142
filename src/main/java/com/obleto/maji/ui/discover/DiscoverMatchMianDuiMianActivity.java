/*
 * Runs a hold-to-match screen that finds nearby users and offers each one as a swipeable card.
 * Holding the phone button starts a ripple, and after 3 seconds of holding it checks four
 * permissions and starts the location client. The first location fix calls findNearFriend, which
 * posts the coordinates and token, then fills mFriendList and urlList in the same order and
 * installs the pager adapter and the thumbnail row. Ignoring or adding a friend goes through
 * nextPager, which moves the pager and drops the thumbnail at once. The matching mFriendList entry
 * is dropped only when the scroll settles, handed over through isRemove and currentItem.
 */
package com.obleto.maji.ui.discover;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.PermissionUtil;
import com.obleto.maji.tools.RippleBackground;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.discover.model.DiscoverNearbyFriendModel;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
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
 * 面对面
 */

public class DiscoverMatchMianDuiMianActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = DiscoverMatchMianDuiMianActivity.class.getName();
    private ImageView mTopPhone, mIvPhoneButton;
    private CustomMatchViewPager mViewPager;
    private LinearLayout imageList;
    /**
     * Is 0 until a long press has started location, then 1. It goes back to 0 only in onResume, so
     * within one resume at most one long press requests permissions or starts the client.
     */
    private int mFlag = 0;

    /**
     * Stays false until the first non-null fix arrives. After that, later fixes only refresh mLin
     * and mLat, so findNearFriend runs once per activity instance.
     */
    private boolean isFirst;

    private LocationClient locationClient;
    private MyLocationListenner myListener = new MyLocationListenner();

    /**
     * mLin holds longitude and mLat holds latitude. The location listener writes them, and
     * findNearFriend reads them into the request body.
     */
    private double mLin, mLat;

    /**
     * mFriendList and urlList are built together with matching indexes, so thumbnail i and page i
     * show the same friend. nextPager removes from urlList at once but leaves the mFriendList
     * removal to removePager, so the two lists differ by one entry until the pager goes idle.
     */
    private List<DiscoverNearbyFriend> mFriendList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();
    /**
     * Stays null until the first successful nearby query. nextPager, removePager and clearPager
     * use it, and they can only be reached from cards or add results that exist after it is set.
     */
    private ViewpagerAdapter mAdapter;

    private RelativeLayout mHaoyouContainer;

    /**
     * Set to true when the finger lifts and false on each press. The delayed runnable checks it,
     * so a press shorter than 3000 ms never starts location.
     */
    private boolean isTimeUp;

    private RippleBackground mRippleBackground;

    private ImageView mIvPhoneButtonDuihao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_matchmianduimian_layout);
        initView();
        //按下开始波纹扩散,按住3秒后开始定位,松开停止波纹
        mIvPhoneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTimeUp = false;
                        // The Handler is created on the main thread, so the check runs on the UI
                        // thread 3000 ms after the press.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Location starts only when the finger is still down (isTimeUp is
                                // false) and nothing has started since the last resume (mFlag is
                                // 0). Setting mFlag to 1 blocks repeats.
                                if (mFlag == 0 && !isTimeUp) {
                                    showContacts(DiscoverMatchMianDuiMianActivity.this, myListener);
                                    mFlag = 1;
                                }
                            }
                        }, 3000);

                        //开启水波纹效果
                        if (!mRippleBackground.isRippleAnimationRunning()) {
                            mRippleBackground.startRippleAnimation();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Marking isTimeUp here cancels any pending 3-second start, in effect,
                        // because the runnable skips its work when it sees true.
                        isTimeUp = true;
                        if (mRippleBackground.isRippleAnimationRunning()) {
                            mRippleBackground.stopRippleAnimation();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN. Without that, Android would not deliver the
                // later ACTION_UP to this listener, and the ripple would never stop.
                return true;
            }
        });
        //把触摸事件交给ViewPager
        mHaoyouContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The pager's own dispatch result decides whether the container consumes the
                // gesture, so swipes anywhere in the container scroll the cards.
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        //把触摸事件交给ViewPager
        mHaoyouContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.discover_match_haoyou_margin));
        // The true argument makes the pager draw its pages in reverse order while
        // ZoomOutPageTransformer scales them.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.addOnPageChangeListener(this);

        // Every programmatic page change, including the moves in nextPager, then takes 250 ms
        // instead of ViewPager's default duration.
        setViewPagerSpeed(250);
    }


    private void initView() {
        mHaoyouContainer = (RelativeLayout) findViewById(R.id.discover_match_mianduimian_container);
        mViewPager = (CustomMatchViewPager) findViewById(R.id.discover_match_mianduimian_viewpager);
        ImageView mDiscoverMatchMianDuiMianBack = (ImageView) findViewById(R.id.iv_discover_matchmianduimian_back);
        mDiscoverMatchMianDuiMianBack.setOnClickListener(this);
        mIvPhoneButton = (ImageView) findViewById(R.id.iv_discover_match_shouji_anniudian);
        mRippleBackground = (RippleBackground) findViewById(R.id.layout_discover_mianduimian_ripplebg);
        mTopPhone = (ImageView) findViewById(R.id.iv_discover_matchmianduimian_topphone);
        mIvPhoneButtonDuihao = (ImageView) findViewById(R.id.iv_discover_match_shouji_anniuduihao);
        imageList = (LinearLayout) findViewById(R.id.layout_image_list);
    }

    /**
     * Rebuilds the thumbnail row from scratch. Tapping thumbnail i selects page i, which only
     * works while list has the same order as the pager's items.
     */
    private void initImageList(List<String> list) {
        imageList.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // The view is inflated with a null parent. It gets its LinearLayout.LayoutParams only
            // when addView runs, which is why the margin is set after addView.
            View v = getLayoutInflater().inflate(R.layout.discover_item_matchmianduimian, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_mianduimian_haoyou_touxiang);
            PacssoUtils.loadImg(this, Uri.parse(list.get(i)), imageView);
            imageList.addView(v);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
            // The margin is in raw pixels, since LayoutParams margins are not scaled by screen
            // density.
            lp.rightMargin = 12;
            v.setLayoutParams(lp);
            // The index is copied into a final local so the anonymous click listener can capture
            // it.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(finalI);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_discover_matchmianduimian_back:
                finish();
                break;
        }
    }

    /**
     * Slides the view vertically from start to end over 2000 ms with an overshoot. findNearFriend
     * calls it with 0 and mTopPhone's height, so the top phone moves down by its own height and
     * stays there.
     */
    private void showPhone(float start, float end, View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, start, end);
        //申明插值器
        animation.setInterpolator(new OvershootInterpolator());
        //设置动画持续时间
        animation.setDuration(2000);
        //设置动画的延迟时间
        animation.setStartOffset(0);
        //启动动画
        view.startAnimation(animation);
        //如果不添加setFillAfter则动画执行结束后会自动回到初始位置
        animation.setFillAfter(true);
    }

    /**
     * The request code passed to requestPermissions. onRequestPermissionsResult matches on it to
     * start location after the permissions are granted.
     */
    private static final int REQUEST_CONTACTS = 1;

    /**
     * Set by nextPager and consumed by onPageScrollStateChanged, so the entry at currentItem is
     * removed only once the pager reaches SCROLL_STATE_IDLE.
     */
    private boolean isRemove;

    /**
     * Replaces ViewPager's private mScroller field by reflection with a
     * DiscoverFixedSpeedScroller. If the field is missing or cannot be accessed, the exception is
     * printed and the default scroller stays. The duration is set after injection, on the same
     * object the pager now holds.
     */
    private void setViewPagerSpeed(int duration) {
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DiscoverFixedSpeedScroller scroller = new DiscoverFixedSpeedScroller(this, new AccelerateInterpolator());
            mScroller.set(mViewPager, scroller);
            scroller.setmDuration(duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the very list it is given. findNearFriend passes mFriendList, so removals from that
     * field show up after notifyDataSetChanged or setAdapter.
     */
    private class ViewpagerAdapter extends PagerAdapter {


        private List<DiscoverNearbyFriend> mList;
        private Context mContext;

        ViewpagerAdapter(Context context, List<DiscoverNearbyFriend> list) {
            this.mContext = context;
            this.mList = list;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page reads its friend by position when it is instantiated. The page then keeps
            // that friend object for its buttons even if the list shifts later.
            final DiscoverNearbyFriend info = mList.get(position);
            View view = LayoutInflater.from(DiscoverMatchMianDuiMianActivity.this).inflate(R.layout.discover_matchmianduimian_viewpager_layout, null);
            ImageView userImg = (ImageView) view.findViewById(R.id.iv_discover_shifoumatchhaoyou_touxiang);
            TextView userName = (TextView) view.findViewById(R.id.tv_discover_shifoumatchhaoyou_nicheng);
            ImageView userSex = (ImageView) view.findViewById(R.id.iv_discover_shifoumatchhaoyou_xingbie);
            TextView userProfile = (TextView) view.findViewById(R.id.tv_discover_shifoumatchhaoyou_qianming);
            TextView stockCode = (TextView) view.findViewById(R.id.tv_zhongcang);
            TextView incomeRatio = (TextView) view.findViewById(R.id.tv_shouyi);

            PacssoUtils.loadImg(mContext, Uri.parse(info.getmUserImg()), userImg);
            userName.setText(info.getmNickName());
            // A sex of 1 shows the boy icon and any other value shows the girl icon.
            // findNearFriend turns an empty sex string into 1.
            if (info.getmSex() == 1) {
                userSex.setBackgroundResource(R.mipmap.discover_haoyousex_boy);
            } else {
                userSex.setBackgroundResource(R.mipmap.discover_haoyousex_girl);
            }
            userProfile.setText(info.getmProfile());
            // The stock label is filled in later by the query handler, not during this call.
            getCodeName(stockCode, info.getmStockCode());
            // The ratio is a fraction. For example, -0.5 takes the last branch and gives 100 *
            // -0.5 = -50.0, which shows as "-50.0%" in green. Positive values show in red with a
            // "+" sign, and zero shows as "0.0%" in black.
            double ratio = info.getmIncomeRatio();
            if (ratio > 0) {
                incomeRatio.setText("昨日收益：" + "+" + Arith.mul(ratio, 100) + "%");
                incomeRatio.setTextColor(Color.RED);
            } else if (ratio == 0) {
                incomeRatio.setText("昨日收益：" + "0.0%");
                incomeRatio.setTextColor(Color.BLACK);
            } else {
                incomeRatio.setText("昨日收益：" + "-" + Math.abs(100 * ratio) + "%");
                incomeRatio.setTextColor(Color.GREEN);
            }
            TextView mCancel = (TextView) view.findViewById(R.id.tv_discover_shifoumathchaoyou_fangqi);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignoring a friend only removes the card locally. No request is sent.
                    nextPager();
                    Toast.makeText(DiscoverMatchMianDuiMianActivity.this, "已忽视", Toast.LENGTH_SHORT).show();
                }
            });
            TextView mQueren = (TextView) view.findViewById(R.id.tv_discover_shifoumathchaoyou_queding);
            mQueren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is the friend captured for this page, not whatever page is current when
                    // the button is tapped.
                    addFriend(info);
                }
            });
            // The inflated view is added to the container and also returned as the page key.
            // isViewFromObject then matches pages by identity.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private int currentItem;

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Finishes a removal that nextPager started. Waiting for idle means the list shrinks only
        // after the animated move away from the page being removed has ended.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (isRemove) {
                removePager();
            }
        }
    }

    /**
     * 根据股票代码获取股票名称
     *
     * @param nameTV
     * @param stockCode
     */
    private void getCodeName(final TextView nameTV, String stockCode) {
        // An empty code shows the "none" label without querying. Any other string, including null,
        // is sent to queryStocks.
        if ("".equals(stockCode)) {
            nameTV.setText("重仓股票：" + "无");
        } else {
            // The result comes back as a Message to this anonymous Handler. The Handler is made on
            // the main thread, so it can set the TextView directly.
            H5DataCenter.getInstance().queryStocks(stockCode,
                    0, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // Only messages with this what value are handled. Any other value
                                // leaves the label unchanged.
                                case 3002:
                                    DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                                    java.lang.String userInfo = (java.lang.String) datamessage
                                            .getUserInfo();
                                    ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                                    // The list passed in is only used to type the call; the
                                    // returned list replaces it.
                                    SeachstockList = datamessage
                                            .getMessageData(SeachstockList);
                                    // Takes the first search result as the match; with none the
                                    // label is left as it is.
                                    if (SeachstockList.isEmpty()) {
                                        break;
                                    }
                                    Stock mStock = SeachstockList.get(0);
                                    String stockCode = mStock.getStockCode()
                                            .trim();
                                    String stockCodeType = mStock
                                            .getCodeType().trim();
                                    String stockName = mStock.getStockName()
                                            .trim();
                                    nameTV.setText("重仓股票：" + stockName);
                                    break;
                            }
                        }
                    }, null);
        }

    }

    /**
     * 切换下一个好友
     */
    private void nextPager() {
        // The flag is set first so the scroll that setCurrentItem triggers below ends in
        // removePager. clearPager resets the flag when no animated move happens.
        isRemove = true;
        currentItem = mViewPager.getCurrentItem();
        // With one friend left there is no page to move to, so the list is cleared, the thumbnails
        // are removed and the container is hidden.
        if (mFriendList.size() == 1) {
            clearPager();
            imageList.removeAllViews();
        } else {
            int item;
            // The pager moves to a neighbour: back one page from the last page and forward one
            // page otherwise. With 3 friends, page 2 goes to 1 and page 0 goes to 1.
            if (currentItem == mFriendList.size() - 1) {
                item = currentItem - 1;
            } else{
                item = currentItem + 1;
            }
            mViewPager.setCurrentItem(item);
            // The thumbnail is dropped now, while the matching mFriendList entry waits for
            // removePager. currentItem keeps the index both removals use.
            urlList.remove(currentItem);
            initImageList(urlList);
        }

    }

    /**
     * 删除好友列表
     */
    private void removePager() {
        // Clears the flag before changing the list, so the state changes caused by the adapter
        // reset below do not remove a second entry.
        isRemove = false;
        mFriendList.remove(currentItem);
        mAdapter.notifyDataSetChanged();
        // Setting the adapter again rebuilds every page. notifyDataSetChanged alone would keep
        // existing pages, because the default getItemPosition treats them as unchanged, and those
        // pages would still show their old friends.
        mViewPager.setAdapter(mAdapter);
        // Removing entry 0 after moving to page 1 shifts that friend to index 0, so page 0 shows
        // it. Removing the last of 3 asks for page 2 of 2, and ViewPager clamps that to page 1.
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * 清除所有好友,隐藏好友列表
     */
    private void clearPager() {
        isRemove = false;
        // Empties the list that the adapter shares and hides the container. urlList and the
        // thumbnails are cleared by nextPager, not here.
        mFriendList.clear();
        mAdapter.notifyDataSetChanged();
        mHaoyouContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 实例化BDlocationListener 获取定位参数
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes are ignored. Every other fix updates the coordinates, but only the first
            // one sends the nearby query.
            if (bdLocation != null) {
                mLin = bdLocation.getLongitude();
                mLat = bdLocation.getLatitude();
                if (!isFirst) {
                    findNearFriend();
                    isFirst = true;
                }
            }
        }

        public void onReceivePoi(BDLocation bdLocation) {

        }
    }

    /**
     * 判断定位权限
     *
     * @param context
     * @param listener
     */
    private void showContacts(Context context, BDLocationListener listener) {
        // All four permissions are required; if any one is missing, all four are requested and
        // location starts later in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestContactsPermissions();

        } else {
            // The client is kept so onDestroy can stop it.
            locationClient = BDLocationTools.startLocation_UserInfo_Area(this, myListener, "为了提供快速和精准的Match服务，麻吉炒股需要开启GPS");
        }
    }

    /**
     * 申请权限
     */
    private void requestContactsPermissions() {
        // Asks for the four permissions showContacts checks, under REQUEST_CONTACTS, and location
        // starts in onRequestPermissionsResult only if every returned result is granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS:
                // If any permission is denied, nothing starts. mFlag is already 1, so another long
                // press does nothing until onResume resets it.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    locationClient = BDLocationTools.startLocation_UserInfo_Area(this, myListener, "为了提供快速和精准的Match服务，麻吉炒股需要开启GPS");
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 查询附近的人
     */
    private void findNearFriend() {
        // The request carries the token read from the user-info preferences, the latest
        // coordinates and a fixed distance of 100.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(this, "access_token"));//登录接口返回的token
            json.put("user_lat", mLat);
            json.put("user_lng", mLin);
            json.put("distance", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //查询附近的人的好友列表
        Call<String> getList = RetrofitUtils.getApiDiscover().func_query_nearby_user(json.toString());
        try {
            // Retrofit calls back on the main thread on Android, so onResponse can update views
            // and lists directly.
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    if (body != null) {
                        Log.i("查询附近的人和好友", body);
                        DiscoverNearbyFriendModel model = gson.fromJson(body, DiscoverNearbyFriendModel.class);
                        // An error_no of "0" means success and replaces the list. Any other value
                        // shows error_info in a long toast and leaves the current cards alone.
                        if ("0".equals(model.getError_no())) {
                            mFriendList.clear();
                            urlList.clear();
                            List<DiscoverNearbyFriendModel.DataListBean> list = model.getData_list();
                            for (int i = 0; i < list.size(); i++) {
                                DiscoverNearbyFriend mode = new DiscoverNearbyFriend();
                                mode.setmUserID(list.get(i).getUser_id());
                                mode.setmUserImg(list.get(i).getUser_avatar());
                                mode.setmNickName(list.get(i).getNick_name());
                                // An empty sex string defaults to 1. Any other value is parsed as
                                // an integer.
                                if (!"".equals(list.get(i).getSex())) {
                                    mode.setmSex(Integer.parseInt(list.get(i).getSex()));
                                } else {
                                    mode.setmSex(1);
                                }
                                mode.setmProfile(list.get(i).getProfile());
                                mode.setmStockCode(list.get(i).getStock_code());
                                // An empty ratio becomes 0.0, which the card shows as "0.0%".
                                if ("".equals(list.get(i).getIncome_ratio())) {
                                    mode.setmIncomeRatio(0.0);
                                } else {
                                    mode.setmIncomeRatio(Double.parseDouble(list.get(i).getIncome_ratio()));
                                }
                                mode.setmMobile(list.get(i).getMobile());
                                // Each avatar goes in at index i, so urlList stays in the same
                                // order as mFriendList.
                                urlList.add(i, list.get(i).getUser_avatar());
                                mFriendList.add(mode);
                            }
                            // The limit equals the friend count, so every card stays instantiated.
                            // With 5 friends, up to 5 pages are kept on each side of the current
                            // one.
                            mViewPager.setOffscreenPageLimit(list.size());
                            // The adapter is built on mFriendList itself, so the later removals in
                            // removePager and clearPager act on what it shows.
                            mAdapter = new ViewpagerAdapter(getApplicationContext(), mFriendList);
                            mViewPager.setAdapter(mAdapter);
                            initImageList(urlList);
                            // Only a non-empty result changes the screen: the top phone slides
                            // down, the cards appear, the button becomes the confirm mark and the
                            // ripple stops. An empty result keeps the button so the user can press
                            // again.
                            if (list.size() > 0) {
                                showPhone(0, mTopPhone.getHeight(), mTopPhone);
                                mHaoyouContainer.setVisibility(View.VISIBLE);
                                mIvPhoneButton.setVisibility(View.GONE);
                                mIvPhoneButtonDuihao.setVisibility(View.VISIBLE);
                                if (mRippleBackground.isRippleAnimationRunning()) {
                                    mRippleBackground.stopRippleAnimation();
                                }
                            }
                        } else {
                            Toast.makeText(DiscoverMatchMianDuiMianActivity.this, model.getError_info(), Toast.LENGTH_LONG).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 添加好友
     *
     * @param model
     */
    private void addFriend(final DiscoverNearbyFriend model) {
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", ApplicationSession.access_token);
            json.put("source_channel", "3");
            // The friend request names the target by mobile number. The later chat notice uses the
            // user ID.
            json.put("mobile_no", model.getmMobile());
            RetrofitUtils.getApiFri().addFriend(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body != null) {
                        Log.i("添加好友", body);
                    }
                    try {
                        if (body != null) {
                            JSONObject object = new JSONObject(body);
                            // Success sends the add_friend command to the target and shows
                            // "request sent". Any other error_no shows "add failed". In both cases
                            // the card is then removed below.
                            if ("0".equals(object.getString("error_no"))) {
                                sendMessage(model.getmUserID());
                                Toast.makeText(DiscoverMatchMianDuiMianActivity.this, "已发送好友申请", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DiscoverMatchMianDuiMianActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
                            }
                            // The friend is looked up again because earlier removals may have
                            // shifted it. The pager jumps there without animation so nextPager
                            // removes that card. An index of -1 means the card is already gone and
                            // nothing changes.
                            int index = mFriendList.indexOf(model);
                            if (index >= 0) {
                                mViewPager.setCurrentItem(index, false);
                                nextPager();//清除重复好友
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the long press each time the screen resumes, so location can be started again.
        mFlag = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null when location never started, for example after a short press or
        // denied permissions.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // The toasts report no network for -1, mobile data for 0 and Wi-Fi for 1. Other values
        // show nothing.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 发送添加好友的信息
     */
    private void sendMessage(long targetUserID) {
        // Builds a RongIM command message named add_friend with no data. The sender's ID, nickname
        // and avatar from ApplicationSession are attached, so ApplicationSession.userInfo must be
        // set before this runs.
        CommandMessage commandMessage = CommandMessage.obtain("add_friend", null);
        UserInfo userInfo = new UserInfo("" + ApplicationSession.user_id, ApplicationSession.userInfo.getNickname(),
                Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));
        //设置用户信息
        commandMessage.setUserInfo(userInfo);
        // Sends the command to the target's private conversation, with the numeric ID turned into
        // a string. Both callbacks only log, so a failure is not shown to the user.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetUserID, commandMessage,
                null, null, new RongIMClient.SendMessageCallback() {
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
