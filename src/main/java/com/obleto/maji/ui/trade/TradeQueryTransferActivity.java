/*
 * Shows a list of bank-securities transfer records. The ten rows are generated locally; no request
 * is made. onCreate puts the layout into the base activity's content area, initView binds a
 * SimpleAdapter to the shared datas list, and initData refills that list. initView must run first
 * so that sa exists when initData notifies it.
 */
package com.obleto.maji.ui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银证转账的查询
 */
public class TradeQueryTransferActivity extends BaseWithBackAndTitleActivity{

    private SimpleAdapter sa;
    private ListView trade_query_transfer_listview;
    private List<HashMap<String,Object>> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查询");
        View view = getLayoutInflater().inflate(R.layout.trade_query_transfer,null);
        addContent(view);

        initView(view);
        initData();
    }

    private void initView(View view) {
        // The four keys map in order onto the four TextView ids of the row layout, so each key
        // must match what initData puts into the row maps.
        sa = new SimpleAdapter(this,datas,R.layout.trade_query_transfer_item,
                new String[]{"transfer_name","transfer_state","transfer_time","transfer_money"},
                new int[]{R.id.transfer_name,R.id.transfer_state,R.id.transfer_time,R.id.transfer_money});
        trade_query_transfer_listview = (ListView)view.findViewById(R.id.trade_query_transfer_listview);
        trade_query_transfer_listview.setAdapter(sa);

    }

    private void initData() {

        if(datas != null){
            datas.clear();
        }
        for(int i=0;i<10;i++){
            HashMap map = new HashMap();
            // Even indices give bank-to-securities rows and odd indices give securities-to-bank
            // rows, five of each across the ten rows.
            if(i % 2 == 0){
                map.put("transfer_name","银行转证券");
                map.put("transfer_state","成功");
                map.put("transfer_time","2016-0"+(i+1)+"-30 09:32:20");
                map.put("transfer_money","2333.00");
            }else {
                map.put("transfer_name","证券转银行");
                map.put("transfer_state","成功");
                map.put("transfer_time","2016-0"+(i+1)+"-30 09:32:20");
                map.put("transfer_money","2333.00");
            }
            datas.add(map);
        }
        // The adapter holds the datas list itself, so this notify redraws the rows just refilled.
        if(sa!=null) sa.notifyDataSetChanged();
    }

}
