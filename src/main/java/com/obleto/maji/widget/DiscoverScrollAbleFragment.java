/*
 * Abstract support-library fragment base that also obliges subclasses to meet the helper's
 * scrollable-container contract.
 */
package com.obleto.maji.widget;

import android.support.v4.app.Fragment;

public abstract class DiscoverScrollAbleFragment extends Fragment
		implements DiscoverScrollableHelper.ScrollableContainer {

}
