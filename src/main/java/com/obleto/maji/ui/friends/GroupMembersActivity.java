/*
 * Lists a group's members, and its right title button opens GroupCreateActivity in add-members
 * mode. The first list comes from the intent, but onResume replaces it with GroupMembersModel's
 * list each time the screen returns, and that model is where GroupCreateActivity puts newly added
 * members. The current members and the group id are passed on, so the picker can mark existing
 * members.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obleto.maji.R;
import com.obleto.maji.adapter.GroupMembersListAdapter;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.model.GroupMembersModel;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 *  describe: 群成员界面
 */
public class GroupMembersActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private GroupMembersListAdapter adapter;
    /**
     * Members as last set. This is what the add button passes to the picker, and it is null when
     * neither the intent nor the model supplies a list.
     */
    private List<Friends> friendsList;
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_group_member, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.group_member_recycler);
        addContent(view);

        initRecycler();

        setTitle(getString(R.string.friend_group_member));
        displayTvRight(getString(R.string.add), this);
    }

    private void initRecycler() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        friendsList = intent.getParcelableArrayListExtra("friendsList");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new GroupMembersListAdapter(this, friendsList);
        recyclerView.setAdapter(adapter);
    }

    private void setMembers(List<Friends> friendsList) {
        // Keeps its own ArrayList copy, so later changes to the model's list do not alter what
        // onClick passes on, while the adapter receives the model's list itself.
        this.friendsList = friendsList == null ? null : new ArrayList<Friends>(friendsList);
        adapter.updateData(friendsList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, GroupCreateActivity.class);
        intent.putExtra(GroupCreateActivity.FROM, GroupCreateActivity.GroupAddMembers);
        intent.putExtra("groupId", groupId);
        // The list is always held as an ArrayList, so the cast
        // holds.
        intent.putParcelableArrayListExtra("friendsList", (ArrayList<? extends Parcelable>) friendsList);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the intent's list is replaced by the model's
        // list as soon as the screen appears.
        setMembers(GroupMembersModel.getInstance().getList());
    }
}
