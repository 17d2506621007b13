// Stand-in for Apache Cordova (Android 3.x API): the container's WebViewClient; links load in
// the view, page start/finish are passed to CordovaInterface.onMessage.
package org.apache.cordova;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	private final CordovaInterface cordova;

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		cordova.onMessage("onPageStarted", url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		cordova.onMessage("onPageFinished", url);
	}
}
