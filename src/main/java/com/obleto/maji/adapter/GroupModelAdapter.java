/*
 * Abstract RecyclerView base that holds a list of Friends together with a selection state per user
 * id. Subclasses supply view creation and binding and use setCheckedMap and getCheckeMap to record
 * and read each row's state. The state map is seeded with unChecked for every friend in the
 * constructor's list and is kept when setData swaps in another list, such as search results.
 * Because the map is keyed by id rather than by position, a friend's state survives list swaps and
 * reordering. The add, remove and clear methods change only the list and never the map.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;

import com.obleto.maji.db.friends.Friends;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GroupModelAdapter extends RecyclerView.Adapter {
    /**
     * The three status codes stored in checkedMap; only checked counts as selected in the two
     * getters below, so a hasChecked entry is never returned by them.
     */
    protected final int unChecked = 0;
    protected final int checked = 1;
    protected final int hasChecked = 2;

    private List<Friends> mLists;
    /**
     * Entries are added in the constructor and by setCheckedMap and are never removed, so ids of
     * friends no longer in mLists can still be present.
     */
    private Map<String,Integer> checkedMap;
    private boolean isSearch;

    public GroupModelAdapter(List<Friends> mLists) {
        this.mLists = mLists;
        this.checkedMap = new HashMap<>();
        for (int i=0;i<mLists.size();i++){
            checkedMap.put(mLists.get(i).getUserid(),Integer.valueOf(unChecked));
        }
        // With stable ids RecyclerView identifies rows by getItemId instead of by position.
        setHasStableIds(true);
    }

    public boolean getIsSearch() {
        return isSearch;
    }

    /**
     * Neither notifies the RecyclerView nor touches checkedMap, so states set under the previous
     * list still apply to ids in the new one.
     */
    public void setData(List<Friends> mLists, boolean isSearch) {
        this.mLists = mLists;
        this.isSearch = isSearch;
    }

    public void setCheckedMap(String userId ,int status){
        checkedMap.put(userId,status);
    }

    public int getCheckeMap(String userid){
        // An id absent from the map reads as 0, the unChecked code.
        return !checkedMap.containsKey(userid)?0:checkedMap.get(userid);
    }

    public List<String> getCheckedUserIds(){
        List<String> userIds = new ArrayList<>();
        Set<String> keys = checkedMap.keySet();
        for (String key:keys){
            // The stored Integer is unboxed here, so this compares values rather than object
            // identity.
            if (checkedMap.get(key)==checked){
                userIds.add(key);
            }
        }
        return userIds;
    }

    /**
     * Unlike getCheckedUserIds, this filters only the current mLists, so while a search list is
     * installed, checked friends outside it are left out.
     */
    public List<Friends> getCheckedUsers(){
        List<Friends> userIds = new ArrayList<>();
        for (Friends contact:this.mLists){
            if (getCheckeMap(contact.getUserid())==checked){
                userIds.add(contact);
            }
        }
        return userIds;
    }

    public void add(Friends object) {
        mLists.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, Friends object) {
        mLists.add(index,object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored; otherwise the list is replaced, not appended to, before the
     * full refresh.
     */
    public void addAll(Collection<Friends> collection) {
        if (collection != null) {
            mLists.clear();
            mLists.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * Arrays.asList wraps the varargs, and their contents are copied into mLists by the call.
     */
    public void addAll(Friends... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        mLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Removal goes by Friends.equals, and the friend's entry in checkedMap is kept.
     */
    public void remove(Friends object) {
        mLists.remove(object);
        notifyDataSetChanged();
    }

    public Friends getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the item's hashCode(), so an item keeps its id only as long as that
        // hash stays the same.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

}
