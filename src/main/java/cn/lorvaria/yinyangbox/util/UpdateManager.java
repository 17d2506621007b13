/*
 * Fetches version data from a URL the caller supplies and compares its versionCode with the
 * installed one. A higher server value opens a dialog whose download button hands downloadUrl to
 * an ACTION_VIEW intent. A quiet check shows nothing but that dialog, while a showMsg check also
 * toasts when there is no update or the check fails.
 */
package cn.lorvaria.yinyangbox.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.lorvaria.yinyangbox.MainApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * 检查新版本，有新版本时提示下载
 */
public class UpdateManager {
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param showMsg 手动检查时为 true：已是最新版本或检查失败时提示
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg, String url) {
		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Object[] data = NetAddress.getUpdateData(response);
						// getVersionCode returns 0 when the package lookup fails, so any positive
						// server versionCode then counts as newer; a missing versionCode reads as
						// 0.
						if ((Integer) data[0] > getVersionCode(context)) {
							showDialog(context, (String) data[1], (String) data[2], (String) data[3]);
						} else if (showMsg) {
							ToastUtils.show(context, "已经是最新版本");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (showMsg) {
							ToastUtils.show(context, "检查更新失败,请检查网络");
						}
					}
				});
		// 2000 ms timeout and up to 10 retries, each at the same timeout.
		jor.setRetryPolicy(new DefaultRetryPolicy(2000, 10, 1.0f));
		// Bypasses the Volley cache, so each check reaches the server.
		jor.setShouldCache(false);
		MainApplication.queue.add(jor);
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showDialog(final Context context, String versionName, final String downloadUrl, String log) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName).setMessage(log)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
