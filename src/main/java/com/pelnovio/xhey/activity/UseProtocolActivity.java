/*
 * Displays the user agreement page bundled in the app's assets in a WebView; onCreateUI loads it
 * and onInitData has nothing to prepare.
 */
package com.pelnovio.xhey.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.pelnovio.xhey.R;

public class UseProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private WebView mWebView;

	@Override
	protected void onCreateUI() {
		setContentView(R.layout.protocol);
		setTitle(R.string.user_protocol);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.loadUrl("file:///android_asset/protocol/index.html");
	}

	@Override
	protected void onInitData() {
	}

}
