/*
 * Shows the user's friends as a list sorted by pinyin, with sticky letter headers and a side
 * letter bar for jumping. onCreateView finds the views, registers with EventBus, loads friends
 * from FriendsModel, gives each a sort letter and sorts the list, then builds the adapter and
 * sidebar listener. String events posted on EventBus either redraw the adapter or reload and
 * re-sort the list. The EventBus registration lasts until onDestroy.
 */
package com.obleto.maji.ui.friends;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.adapter.ContactsAdapter;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.widget.DividerDecoration;
import com.obleto.maji.widget.contacts.SideBar;
import com.obleto.maji.widget.contacts.TouchableRecyclerView;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.obleto.maji.widget.contacts.pinyin.FriendsPinyinComparator;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class ContactsFragment extends BaseFragment {

	public static final String TAG="Friend" ;
	private ContactsAdapter mAdapter;
	private TouchableRecyclerView mRecyclerView;
	private List<Friends> friendsList;
	private FriendsPinyinComparator pinyinComparator;
	private SideBar mSideBar;
	private TextView mUserDialog;
	private LinearLayoutManager layoutManager;

	/**
	 * One shared instance, created on the first call to newInstance and returned by every later
	 * call.
	 */
	private static ContactsFragment contactsFragment=null;


	public static ContactsFragment newInstance() {
		if(contactsFragment==null)
			contactsFragment=new ContactsFragment();
		return contactsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "Contacts onCreateView: ");
		View view = getActivity().getLayoutInflater().inflate(R.layout.pager_contacts, null);

		//views
		pinyinComparator = new FriendsPinyinComparator();
		mSideBar = (SideBar) view.findViewById(R.id.contact_sidebar);
		mSideBar.setLettersWithTop();
		mUserDialog = (TextView) view.findViewById(R.id.contact_dialog);
		mRecyclerView = (TouchableRecyclerView) view.findViewById(R.id.contact_member);
		mSideBar.setTextView(mUserDialog);

		// Registration makes onEventMainThread receive String posts; it is paired with the
		// unregister in onDestroy.
		EventBus.getDefault().register(this);

		// getData must run before initRecycler, which reads friendsList.size() and hands the list
		// to the new adapter.
		getData();
		initRecycler();

		return view;
	}

	public void getData() {
		//将需要的数据加载出来并且排序
		friendsList = FriendsModel.getInstance().loadAllFriends();
		sortList(friendsList);
	}

	/**
	 * Needs mAdapter, so it works only after onCreateView has built the recycler.
	 */
	public void updateData() {
		getData();
		mAdapter.addAll(friendsList);
	}

	/**
	 * Under greenrobot EventBus this method receives String events on the main thread; strings
	 * other than the five listed are logged and ignored.
	 */
	public void onEventMainThread(String event) {
		Log.i(TAG, "Contacts onEventMainThread: " + event);
		switch (event) {
			case "unread":
			case "changeSubsribed":
				mAdapter.notifyDataSetChanged();
				break;
			case "deleteFriend":
			case "addFriend":
			case "modifyRemark":
				updateData();
				break;
		}
	}


	/**
	 * Works on the field friendsList, which getData has just set to this same list. Example:
	 * pinyin "wang" gives "W", pinyin "3d" gives "#", and user id "1" gets "$" whatever its
	 * pinyin. substring(0, 1) needs a non-empty pinyin.
	 */
	private void sortList(List<Friends> friendsList) {
		for (Friends friends : this.friendsList) {
			String sortString = friends.getPinyin().substring(0, 1).toUpperCase();

			if ("1".equals(friends.getUserid())) {
				friends.setSortLetters("$");
			} else if (sortString.matches("[A-Z]")) {
				friends.setSortLetters(sortString);
			} else {
				friends.setSortLetters("#");
			}
		}
		// Sorts the field list in place, so the adapter built afterwards gets the sorted order.
		Collections.sort(this.friendsList, pinyinComparator);
	}


	private void initRecycler() {
		Log.i(TAG, "initRecycler: " + friendsList.size() + " " + mAdapter);
		mAdapter = new ContactsAdapter(getActivity(), friendsList);

		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		//粘连式头部
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
		mRecyclerView.addItemDecoration(headersDecor);

		//DividerDecoration之间的分割线
		mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));

		// On notifyDataSetChanged the sticky header cache is cleared, so headers are rebuilt for
		// the new rows.
		mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headersDecor.invalidateHeaders();
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		initListener();
	}

	private void initListener() {
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The arrow entry jumps to the first row; any other entry asks the adapter for the
				// first position of that letter, and -1 means no row has it, so nothing scrolls.
				if (s.equals("↑")) {
					layoutManager.scrollToPosition(0);
					return;
				}
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					layoutManager.scrollToPositionWithOffset(position, 0);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i(TAG, "setUserVisibleHint: " + isVisibleToUser) ;
	}


	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "Contacts onResume: ");
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters what onCreateView registered, so events stop reaching this fragment.
		EventBus.getDefault().unregister(this);
	}

}
