/*
 * Stand-in for the MaterialRefreshLayout library's listener (not served by Maven Central): the
 * callbacks that MaterialRefreshLayout raises; onfinish follows finishRefresh.
 */
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }
}
