/*
 * Shows newly received match cards in a pager and lets the user accept or decline the current card
 * by sliding, then removes handled cards. onCreate fetches the card list, and initView binds it to
 * the adapter and installs the listeners and a slower scroller. A slide calls sendRequest. On
 * success, an accept also stores the friend locally, sends an IM message and posts an event, and
 * nextPager scrolls to a neighbouring card. When that scroll goes idle, onPageScrollStateChanged
 * calls removePager, which drops the handled card. mDatas is the one list shared by the adapter
 * and every handler, and the Clean button wipes it both on the server and locally.
 */
package com.obleto.maji.ui.friends;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.bean.FriCardBean;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.custom.AgreedMessage;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.PicassoUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.CircleImageView;
import com.obleto.maji.widget.SlideFrameLayout;
import com.obleto.maji.widget.contacts.pinyin.CharacterParser;
import com.obleto.maji.widget.viewpager.CustomMatchViewPager;
import com.obleto.maji.widget.viewpager.DiscoverFixedSpeedScroller;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收到新的Match
 */
public class MatchNewGotActivity extends BaseWithBackAndTitleActivity implements ViewPager.OnPageChangeListener, SlideFrameLayout.OnSlideListener {
    private static final String TAG = "Friend";
    private TextView tvNum;
    private RelativeLayout mHaoyouContainer;
    private CustomMatchViewPager mViewPager;
    private DiscoverFixedSpeedScroller scroller;
    private SlideFrameLayout mSlideFrameLayout;
    /**
     * Backing list read live by the adapter. getDataFromNet replaces it whole, removePager removes
     * single items and clearPager empties it, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<FriCardBean> mDatas = new ArrayList<>();
    private ViewpagerAdapter mAdapter;
    /**
     * Labels indexed by a card's numeric add_source string. For example, "2" selects the third
     * entry.
     */
    private String[] addSources = {"系统添加", "Match面对面", "附近的人", "Match持仓", "Match口令", "通讯录添加",
            "短信邀请", "好友搜索", "好友推荐", "群邀请"};
    private TextView tvNothing;
    private RelativeLayout rlMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_match_new_got, null);
        tvNum = (TextView) view.findViewById(R.id.match_new_got_number);
        tvNothing = (TextView) view.findViewById(R.id.match_new_got_nothing);

        mHaoyouContainer = (RelativeLayout) view.findViewById(R.id.match_new_got_container);
        mViewPager = (CustomMatchViewPager) view.findViewById(R.id.match_new_got_viewpager);
        rlMatch = (RelativeLayout) view.findViewById(R.id.match_new_got_match);
        mSlideFrameLayout = (SlideFrameLayout) view.findViewById(R.id.match_new_got_slide);
        addContent(view);
        setTitle(getString(R.string.friend_match));
        // The fetch is asynchronous, so initView runs only when the response arrives. setUnread
        // runs at once, whatever the fetch result.
        getDataFromNet();
        setUnread();
    }

    private void getDataFromNet() {
        String jsonBody = String.format("{\"access_token\":\"%s\"}", ApplicationSession.access_token);
        Log.i(TAG, "getDataFromNet");
        RetrofitUtils.getApiFri().queryNewMatch(jsonBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.i(TAG, "onResponse: " + body);
                // Takes the data_list array from the body and replaces the whole list. If parsing
                // yields null, initView is skipped and the screen stays as inflated. onFailure is
                // empty, so a network error shows nothing.
                mDatas = JsonUtils.parseJson(body, "data_list", new TypeToken<List<FriCardBean>>() {
                });
                if (mDatas != null) {
                    initView();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void setUnread() {
        //清除新匹配的未读标记
        FriendsModel.getInstance().getSharedPreferences().edit().putBoolean("unread", false).commit();
    }

    private void initView() {
        // Forwards touches on the container to the pager, so a swipe that starts outside the
        // pager's bounds still turns pages.
        mHaoyouContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        // The counter reads current/total. The first of 5 cards shows "1/5".
        if (mDatas.size() == 0) {
            tvNum.setText("0/0");
            rlMatch.setVisibility(View.GONE);
        } else {
            tvNum.setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, mDatas.size()));
            tvNothing.setVisibility(View.GONE);
            rlMatch.setVisibility(View.VISIBLE);
        }
        mAdapter = new ViewpagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // The offscreen limit equals the card count, so every card page stays instantiated. With 5
        // cards, up to 5 pages are kept on each side.
        mViewPager.setOffscreenPageLimit(mDatas.size());
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.addOnPageChangeListener(this);

        // Page changes animate over 300 ms through the scroller installed by reflection below.
        setViewPagerSpeed(300);

        mSlideFrameLayout.SetOnSlideListener(this);

        displayTvRight(getString(R.string.clean), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFriend();
            }
        });
    }

    /**
     * Asks the server to clear all new matches. Local cards are cleared only when error_no is "0",
     * and error_info is toasted in either case.
     */
    private void clearFriend() {
        String jsonBody = String.format("{\"access_token\":\"%s\"}", ApplicationSession.access_token);
        RetrofitUtils.getApiFri().clearNewMatch(jsonBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i(TAG, "onResponse: " + response.body());
                if (response.body() == null) {
                    return;
                }
                ResponseBean bean = JsonUtils.parseJson(response.body());
                if ("0".equals(bean.getError_no())) {
                    clearPager();
                }
                UiUtils.showToast(MatchNewGotActivity.this, bean.getError_info());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void clearPager() {
        // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged destroys every
        // existing page once the list is empty.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        tvNothing.setVisibility(View.VISIBLE);
        rlMatch.setVisibility(View.VISIBLE);
        tvNum.setText("0/0");
    }

    /**
     * 通过反射替换ViewPager的Scroller，设置翻页时长
     */
    private void setViewPagerSpeed(int duration) {
        try {
            // mScroller is a private field of the support ViewPager. If it cannot be found or set,
            // the exception is caught and the default scroller and speed stay.
            Field scrollField = ViewPager.class.getDeclaredField("mScroller");
            scrollField.setAccessible(true);

            Interpolator interpolator = new AccelerateInterpolator();

            scroller = new DiscoverFixedSpeedScroller(this, interpolator);
            scrollField.set(mViewPager, scroller);

            // The duration is applied after the new scroller is installed in the pager.
            scroller.setmDuration(duration);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动之后选择
     */
    @Override
    public void onSlide(boolean isMatch) {
        Log.i(TAG, "onSlide: " + isMatch);
        // With no cards, a slide is ignored, so mDatas.get is never called on an empty list.
        if (mDatas.size() != 0) {
            sendRequest(isMatch);
        }
    }

    /**
     * 发送请求
     */
    private void sendRequest(final boolean isMatch) {
        // The card is read at the time of the slide. After the response, dealData uses the
        // position saved here, not the page shown when the response arrives.
        final int position = mViewPager.getCurrentItem();
        FriCardBean bean = mDatas.get(position);
        // status "1" sends an accept and "3" sends a decline for this user id.
        String user_id = "" + bean.getUser_id();
        String status = "";
        if (isMatch) {
            status = "1";
        } else {
            status = "3";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", ApplicationSession.access_token);
            jsonObject.put("to_user_id", user_id);
            jsonObject.put("friend_status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "sendRequest: " + user_id + " " + status);
        RetrofitUtils.getApiFri().frindsAction(jsonObject.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.i(TAG, "onResponse: " + body);
                if (body == null) {
                    UiUtils.showToast(MatchNewGotActivity.this, getString(R.string.request_error));
                    return;
                }
                ResponseBean bean = JsonUtils.parseJson(body);
                String error_no = bean.getError_no();
                // Only a response with error_no "0" changes local state or moves the pager. Any
                // other response just shows error_info.
                if ("0".equals(error_no)) {
                    //匹配的话，存到本地数据库
                    if (isMatch) {
                        dealData(position);
                    }
                    //让viewpage自动滑动
                    mViewPager.setCurrentItem(position, false);
                    nextPager();
                }
                UiUtils.showToast(MatchNewGotActivity.this, bean.getError_info());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                UiUtils.showToast(MatchNewGotActivity.this, getString(R.string.request_error));
            }
        });
    }

    /**
     * 存储好友信息
     */
    private void dealData(int position) {
        // Builds a local friend row from the card, using the nickname for both name fields and as
        // the source of the spelling and first letter. insertOrReplaceFriends overwrites any row
        // already stored for the same user.
        FriCardBean bean = mDatas.get(position);
        CharacterParser characterParser = new CharacterParser();
        String selling = characterParser.getSelling(bean.getNick_name());
        String firstLetter = characterParser.getFirstLetter(bean.getNick_name());
        Friends friends = new Friends(null, "" + bean.getUser_id(), bean.getNick_name(), bean.getNick_name(), selling,
                firstLetter, bean.getUser_avatar(), "1", false, false, false);
        FriendsModel.getInstance().insertOrReplaceFriends(friends);

        //发送消息，添加好友成功的消息
        sendFriendsAddMsg("" + bean.getUser_id());

        //通知刷新好友列表
        EventBus.getDefault().post("addFriend");
    }

    private void sendFriendsAddMsg(String targetId) {
        // The message carries the current user's nickname, head picture and the add_friend_ok
        // text. The attached UserInfo names the current user as sender. Both callbacks only log,
        // so a failed send is not retried or shown.
        final AgreedMessage message = AgreedMessage.obtain(targetId, ApplicationSession.userInfo.getNickname(),
                ApplicationSession.userInfo.getUser_head_pic(), getString(R.string.add_friend_ok));
        UserInfo userInfo = new UserInfo(ApplicationSession.user_id + "",
                ApplicationSession.userInfo.getNickname(), Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));
        message.setUserInfo(userInfo);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, message, "MJ:AgreeReq",
                null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.i(TAG, "------DeAgreedFriendRequestMessage----onError--");
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.i(TAG, "------DeAgreedFriendRequestMessage----onSuccess--" + message.getMessage());
                    }
                }, null);
    }

    /**
     * 显示完成划走卡片的页面
     */
    private boolean isRemove;
    /**
     * Index of the card to remove, captured in nextPager before the pager scrolls away from it.
     */
    private int currentItem;

    private void nextPager() {
        isRemove = true;
        currentItem = mViewPager.getCurrentItem();
        // With a single card there is no neighbour to scroll to, so everything is cleared at once.
        if (mDatas.size() == 1) {
            clearPager();
            return;
        }
        // The last card scrolls back one and any other card scrolls forward one. With 4 cards,
        // index 3 moves to 2 and index 1 moves to 2.
        if (currentItem == mDatas.size() - 1) {
            mViewPager.setCurrentItem(currentItem - 1);
        } else {
            mViewPager.setCurrentItem(currentItem + 1);
        }

    }

    /**
     * 移除卡片信息
     */
    private void removePager() {
        // After removal, the neighbour shifts to the saved index. For [A,B,C,D] with B handled at
        // 1 and the pager on C, C now sits at index 1. If the last card was removed, index 3 is
        // past the end of the 3 remaining cards, and ViewPager clamps it to the last one.
        isRemove = false;
        mDatas.remove(currentItem);
        mAdapter.notifyDataSetChanged();
        // Setting the adapter again rebuilds all pages from the shortened list before the position
        // is restored.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the scroll settles, any pending removal runs first so the counter reflects the
        // shortened list.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (isRemove) {
                removePager();
            }
            tvNum.setText(String.format("%d/%d", mViewPager.getCurrentItem() + 1, mDatas.size()));
        }
    }

    /**
     * Builds each card page on demand from mDatas at the requested position.
     */
    class ViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FriCardBean friCardBean = mDatas.get(position);
            View view = getLayoutInflater().inflate(R.layout.item_match_new_got, null);
            CircleImageView civPortrait = (CircleImageView) view.findViewById(R.id.item_match_new_got_portrait);
            TextView tvName = (TextView) view.findViewById(R.id.item_match_new_got_name);
            ImageView ivSex = (ImageView) view.findViewById(R.id.item_match_new_got_sex);
            TextView tvProfile = (TextView) view.findViewById(R.id.item_match_new_got_profile);
            TextView tvFrom = (TextView) view.findViewById(R.id.item_match_new_got_from);
            TextView tvStockName = (TextView) view.findViewById(R.id.item_match_new_got_stock_name);
            TextView tvIncome = (TextView) view.findViewById(R.id.item_match_new_got_income);
            PicassoUtils.loadImg(MatchNewGotActivity.this, friCardBean.getUser_avatar(), civPortrait);
            tvName.setText(friCardBean.getNick_name());
            String sex = friCardBean.getSex();
            // "0" shows the female icon, and any other value, including null, shows the male icon.
            if ("0".equals(sex)) {
                ivSex.setImageResource(R.mipmap.female);
            } else {
                ivSex.setImageResource(R.mipmap.male);
            }
            tvProfile.setText(friCardBean.getProfile());
            String from = friCardBean.getAdd_source();
            // A missing, non-numeric or out-of-range source maps to index 0.
            if (TextUtils.isEmpty(from) || !TextUtils.isDigitsOnly(from)
                    || Integer.parseInt(from) >= addSources.length) {
                from = "0";
            }
            from = addSources[Integer.parseInt(from)];
            tvFrom.setText("来自：" + from);
            String stockName = friCardBean.getStock_name();
            String income = friCardBean.getIncome_ratio();
            // Empty or null stock name and income are shown as "--".
            if (TextUtils.isEmpty(stockName)) {
                stockName = "--";
            }
            if (TextUtils.isEmpty(income)) {
                income = "--";
            }
            tvStockName.setText("重仓股票：" + stockName);
            tvIncome.setText(income);
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity.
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

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so
            // removed or shifted cards are not left on screen.
            return POSITION_NONE;
        }

    }

}
