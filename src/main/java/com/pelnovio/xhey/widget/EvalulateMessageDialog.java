/*
 * Shows an evaluation popup with a star rating and a text box, centred and fading by default.
 * show() clears both inputs before each display. Confirming hands the text and a 0–100 score to
 * the OnResultListener, then dismisses the popup.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelnovio.widget.StarMarkView;
import com.pelnovio.xhey.R;

public class EvalulateMessageDialog {

	protected Activity mActivity;
	protected LayoutInflater mLayoutInflater;
	private PopWindow mPopWindow;
	protected OnResultListener mListener;
	StarMarkView mStarView;
	EditText mEdiText;

	public EvalulateMessageDialog(Activity activity) {
		this(activity, PopWindow.STYLE_CENTER_FADE);
	}

	public EvalulateMessageDialog(Activity activity, int windowType) {
		mActivity = activity;
		mLayoutInflater = LayoutInflater.from(mActivity);
		mPopWindow = new PopWindow(mActivity, windowType);
		View view = mLayoutInflater.inflate(R.layout.dialog_evalulate, null);
		mStarView = (StarMarkView) view.findViewById(R.id.starMarkView1);
		mEdiText = (EditText) view.findViewById(R.id.editText1);
		mPopWindow.setContentView(view);
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					String msg = mEdiText.getEditableText().toString();
					// Scales stars out of five to a percentage, truncated toward zero; for
					// example, 3 stars gives 3 / 5 * 100 = 60.
					int star = (int) (mStarView.getStarScore() / 5f * 100);
					mListener.handleResult(msg, star);
				}
				// Closes the popup even when no listener is registered.
				dismiss();
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show() {
		// Resets the inputs so that a reused dialog does not show the previous evaluation.
		mStarView.setStarScore(0);
		mEdiText.getEditableText().clear();
		mPopWindow.show();
	}

	public void dismiss() {
		mPopWindow.dismiss();
	}

	public void setOnResultChangeListener(OnResultListener listener) {
		mListener = listener;
	}

	public interface OnResultListener {
		public void handleResult(String strMessage, int score);
	}

}
