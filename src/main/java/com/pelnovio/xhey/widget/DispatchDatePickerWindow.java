/*
 * Shows a bottom sliding popup with a wheel that lists seven days, starting today. initData builds
 * two parallel lists: display labels and millisecond timestamps. The wheel adapter shows the
 * labels, and a changing listener keeps mCurrIndex and the title in step with the wheel.
 * Confirming passes the last two characters of the current label, with the timestamp at the same
 * index, to the OnResultSelectListener. setOnSelectListener also reports the current selection
 * straight away.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wheel.AbstractWheel;
import com.wheel.WheelVerticalView;
import com.wheel.AbstractWheelAdapter;
import com.wheel.OnWheelChangedListener;
import com.pelnovio.xhey.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DispatchDatePickerWindow {

	TextView mTxtViewTitle;
	private PopWindow mPopWindow;
	private WheelVerticalView mWheelDate;
	private Activity mActivity;
	/**
	 * Wheel position of the current day; it starts at 0, so confirming without scrolling picks
	 * today.
	 */
	int mCurrIndex = 0;
	/**
	 * Labels and timestamps share indexes: entry i of each list describes the same day.
	 */
	List<String> mSourceViewData;
	List<Long> mSourceData;
	/**
	 * Separates the date part of a label from its day-name part; the title collapses it to a
	 * single space.
	 */
	final String divider = "    ";

	public DispatchDatePickerWindow(Activity activity) {
		mActivity = activity;
		mPopWindow = new PopWindow(activity, PopWindow.STYLE_BOTTOM_SLIDE);
		View view = LayoutInflater.from(activity).inflate(R.layout.picker_dispatch_date, null, true);
		mPopWindow.setContentView(view);
		mWheelDate = (WheelVerticalView) view.findViewById(R.id.wheelView1);
		mWheelDate.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				mTxtViewTitle.setText(mSourceViewData.get(newValue).replace(divider, " "));
				// The confirm handler reads this index, so it always follows the wheel's latest
				// position.
				mCurrIndex = newValue;
			}
		});

		initData();
		bindWheelView();

		mTxtViewTitle = (TextView) view.findViewById(R.id.txtViewTitle);
		view.findViewById(R.id.txtViewRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					String curr = mSourceViewData.get(mCurrIndex);
					// Keeps only the final two characters of the label, which come from the
					// day-name part appended in initData.
					curr = curr.substring(curr.length() - 2, curr.length());
					mListener.onSelect(curr, mSourceData.get(mCurrIndex));
				}
				// Dismisses whether or not a listener is set.
				dismiss();
			}
		});
		view.findViewById(R.id.txtViewLeft).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show() {
		mPopWindow.show();
	}

	public void dismiss() {
		mPopWindow.dismiss();
	}

	public boolean isShowing() {
		return mPopWindow.isShowing();
	}

	private void initData() {
		String monthUnit = mActivity.getString(R.string.unit_month);
		String dayUnit = mActivity.getString(R.string.unit_day);
		String today = mActivity.getString(R.string.today);
		String tomorrow = mActivity.getString(R.string.tomorrow);
		String afterTomorrow = mActivity.getString(R.string.aftertomorrow);
		String week = mActivity.getString(R.string.week);
		mSourceViewData = new ArrayList<String>();
		mSourceData = new ArrayList<Long>();
		String[] weeks = mActivity.getResources().getStringArray(R.array.digital_hanzi);

		String value = null;
		// Starts from the current moment, so every timestamp keeps today's time of day and only
		// the date advances.
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			mSourceData.add(calendar.getTimeInMillis());
			// Calendar.MONTH is zero-based, hence the +1; a January date shows month 1.
			value = (calendar.get(Calendar.MONTH) + 1) + monthUnit + calendar.get(Calendar.DATE) + dayUnit;
			switch (i) {
			case 0:
				value += divider + today;
				break;
			case 1:
				value += divider + tomorrow;
				break;
			case 2:
				value += divider + afterTomorrow;
				break;
			// From the fourth entry on, the label names the weekday instead of a relative day.
			default:
				// DAY_OF_WEEK 1 is Calendar.SUNDAY, which takes R.string.day. Other days index the
				// array by DAY_OF_WEEK - 1, so Wednesday (4) uses weeks[3], and the array needs at
				// least seven entries.
				if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
					value += divider + week + mActivity.getString(R.string.day);
				} else {
					value += divider + week + weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
				}
				break;
			}
			mSourceViewData.add(value);
			// Adding to DAY_OF_YEAR rolls over month and year ends, so Jan 31 is followed by Feb
			// 1.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

	}

	private void bindWheelView() {
		// The adapter holds the same list object as mSourceViewData rather than a copy.
		MyWheelAdapter adapter = new MyWheelAdapter(mActivity, mSourceViewData);
		mWheelDate.setViewAdapter(adapter);
	}

	public void setOnSelectListener(OnResultSelectListener listener) {
		mListener = listener;
		// Reports the current selection to the new listener at once; the listener must not be
		// null, because it is dereferenced here.
		String curr = mSourceViewData.get(mCurrIndex);
		curr = curr.substring(curr.length() - 2, curr.length());
		mListener.onSelect(curr, mSourceData.get(mCurrIndex));
	}

	OnResultSelectListener mListener;

	public interface OnResultSelectListener {
		public void onSelect(String strValue, Long actualValue);
	}

	/**
	 * Wheel adapter that shows a list of strings, inflating each item and writing its text into
	 * txtViewName.
	 */
	static class MyWheelAdapter extends AbstractWheelAdapter {
		private List<String> values;

		public MyWheelAdapter(Context context, String[] items) {
			this(context, Arrays.asList(items));
		}

		public MyWheelAdapter(Context context, List<String> values) {
			super(context);
			this.values = values;
			setItemResource(R.layout.adapter_wheel);
			setItemTextResource(R.id.txtViewName);
		}

		public MyWheelAdapter(Context context, List<String> values, int itemResourceId) {
			super(context);
			this.values = values;
			setItemResource(itemResourceId);
			setItemTextResource(R.id.txtViewName);
		}

		@Override
		public int getItemsCount() {
			// A null list counts as zero items.
			return values == null ? 0 : values.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			return values.get(index);
		}

		public List<String> getValues() {
			return values;
		}

		public void setValues(List<String> values) {
			this.values = values;
		}

		public String getItem(int index) {
			return getItemText(index).toString();
		}
	}
}
