/*
 * Displays the parents' help page in a WebView with JavaScript enabled. HelloWebViewClient keeps
 * each link the page follows inside this same WebView rather than handing it to another app.
 */
package com.velbera.parentchat.ui;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbera.parentchat.R;

public class LoginHelpActivity extends BaseActivity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yf_activity_login_help);
		initView();
		initData();
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.help_webview);

		WebSettings webSettings = webview.getSettings();

		// 设置WebView属性，允许执行js脚本
		webSettings.setJavaScriptEnabled(true);
		
		webview.loadUrl("http://www.help-center.example:8080/parents/parentsServer.html");
		webview.setWebViewClient(new HelloWebViewClient());

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true tells the WebView the navigation has been
			// handled in place.
			view.loadUrl(url);
			return true;
		}
	}

	private void initData() {

	}

	@Override
	public void onBackPressed() {
		// Only super is called, so back closes the activity instead of stepping back through the
		// WebView's page history.
		super.onBackPressed();

	}
}
