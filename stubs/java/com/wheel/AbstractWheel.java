/*
 * Stand-in for the wheel library (not served by any registry): shows the current row with two
 * rows on each side; tapping a row makes it current. Every change of the current row, also one
 * made by setCurrentItem, is told to the changing listeners.
 */
package com.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends LinearLayout {

	private static final int VISIBLE_SIDE = 2;

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private AbstractWheelAdapter adapter;
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		showRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// This stub moves an index past either end to the nearest row, while the wheel library
		// keeps the current row unless the wheel is cyclic.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = currentItem;
		currentItem = index;
		showRows();
		if (old != index) {
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void showRows() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = currentItem - VISIBLE_SIDE; i <= currentItem + VISIBLE_SIDE; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			final int index = i;
			View row = adapter.getItem(i, this);
			row.setSelected(i == currentItem);
			row.setAlpha(i == currentItem ? 1f : 0.4f);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(row);
		}
	}
}
