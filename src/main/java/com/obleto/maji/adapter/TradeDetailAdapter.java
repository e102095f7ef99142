/*
 * Shows order or trade detail rows from string-keyed maps as eight text cells plus a one-character
 * badge. The badge is chosen from real_status, entrust_type and entrust_bs in that order of
 * priority. showFlag, fixed at construction, decides whether cells 22 and 32 appear. When
 * detail_11 is empty the stock name is looked up by prod_code through H5DataCenter and filled in
 * later, and a token in the cell's tag lets only the reply for the latest bind of that cell be
 * written.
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
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.AutoTextView.AutofitTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeDetailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> datas;
    /**
     * showFlag values 0 and 2 hide cells 22 and 32; any other value shows them.
     */
    private int showFlag;

    public TradeDetailAdapter(Context context, ArrayList<HashMap<String, Object>> datas, int showFlag) {
        this.context = context;
        this.datas = datas;
        this.showFlag = showFlag;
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
        TradeDetailCache cache;
        // Only new rows are inflated and looked up; recycled rows return their holder from the row
        // tag, and cells 12 and 42 are cast to AutofitTextView.
        if (convertView == null) {
            cache = new TradeDetailCache();
            convertView = View.inflate(context, R.layout.trade_query_detail_listitem, null);
            cache.tv_query_detail = (TextView) convertView.findViewById(R.id.tv_query_detail);
            cache.tv_query_detail_11 = (TextView) convertView.findViewById(R.id.tv_query_detail_11);
            cache.tv_query_detail_12 = (AutofitTextView) convertView.findViewById(R.id.tv_query_detail_12);
            cache.tv_query_detail_21 = (TextView) convertView.findViewById(R.id.tv_query_detail_21);
            cache.tv_query_detail_22 = (TextView) convertView.findViewById(R.id.tv_query_detail_22);
            cache.tv_query_detail_31 = (TextView) convertView.findViewById(R.id.tv_query_detail_31);
            cache.tv_query_detail_32 = (TextView) convertView.findViewById(R.id.tv_query_detail_32);
            cache.tv_query_detail_41 = (TextView) convertView.findViewById(R.id.tv_query_detail_41);
            cache.tv_query_detail_42 = (AutofitTextView) convertView.findViewById(R.id.tv_query_detail_42);
            convertView.setTag(cache);
        } else {
            cache = (TradeDetailCache) convertView.getTag();
        }
        // Visibility is reset on each bind so a recycled row does not keep the state set for its
        // previous row.
        switch (showFlag) {
            case 0:
            case 2:
                cache.tv_query_detail_22.setVisibility(View.GONE);
                cache.tv_query_detail_32.setVisibility(View.GONE);
                break;
            default:
                cache.tv_query_detail_22.setVisibility(View.VISIBLE);
                cache.tv_query_detail_32.setVisibility(View.VISIBLE);
                break;
        }

        HashMap<String, Object> data = datas.get(position);
        String detail_11 = "" + data.get("detail_11");
        String detail_12 = "" + data.get("detail_12");
        String detail_21 = "" + data.get("detail_21");
        String detail_22 = "" + data.get("detail_22");
        String detail_31 = "" + data.get("detail_31");
        String detail_32 = "" + data.get("detail_32");
        String detail_41 = "" + data.get("detail_41");
        String detail_42 = "" + data.get("detail_42");
        // These three keys must hold integer strings; a missing one becomes "null" and
        // Integer.parseInt throws NumberFormatException.
        int entrust_bs = Integer.parseInt("" + data.get("entrust_bs"));
        int entrust_type = Integer.parseInt("" + data.get("entrust_type"));
        int real_status = Integer.parseInt("" + data.get("real_status"));

        // real_status 2 takes priority, then entrust_type 2, then entrust_bs. For example,
        // real_status 0, entrust_type 2 and entrust_bs 1 give the second label, not the one for
        // entrust_bs 1, and any entrust_bs other than 1 falls to the last label with its grey
        // style.
        if (real_status == 2) {
            cache.tv_query_detail.setText("废");
            cache.tv_query_detail.setTextColor(context.getResources().getColor(R.color.white));
            cache.tv_query_detail.setBackgroundResource(R.drawable.discover_dongtai_item_mairu_shape);
        } else {
            if (entrust_type == 2) {
                cache.tv_query_detail.setText("撤");
                cache.tv_query_detail.setTextColor(context.getResources().getColor(R.color.white));
                cache.tv_query_detail.setBackgroundResource(R.drawable.discover_dongtai_item_mairu_shape);
            } else {
                if (entrust_bs == 1) {
                    cache.tv_query_detail.setText("买");
                    cache.tv_query_detail.setTextColor(context.getResources().getColor(R.color.white));
                    cache.tv_query_detail.setBackgroundResource(R.drawable.discover_dongtai_item_mairu_shape);
                } else {
                    cache.tv_query_detail.setText("卖");
                    cache.tv_query_detail.setTextColor(context.getResources().getColor(R.color.gray_6));
                    cache.tv_query_detail.setBackgroundResource(R.drawable.discover_dongtai_item_maichu_shape);
                }
            }
        }

        // These checks run after the showFlag switch, so with showFlag 0 or 2 an empty value turns
        // a GONE cell into INVISIBLE, which takes layout space again; with other flags it only
        // hides the cell's content.
        if (StringTools.isEmptyStr(detail_22)) {
            cache.tv_query_detail_22.setVisibility(View.INVISIBLE);
        }
        if (StringTools.isEmptyStr(detail_32)) {
            cache.tv_query_detail_32.setVisibility(View.INVISIBLE);
        }
        if (StringTools.isEmptyStr(detail_11)) {
            // detail_11 为空则按产品代码查询股票名称
            String stock_code_body = "" + data.get("prod_code");
            // The name arrives later through the data centre handler. Until then a placeholder
            // replaces whatever a recycled view showed before; a reply for a row bound earlier is
            // dropped.
            cache.tv_query_detail_11.setText("--");
            setStockName(cache.tv_query_detail_11, stock_code_body);
        } else {
            // Clearing the tag stops a lookup still pending from an earlier bind of this view from
            // overwriting the name written here.
            cache.tv_query_detail_11.setTag(null);
            cache.tv_query_detail_11.setText(detail_11);
        }

        cache.tv_query_detail_12.setText(detail_12);
        cache.tv_query_detail_21.setText(detail_21);
        cache.tv_query_detail_22.setText(detail_22);
        cache.tv_query_detail_31.setText(detail_31);
        cache.tv_query_detail_32.setText(detail_32);
        cache.tv_query_detail_41.setText(detail_41);
        cache.tv_query_detail_42.setText(detail_42);
        return convertView;
    }

    private void setStockName(final TextView nameTV,String stockCode){
        // The token is a fresh object compared by identity, so a later bind or a null tag set for
        // a row with its own name makes this request's reply stale.
        final Object requestToken = new Object();
        nameTV.setTag(requestToken);
        // The Handler belongs to the looper of the thread running getView, so the reply is handled
        // there and can touch the view.
        H5DataCenter.getInstance().queryStocks(stockCode, 1, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                DataCenterMessage obj = (DataCenterMessage)msg.obj;
                switch(msg.what){
                    // Only code 3002 is acted on; other message codes leave the placeholder in
                    // place.
                    case 3002:
                        if (nameTV.getTag() != requestToken) {
                            break;
                        }
                        DataCenterMessage datamessage = (DataCenterMessage)msg.obj;
                        String userInfo = (String)datamessage.getUserInfo();
                        ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                        // With no match the placeholder name is kept.
                        ArrayList<Stock> resultList = datamessage.getMessageData(SeachstockList);
                        if (resultList.isEmpty()) {
                            break;
                        }
                        // Only the first match is used, and its name is trimmed before it replaces
                        // the placeholder.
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

    private class TradeDetailCache {
        private TextView tv_query_detail;
        private TextView tv_query_detail_11;
        private AutofitTextView tv_query_detail_12;
        private TextView tv_query_detail_21;
        private TextView tv_query_detail_22;
        private TextView tv_query_detail_31;
        private TextView tv_query_detail_32;
        private TextView tv_query_detail_41;
        private AutofitTextView tv_query_detail_42;
    }
}
