/*
 * Provides a stock search screen that lists either the stored search history or live query
 * results, and lets the user open a stock, pass it to the trading page, or toggle it in the
 * self-selected list. Typed text goes to H5DataCenter.queryStocks with mHandler as the callback.
 * Results come back through mHandler, fill mDatas and are shown by showSeachData, while an empty
 * box falls back to initSeachDatas, which parses the "SeachDatasStr" preference that
 * RefreshSearchDatas appends picks to. The host intent's seach_flag ("market" or "trade") decides
 * whether a pick starts MarketStocksActivity or fills the host TradeDetailActivity. iteminView is
 * shared between the add/delete click and the handler branch that updates its icon.
 */
package com.obleto.maji.ui.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.widget.QwKeyboardView;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketSearchAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.Constants;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.StockUtils;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.TradeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MarketSeachFragment extends Fragment implements View.OnClickListener, Constants{
    private static final String TAG = "MarketSeachFragment";
    private View view;
    private Context context;
    private RecyclerView market_serach_rcv;
    private TextView market_search_cancle_btn;
    private EditText market_search_code_edit;
    private LinearLayout market_clean_seachDatas_lin;
    private MarketSearchAdapter mAdapter;
    /**
     * Live query results; rows in the result list index into it, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<MyStock> mDatas;
    List<String> SelfDatas;

    List<String> SeachDatas;

    private TradeDetailActivity tradeDetailActivity;
    /**
     * Read from the host intent; only "market" and "trade" lead to navigation, and any other value
     * leaves item clicks and the cancel button without it.
     */
    private String seach_flag;

    private QwKeyboardView keyBoard;

    /**
     * Button view of the row whose add/delete control was clicked last; mHandler changes its
     * background when the outcome arrives.
     */
    private View iteminView;

    private RelativeLayout market_nostock_tip_rel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.market_search_fragment, null);

        context = getActivity().getApplicationContext();

        initView();

        initEvent();

        // Read after initView; the listeners initView installs read seach_flag only when a row is
        // clicked, so this later assignment is in time for them.
        seach_flag = getActivity().getIntent().getStringExtra("seach_flag");
        // mDatas must exist before the text watcher below is attached, because afterTextChanged
        // clears it.
        mDatas = new ArrayList<>();
        SelfDatas = new ArrayList<>();


        market_search_code_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP the input type is TYPE_NULL only while the touch is forwarded, so
                // the EditText places its cursor without opening the system keyboard, and it is
                // restored afterwards; consuming the event leaves only the custom keyboard. Other
                // actions return false and keep the default handling.
                EditText et = (EditText) v;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inType = et.getInputType();
                    et.setInputType(InputType.TYPE_NULL);//屏蔽系统键盘
                    et.onTouchEvent(event);
                    et.setInputType(inType);//恢复系统键盘

                    et.setCursorVisible(true);   //显示光标
                    v.requestFocus();

                    String text=et.getText().toString();
                    if(text!=null&&text.length()>0) {
                        et.setSelection(text.length());  //重新设光标位置
                    }

                    keyBoard.showKeyboard();    //弹出自定义软键盘

                    return true;
                }
                return false;
            }
        });


        market_search_code_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input starting with "." is ignored. Otherwise text of ten or more characters is
                // cut to nine, e.g. "1234567890" becomes "123456789"; that setText fires this
                // watcher again, and the emptiness check below reads the box anew rather than
                // temp.
                final String temp = market_search_code_edit.getText().toString().trim();
                if (temp.startsWith(".")) {

                } else {
                    if (temp.length() >= 10) {
                        market_search_code_edit.setText(temp.substring(0, 9));
                    }

                    if ("".equals(market_search_code_edit.getText().toString().trim())) {
                        mDatas.clear();
                        showSeachData();
                        // An empty box clears the results and falls back to the history list;
                        // initSeachDatas replaces the adapter that showSeachData just installed.
                        initSeachDatas();
                    }else if("trade".equals(seach_flag)){
                        // The second argument is 1 in trade mode and 0 otherwise; the "S1" tag
                        // comes back as the message user info, and mHandler checks it before
                        // accepting the list.
                        H5DataCenter.getInstance().queryStocks(temp,1, mHandler,"S1");
                    }else{
                        H5DataCenter.getInstance().queryStocks(temp,0, mHandler,"S1");
                    }

                }

            }
        });


        return view;
    }


    /**
     * Builds a fresh adapter over mDatas on each call, so the listeners are bound again for the
     * current list and row positions index mDatas directly.
     */
    private void showSeachData() {
        mAdapter = new MarketSearchAdapter(context, mDatas);
        market_serach_rcv.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        market_serach_rcv.setLayoutManager(linearLayoutManager);

        mAdapter.setOnItemClickLister(new MarketSearchAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(View view, int position) {
                if("market".equals(seach_flag)){
                    Intent intent = new Intent();
                    intent.setClass(context, MarketStocksActivity.class);
                    intent.putExtra("stock_name", mDatas.get(position).getmStockName());
                    intent.putExtra("stock_code", mDatas.get(position).getmStockcode());
                    intent.putExtra("code_type", mDatas.get(position).getCodeType());
                    startActivity(intent);
                    getActivity().finish();
                }else if("trade".equals(seach_flag)){
                    doTradeActive(mDatas.get(position).getmStockName(),mDatas.get(position).getmStockcode(),mDatas.get(position).getCodeType());
                }


                // Runs in both modes, and after finish() in market mode, since finish only
                // schedules the end of the activity; the picked stock is appended to the stored
                // history.
                RefreshSearchDatas(mDatas.get(position).getmStockName(), mDatas.get(position).getmStockcode(), mDatas.get(position).getCodeType());//刷新搜索历史数据

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        mAdapter.setmOnClickLister(new MarketSearchAdapter.OnClickLister() {
            @Override
            public void onClick(View holdview, int position) {

                Log.i(TAG, "onItemClick: seach--codetype-" + mDatas.get(position).getCodeType());

                // Kept so mHandler can switch this button's icon once the add/delete outcome
                // arrives.
                iteminView = holdview;
                RefreshSelfhDatas(mDatas.get(position).getmStockcode(), mDatas.get(position).getCodeType(), holdview);//刷新自选列表数据
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        // The no-result tip is visible only when mDatas is empty, as after a query with zero
        // matches.
        market_nostock_tip_rel.setVisibility(View.GONE);

        if (mDatas.size()>0){
            market_nostock_tip_rel.setVisibility(View.GONE);
        }else{
            market_nostock_tip_rel.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        market_search_cancle_btn.setOnClickListener(this);
        market_clean_seachDatas_lin.setOnClickListener(this);
    }


    //刷新自选数据
    public void RefreshSelfhDatas(String Stock_code, String Stock_code_type,View holdview) {

        // The outcome is expected back through mHandler, whose 30001 branch reports it and updates
        // iteminView.
        StockUtils.getInstance().AddOrDeleteLocalSelfStock(Stock_code,Stock_code_type,mHandler);
    }

    //刷新搜索历史数据
    public void RefreshSearchDatas(String Stock_name, String Stock_code, String Stock_code_type) {
        // History is one string in the "SeachDatasStr" preference, written with List.toString, so
        // it has the form "[a, b, c]". It is split on commas, empty entries are removed, and later
        // duplicates of an entry are dropped, keeping the first.
        SeachDatas = new ArrayList<>();
        String dataStr = SharedPreferencesEditor.getString("SeachDatasStr");

        SeachDatas.clear();

        if (!"".equals(dataStr) && dataStr != null) {
            for (String t : dataStr.split(",")) {
                SeachDatas.add(t);
            }
            for (int i = 0; i < SeachDatas.size(); i++) {
                if("".equals(SeachDatas.get(i))){
                    SeachDatas.remove(i);
                    i--;
                }
            }

            for (int i = 0; i < SeachDatas.size(); i++) {
                for (int j = SeachDatas.size() - 1; j > i; j--) {
                    if (SeachDatas.get(i).equals(SeachDatas.get(j))) {
                        SeachDatas.remove(j);
                    }
                }
            }
        }

        // With exactly ten entries the oldest, at index 0, is dropped, and the new entry is then
        // added at the end.
        if (SeachDatas.size() == 10) {
            SeachDatas.remove(0);//删除第一条记录
        }

        // Fields are joined with "-". initSeachDatas takes the code and type from the last two
        // fields, so a name containing "-" stays whole.
        SeachDatas.add(Stock_name.trim() + "-" + Stock_code.trim() + "-" + Stock_code_type.trim());

        // toString adds the brackets and ", " separators, which initSeachDatas strips and trims
        // when reading.
        SharedPreferencesEditor.putString("SeachDatasStr", SeachDatas.toString());

    }


    private void initView() {
        market_serach_rcv = (RecyclerView) view.findViewById(R.id.market_serach_rcv);

        market_search_code_edit = (EditText) view.findViewById(R.id.market_search_code_edit);
        market_search_cancle_btn = (Button) view.findViewById(R.id.market_search_cancle_btn);
        keyBoard = (QwKeyboardView) view.findViewById(R.id.market_search_keyboard);

        market_clean_seachDatas_lin = (LinearLayout) view.findViewById(R.id.market_clean_seachDatas_lin);
        market_nostock_tip_rel = (RelativeLayout) view.findViewById(R.id.market_nostock_tip_rel);


        //        关闭输入法
        market_search_code_edit.setInputType(InputType.TYPE_NULL);
        // The custom keyboard writes into the search box and is visible from the start, while the
        // TYPE_NULL setting above keeps the system keyboard closed.
        keyBoard.setTargetTextView(market_search_code_edit);
        keyBoard.setVisibility(View.VISIBLE);

        // History is shown first; live results replace it only once text is typed.
        initSeachDatas();
    }

    //初始化历史搜索数据
    private void initSeachDatas() {
        // Parses the stored history into rows. Each entry has the name-code-type shape written by
        // RefreshSearchDatas, and the separators are found from the end. For "ABC-00700-XHKG-M.ES"
        // the last dash is followed by "M.", so typeSep moves back one dash, giving name "ABC",
        // code "00700" and type "XHKG-M.ES".
        final List<MyStock> nowSearchDatas = new ArrayList<>();
        String nowdataStr = SharedPreferencesEditor.getString("SeachDatasStr").trim();

        nowSearchDatas.clear();

        if (!"".equals(nowdataStr) && nowdataStr != null) {
            // Brackets are removed before splitting, and the parts are trimmed later, which undoes
            // the "[", "]" and ", " added by List.toString.
            for (String t : nowdataStr.replace("]","").replace("[","").split(",")) {
                MyStock stock = new MyStock();
                Log.i(TAG, "initSeachDatas: ");

                int typeSep = t.lastIndexOf("-");
                // a Hong Kong code type holds a "-" of its own (XHKG-M.ES)
                if (t.indexOf(".", typeSep) == typeSep + 2) {
                    typeSep = t.lastIndexOf("-", typeSep - 1);
                }
                int codeSep = t.lastIndexOf("-", typeSep - 1);
                String name = t.substring(0, codeSep).trim();
                String code = t.substring(codeSep + 1, typeSep).trim();
                String code_type = t.substring(typeSep + 1);

                Log.i(TAG, "initSeachDatas: name---" + name);

                code = code.replace("]","").replace("[","");
                code_type = code_type.replace("]","").replace("[","").trim();

                stock.setmStockName(name);
                stock.setmStockcode(code);
                stock.setCodeType(code_type);

                nowSearchDatas.add(stock);
            }
            // Rows with an empty code are removed, and the log is skipped for a removed row.
            for (int i = 0; i < nowSearchDatas.size(); i++) {
                if("".equals(nowSearchDatas.get(i).getmStockcode())){
                    nowSearchDatas.remove(i);
                    i--;
                    continue;
                }
                Log.i(TAG, "initSeachDatas: getmStockName" + nowSearchDatas.get(i).getmStockName());
            }

            // Rows sharing a stock code are reduced to the first, whatever their code type; j
            // walks from the end, so a removal does not shift entries still to be checked.
            for (int i = 0; i < nowSearchDatas.size(); i++) {
                for (int j = nowSearchDatas.size() - 1; j > i; j--) {
                    if (nowSearchDatas.get(i).getmStockcode().equals(nowSearchDatas.get(j).getmStockcode())) {
                        nowSearchDatas.remove(j);
                    }
                }
            }
        }
        // The clear-history control is shown only when at least one row remains.
        if (nowSearchDatas.size() > 0) {
            market_clean_seachDatas_lin.setVisibility(View.VISIBLE);
        } else {
            market_clean_seachDatas_lin.setVisibility(View.GONE);
        }

        // This adapter wraps nowSearchDatas, so its listeners index that list rather than mDatas;
        // unlike showSeachData, picking a history row does not rewrite the history.
        mAdapter = new MarketSearchAdapter(context, nowSearchDatas);
        market_serach_rcv.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        market_serach_rcv.setLayoutManager(linearLayoutManager);


        mAdapter.setOnItemClickLister(new MarketSearchAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(View view, int position) {
                if("market".equals(seach_flag)){
                    Intent intent = new Intent();
                    intent.setClass(context, MarketStocksActivity.class);
                    intent.putExtra("stock_name", nowSearchDatas.get(position).getmStockName());
                    intent.putExtra("stock_code", nowSearchDatas.get(position).getmStockcode());
                    intent.putExtra("code_type", nowSearchDatas.get(position).getCodeType());
                    startActivity(intent);
                    getActivity().finish();
                }else if("trade".equals(seach_flag)){
                    doTradeActive(nowSearchDatas.get(position).getmStockName(),nowSearchDatas.get(position).getmStockcode(),nowSearchDatas.get(position).getCodeType());
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        mAdapter.setmOnClickLister(new MarketSearchAdapter.OnClickLister() {
            @Override
            public void onClick(View holdview, int position) {

                iteminView = holdview;
                RefreshSelfhDatas(nowSearchDatas.get(position).getmStockcode(), nowSearchDatas.get(position).getCodeType(), holdview);//刷新自选数据
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // tradeDetailActivity stays null when the host is MarketSearchActivity; doTradeActive
        // checks for that, and the trade-mode cancel branch requires a trade host.
        if(activity instanceof TradeDetailActivity){
            tradeDetailActivity = (TradeDetailActivity) activity;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Two message kinds are handled: 30001 with an add/delete result string and 3002 with
            // a stock list; other codes are ignored.
            switch (msg.what) {
                case 30001:
                    DataCenterMessage s2datacenter1 = (DataCenterMessage) msg.obj;
                    String result = s2datacenter1.getMessageData("");

                    // An empty result means failure. "add_success" turns the remembered button
                    // into a delete icon and "delete_success" turns it back into an add icon;
                    // other strings change nothing.
                    if ("".equals(result)) {
                        Toast.makeText(context, "添加删除自选股失败", Toast.LENGTH_SHORT).show();
                    }else if ("add_success".equals(result)) {
                        if (iteminView != null) {
                            iteminView.setBackgroundResource(R.mipmap.delete_stock);
                        }

                        Toast.makeText(context, "添加自选成功", Toast.LENGTH_SHORT).show();
                    }else if ("delete_success".equals(result)) {
                        if (iteminView != null) {
                            iteminView.setBackgroundResource(R.mipmap.add_stock);
                        }

                        Toast.makeText(context, "删除自选成功", Toast.LENGTH_SHORT).show();
                    }

                    break;


                case 3002:
                    DataCenterMessage datamessage1 = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo = (String) datamessage1.getUserInfo();
                    // Only replies tagged "S1", the tag the text watcher sends, are taken. The
                    // list is copied into mDatas as MyStock rows with trimmed fields, each
                    // carrying the current search text as its keyword.
                    if ("S1".equals(h5qfuserinfo)) {
                        List<Stock> SeachstockList = new ArrayList<Stock>();
                        SeachstockList = datamessage1.getMessageData(SeachstockList);
                        mDatas.clear();

                        for (int i = 0; i < SeachstockList.size(); i++) {
                            Stock stock = new Stock();
                            stock = SeachstockList.get(i);
                            MyStock mystock = new MyStock();
                            String stock_name = stock.getStockName().trim();
                            String stock_code = stock.getStockCode().trim();
                            String stock_code_type = stock.getCodeType().trim();
                            Log.i(TAG, "onResponse: seach---stock_name-" + stock_name + "-stock_code-" + stock_code + "-stock_code_type-" + stock_code_type);
                            mystock.setmStockName(stock_name);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            mystock.setKeyword(market_search_code_edit.getText().toString().trim());
                            mDatas.add(mystock);
                        }

                        showSeachData();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Cancel leaves the search, either by finishing the activity in market mode or by asking
        // the trade host to hide this fragment.
        switch (v.getId()) {
            case R.id.market_search_cancle_btn:
                if("market".equals(seach_flag)){
                    getActivity().finish();
                }else if("trade".equals(seach_flag)){
                   tradeDetailActivity.hideMaketSearchFragment();
                }

                break;
            case R.id.market_clean_seachDatas_lin:
                // Clearing writes an empty history string, which initSeachDatas treats as no
                // history, and installs an empty adapter, which also drops the row listeners.
                SharedPreferencesEditor.putString("SeachDatasStr", "");
                List<MyStock> nowSearchDatas = new ArrayList<>();
                mAdapter = new MarketSearchAdapter(context, nowSearchDatas);
                market_serach_rcv.setAdapter(mAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                market_serach_rcv.setLayoutManager(linearLayoutManager);
                market_clean_seachDatas_lin.setVisibility(View.GONE);

                break;
            default:
                break;
        }

    }

    /**
     * Does nothing unless the host is a TradeDetailActivity with tradeSellBuyFragment set. The
     * stock goes to the trade fragment and its child, the search is hidden, and queryNowPrice is
     * called last, after setStock has stored the picked stock.
     */
    private void doTradeActive(String stockName,String stockCode,String stockType){
        if(tradeDetailActivity!=null&&tradeDetailActivity.tradeSellBuyFragment!=null){

            tradeDetailActivity.tradeSellBuyFragment.initData(stockName,stockCode,stockType);
            tradeDetailActivity.hideMaketSearchFragment();
            tradeDetailActivity.tradeSellBuyFragment.showKLine(tradeDetailActivity.startFlag);
            tradeDetailActivity.tradeSellBuyFragment.marketStockWudFragment.setmStock(stockName,stockCode,stockType);

            Stock stock = new Stock();
            stock.setCodeType(stockType);
            stock.setStockCode(stockCode);
            stock.setStockName(stockName);
            tradeDetailActivity.tradeSellBuyFragment.setStock(stock);

            tradeDetailActivity.tradeSellBuyFragment.queryNowPrice();
        }

    }

}
