// Stand-in for Apache Cordova (Android 3.x API): a plugin; no plugins are run here.
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
