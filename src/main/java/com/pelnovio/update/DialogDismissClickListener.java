/*
 * Cancel-button handler with the same effect as the title-view handler: onCancel on the action
 * listener if set, then dismiss.
 */
package com.pelnovio.update;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	DialogDismissClickListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null)
			dialog.listener.onCancel();
		dialog.dismiss();
	}
}
