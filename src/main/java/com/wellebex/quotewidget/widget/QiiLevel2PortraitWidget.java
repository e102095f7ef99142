/*
 * Shows a portrait Level-2 quote panel with three parts: ten-level buy and sell books, the order
 * queues behind the best bid and ask, and a two-column list of recent trades. setRealtime stores
 * each snapshot in a RealtimeViewModel, hands each side's price list to its BuySellListLayout, and
 * then fills the queue text and per-order averages. setZhubiData must come after it, because it
 * returns early while no view model exists. Trade ticks are kept in a 20-entry window whose older
 * half feeds the left list and newer half the right. Two image buttons toggle the queue height and
 * the tick rows; the tick toggle also calls the ITranscation hooks, and the theme setters treat
 * Integer.MIN_VALUE as an unset colour.
 */
package com.wellebex.quotewidget.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;

public class QiiLevel2PortraitWidget extends LinearLayout {

	/**
	 * Created lazily by setRealtime; fillQueueData dereferences it without a check, so it may only
	 * run after the first snapshot.
	 */
	protected RealtimeViewModel mViewModel;
	
	
	private ImageView mDetailImgBtn;
	private BuySellListLayout mBuyList;
	private BuySellListLayout mSellList;
	
	private TextView mBuyList_tv;
	private TextView mSellList_tv;
	/**
	 * False shows three lines of each queue and true shows the taller form; only mDetailImgBtn
	 * toggles it.
	 */
	private boolean mExpandDetail;
	
	private LinearLayout mDetailtitle;
	private LinearLayout mDetailpertitle;
	private LinearLayout mDetailmain;
	
	private TextView mTotalOfferNum;
	private TextView mTotalOfferperNum;
	private TextView mTotalBidNum;
	private TextView mTotalBidperNum;
	
	private LinearLayout mZhubiDetail;

	/**
	 * Ten rows each, handed to the tick lists; slots without a trade hold a shared blank
	 * StockTickItem.
	 */
	private ArrayList<StockTickItem> mZhubiLeftDatas;
	private ArrayList<StockTickItem> mZhubiRightDatas;
	private FenbiListLayout mZhubiLeftList;
	private FenbiListLayout mZhubiRightList;
	private TextView mZhubiTitle_tv;
	private ImageView mZhubiImgBtn;
	/**
	 * Whether tick rows are shown; it starts false, so the widget begins collapsed and
	 * unsubscribed.
	 */
	private boolean mExpandZhubi;
	private Paint mPaint;

	
	
	private int mLevelStaus;
	/**
	 * Integer.MIN_VALUE marks a colour that has not been set, and the setters skip applying such a
	 * value.
	 */
	private int mTitleTextColor=Integer.MIN_VALUE;
	private int mTitleBgColor=Integer.MIN_VALUE;
	private int mBuyBgColor=Integer.MIN_VALUE;
	private int mSellBgColor=Integer.MIN_VALUE;
	private int mBuyChangeColor=Integer.MIN_VALUE;
	private int mSellChangeColor=Integer.MIN_VALUE;

	private int mScreenWidth;
	private float mScreenDensity;

    private AlertDialog mLevel2PopupWindow;
	private Context mContext;
	/**
	 * Queue entries intended per line; it feeds the padding width that fillQueueData computes
	 * once.
	 */
	private int DETAILITEMONLINE=4;

	private String mLastZhubiTime="-1";
	/**
	 * Rolling window of the latest 20 ticks, oldest first, created on the first setZhubiData call.
	 */
	private ArrayList<StockTickItem> mZhubiDataStrArray;
	/**
	 * Stays -1 until fillQueueData first measures it; after that it is reused, so a later
	 * setDetailShowItemOneLine no longer changes the padding.
	 */
	private int mSpaceNumberForDetail=-1;
	private ArrayList<Realtime.PriceVolumeItem> mLastbuylist;
	private ArrayList<Realtime.PriceVolumeItem> mLastselllist;
	
	
	public QiiLevel2PortraitWidget(Context context){
		this(context,null);
	}
    public QiiLevel2PortraitWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor ends here, so the layout is inflated and the listeners are wired whichever
     * constructor the inflater or code calls.
     */
    public QiiLevel2PortraitWidget(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        initView(context);
    }

