// Stand-in for the Alibaba feedback SDK: no feedback screen; the unread count is the system
// property "feedback.unread" (0 when unset); openFeedbackActivity only counts its calls.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {
	public static Context context;
	public static int openCount;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void openFeedbackActivity() {
		openCount++;
	}

	public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
		callback.onSuccess(Integer.parseInt(System.getProperty("feedback.unread", "0")));
	}
}
