/*
 * Shows a centered, fading popup in which the user edits one line of text. The constructor
 * inflates dialog_edit_text and wires the cancel, confirm and clear controls. Callers set the
 * title and text, then call show. Confirm hands the current text to the listener registered
 * through setOnSelectChaneListener, then closes the popup.
 */
package com.pelnovio.xhey.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnovio.xhey.R;

public class TextEditPopWindow {
	PopWindow mPopWindow;
	private Activity mActivity;
	private TextView mtxtViewTitle;
	EditText mEditText1;
	private Handler mHandler=new Handler();

	PickerPopWindow.OnSelectChangeListener mListener;

	public void setOnSelectChaneListener(
			PickerPopWindow.OnSelectChangeListener listener) {
		mListener = listener;
	}

	public EditText getEditText() {
		return mEditText1;
	}

	public TextEditPopWindow(Activity activity) {
		this.mActivity = activity;

		mPopWindow = new PopWindow(mActivity, PopWindow.STYLE_CENTER_FADE);

		LayoutInflater mInflater = LayoutInflater.from(activity);
		View mView = mInflater.inflate(R.layout.dialog_edit_text, null);
		mPopWindow.setContentView(mView);
		mtxtViewTitle = (TextView) mView.findViewById(R.id.txtViewTitle);
		// 初始化界面控件
		mEditText1 = (EditText) mView.findViewById(R.id.editText1);
		// 取消

		mView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mPopWindow.dismiss();
					}
				});
		// 确定
		mView.findViewById(R.id.btn_confirm).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The listener is optional: with none set, confirm only dismisses.
						// Otherwise it receives the confirm button and the text as a String.
						if (mListener != null) {
							mListener.onSelect(v, mEditText1.getEditableText()
									.toString());
						}
						mPopWindow.dismiss();
					}
				});
		// If imgViewClear is absent from the layout, bindEditTextEvent returns early and the field
		// gets no clear control.
		bindEditTextEvent(mEditText1, mView.findViewById(R.id.imgViewClear));

	}

	void bindEditTextEvent(final EditText editText1, final View view) {
		if (editText1 == null || view == null) {
			return;
		}
		// The clear control starts hidden. The watcher below shows it only while the field holds
		// text: typing "a" shows it, and deleting that character hides it again.
		view.setVisibility(View.INVISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with empty text, which hides this same
				// control.
				editText1.getEditableText().clear();
			}
		});

		editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					view.setVisibility(View.INVISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setTitle(String title) {
		mtxtViewTitle.setText(title);
	}

	public void setText(String text) {
		// Clearing and then appending leaves the cursor after the new text. A null argument leaves
		// the field empty.
		mEditText1.getEditableText().clear();
		if (text != null) {
			mEditText1.append(text);
		}
	}

	public void show() {
		mPopWindow.show();
		// The keyboard request runs 300 ms later on the handler created with this object, after
		// the popup has been shown.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showInputMethod(mEditText1);
				
			}
		}, 300);
	}
	
	 public void showInputMethod(View view) {
	        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	    }
}
