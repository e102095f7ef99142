/*
 * A list adapter that shows at most three feed entries of two kinds. getView inflates one of two
 * layouts according to each entry's type (JIAOYI or DATING), keeps the found views in a shared
 * ViewHolder, and fills them from the model on every bind. On JIAOYI rows, the follow icon's click
 * listener calls setPrivacyToFri, which sends the opposite subscription value and then updates the
 * model, the hidden "1"/"0" flag text and the icon. On DATING rows, the button either opens
 * AskAnswerDetailActivity directly or first shows a payment dialog. Confirming that dialog starts
 * a paid request that uses the shared progressDialog and opens the same screen on success.
 */
package com.obleto.maji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverDongTaiModel;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.ask.AskAnswerDetailActivity;
import com.obleto.maji.ui.discover.model.DiscoverLatestDynamicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverShouYeDongtaiAdapter  extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference without copying
     * it, so later changes to that list appear after notifyDataSetChanged. A null list would make
     * getCount throw.
     */
    private List<DiscoverDongTaiModel> mDongTaiList = new ArrayList<>();
    private Context mContext;
    /**
     * Each unpaid DATING button click creates a new payment dialog and stores it here. The confirm
     * listener reads this field when it runs, so it dismisses the most recently created dialog.
     */
    private DialogUtil dialogUtil;
    /**
     * Created lazily on the first paid request, then shown and dismissed again for every later
     * request from any row.
     */
    private CustomProgressDialog progressDialog = null;

    public DiscoverShouYeDongtaiAdapter(Context context, List<DiscoverDongTaiModel> listViewList){
        this.mContext = context;
        this.mDongTaiList = listViewList;
    }

    @Override
    public int getCount() {
            // Caps the row count at three no matter how many entries the list holds. For example,
            // 10 entries show 3 rows and 2 entries show 2.
            if(mDongTaiList.size()<= 3 ){
                return mDongTaiList.size();
            }else
                return 3;
    }

    @Override
    public Object getItem(int position) {
        // position comes from the ListView and stays below getCount, so it is always within the
        // list.
        return mDongTaiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps JIAOYI to 0 and DATING to 1. Any other enum value leaves result at its default of 0.
     */
    @Override
    public int getItemViewType(int position) {
        int result = 0;
        DiscoverDongTaiModel dongtai = mDongTaiList.get(position);
        switch (dongtai.getType()) {
            case JIAOYI:
                result = 0;
                break;
            case DATING:
                result = 1;
                break;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values 0 and 1 returned by getItemViewType. The ListView then recycles a
        // convertView only into a row of the same type, which is why getView can reuse the tag's
        // holder without checking which layout it came from.
        return 2;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiscoverDongTaiModel dongTai = mDongTaiList.get(position);
        final ViewHolder holder;
        //缓存没有就inflate
        if(convertView==null){
            // The layout is inflated with a null parent. The holder records only the views of this
            // layout, so the DATING-only holder fields stay null for these rows.
            if(dongTai.getType() == DiscoverDongTaiModel.Type.JIAOYI) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_dongtai_listview_jiaoyi, null);
                holder.touxiangImg = (ImageView) convertView.findViewById(R.id.iv_discover_dongtai_touxiang);
                holder.guanzhuImg = (ImageView) convertView.findViewById(R.id.iv_discover_dongtai_guanzhu);
                holder.guanzhuFlag = (TextView) convertView.findViewById(R.id.iv_discover_dongtai_guanzhuflag);
                holder.dongtaiName = (TextView) convertView.findViewById(R.id.tv_discover_dongtai_name);
                holder.dongtaiTime = (TextView) convertView.findViewById(R.id.tv_discover_dongtai_time);
                holder.gupiaoName1 = (TextView) convertView.findViewById(R.id.tv_discover_item_gupiaoname1);
                holder.gupiaoName2 = (TextView) convertView.findViewById(R.id.tv_discover_item_gupiaoname2);
                holder.gupiaoName3 = (TextView) convertView.findViewById(R.id.tv_discover_item_gupiaoname3);
                holder.gupiaoNum1 = (TextView) convertView.findViewById(R.id.tv_discover_item_gupiaonum1);
                holder.gupiaoNum2 = (TextView) convertView.findViewById(R.id.tv_discover_item_gupiaonum2);
                holder.gupiaoNum3 = (TextView) convertView.findViewById(R.id.tv_discover_item_gupiaonum3);
                holder.shenglueImg = (ImageView) convertView.findViewById(R.id.iv_item_shengluegupiao);
                // The holder is stored as the tag so that a recycled convertView skips the
                // findViewById calls.
                convertView.setTag(holder);
            }else{
                holder = new ViewHolder();
                // Reuses the same holder class, but gupiaoName1 here points at the read-count text
                // and touxiangImg points at the first answerer avatar rather than the poster's
                // avatar.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_dongtai_listview_dating, null);
                holder.datingTouxiangImg = (ImageView) convertView.findViewById(R.id.iv_discover_dating_touxiang);
                holder.touxiangImg = (ImageView) convertView.findViewById(R.id.iv_discover_beidating_touxiang);
                holder.touxiangImg1 = (ImageView) convertView.findViewById(R.id.iv_discover_beidating_touxiang1);
                holder.touxiangImg2 = (ImageView) convertView.findViewById(R.id.iv_discover_beidating_touxiang2);
                holder.touxiangImg3 = (ImageView) convertView.findViewById(R.id.iv_discover_beidating_touxiang3);
                holder.touxiangImg4 = (ImageView) convertView.findViewById(R.id.iv_discover_beidating_touxiang4);
                holder.touxiangImg5 = (ImageView) convertView.findViewById(R.id.iv_discover_beidating_touxiang5);
                holder.dongtaiName = (TextView) convertView.findViewById(R.id.tv_discover_dongtai_dating_name);
                holder.dongtaiTime = (TextView) convertView.findViewById(R.id.tv_discover_dating_time);
                holder.gupiaoName1 = (TextView)convertView.findViewById(R.id.tv_discover_item_dating_readnum);
                holder.discoverDating = (TextView) convertView.findViewById(R.id.btn_discover_item_dating);
                holder.shenglueImg = (ImageView) convertView.findViewById(R.id.iv_item_dating_shengluegupiao);
                convertView.setTag(holder);
            }
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        if(dongTai.getType() == DiscoverDongTaiModel.Type.JIAOYI) {
            holder.dongtaiName.setText(dongTai.getmName());
            // Elapsed time is the current time minus the entry's creation time in milliseconds,
            // formatted by StringTools.formatDuring with a fixed suffix appended. For example, an
            // entry created 90,000 ms ago passes 90000.
            holder.dongtaiTime.setText(StringTools.formatDuring(System.currentTimeMillis() - dongTai.getmCreateTime()) + "前 进行了交易");
            List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> list = dongTai.getmTransferList();
            // Resets the ellipsis and all six stock fields first, because a recycled holder may
            // still show the previous row's stocks.
            holder.shenglueImg.setVisibility(View.VISIBLE);
            holder.gupiaoName1.setText("");
            holder.gupiaoName2.setText("");
            holder.gupiaoName3.setText("");
            holder.gupiaoNum1.setText("");
            holder.gupiaoNum2.setText("");
            holder.gupiaoNum3.setText("");
            // With three or more transfers, the first three fill the slots and the ellipsis stays
            // visible. With two, the third slot stays blank and the ellipsis is hidden. With one,
            // only the first slot is filled. With none, every slot stays blank while the ellipsis
            // stays visible from the reset above.
            if(list.size()>=3){
                holder.gupiaoName1.setText(list.get(0).getStock_name());
                holder.gupiaoName2.setText(list.get(1).getStock_name());
                holder.gupiaoName3.setText(list.get(2).getStock_name());
                holder.gupiaoNum1.setText(list.get(0).getStock_code());
                holder.gupiaoNum2.setText(list.get(1).getStock_code());
                holder.gupiaoNum3.setText(list.get(2).getStock_code());
                holder.shenglueImg.setVisibility(View.VISIBLE);
            }else if(list.size() == 2){
                holder.gupiaoName1.setText(list.get(0).getStock_name());
                holder.gupiaoName2.setText(list.get(1).getStock_name());
                holder.gupiaoNum1.setText(list.get(0).getStock_code());
                holder.gupiaoNum2.setText(list.get(1).getStock_code());
                holder.shenglueImg.setVisibility(View.GONE);
            }else if(list.size() == 1){
                holder.gupiaoName1.setText(list.get(0).getStock_name());
                holder.gupiaoNum1.setText(list.get(0).getStock_code());
                holder.shenglueImg.setVisibility(View.GONE);
            }
            //在这个地方应该判断一下是否已经订阅，设置订阅flag
            if(dongTai.isSubscribed()){
                // guanzhuFlag holds the current subscription state as text. The click listener
                // reads it instead of the model, and setPrivacyToFri rewrites it after a
                // successful request.
                holder.guanzhuFlag.setText("1");
                holder.guanzhuImg.setBackgroundResource(R.mipmap.has_followed);
            }else{
                holder.guanzhuFlag.setText("0");
                holder.guanzhuImg.setBackgroundResource(R.mipmap.add_follow);
            }

            // The listener is replaced on every bind, so it captures this row's current model and
            // holder and not those of an earlier row that used the same view. It sends "0" when
            // the flag reads "1", and "1" otherwise.
            holder.guanzhuImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("1".equals(holder.guanzhuFlag.getText())){
                        setPrivacyToFri(holder.guanzhuImg,"0",dongTai.getmUserId(),holder.guanzhuFlag,dongTai);
                    }else{
                        setPrivacyToFri(holder.guanzhuImg,"1",dongTai.getmUserId(),holder.guanzhuFlag,dongTai);
                    }
                }
            });
        }else{
            //获取发起提问人的头像并显示
            PacssoUtils.loadImg(mContext,dongTai.getmImageUrl(),holder.datingTouxiangImg);
            holder.dongtaiName.setText(dongTai.getmName());
            holder.dongtaiTime.setText(StringTools.formatDuring(System.currentTimeMillis() - dongTai.getmCreateTime())+"前 打听完一只股票");
            // gupiaoName1 holds the read-count TextView in this layout. It receives the answer
            // count followed by a fixed suffix.
            holder.gupiaoName1.setText(dongTai.getmAnswerNum()+"人回答:");
            List<String> imgUrlList = dongTai.getmAnswerImageUrlList();
            // All six avatar slots and the ellipsis are made visible first, so that a recycled row
            // which hid some of them shows them again before the size check below.
            holder.touxiangImg.setVisibility(View.VISIBLE);
            holder.touxiangImg1.setVisibility(View.VISIBLE);
            holder.touxiangImg2.setVisibility(View.VISIBLE);
            holder.touxiangImg3.setVisibility(View.VISIBLE);
            holder.touxiangImg4.setVisibility(View.VISIBLE);
            holder.touxiangImg5.setVisibility(View.VISIBLE);
            holder.shenglueImg.setVisibility(View.VISIBLE);
            // Six or more URLs load the first six avatars and keep the ellipsis. From one to five
            // URLs load that many leading slots and hide the rest and the ellipsis; for example, 3
            // URLs fill slots 0 to 2 and hide slots 3 to 5. An empty list hides every slot.
            if(imgUrlList.size()>=6) {
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(0)),holder.touxiangImg);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(1)),holder.touxiangImg1);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(2)),holder.touxiangImg2);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(3)),holder.touxiangImg3);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(4)),holder.touxiangImg4);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(5)),holder.touxiangImg5);
                holder.shenglueImg.setVisibility(View.VISIBLE);
            }else if(imgUrlList.size()==5){
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(0)),holder.touxiangImg);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(1)),holder.touxiangImg1);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(2)),holder.touxiangImg2);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(3)),holder.touxiangImg3);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(4)),holder.touxiangImg4);
                holder.touxiangImg5.setVisibility(View.GONE);
                holder.shenglueImg.setVisibility(View.GONE);
            }else if(imgUrlList.size()==4){
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(0)),holder.touxiangImg);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(1)),holder.touxiangImg1);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(2)),holder.touxiangImg2);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(3)),holder.touxiangImg3);
                holder.touxiangImg4.setVisibility(View.GONE);
                holder.touxiangImg5.setVisibility(View.GONE);
                holder.shenglueImg.setVisibility(View.GONE);
            }else if(imgUrlList.size()==3){
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(0)),holder.touxiangImg);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(1)),holder.touxiangImg1);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(2)),holder.touxiangImg2);
                holder.touxiangImg3.setVisibility(View.GONE);
                holder.touxiangImg4.setVisibility(View.GONE);
                holder.touxiangImg5.setVisibility(View.GONE);
                holder.shenglueImg.setVisibility(View.GONE);
            }else if(imgUrlList.size()==2){
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(0)),holder.touxiangImg);
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(1)),holder.touxiangImg1);
                holder.touxiangImg2.setVisibility(View.GONE);
                holder.touxiangImg3.setVisibility(View.GONE);
                holder.touxiangImg4.setVisibility(View.GONE);
                holder.touxiangImg5.setVisibility(View.GONE);
                holder.shenglueImg.setVisibility(View.GONE);
            }else if(imgUrlList.size()==1){
                PacssoUtils.loadImg(mContext,Uri.parse(imgUrlList.get(0)),holder.touxiangImg);
                holder.touxiangImg1.setVisibility(View.GONE);
                holder.touxiangImg2.setVisibility(View.GONE);
                holder.touxiangImg3.setVisibility(View.GONE);
                holder.touxiangImg4.setVisibility(View.GONE);
                holder.touxiangImg5.setVisibility(View.GONE);
                holder.shenglueImg.setVisibility(View.GONE);
            }else{
                holder.touxiangImg.setVisibility(View.GONE);
                holder.touxiangImg1.setVisibility(View.GONE);
                holder.touxiangImg2.setVisibility(View.GONE);
                holder.touxiangImg3.setVisibility(View.GONE);
                holder.touxiangImg4.setVisibility(View.GONE);
                holder.touxiangImg5.setVisibility(View.GONE);
                holder.shenglueImg.setVisibility(View.GONE);
            }


            // A getmHasTouTing value of exactly "0" goes through the payment dialog. Any other
            // value, including null, opens the detail screen directly.
            holder.discoverDating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("0".equals(dongTai.getmHasTouTing())) {
                        View.OnClickListener okListen = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A return value of -1 from NetUtil.getNetWrokState is treated
                                    // as no connection. The early return also skips the
                                    // dialogUtil.dismiss call at the end, so the payment dialog
                                    // stays open.
                                    if(-1 == NetUtil.getNetWrokState(mContext)){
                                        if(null != progressDialog){
                                            progressDialog.dismiss();
                                        }
                                        Toast.makeText(mContext, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The request body carries the session token from
                                    // ApplicationSession, a fixed mod_count of 30 that matches the
                                    // price text set in the dialog, and track_id sent as a string.
                                    JSONObject json = new JSONObject();
                                    json.put("access_token", ApplicationSession.access_token);
                                    json.put("mod_count",30);
                                    json.put("track_id",""+dongTai.getmTrackId());
                                    Call<String> func = RetrofitUtils.getApiAsk().func_track_eavesdrop(json.toString());
                                    // The shared dialog is shown for the request, and the pending
                                    // call is handed to its cancel hook.
                                    if (progressDialog == null) {
                                        progressDialog = CustomProgressDialog.createDialog(mContext);
                                    }
                                    progressDialog.show();
                                    progressDialog.setOnCancelListenr(func);
                                    // Retrofit runs the request in the background and delivers
                                    // these callbacks on the Android main thread, so the Toast and
                                    // startActivity calls below run on the UI thread.
                                    func.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            try {
                                                String body = response.body();
                                                // The dialog is dismissed before the body is parsed,
                                                // so it closes even when the body is null or the
                                                // JSON is malformed. In those cases the catch only
                                                // prints the stack trace, and the user sees no
                                                // message.
                                                progressDialog.dismiss();
                                                if (body != null) {
                                                    JSONObject json = new JSONObject(body);
                                                    String error_no = json.getString("error_no");
                                                    // error_no is read as a string and parsed as an int.
                                                    // A non-numeric value throws and is caught below.
                                                    // Zero opens the detail screen; any other value
                                                    // shows the server's error_info.
                                                    if (Integer.parseInt(error_no) == 0) {
                                                        Toast.makeText(mContext, "偷听成功", Toast.LENGTH_LONG).show();
                                                        Bundle bd = new Bundle();
                                                        // The track id is sent as an int, and the user id is
                                                        // passed along as well, unlike the direct path
                                                        // below, which passes only track_id.
                                                        bd.putInt("track_id", Integer.parseInt(""+dongTai.getmTrackId()));
                                                        bd.putLong("user_id",dongTai.getmUserId());
                                                        Intent it = new Intent(mContext, AskAnswerDetailActivity.class);
                                                        it.putExtras(bd);
                                                        mContext.startActivity(it);
                                                    } else {
                                                        String error_info = json.getString("error_info");
                                                        Toast.makeText(mContext, error_info, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable throwable) {
                                            // A transport failure dismisses the shared dialog and
                                            // shows a network message. The row's getmHasTouTing
                                            // value is not changed.
                                            progressDialog.dismiss();
                                            Toast.makeText(mContext, "请求失败，请检查您的网络", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The payment dialog closes as soon as the request is queued,
                                // without waiting for the response.
                                dialogUtil.dismiss();
                            }
                        };
                        // The confirm listener defined above becomes the dialog's OK action. The
                        // pay text is set after the content view is added, because it is looked up
                        // inside that inflated view.
                        dialogUtil = new DialogUtil(mContext,okListen);
                        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ask_compare_pay_dialog,null);
                        dialogUtil.setTitle("支付");
                        dialogUtil.addDialogContent(contentView);
                        ((TextView)contentView.findViewById(R.id.tv_dialog_pay)).setText("30");
                        dialogUtil.show();
                    }else{
                        Bundle bd = new Bundle();
                        // Closes any payment dialog still open from an earlier click before the
                        // detail screen is started.
                        if(dialogUtil != null) {
                            dialogUtil.dismiss();
                        }
                        bd.putInt("track_id",dongTai.getmTrackId());
                        Intent it = new Intent(mContext,AskAnswerDetailActivity.class);
                        it.putExtras(bd);
                        mContext.startActivity(it);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts. JIAOYI rows fill the follow icon, the flag, the three
     * stock name and code pairs and the ellipsis. DATING rows fill the poster's avatar, six
     * answerer avatars, gupiaoName1, the button and the ellipsis. Fields that the inflated layout
     * does not fill stay null, so binding code must touch only the fields that belong to the row's
     * type.
     */
    public class ViewHolder{
        private ImageView datingTouxiangImg;
        private ImageView touxiangImg;
        private ImageView touxiangImg1;
        private ImageView touxiangImg2;
        private ImageView touxiangImg3;
        private ImageView touxiangImg4;
        private ImageView touxiangImg5;
        private ImageView guanzhuImg;
        private ImageView shenglueImg;
        private TextView dongtaiName;
        private TextView guanzhuFlag;
        private TextView dongtaiTime;
        private TextView gupiaoName1;
        private TextView gupiaoNum1;
        private TextView gupiaoName2;
        private TextView gupiaoNum2;
        private TextView gupiaoName3;
        private TextView gupiaoNum3;
        private TextView discoverDating;
    }

    @SuppressLint("SetTextI18n")
    private void initDialogContent(View view){
        ((TextView) view.findViewById(R.id.tv_dialog_pay)).setText("30麻豆");
    }

    /**
     * msg is the new subscription value ("1" or "0"), id is the target user, and view and tv are
     * the row's icon and flag. The token is read from SharedPreferencesEditor, not from
     * ApplicationSession as in the paid request.
     */
    private void setPrivacyToFri(final ImageView view, final String msg, long id, final TextView tv, final DiscoverDongTaiModel dongTai){
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(mContext, "access_token"));
            json.put("setting_key", "friendsetting.subscribed");
            json.put("setting_value",msg);
            json.put("to_user_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiFri().setSetting(json.toString());
        try {
            // The call is asynchronous, so the flag and icon keep their old state until a response
            // arrives. Repeated taps before then send the same value again.
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body != null) {
                        try {
                            JSONObject object = new JSONObject(body);
                            String s = object.getString("error_no");
                            // Success is checked by comparing error_no as a string against "0".
                            // Any other code only shows a failure toast, and the model, flag and
                            // icon stay unchanged.
                            if ("0".equals(s)) {
                                // The model is updated so that the next getView call shows the new
                                // state, even when this row's views have been recycled in the
                                // meantime.
                                dongTai.setSubscribed("1".equals(msg));
                                if("0".equals(msg)){
                                    tv.setText("0");
                                    Toast.makeText(mContext,"取消订阅好友调仓动态成功",Toast.LENGTH_SHORT).show();
                                    view.setBackgroundResource(R.mipmap.add_follow);
                                }else{
                                    tv.setText("1");
                                    Toast.makeText(mContext,"订阅好友调仓动态成功",Toast.LENGTH_SHORT).show();
                                    view.setBackgroundResource(R.mipmap.has_followed);
                                }
                                // Rebinds all visible rows from the models, so the icon and flag
                                // get set again from isSubscribed.
                                notifyDataSetChanged();
                            }else{
                                Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
