/*
 * Stand-in for the EasyRecyclerView library (com.jude:easyrecyclerview, not served by Maven
 * Central): a small working replacement with only the members this project calls. The view is a
 * FrameLayout holding one RecyclerView, to which the layout manager and adapter are handed.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

public class EasyRecyclerView extends FrameLayout {

    private final RecyclerView mRecycler;

    /**
     * This stub has no AttributeSet constructor, so it cannot be inflated from XML as the
     * library's view can.
     */
    public EasyRecyclerView(Context context) {
        super(context);
        mRecycler = new RecyclerView(context);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }
}
