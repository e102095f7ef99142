/*
 * Binds a list of news models to recycled list rows, showing a cover image, channel name, elapsed
 * update time, read count and title. The row count is the size of the list given to the
 * constructor. getView inflates the row layout only for a new row, caches its five child views in
 * a ViewHolder stored as the view's tag, and refills them from the model at that position on every
 * call. The image goes through PacssoUtils and the update time through StringTools.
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
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class DiscoverShouYeZiXunAdapter extends BaseAdapter {
	 
	private Context mContext;
	/**
	 * The empty initial list is replaced in the constructor by the caller's list, held by
	 * reference, so later changes to that list appear after a redraw.
	 */
	private List<DiscoverZiXunModel> mZiXunList = new ArrayList<DiscoverZiXunModel>();

	public DiscoverShouYeZiXunAdapter(Context context ,List<DiscoverZiXunModel> listZiXun) {
		mContext = context;
		mZiXunList = listZiXun;
	}
	
	/**
	 * 当前要显示的资讯总数
	 */
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is read without a
		// check.
		return mZiXunList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	@SuppressLint("SetTextI18n")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled convertView reuses
		// the holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_zixun_layout, null);
			holder.channelName = (TextView) convertView.findViewById(R.id.tv_discover_item_zixunname);
			holder.gengXinTime = (TextView) convertView.findViewById(R.id.tv_discover_item_gengxintime);
			holder.readNum = (TextView) convertView.findViewById(R.id.tv_discover_item_readnum);
			holder.zixunTitle = (TextView) convertView.findViewById(R.id.tv_discover_zixun_summary);
			holder.zixunImg = (ImageView) convertView.findViewById(R.id.iv_discover_dongtai_touxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call, so a recycled row never keeps text or an image
		// from the item it showed before.
		DiscoverZiXunModel model = mZiXunList.get(position);
		PacssoUtils.loadImg(mContext,Uri.parse(model.getmImageUrl()),holder.zixunImg);
		holder.channelName.setText(model.getmChannelTitle());
		// formatDuring turns the model's elapsed time into text, and a fixed suffix is appended;
		// the read count is given a suffix the same way.
		holder.gengXinTime.setText(StringTools.formatDuring(model.getmGengXinTime())+ "前");
		holder.readNum.setText(model.getmReadCount()+"人已读");
		holder.zixunTitle.setText(model.getmZiXunTitle());
		return convertView;
	}
	
	public final class ViewHolder {
		private TextView zixunTitle;
		// 展示资讯封面的imageview
		private  ImageView zixunImg;
		private TextView channelName;
		private TextView gengXinTime;
		private TextView readNum;
	}
}
