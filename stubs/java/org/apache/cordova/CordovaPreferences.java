// Stand-in for Apache Cordova (Android 3.x API): the container's preferences.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {
	private final Map<String, String> prefs = new HashMap<String, String>();

	public void set(String name, String value) {
		prefs.put(name, value);
	}
}
