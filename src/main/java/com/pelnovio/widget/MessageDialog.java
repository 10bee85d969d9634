/*
 * Shows one message with either a pair of buttons or a single button, built through Builder. The
 * builder collects texts and listeners, creates the dialog through an overridable create, shows
 * it, and then fills the views that onCreate looked up.
 */
package com.pelnovio.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovio.xhey.R;

/**
 * 通用消息dialog：一段消息，一个或两个按钮
 */
public class MessageDialog extends Dialog {
	private Button btn_cancel, btn_confirm, btn_Single;
	private TextView text_message;
	private View panelBothBtn;
	private final int layoutRes;

	/**
	 * layoutRes must contain the message text, the three buttons and the panel that holds the
	 * pair, all under the ids looked up in onCreate.
	 */
	protected MessageDialog(Context context, int theme, int layoutRes) {
		super(context, theme);
		this.layoutRes = layoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_Single = (Button) findViewById(R.id.btnSingle);
		text_message = (TextView) findViewById(R.id.txtViewMessage);
		panelBothBtn = findViewById(R.id.viewGroupBothBtn);
	}

	/**
	 * 通用对话框构造器
	 */
	public static class Builder {
		private Context context;
		/**
		 * -1 means the button was not set; show() counts a button as present only when its text id
		 * is not -1.
		 */
		private int negativeTxtId = -1; // 负方按钮文字id
		private int positiveTxtId = -1; // 正方按钮文字id
		private View.OnClickListener positive, negative;
		private String message;
		private int theme = 0;
		private boolean isCancelable = true;
		protected boolean isHtmlFormatText = false;
		MessageDialog mDialog = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(int txtId, View.OnClickListener listener) {
			this.positive = listener;
			this.positiveTxtId = txtId;
			return this;
		}

		public Builder setNegativeButton(int txtId, View.OnClickListener listener) {
			this.negative = listener;
			this.negativeTxtId = txtId;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTheme(int theme) {
			this.theme = theme;
			return this;
		}

		public Builder setCancelable(boolean val) {
			this.isCancelable = val;
			return this;
		}

		/**
		 * Subclasses override this to supply their own dialog and layout; show() calls it every
		 * time, so each show builds a new dialog.
		 */
		protected MessageDialog create(Context context, int theme) {
			return new MessageDialog(context, theme, R.layout.dialog_decor);
		}

		public MessageDialog show() {
			mDialog = create(context, theme);
			mDialog.setCancelable(isCancelable);
			// Must come before the view access below: the views are looked up in onCreate, which
			// the first show() runs, so the fields are null until then.
			mDialog.show();
			mDialog.text_message.setText(isHtmlFormatText && message != null ? Html.fromHtml(message) : message);
			// 两个按钮，或只有一个有效时用单个按钮
			boolean both = negativeTxtId != -1 && positiveTxtId != -1;
			mDialog.panelBothBtn.setVisibility(both ? View.VISIBLE : View.GONE);
			mDialog.btn_Single.setVisibility(both ? View.GONE : View.VISIBLE);
			// Example: if only setNegativeButton was called, both is false, so the pair is hidden
			// and the single button takes the negative text and listener; with neither set, the
			// single button is shown with no text or listener bound.
			if (both) {
				bind(mDialog.btn_confirm, positiveTxtId, positive);
				bind(mDialog.btn_cancel, negativeTxtId, negative);
			} else if (positiveTxtId != -1) {
				bind(mDialog.btn_Single, positiveTxtId, positive);
			} else if (negativeTxtId != -1) {
				bind(mDialog.btn_Single, negativeTxtId, negative);
			}
			return mDialog;
		}

		/**
		 * 点击按钮后先关闭dialog，再执行按钮的监听
		 */
		private void bind(Button button, int txtId, final View.OnClickListener listener) {
			button.setText(txtId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
		}
	}
}
