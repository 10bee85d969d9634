/*
 * A MessageDialog with its own layout, dialog_isaddprice; its Builder reuses MessageDialog.Builder
 * and only swaps the dialog it creates, so the message and button logic stays the same.
 */
package com.pelnovio.widget;

import android.content.Context;

import com.pelnovio.xhey.R;

/**
 * 零抢单时询问是否加价的dialog
 */
public class IsAddPriceAlertDialog extends MessageDialog {

	protected IsAddPriceAlertDialog(Context context, int theme) {
		super(context, theme, R.layout.dialog_isaddprice);
	}

	public static class Builder extends MessageDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Overridden only to return this Builder type, so a chain can go on to
		 * setIsHtmlFormatText.
		 */
		@Override
		public Builder setTheme(int theme) {
			super.setTheme(theme);
			return this;
		}

		/**
		 * 消息按html格式显示
		 */
		public Builder setIsHtmlFormatText(boolean val) {
			this.isHtmlFormatText = val;
			return this;
		}

		@Override
		protected MessageDialog create(Context context, int theme) {
			return new IsAddPriceAlertDialog(context, theme);
		}
	}
}
