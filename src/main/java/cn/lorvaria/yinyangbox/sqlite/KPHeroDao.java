/*
 * Reads hero data from a database prepared by KPDBHelper: the hero list (all, by rank, or by name
 * substring), one hero's details, its skills, and the tp_yys_yhdp and tp_yys_zrdp rows tied to a
 * hero id. The private constructor, reached through getInstance, initialises the static helper,
 * calls createDataBase and opens a readable connection. Each query method then reopens a readable
 * connection into the db field, starts a transaction, maps cursor rows by column name, and closes
 * the connection on success. Exceptions inside the try are logged through LogUtil and the method
 * returns whatever it has built.
 */
package cn.lorvaria.yinyangbox.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.yinyangbox.data.HeroData;
import cn.lorvaria.yinyangbox.data.HeroSkillData;
import cn.lorvaria.yinyangbox.data.YhdpData;
import cn.lorvaria.yinyangbox.data.ZrdpData;
import cn.lorvaria.yinyangbox.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KPHeroDao {
	
	/**
	 * Taken from the first getInstance call; only the constructor reads it, to initialise the
	 * helper.
	 */
	private final Context mContext;
	/**
	 * Overwritten at the start of each query method, so it holds the most recently opened
	 * connection of the single instance.
	 */
	private SQLiteDatabase db;
	private static KPHeroDao sqliteDao;
	/**
	 * Static and set only while null, so KPDBHelper.init runs for the first construction only.
	 */
	private static KPDBHelper openHelper;
	
	
	private KPHeroDao(Context context){
		this.mContext = context;
		//创建帮助类
		if (openHelper == null) {
			KPDBHelper.init(mContext);
			//调用获取单例对象
			openHelper = KPDBHelper.getInstance();
			
		}
		//生成数据库
		try {
			// An IOException here is printed and construction continues, so getReadableDatabase
			// below still runs.
			openHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//获取读的数据库
		db=openHelper.getReadableDatabase();
	}
	
	/**
	 * The constructor is private, so this is the only way to get an instance; the context from the
	 * first call is the one kept.
	 */
	public static KPHeroDao getInstance(Context context) {
        if(sqliteDao==null) {
        	sqliteDao=new KPHeroDao(context);
        }
        return sqliteDao;
	}
	
	
	/**
	 * Returns id, name and icon of every hero in ascending id order.
	 */
	public List<HeroData> getHeroList(){
		db=openHelper.getReadableDatabase();
		// The connection and transaction are opened before the try, so an exception from either
		// goes to the caller instead of being logged; every query method here follows the same
		// order.
		db.beginTransaction();//开启事物
		List<HeroData> hDatas = new ArrayList<HeroData>();
		try{
			Cursor cursor = db.rawQuery("select id, name, icon from tp_yys_heros order by id", new String[]{});
			while (cursor.moveToNext()) {
				HeroData hdata=new HeroData();
				hdata.setId(cursor.getInt(cursor.getColumnIndex("id")));
				hdata.setName(cursor.getString(cursor.getColumnIndex("name")));
				hdata.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				hDatas.add(hdata);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			// Runs only when the loop finishes; on an exception the transaction is left open and
			// the db and the cursor unclosed.
			db.close();
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return hDatas;
	}
	
	/**
	 * String.valueOf on a null String returns the text "null", so a null rank is bound as that
	 * text and matches only rows whose rank is literally "null".
	 */
	public List<HeroData> getHeroListByRank(String rank){
		db=openHelper.getReadableDatabase();
		db.beginTransaction();//开启事物
		List<HeroData> hDatas = new ArrayList<HeroData>();
		try{
			Cursor cursor = db.rawQuery("select id, name, icon from tp_yys_heros where rank = ? order by id", new String[]{String.valueOf(rank)});
			while (cursor.moveToNext()) {
				HeroData hdata=new HeroData();
				hdata.setId(cursor.getInt(cursor.getColumnIndex("id")));
				hdata.setName(cursor.getString(cursor.getColumnIndex("name")));
				hdata.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				hDatas.add(hdata);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return hDatas;
	}
	
	
	/**
	 * keyWord is wrapped as %keyWord%, so "fox" becomes "%fox%" and matches any name containing
	 * "fox"; a % or _ inside keyWord also acts as a wildcard.
	 */
	public List<HeroData> queryHeroByName(String keyWord) {
		db=openHelper.getReadableDatabase();
		db.beginTransaction();//开启事物
		List<HeroData> hDatas = new ArrayList<HeroData>();
		try{
			//执行查询语句，将结果存储到Cursor结果集对象中
			Cursor cursor = db.rawQuery("select id, name, icon from tp_yys_heros where name like ? order by id", new String[]{"%"+ keyWord +"%"});
			while (cursor.moveToNext()) {
				HeroData hdata=new HeroData();
				hdata.setId(cursor.getInt(cursor.getColumnIndex("id")));
				hdata.setName(cursor.getString(cursor.getColumnIndex("name")));
				hdata.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				hDatas.add(hdata);
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return hDatas;
	}
	
	/**
	 * Every matching row is copied onto the same HeroData, so if several rows share the id the
	 * last one read wins; with no match the returned object keeps its default field values.
	 */
	public HeroData getHeroDetailById(int id){
		db=openHelper.getReadableDatabase();
		db.beginTransaction();//开启事物
		HeroData hData = new HeroData();
		try{
			// id is an int appended to the SQL text, so an empty selection-args array is all
			// rawQuery needs.
			Cursor cursor = db.rawQuery("select id, name, type, cv, dj, st, hq, jxcl, gj, sm, fy, sd, bj, jxjn, ssdp, icon, rank from tp_yys_heros where id = "+ id +"", new String[]{});
			while (cursor.moveToNext()) {
				hData.setId(cursor.getInt(cursor.getColumnIndex("id")));
				hData.setName(cursor.getString(cursor.getColumnIndex("name")));
				hData.setType(cursor.getString(cursor.getColumnIndex("type")));
				hData.setCv(cursor.getString(cursor.getColumnIndex("cv")));
				hData.setDj(cursor.getString(cursor.getColumnIndex("dj")));
				hData.setSt(cursor.getString(cursor.getColumnIndex("st")));
				hData.setHq(cursor.getString(cursor.getColumnIndex("hq")));
				hData.setJxcl(cursor.getString(cursor.getColumnIndex("jxcl")));
				hData.setGj(cursor.getString(cursor.getColumnIndex("gj")));
				hData.setSm(cursor.getString(cursor.getColumnIndex("sm")));
				hData.setFy(cursor.getString(cursor.getColumnIndex("fy")));
				hData.setSd(cursor.getString(cursor.getColumnIndex("sd")));
				hData.setBj(cursor.getString(cursor.getColumnIndex("bj")));
				hData.setJxjn(cursor.getString(cursor.getColumnIndex("jxjn")));
				hData.setSsdp(cursor.getString(cursor.getColumnIndex("ssdp")));
				hData.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				hData.setRank(cursor.getString(cursor.getColumnIndex("rank")));
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return hData;
	}
	
	
	/**
	 * Returns all skills whose heros_id equals heroId; with no order by, they come back in
	 * whatever order the database returns.
	 */
	public List<HeroSkillData> getHeroSkillById(int heroId){
		db=openHelper.getReadableDatabase();
		db.beginTransaction();//开启事物
		List<HeroSkillData> hsDatas = new ArrayList<HeroSkillData>();
		try{
			Cursor cursor = db.rawQuery("select id, name, icon, ms, djsm, heros_id from tp_yys_heroskills where heros_id = "+ heroId +"", new String[]{});
			while (cursor.moveToNext()) {
				HeroSkillData hsdata = new HeroSkillData();
				hsdata.setId(cursor.getInt(cursor.getColumnIndex("id")));
				hsdata.setName(cursor.getString(cursor.getColumnIndex("name")));
				hsdata.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				hsdata.setMs(cursor.getString(cursor.getColumnIndex("ms")));
				hsdata.setDjsm(cursor.getString(cursor.getColumnIndex("djsm")));
				hsdata.setHeros_id(cursor.getInt(cursor.getColumnIndex("heros_id")));
				hsDatas.add(hsdata);
			}
			
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return hsDatas;
	}
	
	
	/**
	 * Returns the tp_yys_yhdp rows linked to heroId, in ascending id order, one YhdpData per row.
	 */
	public List<YhdpData> getYhdpListByid(int heroId){
		db=openHelper.getReadableDatabase();
		db.beginTransaction();//开启事物
		List<YhdpData> yhdpDatas = new ArrayList<YhdpData>();
		try{
			Cursor cursor = db.rawQuery("select id, name, icon, ms, dp, heros_id from tp_yys_yhdp where heros_id = "+ heroId +" order by id", new String[]{});
			while (cursor.moveToNext()) {
				YhdpData yhdpData = new YhdpData();
				yhdpData.setId(cursor.getInt(cursor.getColumnIndex("id")));
				yhdpData.setName(cursor.getString(cursor.getColumnIndex("name")));
				yhdpData.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				yhdpData.setMs(cursor.getString(cursor.getColumnIndex("ms")));
				yhdpData.setDp(cursor.getString(cursor.getColumnIndex("dp")));
				yhdpData.setHeros_id(cursor.getInt(cursor.getColumnIndex("heros_id")));
				yhdpDatas.add(yhdpData);
			}
			
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return yhdpDatas;
	}
	
	
	/**
	 * Like getHeroDetailById, each row overwrites the same ZrdpData, so only the last matching row
	 * survives; herosids is read as a plain string and not parsed here.
	 */
	public ZrdpData getHeroZrdpById(int heroId){
		db=openHelper.getReadableDatabase();
		db.beginTransaction();//开启事物
		ZrdpData hzrData = new ZrdpData();
		try{
			Cursor cursor = db.rawQuery("select id, name, icon, ms, dp, heros_id, herosids from tp_yys_zrdp where heros_id = "+ heroId +"", new String[]{});
			while (cursor.moveToNext()) {
				hzrData.setId(cursor.getInt(cursor.getColumnIndex("id")));
				hzrData.setName(cursor.getString(cursor.getColumnIndex("name")));
				hzrData.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				hzrData.setMs(cursor.getString(cursor.getColumnIndex("ms")));
				hzrData.setDp(cursor.getString(cursor.getColumnIndex("dp")));
				hzrData.setHeros_id(cursor.getInt(cursor.getColumnIndex("heros_id")));
				hzrData.setHerosids(cursor.getString(cursor.getColumnIndex("herosids")));
			}
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			
		 }catch (Exception e) {
			 LogUtil.error(e);
	    }
	    return hzrData;
	}
	
	
	
}
