/*
 * Lists the people not allowed to see this user's holdings, with a heading read from the launching
 * Intent. onCreate inflates the layout, initView binds the list and heading, then initData fills a
 * fixed three-entry list and attaches an UnlookAdapter. setItemClick shows a toast naming a
 * clicked user.
 */
package com.obleto.maji.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.adapter.UnlookAdapter;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 不允许看我持仓的人
 */
public class UnLookActivity extends BaseWithBackAndTitleActivity {

    private ListView person_listview;
    private UnlookAdapter ua;
    private TextView unlook_title_tv;
    private List<HashMap<String, Object>> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("不允许看我持仓的人");

        View contentView = getLayoutInflater().inflate(R.layout.unlook_main, null);
        addContent(contentView);
        initView(contentView);
        initData();
    }

    /**
     * 初始化视图
     *
     * @param contentView 主视图布局
     */
    private void initView(View contentView) {
        person_listview = (ListView) contentView.findViewById(R.id.person_listview);
        unlook_title_tv = (TextView) contentView.findViewById(R.id.unlook_title_tv);
        // Requires the launching Intent to carry extras, since getExtras() returns null otherwise
        // and this call would throw. A missing title key only yields null text.
        String title = getIntent().getExtras().getString("title");
        unlook_title_tv.setText(title);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first keeps rows from doubling if initData runs again on the same list.
        if (datas != null) {
            datas.clear();
        }

        // Each row uses keys item_name, item_provacy and item_img for UnlookAdapter. Here item_img
        // holds an image URL string rather than a drawable resource ID.
        HashMap<String, Object> data = new HashMap<>();
        data.put("item_name", "Maiengin");
        data.put("item_provacy", "Marz");
        data.put("item_img", "http://avatar.example/a1.jpg");
        datas.add(data);

        HashMap<String, Object> data1 = new HashMap<>();
        data1.put("item_name", "pakader");
        data1.put("item_provacy", "Dged");
        data1.put("item_img", "http://avatar.example/a2.jpg");
        datas.add(data1);

        HashMap<String, Object> data2 = new HashMap<>();
        data2.put("item_name", "KakakaRot");
        data2.put("item_provacy", "Bob");
        data2.put("item_img", "http://avatar.example/a3.jpg");
        datas.add(data2);

        ua = new UnlookAdapter(UnLookActivity.this, datas);
        person_listview.setAdapter(ua);
    }


    /**
     * item点击回调，提示被点击的用户名
     *
     * @param clickUserName 点击的那个item源
     */
    public void setItemClick(String clickUserName) {
        // Shows a long toast with the given name after the prefix click:.
        Toast.makeText(this, "click:" + clickUserName, Toast.LENGTH_LONG).show();
    }

}
