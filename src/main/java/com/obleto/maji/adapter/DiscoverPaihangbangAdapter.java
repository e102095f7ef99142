/*
 * Binds a ranking list of DiscoverRankModel entries to rows with rank number, avatar, name, a
 * signed percentage and a like icon with its count. getView fills each row and sets a new click
 * listener each time. A tap reads the row's hidden status text and calls func_income_ranking_like
 * with flag "1" to like or "0" to undo. That single method posts the access token from
 * ApplicationSession, the target user id and the flag through RetrofitUtils. On an error_no of "0"
 * it updates the row's views and the model in the same direction, then calls notifyDataSetChanged.
 */
package com.obleto.maji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
import com.obleto.maji.model.discover.DiscoverRankModel;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.PacssoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverPaihangbangAdapter extends BaseAdapter {
    private Context mContext;

    private List<DiscoverRankModel> mRankList = new ArrayList<>();
    /**
     * Holds the like count of the row bound last; shared by all rows and only used to fill the
     * count text.
     */
    private int upvotedNum;

    public DiscoverPaihangbangAdapter(Context context, List<DiscoverRankModel> list) {
        mContext = context;
        mRankList = list;
    }

    @Override
    public int getCount() {
        return mRankList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_paihangbang_layout, null);
            viewHolder.rankNum = (TextView) convertView.findViewById(R.id.tv_discover_item_paihangbang_mingci);
            viewHolder.touxiangImg = (ImageView) convertView.findViewById(R.id.tv_discover_item_paihangbang_touxiang);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_discover_item_paihangbang_name);
            viewHolder.shouyilv = (TextView) convertView.findViewById(R.id.tv_discover_item_paihangbang_shouyilv);
            viewHolder.dianzan = (ImageView) convertView.findViewById(R.id.iv_discover_rank_dianzan);
            viewHolder.upvotedNum = (TextView) convertView.findViewById(R.id.tv_discover_item_paihangbang_zuanshinum);
            viewHolder.upvoteStatus = (TextView) convertView.findViewById(R.id.tv_discover_item_paihangbang_dianzanzhuangtai);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DiscoverRankModel rank = mRankList.get(i);

        // Color follows the row's position, not getmRankNum: the first three rows get red, red_1
        // and red_2, all later rows black.
        if (i == 0) {
            viewHolder.rankNum.setTextColor(convertView.getResources().getColor(R.color.red));
        } else if (i == 1) {
            viewHolder.rankNum.setTextColor(convertView.getResources().getColor(R.color.red_1));
        } else if (i == 2) {
            viewHolder.rankNum.setTextColor(convertView.getResources().getColor(R.color.red_2));
        } else {
            viewHolder.rankNum.setTextColor(convertView.getResources().getColor(R.color.black));
        }

        viewHolder.rankNum.setText("" + rank.getmRankNum());

        Uri uri = Uri.parse(rank.getmImageUrl());
        PacssoUtils.loadImg(mContext, uri, viewHolder.touxiangImg);

        viewHolder.name.setText(rank.getmName());

        double profitChanelDiff = rank.getmShouyilv();

        // The value is a fraction shown as a percent with its sign, e.g. 0.5 gives "+" plus
        // Arith.mul(0.5, 100) and "%" in red; zero always shows "0.0%" in black.
        if (profitChanelDiff > 0) {
            viewHolder.shouyilv.setText("+" + Arith.mul(profitChanelDiff, 100) + "%");
            viewHolder.shouyilv.setTextColor(0xffff0000);           //颜色设为红色
        } else if (profitChanelDiff == 0) {
            viewHolder.shouyilv.setText("0.0%");
            viewHolder.shouyilv.setTextColor(0xff000000);           //颜色设为黑色
        } else {
            // The sign is written by hand and the absolute value scaled, e.g. -0.5 gives 50.0 and
            // shows "-50.0%" in green.
            viewHolder.shouyilv.setText("-" + Math.abs(profitChanelDiff) * 100 + "%");
            viewHolder.shouyilv.setTextColor(0xff00ff00);           //颜色设为绿色
        }

        // isUpvoted is compared as a string; only "0" means not liked, any other value, null
        // included, counts as liked.
        if ("0".equals(rank.isUpvoted())) {
            viewHolder.upvoteStatus.setText("0");
            viewHolder.dianzan.setBackgroundResource(R.mipmap.discover_paihangbang_zuanshi);
        } else {
            viewHolder.upvoteStatus.setText("1");
            viewHolder.dianzan.setBackgroundResource(R.mipmap.discover_paihangbang_zuanshilight);
        }

        upvotedNum = rank.getmUpvotedNum();
        viewHolder.upvotedNum.setText("" + upvotedNum);

        viewHolder.dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status text is parsed as an int: 0 sends flag "1" to like, and any other
                // number sends "0" to undo.
                if (Integer.parseInt(String.valueOf(viewHolder.upvoteStatus.getText())) == 0) {
                    func_income_ranking_like(rank.getmUserId(), "1", viewHolder.dianzan, viewHolder
                            .upvotedNum, viewHolder.upvoteStatus, rank);
                } else {
                    func_income_ranking_like(rank.getmUserId(), "0", viewHolder.dianzan, viewHolder
                            .upvotedNum, viewHolder.upvoteStatus, rank);
                }
            }
        });

        return convertView;
    }

    // 点赞/取消点赞
    public void func_income_ranking_like(long to_user_id, final String fla, final ImageView dianZanBtn, final
    TextView zuanshiNum, final TextView dianZanZhuangTai, final DiscoverRankModel rank) {
        // The whole request build and enqueue sit in one try, so a JSONException while filling the
        // body skips the request entirely.
        try {
            JSONObject json = new JSONObject();

            json.put("access_token", ApplicationSession.access_token);
            json.put("to_user_id", to_user_id);
            json.put("upvote_flag", fla);

            RetrofitUtils.getApiDiscover().func_income_ranking_like(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A null body, as Retrofit gives for a non-success HTTP status, leaves
                    // everything unchanged.
                    String result = response.body();

                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String error_no = jsonObject.getString("error_no");

                            if ("0".equals(error_no)) {

                                // The flag sent, not the reply, decides the direction of the
                                // update, so the row moves one step from its shown count, e.g. "7"
                                // becomes "8" on like or "6" on undo.
                                if ("1".equals(fla)) {
                                    int upvotedNum = Integer.parseInt(String.valueOf(zuanshiNum.getText()));

                                    zuanshiNum.setText((upvotedNum + 1) + "");
                                    dianZanZhuangTai.setText("1");
                                    // The model is updated with the row so notifyDataSetChanged
                                    // rebinds every row with the new count and status.
                                    rank.setmUpvotedNum(rank.getmUpvotedNum() + 1);
                                    rank.setUpvoted("1");

                                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();

                                    dianZanBtn.setBackgroundResource(R.mipmap.discover_paihangbang_zuanshilight);

                                } else {
                                    int upvoteNum = Integer.parseInt(String.valueOf(zuanshiNum.getText()));

                                    zuanshiNum.setText((upvoteNum - 1) + "");
                                    dianZanZhuangTai.setText("0");
                                    rank.setmUpvotedNum(rank.getmUpvotedNum() - 1);
                                    rank.setUpvoted("0");

                                    Toast.makeText(mContext, "取消点赞成功", Toast.LENGTH_SHORT).show();

                                    dianZanBtn.setBackgroundResource(R.mipmap.discover_paihangbang_zuanshi);
                                }
                                notifyDataSetChanged();
                            } else {
                                // A nonzero error_no only shows which action failed; views and
                                // model keep their state.
                                if ("1".equals(fla)) {
                                    Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Network failures are ignored, so the row keeps its pre-tap state without
                // feedback.
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the seven child views of one ranking row, including the hidden status text.
     */
    public final class ViewHolder {
        private TextView rankNum;
        private ImageView touxiangImg;
        private TextView name;
        private TextView shouyilv;
        private ImageView dianzan;
        private TextView upvotedNum;
        private TextView upvoteStatus;
    }
}
