/*
 * Lets the user pick one friend and acts on the pick according to the "intention" intent extra.
 * The friend list is loaded from FriendsModel and tagged with an uppercase initial or "#". It is
 * sorted with FriendsPinyinComparator and shown with sticky letter headers and a side-bar index.
 * Typing filters the list through the same key-or-name lookups as the search screen. onAdapter
 * handles the picked friend: sharing a stock as a Rong message, returning the friend as the
 * activity result, or opening a private conversation that carries a card. The activity finishes in
 * every case.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.obleto.maji.R;
import com.obleto.maji.adapter.FriendsSelectorAdapter;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.FriendsSelectorModel;
import com.obleto.maji.model.bean.FriendBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.activity.ConversationActivity;
import com.obleto.maji.rong.custom.StockMessage;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;
import com.obleto.maji.widget.contacts.SideBar;
import com.obleto.maji.widget.contacts.expandRecyclerviewadapter.StickyRecyclerHeadersDecoration;
import com.obleto.maji.widget.contacts.pinyin.CharacterParser;
import com.obleto.maji.widget.contacts.pinyin.FriendsPinyinComparator;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsSelectorActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener, TextWatcher, FriendsSelectorAdapter.OnAdapterListener {
    public static final String TAG = "Friend";
    /**
     * These values come from the "intention" extra and are compared against onAdapter's from
     * argument.
     */
    public static final int SHARED = 0;                     //分享给好友
    public static final int CARD_TO = 2;                    //推荐给好友的名片好友
    public static final int CARD_FROM = 1;                  //推荐给谁
    private EditText etSearch;
    private SideBar mSideBar;
    private RecyclerView mRecyclerView;
    private TextView mUserDialog;                               //右边中央界面的提示字母
    private CharacterParser characterParser;
    private FriendsPinyinComparator pinyinComparator;
    /**
     * The full sorted list. searchKey puts it back on the adapter when the search text is cleared.
     */
    private List<Friends> friendsList;
    private FriendsSelectorAdapter mAdapter;
    /**
     * Kept so onAdapter can read the stock extras after the pick.
     */
    private Intent intentFrom;
    private FriendsSelectorModel fsModel;
    /**
     * Only set for CARD_TO. It holds the contact whose card is sent to the picked friend.
     */
    private FriendBean friendBean;
    private LinearLayoutManager layoutManager;
    private TextView tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_friends_selector, null);
        etSearch = (EditText) view.findViewById(R.id.friends_selector_edit);
        tvSearch = (TextView) view.findViewById(R.id.tv_friends_selector_search);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new FriendsPinyinComparator();

        mSideBar = (SideBar) view.findViewById(R.id.friends_selector_sidebar);
        mUserDialog = (TextView) view.findViewById(R.id.friends_selector_dialog);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.friends_selector_member);
        mSideBar.setTextView(mUserDialog);

        setTitle(getResources().getString(R.string.friend__selec));
        // setUI looks up the search mask through the activity rather than through view, so the
        // content is added before getNetData runs.
        addContent(view);
        initIntent();
        getNetData();
    }

    private void initIntent() {
        intentFrom = getIntent();
        // A missing extra defaults to SHARED.
        int intention = intentFrom.getIntExtra("intention", SHARED);     // 0 分享股票  1 转发信息  2 推荐好友名片
        fsModel = new FriendsSelectorModel(intention);

        if (intention == CARD_TO) {
            friendBean = intentFrom.getParcelableExtra("friendBean");
        }
    }

    public void getNetData() {
        //查数据库
        friendsList = FriendsModel.getInstance().loadAllFriendsOrderPinyin();
        sortList(friendsList);
        setUI();
    }

    /**
     * 将元素的集合排序, 为旁边的字母寻找找到 position
     *
     * @param sortModelList
     */
    private void sortList(List<Friends> sortModelList) {
        // Each friend gets the first character of its pinyin, uppercased, as its section letter.
        // For example, "zhangsan" gives "Z" and "1abc" gives "#". The sort then runs in place on
        // friendsList.
        for (Friends sortModel : friendsList) {
            //取拼音首字母
            String pinyin = sortModel.getPinyin();
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString);
            } else {
                sortModel.setSortLetters("#");
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(friendsList, pinyinComparator);
    }

    private void setUI() {
        findViewById(R.id.friends_selector_search_mask).setOnClickListener(this);
        // The adapter and its decorations are created only once. Later calls just refresh the
        // adapter.
        if (mAdapter == null) {
            mAdapter = new FriendsSelectorAdapter(this, friendsList, fsModel);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));
            // The sticky header cache is rebuilt on every notifyDataSetChanged, so headers follow
            // the filtered data after a search.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setOnAdapterListener(this);
        etSearch.addTextChangedListener(this);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // The position is -1 when no friend has that letter, and the list then does not
                // scroll.
                if (position != -1) {
                    // An offset of 0 puts the first friend under that letter at the top of the
                    // list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void searchKey(CharSequence s) {
        List<Friends> list = new ArrayList<>();
        //为空或者为空串
        if (TextUtils.isEmpty(s)) {
            // Empty text restores the full list. If either lookup returns null, the method returns
            // early and the adapter keeps its previous results.
            list.clear();
            list = friendsList;
        } else if (isLettersOrNumber(s.toString())) {
            list = FriendsModel.getInstance().getFriendsListByKey(s.toString());
            if (list == null) return;
        } else {
            list = FriendsModel.getInstance().getFriendsListByName(s.toString());
            if (list == null) return;
        }
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    private boolean isLettersOrNumber(String str) {
        String regex = "^[a-z0-9A-Z]+$";
        return str.matches(regex);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchKey(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The search label slides left by half the screen width minus 40dp. For example, a 1080px
        // screen at 3x density gives 540 − 120 = 420, so the label moves to −420 over 200 ms.
        float translationX = screenWidth / 2 - UiUtils.dp2px(40);
        ObjectAnimator oA = ObjectAnimator.ofFloat(tvSearch, "translationX", 0f, -translationX);
        oA.setDuration(200);
        oA.start();
        oA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The edit box is only enabled once the slide has finished.
                etSearch.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * @param from        分享给好友 SHARED  转发信息 CARD_FROM   推荐名片 CARD_TO
     * @param friends
     */
    @Override
    public void onAdapter(int from, Friends friends) {

        switch (from) {
            case SHARED:
                // The stock fields come from extras set by the caller. stock_name is trimmed
                // before it goes into the StockMessage.
                String stock_type = intentFrom.getStringExtra("code_type");
                String stock_name = intentFrom.getStringExtra("stock_name").trim();
                String stock_code = intentFrom.getStringExtra("stock_code");
                String stock_price = intentFrom.getStringExtra("stock_price");
                StockMessage message = new StockMessage(stock_type, stock_name, stock_code, stock_price);
                Log.i(TAG, "onAdapter: " + message.toString());
                // The message is sent as a private Rong message to the picked friend. Success
                // shows a toast and errors are only logged.
                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, friends.getUserid(), message, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.i("Contacts", "onError: " + integer + "   ErrorCode " + errorCode);
                    }
                    @Override
                    public void onSuccess(Integer integer) {
                        UiUtils.showToast("分享成功");
                    }
                }, null);
                break;
            case CARD_FROM:
                // The picked friend goes back to the caller under "friends". The finish call below
                // the switch delivers it.
                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("friends", friends);
                setResult(RESULT_OK, intent);
                break;
            case CARD_TO:
                // The card carries friendBean's name, id and portrait. The picked friend is only
                // the conversation target.
                Friends fri = new Friends();
                fri.setUsername(friendBean.getName());
                fri.setUserid(friendBean.getUserId());
                fri.setPortrait(friendBean.getPortrait());
                Intent intent1 = new Intent(this, ConversationActivity.class);
                intent1.putExtra("friends", fri);
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", friends.getUserid())
                        .appendQueryParameter("title", friends.getUsername()).build();
                intent1.setAction(Intent.ACTION_VIEW);
                intent1.setData(uri);
                startActivity(intent1);
                break;
        }
        // Runs after every case, so SHARED closes before the send callback returns.
        finish();
    }
}
