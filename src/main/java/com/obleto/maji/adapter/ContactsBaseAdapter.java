/*
 * Holds the data for contact lists whose row 0 is a fixed header, so counts and lookups are
 * shifted by one; subclasses supply the view holders.
 */
package com.obleto.maji.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 联系人列表的基类：第 0 行是固定的头部（搜索、新的朋友、群聊），从第 1 行起依次是各项，
 * getItem(position) 取第 position 行的项
 */
public abstract class ContactsBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    /**
     * 替换全部数据
     */
    public void addAll(Collection<T> collection) {
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Row 1 maps to index 0; row 0, the header, gives index -1 and throws.
        return items.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // With no items the list still has one row, the header.
        return items.size() + 1;
    }
}
