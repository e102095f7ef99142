/*
 * Reads the device's phone contacts, keeps the numbers that look like mobile numbers, and posts
 * them with the access token to the server. The users the server returns get the local contact
 * names by index, pinyin and first letters, are sorted, and are shown with sticky letter headers
 * and a side letter bar. A search box, enabled after a tap slides the search label aside, filters
 * by first-letter prefix for letters and digits or by name substring otherwise. names links
 * readContacts to dealData, and the adapter is created only when the first response arrives.
 */
package com.obleto.maji.ui.friends;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.ContactsPhoneAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.bean.FriUserGson;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;
import com.obleto.maji.widget.contacts.SideBar;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.obleto.maji.widget.contacts.pinyin.CharacterParser;
import com.obleto.maji.widget.contacts.pinyin.FriUserPinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机通讯录
 */
public class ContactsPhoneActivity extends BaseWithBackAndTitleActivity
		implements TextWatcher, View.OnClickListener {

	public static final String TAG = "Contacts";

	private ContactsPhoneAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private List<FriUserGson> friUserList;
	private SideBar mSideBar;
	private TextView mUserDialog;
	private FriUserPinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	private LinearLayoutManager layoutManager;

	private EditText etSearch;
	private TextView tvSearch;
	/**
	 * Passed to the adapter with each list to say whether it is a filtered result or the full
	 * list.
	 */
	private boolean isSearch;
	/**
	 * Display names of the accepted contacts, kept in the same order as the numbers sent; filled
	 * by readContacts and read by index in dealData.
	 */
	private List<String> names;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_phone_contacts, null);
		etSearch = (EditText) view.findViewById(R.id.phone_contacts_edit);
		tvSearch = (TextView) view.findViewById(R.id.tv_phone_contacts_search);
		//views
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new FriUserPinyinComparator();
		mSideBar = (SideBar) view.findViewById(R.id.phone_contacts_sidebar);
		mUserDialog = (TextView) view.findViewById(R.id.phone_contacts_dialog);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.phone_contacts_member);
		mSideBar.setTextView(mUserDialog);

		// initView runs after addContent, and getNetData reads the contacts on this thread before
		// queueing the request.
		addContent(view);
		initView();
		getNetData();
	}

	private void initView() {
		setTitle(getString(R.string.friend_linkman_phone));
		findViewById(R.id.phone_contacts_search_mask).setOnClickListener(this);
		etSearch.addTextChangedListener(this);
	}

	public void getNetData() {
		List<String> numbers = readContacts();
		//手动拼接json字符串
		Map<String, List<String>> map = new HashMap<>();
		Gson gson = new Gson();
		map.put("contact_mobile_list", numbers);
		// gson.toJson(map) gives {"contact_mobile_list":[...]}; substring(1) drops its opening
		// brace and the prefix adds one back, giving
		// {"access_token":"...","contact_mobile_list":[...]}.
		String json = "{\"access_token\":\"" + ApplicationSession.access_token + "\","
				+ gson.toJson(map).substring(1);
		Log.i(TAG, "getNetData: " + gson.toJson(map));
		// With Retrofit on Android the callback runs on the main thread, so dealData can touch
		// views; a failed call changes nothing and no list appears.
		RetrofitUtils.getApiFri().queryContacts(json)
				.enqueue(new Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						String body = response.body();
						Log.i(TAG, "onResponse: " + body);
						dealData(body);
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {

					}
				});
	}

	private void dealData(String body) {
		// Reads the "data_list" array; when it yields null the list and recycler are left as they
		// were.
		friUserList = JsonUtils.parseJson(body, "data_list"
				, new TypeToken<List<FriUserGson>>() {
				});
		if (friUserList != null) {
			for (int i = 0; i < friUserList.size(); i++) {
				FriUserGson dataListBean = friUserList.get(i);
				//名字、拼音和首字母取自本地通讯录
				String name = names.get(i);
				dataListBean.setName(name);
				dataListBean.setPinyin(characterParser.getSelling(name));
				dataListBean.setLetters(characterParser.getFirstLetter(name).toUpperCase());
			}
			sortList(friUserList);
			setRecycler();
		}
	}

	/**
	 * Same letter rule as the friends list, without the special user: pinyin "li" gives "L",
	 * pinyin starting with a digit or symbol gives "#".
	 */
	private void sortList(List<FriUserGson> friUserList) {
		for (FriUserGson friends : friUserList) {
			String sortString = friends.getPinyin().substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				friends.setSortLetters(sortString);
			} else {
				friends.setSortLetters("#");
			}
		}
		Collections.sort(friUserList, pinyinComparator);
	}


	private List<String> readContacts() {
		// Only contacts whose numbers pass the mobile pattern add a name and go into the
		// request list.
		names = new ArrayList<>();
		List<String> numbers = new ArrayList<>();
		// Queries one row per phone number, so a contact with two numbers can add its name twice.
		Cursor cursor = this.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, null, null, null);
		// moveToNext方法返回的是一个boolean类型的数据
		while (cursor.moveToNext()) {
			String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			// 读取电话号码的字段
			String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//取出电话
			// Example: "138 0013-8000" becomes "13800138000", which passes; a number with a "+86"
			// prefix keeps the plus sign and fails.
			String trim = number.replace(" ", "").replace("-", "").trim();
			// Accepts 11 digits starting with 1 followed by 3 to 9, once spaces and
			// dashes are removed. Because the group is optional, an empty string also matches.
			boolean flag = trim.matches("^(1[3-9]\\d{9})?$");
			if (flag) {
				names.add(displayName);
				numbers.add(number.replace(" ", "").replace("-", ""));
			}
		}
		cursor.close();
		return numbers;


	}


	private void setRecycler() {
		// The adapter, layout manager and decorations are set up once; later responses only call
		// notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new ContactsPhoneAdapter(this, friUserList);
			layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setAdapter(mAdapter);
			//粘连式头部
			final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
			mRecyclerView.addItemDecoration(headersDecor);

			//DividerDecoration之间的分割线
			mRecyclerView.addItemDecoration(new DividerDecoration(this));

			mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					headersDecor.invalidateHeaders();
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// Set on every call, each time replacing the previous sidebar listener.
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Looks up the first row whose section is this letter; -1 means no row has it, so
				// the list stays put.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					layoutManager.scrollToPositionWithOffset(position, 0);
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filters on every keystroke, using the whole current text.
		searchKey(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 搜索功能
	 */
	private void searchKey(CharSequence s) {
		//默认显示数据为真实数据，匹配出已搜索出来的数据
		List<FriUserGson> friendsArrayList = new ArrayList<>();
		// Typing before the first response has built the adapter does nothing.
		if (mAdapter == null) return;

		// 根据搜索框内容来匹配
		if (TextUtils.isEmpty(s)) {
			// Empty text shows the full list again and leaves search mode.
			friendsArrayList.clear();
			friendsArrayList = friUserList;
			isSearch = false;
		} else {
			// Letters and digits match by first-letter prefix, other text by name substring; for
			// example "zs" matches a contact whose letters start with "ZS".
			if (isLettersOrNumber(s.toString())) {
				//匹配字母
				friendsArrayList = getFriListByKey(s.toString());
				if (friendsArrayList == null) return;
				isSearch = true;
			} else {
				//汉字
				friendsArrayList = getFriListByName(s.toString());
				if (friendsArrayList == null) return;
				isSearch = true;
			}
		}
		mAdapter.updateData(friendsArrayList, isSearch);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据字母，获取好友列表
	 */
	private List<FriUserGson> getFriListByKey(String key) {
		List<FriUserGson> friendsArrayList = new ArrayList<>();
		for (FriUserGson friends : friUserList) {
			//按首字母前缀匹配
			boolean flag = friends.getLetters().matches(key.toUpperCase() + ".*?");
			if (flag) {
				friendsArrayList.add(friends);
			}
		}
		return friendsArrayList;
	}

	/**
	 * 根据汉字
	 */
	private List<FriUserGson> getFriListByName(String s) {
		List<FriUserGson> friendsArrayList = new ArrayList<>();
		for (FriUserGson friends : friUserList) {
			// Pattern.quote makes the typed text literal, and the wildcards on both sides turn
			// matches into a contains check.
			boolean flag = friends.getName().matches(".*?" + Pattern.quote(s) + ".*?");
			if (flag) {
				friendsArrayList.add(friends);
			}
		}
		return friendsArrayList;
	}

	public void recoverList() {
		// setText("") fires onTextChanged, so searchKey already restores the full list; the next
		// lines set the same state directly.
		etSearch.setText("");
		isSearch = false;
		mAdapter.updateData(friUserList, isSearch);
		mAdapter.notifyDataSetChanged();
	}

	private boolean isLettersOrNumber(String str) {
		// True only for one or more ASCII letters or digits; an empty string is false.
		return str.matches("^[a-z0-9A-Z]+$");
	}

	@Override
	public void onClick(View v) {
		//向左移动开启输入框
		float transX = ScreenUtils.getScreenWidth(this) / 2 - UiUtils.dp2px(40);
		ObjectAnimator oA = ObjectAnimator.ofFloat(tvSearch, "translationX", 0f, -transX);
		oA.setDuration(200);
		oA.start();
		// The listener is added just after start, before the 200 ms animation can end, so
		// onAnimationEnd still arrives.
		oA.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// v is the clicked view; it is hidden, then the search field is enabled and the
				// soft keyboard requested for it.
				v.setVisibility(View.GONE);
				etSearch.setEnabled(true);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(etSearch, 0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}
}
