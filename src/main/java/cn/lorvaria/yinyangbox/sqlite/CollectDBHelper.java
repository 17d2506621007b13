/*
 * Opens collect.db through one process-wide helper created by init. Callers borrow the database
 * with getDataBase and must hand it back with closeDataBase; a counter keeps it open until the
 * last borrower returns it.
 */
package cn.lorvaria.yinyangbox.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地库 collect.db：广告表 adverdata 与收藏表 collect，由 AddDataDao 共用一个实例。
 */
public class CollectDBHelper extends SQLiteOpenHelper {
	private static CollectDBHelper instance;
	/** 已取得尚未归还的次数；全部归还后才真正关闭 */
	private int users;

	private CollectDBHelper(Context context) {
		super(context, "collect.db", null, 1);
	}

	public static void init(Context context) {
		// Holds the application context, so the helper does not keep an Activity alive.
		instance = new CollectDBHelper(context.getApplicationContext());
	}

	public static CollectDBHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table adverdata(aid integer primary key, url text, litpic text, name text, token text, status integer)");
		// desc is quoted because DESC is an SQL keyword.
		db.execSQL("create table collect(aid integer primary key, title text, shorttitle text, \"desc\" text, pubdate text, litpic text, arcurl text, status integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** mode 1 读，2 写；每次取得都要用 closeDataBase 归还 */
	public synchronized SQLiteDatabase getDataBase(int mode) {
		SQLiteDatabase db = mode == 2 ? getWritableDatabase() : getReadableDatabase();
		users++;
		return db;
	}

	/** 共用同一个库，最后一个使用者归还时才关闭 */
	public synchronized void closeDataBase(int mode, SQLiteDatabase db) {
		// Each call counts, whether for reading or writing. With two borrowers the count is 2: the
		// first return brings it to 1, and only the second closes the database.
		if (--users == 0) {
			db.close();
		}
	}
}