    protected void setContentView(){
		// Inflates into this view itself, so the findViewById calls in initView search the
		// inflated children; screen width, not view width, later drives the divider position and
		// queue padding.
		inflate(getContext(), QWResUtil.getLayout(getContext(), "hlsdb_widget_level2_portrait"), this);
		setBackgroundResource(android.R.color.transparent);
		mScreenWidth=getResources().getDisplayMetrics().widthPixels;
		mScreenDensity=getResources().getDisplayMetrics().density;
	}
	protected  ILeve2PortraitWidget mInterface;
	public  void setLevel2PortraitWidgetEventInterface(ILeve2PortraitWidget inter)
	{
		this.mInterface=inter;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super puts the dashed line over the children. The x is half the screen
		// width in integer pixels (1080 gives 540), and the line runs from mZhubiDetail's top to
		// its bottom, between the left and right tick columns.
		super.dispatchDraw(canvas);
		if(mZhubiDetail!=null)
		{
			Path path=new Path();
			path.moveTo(mScreenWidth/2,mZhubiDetail.getTop());
			path.lineTo(mScreenWidth/2, mZhubiDetail.getTop()+mZhubiDetail.getHeight());
			canvas.drawPath(path, mPaint);
		}
	}

	private void initView(Context context){
		setContentView();
		mBuyList=(BuySellListLayout)findViewById(QWResUtil.getID(context,"buy_list"));
		mSellList=(BuySellListLayout)findViewById(QWResUtil.getID(context,"sell_list"));
		// Ten price levels per side; the boolean tells each list which side it renders.
		mBuyList.setSize(10,true);
		mSellList.setSize(10, false);

		mDetailImgBtn=(ImageView)findViewById(QWResUtil.getID(getContext(),"hlsdb_widget_level2_detail_title_imagebtn"));
		mDetailtitle=(LinearLayout) findViewById(QWResUtil.getID(getContext(),"hlsdb_ten_buy_sell_detail_title"));
		mDetailpertitle=(LinearLayout) findViewById(QWResUtil.getID(getContext(),"hlsdb_level2_portrait_total_perbuy"));
		mDetailmain=(LinearLayout) findViewById(QWResUtil.getID(getContext(),"hlsdb_ten_buy_sell_detail"));
		
		mTotalOfferNum=(TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_level2_portrait_total_sell"));
		mTotalBidNum=(TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_level2_portrait_total_buy"));	
		mTotalOfferperNum=(TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_level2_portrait_sell_perhand"));	
		mTotalBidperNum=(TextView)findViewById(QWResUtil.getID(getContext(), "hlsdb_level2_portrait_buy_perhand"));
		mZhubiDetail=(LinearLayout) findViewById(QWResUtil.getID(getContext(),"hlsdb_zhubi_detail"));
		mZhubiImgBtn=(ImageView)findViewById(QWResUtil.getID(getContext(),"hlsdb_zhubi_detail_title_iv"));
		mZhubiTitle_tv=(TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_zhubi_detail_title_tv"));
		mZhubiDetail=(LinearLayout) findViewById(QWResUtil.getID(mContext,"hlsdb_zhubi_detail"));
		mZhubiLeftList=(FenbiListLayout)findViewById(QWResUtil.getID(context, "zhubi_left_list"));
		mZhubiRightList=(FenbiListLayout)findViewById(QWResUtil.getID(context, "zhubi_right_list"));
		mZhubiLeftList.setSize(10);
		mZhubiRightList.setSize(10);
		mZhubiLeftDatas=new ArrayList<StockTickItem>();
		mZhubiRightDatas=new ArrayList<StockTickItem>();
		// One blank item is shared by all twenty placeholder slots, so the lists can bind before
		// any ticks arrive.
		StockTickItem sItem=new StockTickItem();
		for(int i=0;i<10;i++){
			mZhubiLeftDatas.add(sItem);
			mZhubiRightDatas.add(sItem);
		}


		mExpandDetail=false;
		mExpandZhubi=false;
		
		mBuyList_tv=(TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_buylist_tv"));
		// Collapsed height is three lines until the detail button expands it.
		mBuyList_tv.setMaxLines(3);
		mSellList_tv=(TextView) findViewById(QWResUtil.getID(getContext(),"hlsdb_selllist_tv"));
		mSellList_tv.setMaxLines(3);
		
		mDetailImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mExpandDetail)
				{
					//收起
					mDetailImgBtn.setBackgroundResource(QWResUtil.getDrawableId(getContext(), "hlsdb_level2_detail_imgbtn"));
					// Collapse back to exactly three lines per queue; setting max lines again also
					// replaces the height cap set on expanding.
					mBuyList_tv.setMinLines(3);
					mBuyList_tv.setMaxLines(3);
					mSellList_tv.setMinLines(3);
					mSellList_tv.setMaxLines(3);
					mExpandDetail=false;	
				}
				else
				{
					//展开
					mDetailImgBtn.setBackgroundResource(QWResUtil.getDrawableId(getContext(), "hlsdb_level2_detail_imgbtn2"));
					mBuyList_tv.setMinLines(14);
					mBuyList_tv.setMaxLines(15);
					// TextView keeps a single maximum, so this height cap replaces the 15-line cap
					// just set; with density 3 the cap is 750 px.
					mBuyList_tv.setMaxHeight((int)(250*mScreenDensity));
					mSellList_tv.setMinLines(14);
					mSellList_tv.setMaxLines(15);
					mSellList_tv.setMaxHeight((int)(250*mScreenDensity));
					mExpandDetail=true;	
				}
			}
		});
		
		
		mZhubiImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// Flip first, then apply, so doZhubiListVisible reads the new state.
					mExpandZhubi=!mExpandZhubi;
					doZhubiListVisible();
			}
		});	
		
		
		mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeWidth(0.5f);
		// Dashes are 6 px drawn and 3 px gap, starting at phase 0, on a 0.5 px grey stroke.
		PathEffect effects = new DashPathEffect(new float[]{6,3,6,3}, 0);
		mPaint.setPathEffect(effects);
		
		mLevelStaus=2;
		// Applies the collapsed state at start; no ITranscation is set yet, so no unsubscribe call
		// goes out.
		doZhubiListVisible();

	}
	
	private  void doZhubiListVisible()
	{

		// Expanding notifies the listener before subscribing, then shows every row of both lists;
		// collapsing unsubscribes and hides the rows. Each hook is skipped while unset.
		if(mExpandZhubi)
		{
			if(mInterface!=null)
				mInterface.onZhubiBtnClicked();
			mZhubiImgBtn.setBackgroundResource(QWResUtil.getDrawableId(getContext(), "hlsdb_level2_detail_imgbtn2"));
			if(mITranscation!=null)
				mITranscation.subcriber();
			mZhubiLeftList.setAllItemVisible(true);
			mZhubiRightList.setAllItemVisible(true);
		}
		else
		{
			mZhubiImgBtn.setBackgroundResource(QWResUtil.getDrawableId(getContext(), "hlsdb_level2_detail_imgbtn"));
			if(mITranscation!=null)
				mITranscation.unsubcriber();
			mZhubiLeftList.setAllItemVisible(false);
			mZhubiRightList.setAllItemVisible(false);
		}
	}
	protected void fillQueueData()
	{
		// Only the best level's queue is shown. When the sell list or its first level is missing,
		// the else branch below blanks both sides.
		if(mViewModel.getSellPriceList()!=null && mViewModel.getSellPriceList().get(0)!=null){
			ArrayList<Integer> datas = mViewModel.getSellPriceList().get(0).entrustQueue;
			ArrayList<Integer> bidDatas = mViewModel.getBuyPriceList().get(0).entrustQueue;
			// Queue sizes are converted to lots by dividing by shares per hand; for example 5000 /
			// 100 gives 50.
			float hand=mViewModel.getStocksPerHand();
			float totaldata=0;
		    String singledata;
			if (datas!=null)
			{
				int dataSize = datas.size();
				String src="";
				String defaultstring="";
				// Column width in spaces is screen width over twice the items per line, in integer
				// pixels, divided by the width of one space. With 1080 px, 4 per line and a 9 px
				// space, 1080/8 = 135 and 135/9 = 15. It is computed once and shared with the buy
				// side.
				if(mSpaceNumberForDetail==-1)
				    mSpaceNumberForDetail=(int) (mScreenWidth/(DETAILITEMONLINE*2)/mSellList_tv.getPaint().measureText(" "));
				// The sell side pads to one more space than the buy side: 16 against 15 in the
				// example above.
				for(int j= 0;j<mSpaceNumberForDetail+1;j++)
					defaultstring+=" ";
				for(int i=0;i<dataSize;i++)
				{
					totaldata+=datas.get(i)/hand;
					singledata=QWFormatUtils.formatBigNumber(datas.get(i) / hand);
					
					int datalenth=singledata.length();
					
					// Each entry is followed by the padding minus twice its length, so "120" with
					// 16 spaces gets 10 more. Entries longer than half the padding get just two
					// spaces instead.
					if(datalenth*2>defaultstring.length())
						src+=singledata+"  ";//此时维持两个空格来保证可以分出来
					else
						src+=singledata+defaultstring.substring(datalenth*2);
				}
					
				mSellList_tv.setText(src);
				mTotalOfferNum.setText(String.format("%d笔", mViewModel.getSellPriceList().get(0).entrustCount));
				// Average lots per order is volume over entry count, then over shares per hand. An
				// ArithmeticException shows 0.00; any other exception leaves the previous text.
				try {
					mTotalOfferperNum.setText(String.format("%.2f手/笔", (mViewModel.getSellPriceList().get(0).volume/mViewModel.getSellPriceList().get(0).entrustCount)/hand));
				} catch (ArithmeticException e) {
					mTotalOfferperNum.setText("0.00手/笔");
				}catch (Exception e){
				}
			}
			else
			{
				mTotalOfferNum.setText(String.format("%d笔", 0));
				mTotalOfferperNum.setText(String.format("%d手/笔", 0));
			}
			totaldata=0;
			if (bidDatas!=null)
			{
				mTotalBidNum.setText(String.format("%d笔",mViewModel.getEntrustBuy()));
				int dataSize = bidDatas.size();
				String src="";
				String defaultstring="";
				if(mSpaceNumberForDetail==-1)
					mSpaceNumberForDetail=(int) (mScreenWidth/(DETAILITEMONLINE*2)/mBuyList_tv.getPaint().measureText(" "));
				// Buy padding uses the measured count itself, without the extra space the sell
				// side adds.
				for(int j= 0;j<mSpaceNumberForDetail;j++)
					defaultstring+=" ";
				for(int i=0;i<dataSize;i++)
				{
					totaldata+=bidDatas.get(i)/hand;
					singledata=QWFormatUtils.formatBigNumber(bidDatas.get(i) / hand);
					int datalenth=singledata.length();

					if(datalenth*2>defaultstring.length())
						src+=singledata+"  ";//此时维持两个空格来保证可以分出来
					else
						src+=singledata+defaultstring.substring(datalenth*2);
				}
				
				mBuyList_tv.setText(src);
				// This count from the first buy level replaces the value written from
				// getEntrustBuy at the top of the branch.
				mTotalBidNum.setText(String.format("%d笔", mViewModel.getBuyPriceList().get(0).entrustCount));
				try {
					mTotalBidperNum.setText(String.format("%.2f手/笔", (mViewModel.getBuyPriceList().get(0).volume/mViewModel.getBuyPriceList().get(0).entrustCount)/hand));
				} catch (ArithmeticException e) {
					mTotalBidperNum.setText("0.00手/笔");
				}catch (Exception e){
				}
			}
			else
			{
				mTotalBidNum.setText(String.format("%d笔", 0));
				mTotalBidperNum.setText(String.format("%d手/笔", 0));
			}
		}
		else
		{
			mSellList_tv.setText("");
			mTotalOfferNum.setText(String.format("%d笔", 0));
			mTotalOfferperNum.setText(String.format("%.2f手/笔", 0f));
			mBuyList_tv.setText("");
			mTotalBidNum.setText(String.format("%d笔", 0));
			mTotalBidperNum.setText(String.format("%d手/笔", 0));
		}
			
	}
	
	public void setRealtime(Realtime data) {
		if (mViewModel == null) {
			mViewModel = new RealtimeViewModel();
		}
		// The view model is reused across snapshots; each call replaces its data, then repaints
		// the buy book, the sell book and the queues in that order.
		mViewModel.setRealtime(data);
		//买盘
		ArrayList<Realtime.PriceVolumeItem> orderList = mViewModel.getBuyPriceList();
		mBuyList.setData(orderList, mViewModel);
		//卖盘
		orderList = mViewModel.getSellPriceList();
		mSellList.setData(orderList, mViewModel);
		fillQueueData();
	}
	
	//分笔数据
	public void setZhubiData(DealDetails dd)
	{	
		// Returns without change on null input, before the tick lists exist, or before setRealtime
		// has created the view model.
		if (dd==null)
			return;
		if(mZhubiLeftList==null||mZhubiRightList==null||mViewModel==null)
			return;
		ArrayList<StockTickItem> sts=dd.getDealDetails();
		if(sts==null)
			return;
		
		int size=sts.size();
		StockTickItem item=new StockTickItem();
		// The window starts as 20 copies of a blank item, so the left and right lists always have
		// something to bind.
		if(mZhubiDataStrArray==null||mZhubiDataStrArray.size()==0)
		{
			mZhubiDataStrArray=new ArrayList<StockTickItem>();
			for(int i=0;i<20;i++)
			{
				mZhubiDataStrArray.add(item);
			}
		}
		// With twenty or more ticks, the last 20 overwrite the whole window in order.
		if(size>19)
			for(int i=size-20;i<size;i++)
				mZhubiDataStrArray.set(i-(size-20),sts.get(i));
		else
		{
			// With fewer ticks, that many entries are dropped from the front and the new ticks
			// appended, so a 20-entry window keeps its length. With 3 new ticks, entries 3–19
			// shift to 0–16 and the new ones fill 17–19.
			int removesize;
			if(size>mZhubiDataStrArray.size())
				removesize=size+mZhubiDataStrArray.size()-20;
			else
				removesize=size;
			for(int i=0;i<removesize;i++)
				mZhubiDataStrArray.remove(0);
			mLastZhubiTime="-1";
			for(int i=0;i<size;i++)
				mZhubiDataStrArray.add(sts.get(i));
		}
		
		//分别整合左右两个list的显示，左边为靠前面的数据
		int dealsize=mZhubiDataStrArray.size();
		// Under 11 entries only the left list receives ticks, and the right list is filled with
		// blanks.
		if(dealsize<20-9)
		{
			for(int i=0;i<dealsize;i++)
				mZhubiLeftDatas.set(i, mZhubiDataStrArray.get(i));
			for(int i=dealsize-1;i<10;i++)
				mZhubiLeftDatas.set(i, item);
			for(int i=0;i<10;i++)
				mZhubiRightDatas.set(i, item);
		}
		else
		{
			
			// Otherwise the oldest ten fill the left list and the rest, up to ten, the right list,
			// with blanks padding the right when fewer than 20 exist. For a full window the left
			// gets entries 0–9 and the right 10–19.
			for(int i=0;i<10;i++)
				mZhubiLeftDatas.set(i, mZhubiDataStrArray.get(i));
			for(int i=0;i<dealsize-10;i++)
				mZhubiRightDatas.set(i, mZhubiDataStrArray.get(i+10));
			for(int i=dealsize-10;i<10;i++)
				mZhubiRightDatas.set(i, item);
		}
		// Both lists format their rows with the deal details' shares per hand and stock.
		mZhubiLeftList.setData(mZhubiLeftDatas, dd.getPerHand(), dd.getStock());
		mZhubiRightList.setData(mZhubiRightDatas, dd.getPerHand(), dd.getStock());
		
	}
	/**
	 * Callbacks to the host; onZhubiBtnClicked runs each time the tick rows are expanded, before
	 * the subscription call.
	 */
	public  interface ILeve2PortraitWidget
	{
		public void onZhubiBtnClicked();
		public void saveLevelStatus(String status);
	}
	public void refresh()
	{
		
	}
	/**
	 * Background colours are stored first because setDataChangeColor pairs each change colour with
	 * the stored background.
	 */
	public void setTheme( int databgbuycolor,
			 int databgsellcolor,
			 int datachangebuycolor,
			 int datachangesellcolor,
			 int titlebgcolor,
			 int textcolor) {

		setDataBgColor(databgbuycolor, databgsellcolor);
		setDataChangeColor(datachangebuycolor, datachangesellcolor);
		mBuyList.setColorStyle(databgbuycolor, datachangebuycolor);
		mSellList.setColorStyle(databgsellcolor, datachangesellcolor);
		setTitleBgColor(titlebgcolor);
		setTextColor(textcolor);
	}
	
	public void setTextColor(int color)
	{
		mTitleTextColor=color;
		try {
			
			// Nothing is applied while the colour is unset; only when a colour is set do the queue
			// titles also get their text.
			if(mTitleTextColor!=Integer.MIN_VALUE)
			{
				mTotalOfferNum.setTextColor(mTitleTextColor);
				mTotalBidNum.setTextColor(mTitleTextColor);
				mTotalOfferperNum.setTextColor(mTitleTextColor);
				mTotalBidperNum.setTextColor(mTitleTextColor);
				
				TextView detailtitlebuy=(TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_widget_level2_detail_title_buy"));
				TextView detailtitlesell=(TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_widget_level2_detail_title_sell"));
				detailtitlebuy.setTextColor(mTitleTextColor);
				detailtitlesell.setTextColor(mTitleTextColor);
				detailtitlebuy.setText("买一队列");
				detailtitlesell.setText("卖一队列");
				mBuyList_tv.setTextColor(mTitleTextColor);
				mSellList_tv.setTextColor(mTitleTextColor);
				mZhubiTitle_tv.setTextColor(mTitleTextColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			
	}
	public void setDataBgColor(int buycolor,int sellcolor)
	{
		mBuyBgColor=buycolor;
		mSellBgColor=sellcolor;
		// Both colours are stored either way, but backgrounds are applied only when both are set.
		if(buycolor!=Integer.MIN_VALUE&&sellcolor!=Integer.MIN_VALUE)
		{
			if(mBuyList!=null)
				mBuyList.setBackgroundColor(mBuyBgColor);
			if(mSellList!=null)
				mSellList.setBackgroundColor(mSellBgColor);
			TextView tv=(TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_buylist_tv"));
			tv.setBackgroundColor(buycolor);
			TextView tv1=(TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_selllist_tv"));
			tv1.setBackgroundColor(sellcolor);
		}
	}

	public void setDataChangeColor(int buycolor,int sellcolor)
	{
		mBuyChangeColor=buycolor;
		mSellChangeColor=sellcolor;
		mBuyList.setColorStyle(mBuyBgColor, mBuyChangeColor);
		mSellList.setColorStyle(mSellBgColor, mSellChangeColor);
	}
	public void setTitleBgColor(int bgcolor)
	{

		// The upper title row always becomes transparent; the per-order row takes the colour only
		// when one is set.
		mDetailtitle.setBackgroundColor(Color.TRANSPARENT);
		mTitleBgColor=bgcolor;
		
		if(bgcolor!=Integer.MIN_VALUE)
			mDetailpertitle.setBackgroundColor(bgcolor);
		
	}
	/**
	 * Only affects the padding if called before fillQueueData first measures it; see
	 * mSpaceNumberForDetail.
	 */
	public void setDetailShowItemOneLine(int num)
	{
			DETAILITEMONLINE=num;
	}
	
	/**
	 * Host hook for the tick stream: subscribed when the tick rows expand and unsubscribed when
	 * they collapse. Setting it does not subscribe by itself; the next toggle does.
	 */
	private ITranscation mITranscation;
	public void setTranscation(ITranscation trans)
	{
		mITranscation=trans;
	}
	public interface ITranscation
	{
		public void subcriber();
		public void unsubcriber();
	}
	
}
