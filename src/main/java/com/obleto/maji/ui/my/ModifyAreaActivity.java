/*
 * Lets the user pick their area, starting from the top-level entries of the local area database
 * whose parent is "root", with a header showing the current position from Baidu location. Picking
 * an entry with no children sends it through RetrofitHelper.updateUserInfo_Area and finishes with
 * RESULT_SUCCESS. Picking an entry with children opens ModifyAreaDetailActivity with those
 * children, and a success result from there is passed back up so the whole chain closes. The saved
 * province, and its parent name from the database, are moved out of the list into "已选地区" headers.
 * The location listener fills localProvince and localCity, which the location header's click
 * handler reads.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obleto.maji.R;
import com.obleto.maji.adapter.AreaVH;
import com.obleto.maji.db.my.UserAreaDao;
import com.obleto.maji.model.my.UserAreaModel;
import com.obleto.maji.tools.BDLocationTools;
import com.obleto.maji.tools.RetrofitHelper;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class ModifyAreaActivity extends BaseWithBackAndTitleActivity {

    //定位
    private LocationClient locationClient;
    //定位监听
    private MyLocationListener bdLocationListener = new MyLocationListener();
    //定位地区名称
    private TextView locateTv;
    //定位的省和市
    private String localProvince;
    private String localCity;

    //结果码，取消和成功
    public static int RESULT_CANCEL = 0;
    public static int RESULT_SUCCESS = 1;

    private EasyRecyclerView easyRecyclerView;
    private RecyclerArrayAdapter<UserAreaModel> adapter;

    //请求码
    public static int REQUEST_DETAIL = 0x2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because loadData adds headers and rows to the adapter created
        // there.
        initView();
        loadData();
    }

    private void loadData() {

        // The province saved for the user; an empty value skips the header step below.
        String province_name = SharedPreferencesEditor.getString("province_name");

        UserAreaDao.makeSureHasData(this);
        // Entries whose parent is "root" form the top level of the area tree.
        List<UserAreaModel> userAreaModelList = UserAreaDao.queryByParent(this, "root");

        // Matching entries are taken out of the list and shown as headers instead; e.g. a saved
        // province P whose parent is C, with root entries [C, X], gives a C header and leaves [X]
        // in the list.
        if(!province_name.isEmpty() && !province_name.equals("")){
            String countryName = UserAreaDao.queryParentName(this,province_name);

            for(int i=0;i<userAreaModelList.size();i++){
                UserAreaModel userAreaModel = userAreaModelList.get(i);
                if(userAreaModel.getName().equals(countryName) || userAreaModel.getName().equals(province_name)){
                    userAreaModelList.remove(userAreaModel);
                    addHeader(userAreaModel);
                }
            }
        }
        // Added after loadData has built the headers, so the headers sit above the plain rows.
        adapter.addAll(userAreaModelList);
    }

    void initView() {
        easyRecyclerView = new EasyRecyclerView(this);
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        easyRecyclerView.setBackgroundResource(R.mipmap.user_info_bg);
        addContent(easyRecyclerView);
        setTitle("选择地区");

        adapter = new RecyclerArrayAdapter<UserAreaModel>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new AreaVH(parent);
            }
        };

        //定位选择当前地区
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {

                View itemView = getLayoutInflater().inflate(R.layout.item_userinfo_area_header, null);
                locateTv = (TextView) itemView.findViewById(R.id.tv_area_name);
                //显示定位图标
                itemView.findViewById(R.id.ic_area_icon).setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.item_area_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing until the listener has filled localProvince.
                        if(locateTv.equals(getResources().getString(R.string.locating)) || localProvince == null) {
                            return;
                        }

                        // A missing city is sent as a single space, the same placeholder
                        // clickEvent uses for a province with no cities.
                        if(localCity == null) {
                            localCity = " ";
                        }
                        RetrofitHelper.updateUserInfo_Area(localProvince,localCity);

                        setResult(RESULT_SUCCESS);
                        finish();
                    }
                });

                //地区头部
                TextView textView = (TextView) itemView.findViewById(R.id.tv_area_header);
                textView.setText("当前位置");

                //定位
                locationClient = BDLocationTools.startLocation_UserInfo_Area(ModifyAreaActivity.this,bdLocationListener
                        ,"为了正确获取您的位置，请开启GPS");
                return itemView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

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
     * Chooses between finishing and going one level deeper by asking the database for the tapped
     * entry's children.
     */
    private void clickEvent(UserAreaModel userAreaModel){
        String parentName = userAreaModel.getName();
        List<UserAreaModel> userAreaModelList = UserAreaDao.queryByParent(this, parentName);
        if (userAreaModelList == null || userAreaModelList.isEmpty()) {

            // The tapped name goes as the province, with a single-space city.
            RetrofitHelper.updateUserInfo_Area(parentName," ");

            setResult(RESULT_SUCCESS);
            finish();
        } else {
            Log.i("AreaSelect", "click:" + parentName);
            Log.i("AreaSelect", "click:" + userAreaModelList.size());
            Intent intent = new Intent(this, ModifyAreaDetailActivity.class);
            // The children travel under "data", the key ModifyAreaDetailActivity reads.
            intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) userAreaModelList);
            startActivityForResult(intent, REQUEST_DETAIL);
        }
    }


    /**
     * Builds a header that acts like a list row: onCreateView wires its tap to clickEvent, and
     * onBindView writes the entry's name and the "已选地区" label.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Stays null if the location header was never created, hence the check.
        if (locationClient != null)
            locationClient.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success from the detail picker means the area was already sent, so this screen also
        // returns success.
        if(requestCode == REQUEST_DETAIL && resultCode == RESULT_SUCCESS){
            setResult(RESULT_SUCCESS);
            finish();
        }
    }

    //定位监听类
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.i("AreaSelect","locating...");
            if (bdLocation != null && bdLocation.getProvince() != null && bdLocation.getCity() != null
                    && locateTv.getText().equals(getResources().getString(R.string.locating))) {

                //获取本地到的地址信息
                localProvince = bdLocation.getProvince();
                localCity = bdLocation.getCity();

                //去掉末尾的"省"/"市"
                localProvince = localProvince.substring(0, localProvince.length()-1);
                localCity = localCity.substring(0, localCity.length()-1);
                locateTv.setText(localProvince + " " + localCity);
                // Stopping here ends updates once the header shows a place.
                locationClient.stop();
            }
        }
    }
}
