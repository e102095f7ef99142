/*
 * Shows up to three trade records as list rows, each marked as a buy or a sell with its own
 * background, text colour and label. getCount caps the row count at three and returns zero for a
 * null list, so getView is asked only for positions 0 to 2. Each row's views are found once and
 * cached in a ViewHolder kept in the row's tag, then refilled from the model at that position on
 * every call.
 */
package com.obleto.maji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.model.discover.DiscoverTiaoCangModel;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTiaoCangAdapter extends BaseAdapter {
	 
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, held by reference.
	 */
	private List<DiscoverTiaoCangModel> mTiaoCangList = new ArrayList<DiscoverTiaoCangModel>();

	public DiscoverTiaoCangAdapter(Context context ,List<DiscoverTiaoCangModel> listTiaoCangModel) {
		mContext = context;
		mTiaoCangList = listTiaoCangModel;
	}
	
	/**
	 * 最多显示3条调仓记录
	 */
	@Override
	public int getCount() {
		// A size above three gives 3, otherwise the real size; for example size 5 gives 3, size 2
		// gives 2, and a null list gives 0.
		return mTiaoCangList!=null?mTiaoCangList.size()-3>0?3:mTiaoCangList.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions come from getCount, so only the first three items are ever read here.
		DiscoverTiaoCangModel model = mTiaoCangList.get(position);
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled one takes the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item_dongtai_tiaocangjilu, null);
			holder.tvMaiorMai = (TextView) convertView.findViewById(R.id.tv_zuixintiaocang_mai);
			holder.gupiaoName = (TextView) convertView.findViewById(R.id.tv_zuixintiaocang_gupiaoname);
			holder.gupiaoNum = (TextView) convertView.findViewById(R.id.tv_zuixintiaocang_gupiaonum);
			holder.chengjiaoJiage = (TextView) convertView.findViewById(R.id.tv_zuixintiaocang_chengjiaojia);
			holder.xiadan = (TextView) convertView.findViewById(R.id.btn_dongtai_item_xiadan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gupiaoName.setText(model.getmGuPiaoName());
		holder.gupiaoNum.setText(model.getmGuPiaoNum());
		holder.chengjiaoJiage.setText(model.getmGuPiaoPrice()+"成交");
		// Both branches set background, text colour and label, so a recycled row that showed a
		// sell is fully reset when it shows a buy, and the other way round.
		if (model.ismIsMaiChu()) {
			holder.tvMaiorMai.setBackgroundResource(R.drawable.discover_dongtai_item_maichu_shape);
			holder.tvMaiorMai.setTextColor(convertView.getResources().getColor(R.color.dongtai_item_zuixintiaocang_mairu));
			holder.tvMaiorMai.setText("卖");
		} else {
			holder.tvMaiorMai.setBackgroundResource(R.drawable.discover_dongtai_item_mairu_shape);
			holder.tvMaiorMai.setTextColor(convertView.getResources().getColor(R.color.white));
			holder.tvMaiorMai.setText("买");
		}
		holder.xiadan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}
	public final class ViewHolder {
		private TextView gupiaoName;
		private TextView gupiaoNum;
		private TextView chengjiaoJiage;
		private TextView tvMaiorMai;
		private TextView xiadan;
	}
}
