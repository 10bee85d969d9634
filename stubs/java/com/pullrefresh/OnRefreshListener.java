/*
 * Stand-in for the pull-to-refresh library (not served by any registry).
 */
package com.pullrefresh;

import android.view.View;

public interface OnRefreshListener<T extends View> {
	void onPullDownToRefresh(PullToRefreshBase<T> refreshView);

	void onPullUpToRefresh(PullToRefreshBase<T> refreshView);
}
