package com.pelnovio.update;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;

	DialogConfirmClickListener(UpgradeDialog upgradedialog) {
		super();
		dialog = upgradedialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null)
			dialog.listener.onConfirm();
		dialog.dismiss();
	}
}
