/*
 * Opens the URL from the "weburl" extra in a full-screen WebView with JavaScript enabled and keeps
 * navigation inside the view.
 */
package cn.lorvaria.yinyangbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lorvaria.dutyofhonorbox.R;

/**
 * 全屏打开小游戏网页
 */
public class XYXActivity extends Activity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title request and fullscreen flags must come before setContentView, because
		// requesting a window feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_xyx);
		webView = (WebView) findViewById(R.id.wv_xyx);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load in this WebView instead of an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("weburl"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView together with the activity.
		webView.destroy();
	}
}
