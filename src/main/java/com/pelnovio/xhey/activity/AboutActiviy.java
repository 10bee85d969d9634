/*
 * Shows the static about screen and gives it the settings-about title; it loads no data.
 */
package com.pelnovio.xhey.activity;

import com.pelnovio.xhey.R;

public class AboutActiviy extends BaseActivity {

	@Override
	public void onCreateUI() {
		setContentView(R.layout.about);
		setTitle(R.string.setting_about);
	}

	@Override
	public void onInitData() {

	}

}
