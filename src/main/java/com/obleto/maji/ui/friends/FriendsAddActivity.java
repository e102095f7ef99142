/*
 * Offers four ways to find friends and opens the matching screen when one is tapped: phone-number
 * search, phone contacts, the match screen, and the screen bound to rl_friend_command.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.discover.DiscoverMaJiKouLingActivity;
import com.obleto.maji.ui.discover.DiscoverMatchYiXiaActivity;

public class FriendsAddActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {
    private ImageView ivSearch;
    private RelativeLayout rlCommand;
    private RelativeLayout rlLinkman;
    private RelativeLayout rlMatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_friends_add, null);
        ivSearch = (ImageView) view.findViewById(R.id.iv_friend_add_search);
        rlCommand = (RelativeLayout) view.findViewById(R.id.rl_friend_command);
        rlLinkman = (RelativeLayout) view.findViewById(R.id.rl_friend_add_linkman);
        rlMatch = (RelativeLayout) view.findViewById(R.id.rl_friend_add_match);
        setTitle(getResources().getString(R.string.friend_add));
        addContent(view);
        initListener();
    }

    /**
     * All four views share this activity as their single listener, and onClick tells them apart by
     * view id.
     */
    private void initListener() {
        ivSearch.setOnClickListener(this);
        rlCommand.setOnClickListener(this);
        rlLinkman.setOnClickListener(this);
        rlMatch.setOnClickListener(this);
    }

    /**
     * Each tap starts a new activity and leaves this one open beneath it; an id that is not listed
     * in the switch does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_friend_add_search://手机号搜索
                startActivity(new Intent(this, FriendsAddSearchActivity.class));
                break;
            case R.id.rl_friend_add_match://比赛
                startActivity(new Intent(this, DiscoverMatchYiXiaActivity.class));
                break;
            case R.id.rl_friend_add_linkman://通讯录
                startActivity(new Intent(this, ContactsPhoneActivity.class));
                break;
            case R.id.rl_friend_command:
                startActivity(new Intent(this, DiscoverMaJiKouLingActivity.class));
                break;
        }
    }
}
