/*
 * Swaps the page's normal layout for a video layout while the WebView shows a fullscreen video.
 * onShowCustomView hides the normal layout and adds the video view to videoLayout.
 * onHideCustomView reverses that, tells the WebView through the saved callback and clears the
 * saved state. Both notify the optional toggle callback.
 */
package cn.lorvaria.yinyangbox.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏时用 videoLayout 代替 nonVideoLayout 显示，退出全屏时换回
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View nonVideoLayout, loadingView;
	private final ViewGroup videoLayout;
	private View videoView;
	private CustomViewCallback videoCallback;
	private ToggledFullscreenCallback toggled;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		toggled = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A second show while one is active first tears down the earlier view, so videoLayout
		// never holds two.
		if (videoView != null) {
			onHideCustomView();
		}
		videoView = view;
		videoCallback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (toggled != null) {
			toggled.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// With nothing shown this returns early and fires no callback.
		if (videoView == null) {
			return;
		}
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);
		// Tells the WebView the custom view is gone, before the saved references are cleared.
		videoCallback.onCustomViewHidden();
		videoView = null;
		videoCallback = null;
		if (toggled != null) {
			toggled.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		return loadingView;
	}
}
