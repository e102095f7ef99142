/*
 * A ListView adapter that shows a feed of activity items in two row layouts. JIAOYI items get a
 * trade row with up to three stock names and codes and a follow toggle. Every other type gets a
 * row with the poster's avatar, an answer count, up to six answerer avatars and a button. That
 * button either opens the answer detail screen or first shows a pay prompt and calls an eavesdrop
 * endpoint. getView inflates a layout only for a fresh row, caches its views in a ViewHolder tag,
 * then binds every field. A day header appears only when an item's date differs from the previous
 * item's. The follow toggle goes through setPrivacyToFri, which updates the model, the row and the
 * list after the server accepts the change.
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
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.ask.AskAnswerDetailActivity;
import com.obleto.maji.ui.discover.model.DiscoverLatestDynamicModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverGetMoreDongtaiAdapter extends BaseAdapter{

	/**
	 * Replaced by the constructor argument, so the adapter keeps the caller's list reference
	 * rather than a copy; getCount and getView always read its current contents.
	 */
	private List<DiscoverDongTaiModel> mDongTaiList = new ArrayList<>();
	private Context mContext;
	/**
	 * A new DialogUtil is built each time the pay prompt opens; the confirm handler dismisses it,
	 * and the already-paid path dismisses the most recent one if it exists.
	 */
	private DialogUtil dialogUtil;
	/**
	 * Created on the first eavesdrop request and reused for every later one, so all requests share
	 * one spinner.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Used only to reduce creation times to a calendar day in the device's default time zone, so
	 * adjacent items can be compared for the day header.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public DiscoverGetMoreDongtaiAdapter(Context mContext,
			List<DiscoverDongTaiModel> mDongTaiList ) {
		this.mContext = mContext;
		this.mDongTaiList = mDongTaiList;
	}

	@Override
	public int getCount() {
		int size = mDongTaiList.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mDongTaiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
    public int getItemViewType(int position) {
        // DATING items give 1 and every other type gives 0; the value must stay below
        // getViewTypeCount so the ListView recycler only hands back rows of a matching type.
        DiscoverDongTaiModel dongtai = mDongTaiList.get(position);
        int viewType = 0;
        switch (dongtai.getType()) {
			case DATING:
				viewType = 1;
				break;
		}
        return viewType;
	}

    @Override
    public int getViewTypeCount() {
        // One count for each of the two row layouts inflated in getView.
        return 2;
    }

	@Override
	@SuppressLint({"SetTextI18n", "InflateParams"})
	public View getView(int position, View pconvertView, ViewGroup parent) {

		/**
		 * 如果 convertView 为空，则创建 convertView
		 */
		final ViewHolder holder;
		final DiscoverDongTaiModel dongTai = mDongTaiList.get(position);

		// Only fresh rows are inflated; a recycled row keeps whatever the last bind left. Because
		// of this, each branch below resets texts and visibility for every case.
		if (pconvertView == null) {
			// JIAOYI selects the trade layout; any other type falls through to the second layout.
			if (dongTai.getType() == DiscoverDongTaiModel.Type.JIAOYI) {
				holder = new ViewHolder();
				pconvertView = LayoutInflater.from(mContext).inflate(
						R.layout.discover_item_dongtai_listview_jiaoyi_more, null);
				holder.tv_dongtai_createtime = (TextView) pconvertView
						.findViewById(R.id.tv_dynamic_dongtai_createtime);
				holder.touxiangImg = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_dongtai_touxiang);
				holder.guanzhuImg = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_dongtai_guanzhu);
				holder.guanzhuFlag = (TextView) pconvertView
						.findViewById(R.id.iv_discover_dongtai_guanzhuflag);
				holder.dongtaiName = (TextView) pconvertView
						.findViewById(R.id.tv_discover_dongtai_name);
				holder.dongtaiTime = (TextView) pconvertView
						.findViewById(R.id.tv_discover_dongtai_time);
				holder.gupiaoName1 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_gupiaoname1);
				holder.gupiaoName2 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_gupiaoname2);
				holder.gupiaoName3 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_gupiaoname3);
				holder.gupiaoNum1 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_gupiaonum1);
				holder.gupiaoNum2 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_gupiaonum2);
				holder.gupiaoNum3 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_gupiaonum3);
				holder.shenglueImg = (ImageView) pconvertView
						.findViewById(R.id.iv_item_shengluegupiao);
				pconvertView.setTag(holder);
			} else {
				holder = new ViewHolder();
				pconvertView = LayoutInflater.from(mContext).inflate(
						R.layout.discover_item_dongtai_listview_dating_more, null);
				holder.tv_dongtai_createtime = (TextView) pconvertView
						.findViewById(R.id.tv_dynamic_dating_createtime);
				holder.datingTouxiangImg = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_dating_touxiang);
				holder.touxiangImg = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_beidating_touxiang);
				holder.touxiangImg1 = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_beidating_touxiang1);
				holder.touxiangImg2 = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_beidating_touxiang2);
				holder.touxiangImg3 = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_beidating_touxiang3);
				holder.touxiangImg4 = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_beidating_touxiang4);
				holder.touxiangImg5 = (ImageView) pconvertView
						.findViewById(R.id.iv_discover_beidating_touxiang5);
				holder.dongtaiName = (TextView) pconvertView
						.findViewById(R.id.tv_discover_dongtai_dating_name);
				holder.dongtaiTime = (TextView) pconvertView
						.findViewById(R.id.tv_discover_dating_time);
				// In this layout the gupiaoName1 slot holds the answer count text, not a stock
				// name.
				holder.gupiaoName1 = (TextView) pconvertView
						.findViewById(R.id.tv_discover_item_dating_readnum);
				holder.discoverDating = (TextView) pconvertView
						.findViewById(R.id.btn_discover_item_dating);
				holder.shenglueImg = (ImageView) pconvertView
						.findViewById(R.id.iv_item_dating_shengluegupiao);

				pconvertView.setTag(holder);
			}
		} else {
			// The holder stored by setTag when the row was first inflated.
			holder = (ViewHolder) pconvertView.getTag();
		}

		if (dongTai.getType() == DiscoverDongTaiModel.Type.JIAOYI) {

			holder.dongtaiName.setText(dongTai.getmName());
			// The age comes from the current time minus the item's creation time, formatted by
			// StringTools.formatDuring, followed by a suffix saying a trade was made that long
			// ago.
			holder.dongtaiTime.setText(StringTools
					.formatDuring(System.currentTimeMillis()
							- dongTai.getmCreateTime())
					+ "前 进行了交易");
			List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> list = dongTai
					.getmTransferList();

			// Shown by default. The three-or-more and empty cases leave it visible, and the one-
			// and two-entry cases hide it.
			holder.shenglueImg.setVisibility(View.VISIBLE);

			// Only the first three entries are shown. With five entries, for example, entries 0 to
			// 2 fill the slots and the ellipsis icon stays visible.
			if (list.size() >= 3) {
				holder.gupiaoName1.setText(list.get(0).getStock_name());
				holder.gupiaoName2.setText(list.get(1).getStock_name());
				holder.gupiaoName3.setText(list.get(2).getStock_name());

				holder.gupiaoNum1.setText(list.get(0).getStock_code());
				holder.gupiaoNum2.setText(list.get(1).getStock_code());
				holder.gupiaoNum3.setText(list.get(2).getStock_code());

				holder.shenglueImg.setVisibility(View.VISIBLE);
			} else if (list.size() == 2) {
				holder.gupiaoName1.setText(list.get(0).getStock_name());
				holder.gupiaoName2.setText(list.get(1).getStock_name());
				holder.gupiaoName3.setText("");

				holder.gupiaoNum1.setText(list.get(0).getStock_code());
				holder.gupiaoNum2.setText(list.get(1).getStock_code());
				holder.gupiaoNum3.setText("");

				holder.shenglueImg.setVisibility(View.GONE);
			} else if (list.size() == 1) {
				holder.gupiaoName1.setText(list.get(0).getStock_name());
				holder.gupiaoNum1.setText(list.get(0).getStock_code());

				holder.gupiaoName2.setText("");
				holder.gupiaoNum2.setText("");
				holder.gupiaoName3.setText("");
				holder.gupiaoNum3.setText("");
				holder.shenglueImg.setVisibility(View.GONE);
			} else {
				holder.gupiaoName1.setText("");
				holder.gupiaoName2.setText("");
				holder.gupiaoName3.setText("");
				holder.gupiaoNum1.setText("");
				holder.gupiaoNum2.setText("");
				holder.gupiaoNum3.setText("");
			}
			// The model's subscription state sets both the hidden flag text and the icon on every
			// bind, so a recycled row always matches its item.
			if (dongTai.isSubscribed()) {
				holder.guanzhuFlag.setText("1");
				holder.guanzhuImg
						.setBackgroundResource(R.mipmap.has_followed);
			} else {
				holder.guanzhuFlag.setText("0");
				holder.guanzhuImg.setBackgroundResource(R.mipmap.add_follow);
			}
			// A new listener replaces the previous one on each bind, capturing this row's holder
			// and item.
			holder.guanzhuImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The hidden guanzhuFlag text holds the current follow state; setPrivacyToFri
					// rewrites it, and dongTai's, after a successful request, so a second tap, or
					// one after the row is bound again, sends the opposite value.
					if ("1".equals(holder.guanzhuFlag.getText())) {
						setPrivacyToFri(holder.guanzhuImg, "0",
								dongTai.getmUserId(), holder.guanzhuFlag, dongTai);
					} else {
						setPrivacyToFri(holder.guanzhuImg, "1",
								dongTai.getmUserId(), holder.guanzhuFlag, dongTai);
					}
				}
			});

		} else {

			// The poster's avatar, loaded from the item's image URL.
			PacssoUtils.loadImg(mContext,
					dongTai.getmImageUrl(), holder.datingTouxiangImg);
			holder.dongtaiName.setText(dongTai.getmName());
			holder.dongtaiTime.setText(StringTools
					.formatDuring(System.currentTimeMillis()
							- dongTai.getmCreateTime())
					+ "前 打听完一只股票");
			// The answer count followed by a "people answered" label.
			holder.gupiaoName1.setText(dongTai.getmAnswerNum() + "人回答:");

			List<String> imgUrlList = dongTai.getmAnswerImageUrlList();

			// All avatar slots and the ellipsis are first made visible, because a recycled row may
			// have hidden them. The branches then hide the slots beyond the list size. With three
			// URLs, for example, slots 0 to 2 are loaded, slots 3 to 5 are hidden and the ellipsis
			// is hidden. Six or more URLs load the first six and keep the ellipsis.
			holder.touxiangImg.setVisibility(View.VISIBLE);
			holder.touxiangImg1.setVisibility(View.VISIBLE);
			holder.touxiangImg2.setVisibility(View.VISIBLE);
			holder.touxiangImg3.setVisibility(View.VISIBLE);
			holder.touxiangImg4.setVisibility(View.VISIBLE);
			holder.touxiangImg5.setVisibility(View.VISIBLE);
			holder.shenglueImg.setVisibility(View.VISIBLE);
			if (imgUrlList.size() >= 6) {

				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(0)),
						holder.touxiangImg);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(1)),
						holder.touxiangImg1);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(2)),
						holder.touxiangImg2);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(3)),
						holder.touxiangImg3);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(4)),
						holder.touxiangImg4);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(5)),
						holder.touxiangImg5);

				holder.shenglueImg.setVisibility(View.VISIBLE);

			} else if (imgUrlList.size() == 5) {

				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(0)),
						holder.touxiangImg);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(1)),
						holder.touxiangImg1);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(2)),
						holder.touxiangImg2);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(3)),
						holder.touxiangImg3);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(4)),
						holder.touxiangImg4);
				holder.touxiangImg5.setVisibility(View.GONE);

				holder.shenglueImg.setVisibility(View.GONE);
			} else if (imgUrlList.size() == 4) {

				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(0)),
						holder.touxiangImg);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(1)),
						holder.touxiangImg1);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(2)),
						holder.touxiangImg2);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(3)),
						holder.touxiangImg3);

				holder.touxiangImg4.setVisibility(View.GONE);
				holder.touxiangImg5.setVisibility(View.GONE);

				holder.shenglueImg.setVisibility(View.GONE);
			} else if (imgUrlList.size() == 3) {

				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(0)),
						holder.touxiangImg);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(1)),
						holder.touxiangImg1);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(2)),
						holder.touxiangImg2);
				holder.touxiangImg3.setVisibility(View.GONE);
				holder.touxiangImg4.setVisibility(View.GONE);
				holder.touxiangImg5.setVisibility(View.GONE);
				holder.shenglueImg.setVisibility(View.GONE);
			} else if (imgUrlList.size() == 2) {

				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(0)),
						holder.touxiangImg);
				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(1)),
						holder.touxiangImg1);
				holder.touxiangImg2.setVisibility(View.GONE);
				holder.touxiangImg3.setVisibility(View.GONE);
				holder.touxiangImg4.setVisibility(View.GONE);
				holder.touxiangImg5.setVisibility(View.GONE);
				holder.shenglueImg.setVisibility(View.GONE);
			} else if (imgUrlList.size() == 1) {

				PacssoUtils.loadImg(mContext, Uri.parse(imgUrlList.get(0)),
						holder.touxiangImg);
				holder.touxiangImg1.setVisibility(View.GONE);
				holder.touxiangImg2.setVisibility(View.GONE);
				holder.touxiangImg3.setVisibility(View.GONE);
				holder.touxiangImg4.setVisibility(View.GONE);
				holder.touxiangImg5.setVisibility(View.GONE);
				holder.shenglueImg.setVisibility(View.GONE);
			} else {

				// With no answer images, every avatar slot and the ellipsis are hidden.
				holder.touxiangImg.setVisibility(View.GONE);
				holder.touxiangImg1.setVisibility(View.GONE);
				holder.touxiangImg2.setVisibility(View.GONE);
				holder.touxiangImg3.setVisibility(View.GONE);
				holder.touxiangImg4.setVisibility(View.GONE);
				holder.touxiangImg5.setVisibility(View.GONE);
				holder.shenglueImg.setVisibility(View.GONE);

			}

			// The listener is replaced on each bind and captures this row's item.
			holder.discoverDating.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// A value of "0" leads to the pay prompt; any other value opens the detail
					// screen directly.
					if ("0".equals(dongTai.getmHasTouTing())) {

						// Runs when the pay dialog is confirmed. It builds the request, shows the
						// shared spinner and enqueues the call. The dialog is dismissed right
						// after enqueueing, without waiting for the response.
						View.OnClickListener okListen = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									JSONObject json = new JSONObject();
									// The token here comes from the static ApplicationSession
									// field, while setPrivacyToFri reads it from
									// SharedPreferences.
									json.put("access_token",ApplicationSession.access_token);
									// The amount sent matches the "30" shown in the dialog.
									json.put("mod_count", 30);
									json.put("track_id", dongTai.getmTrackId() + "");
									Call<String> func = RetrofitUtils.getApiAsk().func_track_eavesdrop(json.toString());
									if (progressDialog == null){
										progressDialog = CustomProgressDialog.createDialog(mContext);
									}
									progressDialog.show();
									// The pending call is handed to the progress dialog along with
									// its cancel listener.
									progressDialog.setOnCancelListenr(func);
									func.enqueue(new Callback<String>() {
										@Override
										public void onResponse(Call<String> call, Response<String> response) {
											try {
												// The spinner is dismissed first. A null body then
												// shows no message at all.
												String body = response.body();
												progressDialog.dismiss();
												if (body != null){
													JSONObject json = new JSONObject(body);

													String error_no = json.getString("error_no");
													// error_no is parsed as an int. A non-numeric value
													// throws, and the catch below only logs it.
													if (Integer.parseInt(error_no) == 0){
														Toast.makeText(mContext, "偷听成功", Toast.LENGTH_LONG).show();
														Bundle bd = new Bundle();
														// On success the detail screen gets both track_id
														// and user_id, while the already-paid path passes
														// only track_id.
														bd.putInt("track_id", Integer.parseInt(dongTai.getmTrackId()+""));
														bd.putLong("user_id", dongTai.getmUserId());

														Intent it = new Intent(mContext, AskAnswerDetailActivity.class);
														it.putExtras(bd);

														mContext.startActivity(it);
													}else{
														// The server's error text is shown as it was
														// returned.
														String error_info = json.getString("error_info");
														Toast.makeText(mContext, error_info, Toast.LENGTH_LONG).show();
													}
												}

											}catch (Exception ex){
												ex.printStackTrace();
											}
										}

										@Override
										public void onFailure(Call<String> call, Throwable throwable) {
											// A network failure only dismisses the spinner and
											// shows a generic failure message.
											progressDialog.dismiss();
											Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
										}
									});

								} catch (Exception e) {
									e.printStackTrace();
								}
								// Reached whether or not building or enqueueing the request threw,
								// so the pay dialog always closes once it is confirmed.
								dialogUtil.dismiss();
							}
						};

						// The confirm listener is bound when the dialog is built, and the field is
						// reassigned on every tap.
						dialogUtil = new DialogUtil(mContext, okListen);
						View contentView = LayoutInflater.from(mContext).inflate(R.layout.ask_compare_pay_dialog, null);
						dialogUtil.setTitle("支付");
						dialogUtil.addDialogContent(contentView);

						TextView tv_dialog_pay = (TextView) contentView.findViewById(R.id.tv_dialog_pay);
						// The pay amount shown to the user; it must match the mod_count value sent
						// in the request.
						tv_dialog_pay.setText("30");
						dialogUtil.show();
					} else {
						Bundle bd = new Bundle();
						if (dialogUtil != null) {
							dialogUtil.dismiss();
						}
						bd.putInt("track_id", dongTai.getmTrackId());
						Intent it = new Intent(mContext, AskAnswerDetailActivity.class);
						it.putExtras(bd);

						mContext.startActivity(it);
					}
				}
			});
		}

		// Day header rule: the first row always shows its date. Any later row shows it only if its
		// day differs from the previous item's day, so of two consecutive same-day items only the
		// first shows a header.
		String format = sdf.format(dongTai.getmCreateTime());
		if (position == 0) {
			holder.tv_dongtai_createtime.setVisibility(View.VISIBLE);
			holder.tv_dongtai_createtime.setText(format);
		} else {
			String format1 = sdf.format(mDongTaiList.get(position - 1)
					.getmCreateTime());
			if (!format1.equals(format)) {
				holder.tv_dongtai_createtime.setVisibility(View.VISIBLE);
				holder.tv_dongtai_createtime.setText(format);
			} else {
				holder.tv_dongtai_createtime.setVisibility(View.GONE);
			}
		}
		return pconvertView;
	}

	@SuppressLint("SetTextI18n")
	private void initDialogContent(View contentView) {
		TextView tv_dialog_pay = (TextView) contentView
				.findViewById(R.id.tv_dialog_pay);
		tv_dialog_pay.setText("30麻豆");

	}

	/**
	 * 发动态内容的label
	 */
	public class ViewHolder {

		/**
		 * Only the second layout sets this avatar. The trade layout leaves it null.
		 */
		private ImageView datingTouxiangImg;
		/**
		 * Holds the first answerer avatar in the second layout and the user avatar in the trade
		 * layout.
		 */
		private ImageView touxiangImg;
		private ImageView touxiangImg1;
		private ImageView touxiangImg2;
		private ImageView touxiangImg3;
		private ImageView touxiangImg4;
		private ImageView touxiangImg5;
		private TextView discoverDating;
		private TextView tv_dongtai_createtime;
		/**
		 * The follow icon and its hidden state text exist only in the trade layout.
		 */
		private ImageView guanzhuImg;
		private TextView guanzhuFlag;

		private TextView dongtaiName;
		private TextView dongtaiTime;
		/**
		 * In the second layout this slot carries the answer count; the other stock slots are used
		 * only by the trade layout.
		 */
		private TextView gupiaoName1;
		private TextView gupiaoName2;
		private TextView gupiaoName3;
		private TextView gupiaoNum1;
		private TextView gupiaoNum2;
		private TextView gupiaoNum3;

		/**
		 * The ellipsis icon, present in both layouts, marks that more entries exist than are
		 * shown.
		 */
		private ImageView shenglueImg;
	}

	/**
	 * Sends a follow setting for the given user, with msg "1" to subscribe and "0" to unsubscribe.
	 * Only a response whose error_no is "0" updates the model, the hidden flag text tv and the
	 * icon view, then refreshes the list.
	 */
	private void setPrivacyToFri(final ImageView view, final String msg, long id, final TextView tv,
			final DiscoverDongTaiModel dongTai) {


		JSONObject json = new JSONObject();
		try {
			// The access token is read from stored user preferences.
			json.put("access_token",SharedPreferencesEditor.readUserInfoPreference(mContext, "access_token"));
			json.put("setting_key", "friendsetting.subscribed");
			json.put("setting_value", msg);
			json.put("to_user_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Call<String> getList = RetrofitUtils.getApiFri().setSetting(json.toString());

		try {
			getList.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call,
									   retrofit2.Response<String> response) {
					String body = response.body();

					// A null body is ignored without any message, leaving the row unchanged.
					if (body != null) {
						try {
							JSONObject object = new JSONObject(body);
							String error_no = object.getString("error_no");

							// error_no is compared as a string here, unlike the integer parse in
							// the eavesdrop callback.
							if ("0".equals(error_no)) {
								// The model is updated first so that later binds of this row show
								// the new state.
								dongTai.setSubscribed("1".equals(msg));
								if ("0".equals(msg)) {
									tv.setText("0");

									Toast.makeText(mContext, "取消订阅好友调仓动态成功",
											Toast.LENGTH_SHORT).show();
									view.setBackgroundResource(R.mipmap.add_follow);
								} else {
									tv.setText("1");
									Toast.makeText(mContext, "订阅好友调仓动态成功",
											Toast.LENGTH_SHORT).show();
									view.setBackgroundResource(R.mipmap.has_followed);
								}
								// Rebinds the visible rows from the models, so the row is redrawn
								// from the updated subscription state.
								notifyDataSetChanged();

							} else {
								// A non-zero error_no leaves the model, the flag and the icon as
								// they were.
								Toast.makeText(mContext, "操作失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				// A network failure does nothing, so the icon and flag keep their previous state.
				@Override
				public void onFailure(Call<String> call, Throwable throwable) {

				}
			});

		} catch (Exception e1) {
			// Only an exception thrown while enqueueing is caught and logged here.
			e1.printStackTrace();
		}

	}

}
