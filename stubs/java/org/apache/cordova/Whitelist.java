// Stand-in for Apache Cordova (Android 3.x API): a URL whitelist (origin → subdomains allowed).
package org.apache.cordova;

import java.util.LinkedHashMap;
import java.util.Map;

public class Whitelist {
	private final Map<String, Boolean> entries = new LinkedHashMap<String, Boolean>();

	public void addWhiteListEntry(String origin, boolean subdomains) {
		entries.put(origin, subdomains);
	}
}
