package com.pelnovio.update;

import com.pelnovio.xhey.listener.ValueListener;

class DownloadProgressListener implements ValueListener {
	final UpgradeHelper helper;

	DownloadProgressListener(UpgradeHelper upgradehelper) {
		super();
		helper = upgradehelper;
	}

	@Override
	public void setIndex(int index) {
	}

	@Override
	public void setRatio(double progress) {
		helper.handler.post(new ProgressRunnable(this, progress));
	}

	@Override
	public void setTitle(String apkPath) {
		helper.handler.post(new MessageRunnable(this, apkPath));
	}

	@Override
	public void setCount(int errorCode) {
		helper.handler.post(new ErrorRunnable(this, errorCode));
	}
}
