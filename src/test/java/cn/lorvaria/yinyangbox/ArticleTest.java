/*
 * Robolectric tests for the article, collection, video, Cordova web page, about and update-check
 * screens. They use helpers inherited from AppTestBase, such as start, click, next, toast and
 * waitFor. Screens that load over the network are waited on by counting finished requests on the
 * shared MainApplication.queue, so the counter must be registered before the request it should
 * count is queued. Each test starts activities with intents shaped like the ones the app's own
 * screens send. It then checks views, Robolectric shadows and the next started intent.
 */
package cn.lorvaria.yinyangbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.lorvaria.dutyofhonorbox.R;
import cn.lorvaria.yinyangbox.sqlite.AddDataDao;
import cn.lorvaria.yinyangbox.util.UpdateManager;

public class ArticleTest extends AppTestBase {

	/**
	 * Reads a TextView's text by id; a view of another type there makes the cast throw.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * True only when the FLAG_FULLSCREEN bit is set in the window attributes, which is how the
	 * screens under test switch full screen on and off.
	 */
	static boolean fullScreen(Activity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Opens an article as the list adapters do and waits for its load. */
	static NewsDetailActivity article(int aid, String title) {
		Intent i = intent(NewsDetailActivity.class).putExtra("aid", aid).putExtra("title", title)
				.putExtra("litpic", "http://img.example/a" + aid + ".png");
		// The counter is created before start so that the detail request queued during creation is
		// counted; waiting for the first finished request means the page has its data, or its
		// failure, before anything is asserted.
		int[] n = finished();
		NewsDetailActivity a = start(NewsDetailActivity.class, i);
		waitFor(() -> n[0] > 0);
		return a;
	}

	/** Counts the requests that have been answered and delivered. */
	static int[] finished() {
		// A one-element array lets the lambda increment the count. The listener stays on the
		// shared queue, so each call adds another listener that counts only from its own
		// registration.
		int[] n = new int[1];
		MainApplication.queue.addRequestFinishedListener(r -> n[0]++);
		return n;
	}

	@Test
	public void articleShowsVideosAndCollects() throws Exception {
		NewsDetailActivity a = article(48, "斗技阵容推荐");
		assertEquals("斗技阵容推荐", text(a, R.id.tv_news_title));
		assertTrue(text(a, R.id.tv_news_date).startsWith("2026-"));
		WebView wv = a.findViewById(R.id.wv_news_body);
		assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("正文内容"));
		assertTrue(shown(a.findViewById(R.id.btn_news_video)));
		// The video button hands the URL list over through the static NewsDetailActivity.videoList
		// rather than an intent extra, so the test reads that field directly.
		click(a, R.id.btn_news_video);
		assertEquals(VidoListActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(Arrays.asList("http://video.example/48-1.mp4"), NewsDetailActivity.videoList);
		// The collect button toggles: the first press saves the article and relabels the button,
		// the second removes it and restores the label.
		click(a, R.id.btn_news_collect);
		assertEquals("收藏成功", toast());
		assertEquals("已收藏", text(a, R.id.btn_news_collect));
		click(a, R.id.btn_news_collect);
		assertEquals("已取消收藏", toast());
		assertEquals("收藏", text(a, R.id.btn_news_collect));
		// For an aid the server has no article for, the page shows the network-failure toast and
		// keeps the video button hidden.
		a = article(9999, "无");
		assertEquals("文章加载失败,请检查网络", toast());
		assertFalse(shown(a.findViewById(R.id.btn_news_video)));
	}

	@Test
	public void collectListOpensArticle() throws Exception {
		// Built with a controller instead of start so that pause and resume can be driven later;
		// the list is empty at first.
		ActivityController<CollectListPage> c = Robolectric.buildActivity(CollectListPage.class, intent(CollectListPage.class)).setup();
		CollectListPage page = c.get();
		ListView lv = page.findViewById(R.id.lv_collect);
		assertTrue(shown(page.findViewById(R.id.tv_collect_empty)));
		click(article(46, "新手入门指南"), R.id.btn_news_collect);
		// The collection list is read again on resume, so a pause/resume cycle is needed before an
		// article collected on another screen appears.
		c.pause().resume();
		assertFalse(shown(page.findViewById(R.id.tv_collect_empty)));
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("新手入门指南", ((TextView) row.findViewById(R.id.tv_collect_title)).getText().toString());
		// Clicking the row reopens the article with the same aid and title extras that the list
		// adapters use.
		lv.performItemClick(row, 0, 0);
		Intent i = next(page);
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(46, i.getIntExtra("aid", 0));
		assertEquals("新手入门指南", i.getStringExtra("title"));
	}

	@Test
	public void videoListPlaysFullScreen() {
		// VidoListActivity reads this static list; with two URLs, position 1 is the second URL,
		// which must reach FullScreenVideo as the "url" extra.
		NewsDetailActivity.videoList = Arrays.asList("http://video.example/44-1.mp4", "http://video.example/44-2.mp4");
		VidoListActivity list = start(VidoListActivity.class, intent(VidoListActivity.class));
		ListView lv = list.findViewById(R.id.list);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		Intent i = next(list);
		assertEquals("http://video.example/44-2.mp4", i.getStringExtra("url"));
		FullScreenVideo v = start(FullScreenVideo.class, i);
		WebView wv = v.findViewById(R.id.webView);
		assertEquals("http://video.example/44-2.mp4", shadowOf(wv).getLastLoadedUrl());
		WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
		View video = new View(v);
		boolean[] hidden = new boolean[1];
		// onShowCustomView must put the given view into videoLayout, hide nonVideoLayout and set
		// full screen; onHideCustomView must undo all three and call the callback, which sets
		// hidden[0].
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertSame(v.findViewById(R.id.videoLayout), video.getParent());
		assertFalse(shown(v.findViewById(R.id.nonVideoLayout)));
		assertTrue(fullScreen(v));
		chrome.onHideCustomView();
		assertTrue(hidden[0] && video.getParent() == null && shown(v.findViewById(R.id.nonVideoLayout)));
		assertFalse(fullScreen(v));
		click(v, R.id.btn_back);
		assertTrue(v.isFinishing());
		click(list, R.id.btn_back);
		assertTrue(list.isFinishing());
	}

	@Test
	public void cordovaPageAndGameLink() {
		Intent in = intent(CordovaActivity.class).putExtra("webtitle", "游戏推荐").putExtra("weburl", "http://www.example/h5.html");
		CordovaActivity a = start(CordovaActivity.class, in);
		assertEquals("游戏推荐", text(a, R.id.tv_ad_title));
		WebView wv = a.findViewById(R.id.game_WV);
		assertEquals("http://www.example/h5.html", shadowOf(wv).getLastLoadedUrl());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		View bar = a.findViewById(R.id.prefecture_loading);
		// The loading bar follows the page life cycle: it is hidden when a page finishes and shown
		// again when the next one starts.
		client.onPageFinished(wv, "http://www.example/h5.html");
		assertFalse(shown(bar));
		client.onPageStarted(wv, "http://www.example/h5.html", null);
		assertTrue(shown(bar));
		String game = "http://sdk.h5.lorvaria.cn/game/7.html";
		// A link on the sdk.h5 game host is taken over instead of loaded. The window goes full
		// screen and XYXActivity opens with the link as weburl, while an ordinary link clears full
		// screen again.
		assertTrue(client.shouldOverrideUrlLoading(wv, game));
		assertTrue(fullScreen(a));
		Intent x = next(a);
		assertEquals(game, x.getStringExtra("weburl"));
		XYXActivity xyx = start(XYXActivity.class, x);
		assertTrue(fullScreen(xyx));
		assertEquals(game, shadowOf((WebView) xyx.findViewById(R.id.wv_xyx)).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(wv, "http://www.example/list.html");
		assertFalse(fullScreen(a));
		// With two history entries, the first back key goes back inside the WebView and keeps the
		// activity; the second finds no history left and finishes it.
		shadowOf(wv).pushEntryToHistory("http://www.example/h5.html");
		shadowOf(wv).pushEntryToHistory("http://www.example/list.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("http://www.example/h5.html", wv.getUrl());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
		int[] got = { -1 };
		// A request started through a CordovaPlugin must route its result to that plugin's
		// onActivityResult with the original request code, 7 here.
		a.startActivityForResult(new CordovaPlugin() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) {
				got[0] = requestCode;
			}
		}, new Intent(), 7);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(7, got[0]);
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity a = start(AboutActivity.class, intent(AboutActivity.class));
		assertEquals(a.getString(R.string.app_name), text(a, R.id.tv_about_name));
		assertEquals("版本 1.0", text(a, R.id.tv_about_version));
	}

	/** As MainPage calls it: silent at start, with messages from the menu. */
	static void check(Activity host, boolean manual) {
		// With manual false, an up-to-date answer or a failure shows nothing; with manual true,
		// each shows a toast. A newer version opens a dialog either way.
		UpdateManager.getUpdateManager().checkAppUpdate(host, manual, host.getString(R.string.updateurl));
	}

	@Test
	public void updateCheck() {
		// The server advertises version 1.1 while the installed version code is lower, so the
		// manual check shows a dialog; its positive button opens the download link in an
		// ACTION_VIEW intent.
		AboutActivity host = start(AboutActivity.class, intent(AboutActivity.class));
		int[] n = finished();
		check(host, true);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click handler's work is posted to the main looper, so it is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = next(host);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://api.example/download/app.apk", i.getDataString());
		// Version code 2 makes the server's version no longer newer. Only the manual one of the
		// next two checks toasts, so after three finished requests (the first check plus these
		// two) exactly one toast exists.
		shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionCode = 2;
		check(host, false);
		check(host, true);
		waitFor(() -> n[0] == 3);
		assertEquals("已经是最新版本", toast());
		assertEquals(1, ShadowToast.shownToastCount());
		// With the HTTP proxy pointed at port 1 the next two checks cannot connect. Again only the
		// manual one toasts, bringing the total to two at five finished requests, and no new
		// dialog replaces the first.
		System.setProperty("http.proxyPort", "1");
		check(host, false);
		check(host, true);
		waitFor(() -> n[0] == 5);
		assertEquals("检查更新失败,请检查网络", toast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}
}
