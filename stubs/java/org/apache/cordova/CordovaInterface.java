// Stand-in for Apache Cordova (Android 3.x API): what the web container asks of its activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
	Activity getActivity();

	ExecutorService getThreadPool();

	Object onMessage(String id, Object data);

	void setActivityResultCallback(CordovaPlugin plugin);

	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
