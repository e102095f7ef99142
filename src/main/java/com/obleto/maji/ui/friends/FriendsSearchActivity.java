/*
 * Searches as the user types, across two sources, and shows both result sets in one list. Friends
 * come from FriendsModel and become type 0 entries. Text messages come from the RCT_MESSAGE table,
 * grouped per conversation, and become type 1 entries. Both lists are concatenated friends-first,
 * and each list's size is passed to the adapter so it can tell where one section ends. The
 * database handle is opened in onCreate before the text listener is attached, so every search can
 * query it.
 */
package com.obleto.maji.ui.friends;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obleto.maji.R;
import com.obleto.maji.adapter.FriendsSearchAdapter;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.db.groups.Groups;
import com.obleto.maji.model.bean.FriendsSearchBean;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.tools.SDSQLiteOpenHelper;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsSearchActivity extends BaseWithBackAndTitleActivity implements TextWatcher {
    public static final String TAG = "Friend";
    private EditText etSearch;
    private RecyclerView recyclerView;
    /**
     * Holds the combined results. It is cleared and refilled on each text change rather than
     * replaced.
     */
    private List<FriendsSearchBean> friSearchs = new ArrayList<>();
    private FriendsSearchAdapter mAdapter;
    /**
     * Opened read-only in initSqlite and used by searchHistory for every query.
     */
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_friends_search, null);
        etSearch = (EditText) view.findViewById(R.id.friends_search_edit);
        recyclerView = (RecyclerView) view.findViewById(R.id.friends_search_recycler);


        initRecycler();
        // initRecycler must run before initListener, because onTextChanged uses mAdapter.
        addContent(view);
        setTitle(getResources().getString(R.string.friend_search));
        initSqlite();
        initListener();
    }

    private void initSqlite() {

        db = mySqlite.getReadableDatabase();
    }

    private void initListener() {
        etSearch.addTextChangedListener(this);
    }



    /**
     * This field initializer runs when the activity is constructed, before onCreate, so initSqlite
     * can use it even though it is declared later. Its create and upgrade hooks do nothing, so
     * queries rely on the RCT_MESSAGE table already existing.
     */
    SDSQLiteOpenHelper mySqlite = new SDSQLiteOpenHelper(this, "RCT_MESSAGE", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    };


    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this));
        mAdapter = new FriendsSearchAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cleared text empties the adapter without querying either source.
        if (TextUtils.isEmpty(s)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
        } else {
            //将搜索结果放到集合里面
            List<FriendsSearchBean> firSearch = searchFri(s);
            // The counts are taken before concatenation so the adapter gets the size of each
            // section. For example, 2 friends and 3 conversations give a list of 5, with counts 2
            // and 3.
            int count_fri = firSearch.size();
            List<FriendsSearchBean> infosSearch = searchHistory(s);
            int count_infos = infosSearch.size();

            friSearchs.clear();
            friSearchs.addAll(firSearch);
            friSearchs.addAll(infosSearch);

            //设置数据刷新页面
            mAdapter.setData(friSearchs, count_fri, count_infos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据搜索框的字段搜索结果
     *
     * @param s
     */
    private List<FriendsSearchBean> searchFri(CharSequence s) {
        // This is a fresh local list that shadows the field, so a search never mutates the
        // displayed data directly.
        List<FriendsSearchBean> friSearchs = new ArrayList<>();
        List<Friends> list;
        // Input made only of ASCII letters and digits, such as "zs1", goes through the key lookup.
        // Anything else, such as "张三", goes through the name lookup. A null from either lookup
        // yields an empty result.
        if (isLettersOrNumber(s.toString())) {
            list = FriendsModel.getInstance().getFriendsListByKey(s.toString());
            if (list == null) return friSearchs;
        } else {
            list = FriendsModel.getInstance().getFriendsListByName(s.toString());
            if (list == null) return friSearchs;
        }
        for (Friends friends : list) {
            FriendsSearchBean friSearch = new FriendsSearchBean();
            friSearch.setName(friends.getRename());
            friSearch.setId(friends.getUserid());
            friSearch.setPortrait(friends.getPortrait());
            friSearch.setType(0);
            Log.i(TAG, "searchFri: " + friSearch.toString());
            friSearchs.add(friSearch);
        }
        return friSearchs;
    }

    private List<FriendsSearchBean> searchHistory(CharSequence s) {
        List<FriendsSearchBean> friSearchs = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            // Without wildcards, LIKE 'RC:TxtMsg' matches that class name exactly, apart from
            // ASCII case. Grouping by target_id yields one row per conversation, with count(*)
            // holding its number of matches.
            String sql = "select target_id,category_id,content,count(*) from RCT_MESSAGE where clazz_name like 'RC:TxtMsg' and content like ? group by target_id ";      //根据输入框包含的内容搜索消息记录中的内容
            // The user text is passed as a bind argument, not concatenated into the SQL. For "hi"
            // the pattern is "%content%hi%", so it matches stored content containing "content"
            // followed later by "hi".
            Cursor cursor = db.rawQuery(sql, new String[]{"%content%" + s + "%"});
            while (cursor.moveToNext()) {
                FriendsSearchBean friSearch = new FriendsSearchBean();
                String message = cursor.getString(cursor.getColumnIndex("content"));
                String category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                String id = cursor.getString(cursor.getColumnIndex("target_id"));
                String name = null;
                String portrait = null;
                // Any category other than "3" or "1" leaves the name and portrait null. Groups
                // never get a portrait.
                if ("3".equals(category_id)) {   //群聊

                    Groups g = GroupsModel.getInstance().getGroupById(id);
                    if (g != null) {
                        name = g.getGroupname();
                    }else {
                        name="群聊";
                    }
                } else if ("1".equals(category_id)) {  //个人
                    Friends friends = FriendsModel.getInstance().getFriendsById(id);
                    if (friends != null) {
                        name = friends.getRename();
                        portrait = friends.getPortrait();
                    }
                }
                // Content that is not valid JSON throws here, and the raw stored string is shown
                // instead.
                try {
                    JSONObject jsonRoot = new JSONObject(message);
                    // count(*) is the number of matching messages in this conversation. With one
                    // its inner "content" text is shown; with several, "N条相关聊天记录".
                    int count = cursor.getInt(cursor.getColumnIndex("count(*)"));
                    if (count == 1) {
                        message = jsonRoot.optString("content");
                    } else if (count > 1) {
                        // For example, three matches in one conversation display as "3条相关聊天记录".
                        message = count + "条相关聊天记录";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                friSearch.setContent(message);
                friSearch.setId(id);
                friSearch.setType(1);
                friSearch.setName(name);
                friSearch.setPortrait(portrait);
                friSearch.setCategory_id(category_id);
                friSearchs.add(friSearch);
            }
            // The cursor is closed only after every row has been copied into beans.
            cursor.close();
        }
        return friSearchs;
    }

    private boolean isLettersOrNumber(String str) {
        // Requires at least one character, all of them ASCII letters or digits. "ab1" matches,
        // while "a b" and "" do not.
        String regex = "^[a-z0-9A-Z]+$";
        return str.matches(regex);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
