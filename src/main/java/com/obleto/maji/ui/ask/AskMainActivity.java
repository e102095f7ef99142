/*
 * Builds the screen for asking chosen friends about one stock, passed in through the launching
 * intent, and pays them a per-person bean amount. onCreate reads the stock extras, wires the views
 * and adds a placeholder entry to the friend grid. getUserInfo loads the bean balance into
 * modCount in the background. Picking friends goes through AskCheckFriendActivity and comes back
 * in onActivityResult. The send button checks the network, the text, the balance and the
 * selection, then shows a pay dialog. Confirming it chains two requests: a daily-count query, then
 * a track start that messages each friend and closes the screen.
 */
package com.obleto.maji.ui.ask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.AskPersonGridviewAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.db.my.UserInfoDao;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.rong.custom.TrackMessage;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.AskCheckFriendGridView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskMainActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {
	private AskCheckFriendGridView ask_person_gv;
	private EditText et_stock;
	private AskPersonGridviewAdapter askPersonGridviewAdapter;
	/**
	 * Backing list of the friend grid. initData and onActivityResult rebuild it with the "-100878"
	 * placeholder first, then one copy per selected friend, so its size is one more than the
	 * selection.
	 */
	private ArrayList<Friends> datas = new ArrayList<>();

	//返回的好友
	private ArrayList<Friends> friends;

	//每人支付的麻吉豆
	private int payMoney = 40;
	/**
	 * The four price choices. onClick highlights one and stores its amount in payMoney.
	 */
	private TextView tv_ask_pay_10, tv_ask_pay_20, tv_ask_pay_40, tv_ask_pay_80;

	private TextView tv_dialog_pay;
	private TextView tv_maji_total, tv_surplus_num, tv_need_maji_total;
	//选择股票后，输入股票
	private TextView pos_stock_code;

	private String stockCode, stockName, stockType;

	private ScrollView ask_bg_layout;

	private Button ask_send_btn;

	/**
	 * The starting value marks the balance as not loaded. The send handler refuses to go on while
	 * modCount still holds it, and getUserInfo replaces it once the server answers.
	 */
	private int modCount = -10086;

	/**
	 * Created anew on each valid send click. The confirm listener dismisses it before starting the
	 * requests.
	 */
	private DialogUtil dialogUtil;
	/**
	 * Created lazily and shared by both chained requests, so whichever callback runs dismisses the
	 * same dialog.
	 */
	private CustomProgressDialog progressDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("打听");

		View contentView = getLayoutInflater().inflate(R.layout.ask_main, null);
		addContent(contentView);

		// The stock code, name and type are read once here and reused in the header text, the
		// track-start body and the chat message.
		Bundle bundle = getIntent().getExtras();
		stockCode = bundle.getString("stock_code");
		stockName = bundle.getString("stock_name");
		stockType = bundle.getString("stock_type");

		initView(contentView);
		initData();
	}

	/**
	 * Sizes the scroll view to the pixel width and height of the ask_bg bitmap. The other views
	 * are then looked up and given their listeners.
	 */
	private void initView(View contentView) {
		//修改灰色大小
		Bitmap bt = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.ask_bg);
		ask_bg_layout = (ScrollView) contentView.findViewById(R.id.ask_bg_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ask_bg_layout.getLayoutParams();
		lp.width = bt.getWidth();
		lp.height = bt.getHeight();
		ask_bg_layout.setLayoutParams(lp);

		tv_surplus_num = (TextView) contentView.findViewById(R.id.tv_surplus_num);
		pos_stock_code = (TextView) contentView.findViewById(R.id.pos_stock_code);
		tv_maji_total = (TextView) contentView.findViewById(R.id.tv_maji_total);
		// Shows the cached balance from the session first. getUserInfo overwrites this text with
		// the server's mod_count when it succeeds.
		tv_maji_total.setText("麻豆余额" + ApplicationSession.userInfo.getMod_account() + "豆");
		tv_need_maji_total = (TextView) contentView.findViewById(R.id.tv_need_maji_total);

		pos_stock_code.setText(stockCode + " " + stockName);

		et_stock = (EditText) contentView.findViewById(R.id.et_stock);
		// Any paste or keystroke with a matching character is dropped. EditChangedListener then
		// tracks the length and the send button state.
		et_stock.setFilters(emojiFilters);
		et_stock.addTextChangedListener(new EditChangedListener());

		ask_person_gv = (AskCheckFriendGridView) contentView.findViewById(R.id.ask_person_gv);
		askPersonGridviewAdapter = new AskPersonGridviewAdapter(AskMainActivity.this, datas);
		ask_person_gv.setAdapter(askPersonGridviewAdapter);

		ask_person_gv
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						ImageView person_close = (ImageView) view
								.findViewById(R.id.person_close);
						TextView person_id = (TextView) view.findViewById(R.id.person_id);
						//显示删除按钮
						String userid = person_id.getText() + "";
						// Only real friend entries get a close icon; the placeholder never does.
						// Returning false leaves the long press unconsumed.
						if (!("-100878".equals(userid))) {
							person_close.setVisibility(View.VISIBLE);
						}
						return false;
					}
				});
		ask_person_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				TextView person_id = (TextView) view.findViewById(R.id.person_id);
				//点击添加项时选择好友
				String userid = person_id.getText() + "";
				// Tapping the placeholder opens the picker with request code 1. onActivityResult
				// matches that code to read the selected friends.
				if ("-100878".equals(userid)) {
					Intent it = new Intent(AskMainActivity.this, AskCheckFriendActivity.class);
					it.putExtra("flag", "check");
					startActivityForResult(it, 1);
				}
			}
		});
		tv_ask_pay_10 = (TextView) contentView.findViewById(R.id.tv_ask_pay_10);
		tv_ask_pay_10.setOnClickListener(this);
		tv_ask_pay_20 = (TextView) contentView.findViewById(R.id.tv_ask_pay_20);
		tv_ask_pay_20.setOnClickListener(this);
		tv_ask_pay_40 = (TextView) contentView.findViewById(R.id.tv_ask_pay_40);
		tv_ask_pay_40.setOnClickListener(this);
		tv_ask_pay_80 = (TextView) contentView.findViewById(R.id.tv_ask_pay_80);
		tv_ask_pay_80.setOnClickListener(this);

		ask_send_btn = (Button) contentView.findViewById(R.id.ask_send_btn);
		ask_send_btn.setOnClickListener(this);
	}

	private void initData() {
		// Starts the balance request asynchronously. The grid is filled before any answer arrives.
		getUserInfo();
		if (datas != null) {
			datas.clear();
		}
		//添加默认数据
		Friends data = new Friends();
		data.setPortrait("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2424579921,1824035381&fm=58");
		data.setUsername("添加f_First_1ksjf");
		data.setUserid("-100878");
		datas.add(data);
		if (askPersonGridviewAdapter != null) {
			askPersonGridviewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTotalMod();
	}

	/**
	 * Shows payMoney times the number of selected friends and does nothing before a selection
	 * exists. For example, 3 friends at 20 beans each shows 60.
	 */
	private void setTotalMod() {
		if (tv_need_maji_total != null && friends != null) {
			tv_need_maji_total.setText("共计花费" + (payMoney * friends.size()) + "豆");
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ask_pay_10:
				// Every price case first resets all four options to the unselected look, then
				// highlights the tapped one and refreshes the total.
				resetPay();
				payMoney = 10;
				tv_ask_pay_10.setBackgroundResource(R.mipmap.ask_pay_selected_bg);
				tv_ask_pay_10.setTextColor(getResources().getColor(R.color.white));
				setTotalMod();
				break;
			case R.id.tv_ask_pay_20:
				resetPay();
				payMoney = 20;
				tv_ask_pay_20.setBackgroundResource(R.mipmap.ask_pay_selected_bg);
				tv_ask_pay_20.setTextColor(getResources().getColor(R.color.white));
				setTotalMod();
				break;
			case R.id.tv_ask_pay_40:
				resetPay();
				payMoney = 40;
				tv_ask_pay_40.setBackgroundResource(R.mipmap.ask_pay_selected_bg);
				tv_ask_pay_40.setTextColor(getResources().getColor(R.color.white));
				setTotalMod();
				break;
			case R.id.tv_ask_pay_80:
				resetPay();
				payMoney = 80;
				tv_ask_pay_80.setBackgroundResource(R.mipmap.ask_pay_selected_bg);
				tv_ask_pay_80.setTextColor(getResources().getColor(R.color.white));
				setTotalMod();
				break;
			case R.id.ask_send_btn:

				//判断网络是否链接
				if (NetUtil.getNetWrokState(AskMainActivity.this) == -1) {
					Toast.makeText(AskMainActivity.this, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
					return;
				}
				//判断是否填写了内容
				final String et_content = et_stock.getText() + "";
				if (StringTools.isEmptyStr(et_content)) {
					Toast.makeText(AskMainActivity.this, "问题详情不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				// Sending is blocked until getUserInfo has stored a real balance.
				if (modCount == -10086) {
					Toast.makeText(AskMainActivity.this, "获取麻吉豆中...", Toast.LENGTH_LONG).show();
					return;
				}
				//是否添加了用户
				if (friends == null || friends.size() == 0) {
					Toast.makeText(AskMainActivity.this, "请选择好友", Toast.LENGTH_LONG).show();
					return;
				}
				//判断麻吉豆是否足够使用
				int total_mod = friends.size() * payMoney;
				if (total_mod > modCount) {
					Toast.makeText(AskMainActivity.this, "麻吉豆不够", Toast.LENGTH_LONG).show();
					return;
				}
				//如果全部符合要求，添加提示弹窗
				View.OnClickListener okListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							dialogUtil.dismiss();

							//打听次数限制
							JSONObject countJson = new JSONObject();
							countJson.put("access_token", ApplicationSession.access_token);
							Call<String> func = RetrofitUtils.getApiAsk().func_track_daily_count_query(countJson.toString());
							if (progressDialog == null) {
								progressDialog = CustomProgressDialog.createDialog(AskMainActivity.this);
							}
							progressDialog.show();
							// The call is handed to the progress dialog's cancel hook before it is
							// queued.
							progressDialog.setOnCancelListenr(func);
							func.enqueue(new Callback<String>() {
								@Override
								public void onResponse(Call<String> call, Response<String> response) {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									String countBody = response.body();
									if (countBody != null) {
										try {
											JSONObject backJson = new JSONObject(countBody);
											String count_back_code = backJson.getString("error_no") + "";
											String count_error_info = backJson.getString("error_info") + "";
											// error_no 0 means success, 20 posts a LoginOutEvent
											// and shows error_info, and any other code shows
											// error_info followed by the code.
											if (Integer.parseInt(count_back_code) == 0) {
												//查询成功
												int acount = backJson.getInt("num");
												// A positive num from the count query allows the
												// track to be started; zero or less shows the
												// daily-limit toast.
												if (acount > 0) {
													//说明可以打听
													//赋值给DATADA
													datas = askPersonGridviewAdapter.getDatas();
													JSONArray friendJson = new JSONArray();
													for (int i = 0; i < friends.size(); i++) {
														String userid = friends.get(i).getUserid();
														friendJson.put(userid);
													}
													JSONObject json = new JSONObject();
													json.put("access_token", ApplicationSession.access_token);
													json.put("user_list", friendJson);
													json.put("track_stockcode", stockCode);
													json.put("track_stockname", stockName);
													// The placeholder is excluded by subtracting one.
													// For example, a grid of 4 entries (placeholder plus
													// 3 friends) at 20 gives 60.
													json.put("mod_total", payMoney * (datas.size() - 1));
													json.put("mod_avg", payMoney);
													json.put("effective_time", 360);
													json.put("track_content", et_content);
													json.put("track_stocktype", stockType);
													Call<String> func = RetrofitUtils.getApiAsk().func_track_start(json.toString());
													if (progressDialog == null) {
														progressDialog = CustomProgressDialog.createDialog(AskMainActivity.this);
													}
													progressDialog.show();
													progressDialog.setOnCancelListenr(func);
													func.enqueue(new Callback<String>() {
														@Override
														public void onResponse(Call<String> call, Response<String> response) {
															try {
																if (progressDialog != null) {
																	progressDialog.dismiss();
																}
																String body = response.body();
																if (body != null) {
																	JSONObject backJson = new JSONObject(body);
																	String back_code = backJson.getString("error_no") + "";
																	String error_info = backJson.getString("error_info") + "";
																	// This runs for any parsed response, before the
																	// error code is checked.
																	UserInfoDao.getUserInfoByUserId(AskMainActivity.this, ApplicationSession.user_id + "");
																	if (Integer.parseInt(back_code) == 0) {
																		//发送成功
																		String track_id = backJson.getString("track_id") + "";
																		//向指定人发送打听自定义消息
																		TrackMessage message = new TrackMessage("向你打听一只股票", "360", et_content, stockType, stockName, stockCode, track_id, ApplicationSession.userInfo.getNickname(), ApplicationSession.user_id + "", ApplicationSession.userInfo.getUser_head_pic(), System.currentTimeMillis() / 1000);

																		// Each friend gets the message in a private
																		// conversation. The send callbacks only log, and
																		// finish() runs right after the sends are queued
																		// without waiting for them.
																		for (int i = 0; i < friends.size(); i++) {
																			//向指定人发送消息
																			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, friends.get(i).getUserid()
																					, message, "MJ:inquireMessage", null, new RongIMClient.SendMessageCallback() {
																				@Override
																				public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
																					Log.i("ask", "onError: " + errorCode);
																				}

																				@Override
																				public void onSuccess(Integer integer) {
																					Log.i("ask", "onSuccess: ");
																				}
																			}, null);
																		}

																		//关闭打听页面
																		finish();
																	} else if (Integer.parseInt(back_code) == 20) {
																		// Code 20 posts the logout event and shows the
																		// server's message.
																		EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
																		Toast.makeText(AskMainActivity.this, error_info, Toast.LENGTH_LONG).show();
																	} else {
																		Toast.makeText(AskMainActivity.this, error_info + back_code, Toast.LENGTH_LONG).show();
																	}
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}

														@Override
														public void onFailure(Call<String> call, Throwable throwable) {

														}
													});
												} else {
													//次数用完
													Toast.makeText(AskMainActivity.this, "当日打听次数已用完", Toast.LENGTH_LONG).show();
													return;
												}
											} else if (Integer.parseInt(count_back_code) == 20) {
												String error_info = backJson.getString("error_info");
												EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
												Toast.makeText(AskMainActivity.this, error_info, Toast.LENGTH_LONG).show();
											} else {
												Toast.makeText(AskMainActivity.this, count_error_info + count_back_code, Toast.LENGTH_LONG).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(Call<String> call, Throwable throwable) {

								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				// The dialog body shows the total from initDialogContent. Confirming it runs
				// okListener.
				dialogUtil = new DialogUtil(AskMainActivity.this, okListener);
				View contentView = getLayoutInflater().inflate(R.layout.ask_compare_pay_dialog, null);
				dialogUtil.setTitle("支付");
				dialogUtil.addDialogContent(contentView);
				initDialogContent(contentView);
				dialogUtil.show();
				break;
		}
	}


	/**
	 * Handles the picker result only when the result is OK and the request code is 1. It rebuilds
	 * datas from scratch so earlier selections are replaced, not appended.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (datas != null) {
					datas.clear();
				}
				//添加默认数据
				Friends friend = new Friends();
				friend.setPortrait("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=2424579921,1824035381&fm=58");
				friend.setUsername("添加f_First_1ksjf");
				friend.setUserid("-100878");
				datas.add(friend);
				// Each picked friend is copied into a new Friends with only the portrait, username
				// and id. onResume runs after this callback and refreshes the total for the new
				// count.
				friends = data.getParcelableArrayListExtra("friends");
				for (int i = 0; i < friends.size(); i++) {
					Friends friend1 = new Friends();
					friend1.setPortrait(friends.get(i).getPortrait());
					friend1.setUsername(friends.get(i).getUsername());
					friend1.setUserid(friends.get(i).getUserid());
					datas.add(friend1);
				}
				if (askPersonGridviewAdapter != null) {
					askPersonGridviewAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Shows the pay total as payMoney times the grid size minus the placeholder. For example, 2
	 * friends at 80 show 160.
	 */
	private void initDialogContent(View contentView) {
		tv_dialog_pay = (TextView) contentView.findViewById(R.id.tv_dialog_pay);
		tv_dialog_pay.setText(payMoney * (datas.size() - 1) + "");
	}

	/**
	 * Puts all four price options back to the plain background and gray text before one is
	 * highlighted.
	 */
	private void resetPay() {
		tv_ask_pay_10.setBackgroundResource(R.mipmap.ask_pay_bg);
		tv_ask_pay_20.setBackgroundResource(R.mipmap.ask_pay_bg);
		tv_ask_pay_40.setBackgroundResource(R.mipmap.ask_pay_bg);
		tv_ask_pay_80.setBackgroundResource(R.mipmap.ask_pay_bg);
		tv_ask_pay_10.setTextColor(getResources().getColor(R.color.gray_6));
		tv_ask_pay_20.setTextColor(getResources().getColor(R.color.gray_6));
		tv_ask_pay_40.setTextColor(getResources().getColor(R.color.gray_6));
		tv_ask_pay_80.setTextColor(getResources().getColor(R.color.gray_6));
	}

	/**
	 * Keeps a live count of the characters left out of 50 and enables the send button only when
	 * the box has text.
	 */
	private class EditChangedListener implements TextWatcher {
		private CharSequence temp;//获取输入框变化前的内容
		private int editStart;//起始数字
		private int editEnd;//结束数字
		private final int charMaxNum = 50;//设置最大数字

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the text reference from before the change, which afterTextChanged checks
			// against the limit.
			temp = s;//将输入前的数字存入temp字符串
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The remaining count is the limit minus the current length. For example, 12
			// characters shows 38.
			int number = charMaxNum - s.length();
			tv_surplus_num.setText("" + number);
			// An empty box leaves the full 50 remaining, so the button gets the unpressed
			// background and stops taking clicks.
			if (number == charMaxNum) {
				ask_send_btn.setBackgroundResource(R.mipmap.ask_send_unpresseed_bg);
				ask_send_btn.setClickable(false);
			} else {
				ask_send_btn.setBackgroundResource(R.drawable.ask_send_selector);
				ask_send_btn.setClickable(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_stock.getSelectionStart();
			editEnd = et_stock.getSelectionEnd();

			// Past the limit, one character before the cursor is removed. For example, with 51
			// characters and the cursor at 51, the range 50 to 51 is deleted, the text is set back
			// and the cursor returns to 51.
			if (temp.length() > charMaxNum) {
				Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_stock.setText(s);
				et_stock.setSelection(tempSelection);
			}
		}
	}

	/**
	 * Rejects any input chunk that contains a character from the pattern's ranges.
	 */
	private InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			// Returning an empty string drops the whole inserted source, even if only one
			// character matched. Returning null keeps the input as typed, under the InputFilter
			// contract.
			if (emojiMatcher.find()) {
				return "";
			}
			return null;
		}
	};

	public InputFilter[] emojiFilters = new InputFilter[]{emojiFilter};

	/**
	 * Asks the login API for the current user's data. A body with error_no "0" sets modCount and
	 * updates the balance text; an empty body or other code leaves the not-loaded value in place.
	 */
	private void getUserInfo() {

		JSONObject json = new JSONObject();
		try {
			json.put("access_token", ApplicationSession.access_token);
			json.put("user_id", ApplicationSession.user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Call<String> getUserInfo = RetrofitUtils.getApiLogin().getUserInfo(json.toString());
		try {
			getUserInfo.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					String body = response.body();
					if (body == null) {
						return;
					}
					try {
						JSONObject jsonBody = new JSONObject(body);
						// error_no is compared as the string "0" here, unlike the parsed integers
						// used in the send callbacks.
						if (jsonBody.getString("error_no").equals("0")) {
							modCount = jsonBody.getInt("mod_count");
							tv_maji_total.setText("麻豆余额" + modCount + "豆");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable throwable) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
