/*
 * Binds a list of MyStock entries into RecyclerView rows that show name, code, latest price and
 * change rate, with the rate cell colored by the direction and size of the move. The user_type
 * passed to the constructor sets the layout: with "my", one footer row is added after the stocks;
 * with any other value, every row is a stock row. getItemCount and getItemViewType pick the row
 * types, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills stock rows
 * and attaches click handlers through setUpItemEvent. The adapter keeps the list reference it was
 * given, so binding reads whatever that list holds at the time.
 */
package com.obleto.maji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.StockUtils;

import java.util.List;

public class DiscoverDongtaiZiXuanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = "DiscoverDongtaiZiXuanAdapter";


    protected Context mContext;
    /**
     * Read by adapter position for stock rows only; in "my" mode the footer's position equals the
     * list size and never indexes it.
     */
    protected List<MyStock> mDatas;
    protected LayoutInflater mInflater;

    /**
     * Typed as MarketGZAdapter's listener interface, not the one nested below; while null, no
     * click handlers are attached.
     */
    private MarketGZAdapter.OnItemClickLister mOnItemClickLister;

    public void setOnItemClickLister(final MarketGZAdapter.OnItemClickLister mOnItemClickLister) {
        this.mOnItemClickLister = mOnItemClickLister;
    }

    /**
     * getItemViewType returns these values and onCreateViewHolder checks them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Only the exact value "my" changes behavior; any other value, including null, gives a list
     * with no footer.
     */
    private String user_type;


    public DiscoverDongtaiZiXuanAdapter(Context contex, List<MyStock> mDatas, String user_type) {
        mContext = contex;
        this.mDatas = mDatas;
        this.user_type = user_type;
        mInflater = LayoutInflater.from(contex);
    }


    /**
     * In "my" mode the view type chooses a stock row or the footer. In other modes the view type
     * is ignored and a stock row is always built, which matters because getItemViewType also
     * reports the last stock row as a footer there.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if ("my".equals(user_type)) {
            if (viewType == TYPE_ITEM) {
                View view = mInflater.inflate(R.layout.discover_item_dongtai_zixuan, viewGroup, false);
                holder = new MarketZiXuanViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = mInflater.inflate(R.layout.discover_item_dongtai_zixuanfooter, viewGroup, false);
                holder = new FooterViewHolder(view);
            }
        } else {
            View view = mInflater.inflate(R.layout.discover_item_dongtai_zixuan, viewGroup, false);
            holder = new MarketZiXuanViewHolder(view);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Also runs for footer holders, so a footer click reports a position equal to
        // mDatas.size().
        setUpItemEvent(holder);
        if (holder instanceof MarketZiXuanViewHolder) {
            MyStock stockInfo = mDatas.get(position);
            // Built only so the QWQuoteBase checks below can classify the security; it is not
            // displayed.
            Stock stock = new Stock(stockInfo.getCode(), stockInfo.getCodeType());


            ((MarketZiXuanViewHolder) holder).name_tv.setText(stockInfo.getmStockName());
            ((MarketZiXuanViewHolder) holder).code_tv.setText(stockInfo.getmStockcode());

            ((MarketZiXuanViewHolder) holder).price_tv.setText(stockInfo.getNewPrice() + "");
            // A row flagged "isTing" skips the rate coloring: the rate cell gets a fixed label,
            // the price shows "--", and both use the stop color.
            if ("isTing".equals(mDatas.get(position).getIsTing())){
                ((MarketZiXuanViewHolder) holder).rate_tv.setText("停牌");
                ((MarketZiXuanViewHolder) holder).price_tv.setText("--");
                ((MarketZiXuanViewHolder) holder).price_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(0xffffffff);
            }else {
                String stockNamergb = mDatas.get(position).getmStockName();
                // Threshold for the filled highlight: 5 when StockUtils treats the name as ST, 10
                // otherwise.
                double ruleRate = StockUtils.isSTStock(stockNamergb) ? 5 : 10;
                String rate = stockInfo.getPx_change_rate();
                ((MarketZiXuanViewHolder) holder).rate_tv.setText(rate);
                // A null rate fails the rate != null test and lands in the else branch below,
                // along with the empty string.
                if (!"".equals(rate) && rate != null && !"--".equals(rate)){
                    // The percent sign is stripped before parsing, so "9.87%" becomes 9.87;
                    // exactly 0 falls past both signed branches to stop-colored text; any other
                    // non-numeric text makes Double.valueOf throw NumberFormatException.
                    double dianliang = Double.valueOf(rate.replace("%", ""));
                    if (dianliang > 0){
                        // Example: a non-ST stock at "10.00%" meets 10 >= 10 and takes the
                        // highlight path, while "9.99%" gets rise-colored text on white.
                        if (dianliang >= ruleRate){
                            // Blocks, indices, futures, Hong Kong and US securities never get the
                            // filled background, even past the threshold; they keep rise-colored
                            // text on white.
                            if (QWQuoteBase.isBlock(stock) || QWQuoteBase.isIndex(stock) || QWQuoteBase.isFuture(stock) || QWQuoteBase.isHk(stock) || QWQuoteBase.isUsStock(stock) || QWQuoteBase.isHkBlock(stock) || QWQuoteBase.isIndexFutureUsStock(stock)){
                                ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                                ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                            }else {
                                ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                                ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(0xffffffff);
                            }
                        }else {
                            ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                            ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                        }
                    }else if (dianliang < 0){
                        // Mirrors the rise case: for an ST stock, "-5%" gives -5 <= -5 and
                        // qualifies, while "-4.9%" does not.
                        if (dianliang <= -ruleRate){
                            if (QWQuoteBase.isBlock(stock) || QWQuoteBase.isIndex(stock) || QWQuoteBase.isFuture(stock) || QWQuoteBase.isHk(stock) || QWQuoteBase.isUsStock(stock) || QWQuoteBase.isHkBlock(stock) || QWQuoteBase.isIndexFutureUsStock(stock)){
                                ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                                ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                            }else {
                                ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(mContext.getResources().getColor(R.color.market_self_price_down));
                                ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(0xffffffff);
                            }
                        }else {
                            ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                            ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                        }
                    }else {
                        ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                        ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                    }
                }else {
                    // "--" is shown in the stop color; an empty or null rate gets rise-colored
                    // text on white.
                    if ("--".equals(rate)){
                        ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                        ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_stop));
                    }else {
                        ((MarketZiXuanViewHolder) holder).rate_tv.setBackgroundColor(0xffffffff);
                        ((MarketZiXuanViewHolder) holder).rate_tv.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    }
                }
            }
            ((MarketZiXuanViewHolder) holder).bg_rel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.layout_market_border));
        }
    }

    @Override
    public int getItemCount() {
        // "my" mode adds one slot for the footer, so an empty list still yields one row, the
        // footer.
        return "my".equals(user_type) ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is reported as a footer in both modes; outside "my" mode,
        // onCreateViewHolder ignores that and still builds a stock row.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Listeners are set again on every bind, replacing those from the holder's earlier use.
     */
    protected void setUpItemEvent(final RecyclerView.ViewHolder holder) {
        if (mOnItemClickLister != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects later layout changes.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemClick(holder.itemView, layoutPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickLister.onItemLongClick(holder.itemView, layoutPosition);
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver the ordinary click when the touch ends.
                    return false;
                }
            });
        }
    }

    /**
     * Child views are looked up once per inflated row, so binding does no lookups; bg_rel gets the
     * border drawable on every bind.
     */
    class MarketZiXuanViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, code_tv,price_tv,  rate_tv,   bottom_tv;
        RelativeLayout bg_rel;

        MarketZiXuanViewHolder(View itemView) {
            super(itemView);
            name_tv = (TextView) itemView.findViewById(R.id.market_hs_item_name_tv);
            code_tv = (TextView) itemView.findViewById(R.id.market_hs_item_code_tv);
            price_tv = (TextView) itemView.findViewById(R.id.market_hs_item_new_price_tv);
            rate_tv = (TextView) itemView.findViewById(R.id.market_hs_item_rate_tv);
            bottom_tv = (TextView) itemView.findViewById(R.id.market_hs_item_bottom_tv);
            bg_rel = (RelativeLayout) itemView.findViewById(R.id.market_husheng_item_rel);
        }
    }


    /**
     * Holds no views of its own; onBindViewHolder only attaches click handlers to it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }

    /**
     * Callback pair that receives the row view and its layout position.
     */
    public interface OnItemClickLister {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }
}
