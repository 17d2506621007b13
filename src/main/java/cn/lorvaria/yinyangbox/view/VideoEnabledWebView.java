/*
 * A WebView with only the two standard constructors; VideoEnabledWebChromeClient's constructor
 * takes this type.
 */
package cn.lorvaria.yinyangbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 配合 VideoEnabledWebChromeClient 播放全屏网页视频的 WebView
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
