// Stand-in for the Trinea Android common library: an image cache (url → picture bytes) in
// memory, loaded over HTTP on a small thread pool, saved to and read from SQLite.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds picture bytes by URL in memory. get decodes a held entry into the view at once; otherwise
 * it downloads the picture on a three-thread pool, stores it and sets the view on the main looper.
 * The two db methods copy the map to and from a table named by tag.
 */
public class ImageCache {
	private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Sets the picture at once when held (true), else loads it and sets it later (false). */
	public boolean get(final String url, final ImageView view) {
		byte[] data = images.get(url);
		if (data != null) {
			view.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			return true;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final byte[] loaded = download(url);
					images.put(url, loaded);
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(BitmapFactory.decodeByteArray(loaded, 0, loaded.length));
						}
					});
				} catch (IOException e) {
					// 加载失败：保留原图
				}
			}
		});
		return false;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static SQLiteDatabase open(Context context, String tag) {
		SQLiteDatabase db = context.openOrCreateDatabase("imagecache.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists " + tag + " (url text primary key, data blob)");
		return db;
	}

	public void saveDataToDb(Context context, String tag) {
		SQLiteDatabase db = open(context, tag);
		for (Map.Entry<String, byte[]> e : images.entrySet()) {
			db.execSQL("insert or replace into " + tag + " (url, data) values (?, ?)", new Object[] { e.getKey(), e.getValue() });
		}
		db.close();
	}

	public void loadDataFromDb(Context context, String tag) {
		SQLiteDatabase db = open(context, tag);
		Cursor c = db.rawQuery("select url, data from " + tag, null);
		while (c.moveToNext()) {
			images.put(c.getString(0), c.getBlob(1));
		}
		c.close();
		db.close();
	}
}
