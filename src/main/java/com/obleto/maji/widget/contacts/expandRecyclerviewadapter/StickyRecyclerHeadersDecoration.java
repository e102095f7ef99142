/*
 * An item decoration that reserves space above the first item of each run of equal header ids and
 * draws that run's header there. getItemOffsets and onDrawOver both use startsGroup to find where
 * a run begins. They get header views from header, which builds, measures and caches one view per
 * id. A cached header keeps its first binding and size until invalidateHeaders empties the cache.
 */
package com.obleto.maji.widget.contacts.expandRecyclerviewadapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 粘连式头部：每组第一项上方留出头部的位置并画出头部，最上面一组的头部停在列表顶端，
 * 下一组的头部到达时把它推上去。头部按 header id 缓存，数据变化后要调用 invalidateHeaders()
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Header views keyed by header id, filled lazily by header.
     */
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsGroup(position)) {
            // Only run starts get the extra top offset, equal to the measured header height.
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            // The first attached child always gets a header, even mid-run, and that header is the
            // one that sticks.
            if (i != 0 && !startsGroup(position)) {
                continue;
            }
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // the top group's header sticks to the top until the next group's header pushes it up
                top = Math.max(0, top);
                View next = nextGroupStart(parent, position);
                if (next != null) {
                    // With a 60 px header, and the next run's first item at top 100 with its own
                    // 60 px header, the limit is 100 - 60 - 60 = -20. The pinned header is then
                    // drawn 20 px above the list top.
                    top = Math.min(top, next.getTop() - header(parent, parent.getChildAdapterPosition(next)).getHeight()
                            - header.getHeight());
                }
            }
            canvas.save();
            // Headers are laid out at (0, 0), so the translation positions them; the left padding
            // matches the inner width used when measuring.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /**
     * Scans attached children from index 1 for the first whose header id differs from the one at
     * position. It returns null when every visible row shares that id.
     */
    private View nextGroupStart(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p != RecyclerView.NO_POSITION && p < adapter.getItemCount() && adapter.getHeaderId(p) != id) {
                return child;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent, position);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The width is set exactly to the parent's inner width. The height comes from the
            // layout params against an unspecified limit, so WRAP_CONTENT gets its natural height;
            // missing params are filled in first because getChildMeasureSpec reads them.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED), 0,
                    header.getLayoutParams().height);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, header);
        }
        return header;
    }
}
