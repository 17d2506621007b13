// Stand-in for the app's backend (index.php: article lists and detail, search keywords, login,
// registration, password recovery, gifts, update info; any other GET gets a picture). Data come
// from stubs/data (or -Dbackend.data=DIR). The app reaches it as an HTTP proxy: the host is ignored.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves canned JSON from one local HttpServer context. The constructor reads pipe-split rows from
 * the data directory, skipping blank and # lines, and expands each articles row into its count of
 * numbered articles, with ids running 1, 2, 3… in file order. handle decodes the raw query and,
 * for paths ending in /index.php, routes on m/a through answer; any other path or an unknown route
 * gets pic.png. lists filters by category, title keyword and banner flag, then pages: pageSize 20
 * and page 3 over 45 hits gives hits 41–45 and next false. Registrations live only in the
 * in-memory user list.
 */
public class BackendServer {
	/** The app's Md5Tool.keyvalue: login keys are md5(md5(KEY) + time). */
	static final String KEY = "guidebox-2026-key";

	record Article(int aid, int cat, String title, boolean flag, int videos) {
	}

	/** Already-written JSON. */
	record Raw(String s) {
		public String toString() {
			return s;
		}
	}

	private final HttpServer server;
	private final Path dir = Path.of(System.getProperty("backend.data", "stubs/data"));
	private final List<Article> articles = new ArrayList<>();
	/** uid, name, password, email */
	private final List<String[]> users;
	/** uid, name, code */
	private final List<String[]> gifts;
	private final List<String> keywords;

	private BackendServer(int port) throws IOException {
		for (String[] r : rows("articles.txt")) {
			for (int i = 1; i <= Integer.parseInt(r[1]); i++) {
				articles.add(new Article(articles.size() + 1, Integer.parseInt(r[0]), String.format(r[2], i),
						r[3].equals("f"), Integer.parseInt(r[4])));
			}
		}
		users = rows("users.txt");
		gifts = rows("gifts.txt");
		keywords = rows("keywords.txt").stream().map(r -> r[0]).collect(Collectors.toList());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend on 127.0.0.1:" + s.port());
	}

	private List<String[]> rows(String file) throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : Files.readAllLines(dir.resolve(file), UTF_8)) {
			if (!l.isBlank() && !l.startsWith("#")) {
				r.add(l.split("\\|", -1));
			}
		}
		return r;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), UTF_8));
			}
		}
		String json = ex.getRequestURI().getPath().endsWith("/index.php") ? answer(q.get("m") + "/" + q.get("a"), q)
				: null;
		byte[] body = json == null ? Files.readAllBytes(dir.resolve("pic.png")) : json.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", json == null ? "image/png" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private String answer(String route, Map<String, String> q) throws IOException {
		switch (route) {
		case "Article/lists":
			return lists(q);
		case "Article/detail":
			Article a = articles.stream().filter(x -> String.valueOf(x.aid).equals(q.get("aid"))).findFirst()
					.orElse(null);
			if (a == null) {
				return msg(0, "文章不存在");
			}
			List<String> videos = IntStream.rangeClosed(1, a.videos)
					.mapToObj(k -> "http://video.example/" + a.aid + "-" + k + ".mp4").collect(Collectors.toList());
			return obj("status", 1, "data", obj("aid", a.aid, "title", a.title, "pubdate", date(a), "litpic",
					pic(a), "body", "<p>" + desc(a) + "</p><p>正文内容……</p>", "videos", videos)).s;
		case "zhuanqu/getZqKeyword":
			return obj("data", keywords).s;
		case "user/login":
			String[] u = user(1, q.get("passUserid"));
			if (!md5(md5(KEY) + q.get("time")).equals(q.get("gamedogkey"))) {
				return msg(0, "登录校验失败");
			}
			if (u == null || !u[2].equals(q.get("passPwd"))) {
				return msg(0, "用户名或密码错误");
			}
			return obj("status", 1, "uid", u[0], "msg", "登录成功").s;
		case "user/getpwd":
			return user(3, q.get("email")) == null ? msg(0, "该邮箱未注册") : msg(1, "密码已发送到您的邮箱");
		case "user/register":
			String n = q.getOrDefault("username", ""), p = q.getOrDefault("password", ""),
					e = q.getOrDefault("email", "");
			if (n.isEmpty() || p.isEmpty() || e.isEmpty()) {
				return msg(0, "请填写完整的注册信息");
			}
			if (user(1, n) != null) {
				return msg(0, "用户名已存在");
			}
			users.add(new String[] { String.valueOf(users.size() + 1), n, p, e });
			return msg(1, "注册成功");
		case "user/gifts":
			return obj("status", 1, "data", gifts.stream().filter(g -> g[0].equals(q.get("uid")))
					.map(g -> obj("name", g[1], "code", g[2])).collect(Collectors.toList())).s;
		case "app/update":
			return Files.readString(dir.resolve("update.json"), UTF_8).trim();
		default:
			return null;
		}
	}

	/** The category is typeid or arcenumid; keyword filters titles, flag keeps banner articles. */
	private String lists(Map<String, String> q) {
		String cat = q.getOrDefault("typeid", q.get("arcenumid"));
		String kw = q.getOrDefault("keyword", "");
		boolean flag = !q.getOrDefault("flag", "").isEmpty();
		List<Article> hit = articles.stream()
				.filter(a -> String.valueOf(a.cat).equals(cat) && a.title.contains(kw) && (a.flag || !flag))
				.collect(Collectors.toList());
		int size = num(q.get("pageSize"), 20), from = Math.min(hit.size(), (num(q.get("page"), 1) - 1) * size);
		int to = Math.min(hit.size(), from + size);
		List<Raw> data = hit.subList(from, to).stream().map(a -> obj("aid", a.aid, "title", a.title, "shorttitle",
				a.title, "description", desc(a), "pubdate", date(a), "litpic", pic(a), "arcurl",
				"http://www.example/a/" + a.aid + ".html")).collect(Collectors.toList());
		return obj("next", to < hit.size(), "data", data).s;
	}

	private String[] user(int col, String v) {
		return users.stream().filter(u -> u[col].equals(v)).findFirst().orElse(null);
	}

	private static int num(String s, int def) {
		return s == null || s.isEmpty() ? def : Math.max(1, Integer.parseInt(s));
	}

	private static String desc(Article a) {
		return "关于“" + a.title + "”的介绍";
	}

	private static String date(Article a) {
		return String.format("2026-%02d-%02d", 1 + a.aid / 28 % 12, 1 + a.aid % 28);
	}

	private static String pic(Article a) {
		return "http://img.example/a" + a.aid + ".png";
	}

	private static String msg(int status, String msg) {
		return obj("status", status, "msg", msg).s;
	}

	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON object of name/value pairs; values: String, Number, Boolean, Raw or a Collection of them. */
	static Raw obj(Object... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) {
			j.add(val(kv[i]) + ":" + val(kv[i + 1]));
		}
		return new Raw(j.toString());
	}

	private static String val(Object v) {
		if (v instanceof Collection<?> c) {
			return c.stream().map(BackendServer::val).collect(Collectors.joining(",", "[", "]"));
		}
		if (!(v instanceof String s)) {
			return String.valueOf(v);
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return b.append('"').toString();
	}
}
