// Stand-in for Apache Cordova (Android 3.x API): a plugin entry; no plugins are run here.
package org.apache.cordova;

public class PluginEntry {
}
