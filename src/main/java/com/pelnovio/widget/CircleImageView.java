/*
 * Draws the image, then paints over it a thick ring in the background colour that covers
 * everything outside the inscribed circle, so the visible image looks round, plus an optional thin
 * border on that edge. Layout computes the ring geometry from the smaller side and drawing uses
 * it.
 */
package com.pelnovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelnovio.xhey.R;

/**
 * 圆形背景和图片控件，无论图片是圆形还是方形，都会裁切为圆形
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_COLOR = 0xff9b9b9b;
	private static final int DEFAULT_BG_COLOR = 0xffffffff;
	private static final int DEFAULT_BORDER_WIDTH = 2;

	// 画笔
	private final Paint mBorderPaint = new Paint();
	private final Paint mBgPaint = new Paint();

	// 边框颜色，背景颜色，边框宽度
	private int mBorderColor = DEFAULT_BORDER_COLOR;
	private int mBgColor = DEFAULT_BG_COLOR;
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;
	private float strokeWidth = 0;
	private float mCircleBgRaidus = 0;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 获取自定义属性
	 */
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		mBgColor = a.getColor(R.styleable.CircleImageView_backgroud, DEFAULT_BG_COLOR);
		a.recycle();
		init();
	}

	private void init() {
		mBgPaint.setAntiAlias(true);
		mBgPaint.setColor(mBgColor);
		// STROKE style makes the background a ring instead of a filled disc that would hide the
		// image; its width is only known after layout.
		mBgPaint.setStyle(Paint.Style.STROKE);

		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 计算半径
		float rawRaidus = (float) Math.min(getWidth(), getHeight()) / 2;
		mCircleBgRaidus = (float) Math.sqrt(rawRaidus * rawRaidus + rawRaidus
				* rawRaidus);
		strokeWidth = mCircleBgRaidus - rawRaidus;

		mBgPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its radius, so radius minus half the stroke (about 60.36 in the
		// 100 example) makes the ring span 50 to 70.71, hiding the corners.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2,
				mCircleBgRaidus - strokeWidth / 2, mBgPaint);

		// The border is centred on the inscribed circle, radius 50 in that example; a border width
		// of 0 skips it.
		if (mBorderWidth != 0)
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleBgRaidus
					- strokeWidth, mBorderPaint);
	}
}
