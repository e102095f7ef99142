/*
 * Shows the security menu as a one-row list built from a single map with a label and an icon,
 * which is handed to SimpleListAdapter. Tapping the row opens GestureEditActivity to verify or set
 * the gesture password.
 */
package com.obleto.maji.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obleto.maji.R;
import com.obleto.maji.adapter.SimpleListAdapter;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveMainActivity extends BaseWithBackAndTitleActivity{

	private ListView simple_list;
    @SuppressWarnings("rawtypes")
	private List<HashMap<String,Object>> datas = new ArrayList<HashMap<String,Object>>();
	
    @SuppressWarnings("rawtypes")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("安全");
        View contentView=getLayoutInflater().inflate(R.layout.save_main, null);
        addContent(contentView);
        // initView assigns simple_list, so it has to come before setAdapter.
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
				// The index is not checked, so every row opens the gesture screen; with one row it
				// is always index 0.
				Intent intent = new Intent(SaveMainActivity.this,GestureEditActivity.class);
				startActivity(intent);
			}
		});
	}
    
    @SuppressWarnings("unchecked")
	private void initData() {
		HashMap<String,Object> item = new HashMap<String,Object>();
		item.put("item_txt", "手势");
		item.put("item_img", R.mipmap.next_icon);
		datas.add(item);
		
	}
    
}
