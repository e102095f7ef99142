/*
 * Lets the user pick friends from a letter-indexed list, then acts on the picks according to the
 * "flag" extra. Friends come from FriendsModel, get a section letter from the first pinyin
 * character, and are sorted before the adapter is built. Typing in the search box swaps the
 * adapter's list for lookup results. The checked state lives in the adapter, keyed by user id, so
 * it survives those swaps. The confirm button either returns the checked friends as a result, or
 * sends a TrackMessage or InfomationMessage to each of them in a private RongIM conversation and
 * closes.
 */
package com.obleto.maji.ui.ask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.custom.InfomationMessage;
import com.obleto.maji.rong.custom.TrackMessage;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;
import com.obleto.maji.widget.contacts.SideBar;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.obleto.maji.widget.contacts.pinyin.FriendsPinyinComparator;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择好友
 *
 * flag 为 "check" 时返回选中的好友,
 * 为 "share" 时把打听分享给选中的好友,
 * 为 "info" 时把资讯分享给选中的好友
 */
public class AskCheckFriendActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener, TextWatcher {

    private RecyclerView mRecyclerView;
    private AskCheckFriendGroupCreateAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private List<Friends> friendsList;
    private FriendsPinyinComparator pinyinComparator;
    private EditText etSearch;
    private TextView tvSearch;
    private boolean isSearch;
    private SideBar mSideBar;
    private TextView mUserDialog;
    /**
     * Expected to be "check", "share" or "info"; any other value, including a missing extra, makes
     * the confirm button do nothing.
     */
    private String flag;
    /**
     * Missing numeric extras default to 0. Missing string extras stay null, and a null nickName
     * shows up as "null" in the shared message title.
     */
    private int track_id;
    private String stockName;
    private String stockCode;
    private String stockType;
    private String content;
    private String user_head_pic;
    private String nickName;
    private long user_id;
    private String title;
    private String digest;
    private String icon;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getStringExtra("flag");
        track_id = getIntent().getIntExtra("track_id", 0);
        stockName = getIntent().getStringExtra("stockName");
        stockCode = getIntent().getStringExtra("stockCode");
        stockType = getIntent().getStringExtra("stockType");
        content = getIntent().getStringExtra("content");
        user_head_pic = getIntent().getStringExtra("user_head_pic");
        nickName = getIntent().getStringExtra("nickName");
        user_id = getIntent().getLongExtra("user_id",0);

        // These four extras are used only when flag is "info", to build the shared news message.
        title = getIntent().getStringExtra("title");
        digest = getIntent().getStringExtra("digest");
        icon = getIntent().getStringExtra("icon");
        url = getIntent().getStringExtra("url");

