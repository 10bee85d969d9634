package com.pelnovio.update;

class MessageRunnable implements Runnable {
	final DownloadProgressListener owner;
	final String message;

	MessageRunnable(DownloadProgressListener downloadprogresslistener,
			String s) {
		super();
		owner = downloadprogresslistener;
		message = s;
	}

	@Override
	public void run() {
		owner.helper.progressDialog.dismiss();
		// save version code
		owner.helper.app
				.getPrefs()
				.edit()
				.putString("version_code",
						owner.helper.app.getUpdateInfo().getAppVersionCode())
				.commit();
		owner.helper.showInstallDialog(message);
	}
}
