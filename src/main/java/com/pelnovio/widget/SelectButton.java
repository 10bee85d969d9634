/*
 * A button that toggles a selected state on touch. When selected it draws with the selected
 * background and text color; otherwise it falls back to the background and text color it started
 * with. The two-argument constructor reads the extra attributes, then init records the starting
 * background as the default.
 */
package com.pelnovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelnovio.xhey.R;

public class SelectButton extends Button {

	private Drawable mSelectBg;
	private Drawable mDefaultBg;
	private boolean isSelected = false;
	private OnSelectedChangedListener mListener;
	private int defaultTextColor;
	private int selectTextColor;

	public SelectButton(Context context) {
		this(context, null);
	}

	public SelectButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
		mSelectBg = a.getDrawable(R.styleable.SelectButton_select_bg);
		isSelected = a.getBoolean(R.styleable.SelectButton_selected, false);
		defaultTextColor = this.getTextColors().getDefaultColor();
		selectTextColor = a.getColor(R.styleable.SelectButton_select_text_color, this.getTextColors().getDefaultColor());
		a.recycle();
		init();

	}

	public SelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Toggling on press and returning true keeps the gesture's later events coming
				// here.
				this.setSelect(!isSelected);
				return true;
			case MotionEvent.ACTION_UP:
				if (mListener != null) {
					// The listener fires on release with the state set at press.
					mListener.onChange(this, isSelected);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture flips the state back, undoing the toggle made on press.
				this.setSelect(!isSelected);
				break;
		}
		return false;
	}

	public boolean isSelect() {
		return isSelected;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Without a selected background the view keeps whatever background it has.
		if (mSelectBg != null) {
			setBackground(isSelected ? mSelectBg : mDefaultBg);
		}
		setTextColor(isSelected ? selectTextColor : defaultTextColor);
		super.dispatchDraw(canvas);
	}

	private void init() {
		this.setGravity(Gravity.CENTER);
		mDefaultBg = this.getBackground();
		// The tag holds the initial state only; setSelect does not update it.
		this.setTag(isSelected);
	}

	public void setSelect(boolean isSelect) {
		this.isSelected = isSelect;
		invalidate();
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener l) {
		mListener = l;
	}

	public interface OnSelectedChangedListener {
		void onChange(View view, boolean isSelected);
	}
}
