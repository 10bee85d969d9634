/*
 * Applies one progress value on the helper's handler thread by formatting it into the downloading
 * message and moving the dialog's bar.
 */
package com.pelnovio.update;

class ProgressRunnable implements Runnable {
	final DownloadProgressListener owner;
	final double progress;

	ProgressRunnable(DownloadProgressListener owner,
			double progress) {
		this.owner = owner;
		this.progress = progress;
	}

	@Override
	public void run() {
		String progMsg = owner.helper.activity.getString(com.pelnovio.xhey.R.string.downloading_progress,
				progress + "%");
		owner.helper.progressDialog.setMessage(progMsg);
		// The cast truncates, but values from ApkDownloader are already whole; e.g. 25.0 shows as
		// "25.0%" in the text and 25 on the bar.
		owner.helper.progressDialog.setProgress((int) progress);
	}
}