        // The layout is inflated by hand and handed to addContent, so its views are looked up on
        // this inflated tree.
        View view = getLayoutInflater().inflate(R.layout.activity_group_create, null);
        etSearch = (EditText) view.findViewById(R.id.group_create_edit);
        tvSearch = (TextView) view.findViewById(R.id.tv_group_create_search);
        pinyinComparator = new FriendsPinyinComparator();
        mSideBar = (SideBar) view.findViewById(R.id.group_create_sidebar);
        mUserDialog = (TextView) view.findViewById(R.id.group_create_dialog);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.group_create_member);

        mSideBar.setTextView(mUserDialog);

        addContent(view);
        setTitle(getString(R.string.friend_linkman_selec));
        // The list must be loaded and sorted before setUI, because the adapter's constructor seeds
        // its checked map from it.
        getNetData();

        // Clicks on the right-hand title button arrive in onClick of this activity.
        displayTvRight(getString(R.string.friend_sure), this);
    }

    /**
     * 获取好友信息
     */
    public void getNetData() {

        // The list stored here is the one that empty searches and recoverList bring back.
        friendsList = FriendsModel.getInstance().loadAllFriendsOrderPinyin();

        sortList(friendsList);
        setUI();
    }

    /**
     * Works on the friendsList field rather than the parameter; the only caller passes that same
     * list.
     */
    private void sortList(List<Friends> friendsList) {
        for (Friends friends : this.friendsList) {
            // The first pinyin character, upper-cased, becomes the section letter. "zhang" gives
            // "Z", while "3d" or a symbol gives "#". An empty pinyin string makes substring throw.
            String sortString = friends.getPinyin().substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                friends.setSortLetters(sortString);
            } else {
                friends.setSortLetters("#");
            }
        }
        // Sorting after the letters are set lets the comparator and the sticky headers group
        // friends by letter.
        Collections.sort(this.friendsList, pinyinComparator);
    }

    private void setUI() {

        findViewById(R.id.group_create_search_mask).setOnClickListener(this);
        // The adapter and its decorations are built once; later calls only refresh the existing
        // adapter.
        if (mAdapter == null) {
            mAdapter = new AskCheckFriendGroupCreateAdapter(this, friendsList);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));

            // The header decoration caches header views, so it is told to drop them whenever the
            // whole data set changes.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        findViewById(R.id.group_create_search_mask).setOnClickListener(this);
        etSearch.addTextChangedListener(this);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // -1 means no friend has that letter, so the list stays where it is.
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

        // Every keystroke reruns the search, so clearing the text, including through recoverList,
        // also restores the full list.
        searchKey(s.toString());

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 搜索
     */
    private void searchKey(CharSequence s) {
        List<Friends> friendsArrayList = new ArrayList<>();
        // An empty query restores the full friend list and ends search mode.
        if (TextUtils.isEmpty(s)) {
            friendsArrayList.clear();
            friendsArrayList = friendsList;
            isSearch = false;
        } else {
            // Queries made only of ASCII letters and digits go to the key lookup, anything else to
            // the name lookup. For example "li" or "l3" uses the key, while "李" or "li li" uses
            // the name.
            if (isLettersOrNumber(s.toString())) {
                friendsArrayList = FriendsModel.getInstance().getFriendsListByKey(s.toString());
                // A null result returns early, leaving the adapter on its previous list and search
                // flag.
                if (friendsArrayList == null) return;
                isSearch = true;
            } else {
                friendsArrayList = FriendsModel.getInstance().getFriendsListByName(s.toString());
                if (friendsArrayList == null) return;
                isSearch = true;
            }
        }
        // setData only changes which list the rows come from; checked states stay in the adapter's
        // map.
        mAdapter.setData(friendsArrayList, isSearch);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter calls this after a friend is toggled during a search. Setting empty text fires
     * onTextChanged, which already restores the list; the following lines then do the same restore
     * directly.
     */
    public void recoverList() {
        etSearch.setText("");
        isSearch = false;
        mAdapter.setData(friendsList, isSearch);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 是否是字母或数字
     *
     * @param search 搜索关键字
     */
    private boolean isLettersOrNumber(String search) {
        // The anchored pattern requires the whole string to be one or more ASCII letters or
        // digits.
        return search.matches("^[a-z0-9A-Z]+$");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_create_search_mask:
                toSearch(view);
                break;
            case R.id.tv_right:
                if ("check".equals(flag)) {
                    // Only checked friends in the list currently shown are returned, because
                    // getCheckedUsers scans that list.
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("friends", (ArrayList<? extends Parcelable>) mAdapter.getCheckedUsers());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("share".equals(flag)) {
                    //推荐问题
                    shareAsk();
                } else if ("info".equals(flag)) {
                    shareInfo();
                }
                break;
        }
    }

    private void shareAsk() {
        // The timestamp is in seconds, and the sender fields come from the logged-in session. The
        // shared inquiry is identified by track_id turned into a string.
        TrackMessage message = new TrackMessage("推荐了" + nickName + "的打听", "360", content, stockType, stockName, stockCode,
                "" + track_id, ApplicationSession.userInfo.getNickname(), "" + ApplicationSession.user_id, ApplicationSession.userInfo.getUser_head_pic(),
                System.currentTimeMillis() / 1000);

        Log.i("Ask", "fenxian onResponse: " + message.toString());

        // Every checked friend gets the same message object, each in a separate private
        // conversation.
        final ArrayList<Friends> checkedFriends = (ArrayList<Friends>) mAdapter.getCheckedUsers();
        for (Friends checkedFriend : checkedFriends) {
            // Both callbacks only log, so a failed send is not shown to the user.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, checkedFriend.getUserid(), message, "MJ:inquireMessage", null, new RongIMClient.SendMessageCallback() {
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
        // The activity closes right after queuing the sends, without waiting for any callback.
        finish();
    }

    private void shareInfo() {
        InfomationMessage message = new InfomationMessage(title, icon, digest, url);
        final ArrayList<Friends> checkedFriends = (ArrayList<Friends>) mAdapter.getCheckedUsers();
        for (Friends checkedFriend : checkedFriends) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, checkedFriend.getUserid(), message, "MJ:inquireMessage", null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    Log.i("ask", "onError: " + errorCode);
                }

                @Override
                public void onSuccess(Integer integer) {
                    Log.i("ask", "onSuccess: ");
                    // A toast appears once for each friend whose send succeeds, possibly after the
                    // activity has finished.
                    Toast.makeText(AskCheckFriendActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }, null);
        }
        finish();
    }

    private void toSearch(final View v) {
        // The slide distance is half the screen width minus 40 dp. On a 1080-pixel-wide screen
        // where 40 dp is 120 px, tvSearch moves 420 px to the left.
        float transX = ScreenUtils.getScreenWidth(this) / 2 - UiUtils.dp2px(40);
        ObjectAnimator oA = ObjectAnimator.ofFloat(tvSearch, "translationX", 0, -transX);
        oA.setDuration(200);
        oA.start();
        oA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the slide ends, the tapped mask is hidden and the search box is enabled and
                // given the soft keyboard.
                v.setVisibility(View.GONE);
                etSearch.setEnabled(true);
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
