/*
 * Confirm-button handler: calls onConfirm on the dialog's action listener if one is set, then
 * dismisses the dialog.
 */
package com.pelnovio.update;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	DialogConfirmClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null)
			dialog.listener.onConfirm();
		dialog.dismiss();
	}
}
