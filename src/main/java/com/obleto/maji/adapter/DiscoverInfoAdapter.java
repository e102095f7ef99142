/*
 * Binds a list of DiscoverArticleModel articles to rows with a title, picture, time, source label,
 * share button and an upvote toggle with its count. getView fills each row from its model and sets
 * fresh click listeners on every bind, so a recycled row always acts on the article it now shows.
 * A tap on the upvote button reads the row's hidden flag view and calls either upvoteArticle or
 * upvoteArticleCancle. Each call posts the access token and article id through RetrofitUtils. On
 * an error_no of "0", it updates the row's views and the shared model, then calls
 * notifyDataSetChanged. The context must be an Activity for sharing to work.
 */
package com.obleto.maji.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverArticleModel;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.ShareUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.discover.DiscoverInfoDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverInfoAdapter extends BaseAdapter {

    private Context mContext;

    private List<DiscoverArticleModel> mZiXunList = new ArrayList<>();
    /**
     * Holds the count of whichever row was bound last; it is shared by all rows and only used to
     * fill the count text during getView.
     */
    private int mUpvoteNum;

    public DiscoverInfoAdapter(Context context, List<DiscoverArticleModel> list) {
        mContext = context;
        mZiXunList = list;
    }

    @Override
    public int getCount() {
        return mZiXunList.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is exposed; rows are looked up from mZiXunList by position inside getView
        // only.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_info_layout, null);

            viewHolder.infoDetail = (LinearLayout) convertView.findViewById(R.id.layout_info_detail);
            viewHolder.zixunSummary = (TextView) convertView.findViewById(R.id.tv_discover_item_zixunsummary);
            viewHolder.zixunImg = (ImageView) convertView.findViewById(R.id.iv_discover_info_picture);
            viewHolder.shareBtn = (ImageView) convertView.findViewById(R.id.iv_discover_info_share_btn);
            viewHolder.dianzanBtn = (ImageView) convertView.findViewById(R.id.iv_discover_info_dianzan);
            viewHolder.dianzanNum = (TextView) convertView.findViewById(R.id.tv_discover_info_dianzanrenshu);
            viewHolder.dianzanFlag = (TextView) convertView.findViewById(R.id.tv_discover_info_dianzan_flag);
            viewHolder.gengXinTime = (TextView) convertView.findViewById(R.id.tv_discover_info_gengxinshijian);
            viewHolder.gengxinTujing = (TextView) convertView.findViewById(R.id.tv_discover_info_gengxintujing);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DiscoverArticleModel zixun = mZiXunList.get(i);

        viewHolder.zixunSummary.setText(zixun.getmArticleTitle());

        // The text of dianzanFlag, "1" or "0", records the upvote state inside the row, and the
        // click handler reads it back, so it has to be set on every bind and never left from a
        // recycled row.
        if (zixun.ismArticleUpvoted()) {
            viewHolder.dianzanFlag.setText("1");
            viewHolder.dianzanBtn.setBackgroundResource(R.mipmap.discover_info_yidianzan);
        } else {
            viewHolder.dianzanFlag.setText("0");
            viewHolder.dianzanBtn.setBackgroundResource(R.mipmap.discover_info_weidianzan);
        }

        mUpvoteNum = zixun.getmArticleUpvoteCount();
        // The count is joined with an empty string to make text; for example 12 shows as "12", the
        // number the callbacks later parse and step by one.
        viewHolder.dianzanNum.setText("" + mUpvoteNum);

        // The create time is read as epoch milliseconds and shown as year-month-day with a 24-hour
        // time, in the device's default time zone; a value that Long.valueOf cannot parse throws
        // here.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.gengXinTime.setText(format.format(Long.valueOf(zixun.getmArticleCreateTime())) + "");

        // Only a source channel of 1 gets the first label; every other value, 0 included, gets the
        // second.
        if (zixun.getmChannelSource() == 1) {
            viewHolder.gengxinTujing.setText("来自 微信");
        } else {
            viewHolder.gengxinTujing.setText("来自 新浪微博");
        }

        if (zixun.getmArticleImgUrl() != null) {
            Uri uri = Uri.parse(zixun.getmArticleImgUrl());
            PacssoUtils.loadImg(mContext, uri, viewHolder.zixunImg);
        }

        // The listener captures the final model zixun, so the detail screen opens with the URL of
        // the article bound at the time of the tap, under the key "article_Url".
        viewHolder.infoDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, DiscoverInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("article_Url", zixun.getmArticleUrl());
                i.putExtras(bundle);
                mContext.startActivity(i);
            }
        });

        viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast to Activity here, so an adapter built with a non-Activity
                // context throws ClassCastException on a share tap; numeric ids are passed as
                // strings.
                ShareUtils.shareArticle((Activity) mContext, zixun.getmArticleTitle(), zixun
                        .getmArticleContent(), String.valueOf(zixun.getmChannelId()), String.valueOf(zixun
                        .getmArticleId()), zixun.getmArticleImgUrl());
            }
        });

        viewHolder.dianzanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag text decides the direction: "1" means already upvoted, so the tap
                // cancels; "0" upvotes.
                if (Integer.parseInt(String.valueOf(viewHolder.dianzanFlag.getText())) == 1) {
                    upvoteArticleCancle(zixun.getmArticleId(), viewHolder.dianzanNum, viewHolder.dianzanBtn, viewHolder
                            .dianzanFlag, zixun);
                } else {
                    upvoteArticle(zixun.getmArticleId(), viewHolder.dianzanNum, viewHolder.dianzanBtn, viewHolder
                            .dianzanFlag, zixun);
                }
            }

        });

        return convertView;
    }

    // 点赞
    public void upvoteArticle(int articleId, final TextView dianZanNum, final ImageView dianZanBtn, final TextView
            dianZanFlag, final DiscoverArticleModel zixun) {
        // Request body is a JSON string with the stored access token and the article id.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(mContext, "access_token"));
            json.put("article_id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> getList = RetrofitUtils.getApiDiscover().func_article_upvote(json.toString());
        try {
            // Retrofit on Android runs these callbacks on the main thread, so the views can be
            // changed directly in them.
            getList.enqueue(new Callback<String>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit leaves the body null for a non-success HTTP status, and then
                    // nothing changes on screen.
                    String result = response.body();

                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without error_no throws JSONException, which is only
                            // printed; the row stays as it was.
                            String error_no = jsonObject.getString("error_no");

                            if ("0".equals(error_no)) {
                                Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();

                                // The article's model takes the new state too and the rows are
                                // bound again from it, so a row bound later, or one whose view was
                                // recycled before the reply, shows it right.
                                int upvotedNum = Integer.parseInt(String.valueOf(dianZanNum.getText()));

                                // The shown count is parsed and raised by one, e.g. "12" becomes
                                // "13", while the model count is raised separately.
                                dianZanNum.setText((upvotedNum + 1) + "");
                                dianZanBtn.setBackgroundResource(R.mipmap.discover_info_yidianzan);
                                dianZanFlag.setText("1");
                                zixun.setmArticleUpvoted(true);
                                zixun.setmArticleUpvoteCount(zixun.getmArticleUpvoteCount() + 1);
                                notifyDataSetChanged();

                            } else {

                                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A network failure shows no message and leaves row and model unchanged.
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消点赞
    public void upvoteArticleCancle(int articleId, final TextView dianZanNum, final ImageView dianZanBtn, final
    TextView dianZanFlag, final DiscoverArticleModel zixun) {
        // Same request shape as upvoteArticle, sent to the cancel endpoint.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(mContext, "access_token"));
            json.put("article_id", articleId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<String> getList = RetrofitUtils.getApiDiscover().func_article_upvote_cancel(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String result = response.body();

                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String error_no = jsonObject.getString("error_no");

                            if ("0".equals(error_no)) {
                                Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();

                                // Mirrors the upvote path: the shown count drops by one, e.g. "13"
                                // becomes "12", and the model's flag and count follow.
                                int upvoteNum = Integer.parseInt(String.valueOf(dianZanNum.getText()));
                                dianZanNum.setText((upvoteNum - 1) + "");
                                dianZanBtn.setBackgroundResource(R.mipmap.discover_info_weidianzan);
                                dianZanFlag.setText("0");
                                zixun.setmArticleUpvoted(false);
                                zixun.setmArticleUpvoteCount(zixun.getmArticleUpvoteCount() - 1);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // As with upvoting, a failed request is ignored without feedback.
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the nine child views of one inflated article row, including the hidden flag text
     * view.
     */
    public final class ViewHolder {
        private LinearLayout infoDetail;
        private TextView zixunSummary;
        private ImageView zixunImg;
        private ImageView shareBtn;
        private ImageView dianzanBtn;
        private TextView dianzanNum;
        private TextView dianzanFlag;
        private TextView gengXinTime;
        private TextView gengxinTujing;
    }
}
