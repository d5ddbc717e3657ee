/*
 * Shows the page whose address is the launching Intent's data URI.
 */
package com.jalvovio.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.jalvovio.base.BaseActivity;

/**
 * 显示Intent中的网址
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// The address must come from setData, not from an extra.
		webView.loadUrl(getIntent().getDataString());
	}
}
