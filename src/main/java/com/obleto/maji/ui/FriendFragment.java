/*
 * Messaging screen with two tabs that share one FrameLayout: a conversation list from the Rong IM
 * kit and a contacts list. onCreateView looks up the header views and calls initTab, which creates
 * the conversation fragment, configures it through a URI and shows it. After that, tab clicks swap
 * the frame's content with a fragment transaction and restyle the two tab labels through
 * changeItem. The add icon toggles a FriendAddPopup, and the menu icon calls toggleMenu on the
 * inherited mainActivity.
 */
package com.obleto.maji.ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.adapter.FriendsPagerAdapter;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.adapter.ConversationListAdapterEx;
import com.obleto.maji.rong.custom.CustomConversationListFragment;
import com.obleto.maji.ui.friends.ContactsFragment;
import com.obleto.maji.widget.FriendAddPopup;
import com.obleto.maji.widget.contacts.pinyin.CharacterParser;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnPageChangeListener lets a page selection restyle the tabs the same way a tab
 * click does.
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "Friend";
    private ViewPager viewPager;
    private RelativeLayout rlTab;
    /**
     * Kept as a field so switching back to the first tab puts the same conversation fragment back
     * instead of building a new one.
     */
    private CustomConversationListFragment conversationListFragment;
    private TextView tab1,tab2;
    private FriendAddPopup friendAddPopup;
    private ImageView ivAdd;
    private CharacterParser characterParser;//中文转拼音解析类

    private FriendsPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "FriedFragment onCreateView: ");
        // Inflated with a null parent, so the layout_ attributes on the root of
        // friend_fragment_layout are not resolved against container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.friend_fragment_layout,null);
        View top = view.findViewById(R.id.friend_add_top);
        ImageView iv_my = (ImageView) view.findViewById(R.id.iv_my);
        viewPager = (ViewPager) view.findViewById(R.id.vp_friend);
        rlTab = (RelativeLayout) view.findViewById(R.id.ll_top);
        tab1 = (TextView) view.findViewById(R.id.tv_friend_tab1);
        tab2 = (TextView) view.findViewById(R.id.tv_friend_tab2);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.friend_framelayout);
        ivAdd = (ImageView) view.findViewById(R.id.iv_friend_add);
        // The popup is given the tab bar and the top view; afterwards it is only toggled from the
        // add icon.
        friendAddPopup = new FriendAddPopup(getActivity(), rlTab,top);
        characterParser = new CharacterParser();
        initTab();
        iv_my.setOnClickListener(this);

        ivAdd.setOnClickListener(this);
        return view;

    }

    private void initTab(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        conversationListFragment = CustomConversationListFragment.getInstance();
        conversationListFragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                .build();
        conversationListFragment.setUri(uri);
        // replace rather than add, so any fragment already in the frame is removed before this one
        // is shown.
        transaction.replace(R.id.friend_framelayout,conversationListFragment);
        transaction.commit();
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        // Starts on the conversations tab, so its label is styled as selected from the first
        // frame.
        changeItem(0);
    }

    /**
     * Refreshes Rong's user-info cache with every friend held by FriendsModel; an empty list
     * refreshes nothing.
     */
    public void initViewPager(){
        List<Fragment> mData = new ArrayList<>();
        ArrayList<UserInfo> friendList = FriendsModel.getInstance().getFriendList();
        for(UserInfo userInfo : friendList){
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }

        // This local instance shadows the field; the conversation fragment that initTab stored is
        // not replaced.
        CustomConversationListFragment conversationListFragment = CustomConversationListFragment.getInstance();
        conversationListFragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//系统
                .build();
        conversationListFragment.setUri(uri);

        mData.add(conversationListFragment);
        mData.add(ContactsFragment.newInstance());

    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click, but only the two tab cases commit it.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (v.getId()){
            case R.id.iv_my:
                mainActivity.toggleMenu();
                break;
            case R.id.tv_friend_tab1:
                // Puts back the instance built in initTab and restyles the first label as
                // selected.
                transaction.replace(R.id.friend_framelayout,conversationListFragment);
                transaction.commit();
                changeItem(0);

                break;
            case R.id.tv_friend_tab2:
                // A new ContactsFragment is created on every click of the second tab, so contacts
                // state is not kept across tab switches.
                transaction.replace(R.id.friend_framelayout,ContactsFragment.newInstance());
                transaction.commit();
                changeItem(1);

                break;
            case R.id.iv_friend_add:
                // The popup decides for itself whether to open or close, based on its own current
                // state.
                friendAddPopup.togglePopup();
                break;
        }
    }

    /**
     * num 0 selects the conversations tab and 1 the contacts tab; any other value leaves both
     * labels unchanged. The selected label gets the dark color and a bottom compound drawable; the
     * other label gets the light color and no drawable.
     */
    private void changeItem(int num){
        // colorYellow holds gray_dark, used for the selected label; colorWhite holds gray_light,
        // used for the unselected one.
        int colorYellow = getResources().getColor(R.color.gray_dark);
        int colorWhite = getResources().getColor(R.color.gray_light);
        switch (num){
            case 0:
                Drawable drawable1 = getResources().getDrawable(R.drawable.friends_shape_tab_short);
                // setCompoundDrawables draws only with bounds already set, so they are set to the
                // drawable's minimum size first.
                drawable1.setBounds(0,0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
                tab1.setTextColor(colorYellow);
                tab1.setCompoundDrawables(null,null,null,drawable1);
                tab2.setTextColor(colorWhite);
                tab2.setCompoundDrawables(null,null,null,null);

                break;
            case 1:
                // The contacts tab uses the long tab shape, where the conversations tab uses the
                // short one.
                Drawable drawable2 = getResources().getDrawable(R.drawable.friends_shape_tab_long);
                drawable2.setBounds(0,0,drawable2.getMinimumWidth(),drawable2.getMinimumHeight());
                tab1.setTextColor(colorWhite);
                tab1.setCompoundDrawables(null,null,null,null);
                tab2.setTextColor(colorYellow);
                tab2.setCompoundDrawables(null,null,null,drawable2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 get the same styling as the matching tab clicks; any other position
        // changes nothing.
        switch (position){
            case 0:
                changeItem(0);
                break;
            case 1:
                changeItem(1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "FriendFragment onResume: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "FriendFragment onStart: ");
    }
}
