/*
 * Reads and writes two tables, adverdata and collect, through a CollectDBHelper held in a static
 * field and set up by the first constructor call. Read methods ask the helper for a connection
 * with mode 1 and write methods with mode 2, and each hands the connection back through
 * closeDataBase with the same mode. Most methods wrap their one statement in a transaction and map
 * each cursor row to an AdverData or CollectData. Writes use "replace into", so a row that clashes
 * with an existing unique key is replaced instead of rejected.
 */
package cn.lorvaria.yinyangbox.sqlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.yinyangbox.data.AdverData;
import cn.lorvaria.yinyangbox.data.CollectData;
import cn.lorvaria.yinyangbox.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDataDao {
	/**
	 * Static, so it is initialised by whichever instance is built first and shared by every later
	 * instance and by getInstance's cached one.
	 */
	private static CollectDBHelper  openHelper;  
	private final Context context;
	private static AddDataDao collectDao;
	
	public AddDataDao(Context context) {
		this.context = context;
		// CollectDBHelper.init has to run before getInstance; once the helper is set, the contexts
		// of later constructions are never passed to init.
		if (openHelper == null) {
			CollectDBHelper.init(context);
			// 调用获取单例对象
			openHelper = CollectDBHelper.getInstance();

		}
	}

	
	/**
	 * Creates the cached instance on the first call; the context given then is the one kept, and
	 * later arguments are ignored.
	 */
	public static AddDataDao getInstance(Context context) {
	    if(collectDao == null) {
	    	collectDao = new AddDataDao(context);
	    }
	    return collectDao;
	}
	
	@SuppressLint("NewApi")
	public List<AdverData> getAdverList(String litpic){
		List<AdverData> cDatas = new ArrayList<AdverData>();
		try {
			SQLiteDatabase db = openHelper.getDataBase(1);
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select aid, url, litpic, name, token,status from adverdata where litpic=?",new String[]{litpic});
			while (cursor.moveToNext()) {
				AdverData cdata = new AdverData();											
				// Columns are looked up by name on each row, so reordering the select list does
				// not change the mapping.
				cdata.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				cdata.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				cdata.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
				cdata.setName(cursor.getString(cursor.getColumnIndex("name")));
				cdata.setToken(cursor.getString(cursor.getColumnIndex("token")));
				cdata.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				cDatas.add(cdata);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			openHelper.closeDataBase(1, db);
		} catch (Exception e) {
			 e.toString();
		}
		return cDatas;
	}
	
	@SuppressLint("NewApi")
	public synchronized void saveAdverData(AdverData cdata,int status) {
		try {
			// 得到数据操作对象
			SQLiteDatabase db = openHelper.getDataBase(2);
			db.beginTransaction();
			// 执行添加语句将数据添加到数据库中
			db.execSQL("replace into adverdata(aid, url, litpic, name, token,status) values(?,?,?,?,?,?) ",
					new Object[] { cdata.getAid(),cdata.getUrl(),cdata.getLitpic(),cdata.getName(),cdata.getToken(),status });
					db.setTransactionSuccessful();
			db.endTransaction();
			openHelper.closeDataBase(2, db);
		} catch (SQLException e) {
			e.toString();
		}
	}
	
	public void delete(int aid) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(2);
			db.beginTransaction();
			// The inner finally ends the transaction even when execSQL throws, and the delete is
			// committed only if setTransactionSuccessful was reached.
			try {
				db.execSQL("delete from adverdata where aid = " + aid);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			openHelper.closeDataBase(2, db);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}
	
	/**
	 * Returns the collect rows with this aid; the aid is an int appended to the SQL text, which is
	 * why the selection-args array is empty.
	 */
	public List<CollectData> queryCollectData(int aid) {
		List<CollectData> cDatas = new ArrayList<CollectData>();
		try {
			// 得到数据操作对象
			SQLiteDatabase db = openHelper.getDataBase(1);
			db.beginTransaction();// 开启事务
			// 执行查询语句，将结果存储到Cursor结果集对象中
			Cursor cursor = db.rawQuery("select aid, title, shorttitle, desc, pubdate, litpic, arcurl,status from collect where aid="
					+ aid +"",new String[] {});
			while (cursor.moveToNext()) {
				CollectData cdata = new CollectData();																				
				cdata.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
				cdata.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				cdata.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
				cdata.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				cdata.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
				cdata.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
				cdata.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
				cDatas.add(cdata);
				
			}

			// 释放结果集资源
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			openHelper.closeDataBase(1, db);
		} catch (Exception e) {
			 e.toString();
		}
		return cDatas;
	}

	/** 收藏文章，已收藏的同一 aid 被覆盖 */
	public synchronized void saveCollectData(CollectData data) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(2);
			db.beginTransaction();
			try {
				// desc is quoted because it is an SQL keyword; status is written as the literal 1,
				// not taken from data.
				db.execSQL("replace into collect(aid, title, shorttitle, \"desc\", pubdate, litpic, arcurl, status) values(?,?,?,?,?,?,?,1)",
						new Object[] { data.getAid(), data.getTitle(), data.getShortTitle(), data.getDesc(), data.getPubdate(), data.getLitpic(), data.getArcurl() });
				db.setTransactionSuccessful();
			} finally {
				// Both calls sit in finally, so the connection is returned whether or not the
				// replace succeeded.
				db.endTransaction();
				openHelper.closeDataBase(2, db);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/** 全部收藏，发布日期新的在前 */
	public List<CollectData> getAllCollectData() {
		List<CollectData> cDatas = new ArrayList<CollectData>();
		try {
			SQLiteDatabase db = openHelper.getDataBase(1);
			// No transaction here: try-with-resources closes the cursor and finally returns the
			// connection. Rows with equal pubdate come out with the larger aid first.
			try (Cursor cursor = db.rawQuery("select aid, title, shorttitle, \"desc\", pubdate, litpic, arcurl from collect order by pubdate desc, aid desc", null)) {
				while (cursor.moveToNext()) {
					CollectData cdata = new CollectData();
					cdata.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
					cdata.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					cdata.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
					cdata.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
					cdata.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
					cdata.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
					cdata.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
					cDatas.add(cdata);
				}
			} finally {
				openHelper.closeDataBase(1, db);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return cDatas;
	}

	/** 取消收藏 */
	public synchronized void deleteCollectData(int aid) {
		try {
			SQLiteDatabase db = openHelper.getDataBase(2);
			db.beginTransaction();
			try {
				db.execSQL("delete from collect where aid = ?", new Object[] { aid });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				openHelper.closeDataBase(2, db);
			}
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}
}
