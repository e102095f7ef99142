/*
 * Supplies the header ids and header view holders that StickyRecyclerHeadersDecoration uses to
 * group adjacent items and draw their headers.
 */
package com.obleto.maji.widget.contacts.expandRecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 带粘连式头部的列表 adapter：相邻且 getHeaderId 相同的项共用一个头部
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent, int position);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
