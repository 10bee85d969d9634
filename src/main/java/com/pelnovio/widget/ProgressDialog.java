/*
 * A themed dialog with a spinner and a message, where the message can be set before or after the
 * dialog is first shown.
 */
package com.pelnovio.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelnovio.xhey.R;

/**
 * 进度dialog：转动的进度条和一段消息
 */
public class ProgressDialog extends Dialog {
	private CharSequence message;
	private TextView text_message;

	public ProgressDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		text_message = (TextView) findViewById(R.id.txtViewMessage);
		text_message.setText(message);
	}

	/**
	 * Stores the text for onCreate to apply and, once the view exists, updates it at once.
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		if (text_message != null) {
			text_message.setText(message);
		}
	}
}
