/*
 * Builds the privacy menu: a two-row list plus a separate settings row. initData fills datas with
 * maps holding an item_txt label and an item_img icon, and SimpleListAdapter receives them after
 * initView has found the ListView. Tapping a list row opens UnLookActivity with a title chosen by
 * row position. Tapping the settings row opens PrivacySetActivity.
 */
package com.obleto.maji.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obleto.maji.R;
import com.obleto.maji.adapter.SimpleListAdapter;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyMainActivity extends BaseWithBackAndTitleActivity{

	private ListView simple_list;
	private RelativeLayout privace_set_layout;
    @SuppressWarnings("rawtypes")
	private List<HashMap<String,Object>> datas = new ArrayList<HashMap<String,Object>>();
	
    @SuppressWarnings("rawtypes")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("隐私");
        View contentView=getLayoutInflater().inflate(R.layout.privacy_main, null);
        addContent(contentView);
        // initView assigns simple_list, so it must run before setAdapter below; otherwise that
        // call would hit a null field.
        initView(contentView);

		initData();
		SimpleListAdapter sla = new SimpleListAdapter(this, datas);
		simple_list.setAdapter(sla);
    }
	
    private void initView(View contentView) {
    	simple_list = (ListView)contentView.findViewById(R.id.simple_list);
    	simple_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			@Override
			public void onItemClick(AdapterView<?> arg0, View viewitem, int index,
					long arg3) {
				Bundle bundle = new Bundle();
				// Row order follows initData, where index 0 is the first map added. Any other
				// index gets the second title, which is passed to UnLookActivity under "title".
				if (index == 0){
					bundle.putString("title", "不允许看我持仓的人");
				}else {
					bundle.putString("title", "不允许看我自选的人");
				}
				Intent intent = new Intent(PrivacyMainActivity.this,UnLookActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

    	privace_set_layout = (RelativeLayout)contentView.findViewById(R.id.privace_set_layout);
		privace_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrivacyMainActivity.this,PrivacySetActivity.class);
				startActivity(intent);
			}
		});
    	
	}
    
    @SuppressWarnings("unchecked")
	private void initData() {
		HashMap<String,Object> item = new HashMap<String,Object>();
		item.put("item_txt", "不允许看我持仓的人");
		item.put("item_img", R.mipmap.next_icon);
		datas.add(item);
		
		HashMap<String,Object> item1 = new HashMap<String,Object>();
		item1.put("item_txt", "不允许看我自选的人");
		item1.put("item_img", R.mipmap.next_icon);
		datas.add(item1);
		
	}
    
}
