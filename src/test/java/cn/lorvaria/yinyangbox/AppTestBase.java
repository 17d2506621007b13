package cn.lorvaria.yinyangbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.lorvaria.yinyangbox.sqlite.AddDataDao;

/** Starts the backend stand-in once and points the app's HTTP at it for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;

	/** The collect DAO's singletons would keep an earlier test's database. */
	@Before
	public void freshCollectDao() throws Exception {
		for (String name : new String[] { "collectDao", "openHelper" }) {
			Field field = AddDataDao.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Before
	public void pointAtBackend() {
		if (server == null) {
			server = BackendServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void restore() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (MainApplication.queue != null) {
			MainApplication.queue.stop();
		}
	}

	/** Runs the main looper until the condition holds (Volley's threads are real). */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Whether a request has counted a retry (it is then dropped, so another request is the next to retry). */
	protected static boolean retried() {
		boolean[] retried = { false };
		MainApplication.queue.cancelAll(r -> retried[0] |= !r.isCanceled() && r.getRetryPolicy().getCurrentRetryCount() > 0);
		return retried[0];
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** Article-list requests sent and not yet answered (answers come only when the looper idles). */
	protected static int pending() {
		int[] n = { 0 };
		MainApplication.queue.cancelAll(r -> {
			n[0] += r.getUrl().contains("a=lists") ? 1 : 0;
			return false;
		});
		return n[0];
	}

	/** What a list's footer row holds (its "more" control). */
	protected static View footer(ListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}
}
