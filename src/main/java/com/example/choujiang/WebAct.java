/*
 * Shows the page named by the "url" intent extra inside a WebView. Followed links stay in the same
 * WebView, JavaScript and zoom are enabled, and page scripts get a "demo" object. Both the
 * on-screen back button and the hardware back key finish the activity and destroy the WebView.
 */
package com.example.choujiang;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.example.yiteng.R;

public class WebAct extends Activity {

	private WebView mWebView;
	private Handler mHandler = new Handler();
	private String url="";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.webact);

		mWebView = (WebView) findViewById(R.id.web);
		url=getIntent().getStringExtra("url");
		// 链接在当前WebView中打开
		mWebView.setWebViewClient(new WebViewClient() {

			// Returning true after loading the link in this same view keeps navigation inside the
			// WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// WebSettings 设置 ，注意权限
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page scripts call demo.clickOnAndroid() on a WebView background thread. The work is
		// posted through mHandler so that the page's wave() function is invoked on the main
		// thread, where WebView calls belong.
		mWebView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {
					public void run() {

						mWebView.loadUrl("javascript:wave()");
					}
				});

			}

		}, "demo");

		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.loadUrl(url);

		btn_left = (Button) findViewById(R.id.btn_left);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				mWebView.destroy();
			}
		});
	}

	/**
	 * Back key down finishes, destroys the WebView, then forwards the event; back key up returns
	 * true without forwarding. Only delete is forwarded unchanged; every other key returns true
	 * without reaching super, so it is consumed here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean isResult = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				mWebView.destroy();
				isResult = super.dispatchKeyEvent(event);
			}
			return isResult;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			isResult = super.dispatchKeyEvent(event);
			return isResult;
		} else {
			return isResult;
		}
	}

	Button btn_left;
}
