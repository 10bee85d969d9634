package com.pelnovio.update;

class ProgressRunnable implements Runnable {
	final DownloadProgressListener owner;
	final double progress;

	ProgressRunnable(DownloadProgressListener downloadprogresslistener,
			double d) {
		super();
		owner = downloadprogresslistener;
		progress = d;
	}

	@Override
	public void run() {
		String progMsg = owner.helper.activity.getString(com.pelnovio.xhey.R.string.downloading_progress,
				progress + "%");
		owner.helper.progressDialog.setMessage(progMsg);
		owner.helper.progressDialog.setProgress((int) progress);
	}
}
