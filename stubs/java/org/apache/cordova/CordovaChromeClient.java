// Stand-in for Apache Cordova (Android 3.x API): the container's WebChromeClient.
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
	public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
	}
}
