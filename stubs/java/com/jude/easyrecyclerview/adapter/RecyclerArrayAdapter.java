/*
 * Stand-in for the EasyRecyclerView library's RecyclerArrayAdapter (not served by Maven
 * Central): an adapter over a list of items with header views above them and a click listener
 * that is told the clicked item's position among the items (headers not counted).
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A view shown above the items. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    /**
     * The context argument is ignored in this stub, unlike EasyRecyclerView, whose adapter keeps
     * it and returns it from getContext().
     */
    public RecyclerArrayAdapter(Context context) {
    }

    /** Makes the holder of one item row. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        int start = headers.size() + mObjects.size();
        mObjects.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size();
    }

    /** Headers get the negative types -1, -2, ...; items type 0. */
    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? -(position + 1) : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View view = headers.get(-viewType - 1).onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(view);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (mItemClickListener != null && position >= 0) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
        } else {
            holder.setData(mObjects.get(position - headers.size()));
        }
    }
}
