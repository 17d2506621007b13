// Stand-in for Apache Cordova (Android 3.x API): the container's WebView; init sets its clients
// and turns on JavaScript, loadUrlIntoView loads the page.
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;

public class CordovaWebView extends WebView {
	public CordovaWebView(Context context) {
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Unlike Cordova, which keeps these and sets up its plugins, this stub ignores all but the two
	 * clients.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
			List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
			CordovaPreferences preferences) {
		setWebViewClient(webViewClient);
		setWebChromeClient(webChromeClient);
		getSettings().setJavaScriptEnabled(true);
	}

	public void loadUrlIntoView(String url) {
		loadUrl(url);
	}

	public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
		return new CordovaWebViewClient(cordova, this);
	}

	public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
		return new CordovaChromeClient(cordova, this);
	}

	public void handleDestroy() {
		stopLoading();
	}
}
