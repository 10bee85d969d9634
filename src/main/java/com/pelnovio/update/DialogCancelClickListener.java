/*
 * Click handler for the dialog's left title view: calls onCancel on the dialog's action listener
 * if one is set, then dismisses the dialog.
 */
package com.pelnovio.update;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	DialogCancelClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null)
			dialog.listener.onCancel();
		dialog.dismiss();
	}
}
