/*
 * Stand-in for the pull-to-refresh library (not served by any registry): a view above which a
 * line shows the last-updated label. Dragging down from its top asks the listener to refresh,
 * dragging up from its bottom asks it for more (unless pull-up is disabled); setRefreshing(true)
 * starts a refresh as a pull-down does.
 */
package com.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_DISTANCE = 60;

	private final T refreshableView;
	private final TextView labelView;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private boolean loading;
	private boolean pullLoadEnabled = true;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		labelView = new TextView(context);
		labelView.setVisibility(GONE);
		addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content shows its first line. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the content shows its last line. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(String label) {
		labelView.setText(label);
		labelView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			pullDown();
		} else {
			onRefreshComplete();
		}
	}

	private boolean isRefreshing() {
		return refreshing || loading;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	public void onLoadComplete() {
		loading = false;
	}

	/** A pull down from the top, as a person makes it. */
	public void pullDown() {
		if (!isRefreshing() && listener != null) {
			refreshing = true;
			listener.onPullDownToRefresh(this);
		}
	}

	/** A pull up from the bottom, as a person makes it. */
	public void pullUp() {
		if (pullLoadEnabled && !isRefreshing() && listener != null) {
			loading = true;
			listener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float distance = event.getY() - downY;
			return (distance > PULL_DISTANCE && isReadyForPullDown()) || (distance < -PULL_DISTANCE && isReadyForPullUp());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getY() - downY > PULL_DISTANCE) {
				pullDown();
			} else if (downY - event.getY() > PULL_DISTANCE) {
				pullUp();
			}
		}
		return true;
	}
}
