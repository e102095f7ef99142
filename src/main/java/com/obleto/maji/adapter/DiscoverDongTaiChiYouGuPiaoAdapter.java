/*
 * Fills a list with held stocks, one row each for name, code, a position tag and the day's change
 * rate. getView reuses rows through a tagged ViewHolder and saves each tag view's original
 * background once, so rows can return to it. The position type picks the "重仓" or "NEW" tag. The
 * rate cell shows "停牌" for suspended stocks; otherwise rise and fall colours apply, with a filled
 * background once the move reaches the limit, 10, or 5 for ST stocks as StockUtils judges by name.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.tools.StockUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 持有股票List的Adapter
 */
public class DiscoverDongTaiChiYouGuPiaoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument, which is stored by reference.
     */
    private List<MyPositionList> mGuPiaoList=new ArrayList<>();

    public DiscoverDongTaiChiYouGuPiaoAdapter(Context context, List<MyPositionList> guPiaoList) {
        mContext = context;
        mGuPiaoList = guPiaoList;
    }

    @Override
    public int getCount() {
        return mGuPiaoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGuPiaoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing can be recycled, so the layout is inflated and its views are
        // cached in the tag.
        if (view==null){
            holder=new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.discover_item_dongtai_chicanggupiao, null);
            holder.gupiaoName= (TextView) view.findViewById(R.id.tv_chicanggupiaoname);
            holder.gupiaoDaima= (TextView) view.findViewById(R.id.tv_chicanggupiaodaima);
            holder.gupiaoDescribe= (TextView) view.findViewById(R.id.tv_chicanggupiaoqingkuang);
            holder.gupiaoRate= (TextView) view.findViewById(R.id.tv_chicanggupiaozhangdiefu);
            // Saved once per inflated row, before any bind changes it, so later binds can put the
            // layout's own background back.
            holder.describeBg = holder.gupiaoDescribe.getBackground();
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        final MyPositionList stock=mGuPiaoList.get(i);
        holder.gupiaoName.setText(stock.getStock_name());
        holder.gupiaoDaima.setText(stock.getStock_code());
        // Only "zhong" sets a background; recycled views are reset first so no tag is left
        // by an earlier row.
        holder.gupiaoDescribe.setBackgroundDrawable(holder.describeBg);
        holder.gupiaoDescribe.setText("");
        // Only "zhong" gets a filled shape; "new" only sets text and keeps the restored
        // background, and any other type leaves the tag empty.
        if ("zhong".equals(stock.getPositionType())){
            holder.gupiaoDescribe.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.discover_dongtai_item_mairu_shape));
            holder.gupiaoDescribe.setText("重仓");
        }else if ("new".equals(stock.getPositionType())){
            holder.gupiaoDescribe.setText("NEW");
        }
        // A suspended stock shows white "停牌" on the stop shape, and no rate is printed.
        if ("isTing".equals(stock.getIsTing())) {//判断是否停牌
            holder.gupiaoRate.setText("停牌");
            holder.gupiaoRate.setTextColor(Color.WHITE);
            holder.gupiaoRate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.market_position_rate_tv_stop_shape));
        } else {
            // The limit is the percentage at which the cell is filled; e.g. a 5.2 rise on an ST
            // stock reaches 5 and is filled, while the same rise on another stock stays below 10
            // and gets a white background.
            double rules_rate=10;
            if (StockUtils.isSTStock(stock.getStock_name())){//判断是否是ST股票
                rules_rate=5;
            }
            double rate = stock.getZdfRate();
            if (rate > 0) {
                holder.gupiaoRate.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                if (rate >= rules_rate) {//触及涨停时填充背景
                    holder.gupiaoRate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.market_position_rate_tv_rise_shape));
                    holder.gupiaoRate.setTextColor(Color.WHITE);
                }else {
                    holder.gupiaoRate.setTextColor(mContext.getResources().getColor(R.color.market_self_price_rise));
                    holder.gupiaoRate.setBackgroundColor(Color.WHITE);
                }
            } else if (rate < 0) {
                holder.gupiaoRate.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                // Falls are compared with the negated limit, so on a non-ST stock -10 or lower is
                // filled and -9.9 is not.
                if (rate <= -(rules_rate)) {//触及跌停时填充背景
                    holder.gupiaoRate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.market_position_rate_tv_down_shape));
                    holder.gupiaoRate.setTextColor(Color.WHITE);
                }else {
                    holder.gupiaoRate.setTextColor(mContext.getResources().getColor(R.color.market_self_price_down));
                    holder.gupiaoRate.setBackgroundColor(Color.WHITE);
                }
            } else {
                // A zero rate gets the stop shape background and keeps whatever text colour the
                // view already has.
                holder.gupiaoRate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.market_position_rate_tv_stop_shape));
            }
            // The raw double is printed with a percent sign, e.g. 3.5 gives "3.5%".
            holder.gupiaoRate.setText(stock.getZdfRate() + "%");
        }
        return view;
    }

    /**
     * Holds a row's views plus the tag view's original background.
     */
    public final class ViewHolder{
        private TextView gupiaoDaima,gupiaoName,gupiaoRate,gupiaoDescribe;
        private Drawable describeBg;
    }
}
