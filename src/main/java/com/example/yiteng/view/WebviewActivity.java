/*
 * Loads the URL from the "url" extra into the layout's WebView, with JavaScript on and its own
 * WebViewClient handling navigation.
 */
package com.example.yiteng.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.yiteng.R;

/**
 * Tab screen showing the web page given in the intent extra "url"; links open in the same view.
 */
public class WebviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_act);
		WebView webView = (WebView) findViewById(R.id.webview);
		// JavaScript is off by default in a WebView, so pages that need scripts depend on this
		// line.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在当前WebView中打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
