/*
 * Holds the app-wide Volley request queue and image cache in static fields. queue stays null until
 * onCreate runs, while IMAGE_CACHE exists at class load and is filled from its saved table in
 * onCreate, which also starts the feedback SDK.
 */
package cn.lorvaria.yinyangbox;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.trinea.android.common.service.impl.ImageCache;

/**
 * 应用入口：全局请求队列和图片缓存
 */
public class MainApplication extends Application {
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE = new ImageCache();

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		// 读取上次退出时保存的图片缓存
		IMAGE_CACHE.loadDataFromDb(this, "IMAGE_CACHE");
		FeedbackAPI.init(this);
	}
}
