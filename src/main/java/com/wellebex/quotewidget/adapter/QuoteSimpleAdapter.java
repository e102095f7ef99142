/*
 * Binds key/value string maps to grid cells. getView inflates the item layout only when no
 * recycled view is given, then fills both TextViews and sets their colours and size. The key
 * colour is the constructor value or a resource default. valueColor picks the value colour per
 * key, using a comparison with the previous close for four price keys when a realtime quote is
 * present.
 */
package com.wellebex.quotewidget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.widget.QWStockRealtimeWidget;

import java.util.HashMap;
import java.util.List;

/**
 * 个股行情下方网格的适配器：每格一个字段名（"key"）与数值（"value"）。开盘、最高、最低和均价按与昨收
 * 的比较着涨跌色，其余数值用给定的颜色。颜色为 Integer.MIN_VALUE 时用资源里的默认色。
 */
public class QuoteSimpleAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The list is kept as given, not copied; getCount and getView read it at each call.
     */
    private final List<HashMap<String, String>> mList;
    private final int mKeyColor;
    private final int mValueColor;
    private final boolean mIsLargeText;
    private final RealtimeViewModel mViewModel;

    public QuoteSimpleAdapter(Context context, List<HashMap<String, String>> list, int keyColor,
            int valueColor, Boolean isLargeText, RealtimeViewModel viewModel) {
        mContext = context;
        mList = list;
        mKeyColor = keyColor;
        mValueColor = valueColor;
        // A null Boolean counts as false.
        mIsLargeText = isLargeText != null && isLargeText;
        mViewModel = viewModel;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Text and colours are reset on every bind, and the
        // 14sp size is applied on every bind while large text is on.
        View view = convertView;
        if (view == null) {
            view = View.inflate(mContext, QWResUtil.getLayout(mContext, "hlsdb_quote_simple_item"), null);
        }
        TextView key = (TextView) view.findViewById(QWResUtil.getID(mContext, "key"));
        TextView value = (TextView) view.findViewById(QWResUtil.getID(mContext, "value"));
        HashMap<String, String> item = mList.get(position);
        key.setText(item.get("key"));
        value.setText(item.get("value"));
        if (mIsLargeText) {
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // Integer.MIN_VALUE means no colour was given, and the named resource colour is used
        // instead.
        key.setTextColor(mKeyColor != Integer.MIN_VALUE ? mKeyColor
                : QWResUtil.getColor(mContext, "hlsdb_QW_quote_label"));
        value.setTextColor(valueColor(item.get("key")));
        return view;
    }

    private int valueColor(String key) {
        // Price colours apply only when the view model and its realtime data both exist. Otherwise
        // every cell, the price ones included, gets the plain value colour.
        if (mViewModel != null && mViewModel.getRealtime() != null) {
            double preClose = mViewModel.getPreClosePrice();
            // Keys are matched against QWStockRealtimeWidget's label constants. Any cell whose key
            // differs from all four gets the plain value colour.
            if (QWStockRealtimeWidget.OPENPRICEKEY.equals(key)) {
                return QWColorUtils.getColor(mViewModel.getOpenPrice(), preClose);
            } else if (QWStockRealtimeWidget.HIGHPRICEKEY.equals(key)) {
                return QWColorUtils.getColor(mViewModel.getHighPrice(), preClose);
            } else if (QWStockRealtimeWidget.LOWPRICEKEY.equals(key)) {
                return QWColorUtils.getColor(mViewModel.getLowPrice(), preClose);
            } else if (QWStockRealtimeWidget.AVERAGEPRICEKEY.equals(key)) {
                return QWColorUtils.getColor(mViewModel.getWeightAveragedPrice(), preClose);
            }
        }
        // Both the fallback here and the no-model case end in the same colour choice.
        return mValueColor != Integer.MIN_VALUE ? mValueColor
                : QWResUtil.getColor(mContext, "hlsdb_QW_quote_nomal_text_color");
    }
}
