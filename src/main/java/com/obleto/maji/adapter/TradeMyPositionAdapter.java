/*
 * List adapter for the user's stock positions. getView inflates trade_myposition_item once per
 * recycled row and keeps its text views in a PositionCache tag. It then fills them from the
 * MyPositionList at that position: prices and market value go through Arith.getDouble, amounts are
 * shown as plain numbers, and the rate comes from getProfit_loss with a percent sign. The sign of
 * getIncome_balance colours both income texts.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.tools.Arith;

import java.util.ArrayList;

/**
 * 我的持仓列表：名称代码、市值、持仓/可用、成本/现价、盈亏。
 * 点击行时页面从 code_name、stock_code、stock_type、code_can_use 读回这只股票
 */
public class TradeMyPositionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; the caller changes it and then notifies the adapter.
     */
    private ArrayList<MyPositionList> datas;

    public TradeMyPositionAdapter(Context context, ArrayList<MyPositionList> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionCache cache;
        if (convertView == null) {
            cache = new PositionCache();
            // Inflated with a null parent, so the layout_ attributes on the row's root are
            // ignored.
            convertView = View.inflate(context, R.layout.trade_myposition_item, null);
            cache.code_name = (TextView) convertView.findViewById(R.id.code_name);
            cache.stock_code = (TextView) convertView.findViewById(R.id.stock_code);
            cache.stock_type = (TextView) convertView.findViewById(R.id.stock_type);
            cache.code_info = (TextView) convertView.findViewById(R.id.code_info);
            cache.market_value = (TextView) convertView.findViewById(R.id.market_value);
            cache.code_amount = (TextView) convertView.findViewById(R.id.code_amount);
            cache.code_can_use = (TextView) convertView.findViewById(R.id.code_can_use);
            cache.cost_price = (TextView) convertView.findViewById(R.id.cost_price);
            cache.last_price = (TextView) convertView.findViewById(R.id.last_price);
            cache.income_balance = (TextView) convertView.findViewById(R.id.income_balance);
            cache.income_rate = (TextView) convertView.findViewById(R.id.income_rate);
            // The tag ties the cache to the view, so the findViewById lookups run only when a row
            // is first inflated.
            convertView.setTag(cache);
        } else {
            cache = (PositionCache) convertView.getTag();
        }
        MyPositionList data = datas.get(position);

        cache.code_name.setText(data.getStock_name());
        cache.stock_code.setText(data.getStock_code());
        cache.stock_type.setText(data.getStock_type());
        // 最重仓的一只标“重仓”，其余为 "-1"
        cache.code_info.setVisibility("重仓".equals(data.getCode_info()) ? View.VISIBLE : View.GONE);
        cache.market_value.setText(Arith.getDouble(data.getMarket_value()));
        // The empty-string prefix turns the amount into text. setText with a bare int would be
        // read as a string resource id.
        cache.code_amount.setText("" + data.getCurrent_amount());
        cache.code_can_use.setText("" + data.getEnable_amount());
        cache.cost_price.setText(Arith.getDouble(data.getCost_price()));
        cache.last_price.setText(Arith.getDouble(data.getLast_price()));
        cache.income_balance.setText(Arith.getDouble(data.getIncome_balance()));
        cache.income_rate.setText(data.getProfit_loss(data) + "%");

        // 盈利红色，亏损绿色，持平灰色
        int color;
        // Compares the raw balance, not its formatted text: 12.5 gives red_1, -3 gives green_1 and
        // 0 gives font_ce.
        if (data.getIncome_balance() > 0) {
            color = context.getResources().getColor(R.color.red_1);
        } else if (data.getIncome_balance() < 0) {
            color = context.getResources().getColor(R.color.green_1);
        } else {
            color = context.getResources().getColor(R.color.font_ce);
        }
        // Set on every bind so that recycled rows drop the previous row's colour.
        cache.income_balance.setTextColor(color);
        cache.income_rate.setTextColor(color);
        return convertView;
    }

    /**
     * One row's text views, found once when the row is inflated.
     */
    private class PositionCache {
        private TextView code_name;
        private TextView stock_code;
        private TextView stock_type;
        private TextView code_info;
        private TextView market_value;
        private TextView code_amount;
        private TextView code_can_use;
        private TextView cost_price;
        private TextView last_price;
        private TextView income_balance;
        private TextView income_rate;
    }
}
