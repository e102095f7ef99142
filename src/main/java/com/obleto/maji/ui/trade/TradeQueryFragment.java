/*
 * Builds a trade-query screen of three short lists: today's queries, history queries and cleared
 * stocks. Tapping a row opens TradeQueryDetailActivity with an integer "showFlag" that selects the
 * query. The fragment also reacts to touch events forwarded by its host TradeDetailActivity to
 * detect a horizontal swipe. onAttach stores the host before onCreateView registers the touch
 * listener with it, so the host must be a TradeDetailActivity. One gesture shares downX/downY and
 * mIsHorizontal: DOWN resets them, MOVE settles the direction once, and UP acts only on a
 * rightward horizontal swipe.
 */
package com.obleto.maji.ui.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obleto.maji.R;
import com.obleto.maji.adapter.SimpleListAdapter;
import com.obleto.maji.tools.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TradeQueryFragment extends Fragment{

    private ListView same_day_listview,history_listview,clean_listview;
    /**
     * The row lists are fields that outlive the view, so initView clears them before refilling;
     * otherwise each recreated view would append the rows again.
     */
    private List<HashMap<String,Object>> sameDayDatas = new ArrayList<>();
    private List<HashMap<String,Object>> historyDatas = new ArrayList<>();
    private List<HashMap<String,Object>> cleanDatas = new ArrayList<>();
    private TradeDetailActivity tradeDetailActivity;//依赖的Activity
    /**
     * Three states per gesture: null means the direction is not decided yet, true means horizontal
     * and false means vertical.
     */
    private Boolean mIsHorizontal;
    /**
     * Coordinates of the last ACTION_DOWN, truncated to int; later MOVE and UP events measure
     * their offsets from this point.
     */
    private int downX,downY;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_query_fragment,container,false);
        initView(view);
        // This needs tradeDetailActivity from onAttach, which the fragment lifecycle runs before
        // onCreateView.
        tradeDetailActivity.registerMyTouchListener(mTouchListener);
        return view;
    }

    private void initView(View view) {
        same_day_listview = (ListView)view.findViewById(R.id.same_day_listview);
        history_listview = (ListView)view.findViewById(R.id.history_listview);
        clean_listview = (ListView)view.findViewById(R.id.clean_listview);

        sameDayDatas.clear();
        historyDatas.clear();
        cleanDatas.clear();

        // Each row map holds its label under "item_txt" and the arrow icon resource under
        // "item_img", the keys handed to SimpleListAdapter.
        HashMap map = new HashMap();
        map.put("item_txt","当日成交");
        map.put("item_img",R.mipmap.next_icon);
        sameDayDatas.add(map);

        HashMap map1 = new HashMap();
        map1.put("item_txt","当日委托");
        map1.put("item_img",R.mipmap.next_icon);
        sameDayDatas.add(map1);

        HashMap map2 = new HashMap();
        map2.put("item_txt","历史成交");
        map2.put("item_img",R.mipmap.next_icon);
        historyDatas.add(map2);

        HashMap map3 = new HashMap();
        map3.put("item_txt","历史委托");
        map3.put("item_img",R.mipmap.next_icon);
        historyDatas.add(map3);

        HashMap map4 = new HashMap();
        map4.put("item_txt","已清仓股票");
        map4.put("item_img",R.mipmap.next_icon);
        cleanDatas.add(map4);

        SimpleListAdapter sameDayAdapter = new SimpleListAdapter(getActivity(),sameDayDatas);
        same_day_listview.setAdapter(sameDayAdapter);

        SimpleListAdapter historyAdapter = new SimpleListAdapter(getActivity(),historyDatas);
        history_listview.setAdapter(historyAdapter);

        SimpleListAdapter cleanAdapter = new SimpleListAdapter(getActivity(),cleanDatas);
        clean_listview.setAdapter(cleanAdapter);

        //当日查询：当日成交，当日委托
        same_day_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                // The row position is sent as the flag, so the first row sends 0 and the second
                // sends 1.
                bd.putInt("showFlag",position);
                Intent it = new Intent(getActivity(),TradeQueryDetailActivity.class);
                it.putExtras(bd);
                startActivity(it);
            }
        });
        //历史查询：历史成交，历史委托
        history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                // History rows are shifted by 2 past the two same-day flags, so the first history
                // row sends 2.
                bd.putInt("showFlag",2+position);
                Intent it = new Intent(getActivity(),TradeQueryDetailActivity.class);
                it.putExtras(bd);
                startActivity(it);
            }
        });
        //已清仓股票
        clean_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                // This list has a single row, so the flag is the constant 3 whatever position is
                // reported.
                bd.putInt("showFlag",3);
                Intent it = new Intent(getActivity(),TradeQueryDetailActivity.class);
                it.putExtras(bd);
                startActivity(it);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a TradeDetailActivity, this cast throws ClassCastException.
        tradeDetailActivity = (TradeDetailActivity)activity;
    }

    private TradeDetailActivity.MyTouchListener mTouchListener = new TradeDetailActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 保存好 DOWN 事件的坐标
                    mIsHorizontal = null;
                    tradeDetailActivity.isMoveed = false;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    float currentY = event.getY();
                    // Offsets are measured from the DOWN point, so they accumulate over the whole
                    // gesture rather than per event.
                    float offsetX = currentX - downX;
                    float offsetY = currentY - downY;
                    //尚未确定滑动方向时进行判断
                    if (mIsHorizontal == null) {
                        judgeScrollDirection(offsetX, offsetY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getX();
                    /*处理水平滑动*/
                    if (mIsHorizontal != null && mIsHorizontal == true) {
                        // This acts only when the host's startFlag is 3. Setting isMoveed limits
                        // the action to once per gesture.
                        if(tradeDetailActivity.startFlag == 3 && !tradeDetailActivity.isMoveed) {
                            tradeDetailActivity.isMoveed = true;
                            // Only a rightward swipe counts: a DOWN at x=100 and an UP at x=160
                            // give 60 > 50 and click the host's trade_cancle_tv, while any
                            // leftward swipe is ignored.
                            if (upX - downX > 50) {
                                tradeDetailActivity.trade_cancle_tv.performClick();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };



    /**
     * 判断滑动方向
     * @param offsetX　x轴的位移
     * @param offsetY　y轴的位移
     * @return　是否判断出了滑动方向
     */
    private boolean judgeScrollDirection(float offsetX, float offsetY) {
        // A direction needs more than 30 px along an axis and more than twice the other axis. With
        // dx=40 and dy=15 it is horizontal. With dx=40 and dy=25 neither test passes, because 40 <
        // 50, so it returns false and mIsHorizontal stays null. The caller ignores the return
        // value.
        boolean result = true;

        if (Math.abs(offsetX) > 30 &&
                Math.abs(offsetX) > Math.abs(offsetY) * 2) {
            mIsHorizontal = true;
            LogUtil.logMsg("========mIsHorizontal11="+mIsHorizontal);
        } else if (Math.abs(offsetY) > 30 &&
                Math.abs(offsetY) > Math.abs(offsetX) * 2) {
            mIsHorizontal = false;
            LogUtil.logMsg("========mIsHorizontal22="+mIsHorizontal);
        } else {
            result = false;
        }

        return result;
    }
}
