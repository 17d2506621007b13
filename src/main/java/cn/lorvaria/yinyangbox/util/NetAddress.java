/*
 * Builds request addresses for user, article and update calls, and turns their JSON replies into
 * objects. Several parsers return an Object[] with fixed positions, given in their doc comments,
 * so callers cast by index. The lenient parsers use opt getters and fall back to defaults, while
 * getArticleDetailData and getNewsRaidersSearchData use strict getters and report bad data. Every
 * article list goes through parse.
 */
package cn.lorvaria.yinyangbox.util;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.lorvaria.yinyangbox.data.HeaderData;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.webinterface.GetDataBackcall;

/**
 * 服务器接口地址与返回数据的解析
 */
public class NetAddress {
	private static final String HOST = "http://api.example/";
	private static final String API = HOST + "index.php?";

	/** 拼接参数（参数值已由调用者编码） */
	private static String url(String action, String[][] params) {
		// Example: url("m=user&a=login", {{"u","a"},{"p","b"}}) gives the API prefix followed by
		// m=user&a=login&u=a&p=b. Each pair needs at least two entries.
		StringBuilder sb = new StringBuilder(API).append(action);
		for (String[] p : params) {
			sb.append('&').append(p[0]).append('=').append(p[1]);
		}
		return sb.toString();
	}

	public static String getUserLogin(String[][] params) {
		return url("m=user&a=login", params);
	}

	/** {Integer status, String uid, String msg} */
	public static Object[] getUserLoginData(JSONObject json) {
		return new Object[] { json.optInt("status"), json.optString("uid"), json.optString("msg") };
	}

	public static String getUserInfoFace(int uid) {
		return HOST + "uploads/face/" + uid + ".png";
	}

	public static String getUserPwd(String email) {
		// Only this builder encodes its value itself, with Uri.encode, so characters such as + and
		// @ in an email survive the query string.
		return API + "m=user&a=getpwd&email=" + Uri.encode(email);
	}

	/** {Integer status, String msg} */
	public static Object[] getUserPwdData(JSONObject json) {
		return new Object[] { json.optInt("status"), json.optString("msg") };
	}

	public static String getUserRegist(String[][] params) {
		return url("m=user&a=register", params);
	}

	/** {Integer status, String msg} */
	public static Object[] getUserRegistData(JSONObject json) {
		return getUserPwdData(json);
	}

	public static String getUserGift(int uid) {
		return API + "m=user&a=gifts&uid=" + uid;
	}

	/** 每项 {name, code} */
	public static List<String[]> getUserGiftData(JSONObject json) {
		List<String[]> list = new ArrayList<String[]>();
		JSONArray data = json.optJSONArray("data");
		// A missing or non-array data key gives an empty list.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			list.add(new String[] { o.optString("name"), o.optString("code") });
		}
		return list;
	}

	public static String getArticleDetail(int aid) {
		return API + "m=Article&a=detail&aid=" + aid;
	}

	/** {String title, String pubdate, String body, List<String> videos} */
	public static Object[] getArticleDetailData(JSONObject json) throws JSONException {
		// Any status other than 1 counts as failure, and the server's msg becomes the exception
		// message.
		if (json.optInt("status") != 1) {
			throw new JSONException(json.optString("msg"));
		}
		JSONObject data = json.getJSONObject("data");
		List<String> videos = new ArrayList<String>();
		JSONArray arr = data.optJSONArray("videos");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			videos.add(arr.getString(i));
		}
		// title is required and throws if absent; pubdate and body fall back to defaults.
		return new Object[] { data.getString("title"), data.optString("pubdate"), data.optString("body"), videos };
	}

	/** {Integer versionCode, String versionName, String downloadUrl, String updateLog} */
	public static Object[] getUpdateData(JSONObject json) {
		return new Object[] { json.optInt("versionCode"), json.optString("versionName"),
				json.optString("downloadUrl"), json.optString("updateLog") };
	}

	/** 首页轮播 */
	public static List<HeaderData> getHeaderData(JSONObject json) {
		List<HeaderData> list = new ArrayList<HeaderData>();
		// Reuses the article list parser, so a reply with no usable data gives an empty carousel.
		for (NewsRaiders n : getTujianData(json)) {
			HeaderData h = new HeaderData();
			h.setAid(n.getAid());
			h.setTitle(n.getTitle());
			h.setLitpic(n.getLitpic());
			h.setArcurl(n.getArcurl());
			list.add(h);
		}
		return list;
	}

	/** {Boolean next, List<NewsRaiders>} */
	public static Object[] getNewsRaidersData(JSONObject json) {
		// Unlike getNewsRaidersSearchData, a missing next reads as false and a bad list as empty,
		// with nothing reported. The order here is next then list, the reverse of the search
		// callback.
		return new Object[] { json.optBoolean("next"), getTujianData(json) };
	}

	/** 文章列表（"data"） */
	public static List<NewsRaiders> getTujianData(JSONObject json) {
		try {
			// An element that is not an object throws inside parse and is caught here, which
			// discards the whole page, not just that element.
			return parse(json.optJSONArray("data"));
		} catch (JSONException e) {
			return new ArrayList<NewsRaiders>();
		}
	}

	/** 回调 {List<NewsRaiders>, Boolean next}；数据不可读时回调 errorBackcall */
	public static void getNewsRaidersSearchData(GetDataBackcall backcall, JSONObject json) {
		Object[] result;
		try {
			// Both keys are required here; a missing or mistyped one goes to errorBackcall, and
			// backcall is skipped.
			result = new Object[] { parse(json.getJSONArray("data")), json.getBoolean("next") };
		} catch (JSONException e) {
			backcall.errorBackcall(e);
			return;
		}
		// backcall runs outside the try, so an exception thrown by the callback is not turned into
		// errorBackcall.
		backcall.backcall(result);
	}

	private static List<NewsRaiders> parse(JSONArray data) throws JSONException {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		// A null array, which optJSONArray returns for a missing key, gives an empty list.
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject o = data.getJSONObject(i);
			NewsRaiders n = new NewsRaiders();
			n.setAid(o.optInt("aid"));
			n.setTitle(o.optString("title"));
			n.setShorttitle(o.optString("shorttitle"));
			n.setDescription(o.optString("description"));
			n.setPubdate(o.optString("pubdate"));
			n.setLitpic(o.optString("litpic"));
			n.setArcurl(o.optString("arcurl"));
			list.add(n);
		}
		return list;
	}
}
