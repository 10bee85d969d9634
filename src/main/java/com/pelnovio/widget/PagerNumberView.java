/*
 * Draws a row of page indicator marks and highlights the one at currIndex. onMeasure sizes the row
 * from mark count, mark size and gap, and onLayout turns that into one Rect per mark. onDraw
 * paints each Rect with the unselected drawable, except the current one, which gets the selected
 * drawable centred on it. setNumCount reruns measure and layout, while move only redraws.
 */
package com.pelnovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.pelnovio.xhey.R;

import java.util.ArrayList;
import java.util.List;

public class PagerNumberView extends View{
	
	private int numCount=0;
	private float markWidth=2.0f;
	private float markHeight=2.0f;
	private float padding=0.0f;
	private Drawable selectBitmap;
	private Drawable defaultBitmap;
	private Rect bigRect;
	private int currIndex=0;
	private List<Rect> rectList=new ArrayList<Rect>();
	private Animation mAnimaBigger;
	private Animation mAnimaSmaller;
	
	public PagerNumberView(Context context) {
		super(context);
		init();
	}
	
	public PagerNumberView(Context context,AttributeSet attrs){
		super(context,attrs);
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.PagerNumberView);
		markHeight=a.getDimension(R.styleable.PagerNumberView_markHeight, 0.0f);
		markWidth=a.getDimension(R.styleable.PagerNumberView_markWidth, 0.0f);
		padding=a.getDimension(R.styleable.PagerNumberView_padding, 0.0f);
		selectBitmap=a.getDrawable(R.styleable.PagerNumberView_select);
		defaultBitmap=a.getDrawable(R.styleable.PagerNumberView_unselect);
		numCount=a.getInt(R.styleable.PagerNumberView_count, 0);
		a.recycle();
		init();
	}
	
	private void init(){
		mAnimaBigger=new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, 0.5f, 0.5f);  
		mAnimaSmaller=new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 0.5f, 0.5f);  
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		rectList.clear();
		Rect rect;
		int tempLeft=this.getPaddingLeft();
		// Centres the marks vertically in the padded height; a measured height of 20 with no
		// padding and markHeight 8 gives top 6 and bottom 14.
		int tempTop=(int)(this.getPaddingTop()+(this.getMeasuredHeight()-this.getPaddingBottom()-this.getPaddingTop()-markHeight)/2);
		int tempBottom=tempTop+(int)markHeight;
		for (int i = 0; i < numCount; i++) {
			rect=new Rect();
			rect.left=tempLeft;
			rect.top=tempTop;
			rect.bottom=tempBottom;
			rect.right=(int)(rect.left+markWidth);
			tempLeft=rect.right+(int)padding;
			rectList.add(rect);
			// bigRect is sized once from the first mark and afterwards only moved. It stays null
			// when numCount is 0, but onDraw then has no rects to visit.
			if (bigRect==null) {
				bigRect=new Rect();
				bigRect.set(0, 0, rect.width(), rect.height());
			}
		}
	}
	
	/**
	 * Hides View.getDefaultSize. AT_MOST and EXACTLY both cap the wanted size at the spec size, so
	 * a wanted 74 under EXACTLY 100 stays 74.
	 */
	public static int getDefaultSize(int size, int measureSpec) {  
        int result = size;  
        int specMode = MeasureSpec.getMode(measureSpec);  
        int specSize = MeasureSpec.getSize(measureSpec);  
  
        switch (specMode) {  
        case MeasureSpec.UNSPECIFIED:  
            result = size;  
            break;  
        case MeasureSpec.AT_MOST:  
        case MeasureSpec.EXACTLY:  
            result = Math.min(specSize, size);  
            break;  
        }  
        return result;  
    }  
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int gapCount;
		if (this.numCount==0) {
			gapCount=0;
		}else {
			gapCount=this.numCount-1;
		}
		// Five marks of width 10 with padding 6 need 50 + 4*6 = 74, plus the view's horizontal
		// padding.
		int width=(int)(markWidth*numCount+gapCount*padding+this.getPaddingLeft()+this.getPaddingRight());
		int height=(int)(markHeight+this.getPaddingTop()+this.getPaddingBottom());
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec), getDefaultSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int index=0;
		for (Rect rect : rectList) {
			if (currIndex==index) {
				int bigCenX=rect.centerX();
				int bigCenY=rect.centerY();
				int smallCenX=bigRect.centerX();
				int smallCenY=bigRect.centerY();
				// Shifts bigRect so its centre matches the current mark. offset accumulates, which
				// is why the shift is measured from bigRect's own current centre.
				bigRect.offset(bigCenX-smallCenX, bigCenY-smallCenY);
				// A view built in code has no drawables and draws no marks.
				if (selectBitmap != null) {
					selectBitmap.setBounds(bigRect);
					selectBitmap.draw(canvas);
				}
			}else if (defaultBitmap != null) {
				defaultBitmap.setBounds(rect);
				defaultBitmap.draw(canvas);
			}
			index+=1;
		}

	}
	public void setNumCount(int num){
		numCount=num;
		requestLayout();
	}
	/**
	 * An index outside 0..numCount-1 matches no mark, so every mark draws unselected.
	 */
	public void move(int index){
		currIndex=index;
		invalidate();
	}
	
}
