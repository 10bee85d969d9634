/*
 * Stand-in for the wheel library (not served by any registry): gives the wheel its rows, each an
 * item layout whose text view shows getItemText.
 */
package com.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelAdapter {

	private final Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelAdapter(Context context) {
		this.context = context;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	View getItem(int index, ViewGroup parent) {
		View view;
		TextView text;
		if (itemResource != 0) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
		} else {
			view = text = new TextView(context);
		}
		text.setText(getItemText(index));
		return view;
	}
}
