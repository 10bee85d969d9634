/*
 * Shows a prompt dialog whose title, message, custom content and one or two buttons are set
 * through the nested Builder and applied when Builder.show() runs. The dialog inflates its layout
 * in onCreate and looks up its views there; show() displays the dialog first and only then writes
 * into those views, so the lookups exist before they are used. Button clicks go through
 * OnClickWrapper, which dismisses the dialog before calling the supplied listener. The negative
 * action always dismisses, while the positive one dismisses only when auto-dismiss is on.
 */
package com.pelnovio.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnovio.xhey.R;

/**
 * 重新推单提示dialog
 */
public class AgainPushOrderDialog extends Dialog {
	private Button btn_cancel, btn_confirm, btn_Single;
	private TextView text_message;
	private View panelBothBtn;
	private ViewGroup panelContent;
	private ViewGroup titleLayout;
	private TextView txtTitleLeft,txtTitle;

	protected AgainPushOrderDialog(Context context) {
		super(context);
	}

	protected AgainPushOrderDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the layout-id overload, not the View overload overridden below, so it installs
		// the whole decor layout rather than replacing the content panel.
		setContentView(R.layout.again_order_dialog_decor);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_Single = (Button) findViewById(R.id.btnSingle);
		text_message = (TextView) findViewById(R.id.txtViewMessage);
		text_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		panelBothBtn = findViewById(R.id.viewGroupBothBtn);
		panelContent = (ViewGroup) findViewById(R.id.viewGroupContent);
		titleLayout = (ViewGroup) findViewById(R.id.titleLayout);
		txtTitleLeft = (TextView) findViewById(R.id.txtTitleLeft);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
	}

	public void setMessage(String str_message) {
		text_message.setText(str_message);
	}

	@Override
	public void setContentView(View view) {
		// Requires onCreate to have run, since panelContent is assigned there; whatever the
		// content panel held, such as the message view, is replaced by the given view.
		panelContent.removeAllViews();
		panelContent.addView(view);
	}

	/**
	 * 通用对话框构造器
	 */
	public static class Builder {
		private Context context;
		/**
		 * -1 means no button was set; show() tests both ids against it to choose between the
		 * two-button panel, the single button, or neither.
		 */
		private int negativeTxtId = -1; // 负方按钮文字id
		private int positiveTxtId = -1; // 正方按钮文字id
		private View.OnClickListener positive, negative;
		private String message, titleLeft, title;
		private View contentView;
		/**
		 * Created lazily by create() and then kept, so calling show() again on the same Builder
		 * reuses one dialog instance; OnClickWrapper dismisses whatever this field holds.
		 */
		AgainPushOrderDialog mDialog = null;
		private int theme = 0;
		private boolean isCancelable = true;
		private boolean isAutoDismiss = true;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 设置按钮
		 * 
		 * @param txtId 按钮文字id
		 * @param listener 点击监听
		 */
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

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置标题栏左侧文字
		 */
		public Builder setTitleLeft(String titleLeft) {
			this.titleLeft = titleLeft;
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
		 * 点击按钮后，自动dismiss
		 */
		public Builder setAutoDismiss(boolean val) {
			this.isAutoDismiss = val;
			return this;
		}

		private AgainPushOrderDialog create() {
			if (mDialog == null) {
				mDialog = new AgainPushOrderDialog(context, theme);
			}
			return mDialog;
		}

		/**
		 * 设置内容view
		 */
		public Builder setContentView(View valAlert) {
			this.contentView = valAlert;
			return this;
		}

		public AgainPushOrderDialog show() {
			// The dialog must be shown before the steps below, because showing runs onCreate,
			// which inflates the layout and fills the view fields these steps write into.
			create();
			mDialog.setCancelable(isCancelable);
			mDialog.show();
			if (contentView != null) { // 如果有自定义的内容view,
				mDialog.setContentView(contentView);
			}
			if (message != null) {
				mDialog.setMessage(message);
			}
			if (title != null) {
				mDialog.txtTitle.setText(title);
				mDialog.titleLayout.setVisibility(View.VISIBLE);
				// Clicking the left title text runs the negative listener and always dismisses,
				// whatever isAutoDismiss says; this is wired only when a title is set.
				mDialog.txtTitleLeft.setOnClickListener(new OnClickWrapper(negative));
			}
			if (titleLeft != null) {
				mDialog.txtTitleLeft.setText(titleLeft);
			}
			// 如果设置了按钮,则设置按钮
			if (negativeTxtId != -1 && positiveTxtId != -1) {
				mDialog.panelBothBtn.setVisibility(View.VISIBLE);
				mDialog.btn_Single.setVisibility(View.GONE);
				mDialog.btn_confirm.setText(positiveTxtId);
				// Without auto-dismiss the bare positive listener is installed, so the dialog
				// stays open unless that listener dismisses it.
				mDialog.btn_confirm
						.setOnClickListener(isAutoDismiss ? new OnClickWrapper(
								positive) : positive);
				mDialog.btn_cancel.setText(negativeTxtId);
				mDialog.btn_cancel.setOnClickListener(new OnClickWrapper(
						negative));
			} else if (negativeTxtId != -1 || positiveTxtId != -1) { // 当有一个按钮文字有效
				mDialog.btn_Single.setVisibility(View.VISIBLE);
				mDialog.panelBothBtn.setVisibility(View.GONE);
				if (positiveTxtId != -1) {
					mDialog.btn_Single.setText(positiveTxtId);
					mDialog.btn_Single
							.setOnClickListener(isAutoDismiss ? new OnClickWrapper(
									positive) : positive);
				} else {
					mDialog.btn_Single.setText(negativeTxtId);
					mDialog.btn_Single.setOnClickListener(new OnClickWrapper(
							negative));
				}
			}
			return mDialog;
		}

		/**
		 * 封装了一下dismiss事件
		 */
		class OnClickWrapper implements android.view.View.OnClickListener {
			private View.OnClickListener nestedListener;

			OnClickWrapper(View.OnClickListener listener) {
				nestedListener = listener;
			}

			@Override
			public void onClick(View v) {
				// Dismisses first and then forwards the click; a null listener turns the button
				// into a plain close button.
				mDialog.dismiss();
				if (nestedListener != null) {
					nestedListener.onClick(v);
				}
			}
		}
	}
}
