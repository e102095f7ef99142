/*
 * Loads the user's stock positions and lets them pick some, then finds other users who hold the
 * same stocks near the user's current location. A Retrofit position query fills mDatas, and
 * ViewpagerAdapter shows one page per position. Tapping a page's unselected area adds a chip to
 * the condition grid and the code to mStockCodeList. Tapping a chip undoes both, so the two lists
 * stay in step. The find button starts a location request; the first fix after each tap runs
 * querySameStock, whose results fill the result grid, and tapping a result opens a dialog that can
 * send a friend request followed by a RongIM command message.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverGupiaoJieGuoAdapter;
import com.obleto.maji.adapter.DiscoverGupiaoTiaoJianAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverMyGuPiaoModel;
import com.obleto.maji.model.discover.DiscoverSelectGuPiaoModel;
import com.obleto.maji.model.discover.DiscoverXiangTongGuPiaoModel;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.BDLocationTools;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.PositionUtil;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.discover.model.DiscoverMatchStockPositionModel;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.TradeDetailActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.ui.trade.model.MyPositionModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for matching users by shared holdings; it also implements ViewPager.OnPageChangeListener,
 * though every callback of that listener is left empty.
 */
public class DiscoverMatchXiangtongGupiaoActivity extends BaseWithBackAndTitleActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG=DiscoverMatchXiangtongGupiaoActivity.class.getName();
    private RelativeLayout mGupiaoContainer;
    private TextView mSelectGupiaoTishi, mTishiXuanze1, mTishiXuanze2, mMeiyouGupiaoTishi, mMeiyouGupiao1, mMeiyouGupiao2;
    private CustomMatchViewPager mMatchViewPager;
    private GridView mSouSuoTiaoJian, mSouSuoJieGuo;
    private ViewpagerAdapter mAdapter;
    /**
     * Keys run 0..n-1 and equal each model's mId, because queryMyPosition puts entry i under key i
     * with id i. The chip handler and ViewpagerAdapter both call get(index) and rely on that.
     */
    private SparseArray<DiscoverMyGuPiaoModel> mDatas = new SparseArray<>(); //持仓股票，即Viewpager的数据集合
    private DiscoverFixedSpeedScroller scroller;
    private DiscoverGupiaoTiaoJianAdapter mGuPiaoNameAdapter; //搜索条件Adapter
    /**
     * One entry per page tapped into the selected state. Its mId points back to the mDatas key,
     * which is how a chip tap finds the page to clear.
     */
    private List<DiscoverSelectGuPiaoModel> mGuPiaoNameList = new ArrayList<>();  //被选中的股票
    private List<DiscoverXiangTongGuPiaoModel> mGuPiaoHaoYouList = new ArrayList<>();  //存放相同股票的好友
    private DiscoverGupiaoJieGuoAdapter mJieGuoAdapter;
    private TextView mFindBtn;  //寻找/去交易按钮
    private int currentItem;
    private ArrayList<MyPositionList> positionDatas = new ArrayList<>();  //持仓数据
    /**
     * Codes sent as user_stockcodes, in selection order; added when a page is selected and removed
     * when its chip is tapped.
     */
    private List<String> mStockCodeList = new ArrayList<>();  //存放股票代码的集合
    /**
     * False means the next location fix should run querySameStock. The listener sets it true after
     * the first query, so later fixes from the same request do not query again.
     */
    private boolean isFirst;  //标识是否是第一次
    /**
     * A single listener instance is passed to every location start, so all fixes land in the same
     * mLat/mLin fields.
     */
    MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContent(LayoutInflater.from(this).inflate(R.layout.discover_activity_matchxiangtonggupiao_layout, null));
        setTitle("Match相同股票");
        initView();
        // The request is asynchronous, so mAdapter stays null until a non-empty response arrives.
        // Pages and chips only exist after that, so the handlers below that use mAdapter cannot
        // run before it.
        queryMyPosition();
        // Touches anywhere on the container are forwarded to the pager. Swipes on the side areas
        // outside the pager's own bounds then still change pages.
        mGupiaoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mMatchViewPager.dispatchTouchEvent(event);
            }
        });

        // Pages up to six away from the current one stay instantiated, so their views and block
        // lookups are not rebuilt on every swipe.
        mMatchViewPager.setOffscreenPageLimit(6); //设置预加载个数
        mMatchViewPager.setPageTransformer(true, new ZoomOutPageTransformer()); //添加ViewPager动画
        mMatchViewPager.addOnPageChangeListener(this);
        // Each page change animates over 250 ms through the scroller installed by
        // setViewPagerSpeed; this has to run after the pager is found in initView.
        setViewPagerSpeed(250);  //设置ViewPager滑动速度

        mGuPiaoNameAdapter = new DiscoverGupiaoTiaoJianAdapter(this, mGuPiaoNameList);
        mSouSuoTiaoJian.setAdapter(mGuPiaoNameAdapter);
        mSouSuoTiaoJian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the adapter is reset below, because setAdapter returns the pager to
                // page 0; setCurrentItem then restores this page.
                currentItem = mMatchViewPager.getCurrentItem();
                // Old results no longer match the changed selection, so they are dropped and the
                // button goes back to its find label.
                mGuPiaoHaoYouList.clear();
                mJieGuoAdapter.notifyDataSetChanged();
                mFindBtn.setText("寻找");
                DiscoverSelectGuPiaoModel model = mGuPiaoNameList.get(position);
                int i1 = model.getmId();
                // Scans keys 0..size-1, relying on mDatas having contiguous keys. The page whose
                // mId matches the chip is unselected, and its code is removed from the request
                // list; remove(Object) removes only the first equal code.
                for (int i = 0; i < mDatas.size(); i++) {
                    DiscoverMyGuPiaoModel mode = mDatas.get(i);
                    if (mode.getmId() == i1) {
                        mode.setmIsXuanZe(false);
                        mDatas.put(i, mode);
                        mStockCodeList.remove(mode.getmDaima());
                    }
                }
                // Removes this exact chip object, then both grids refresh. getItemPosition returns
                // POSITION_NONE, and setAdapter forces every page to be rebuilt, so the cleared
                // page shows its unselected layout again.
                mGuPiaoNameList.remove(model);
                mGuPiaoNameAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
                mMatchViewPager.setAdapter(mAdapter);
                mMatchViewPager.setCurrentItem(currentItem);

                // With chips left, the button stays enabled; with none left, the hints return and
                // the button is disabled. Example: with two chips, removing one keeps find
                // enabled, and removing the last disables it.
                if (mGuPiaoNameList.size() > 0) {
                    mTishiXuanze1.setVisibility(View.GONE);
                    mTishiXuanze2.setVisibility(View.GONE);
                    mFindBtn.setBackgroundResource(R.drawable.discover_qujiaoyi_shape);
                    mFindBtn.setClickable(true);
                    mFindBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-arms the one-shot gate so the first fix from this new request
                            // triggers querySameStock.
                            isFirst=false;
                            // The client is kept in a field so querySameStock and onDestroy can
                            // stop it.
                            locationClient = BDLocationTools.startLocation_UserInfo_Area(DiscoverMatchXiangtongGupiaoActivity.this, myListener,"为了提供快速和精准的Match服务，麻吉炒股需要开启GPS");
                        }
                    });
                } else {
                    mTishiXuanze1.setVisibility(View.VISIBLE);
                    mTishiXuanze2.setVisibility(View.VISIBLE);
                    mFindBtn.setBackgroundResource(R.drawable.discover_cannotfind_shape);
                    mFindBtn.setClickable(false);
                }
            }
        });
        mSouSuoJieGuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result grid's adapter is backed by mGuPiaoHaoYouList, so the tapped position
                // indexes that same list.
                final DiscoverXiangTongGuPiaoModel model = mGuPiaoHaoYouList.get(position);
                AlertDialog myDialog = new AlertDialog.Builder(DiscoverMatchXiangtongGupiaoActivity.this).create();
                // show() is called before setContentView on the window, so the custom layout
                // replaces the dialog's default content, and the views are then looked up on that
                // window.
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.discover_xiangtonggupiaohaoyou_dialog_layout);
                ImageView mTouxiangImg = (ImageView) myDialog.getWindow().findViewById(R.id.iv_discover_shifoumatchhaoyou_touxiang);
                PacssoUtils.loadImg(getApplicationContext(), Uri.parse(model.getmImgUrl()), mTouxiangImg);
                TextView mNickName = (TextView) myDialog.getWindow().findViewById(R.id.tv_haoyouname);
                mNickName.setText(model.getmName());
                ImageView mSexImg = (ImageView) myDialog.getWindow().findViewById(R.id.iv_haoyousex);
                // Only "1" selects the boy icon. querySameStock stores "0" for an empty sex value,
                // so that case shows the girl icon.
                if ("1".equals(model.getmSex())) {
                    mSexImg.setBackgroundResource(R.mipmap.discover_haoyousex_boy);
                } else {
                    mSexImg.setBackgroundResource(R.mipmap.discover_haoyousex_girl);
                }
                TextView mProfile = (TextView) myDialog.getWindow().findViewById(R.id.tv_discover_haoyou_profile);
                mProfile.setText(model.getmProfile());
                TextView mZhongcang = (TextView) myDialog.getWindow().findViewById(R.id.tv_discover_zhongcang);
                // Filled in later by an asynchronous name lookup; until it answers, the view keeps
                // its layout text.
                getCodeName(mZhongcang, model.getmStockCode());
                TextView mRatio = (TextView) myDialog.getWindow().findViewById(R.id.tv_zuorishouyi);
                // The ratio is a fraction. Example: 0.0235 goes through Arith.mul to 2.35 and
                // shows "+2.35%" in red. -0.012 shows "-" plus 100 times its absolute value in
                // green, using plain double multiplication. Exactly 0 shows "0.0%" in black.
                double ratio = model.getmStockRatio();
                if (ratio > 0) {
                    mRatio.setText("+" +  Arith.mul(ratio, 100)+ "%");
                    mRatio.setTextColor(0xFFFF0000);
                } else if (ratio == 0) {
                    mRatio.setText("0.0%");
                    mRatio.setTextColor(0xFF000000);
                } else {
                    mRatio.setText("-" + 100 * Math.abs(ratio) + "%");
                    mRatio.setTextColor(0xFF00FF00);
                }
                myDialog.getWindow().findViewById(R.id.tv_chakanxiangqing).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes at once; the outcome of the friend request is reported
                        // later by a toast in addFriend.
                        addFriend(model);
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        });
    }

    private void initView() {
        mGupiaoContainer = (RelativeLayout) findViewById(R.id.discover_matchxiangtonggupiao_layout);
        mSelectGupiaoTishi = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_xuangupiaotishi);

        mMatchViewPager = (CustomMatchViewPager) findViewById(R.id.discover_match_xiangtonggupiao_viewpager);
        // The pager starts visible and both no-position hints hidden; queryMyPosition switches
        // them once it knows whether any positions exist.
        mMatchViewPager.setVisibility(View.VISIBLE);
        mTishiXuanze1 = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_xuanze_first);
        mTishiXuanze2 = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_xuanze_second);
        mMeiyouGupiaoTishi = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_meigupiaotishi);
        mMeiyouGupiaoTishi.setVisibility(View.GONE);
        mMeiyouGupiao1 = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_first);
        mMeiyouGupiao2 = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_second);
        mMeiyouGupiao1.setVisibility(View.GONE);
        mMeiyouGupiao2.setVisibility(View.GONE);
        mSouSuoTiaoJian = (GridView) findViewById(R.id.gv_discover_matchxiangtonggupiao_sousuotiaojian);
        mSouSuoJieGuo = (GridView) findViewById(R.id.gv_discover_matchxiangtonggupiao_sousuojieguo);
        // The results adapter holds the same list object that querySameStock refills, so
        // refreshing only needs notifyDataSetChanged.
        mJieGuoAdapter = new DiscoverGupiaoJieGuoAdapter(DiscoverMatchXiangtongGupiaoActivity.this, mGuPiaoHaoYouList);
        mSouSuoJieGuo.setAdapter(mJieGuoAdapter);
        mFindBtn = (TextView) findViewById(R.id.tv_discover_matchxiangtonggupiao_xunzhao);

        // A transparent selector hides the grids' default press and selection highlight.
        mSouSuoTiaoJian.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mSouSuoJieGuo.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * This and the next two callbacks are required by the listener interface registered in
     * onCreate; page changes need no extra handling here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置ViewPager滑动速度
     */
    private void setViewPagerSpeed(int duration) {
        try {
            // Reflection replaces ViewPager's private mScroller field, whose name comes from the
            // support library's own implementation. If the field is missing or inaccessible, the
            // exception is printed and the pager keeps its default scroll speed.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DiscoverFixedSpeedScroller(DiscoverMatchXiangtongGupiaoActivity.this, new AccelerateInterpolator());
            field.set(mMatchViewPager, scroller);
            // The duration is applied to the scroller after it is installed; the accelerate
            // interpolator makes page moves start slowly and speed up.
            scroller.setmDuration(duration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据股票代码获取名称
     */
    private void getCodeName(final TextView nameTV, String stockCode) {
        // The Handler is created inside a click callback on the main thread, so handleMessage runs
        // there and may set the TextView directly.
        H5DataCenter.getInstance().queryStocks(stockCode, 0, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 3002 carries the search result. Only the first matching Stock is
                    // used, and an empty result leaves the text unchanged.
                    case 3002: {
                        DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                        String userInfo = (String) datamessage.getUserInfo();
                        ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                        SeachstockList = datamessage.getMessageData(SeachstockList);
                        if (SeachstockList.isEmpty()) {
                            break;
                        }
                        Stock mStock = SeachstockList.get(0);
                        String stocks_code = mStock.getStockCode().trim();
                        String codeType = mStock.getCodeType().trim();
                        String codeName = mStock.getStockName().trim();
                        nameTV.setText("重仓股票：" + codeName);
                        break;
                    }
                    default:
                        break;
                }
            }
        }, null);
    }

    /**
     * 查询持仓列表
     */
    public void queryMyPosition() {
        try {
            // The request body combines the static CompanyInfo account fields with the session
            // access token.
            JSONObject json = new JSONObject();
            json.put("busin_account", CompanyInfo.busin_account);
            json.put("password", CompanyInfo.pwd);
            json.put("company_id", CompanyInfo.company_id);
            json.put("access_token", ApplicationSession.access_token);
            json.put("fund_account", CompanyInfo.client_id);
            // enqueue runs the call off the main thread, and Retrofit on Android delivers
            // onResponse back on the main thread, so the views can be updated here.
            RetrofitUtils.getApiTrade().func_stock_qry(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String body = response.body();
                        // A null body, as happens for an unsuccessful HTTP status, is ignored, and
                        // the screen keeps its current state.
                        if (body!=null){
                            Gson gson = new Gson();
                            MyPositionModel myPositionModel = gson.fromJson(body, MyPositionModel.class);
                            // error_no arrives as a string. A non-numeric value throws and is
                            // caught below, which skips the update.
                            int error_no = Integer.parseInt(myPositionModel.getError_no());
                            if (error_no == 0) {
                                List<MyPositionList> positionList = myPositionModel.getData_list();
                                if (positionList.size() > 0) {
                                    mDatas.clear();
                                    // PositionUtil picks the index of one position, and only the
                                    // model at that index is flagged as the heavy holding shown on
                                    // its page.
                                    int heavilyIndex = PositionUtil.getHeavilyStock(positionList);
                                    for (int i = 0; i < positionList.size(); i++) {
                                        DiscoverMyGuPiaoModel model = new DiscoverMyGuPiaoModel();
                                        model.setmName(positionList.get(i).getStock_name());
                                        model.setmDaima(positionList.get(i).getStock_code());
                                        model.setmType(positionList.get(i).getStock_type());
                                        // The id equals the SparseArray key, which is the link the
                                        // chip handler uses to find the page again.
                                        model.setmId(i);
                                        model.setmIsXuanZe(false);
                                        if (i == heavilyIndex) {
                                            model.setmIsZhongCang(true);
                                        } else {
                                            model.setmIsZhongCang(false);
                                        }
                                        mDatas.put(i, model);
                                    }
                                    mMeiyouGupiaoTishi.setVisibility(View.GONE);
                                    mSelectGupiaoTishi.setVisibility(View.VISIBLE);
                                    mMatchViewPager.setVisibility(View.VISIBLE);
                                    // After a reload nothing is selected on the pages, so find
                                    // starts disabled until a page is tapped.
                                    mFindBtn.setText("寻找");
                                    mFindBtn.setBackgroundResource(R.drawable.discover_cannotfind_shape);
                                    mFindBtn.setClickable(false);
                                    if (positionDatas != null) {
                                        positionDatas.clear();
                                    }
                                    positionDatas.addAll(myPositionModel.getData_list());
                                    // A new adapter is built on every successful reload; it holds
                                    // a reference to mDatas, not a copy.
                                    mAdapter = new ViewpagerAdapter(DiscoverMatchXiangtongGupiaoActivity.this, mDatas);
                                    mMatchViewPager.setAdapter(mAdapter);
                                } else {
                                    // With no positions, the pager is hidden and the button
                                    // becomes a shortcut to the trade screen.
                                    mMeiyouGupiaoTishi.setVisibility(View.VISIBLE);
                                    mSelectGupiaoTishi.setVisibility(View.GONE);
                                    mMatchViewPager.setVisibility(View.GONE);
                                    mFindBtn.setText("去交易");
                                    mFindBtn.setClickable(true);
                                    mFindBtn.setBackgroundResource(R.drawable.discover_qujiaoyi_shape);
                                    mFindBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent1 = new Intent();
                                            Bundle bundle1 = new Bundle();
                                            // The trade screen receives startFlag 1 and seach_flag
                                            // "trade".
                                            bundle1.putInt("startFlag", 1);
                                            intent1.putExtras(bundle1);
                                            intent1.putExtra("seach_flag", "trade");
                                            intent1.setClass(DiscoverMatchXiangtongGupiaoActivity.this, TradeDetailActivity.class);
                                            startActivity(intent1);
                                        }
                                    });
                                }
                            } else {
                                // A non-zero error_no shows the server's error_info text.
                                Toast.makeText(DiscoverMatchXiangtongGupiaoActivity.this, myPositionModel.getError_info(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * 查询持仓相同的好友
     */
    private void querySameStock() {
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", ApplicationSession.access_token);
            // Uses the latest fix from MyLocationListenner; both fields are 0.0 if no fix has
            // arrived yet.
            json.put("user_lat", mLat);
            json.put("user_lng", mLin);
            json.put("distance", 10000);
            // Codes are sent in the order the pages were selected.
            JSONArray jsonList = new JSONArray();
            for (int i = 0; i < mStockCodeList.size(); i++) {
                jsonList.put(mStockCodeList.get(i));
            }
            json.put("user_stockcodes", jsonList);
            Log.i("查询持仓股票的好友json", jsonList.toString());
            RetrofitUtils.getApiDiscover().func_match_stock_position(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String body = response.body();
                        // The raw body is logged before the null check.
                        Log.i("查询持仓股票的好友", body);
                        if (body!=null){
                            Gson gson = new Gson();
                            DiscoverMatchStockPositionModel model = gson.fromJson(body, DiscoverMatchStockPositionModel.class);
                            int error_no = Integer.parseInt(model.getError_no());
                            if (error_no == 0) {
                                List<DiscoverMatchStockPositionModel.DataListBean> dataList = model.getData_list();
                                // The list is cleared before each result is shown, so an empty
                                // result leaves the grid empty and the count below shows 0.
                                mGuPiaoHaoYouList.clear();
                                if (dataList.size() > 0) {
                                    for (int i1 = 0; i1 < dataList.size(); i1++) {
                                        DiscoverXiangTongGuPiaoModel gupiaoModel = new DiscoverXiangTongGuPiaoModel();
                                        gupiaoModel.setmUserId(dataList.get(i1).getUser_id());
                                        gupiaoModel.setmImgUrl(dataList.get(i1).getUser_avatar());
                                        gupiaoModel.setmName(dataList.get(i1).getNick_name());
                                        // An empty sex string is stored as "0". A null value is
                                        // stored as it is, because "".equals(null) is false.
                                        if (!"".equals(dataList.get(i1).getSex())) {
                                            gupiaoModel.setmSex(dataList.get(i1).getSex());
                                        } else {
                                            gupiaoModel.setmSex("0");
                                        }
                                        gupiaoModel.setmProfile(dataList.get(i1).getProfile());
                                        gupiaoModel.setmStockCode(dataList.get(i1).getStock_code());
                                        // An empty ratio becomes 0. Any other value is parsed as a
                                        // double, and a non-numeric one throws
                                        // NumberFormatException into the catch below, so the
                                        // entries added so far stay in the list without a refresh.
                                        if ("".equals(dataList.get(i1).getIncome_ratio())) {
                                            gupiaoModel.setmStockRatio(0);
                                        } else {
                                            gupiaoModel.setmStockRatio(Double.parseDouble(dataList.get(i1).getIncome_ratio()));
                                        }
                                        gupiaoModel.setmMobileNo(dataList.get(i1).getMobile());
                                        mGuPiaoHaoYouList.add(gupiaoModel);
                                    }
                                }
                                mJieGuoAdapter.notifyDataSetChanged();
                                // The count replaces the find label, and the button stays disabled
                                // until the selection changes.
                                mFindBtn.setText("共找到找到" + mGuPiaoHaoYouList.size() + "人");
                                mFindBtn.setClickable(false);
                                // The location client is stopped once results are shown, so no
                                // further fixes arrive for this request.
                                if (locationClient!=null){
                                    locationClient.stop();
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * 添加好友
     */
    private void addFriend(final DiscoverXiangTongGuPiaoModel model) {
        try {
            // The target user is identified by mobile number. source_channel is a fixed value
            // taken as it stands.
            JSONObject json = new JSONObject();
            json.put("access_token", ApplicationSession.access_token);
            json.put("source_channel", "3");
            json.put("mobile_no", model.getmMobileNo());
            RetrofitUtils.getApiFri().addFriend(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i("添加好友", String.valueOf(body));
                    if (body!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // error_no is compared as the string "0", so a numeric JSON zero would
                            // not match.
                            if ("0".equals(jsonObject.getString("error_no"))) {
                                // The command message goes only after the server accepts the
                                // request, using the target's user id as the conversation id.
                                sendMessage(model.getmUserId());
                                Toast.makeText(DiscoverMatchXiangtongGupiaoActivity.this, "已发送好友申请", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DiscoverMatchXiangtongGupiaoActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is null unless find was tapped, hence the check.
        if (locationClient!=null) {
            locationClient.stop();
        }
    }

    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // -1 means no network, 0 mobile and 1 Wi-Fi, going by the toasts. On either connected type
        // the positions are reloaded, which rebuilds mDatas and the pager adapter.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                queryMyPosition();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                queryMyPosition();
                break;
        }
    }

    /**
     * Null until the find button starts location; it is set again on every find tap.
     */
    private LocationClient locationClient;
    /**
     * Latitude and longitude of the last fix received, read by querySameStock.
     */
    private double mLat;
    private double mLin;

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {

        /**
         * Each non-null fix updates the stored coordinates, but only the first fix after a find
         * tap, while isFirst is false, starts the same-stock query.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mLin = location.getLongitude();
                mLat = location.getLatitude();
                if (!isFirst){
                    querySameStock();
                    isFirst=true;
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * 发送添加好友的通知
     */
    private void sendMessage(long id)
    {
        // A command message named "add_friend" with no data; the recipient's client reacts to the
        // name.
        CommandMessage commandMessage = CommandMessage.obtain("add_friend",null);

        // The sender's id, nickname and avatar from the session are attached so the recipient can
        // show who asked.
        UserInfo userInfo  = new UserInfo(ApplicationSession.user_id+"",ApplicationSession.userInfo.getNickname(), Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));

        commandMessage.setUserInfo(userInfo);

        // Sent as a private conversation to the target id as a string; both callbacks only log the
        // result.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, id+"", commandMessage, null, null,new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.i(TAG, "onError: "+errorCode);
            }

            @Override
            public void onSuccess(Integer integer) {
                Log.i(TAG, "onSuccess: "+integer);
            }
        }, null);

    }

    /**
     * 持仓股票ViewPager的Adapter
     */
    private class ViewpagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Replaced by the constructor argument, so this initial empty array is never read.
         */
        private SparseArray<DiscoverMyGuPiaoModel> data = new SparseArray<>();

        ViewpagerAdapter(Context context, SparseArray<DiscoverMyGuPiaoModel> data) {
            this.context = context;
            // Keeps a reference to mDatas itself, so selection flags set on its models are seen
            // when pages are rebuilt.
            this.data = data;
        }

        @Override
        public int getCount() {
            // Valid as a page count only because keys run 0..n-1.
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so notifyDataSetChanged rebuilds all live pages
            // and re-reads their selection state.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Looks up by key, which matches the page position only while keys are contiguous from
            // 0.
            final DiscoverMyGuPiaoModel info = data.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.discover_matchxiangtonggupiao_viewpager_layout, null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_discover_matchxiangtonggupiao_name);
            TextView tvDaima = (TextView) view.findViewById(R.id.tv_discover_matchxiangtonggupiao_daima);
            final TextView tvZhongcang = (TextView) view.findViewById(R.id.tv_discover_matchxiangtonggupiao_zhongcang);
            final TextView tvBkName1 = (TextView) view.findViewById(R.id.tv_bk_name1);
            final TextView tvBkName2 = (TextView) view.findViewById(R.id.tv_bk_name2);
            final TextView tvBkName3 = (TextView) view.findViewById(R.id.tv_bk_name3);
            final TextView shengluehao = (TextView) view.findViewById(R.id.shengluehao);
            TextView tvXuanze = (TextView) view.findViewById(R.id.tv_discover_matchxiangtonggupiao_xuanze);
            ImageView ivDuihao = (ImageView) view.findViewById(R.id.iv_discover_matchxiangtonggupiao_duihao);
            final RelativeLayout layoutSelect = (RelativeLayout) view.findViewById(R.id.discover_matchxiangtonggupiao_select);
            final RelativeLayout layoutNotSelect = (RelativeLayout) view.findViewById(R.id.discover_matchxiangtonggupiao_notselect);
            // Only the unselected layout has a listener. A selected page can be cleared only
            // through its chip in the condition grid.
            layoutNotSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the flag on the shared model in mDatas, so a rebuilt page keeps showing
                    // it as selected.
                    info.setmIsXuanZe(true);
                    layoutNotSelect.setVisibility(View.GONE);
                    layoutSelect.setVisibility(View.VISIBLE);
                    DiscoverSelectGuPiaoModel model = new DiscoverSelectGuPiaoModel();
                    model.setmId(info.getmId());
                    model.setmName(info.getmName());
                    // The chip copies the page's id and name, while the code goes to the request
                    // list; the chip handler later undoes both.
                    mGuPiaoNameList.add(model);
                    mStockCodeList.add(info.getmDaima());
                    if (mGuPiaoNameList.size() > 0) {
                        mTishiXuanze1.setVisibility(View.GONE);
                        mTishiXuanze2.setVisibility(View.GONE);
                        mFindBtn.setBackgroundResource(R.drawable.discover_qujiaoyi_shape);
                        mFindBtn.setClickable(true);
                        // A fresh click listener replaces the previous one on each selection, and
                        // each one re-arms isFirst before starting location.
                        mFindBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isFirst=false;
                                locationClient = BDLocationTools.startLocation_UserInfo_Area(DiscoverMatchXiangtongGupiaoActivity.this, myListener,"为了提供快速和精准的Match服务，麻吉炒股需要开启GPS");
                            }
                        });
                    } else {
                        mTishiXuanze1.setVisibility(View.VISIBLE);
                        mTishiXuanze2.setVisibility(View.VISIBLE);
                        mFindBtn.setBackgroundResource(R.drawable.discover_cannotfind_shape);
                        mFindBtn.setClickable(false);
                    }
                    // Refreshes the condition grid so the new chip appears.
                    mGuPiaoNameAdapter.notifyDataSetChanged();
                }
            });
            tvName.setText(info.getmName());
            tvDaima.setText(info.getmDaima());
            // Starts an asynchronous lookup of the stock's related blocks for each page created.
            // The handler writes to this page's captured views when the result arrives.
            H5DataCenter.getInstance().loadStockRelatedBlocks(new Stock(info.getmDaima(), info.getmType()), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Log.i("aaaaaaaaaaaaa", msg.obj.toString());
                    DataCenterMessage datamessage = new DataCenterMessage();
                    DataCenterMessage datamessage2 = (DataCenterMessage) msg.obj;
                    String userInfo = (String) (datamessage2.getUserInfo());
                    List<Realtime> realtimes2 = new ArrayList<Realtime>();
                    List<Realtime> realtimes21 = datamessage2.getMessageData(realtimes2);
                    Realtime realtimeObj = new Realtime();
                    List<String> bkList = new ArrayList<>();
                    // Collects the block names in the order returned.
                    for (int i = 0; i < realtimes21.size(); i++) {
                        realtimeObj = realtimes21.get(i);
                        realtimeObj.getCodeType();
                        bkList.add(realtimeObj.getName());
                        Log.i("bbbbbbbbbbbbb", realtimeObj.getName());
                    }

                    // Up to three names are shown. Example: two names fill the first two views and
                    // hide the third; five names fill all three and show the ellipsis view; zero
                    // names hide everything.
                    if (bkList.size() == 3) {
                        tvBkName1.setText(bkList.get(0));
                        tvBkName2.setText(bkList.get(1));
                        tvBkName3.setText(bkList.get(2));
                        tvBkName1.setVisibility(View.VISIBLE);
                        tvBkName2.setVisibility(View.VISIBLE);
                        tvBkName3.setVisibility(View.VISIBLE);
                        shengluehao.setVisibility(View.GONE);
                    } else if (bkList.size() == 2) {
                        tvBkName1.setText(bkList.get(0));
                        tvBkName2.setText(bkList.get(1));
                        tvBkName1.setVisibility(View.VISIBLE);
                        tvBkName2.setVisibility(View.VISIBLE);
                        tvBkName3.setVisibility(View.GONE);
                        shengluehao.setVisibility(View.GONE);
                    } else if (bkList.size() == 1) {
                        tvBkName1.setText(bkList.get(0));
                        tvBkName1.setVisibility(View.VISIBLE);
                        tvBkName2.setVisibility(View.GONE);
                        tvBkName3.setVisibility(View.GONE);
                        shengluehao.setVisibility(View.GONE);
                    } else if (bkList.size() > 3) {
                        tvBkName1.setVisibility(View.VISIBLE);
                        tvBkName2.setVisibility(View.VISIBLE);
                        tvBkName3.setVisibility(View.VISIBLE);
                        tvBkName1.setText(bkList.get(0));
                        tvBkName2.setText(bkList.get(1));
                        tvBkName3.setText(bkList.get(2));
                        shengluehao.setVisibility(View.VISIBLE);
                    } else {
                        tvBkName1.setVisibility(View.GONE);
                        tvBkName2.setVisibility(View.GONE);
                        tvBkName3.setVisibility(View.GONE);
                        shengluehao.setVisibility(View.GONE);
                    }
                }
            }, null);

            // INVISIBLE rather than GONE keeps the tag's space, so the page layout does not shift
            // between heavy and other holdings.
            if (info.ismIsZhongCang()) {
                tvZhongcang.setVisibility(View.VISIBLE);
            } else {
                tvZhongcang.setVisibility(View.INVISIBLE);
            }
            // Restores the selection state, which matters when pages are rebuilt after a chip is
            // removed or the adapter is reset.
            if (info.ismIsXuanZe()) {
                layoutNotSelect.setVisibility(View.GONE);
                layoutSelect.setVisibility(View.VISIBLE);
            } else {
                layoutNotSelect.setVisibility(View.VISIBLE);
                layoutSelect.setVisibility(View.GONE);
            }
            // The PagerAdapter contract requires the page to be added to the container here and
            // removed in destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page that left the offscreen range.
            View view= (View) object;
            container.removeView(view);
        }
    }
}
