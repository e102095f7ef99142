/*
 * Lists news channels on a subscription page, showing each channel's image, titles, follower count
 * and whether the user is subscribed. getView caches a row's views in a ViewHolder tag and refills
 * them from the model at that position. A tap on the subscribe icon checks connectivity through
 * NetUtil, then flips the row's icon and label, updates the model's flag, and calls
 * DiscoverInfoSubscribe to subscribe or unsubscribe the channel id. The model flag is updated
 * together with the label, so a later redraw shows the state chosen by the last tap.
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

import com.obleto.maji.R;
import com.obleto.maji.model.discover.DiscoverZiXunModel;
import com.obleto.maji.tools.DiscoverInfoSubscribe;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: DiscoverZiXunDingYueListAdapter
 * @Description: 资讯订阅页面，频道列表adapter
 */
public class DiscoverZiXunDingYueListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Replaced in the constructor by the caller's list, held by reference, which must be non-null
	 * because getCount reads its size directly.
	 */
	private List<DiscoverZiXunModel> mZiXunList = new ArrayList<DiscoverZiXunModel>();

	public DiscoverZiXunDingYueListAdapter(Context context ,List<DiscoverZiXunModel> listZiXun) {
		mZiXunList = listZiXun;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mZiXunList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the model itself, so a list click handler can get the channel at that position.
		return mZiXunList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_zixundingyue_fragment_list_item, null);
			holder.zixunImg = (ImageView) convertView.findViewById(R.id.iv_discover_zixundingyue_xinwentupian);
			holder.zixunTitle = (TextView) convertView.findViewById(R.id.tv_discover_zixundingyue_summary);
			holder.infoTitle = (TextView) convertView.findViewById(R.id.tv_discover_zixundingyue_title);
			holder.guanzhuNum = (TextView) convertView.findViewById(R.id.tv_discover_zixundingyue_guanzhurenshu);
			holder.isGuanZhu = (ImageView) convertView.findViewById(R.id.iv_discover_zixundingyue_quanbu_guanzhu);
			holder.guanzhuFlag = (TextView) convertView.findViewById(R.id.tv_discover_zixundingyue_quanbu_guanzhu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's model; a new listener
		// is set on each bind, so a recycled icon acts on the item it currently shows.
		final DiscoverZiXunModel zixun = mZiXunList.get(position);
		PacssoUtils.loadImg(mContext,Uri.parse(zixun.getmImageUrl()),holder.zixunImg);
		holder.infoTitle.setText(zixun.getmChannelTitle());
		holder.zixunTitle.setText(zixun.getmZiXunTitle());
		// Appending an empty string passes a CharSequence, so a numeric count is never taken by
		// setText as a string resource id.
		holder.guanzhuNum.setText(zixun.getmGuanzhuNum()+"");
		// Both branches set the icon and the label, so a recycled row does not keep the previous
		// item's subscription state.
		if (zixun.isGuanZhu()) {
			holder.isGuanZhu.setBackgroundResource(R.mipmap.has_followed);
			holder.guanzhuFlag.setText("已订阅");
		}else {
			holder.isGuanZhu.setBackgroundResource(R.mipmap.add_follow);
			holder.guanzhuFlag.setText("未订阅");
		}
		// A final copy of the holder lets the anonymous listener reach this row's views.
		final ViewHolder finalHolder = holder;
		holder.isGuanZhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 表示当前无网络
				if (NetUtil.getNetWrokState(mContext)==-1) {
					UiUtils.showToast(mContext,"网络异常，请打开网络后重试");
				} else {
					// 先判断用户是否为订阅状态
					if ("已订阅".equals(finalHolder.guanzhuFlag.getText())) {
						// 修改显示的ui
						finalHolder.isGuanZhu.setBackgroundResource(R.mipmap.add_follow);
						finalHolder.guanzhuFlag.setText("未订阅");
						// The icon, label and model change before the request is made, so the row
						// shows the new state at once.
						zixun.setGuanZhu(false);
						// 调后台接口，传递给后台数据
						DiscoverInfoSubscribe.unSubscribeInfo(mContext,zixun.getmChannelId());
					} else {
						// 修改显示的ui
						finalHolder.isGuanZhu.setBackgroundResource(R.mipmap.has_followed);
						finalHolder.guanzhuFlag.setText("已订阅");
						zixun.setGuanZhu(true);
						// 调后台接口，传递给后台数据
						DiscoverInfoSubscribe.subscribeInfo(mContext,zixun.getmChannelId());
					}
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		private TextView infoTitle;
		private TextView zixunTitle;
		// 展示资讯封面的imageview
		private ImageView zixunImg;
		// 关注人数
		private TextView guanzhuNum;
		// 是否关注此资讯的textview
		private TextView guanzhuFlag;
		// 是否关注此资讯的imagview
		private ImageView isGuanZhu;
	}
}
