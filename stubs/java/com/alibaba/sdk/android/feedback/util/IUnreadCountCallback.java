// Stand-in for the Alibaba feedback SDK: the unread-count callback.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
	void onSuccess(int unread);

	void onError(int code, String message);
}
