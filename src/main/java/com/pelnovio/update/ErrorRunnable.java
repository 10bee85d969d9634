package com.pelnovio.update;

class ErrorRunnable implements Runnable {
	final DownloadProgressListener owner;
	final int errorCode;

	ErrorRunnable(DownloadProgressListener downloadprogresslistener, int i) {
		super();
		owner = downloadprogresslistener;
		errorCode = i;
	}

	@Override
	public void run() {
		owner.helper.progressDialog.dismiss();
		if(errorCode==101)
			owner.helper.showErrorDialog(owner.helper.getString2(com.pelnovio.xhey.R.string.invalid_sdcard));
		else
			owner.helper.showErrorDialog(owner.helper.getString2(com.pelnovio.xhey.R.string.download_error));
	}
}
