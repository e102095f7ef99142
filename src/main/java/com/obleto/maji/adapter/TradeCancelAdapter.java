/*
 * Shows order entries, one string-keyed map per row, with two prices formatted through
 * Arith.getDouble and the other fields shown as plain text. The stock name is not taken from the
 * map. Each bind shows a placeholder, asks H5DataCenter about the code in code_name, and writes
 * the first match's name when the reply arrives on a Handler. A fresh token object stored in the
 * name view's tag ties each reply to the latest bind of that view, so replies that arrive after
 * the view has been reused for another row are ignored.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.R;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeCancelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> datas;

    public TradeCancelAdapter(Context context, ArrayList<HashMap<String, Object>> datas) {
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
        TradeCancelCache cache;
        // New rows are inflated and their ten text views cached in a holder kept in the row's tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            cache = new TradeCancelCache();
            convertView = View.inflate(context, R.layout.trade_cancle_list_item, null);
            cache.code_name = (TextView) convertView.findViewById(R.id.code_name);
            cache.buy_time = (TextView) convertView.findViewById(R.id.buy_time);
            cache.total_price = (TextView) convertView.findViewById(R.id.total_price);
            cache.average_price = (TextView) convertView.findViewById(R.id.average_price);
            cache.total_deal = (TextView) convertView.findViewById(R.id.total_deal);
            cache.average_deal = (TextView) convertView.findViewById(R.id.average_deal);
            cache.buy_sell_state = (TextView) convertView.findViewById(R.id.buy_sell_state);
            cache.deal_state = (TextView) convertView.findViewById(R.id.deal_state);
            cache.init_date = (TextView) convertView.findViewById(R.id.init_date);
            cache.entrust_no = (TextView) convertView.findViewById(R.id.entrust_no);
            convertView.setTag(cache);
        } else {
            cache = (TradeCancelCache) convertView.getTag();
        }
        HashMap<String, Object> data = datas.get(position);

        // The placeholder is set first so a recycled row does not show the previous row's name
        // while the lookup is pending.
        cache.code_name.setText("--");
        cache.buy_time.setText("" + data.get("buy_time"));
        // Both prices must be numeric strings: a missing key becomes "null" and Double.parseDouble
        // throws NumberFormatException.
        cache.total_price.setText(Arith.getDouble(Double.parseDouble("" + data.get("total_price"))));
        cache.average_price.setText(Arith.getDouble(Double.parseDouble("" + data.get("average_price"))));
        cache.total_deal.setText("" + data.get("total_deal"));
        cache.average_deal.setText("" + data.get("average_deal"));
        cache.buy_sell_state.setText("" + data.get("buy_sell_state"));
        cache.deal_state.setText("" + data.get("deal_state"));
        cache.entrust_no.setText("" + data.get("entrust_no"));
        cache.init_date.setText("" + data.get("init_date"));

        String stock_code_body = "" + data.get("code_name");
        // The lookup result is only written if this TextView has not been bound to a newer lookup
        // in the meantime.
        getCodeName(cache.code_name, stock_code_body);
        return convertView;
    }

    private void getCodeName(final TextView nameTV,String stockCode){
        // A new Object is unique to this call, so comparing the tag by identity tells this request
        // apart from any later one on the same view; this tag sits on the name TextView, separate
        // from the holder tag on the row.
        final Object requestToken = new Object();
        nameTV.setTag(requestToken);
        // The no-argument Handler binds to the looper of the thread running getView, so
        // handleMessage runs on that thread and may update the view.
        H5DataCenter.getInstance().queryStocks(stockCode, 1, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                DataCenterMessage obj = (DataCenterMessage)msg.obj;
                switch(msg.what){
                    // Only message code 3002 is acted on; any other code is ignored.
                    case 3002:
                        if (nameTV.getTag() != requestToken) {
                            break;
                        }
                        DataCenterMessage datamessage = (DataCenterMessage)msg.obj;
                        String userInfo = (String)datamessage.getUserInfo();
                        ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                        // With no match the placeholder name is kept.
                        ArrayList<Stock> resultList = datamessage.getMessageData(SeachstockList);
                        if (resultList == null || resultList.isEmpty()) {
                            break;
                        }
                        // Only the first returned stock is used, and its name is trimmed before
                        // display.
                        Stock mStock = resultList.get(0);
                        String stockCode = mStock.getStockCode().trim();//获取代码
                        String codeType  = mStock.getCodeType().trim();//获取代码类型
                        String codeName  = mStock.getStockName().trim();//显示名称
                        nameTV.setText(codeName);

                        break;
                    default:
                        break;
                }
            }
        },null);
    }

    private class TradeCancelCache {
        private TextView code_name;
        private TextView buy_time;
        private TextView total_price;
        private TextView average_price;
        private TextView total_deal;
        private TextView average_deal;
        private TextView buy_sell_state;
        private TextView deal_state;
        private TextView init_date;
        private TextView entrust_no;
    }
}
