/*
 * Lets the user pick friends from a pinyin-sorted, searchable list, and then either creates a new
 * group chat or adds the picked friends to an existing group, depending on the FROM extra.
 * getNetData reads the intent extras and the local friends list. sortList assigns section letters
 * and sorts the list, and setUI wires up the adapter, the sticky headers and the side-bar letter
 * index. Each edit in the search box goes through onTextChanged to searchKey, which swaps the
 * adapter's data. The right title button reaches createGroup or addMembers, which post the checked
 * user ids to the server and, on success, update local storage and close the screen.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.os.Bundle;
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

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.GroupCreateAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.db.groups.Groups;
import com.obleto.maji.model.GroupMembersModel;
import com.obleto.maji.model.bean.ResponseBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;
import com.obleto.maji.widget.contacts.SideBar;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.obleto.maji.widget.contacts.pinyin.FriendsPinyinComparator;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  describe: 群聊创建/添加成员
 */
public class GroupCreateActivity extends BaseWithBackAndTitleActivity implements
        View.OnClickListener, TextWatcher {

    private static final String TAG = "Group";
    private EditText etSearch;
    private TextView tvSearch;
    private FriendsPinyinComparator pinyinComparator;
    private RecyclerView mRecyclerView;
    private GroupCreateAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    private SideBar mSideBar;
    private TextView mUserDialog;
    private List<Friends> friendsList;
    /**
     * True while the adapter shows a search result rather than the full friends list; it is handed
     * to the adapter with each data swap.
     */
    private boolean isSearch;
    /**
     * Friends already in the group, taken from the intent extra and marked in the adapter with
     * state 2; it is null when the extra is absent, and then nothing is marked.
     */
    private ArrayList<Friends> checkedFriends;
    private String groupId;
    /**
     * Intent extra key and its two values. from decides which request the confirm button sends,
     * and any other value makes that button do nothing in onClick.
     */
    public static final String FROM = "From";
    public static final int GroupCreate = 0;
    public static final int GroupAddMembers = 1;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // getNetData ends in setUI, which uses mRecyclerView, mSideBar and etSearch, so it must
        // run after those views are found above.
        getNetData();

        displayTvRight(getString(R.string.friend_sure), this);
    }

    public void getNetData(){
        Intent intent = getIntent();
        // Without the extra, the screen defaults to creating a new group.
        from = intent.getIntExtra(FROM, GroupCreate);
        groupId = intent.getStringExtra("groupId");
        Log.i(TAG, "getNetData: from=" + from + " groupId=" +groupId);
        checkedFriends = intent.getParcelableArrayListExtra("friendsList");
        Log.i(TAG, "getNetData: "+checkedFriends);
        //获取全部已排序的好友数据
        friendsList = FriendsModel.getInstance().loadAllFriendsOrderPinyin();
        sortList(friendsList);
        setUI();
    }

    /**
     * Gives each friend a section letter from the first pinyin character, upper-cased: pinyin
     * "zhang" gets "Z", while one starting with a digit or symbol, such as "1abc", gets "#". It
     * then sorts the list in place with the pinyin comparator, and the side bar and sticky headers
     * group rows by these letters.
     */
    private void sortList(List<Friends> friendsList) {
        //排序
        for (Friends friends : this.friendsList) {
            String sortString = friends.getPinyin().substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                friends.setSortLetters(sortString);
            } else {
                friends.setSortLetters("#");
            }
        }
        Collections.sort(this.friendsList, pinyinComparator);
    }

    private void setUI() {
        findViewById(R.id.group_create_search_mask).setOnClickListener(this);
        // The adapter is built only once and later calls just refresh it. Checked states for
        // existing members are set before the adapter is attached, so the first draw already shows
        // them.
        if (mAdapter == null) {
            mAdapter = new GroupCreateAdapter(this, friendsList);
            if (checkedFriends != null) {
                for (Friends friends : checkedFriends) {
                    mAdapter.setCheckedMap(friends.getUserid(), 2);
                }
            }
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);

            // The observer below invalidates the sticky headers on every notifyDataSetChanged, so
            // the headers match swapped search results instead of the earlier rows.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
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
        findViewById(R.id.group_create_search_mask).setOnClickListener(this);
        etSearch.addTextChangedListener(this);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the first row of its section. -1 means no friend has
                // that letter, and the list then stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,      int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit, including clearing the box, re-runs the search on the whole current text.
        searchKey(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Chooses the data source by the query. An empty query restores the full sorted list. A query
     * of only ASCII letters and digits, such as "zh", goes to getFriendsListByKey. Anything else,
     * such as Chinese characters or "a b", goes to getFriendsListByName. A null lookup result
     * returns early and leaves the previous rows on screen.
     */
    private void searchKey(CharSequence s) {
        List<Friends> friendsArrayList = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            friendsArrayList.clear();
            friendsArrayList = friendsList;
            isSearch = false;
        } else {
            if (isLettersOrNumber(s.toString())) {
                friendsArrayList = FriendsModel.getInstance().getFriendsListByKey(s.toString());
                if (friendsArrayList == null) return;
                isSearch = true;
            } else {

                friendsArrayList = FriendsModel.getInstance().getFriendsListByName(s.toString());
                if (friendsArrayList == null) return;
                isSearch = true;

            }

        }
        mAdapter.setData(friendsArrayList, isSearch);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 恢复原来的数据
     */
    public void recoverList() {
        etSearch.setText("");
        isSearch = false;
        mAdapter.setData(friendsList, isSearch);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Matches only a non-empty run of ASCII letters and digits: "ab12" passes, while "ab 12" and
     * "张" do not.
     */
    private boolean isLettersOrNumber(String toString) {
        return toString.matches("^[a-z0-9A-Z]+$");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_create_search_mask:
                toSearch(v);
                break;

            case R.id.tv_right:
                if (from == GroupCreate) {
                    createGroup(v);
                } else if (from == GroupAddMembers) {
                    addMembers(v);
                }
                break;
        }
    }

    /**
     * Sends the checked friends' ids, joined by commas, with the group id to joinGroup. The button
     * stays unclickable while the request runs, so a second tap cannot send it twice, and each
     * failure path turns it back on. On error_no "0", the added friends go into GroupMembersModel,
     * which GroupMembersActivity reads in onResume, and the screen closes.
     */
    private void addMembers(final View v) {
        final StringBuffer sb = new StringBuffer();
        final List<Friends> checkedUsers = mAdapter.getCheckedUsers();
        // An empty selection only shows a toast and sends no request.
        if (checkedUsers.size() == 0) {
            UiUtils.showToast(this, "请选择好友");
        } else {
            v.setClickable(false);
            for (Friends friends : checkedUsers) {
                sb.append(friends.getUserid() + ",");
            }
            final String userIds = new String(sb);
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", ApplicationSession.access_token);
                json.put("id", groupId);
                // Drops the trailing comma: ids 12 and 34 build "12,34," and are sent as "12,34".
                json.put("to_user_ids", userIds.substring(0, userIds.length() - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the request body holds the access token, so only the non-secret fields are logged
            Log.i(TAG, "addMembers: id=" + json.optString("id") + " to_user_ids=" + json.optString("to_user_ids"));
            RetrofitUtils.getApiFri().joinGroup(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i(TAG, "onResponse: " + body);
                    // A response with no body, as Retrofit gives for a non-2xx status, is handled
                    // like a network failure.
                    if (body == null) {
                        v.setClickable(true);
                        UiUtils.showToast(GroupCreateActivity.this, "网络异常，请重试");
                        return;
                    }
                    ResponseBean responseBean =
                            JsonUtils.parseJson(body);
                    // The server's message is shown whether or not the request succeeded.
                    UiUtils.showToast(GroupCreateActivity.this, responseBean.getError_info());
                    if ("0".equals(responseBean.getError_no())) {
                        GroupMembersModel.getInstance().addAll(checkedUsers);
                        finish();
                    } else {
                        v.setClickable(true);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    v.setClickable(true);
                    UiUtils.showToast(GroupCreateActivity.this, "网络异常，请重试");
                }
            });
        }

    }

    /**
     * Names the new group from the current user's nickname and the display names of the first two
     * checked friends, and sends all checked ids to createGroup. For example, nickname "Me" with
     * friends "Ann", "Bob" and "Cat" gives "Me,Ann,Bob", and ids 1, 2 and 3 are sent as "1,2,3".
     */
    private void createGroup(final View v) {
        final StringBuffer sb = new StringBuffer();
        final StringBuffer sbName = new StringBuffer();
        final List<Friends> checkedUsers = mAdapter.getCheckedUsers();
        if (checkedUsers.size() == 0) {
            UiUtils.showToast(this, "请选择好友");
        } else {
            v.setClickable(false);
            for (int i = 0; i < checkedUsers.size(); i++) {
                sb.append(checkedUsers.get(i).getUserid() + ",");
                // Only indexes 0 and 1 add names, so the group name holds at most three names,
                // counting the user's own.
                if (i <= 1) {
                    sbName.append(checkedUsers.get(i).getRename() + ",");
                }
            }
            final String userIds = new String(sb);
            final String names = ApplicationSession.userInfo.getNickname()
                    + "," + sbName.toString().substring(0, sbName.length() - 1);
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", ApplicationSession.access_token);
                json.put("to_user_ids", userIds.substring(0, userIds.length() - 1));
                json.put("name", names);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // the request body holds the access token, so only the non-secret fields are logged
            Log.i(TAG, "createGroup: to_user_ids=" + json.optString("to_user_ids") + " name=" + json.optString("name"));
            RetrofitUtils.getApiFri().createGroup(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i(TAG, "onResponse: " + body);
                    // These defaults stay if parsing fails or the body is missing: error_no
                    // remains null, so the failure branch below runs.
                    long group_id = 0;
                    String error_info = null;
                    String error_no = null;
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            group_id = jsonObject.optLong("group_id");
                            error_info = jsonObject.getString("error_info");
                            error_no = jsonObject.getString("error_no");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Success needs both error_no "0" and a non-zero group id. The group is then
                    // stored locally, the chat opens under the same name, and this screen closes.
                    if ("0".equals(error_no) && group_id != 0) {
                        Log.i(TAG, "onResponse: " + group_id);
                        insertToDB(group_id + "", names);

                        UiUtils.showToast(GroupCreateActivity.this, error_info);
                        RongIM.getInstance().startGroupChat(GroupCreateActivity.this, group_id + "", names);
                        finish();
                    } else {
                        v.setClickable(true);
                        // error_no "100" gets its own message, asking the user to invite at least
                        // two friends. Other failures show the server's text, or a generic retry
                        // message when none was parsed.
                        if ("100".equals(error_no)) {
                            UiUtils.showToast(GroupCreateActivity.this, "至少要邀请2个以上的好友");
                        } else {
                            UiUtils.showToast(GroupCreateActivity.this,
                                    error_info != null ? error_info : "创建失败，请重试");
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    v.setClickable(true);
                    UiUtils.showToast(GroupCreateActivity.this, "网络异常，请重试");
                }
            });

        }

    }

    /**
     * Records the new group locally with the current user as its admin, so GroupListActivity can
     * list it from storage in onResume.
     */
    private void insertToDB(String group_id, String names) {
        Groups groups = new Groups();
        groups.setGroupname(names);
        groups.setGroupid(group_id + "");
        groups.setAdminid(ApplicationSession.user_id + "");
        GroupsModel.getInstance().insertOrReplaceGroup(groups);
    }

    /**
     * Slides the search hint left by half the screen width minus 40dp, over 200 ms. When the slide
     * ends, it hides the tapped mask, enables the edit box and asks for the soft keyboard.
     */
    private void toSearch(final View v) {
        float x = ScreenUtils.getScreenWidth(this) / 2 - UiUtils.dp2px(40);
        ObjectAnimator oA = ObjectAnimator.ofFloat(tvSearch, "translationX", 0, -x);
        oA.setDuration(200);
        oA.start();
        oA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                v.setVisibility(View.GONE);
                etSearch.setEnabled(true);
                InputMethodManager im = (InputMethodManager)
                        GroupCreateActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                im.showSoftInput(etSearch, 0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
