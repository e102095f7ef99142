/*
 * Shows the order-book buy and sell lists and a two-column list of trade ticks, and draws a dashed
 * vertical divider over the tick area. The constructor stores the stock before initView, so
 * futures are detected there and the order lists are sized to one level instead of five.
 * setRealtime loads a quote into a RealtimeViewModel and hands its buy and sell levels to the two
 * list layouts. setTickData splits ticks across the two columns. setTheme stores colors in fields
 * and passes them on to the lists, with Integer.MIN_VALUE in a color field meaning none was given.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

public class QiiLevel1Widget extends LinearLayout {
    /**
     * Integer.MIN_VALUE marks a color the caller left unset; setDataBgColor checks for it before
     * touching list backgrounds.
     */
    private int mBuyBgColor = Integer.MIN_VALUE;
    private int mSellBgColor= Integer.MIN_VALUE;
    private int mBuyChangeColor = Integer.MIN_VALUE;
    private int mSellChangeColor= Integer.MIN_VALUE;

    BuySellListLayout mBuyList;
    BuySellListLayout mSellList;
    FenbiListLayout mFenbiLeftList;
    FenbiListLayout mFenbiRightList;
    protected RealtimeViewModel mViewModel;
    private Stock mStock;
    private Paint mPaint;
    private int mScreenWidth;
    Context mContext;
    private LinearLayout mFenbiDetail ;

    /**
     * The stock is assigned before initView because initView reads mStock to choose the list size.
     */
    public QiiLevel1Widget(Context context, Stock stock) {
        super(context);
        mStock = stock;
        initView(context);
    }

    public void initView(Context context){
        mContext = context;
        // Inflates into this view, so the findViewById calls below find the inflated children.
        inflate(getContext(), QWResUtil.getLayout(mContext, "hlsdb_widget_level1"), this);
        setBackgroundResource(android.R.color.transparent);
        // 1: 普通行情，3: 期货
        int kind = 1;
        // A futures stock gets kind 3 and one buy and one sell row; any other stock, or a null
        // stock, gets five of each.
        final int COUNT = 5;

        if (mStock!= null){
            if (QWQuoteBase.isFuture(mStock)){
                kind = 3;
            }
        }

        mViewModel = new RealtimeViewModel();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);//设置画笔颜色
        mPaint.setStrokeWidth((float) 0.5);//线宽
        // A dash pattern of 6 units drawn, then 3 units blank, repeating, applied to the divider
        // path in dispatchDraw.
        PathEffect effects = new DashPathEffect(new float[]{6, 3, 6, 3},0);
        mPaint.setPathEffect(effects);

        //屏幕分辨率
        DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();
        // The divider's x position is half the screen width, not half of this view's width, so it
        // sits mid-view only when the widget spans the screen.
        mScreenWidth = displaysMetrics.widthPixels;     //获取手机屏幕宽度分辨率

        mFenbiDetail = (LinearLayout)findViewById(QWResUtil.getID(mContext, "hlsdb_fenbi_detail"));

        mBuyList   = (BuySellListLayout)findViewById(QWResUtil.getID(mContext, "buy_five_list"));
        mSellList  = (BuySellListLayout)findViewById(QWResUtil.getID(mContext, "sell_five_list"));
        mFenbiLeftList = (FenbiListLayout)findViewById(QWResUtil.getID(mContext, "fenbi_left_list"));
        mFenbiRightList = (FenbiListLayout)findViewById(QWResUtil.getID(mContext, "fenbi_right_list"));

        // 都做成兼容期货数据
        mBuyList.setSize(kind == 3 ? 1 : COUNT, true);
        mSellList.setSize(kind == 3 ? 1 : COUNT, false);
        // Four rows per column, matching the four-ticks-per-column split in setTickData.
        mFenbiLeftList.setSize(4);
        mFenbiRightList.setSize(4);
    }

    public void setRealtime(Realtime realtime){
        // The model is updated first, because the buy and sell lists are read from it and it is
        // also passed to each list layout.
        mViewModel.setRealtime(realtime);
        ArrayList<Realtime.PriceVolumeItem> orderList;
        orderList = mViewModel.getBuyPriceList();
        mBuyList.setData(orderList, mViewModel);
        orderList = mViewModel.getSellPriceList();
        mSellList.setData(orderList, mViewModel);
    }

    /**
     * 设置五档以及分笔数据的配色,全部设置为MIN_VALUE则使用默认配色
     * 买盘或卖盘背景色为MIN_VALUE时，背景色使用默认设置
     * @param databgbuycolor
     * @param databgsellcolor
     * @param datachangebuycolor
     * @param datachangesellcolor
     * @param textcolor
     */
    public void setTheme(int databgbuycolor, int databgsellcolor,
                         int datachangebuycolor, int datachangesellcolor,
                         int textcolor) {
        // Background colors are stored before setDataChangeColor runs, because that method passes
        // mBuyBgColor and mSellBgColor to setColorStyle.
        setDataBgColor(databgbuycolor, databgsellcolor);
        setDataChangeColor(datachangebuycolor, datachangesellcolor);
        setTextColor(textcolor);
        mBuyList.setColorStyle(mBuyBgColor,mBuyChangeColor);
        mSellList.setColorStyle(mSellBgColor,mSellChangeColor);
    }

    /**
     * 设置数据的背景色
     * @param buycolor
     * @param sellcolor
     */
    public void setDataBgColor(int buycolor, int sellcolor) {
        mBuyBgColor  = buycolor;
        mSellBgColor = sellcolor;
        // If either background color is the sentinel, neither list's background is changed, though
        // both values are still stored and passed on to setColorStyle.
        if (buycolor == Integer.MIN_VALUE || sellcolor== Integer.MIN_VALUE) {
           return;
        }
        mBuyList.setBackgroundColor(mBuyBgColor);
        mSellList.setBackgroundColor(mSellBgColor);
    }


    /**
     * 设置数据的跳动渐变颜色
     * @param buycolor
     * @param sellcolor
     */
    public void setDataChangeColor(int buycolor, int sellcolor) {
        mBuyChangeColor  = buycolor;
        mSellChangeColor = sellcolor;
        mBuyList.setColorStyle(mBuyBgColor,mBuyChangeColor);
        mSellList.setColorStyle(mSellBgColor,mSellChangeColor);
    }

    /**
     * 设置文字颜色
     * @param color
     */
    public void setTextColor(int color) {
        // A missing title view makes findViewById return null; the resulting exception is caught
        // and printed instead of propagating.
        try {

            TextView  fenbititle   = (TextView) findViewById(QWResUtil.getID(mContext, "hlsdb_fenbi_detail_title_tv"));
            fenbititle.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分笔明细数据
     * @param dd
     */
    public void setTickData(DealDetails dd) {
        // A null tick set, or a tick column missing from the layout, leaves the lists as they are.
        if (dd == null || mFenbiRightList==null || mFenbiLeftList == null) {
            return;
        }
        ArrayList<StockTickItem> sts = dd.getDealDetails();
        int size = sts.size();
        // Four ticks or fewer fill only the left column, and the right column is emptied.
        // With more, the first four go left and the rest go right, e.g. 8 ticks
        // give 0-3 left and 4-7 right.
        if (size <= 4) {
            mFenbiLeftList.setData(sts, dd.getPerHand(), dd.getStock());
            // The right column gets an empty list so that ticks from an earlier call are cleared
            // instead of kept.
            mFenbiRightList.setData(new ArrayList<StockTickItem>(), dd.getPerHand(), dd.getStock());
        } else {
            ArrayList<StockTickItem> fenbiDatas = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                fenbiDatas.add(sts.get(i));
            }
            mFenbiLeftList.setData(fenbiDatas, dd.getPerHand(), dd.getStock());
            fenbiDatas.clear();
            // Every tick from index 4 to the end goes to the right column, e.g. 6 ticks put
            // indices 4 and 5 there.
            for (int i = 4; i < size; i++) {
                fenbiDatas.add(sts.get(i));
            }
            mFenbiRightList.setData(fenbiDatas, dd.getPerHand(), dd.getStock());
        }
    }

    /**
     * 显示分笔明细
     * @param show
     */
    public void showFenbiWidget(boolean show) {
        if (mFenbiDetail != null) {
            // GONE also makes dispatchDraw skip the divider, since it only draws while the tick
            // area is VISIBLE.
            mFenbiDetail.setVisibility(show ? VISIBLE : GONE);
        }
    }
    //画分割线
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super.dispatchDraw so the line lies on top of the children. For example, a
        // 1080-pixel screen puts it at x = 540, spanning the tick area from its top to its bottom.
        if (mFenbiDetail != null && mFenbiDetail.getVisibility() == VISIBLE ){
            Path path = new Path();
            path.moveTo(mScreenWidth/2, mFenbiDetail.getTop());//移动到分割线上方
            path.lineTo(mScreenWidth/2, mFenbiDetail.getTop()+mFenbiDetail.getHeight());//移动到分割线下方
            canvas.drawPath(path, mPaint);//画笔样式
         }
    }
}
