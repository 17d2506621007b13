/*
 * Tests the data layer without screens. NetAddress's search parser is fed JSON fetched from the
 * test server, and KPHeroDao queries run over the bundled hero database, as do AddDataDao's ad and
 * collection tables. Results are turned into lists with map, so one assertEquals checks both order
 * and content.
 */
package cn.lorvaria.yinyangbox;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.StrictMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import cn.lorvaria.yinyangbox.data.AdverData;
import cn.lorvaria.yinyangbox.data.CollectData;
import cn.lorvaria.yinyangbox.data.HeroData;
import cn.lorvaria.yinyangbox.data.HeroSkillData;
import cn.lorvaria.yinyangbox.data.NewsRaiders;
import cn.lorvaria.yinyangbox.data.YhdpData;
import cn.lorvaria.yinyangbox.data.ZrdpData;
import cn.lorvaria.yinyangbox.sqlite.AddDataDao;
import cn.lorvaria.yinyangbox.sqlite.KPHeroDao;
import cn.lorvaria.yinyangbox.util.NetAddress;
import cn.lorvaria.yinyangbox.webinterface.GetDataBackcall;

public class DbNetTest extends AppTestBase {

	/**
	 * Fetches index.php with the given query and parses the whole body as one JSON object; a body
	 * that is not a JSON object throws.
	 */
	static JSONObject get(String query) throws Exception {
		try (InputStream in = new URL("http://api.example/index.php?" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
	}

	/**
	 * Keeps input order, so assertions on the returned list also check the order the DAO or parser
	 * produced.
	 */
	static <T> List<Object> map(List<T> items, Function<T, Object> f) {
		List<Object> out = new ArrayList<>();
		items.forEach(i -> out.add(f.apply(i)));
		return out;
	}

	/**
	 * Unchecked cast: the argument must be a List of NewsRaiders or the mapping throws
	 * ClassCastException.
	 */
	static List<Object> aids(Object news) {
		return map((List<NewsRaiders>) news, NewsRaiders::getAid);
	}

	@Test
	public void searchParserCallsBackOrErrors() throws Exception {
		// Slot 0 takes the success payload and slot 1 the error, so each path can be checked on
		// its own.
		Object[] got = new Object[2];
		GetDataBackcall cb = new GetDataBackcall() {
			public void backcall(Object o) {
				got[0] = o;
			}

			public void errorBackcall(Object o) {
				got[1] = o;
			}
		};
		NetAddress.getNewsRaidersSearchData(cb, get("m=Article&a=lists&pageSize=20&page=1&typeid=36289&keyword="
				+ URLEncoder.encode("新手", "UTF-8")));
		// The success payload is an Object array: the parsed articles first (one, aid 46, for this
		// keyword) and then a boolean, false here.
		Object[] r = (Object[]) got[0];
		assertEquals(asList(asList(46), false), asList(aids(r[0]), r[1]));
		got[0] = null;
		// A response of another shape makes the parser report a JSONException through
		// errorBackcall and leave backcall uncalled.
		NetAddress.getNewsRaidersSearchData(cb, get("m=zhuanqu&a=getZqKeyword"));
		assertNull(got[0]);
		assertTrue(got[1] instanceof org.json.JSONException);
	}

	@Test
	public void heroDaoGivesDatabaseRows() throws Exception {
		List<Object> leaks = new ArrayList<>();
		// StrictMode reports unclosed SQLite objects to this listener, which runs inline and
		// collects each violation into leaks.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, leaks::add).build());
		KPHeroDao dao = KPHeroDao.getInstance(RuntimeEnvironment.getApplication());
		// Ids 1 to 9 come back in ascending order; the rank filter "ssr" keeps 7, 8 and 9, and the
		// name search matches a substring, giving 4 and 9.
		assertEquals(asList(1, 2, 3, 4, 5, 6, 7, 8, 9), map(dao.getHeroList(), HeroData::getId));
		assertEquals(asList(7, 8, 9), map(dao.getHeroListByRank("ssr"), HeroData::getId));
		assertEquals(asList(4, 9), map(dao.queryHeroByName("姬"), HeroData::getId));
		HeroData h = dao.getHeroDetailById(7);
		assertEquals(asList("霜华", "控制", "白苏", "A", "A", "神秘召唤", "霜之符×4|霜之符×8|霜之灵×4|霜之灵×8", "110",
				"1170", "49", "118", "5%", "霜华定位控制，适合前期培养。", "heros/7.png", "ssr"),
				asList(h.getName(), h.getType(), h.getCv(), h.getDj(), h.getSt(), h.getHq(), h.getJxcl(), h.getGj(),
						h.getSm(), h.getFy(), h.getSd(), h.getBj(), h.getSsdp(), h.getIcon(), h.getRank()));
		assertEquals(asList("霜·普攻", "霜·秘技", "霜·绝技"), map(dao.getHeroSkillById(7), HeroSkillData::getName));
		assertEquals(asList("青藤", "落羽"), map(dao.getYhdpListByid(7), YhdpData::getName));
		assertEquals(1, dao.getYhdpListByid(8).size());
		ZrdpData z = dao.getHeroZrdpById(7);
		assertEquals(asList("阵容说明：以霜华为核心，搭配雾川姬和纸鸢。", "霜华先手控制，队友补足伤害。"), asList(z.getMs(), z.getDp()));
		// Repeated collection and finalization give unclosed cursors the chance to be finalized
		// and reported before the leak list is checked.
		for (int i = 0; i < 5; i++) {
			System.gc();
			System.runFinalization();
		}
		// The lax policy is restored before asserting, so a failure here does not leave leak
		// detection on for later tests.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		assertEquals("cursors left open", asList(), leaks);
	}

	@Test
	public void addDataDaoKeepsAdverDataAndCollection() {
		AddDataDao dao = AddDataDao.getInstance(RuntimeEnvironment.getApplication());
		AdverData a = new AdverData();
		a.setAid(9);
		a.setLitpic("http://img.example/ad9.png");
		a.setUrl("http://www.example/1");
		// Saving the same aid twice keeps one row holding the second save's url and status 0, as
		// the next assertion checks.
		dao.saveAdverData(a, 1);
		a.setUrl("http://www.example/2");
		dao.saveAdverData(a, 0);
		List<AdverData> ads = dao.getAdverList("http://img.example/ad9.png");
		assertEquals(asList(1, "http://www.example/2", 0), asList(ads.size(), ads.get(0).getUrl(), ads.get(0).getStatus()));
		dao.delete(9);
		assertTrue(dao.getAdverList("http://img.example/ad9.png").isEmpty());
		for (int aid : new int[] { 47, 48 }) {
			CollectData c = new CollectData();
			c.setAid(aid);
			c.setTitle("t" + aid);
			c.setShortTitle("s" + aid);
			c.setDesc("d" + aid);
			c.setPubdate("2026-02-" + (aid - 27));
			c.setLitpic("p" + aid);
			c.setArcurl("u" + aid);
			dao.saveCollectData(c);
		}
		// Collections come back as 48 then 47, the reverse of the order they were saved in.
		assertEquals(asList(48, 47), map(dao.getAllCollectData(), CollectData::getAid));
		CollectData c = dao.queryCollectData(47).get(0);
		assertEquals(asList(47, "t47", "s47", "d47", "2026-02-20", "p47", "u47"), asList(c.getAid(), c.getTitle(),
				c.getShortTitle(), c.getDesc(), c.getPubdate(), c.getLitpic(), c.getArcurl()));
		// Deleting aid 48 leaves 47 untouched: zero rows for 48 and one collection in total.
		dao.deleteCollectData(48);
		assertEquals(asList(0, 1), asList(dao.queryCollectData(48).size(), dao.getAllCollectData().size()));
	}
}
