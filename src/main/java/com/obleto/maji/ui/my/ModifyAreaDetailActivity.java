/*
 * Shows the child areas that the calling picker passes in under "data", and lets the user either
 * finish or go one level deeper. A row with no children in the database is sent through
 * RetrofitHelper as its parent name plus its own name, and the screen ends with
 * ModifyAreaActivity.RESULT_SUCCESS. A row with children starts another instance of this activity
 * with them, and a success from that instance finishes this one too, so every level closes in
 * turn. A saved province or city that matches a row is moved into an "已选地区" header.
 */
package com.obleto.maji.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obleto.maji.R;
import com.obleto.maji.adapter.AreaVH;
import com.obleto.maji.db.my.UserAreaDao;
import com.obleto.maji.model.my.UserAreaModel;
import com.obleto.maji.tools.RetrofitHelper;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class ModifyAreaDetailActivity extends BaseWithBackAndTitleActivity {

    private EasyRecyclerView easyRecyclerView;
    private RecyclerArrayAdapter<UserAreaModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData fills the adapter it creates.
        initView();
        initData();
    }

    /**
     * The list received from the caller; the rows left in it after the header step are the ones
     * shown.
     */
    private List<UserAreaModel> userAreaModelList;

    void initData() {
        if (getIntent().hasExtra("data")) {
            userAreaModelList = getIntent().getParcelableArrayListExtra("data");
        } else {
            finish();
        }

        // Both saved names are checked, because a row at this level may match either the saved
        // province or the saved city.
        String province_name = SharedPreferencesEditor.getString("province_name");
        String city_name = SharedPreferencesEditor.getString("city_name");

        if(!province_name.isEmpty() && !province_name.equals("")){
            for(int i=0;i<userAreaModelList.size();i++){
                UserAreaModel userAreaModel = userAreaModelList.get(i);

                // Matching rows become headers; e.g. with saved city B, a list [A, B, D] shows a B
                // header above rows [A, D].
                if(userAreaModel.getName().equals(city_name) || userAreaModel.getName().equals(province_name)){
                    userAreaModelList.remove(userAreaModel);
                    addHeader(userAreaModel);
                }
            }
        }

        // Added after the headers, so the headers stay on top.
        adapter.addAll(userAreaModelList);
    }

    void initView() {
        easyRecyclerView = new EasyRecyclerView(this);
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        easyRecyclerView.setBackgroundResource(R.mipmap.user_info_bg);
        addContent(easyRecyclerView);
        setTitle("修改地区");

        adapter = new RecyclerArrayAdapter<UserAreaModel>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new AreaVH(parent);
            }
        };
        // Rows and headers both lead to clickEvent, so both behave the same way.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                UserAreaModel userAreaModel = adapter.getItem(position);
                clickEvent(userAreaModel);
            }
        });

        easyRecyclerView.setAdapter(adapter);

    }

    /**
     * 加载头部的文字
     */
    void addHeader(final UserAreaModel userAreaModel) {
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View itemView = getLayoutInflater().inflate(R.layout.item_userinfo_area_header, null);
                itemView.findViewById(R.id.item_area_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(userAreaModel);
                    }
                });

                return itemView;
            }

            @Override
            public void onBindView(View headerView) {
                TextView area = (TextView) headerView.findViewById(R.id.tv_area_name);
                TextView area_curr = (TextView) headerView.findViewById(R.id.tv_area_current);

                area.setText(userAreaModel.getName());
                area_curr.setText("已选地区");
            }
        });
    }

    /**
     * 地区点击事件
     */
    private void clickEvent(UserAreaModel userAreaModel){
        // The tapped row's name is used as the parent key when looking up the next level.
        String parentName = userAreaModel.getName();
        List<UserAreaModel> userAreaModelList = UserAreaDao.queryByParent( this, parentName);
        if (userAreaModelList == null || userAreaModelList.isEmpty() || userAreaModelList.size() == 0) {
            // A row with no children is a final choice; e.g. row B whose parent is A sends ("A",
            // "B").
            RetrofitHelper.updateUserInfo_Area(userAreaModel.getParent(),parentName);

            setResult(ModifyAreaActivity.RESULT_SUCCESS);
            finish();
        } else {
            Log.i("AreaSelect", "click:" + parentName);
            Log.i("AreaSelect", "click:" + userAreaModelList.size());
            // The same activity opens again for the next level, under the request code the top
            // picker defines.
            Intent intent = new Intent(this, ModifyAreaDetailActivity.class);
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) userAreaModelList);
            startActivityForResult(intent, ModifyAreaActivity.REQUEST_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a deeper level's success up, so each open picker finishes in turn.
        if(requestCode == ModifyAreaActivity.REQUEST_DETAIL && resultCode == ModifyAreaActivity.RESULT_SUCCESS){
            setResult(ModifyAreaActivity.RESULT_SUCCESS);
            finish();
        }
    }
}
