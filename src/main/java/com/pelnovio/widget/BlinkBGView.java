/*
 * Draws a drawable over the frame's children at a random spot and fades it in and out, repeating
 * once startBlink is called. Each blink is an ObjectAnimator driving setBlink, which stores the
 * alpha and invalidates; dispatchDraw then paints the drawable at the current x and y with that
 * alpha. When an animation ends, the next blink is posted to the handler after a delay.
 */
package com.pelnovio.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.pelnovio.xhey.R;

import java.util.Random;

/**
 * 闪烁背景控件，每隔一段时间在随机位置闪烁显示一个图标
 */
public class BlinkBGView extends FrameLayout {

	private int x = 0;
	private int y = 0;
	private int alpha = 0;
	private Paint mPaint;
	private Drawable mDotDrawable;
	private Random mRandom;
	private boolean isLayoutFinish;

	public BlinkBGView(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BlinkBGView);
		// 获取自定义属性
		mDotDrawable = mTypedArray.getDrawable(R.styleable.BlinkBGView_blinkDrawable);
		// Default size is 20 pixels; the bounds start at the origin, so after translating the
		// drawable fills a size by size square whose top-left corner is the random point.
		int size = (int) mTypedArray.getDimension(R.styleable.BlinkBGView_blinkSize, 20);
		if (mDotDrawable != null)
			mDotDrawable.setBounds(0, 0, size, size);
		mTypedArray.recycle();
		init();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		isLayoutFinish = true;
	}

	public BlinkBGView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling ends the animation, whose end listener posts the next blink; removed below.
		if (mOAnim != null)
			mOAnim.cancel();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 开启动画,一闪一闪
	 */
	public void startBlink() {
		// The property name "Blink" makes the animator call setBlink; values 0, 255, 0 over 500 ms
		// fade the icon fully in and back out, and with the 500 ms pause after each end a new
		// blink starts about once a second.
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "Blink", 0, 255,
				0);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(500);
		animator.start();
		// Before layout the width or height is 0, which nextInt rejects, so the previous
		// coordinate (initially 0) is kept.
		if (getWidth() > 0)
			x = mRandom.nextInt(getWidth());
		if (getHeight() > 0)
			y = mRandom.nextInt(getHeight());
		mOAnim = animator;
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startBlink();
					}
				}, 500);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	public void setBlink(int val) {
		alpha = val;
		invalidate();
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mHandler.sendEmptyMessageDelayed(1, 1000);
		};
	};

	private ObjectAnimator mOAnim;

	/**
	 * 暂时不需要用
	 */
	public void stopBlink() {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Skipped until the first layout has happened; drawing after super.dispatchDraw keeps the
		// dot above the children.
		if (isLayoutFinish && mDotDrawable != null) {
			canvas.save();
			canvas.translate(x, y);
			mDotDrawable.setAlpha(alpha);
			mDotDrawable.draw(canvas);
			canvas.restore();

		}
	}

	private void init() {
		mRandom = new Random();
		mPaint = new Paint();
	}

}
