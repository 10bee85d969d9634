/*
 * Lays out tabs from a TabAdapter side by side in equal widths; a click on any tab, and setAdapter
 * itself for the first tab, goes through select, which restyles all tabs through the adapter and
 * reports the position.
 */
package com.pelnovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 横向的标签栏：标签由TabAdapter给出，点击一个标签即选中它并通知监听
 */
public class TabNaviBar extends LinearLayout {

	public interface OnTabChangedListener {
		void onChange(int position);
	}

	public interface TabAdapter {
		List<View> getTabView();

		void viewStateChange(View view, boolean isItemFocused);
	}

	private OnTabChangedListener listener;
	private TabAdapter adapter;
	private List<View> tabs;

	public TabNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnTabChangedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Set the listener first if it should hear the initial selection of tab 0, which is made here.
	 */
	public void setAdapter(TabAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		tabs = adapter.getTabView();
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			addView(tabs.get(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			tabs.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
		}
		if (!tabs.isEmpty()) {
			select(0);
		}
	}

	/**
	 * Every tab is told whether it is the chosen one, and the listener hears each select, even a
	 * repeat click on the current tab.
	 */
	private void select(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			adapter.viewStateChange(tabs.get(i), i == position);
		}
		if (listener != null) {
			listener.onChange(position);
		}
	}
}
