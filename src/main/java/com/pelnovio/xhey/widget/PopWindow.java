/*
 * Wraps an Android PopupWindow that fills the activity's window, dims the backdrop and hosts one
 * custom view, either sliding up from the bottom or inside the dialog layout. The constructor
 * picks the layout by style and hides the title panel; setters record title, color, content and
 * dismiss listener; the first show builds the PopupWindow once from that state and later calls
 * reuse it. Tapping the backdrop, pressing back or touching outside all route to dismiss, which
 * hides the soft keyboard before closing.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnovio.xhey.R;

public class PopWindow {
  /**
   * Bottom-slide uses the popup_window layout and animates the container in and out; center-fade
   * uses popup_dialog and relies on the window animation style alone.
   */
  public static final int STYLE_BOTTOM_SLIDE = 1;
  public static final int STYLE_CENTER_FADE = 2;
  protected Activity mActivity;
  protected LayoutInflater mLayoutInflater;
  private ViewGroup mContentView;
  private ViewGroup mContainerView;
  private TextView mTxtViewTitle;
  private View mViewTitlePanel;

  private PopupWindow mPopupWindow;
  private PopupWindow.OnDismissListener mOnDismissListener;

  private Animation mAnimaEnterSlide;
  private Animation mAnimaExistSlide;

  private View mCustomView;
  private int mStyleGravity = STYLE_BOTTOM_SLIDE;
  /**
   * null means no color was set; the default dim backdrop is used then.
   */
  private Integer mBackgroundColor;


  public PopWindow(Activity activity) {
    this(activity, STYLE_BOTTOM_SLIDE);
  }

  /**
   * Outermost full-size view of the pop-up; any click that reaches it, meaning one outside the
   * custom view, closes the window.
   */
  class PopupViewContainer extends FrameLayout {
    public PopupViewContainer(Context context) {
      super(context);

      // The color is read when the container is built on the first show(), so setBackgroundColor
      // has no effect after that.
      if (mBackgroundColor != null) {
        setBackgroundColor(mBackgroundColor);
      } else {
        setBackgroundColor(0xAF000000);
      }

      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

      // Back is consumed here so that it closes only the pop-up and not the activity.
      if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        // callear probably wants to just hide us.
        dismiss();
        return true;
      } else {
        return super.dispatchKeyEvent(event);
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      final int x = (int) event.getX();
      final int y = (int) event.getY();

      // A down event outside this view's bounds, or an outside-touch event, closes the window;
      // every other event goes to FrameLayout.
      if (( event.getAction() == MotionEvent.ACTION_DOWN )
          && ( ( x < 0 ) || ( x >= getWidth() ) || ( y < 0 ) || ( y >= getHeight() ) )) {
        dismiss();
        return true;
      } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        dismiss();
        return true;
      } else {
        return super.onTouchEvent(event);
      }
    }
  }

  public PopWindow(Activity activity, int styleGravity) {
    mStyleGravity = styleGravity;
    mActivity = activity;
    mLayoutInflater = LayoutInflater.from(mActivity);

    if (mStyleGravity == STYLE_BOTTOM_SLIDE) {
      mContentView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_window, null, false);
    } else {
      mContentView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_dialog, null, false);
    }
    mViewTitlePanel = mContentView.findViewById(R.id.viewGrpTitle);
    mViewTitlePanel.setVisibility(View.GONE);
    mTxtViewTitle = (TextView) mContentView.findViewById(R.id.txtViewTitle);
    mAnimaEnterSlide = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_enter);
    mAnimaExistSlide = AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_exit);
  }

  public void setBackgroundColor(int backgroundColor) {
    mBackgroundColor = backgroundColor;
  }

  public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
    mOnDismissListener = onDismissListener;
  }

  /**
   * The empty click listener makes the custom view consume its own clicks, so taps on it do not
   * reach the container's close-on-click handler. The view is attached only on the first show, so
   * a call after that does not change what is displayed.
   */
  public void setContentView(View customView) {
    mCustomView = customView;
    mCustomView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

      }
    });
  }

  /**
   * Makes the title panel visible after the constructor hid it. This works before or after show
   * because the title views belong to the layout inflated in the constructor.
   */
  public void setTitle(String title) {
    mViewTitlePanel.setVisibility(View.VISIBLE);
    mTxtViewTitle.setText(title);
    mTxtViewTitle.setVisibility(View.VISIBLE);
  }

  public void setTitle(int resId) {
    setTitle(mActivity.getString(resId));
  }


  public boolean isShowing() {
    return ( mPopupWindow == null ) ? false : mPopupWindow.isShowing();
  }

  /**
   * Built lazily: the container, content layout, custom view and dismiss listener are wired only
   * while mPopupWindow is null, so setOnDismissListener and setBackgroundColor must come before
   * the first show. Focusable lets the window take the back key and text input, and the soft input
   * mode resizes the window for the keyboard and starts with the keyboard hidden.
   */
  public void show() {
    if (mPopupWindow == null) {
      PopupViewContainer popupView = new PopupViewContainer(mActivity);
      popupView.addView(mContentView);
      mContainerView = ( (ViewGroup) mContentView.findViewById(R.id.viewGrpContainer) );
      if (mCustomView != null) {
        mContainerView.addView(mCustomView);
      }
      mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.FILL_PARENT);
      mPopupWindow.setAnimationStyle(R.style.pop_window_animation_fade);
      mPopupWindow.setFocusable(true);
      mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
          WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      mPopupWindow.setOnDismissListener(mOnDismissListener);
    }
    // Both styles anchor the full-size window to the activity's decor view at offset 0,0. Only
    // bottom-slide also plays the enter animation on the container, and only when a custom view
    // exists.
    switch (mStyleGravity) {
      case STYLE_BOTTOM_SLIDE:
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (mCustomView != null) {
          mContainerView.startAnimation(mAnimaEnterSlide);
        }
        break;

      case STYLE_CENTER_FADE:
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP |
            Gravity.LEFT, 0, 0);
        break;
    }
  }

  /**
   * Does nothing if show was never called. For bottom-slide, the exit animation starts on the
   * container after the window is dismissed, followed by an update call.
   */
  public void dismiss() {
    if (mPopupWindow != null) {
      // Hides the keyboard while the window still has a window token.
      dismissInputMethod(mContainerView);
      mPopupWindow.dismiss();
      if (mStyleGravity == STYLE_BOTTOM_SLIDE) {
        mContainerView.startAnimation(mAnimaExistSlide);
        mPopupWindow.update();
      }
    }
  }

  public void dismissInputMethod(View v) {
    // Hide input method
    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context
        .INPUT_METHOD_SERVICE);
    // The keyboard is hidden only when the input method manager reports itself active.
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

}
