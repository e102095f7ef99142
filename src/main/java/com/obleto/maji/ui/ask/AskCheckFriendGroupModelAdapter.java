/*
 * Holds the friend list shown by a RecyclerView, a search-mode flag, and a check state per user
 * id. The check map is filled once from the constructor's list and is never reset by setData. A
 * friend checked in one list therefore stays checked when another list is shown. Subclasses supply
 * the row views; this class provides item access, stable ids, and list edits that refresh the
 * whole view.
 */
package com.obleto.maji.ui.ask;

import android.support.v7.widget.RecyclerView;

import com.obleto.maji.db.friends.Friends;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AskCheckFriendGroupModelAdapter extends RecyclerView.Adapter {


    protected final int unChecked = 0;
    protected final int checked = 1;
    protected final int hasChecked = 2;

    /**
     * Kept by reference from the constructor or setData, so add, remove and clear edit the
     * caller's own list.
     */
    private List<Friends> mLists;

    private boolean isSearch; //是否正在搜索

    private Map<String, Integer> checkedMap;

    /**
     * 构造函数，传入需要展示的联系人模型list
     * @param mLists
     */
    public AskCheckFriendGroupModelAdapter(List<Friends> mLists) {
        this.mLists = mLists;
        checkedMap = new HashMap<>();
        for (int i = 0; i < mLists.size(); i++) {
            // Each friend in the initial list starts unChecked. Friends first seen in later search
            // results have no entry and read as unChecked.
            checkedMap.put(mLists.get(i).getUserid(), unChecked);
        }
        // Stable ids come from getItemId, which uses each Friends object's hashCode.
        setHasStableIds(true);
    }


    public boolean getIsSearch() {
        return isSearch;
    }

    public void setData(List<Friends> mLists, boolean needSet) {
        this.mLists = mLists;
        this.isSearch  = needSet;
    }

    /**
     * 设置已经选中了的人员
     * @param userId
     * @param status //0 表示未被选中，1表示被选中，2表示已经在群里
     */
    public void setCheckedMap(String userId, int status) {
        checkedMap.put(userId, status);
    }


    /**
     * 获取某人的 选中状态(1表示被选中，2表示已经在群里)
     * @param userid
     * @return
     */
    public int getCheckeMap(String userid) {
        // Unknown ids return unChecked rather than unboxing a null map value.
        if (!checkedMap.containsKey(userid)) {
            return unChecked;
        }
        return checkedMap.get(userid);
    }

    /**
     * 返回已经选中状态的用户id
     * @return
     */
    public List<String> getCheckedUserIds() {
        List<String> userIds = new ArrayList<>();
        // Scans the whole map, so it includes checked ids missing from the current list, in no
        // fixed order since the map is a HashMap.
        for (String key: checkedMap.keySet()) {
            if (checkedMap.get(key) == checked) {
                userIds.add(key);
            }
        }
        return userIds;
    }

    /**
     * 返回已经选中状态的人员信息(联系人)
     * @return
     */
    public List<Friends> getCheckedUsers() {
        List<Friends> userIds = new ArrayList<>();
        // Unlike getCheckedUserIds, this returns only friends in the current list, in list order.
        for (Friends friends : mLists) {
            if (getCheckeMap(friends.getUserid()) == checked) {
                userIds.add(friends);
            }
        }
        return userIds;
    }



    /**
     * 在末尾添加一个Item到ItemViewList中
     * @param object 添加的Item
     */
    public void add(Friends object) {
        mLists.add(object);
        notifyDataSetChanged();
    }

    /**
     * 在指定位置插入一个Item到ItemViewList中
     * @param object 插入的Item
     * @param index 指定的位置
     */
    public void add(int index, Friends object) {
        mLists.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * 用一组Items替换ItemViewList中的内容
     * @param collection 一组新的Items
     */
    public void addAll(Collection<Friends> collection) {
        // A null collection is ignored; otherwise the current contents are replaced, not appended
        // to.
        if (collection != null) {
            mLists.clear();
            mLists.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * 用一组Items替换ItemViewList中的内容
     * @param items 一组新的Items
     */
    public void addAll(Friends ... items) {
        addAll(Arrays.asList(items));
    }

    /**
     * 清空ItemViewList中的Items对象
     */
    public void clear() {
        mLists.clear();
        notifyDataSetChanged();
    }

    public void remove(Friends object) {
        mLists.remove(object);
        notifyDataSetChanged();
    }


    public Friends getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

}
