/*
 * A horizontal row of star images forming a clickable rating. Each ImageView's tag holds a Boolean
 * selected flag. Every change goes through refreshStarCount, which selects the first count stars,
 * and getStarScore reads back the number of leading selected stars. Stars are only created by the
 * attribute constructor.
 */
package com.pelnovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelnovio.xhey.R;

import java.util.ArrayList;
import java.util.List;

public class StarMarkView extends LinearLayout {

	private Drawable mDrawable;
	private Drawable mDrawableSelect;
	private int numCount=0;
	private int markSize=20;
	List<ImageView> starList=new ArrayList<ImageView>();
	private int padding=0;
	/**
	 * 是否可编辑（用户点击是否有效）
	 * 默认为true  可编辑
	 */
	private boolean editable=true;
	/**
	 * Builds no stars, so the score stays 0.
	 */
	public StarMarkView(Context context) {
		super(context);
	}
	public StarMarkView(Context context,AttributeSet attrs){
		super(context,attrs);
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.StarMarkView);
		editable=a.getBoolean(R.styleable.StarMarkView_starEditable, true);
		markSize=(int)a.getDimension(R.styleable.StarMarkView_starSize, 0);
		mDrawable=a.getDrawable(R.styleable.StarMarkView_star);
		mDrawableSelect=a.getDrawable(R.styleable.StarMarkView_starSelect);
		numCount=a.getInt(R.styleable.StarMarkView_starcount, 0);
		padding=(int)a.getDimension(R.styleable.StarMarkView_starMargin, 0);
		a.recycle();
		this.setOrientation(HORIZONTAL);
		init();
	}
	
	private void init() {
		int count=numCount;
		while((count--)>0){
			ImageView imageViewTmp=new ImageView(this.getContext());
			imageViewTmp.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViewTmp.setImageDrawable(mDrawable);
			imageViewTmp.setOnClickListener(mOnClickListener);
			imageViewTmp.setTag(false);
			imageViewTmp.setEnabled(editable);
			starList.add(imageViewTmp);
			LayoutParams lp=new LayoutParams(markSize, markSize);
			lp.weight=1;
			// count was already decremented, so it is 0 only for the last star; with three stars,
			// the first two get the right margin.
			if (count>0) {
				lp.rightMargin=padding;
			}
			this.addView(imageViewTmp,lp);
		}
	}

	private OnClickListener mOnClickListener=new OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = 0;
			boolean flag = (Boolean) view.getTag();
			view.setTag(!flag);
			// Clicking an unselected star selects every star up to and including it, so clicking
			// the fourth gives 4.
			if (!flag) {
				for (ImageView starImageView : starList) {
					index += 1;
					if (starImageView.equals(view)) {
						break;
					}
				}
			} else {
				// Clicking a selected star has just cleared its own tag, so the count of leading
				// selected stars stops before it; with four selected, clicking the second leaves
				// 1.
				for (ImageView starImageView : starList) {
					if ((Boolean) starImageView.getTag()) {
						index += 1;
					} else {
						break;
					}
				}
			}
			refreshStarCount(index);
		}
	};
	public void setStarScore(int count){
		refreshStarCount(count);
	}
	public int getStarScore(){
		int number = 0;
		for (ImageView starImageView : starList) {
			if ((Boolean) starImageView.getTag()) {
				number += 1;
			} else {
				break;
			}
		}
		return number;
	}
	final void refreshStarCount(int count) {
		int index = 0;
		// Counts above the star total are clamped, and zero or negative counts leave every star
		// unselected.
		if (count > starList.size()) {
			count = starList.size();
		}
		for (ImageView starImageView : starList) {
			starImageView.setTag(false);
			starImageView.setImageDrawable(mDrawable);
		}
		while (index < count) {
			starList.get(index).setTag(true);
			starList.get(index).setImageDrawable(mDrawableSelect);
			index += 1;
		}

	}
}
