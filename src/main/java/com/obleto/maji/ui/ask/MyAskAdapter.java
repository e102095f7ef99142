/*
 * Binds MyAskModel.MyAskList records to list rows that scroll sideways, with a left panel at least
 * 20 pixels wider than the screen and a right panel of width mRightWidth. getView reuses rows
 * through ViewHolder and fills in the stock, question, countdown, vote counts and up to six
 * answerer avatars, which Picasso loads as circles. When a record's eavesdrop flag is 0, a
 * translucent overlay and a pay button cover the row. Confirming the payment dialog posts a
 * request through RetrofitUtils, and on success the code opens AskAnswerDetailActivity. The
 * progressDialog and dialogUtil fields are shared by all rows, and taps on the right text go to
 * the listener set by setOnRightItemClickListener.
 */
package com.obleto.maji.ui.ask;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.tools.picasso.CircleTransform;

import io.rong.eventbus.EventBus;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAskAdapter extends BaseAdapter {

    /**
     * Minimum width in pixels of each row's right panel, given by the caller.
     */
    private int mRightWidth = 0;
    /**
     * Created on the first eavesdrop request and reused after that by every row, and both request
     * callbacks dismiss it.
     */
    private     CustomProgressDialog progressDialog = null;

    /**
     * getCount, getItem and getView read this list directly, so its size sets the row count and
     * each index is a position.
     */
    private List<MyAskModel.MyAskList> data;
    private MyAskActivity myAskActivity;
    private boolean isEavesdrop;
    /**
     * Pixel size of the ask_item_bg bitmap, read once in the constructor and used as the minimum
     * height of both panels and the size of the overlay.
     */
    private int itemWidth;
    private int itemHeight;

    public MyAskAdapter(MyAskActivity myAskActivity, List<MyAskModel.MyAskList> data, int mRightWidth, boolean isEavesdrop) {
        this.myAskActivity = myAskActivity;
        this.data = data;
        this.isEavesdrop = isEavesdrop;
        this.mRightWidth = mRightWidth;

        // The bitmap is decoded only to learn its size; decodeResource scales it for screen
        // density, so these are device pixels.
        Bitmap itemBitmap = BitmapFactory.decodeResource(myAskActivity.getResources(), R.mipmap.ask_item_bg);
        itemWidth = itemBitmap.getWidth();
        itemHeight = itemBitmap.getHeight();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not kept when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with parent but attachToRoot false gives the row the layout params of the
            // list without adding it, which ListView requires.
            convertView = LayoutInflater.from(myAskActivity).inflate(R.layout.ask_mine_item, parent, false);
            holder = new ViewHolder();
            holder.item_left = (LinearLayout) convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);

            holder.v_surplus_txt = (TextView) convertView.findViewById(R.id.v_surplus_txt);
            holder.tv_surplus_time = (TextView) convertView.findViewById(R.id.tv_surplus_time);
            holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_answer_num = (TextView) convertView.findViewById(R.id.tv_answer_num);
            holder.track_id = (TextView) convertView.findViewById(R.id.track_id);
            holder.alpha_img1 = (ImageView) convertView.findViewById(R.id.alpha_img1);

            holder.iv_answer_icon_1 = (ImageView) convertView.findViewById(R.id.iv_answer_icon_1);
            holder.iv_answer_icon_2 = (ImageView) convertView.findViewById(R.id.iv_answer_icon_2);
            holder.iv_answer_icon_3 = (ImageView) convertView.findViewById(R.id.iv_answer_icon_3);
            holder.iv_answer_icon_4 = (ImageView) convertView.findViewById(R.id.iv_answer_icon_4);
            holder.iv_answer_icon_5 = (ImageView) convertView.findViewById(R.id.iv_answer_icon_5);
            holder.iv_answer_icon_6 = (ImageView) convertView.findViewById(R.id.iv_answer_icon_6);
            holder.iv_answer_icon_more = (ImageView) convertView.findViewById(R.id.iv_answer_icon_more);

            holder.tv_answer_red = (TextView) convertView.findViewById(R.id.tv_answer_red);
            holder.tv_answer_green = (TextView) convertView.findViewById(R.id.tv_answer_green);
            holder.tv_answer_yellow = (TextView) convertView.findViewById(R.id.tv_answer_yellow);

            holder.tv_eavesdrop = (TextView) convertView.findViewById(R.id.tv_eavesdrop);
            holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);


            // Storing the holder on the view lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With the right panel beside it, this width puts that panel past the screen edge until
        // the row is scrolled.
        holder.item_left.setMinimumWidth(ScreenUtils.getScreenWidth(myAskActivity) + 20);
        holder.item_left.setMinimumHeight(itemHeight);
        holder.item_right.setMinimumWidth(mRightWidth);
        holder.item_right.setMinimumHeight(itemHeight);

        final MyAskModel.MyAskList msg = data.get(position);
        // Worked out from the current clock on each bind, so the label changes only when the row
        // is bound again.
        String surplusTime = msg.getSurplus_time();

        //已完成时隐藏剩余时间标签
        if ("已完成".equals(surplusTime)) {
            holder.v_surplus_txt.setVisibility(View.INVISIBLE);
        } else {
            holder.v_surplus_txt.setVisibility(View.VISIBLE);
        }
        //剩余时间
        holder.tv_surplus_time.setText(surplusTime);
        //股票名称
        holder.tv_stock.setText("#" + msg.getTrack_stockcode() + "\n" + msg.getTrack_stockname() + "#");
        //咨询内容
        holder.tv_message.setText("" + msg.getTrack_content());
        //回答人数
        holder.tv_answer_num.setText(msg.getTotal_count() + "人回答：");
        //看好人数
        holder.tv_answer_red.setText("看好:" + msg.getUp_count());
        //看衰人数
        holder.tv_answer_green.setText("看衰:" + msg.getDown_count());
        //无感人数
        holder.tv_answer_yellow.setText("无感:" + msg.getNormal_count());
        //消息ID
        holder.track_id.setText(msg.getTrack_id() + "");
        //偷听状态
        int eavesdropd = Integer.parseInt(msg.getTrack_eavesdropd());
        if(eavesdropd == 0){
            holder.alpha_img1.setVisibility(View.VISIBLE);
            // The overlay is sized to the background bitmap so that it covers the whole row.
            holder.alpha_img1.setMinimumHeight(itemHeight);
            holder.alpha_img1.setMinimumWidth(itemWidth);
            holder.alpha_img1.setAlpha(0.8f);
            // Giving the overlay a click listener makes it clickable, so taps on it are used up
            // there and don't reach the row below.
            holder.alpha_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.logMsg("看到我你就赢了");
                }
            });
            holder.tv_eavesdrop.setVisibility(View.VISIBLE);
            holder.tv_eavesdrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogInterface.OnClickListener cancelListen = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    // Handler for the dialog's confirm button, and it is built again on each tap
                    // of the pay button, so it captures this row's msg.
                    View.OnClickListener okListen = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //确定按钮的点击事件

                            try {
                                // A state of -1 is taken as no connection; the return then leaves
                                // onClick before the dismiss at the end, so the payment dialog
                                // stays open.
                                int netWrokState = NetUtil.getNetWrokState(myAskActivity);
                                if (netWrokState == -1) {
                                    Toast.makeText(myAskActivity, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    // Request body holds the session token, the fixed charge of 30
                                    // and the track id as a string.
                                    JSONObject json = new JSONObject();
                                    json.put("access_token", ApplicationSession.access_token);//access_token
                                    json.put("mod_count", 30);//支付金额
                                    json.put("track_id", msg.getTrack_id() + "");//消息id

                                    // Creating the Call sends nothing; the request starts only at
                                    // enqueue.
                                    Call<String> func = RetrofitUtils.getApiAsk().func_track_eavesdrop(json.toString());

                                    if (progressDialog == null) {
                                        progressDialog = CustomProgressDialog.createDialog(myAskActivity);
                                    }
                                    progressDialog.show();
                                    // The pending call is given to the dialog before enqueue, so
                                    // it is set before any response can come back.
                                    progressDialog.setOnCancelListenr(func);
                                    // Retrofit runs the request in the background and, on Android,
                                    // calls back on the main thread, so the toasts and
                                    // startActivity calls are on the UI thread.
                                    func.enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            try {
                                                // body() is null for a response that is not
                                                // successful, and then only the dialog is closed and
                                                // no message is shown.
                                                final String body = response.body();
                                                // The progress dialog is closed here on a response
                                                // and in onFailure when the request fails.
                                                progressDialog.dismiss();
                                                if(body != null) {
                                                    JSONObject json = new JSONObject(body);
                                                    // error_no comes as a string: 0 opens the detail
                                                    // screen, 20 posts a LoginOutEvent, and any other
                                                    // code is shown after error_info, so info "X" with
                                                    // code 5 shows "X5".
                                                    String error_no = json.getString("error_no");
                                                    if (Integer.parseInt(error_no) == 0) {//调用成功

                                                        Toast.makeText(myAskActivity, "偷听成功", Toast.LENGTH_LONG).show();
                                                        // The detail screen gets the track id and the id of
                                                        // the user who is logged in now, taken from the
                                                        // activity.
                                                        Bundle bd = new Bundle ();
                                                        bd.putInt("track_id", Integer.parseInt(msg.getTrack_id()+""));//被询问的消息ID
                                                        bd.putLong("user_id", myAskActivity.user_id);//目前登录的用户ID
                                                        Intent it = new Intent(myAskActivity, AskAnswerDetailActivity.class);
                                                        it.putExtras(bd);
                                                        myAskActivity.startActivity(it);
                                                    }else if (Integer.parseInt(error_no) == 20) {//退出登录
                                                        String error_info = json.getString("error_info");
                                                        EventBus.getDefault().post(new LoginOutEvent("login_out",""));
                                                        Toast.makeText(myAskActivity, error_info, Toast.LENGTH_LONG).show();
                                                    }else {
                                                        String error_info = json.getString("error_info");
                                                        Toast.makeText(myAskActivity, error_info+error_no, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<String> call, Throwable throwable) {
                                            progressDialog.dismiss();
                                            Toast.makeText(myAskActivity, "网络请求失败，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Closes the payment dialog after the request is queued, not when it
                            // finishes.
                            dialogUtil.dismiss();
                        }
                    };

                    // A new dialog each tap replaces the shared field, and okListen reads the
                    // field only when clicked, so it closes the dialog it came from.
                    dialogUtil = new DialogUtil(myAskActivity, okListen);

                    View contentView = LayoutInflater.from(myAskActivity).inflate(R.layout.ask_compare_pay_dialog, null);

                    dialogUtil.setTitle("支付");
                    dialogUtil.addDialogContent(contentView);

                    TextView tv_dialog_pay = (TextView) contentView.findViewById(R.id.tv_dialog_pay);
                    // The amount shown matches the mod_count of 30 sent in the request.
                    tv_dialog_pay.setText("30");

                    dialogUtil.show();
                }
            });
        }else if(eavesdropd == 1){
            // A value of 1 means the content is already unlocked, so the overlay and pay button
            // are removed from layout.
            holder.alpha_img1.setVisibility(View.GONE);
            holder.tv_eavesdrop.setVisibility(View.GONE);
        }

        // A recycled row may have hidden some icons for an earlier record, so all are shown again
        // first.
        holder.iv_answer_icon_1.setVisibility(View.VISIBLE);
        holder.iv_answer_icon_2.setVisibility(View.VISIBLE);
        holder.iv_answer_icon_3.setVisibility(View.VISIBLE);
        holder.iv_answer_icon_4.setVisibility(View.VISIBLE);
        holder.iv_answer_icon_5.setVisibility(View.VISIBLE);
        holder.iv_answer_icon_6.setVisibility(View.VISIBLE);
        holder.iv_answer_icon_more.setVisibility(View.VISIBLE);

        // An empty avatar list hides all six slots and the more icon.
        if (msg.getUser_avastars().size()==0) {
            holder.iv_answer_icon_1.setVisibility(View.GONE);
            holder.iv_answer_icon_2.setVisibility(View.GONE);
            holder.iv_answer_icon_3.setVisibility(View.GONE);
            holder.iv_answer_icon_4.setVisibility(View.GONE);
            holder.iv_answer_icon_5.setVisibility(View.GONE);
            holder.iv_answer_icon_6.setVisibility(View.GONE);
            holder.iv_answer_icon_more.setVisibility(View.GONE);
        } else {

            // Set only when the sixth entry (index 5) has a URL and cleared by any empty entry;
            // the value after the last pass decides the more icon.
            boolean isShowMoreIcon = false;

            // Entry i goes to slot i+1; entries past index 5 load nothing but can still clear the
            // flag. For example, seven URLs with the last one empty leave the more icon hidden,
            // while seven non-empty ones show it.
            for (int i = 0; i < msg.getUser_avastars().size(); i++) {

                // An empty URL hides its slot and is not loaded.
                if(StringTools.isEmptyStr(msg.getUser_avastars().get(i))){//为空的情况
                    if (i == 0) {
                        holder.iv_answer_icon_1.setVisibility(View.GONE);
                    } else if (i == 1) {
                        holder.iv_answer_icon_2.setVisibility(View.GONE);
                    } else if (i == 2) {
                        holder.iv_answer_icon_3.setVisibility(View.GONE);
                    } else if (i == 3) {
                        holder.iv_answer_icon_4.setVisibility(View.GONE);
                    } else if (i == 4) {
                        holder.iv_answer_icon_5.setVisibility(View.GONE);
                    } else if (i == 5) {
                        holder.iv_answer_icon_6.setVisibility(View.GONE);
                    }
                    isShowMoreIcon = false;
                }else{
                    Uri uri = Uri.parse(msg.getUser_avastars().get(i));
                    if (i == 0) {
                        // Picasso loads in the background and cancels an earlier request for the
                        // same ImageView, so a recycled row won't show the previous record's
                        // avatar.
                        Picasso.with(myAskActivity).load(uri).transform(new CircleTransform()).into(holder.iv_answer_icon_1);
                    } else if (i == 1) {
                        Picasso.with(myAskActivity).load(uri).transform(new CircleTransform()).into(holder.iv_answer_icon_2);
                    } else if (i == 2) {
                        Picasso.with(myAskActivity).load(uri).transform(new CircleTransform()).into(holder.iv_answer_icon_3);
                    } else if (i == 3) {
                        Picasso.with(myAskActivity).load(uri).transform(new CircleTransform()).into(holder.iv_answer_icon_4);
                    } else if (i == 4) {
                        Picasso.with(myAskActivity).load(uri).transform(new CircleTransform()).into(holder.iv_answer_icon_5);
                    } else if (i == 5) {
                        Picasso.with(myAskActivity).load(uri).transform(new CircleTransform()).into(holder.iv_answer_icon_6);
                        isShowMoreIcon = true;
                    }
                }
                if(isShowMoreIcon){
                    holder.iv_answer_icon_more.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_answer_icon_more.setVisibility(View.GONE);
                }
            }
            // Slots beyond the list length are hidden; with 3 avatars, slots 4 to 6 go, and with
            // six or more this loop doesn't run.
            ImageView[] icons = {holder.iv_answer_icon_1, holder.iv_answer_icon_2, holder.iv_answer_icon_3,
                    holder.iv_answer_icon_4, holder.iv_answer_icon_5, holder.iv_answer_icon_6};
            for (int i = msg.getUser_avastars().size(); i < icons.length; i++) {
                icons[i].setVisibility(View.GONE);
            }
        }

        // The row's HorizontalScrollView takes the touch, so a tap on the left panel is handed on
        // to the list as a click on the row.
        holder.item_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, position);
            }
        });
        // Hands the record and position to the registered listener; with no listener the tap does
        // nothing.
        holder.item_right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, msg, position);
                }
            }
        });
        // Making the right panel clickable keeps taps off it from reaching the row.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logMsg("看到我你就赢了");
            }
        });

        return convertView;
    }


    /**
     * Caches each row's views, and is stored as the row's tag.
     */
    static class ViewHolder {
        private LinearLayout item_left;
        private RelativeLayout item_right;
        private TextView track_id;
        private TextView v_surplus_txt;
        private ImageView alpha_img1;
        private ImageView iv_answer_icon_1;
        private ImageView iv_answer_icon_2;
        private ImageView iv_answer_icon_3;
        private ImageView iv_answer_icon_4;
        private ImageView iv_answer_icon_5;
        private ImageView iv_answer_icon_6;
        private ImageView iv_answer_icon_more;
        private TextView tv_stock;
        private TextView tv_message;
        private TextView tv_surplus_time;
        private TextView tv_answer_num;
        private TextView tv_answer_red;
        private TextView tv_answer_green;
        private TextView tv_answer_yellow;
        private TextView tv_eavesdrop;
        private TextView item_right_txt;
    }

    /**
     * Callback for taps on a row's right-side text, which gets the bound record and its position.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, MyAskModel.MyAskList swipeRecordModel, int position);
    }

    /**
     * Stays null until setOnRightItemClickListener is called, and the click handler checks for
     * that.
     */
    private onRightItemClickListener mListener = null;


    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }
    /**
     * Holds the most recently opened payment dialog, shared by all rows.
     */
    private DialogUtil dialogUtil;
}
