// Stand-in for the Baidu auto-update SDK: the check-finished callback.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
