/*
 * Loads the page named by the "Url" intent extra into a WebView, set as the whole content, with
 * JavaScript and file access on.
 */
package com.bravovel.sellticket;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class X5WebViewActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// A missing "Update" extra counts as false, so the cache is kept.
		if (getIntent().getBooleanExtra("Update", false)) {
			webView.clearCache(true);
		}
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
