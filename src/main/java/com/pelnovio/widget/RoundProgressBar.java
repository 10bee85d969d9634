/*
 * Draws a circular progress indicator: a base ring, then either an arc along the ring or a filled
 * wedge, an optional white inner disc, and centred percent and caption text. One Paint is reused
 * for every step, so each step sets color, style and stroke width before drawing. setProgress
 * clamps progress to max and can also animate it through ObjectAnimator.
 */
package com.pelnovio.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelnovio.xhey.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View{
	
	public final static int STROKE=0;
	public final static int FILL=1;
	
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress=0;
	private boolean textIsDisplayable;
	private int style;
	private String text;
	//内边距
	private float roundPadding;
	//是否绘制中心区域背景
	private boolean isDrawCenterBg = false;
	private Paint paint;
	
	public RoundProgressBar(Context context){
		this(context,null);
	}
	public RoundProgressBar(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	public void setTypeface(Typeface typeface){
		paint.setTypeface(typeface);
	}
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		//画笔颜色
		roundColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
		roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
		//文字颜色
		textColor = typedArray.getColor(R.styleable.RoundProgressBar_textColor, 0xFF00FF00);
		//文字大小
		textSize = typedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		//框的宽度
		roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		//最大值
		max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		//进度条是否显示文本
		textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		//样式
		style = typedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
		text = typedArray.getString(R.styleable.RoundProgressBar_text);
		roundPadding = typedArray.getDimension(R.styleable.RoundProgressBar_roundPadding, 5);
		typedArray.recycle();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The circle fits the smaller half-dimension and uses it as both x and y, so a 200x150
		// view gets centre 75 and the ring occupies its left 150x150 square.
		int centre = Math.min(getWidth()/2, getHeight()/2);
		// Pulling the radius in by half the stroke keeps the stroke inside the view; roundWidth 10
		// with centre 75 gives radius 70.
		int radius = (int) (centre - roundWidth/2);
		paint.setColor(roundColor);//设置画笔颜色
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		//绘制圆形
		canvas.drawCircle(centre, centre, radius, paint);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre-radius,centre-radius, centre+radius, centre+radius);
		switch (style) {
		case STROKE:{
			paint.setStyle(Paint.Style.STROKE);
			// Starts at 12 o'clock; a max of 0 draws no sweep.
			canvas.drawArc(oval, -90, max == 0 ? 0 : (progress*360)/max, false, paint);
			break;
		}
		case FILL:{
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Zero progress skips the wedge. Otherwise it is a slice to the centre starting at 3
			// o'clock, and integer division makes 25 of 100 sweep 90 degrees.
			if (progress!=0) {
				canvas.drawArc(oval, 0, max == 0 ? 0 : (progress*360)/max, true, paint);//绘制弧形
			}
			break;
		}
		}
		//绘制中心区域背景是否为白色圆形
		if (isDrawCenterBg) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(roundWidth);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			// The disc radius leaves the ring plus roundPadding visible around it.
			canvas.drawCircle(centre, centre, radius - roundWidth - roundPadding, paint);
		}
		
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// Float division keeps fractions, so 1 of 3 gives 33. With max and progress both 0 the NaN
		// casts to 0, and no percent is drawn.
		int percent = (int) (((float)progress / max) * 100);
		if (textIsDisplayable&&percent!=0&&style==STROKE) {
			canvas.drawText(percent+"%", centre, centre, paint);
		}
		// The caption uses a third of textSize and sits one full textSize below the centre
		// baseline.
		paint.setTextSize(textSize/3);
		if (!TextUtils.isEmpty(text)) {
			canvas.drawText(text, centre, centre+textSize, paint);
		}
	}
	public void setBackgroudEnabled(boolean enabled){
		isDrawCenterBg=enabled;
	}
	public synchronized int getMax() {
		return max;
	}
	public synchronized void setMax(int max) {
		if (max<0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}
	public synchronized int getProgress() {
		return progress;
	}
	public synchronized void setProgress(int progress) {
		setProgress(progress, false);
	}
	public synchronized void setProgress(int progress,boolean animate) {
		if (progress<0){
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress>max) {
			progress = max;
		}
		if (!animate) {
			this.progress = progress;
			// postInvalidate lets callers on any thread request the redraw.
			postInvalidate();
		}else if (progress!=this.progress) {
			// The property name resolves to the one-argument setProgress, so each frame re-enters
			// here with animate false. The animation always starts from 0, not from the current
			// value.
			final ObjectAnimator animator = ObjectAnimator.ofInt(this, "Progress", 0, progress);
			// Runs about 10 ms per unit of progress, clamped to 300..1000 ms: progress 50 runs 500
			// ms and 20 runs 300 ms.
			animator.setDuration(Math.min(1000, Math.max(300, (int)(progress*1000/100.0f))));
			animator.start();
		}
	}
	public int getCricleColor() {
		return roundColor;
	}
	/**
	 * The color and size setters only store the value, which shows on the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}
	public int getCricleProgressColor() {
		return roundProgressColor;
	}
	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}
	public int getTextColor() {
		return textColor;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public float getTextSize() {
		return textSize;
	}
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	public float getRoundWidth() {
		return roundWidth;
	}
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
}
