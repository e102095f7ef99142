/*
 * Shows a set of info groups fetched from the server as two linked pagers: a card carousel on top
 * and a tabbed pager of list fragments below, one page per group. On each resume, and on each
 * network change to mobile or wifi, the groups are queried again with the stored access token. A
 * successful reply fills the shared list, builds the card adapter and then the fragment pager from
 * that same list, so both pagers have the same page count and order. The activity listens to page
 * changes on both pagers and sets the selected index on both, while the tab strip's own listener
 * records the index in flag and switches the scrollable container. Touches on the surrounding
 * container are forwarded to the card pager, whose scroller is swapped by reflection for a
 * fixed-duration one.
 */
package com.obleto.maji.ui.discover;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverZiXunFragmentPagerAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverInfoKindModel;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.discover.model.DiscoverInfoKindJsonModel;
import com.obleto.maji.widget.DiscoverPagerSlidingTab;
import com.obleto.maji.widget.DiscoverScrollAbleFragment;
import com.obleto.maji.widget.DiscoverScrollableHelper;
import com.obleto.maji.widget.DiscoverScrollableLayout;
import com.obleto.maji.widget.viewpager.CustomMatchViewPager;
import com.obleto.maji.widget.viewpager.DiscoverFixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 咨询订阅界面
 *
 */
public class DiscoverZiXunDingYueActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView mDiscoverZiXunDingYueBack;
    private DiscoverPagerSlidingTab mPagerSlidingTab;
    private DiscoverScrollableLayout mScrollLayout;
    private ViewPager mListViewPager;
    private RelativeLayout mZiXunContainer;
    private CustomMatchViewPager mViewPager;
    /**
     * Shared by the card adapter and the fragment pager build; it is filled only from a successful
     * server reply.
     */
    private List<DiscoverInfoKindModel> mInfoKindListData = new ArrayList<>();
    private ViewpagerAdapter mAdapter;
    private DiscoverFixedSpeedScroller scroller;
    /**
     * Index of the last tab selected through the tab strip, restored as the current list page each
     * time the fragment pager is rebuilt; it starts at 0.
     */
    private int flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_zixundingyue_layout);
        initView();
        // Every touch on the container is handed to the card pager, so swipes over the container
        // area drive the carousel; the pager's return value tells the container whether the event
        // was consumed.
        mZiXunContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Both pagers share this activity's page listener, so selecting a page in either one sets
        // the same index on both.
        mViewPager.addOnPageChangeListener(this);
        mListViewPager.addOnPageChangeListener(this);
        // 250 ms per page change; set once in onCreate, before any adapter exists.
        setViewPagerSpeed(250);
    }

    private void initView(){
        mZiXunContainer = (RelativeLayout) findViewById(R.id.discover_match_zixundingyue_container);
        mViewPager = (CustomMatchViewPager) findViewById(R.id.discover_match_zixundingyue_viewpager);
        mDiscoverZiXunDingYueBack = (ImageView) findViewById(R.id.iv_discover_zixundingyue_back);
        mListViewPager = (ViewPager) findViewById(R.id.discover_zixundingyue_list_viewpager);
        mScrollLayout = (DiscoverScrollableLayout) findViewById(R.id.scrollableLayout);
        mPagerSlidingTab = (DiscoverPagerSlidingTab) findViewById(R.id.pagerStrip);
        mPagerSlidingTab.setIndicatorColor(getResources().getColor(R.color.gray_6));
        mPagerSlidingTab.setIndicatorHeight(3);
        mDiscoverZiXunDingYueBack.setOnClickListener(this);
    }
    /**
     * Builds one DiscoverListFragment per group, keyed by group id and titled by group name, in
     * list order, and attaches them to the given pager and tab strip. It is called only after a
     * successful reply, with the shared list.
     */
    private void initFragmentPager(ViewPager viewPager, DiscoverPagerSlidingTab  pagerSlidingTabStrip,
                                   final DiscoverScrollableLayout mScrollLayout, List<DiscoverInfoKindModel> list){
        final ArrayList<DiscoverScrollAbleFragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getmGroupName();
            list.get(i).getmGroupId();
            titleList.add(list.get(i).getmGroupName());
            DiscoverListFragment fragment = DiscoverListFragment.newInstance(list.get(i).getmGroupId(),this);
            fragmentList.add(fragment);
        }
        DiscoverZiXunFragmentPagerAdapter mAdapter = new DiscoverZiXunFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,titleList);
        viewPager.setAdapter(mAdapter);
        // The offscreen limit equals the fragment count, so every fragment stays alive once it has
        // been created.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The scrollable layout hands its scrolling to the fragment of the selected tab;
                // the cast requires every fragment in fragmentList to implement
                // ScrollableContainer.
                mScrollLayout.getHelper().setCurrentScrollableContainer((DiscoverScrollableHelper.ScrollableContainer) fragmentList.get(position));
                flag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returns to the last tab picked when a refresh rebuilds the pager; while flag is still 0,
        // the first page is shown.
        viewPager.setCurrentItem(flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_discover_zixundingyue_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the card and list pagers on the same index; both are built from the same list, so
        // an index that is valid in one is valid in the other.
        mListViewPager.setCurrentItem(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Replaces ViewPager's private mScroller field with a DiscoverFixedSpeedScroller using an
     * accelerate interpolator, then sets its duration. If the field is not found or cannot be set,
     * the exception is printed and the pager keeps its default scroller and speed.
     */
    private void setViewPagerSpeed(int duration){          //	duration为动画时长，值越大速度越慢
        Field field = null;
        try {
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DiscoverFixedSpeedScroller(DiscoverZiXunDingYueActivity.this, new AccelerateInterpolator());
            field.set(mViewPager, scroller);
            scroller.setmDuration(duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Card adapter that inflates one view per group with its image and name, adds it to the
     * container on instantiate and removes it on destroy. The view itself is the page key, which
     * isViewFromObject compares by identity.
     */
    private class ViewpagerAdapter extends PagerAdapter {
        private List<DiscoverInfoKindModel> mList;
        private Context mContext;
        ViewpagerAdapter(List<DiscoverInfoKindModel> list, Context context) {
            mList = list;
            mContext = context;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DiscoverInfoKindModel model = mList.get(position);
            View view = LayoutInflater.from(DiscoverZiXunDingYueActivity.this).inflate(R.layout.discover_zixundingyue_viewpager_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_discover_zixundingyue_tubiao);
            TextView textView = (TextView) view.findViewById(R.id.tv_discover_zixundingyue_name);
            // The group image string is parsed as a Uri and loaded into the card icon.
            PacssoUtils.loadImg(mContext, Uri.parse(model.getmGroupImg()), imageView);
            textView.setText(model.getmGroupName());
            container.addView(view);
            return view;
        }
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
    /**
     * Sends a JSON body that holds only the access token read from user preferences; the reply is
     * handled asynchronously in the Retrofit callback. If the token cannot be put, the body is
     * sent without it. A null reply body or a failed call leaves the current pagers unchanged.
     */
    private void getInfoKind(){
        JSONObject json = new JSONObject();
        try {
            json.put("access_token",SharedPreferencesEditor.readUserInfoPreference(this,"access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_channel_class_query(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String str = response.body();
                    if (str != null){
                        DiscoverInfoKindJsonModel m = gson.fromJson(str,DiscoverInfoKindJsonModel.class);
                        // Cleared before the error code is checked, so an error reply empties the
                        // shared list; the card adapter that still points at it is told so.
                        mInfoKindListData.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // With error_no "0", each DataListBean is copied field by field into a
                        // DiscoverInfoKindModel. For example, a reply with three groups yields
                        // three cards, three tabs and an offscreen limit of 3 on both pagers. Any
                        // other code shows error_info as a long toast.
                        if ("0".equals(m.getError_no())){
                            List<DiscoverInfoKindJsonModel.DataListBean> list =  m.getData_list();
                            for (int i = 0;i<list.size();i++){
                                DiscoverInfoKindModel mode = new DiscoverInfoKindModel();
                                mode.setmGroupId(list.get(i).getChannel_group_id());
                                mode.setmGroupImg(list.get(i).getGroup_avastar());
                                mode.setmGroupName(list.get(i).getGroup_name());
                                mode.setmGroupIntro(list.get(i).getGroup_profile());
                                mode.setmGroupPosition(list.get(i).getPosition_str());
                                mInfoKindListData.add(mode);
                            }
                            // A new card adapter is created on each successful reply, so the
                            // notify above reaches only the adapter from the previous reply.
                            DiscoverZiXunDingYueActivity.this.mAdapter = new ViewpagerAdapter(mInfoKindListData, DiscoverZiXunDingYueActivity.this);
                            // The card container becomes visible only once a successful reply has
                            // arrived.
                            mZiXunContainer.setVisibility(View.VISIBLE);
                            mViewPager.setOffscreenPageLimit(mInfoKindListData.size());
                            int pageMargin = getResources().getDimensionPixelOffset(R.dimen.discover_match_haoyou_margin);
                            mViewPager.setPageMargin(pageMargin);
                            mViewPager.setAdapter(mAdapter);
                            initFragmentPager(mListViewPager,mPagerSlidingTab,mScrollLayout,mInfoKindListData);
                        }else {
                            Toast.makeText(DiscoverZiXunDingYueActivity.this,m.getError_info(),Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the groups are fetched
        // at least once and are refreshed on every return to the screen.
        getInfoKind();
    }

    @Override
    public void onNetChange(int netWorkState) {
        super.onNetChange(netWorkState);
        // States 0 and 1, the mobile and wifi cases named by the toasts, fetch again; -1 only
        // shows a toast, and any other value does nothing beyond the base class call.
        switch (netWorkState){
            case 0:
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                getInfoKind();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                getInfoKind();
                break;
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
