/*
 * Shows a list under two title tabs, filled with three rows whose text is the tab label followed
 * by 1, 2 and 3, each row with an icon address. The adapter is created once in onCreate over that
 * list. Tapping either title resets both title colors, highlights the tapped one and refills the
 * same list in place, then notifies the adapter.
 */
package com.obleto.maji.ui.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.adapter.HearsayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 小道消息(Hearsay)Activity
 */
public class HearsayActivity extends Activity implements View.OnClickListener{

    private TextView hearsay_title_tv;
    private TextView hearsay_mine_title_tv;

    private ListView hearsay_listview;

    /**
     * Refilled in place rather than replaced, since this object is the one handed to the adapter.
     */
    private ArrayList<HashMap<String, String>> hearsayDatas = new ArrayList<HashMap<String, String>>();
    private HearsayAdapter ha;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hearsay);
        initView();

        initHearsayDatas("小道消息");

        ha=new HearsayAdapter(this,hearsayDatas);
        hearsay_listview.setAdapter(ha);
    }

    private void initView(){
        hearsay_title_tv = (TextView) findViewById(R.id.hearsay_title_tv);
        hearsay_title_tv.setOnClickListener(this);

        hearsay_mine_title_tv=(TextView) findViewById(R.id.hearsay_mine_title_tv);
        hearsay_mine_title_tv.setOnClickListener(this);

        hearsay_listview=(ListView) findViewById(R.id.hearsay_listview);
    }

    /**
     * Replaces the rows with three maps keyed item_txt and item_img; for "小道消息" the texts become
     * "小道消息1" through "小道消息3". The first call comes from onCreate before the adapter exists, so
     * the null check skips the notify.
     */
    private void initHearsayDatas(String str){
        if(hearsayDatas!=null){
            hearsayDatas.clear();
        }
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("item_txt",str+"1");
        data.put("item_img","https://ss1.bdstatic.com/kvoZeXSm1A5BphGlnYG/icon/95609.png");
        hearsayDatas.add(data);

        data = new HashMap<String,String>();
        data.put("item_txt",str+"2");
        data.put("item_img", "https://ss1.bdstatic.com/kvoZeXSm1A5BphGlnYG/icon/7941.png");
        hearsayDatas.add(data);

        data = new HashMap<String,String>();
        data.put("item_txt",str+"3");
        data.put("item_img","https://ss0.bdstatic.com/l4oZeXSm1A5BphGlnYG/icon/8604.png?1");
        hearsayDatas.add(data);

        if(ha!=null){
            ha.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.hearsay_title_tv:
                // Both titles go back to the idle color first, so only the tapped one ends up
                // highlighted.
                resetTitleView();

                hearsay_title_tv.setTextColor(getResources().getColor(R.color.colorAccent));
                initHearsayDatas("小道消息");
                break;
            case R.id.hearsay_mine_title_tv:
                resetTitleView();

                hearsay_mine_title_tv.setTextColor(getResources().getColor(R.color.colorAccent));
                initHearsayDatas("我的小道");
                break;
        }
    }

    private void resetTitleView(){
        hearsay_title_tv.setTextColor(getResources().getColor(R.color.indicator_4));
        hearsay_mine_title_tv.setTextColor(getResources().getColor(R.color.indicator_4));
    }
}
