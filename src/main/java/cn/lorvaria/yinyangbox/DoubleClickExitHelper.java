/*
 * Turns the back key into a two-press exit: a first press shows a toast and records the time, and
 * a second press within 2000 ms calls AppManager.finishAllActivity and finishes the owning
 * activity.
 */
package cn.lorvaria.yinyangbox;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.lorvaria.yinyangbox.util.AppManager;
import cn.lorvaria.yinyangbox.util.ToastUtils;

/**
 * 双击返回键退出程序：2秒内第二次按返回键才退出
 */
public class DoubleClickExitHelper {
	private final Activity mActivity;
	/**
	 * Starting at -2000 makes even a press at uptime 0 count as a first press: 0 - (-2000) = 2000
	 * is not below 2000.
	 */
	private long lastTime = -2000;// 上次按返回键的时间

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (now - lastTime < 2000) {
			AppManager.getAppManager().finishAllActivity();
			mActivity.finish();
		} else {
			lastTime = now;
			ToastUtils.show(mActivity, "再按一次退出程序");
		}
		// Back presses always report the key as consumed; other keys return false above.
		return true;
	}
}
