/*
 * Part of the server stand-in (see StubServer): its state and endpoints. Accounts, works, comments,
 * feedback, SMS codes, uploads and WeChat identities live in memory, seeded from data/seed.json; templates
 * come from data/templates.json and data/nconfig.json, images from data/img, the terms page from
 * data/term.html.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Api {
	static final int PAGE = 4;
	static final String CDN = "http://cdn.example";
	static final String STATIC = "http://static.example";
	static final String JSON = "application/json; charset=utf-8";

	private final File dir;
	private final JsonObject seed;
	private final JsonObject templates;
	private final JsonElement nconfig;
	private final List<JsonObject> users = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> works = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, JsonObject> wxByCode = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> wxByToken = new HashMap<String, JsonObject>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 5000;

	Api(File dir) throws IOException {
		this.dir = dir;
		seed = read("seed.json").getAsJsonObject();
		templates = read("templates.json").getAsJsonObject();
		nconfig = read("nconfig.json");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("works")) {
			JsonObject w = e.getAsJsonObject();
			w.addProperty("cre_time", ago(w.remove("ago").getAsInt()));
			if ("0".equals(s(w, "status"))) {
				w.addProperty("url", "/works/" + s(w, "enterid") + ".html");
			}
			works.put(s(w, "enterid"), w);
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			JsonObject c = e.getAsJsonObject();
			c.addProperty("id", String.valueOf(++seq));
			c.addProperty("cre_time", ago(c.remove("ago").getAsInt()));
			comments.add(c);
		}
		for (JsonElement e : seed.getAsJsonArray("wechat")) {
			wxByCode.put(s(e.getAsJsonObject(), "code"), e.getAsJsonObject());
		}
	}

	private JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	synchronized String lastFeedback() {
		return feedback.isEmpty() ? null : s(feedback.get(feedback.size() - 1), "content");
	}

	synchronized StubServer.Reply serve(String host, String path, Map<String, String> p, List<byte[]> files, List<String> names) throws IOException {
		String action = null;
		if (path.contains("/index.php/app/") || path.contains("/Home/App/")) {
			action = path.substring(path.lastIndexOf('/') + 1);
		} else if (path.endsWith("/index.php") && p.containsKey("a")) {
			action = p.get("a");
		}
		if (action != null) {
			JsonElement r = action(action, p);
			return r == null ? null : json(r);
		}
		if (path.endsWith("/nconfig")) {
			return json(nconfig);
		}
		if (path.endsWith("/index/appupload")) {
			return json(upload(host, files, names));
		}
		if (path.endsWith("/sns/oauth2/access_token")) {
			return json(wxToken(p.get("code")));
		}
		if (path.endsWith("/sns/userinfo")) {
			return json(wxUser(p.get("access_token"), p.get("openid")));
		}
		if (path.endsWith("/term.html")) {
			return file("term.html", "text/html; charset=utf-8");
		}
		String base = path.substring(path.lastIndexOf('/') + 1);
		String id = base.replaceAll("\\.[^.]*$", "");
		if (path.startsWith("/works/")) {
			return workPage(works.get(id));
		}
		if (path.startsWith("/themes/")) {
			JsonObject t = theme(id);
			return t == null ? null : page(s(t, "title"), "<img src=\"" + s(t, "img") + "\"><p>" + esc(s(t, "intro")) + "</p>");
		}
		if (path.startsWith("/uploads/")) {
			byte[] b = uploads.get(base);
			return b == null ? null : new StubServer.Reply(200, "image/" + (base.endsWith(".png") ? "png" : "jpeg"), b);
		}
		if (path.contains("/bgm/") && base.matches("n_[a-z]+_\\d+\\.mp3")) {
			return new StubServer.Reply(200, "audio/wav", tone(id));
		}
		return file("img/" + id + ".png", "image/png");
	}

	private JsonElement action(String a, Map<String, String> p) {
		JsonObject me = null;
		for (JsonObject u : users) {
			if (!empty(p.get("token")) && p.get("token").equals(s(u, "token"))) {
				me = u;
			}
		}
		String phone = p.get("phone");
		JsonObject u = null;
		for (JsonObject x : users) {
			if (phone != null && phone.equals(s(x, "phone"))) {
				u = x;
			}
		}
		JsonObject w = me == null ? null : works.get(p.get("enterid"));
		if (w != null && !s(w, "uid").equals(s(me, "uid"))) {
			w = null;
		}
		JsonObject d = new JsonObject();
		if (a.equals("register")) {
			if (empty(phone) || empty(p.get("pwd"))) {
				return fail(1005, "信息不完整");
			}
			if (u != null) {
				return fail(1006, "该手机号已经注册");
			}
			u = new JsonObject();
			u.addProperty("uid", String.valueOf(++seq));
			u.addProperty("phone", phone);
			u.addProperty("pwd", p.get("pwd"));
			users.add(u);
			d.addProperty("token", newToken(u));
			return ok(d);
		} else if (a.equals("login")) {
			if (u == null) {
				return fail(1003, "账号不存在");
			}
			if (!s(u, "pwd").equals(p.get("pwd"))) {
				return fail(1004, "密码错误");
			}
			u.addProperty("device_tokens", p.get("device_tokens"));
			newToken(u);
			return ok(user(u));
		} else if (a.equals("sendidentifyingcode")) {
			if (u == null) {
				return fail(1003, "账号不存在");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			StubServer.log("SMS to " + phone + " (" + p.get("type") + "): code " + code);
			return ok(null);
		} else if (a.equals("resetpwd")) {
			if (u == null) {
				return fail(1003, "账号不存在");
			}
			if (p.get("code") == null || !p.get("code").equals(codes.get(phone))) {
				return fail(1007, "验证码错误");
			}
			if (empty(p.get("password"))) {
				return fail(1005, "信息不完整");
			}
			u.addProperty("pwd", p.get("password"));
			codes.remove(phone);
			return ok(null);
		} else if (a.equals("feedback")) {
			if (empty(p.get("content"))) {
				return fail(1005, "信息不完整");
			}
			d.addProperty("uid", me == null ? null : s(me, "uid"));
			d.addProperty("content", p.get("content"));
			d.addProperty("cre_time", ago(0));
			feedback.add(d);
			StubServer.log("feedback #" + feedback.size() + ": " + p.get("content"));
			return ok(null);
		} else if (a.equals("androidWechatLogin")) {
			return wechatLogin(p);
		} else if (a.equals("banner")) {
			return ok(banners(p.get("action")));
		} else if (a.equals("appgethotlist") || a.equals("getnewest")) {
			return ok(albums(p, a.equals("getnewest") ? "cre_time" : "read_count"));
		} else if (a.equals("getHotTopic")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("topics")) {
				list.add(topic(e.getAsJsonObject()));
			}
			return ok(list);
		} else if (a.equals("theme")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("themes")) {
				JsonObject t = e.getAsJsonObject();
				JsonObject i = new JsonObject();
				i.addProperty("title", s(t, "title"));
				i.addProperty("img", s(t, "img"));
				i.addProperty("enterid", s(t, "enterid"));
				i.addProperty("url", STATIC + "/themes/" + s(t, "enterid") + ".html");
				i.addProperty("comment_count", String.valueOf(commentsOn(s(t, "enterid")).size()));
				list.add(i);
			}
			return ok(paged(list, p.get("page"), PAGE));
		} else if (a.equals("appgetranklist")) {
			d.add("weekdata", ranking(7));
			d.add("mondata", ranking(30));
			return ok(d);
		} else if (a.equals("getcomment")) {
			JsonArray list = new JsonArray();
			List<JsonObject> all = commentsOn(p.get("enterid"));
			for (int i = all.size() - 1; i >= 0 && list.size() < 10; i--) {
				if (empty(p.get("lastid")) || Integer.parseInt(s(all.get(i), "id")) < Integer.parseInt(p.get("lastid"))) {
					list.add(comment(all.get(i)));
				}
			}
			d.add("data", list);
			return ok(d);
		} else if (a.equals("getconfigdata")) {
			return config(p.get("filename"), p.get("content"));
		} else if (a.equals("getmusicdata")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("music")) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				m.addProperty("musicurl", CDN + s(m, "musicurl"));
				list.add(m);
			}
			return ok(list);
		}
		if (!a.matches("modifydata|modifypwd|save|create|getsave|appgetcreatedata|dealhot|deletecreate|delsave|getMsgList|comment")) {
			return null;
		}
		// everything below needs the token of a signed-in user; a stale one (signed in elsewhere since) fails
		if (me == null) {
			return fail(1001, "unauthorized");
		}
		if (a.equals("modifydata")) {
			if (!empty(p.get("app_headimg"))) {
				me.addProperty("app_headimg", p.get("app_headimg"));
			}
			if (!empty(p.get("user_name"))) {
				me.addProperty("user_name", p.get("user_name"));
			}
			return ok(user(me));
		} else if (a.equals("modifypwd")) {
			if (!String.valueOf(phone).equals(s(me, "phone"))) {
				return fail(1003, "账号不存在");
			}
			if (!s(me, "pwd").equals(p.get("oldpwd"))) {
				return fail(1004, "原密码错误");
			}
			if (empty(p.get("newpwd"))) {
				return fail(1005, "信息不完整");
			}
			me.addProperty("pwd", p.get("newpwd"));
			return ok(null);
		} else if (a.equals("save")) {
			JsonObject data;
			try {
				data = JsonParser.parseString(p.get("data")).getAsJsonObject();
			} catch (RuntimeException e) {
				return fail(1005, "信息不完整");
			}
			if (!empty(p.get("enterid")) && w == null) {
				return fail(1008, "作品不存在");
			}
			if (w == null) {
				w = new JsonObject();
				w.addProperty("enterid", String.valueOf(++seq));
				w.addProperty("uid", s(me, "uid"));
				w.addProperty("status", "1");
				w.addProperty("hot", "0");
				w.addProperty("read_count", 0);
				w.addProperty("cre_time", ago(0));
				works.put(s(w, "enterid"), w);
			}
			w.add("data", data);
			d.addProperty("enterid", s(w, "enterid"));
			return ok(d);
		} else if (a.equals("getMsgList")) {
			return ok(paged(messages(me), p.get("page"), 10));
		} else if (a.equals("appgetcreatedata")) {
			JsonArray groups = new JsonArray();
			for (String status : new String[] { "0", "1" }) {
				JsonArray list = new JsonArray();
				for (JsonObject x : works.values()) {
					if (s(x, "uid").equals(s(me, "uid")) && s(x, "status").equals(status)) {
						list.add(album(x));
					}
				}
				if (list.size() > 0) {
					JsonObject g = new JsonObject();
					g.add("data", list);
					groups.add(g);
				}
			}
			return ok(groups);
		} else if (a.equals("comment")) {
			JsonObject target = works.get(p.get("enterid"));
			if ((target == null || !"0".equals(s(target, "status"))) && theme(p.get("enterid")) == null) {
				return fail(1008, "作品不存在");
			}
			if (empty(p.get("comment"))) {
				return fail(1005, "信息不完整");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(++seq));
			c.addProperty("enterid", p.get("enterid"));
			c.addProperty("uid", s(me, "uid"));
			c.addProperty("replyuid", p.get("replyuid"));
			c.addProperty("content", p.get("comment"));
			c.addProperty("cre_time", ago(0));
			comments.add(c);
			JsonArray list = new JsonArray();
			list.add(comment(c));
			d.add("data", list);
			return ok(d);
		}
		// the rest act on one of the user's own works (drafts included)
		if (w == null) {
			return fail(1008, "作品不存在");
		}
		if (a.equals("create")) {
			w.addProperty("status", "0");
			w.addProperty("url", "/works/" + s(w, "enterid") + ".html");
			d.addProperty("url", s(w, "url"));
			return ok(d);
		} else if (a.equals("getsave")) {
			return ok(w.get("data"));
		} else if (a.equals("dealhot")) {
			w.addProperty("hot", "0".equals(s(w, "hot")) ? "-1" : "0");
			return ok(null);
		} else if (!s(w, "status").equals(a.equals("delsave") ? "1" : "0")) {
			return fail(1008, "作品不存在");
		}
		works.remove(s(w, "enterid"));
		return ok(null);
	}

	private JsonObject wechatLogin(Map<String, String> p) {
		JsonObject info = null;
		JsonObject id;
		String token;
		if (p.containsKey("data")) {
			info = JsonParser.parseString(p.get("data")).getAsJsonObject();
			token = s(info, "access_token");
			id = wxByToken.get(token);
		} else {
			id = wxByCode.get(p.get("code"));
			token = id == null ? null : s(wxToken(p.get("code")), "access_token");
		}
		if (id == null || (info != null && !s(id, "unionid").equals(s(info, "unionid")))) {
			return fail(1001, "unauthorized");
		}
		JsonObject u = null;
		for (JsonObject x : users) {
			if (s(id, "unionid").equals(s(x, "unionid"))) {
				u = x;
			}
		}
		if (u == null) {
			u = new JsonObject();
			u.addProperty("uid", String.valueOf(++seq));
			u.addProperty("unionid", s(id, "unionid"));
			u.addProperty("user_name", s(id, "nickname"));
			u.addProperty("app_headimg", s(id, "headimgurl"));
			u.addProperty("loginChannel", 1);
			users.add(u);
		}
		u.addProperty("token", token);
		return ok(null);
	}

	// WeChat: a code it has not seen becomes a new identity; each exchange gives a fresh access token.
	private JsonObject wxToken(String code) {
		if (empty(code)) {
			return wxError(40029, "invalid code");
		}
		// Any non-empty code is accepted here, and once seen it maps to the same identity on every
		// later exchange. WeChat instead rejects codes it did not issue with errcode 40029 and
		// honours each code only once.
		JsonObject id = wxByCode.get(code);
		if (id == null) {
			int n = ++seq;
			id = new JsonObject();
			id.addProperty("openid", "o" + n + hex(6));
			id.addProperty("unionid", "u" + n + hex(6));
			id.addProperty("nickname", "微信用户" + n);
			id.addProperty("sex", n % 2 + 1);
			id.addProperty("headimgurl", STATIC + "/images/avatar" + (n % 4 + 1) + ".jpg");
			wxByCode.put(code, id);
		}
		String token = "wx" + hex(16);
		// Tokens are never removed from wxByToken, so each one stays valid for as long as the
		// server runs, even though expires_in says 7200 seconds. On WeChat an access token stops
		// working after that time.
		wxByToken.put(token, id);
		JsonObject r = new JsonObject();
		r.addProperty("access_token", token);
		r.addProperty("expires_in", 7200);
		r.addProperty("refresh_token", "r" + hex(16));
		r.addProperty("openid", s(id, "openid"));
		r.addProperty("scope", "snsapi_userinfo");
		r.addProperty("unionid", s(id, "unionid"));
		return r;
	}

	private JsonObject wxUser(String token, String openid) {
		JsonObject id = token == null ? null : wxByToken.get(token);
		if (id == null) {
			return wxError(40001, "invalid credential, access_token is invalid or not latest");
		}
		// This stub also accepts the unionid in place of the openid. WeChat's userinfo call checks
		// the openid.
		if (openid == null || !(openid.equals(s(id, "openid")) || openid.equals(s(id, "unionid")))) {
			return wxError(40003, "invalid openid");
		}
		JsonObject r = id.deepCopy();
		r.remove("code");
		// Province and city are always empty and country is always CN here, whereas WeChat fills
		// them from the user's profile.
		r.addProperty("province", "");
		r.addProperty("city", "");
		r.addProperty("country", "CN");
		r.add("privilege", new JsonArray());
		return r;
	}

	private static JsonObject wxError(int code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("errcode", code);
		r.addProperty("errmsg", msg);
		return r;
	}

	private JsonObject upload(String host, List<byte[]> files, List<String> names) {
		if (files.isEmpty()) {
			return fail(1005, "没有文件");
		}
		String url = null;
		for (int i = 0; i < files.size(); i++) {
			String name = ++seq + (names.get(i).toLowerCase().endsWith(".png") ? ".png" : ".jpg");
			uploads.put(name, files.get(i));
			if (url == null) {
				url = "http://" + host + "/uploads/" + name;
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("retmsg", 1);
		r.addProperty("data", url);
		return r;
	}

	private JsonElement config(String filename, String content) {
		if ("iShare1.0".equals(filename)) {
			JsonArray group = templates.getAsJsonArray(String.valueOf(content));
			if (group == null) {
				return fail(1008, "没有这个列表");
			}
			JsonArray list = new JsonArray();
			Map<String, JsonArray> byClass = new LinkedHashMap<String, JsonArray>();
			for (JsonElement e : group) {
				JsonObject t = e.getAsJsonObject();
				JsonObject m = new JsonObject();
				m.addProperty("a_id", s(t, "id"));
				m.addProperty("a_class", content);
				m.addProperty("more_class", s(t, "more_class"));
				m.addProperty("face_img", CDN + "/scene/" + s(t, "id") + ".jpg");
				m.addProperty("words", s(t, "words"));
				if (!byClass.containsKey(s(t, "more_class"))) {
					byClass.put(s(t, "more_class"), new JsonArray());
				}
				byClass.get(s(t, "more_class")).add(m);
				list.add(m);
			}
			if (!content.equals("scene")) {
				return ok(list);
			}
			JsonArray scenes = new JsonArray();
			for (JsonArray l : byClass.values()) {
				JsonObject g = new JsonObject();
				g.add("data", l);
				scenes.add(g);
			}
			return ok(scenes);
		}
		// one scene (filename "scene") or one page (filename "pic<N>", N the second character of its id)
		for (Map.Entry<String, JsonElement> g : templates.entrySet()) {
			for (JsonElement e : g.getValue().getAsJsonArray()) {
				String id = s(e.getAsJsonObject(), "id");
				if (id.equals(content) && (g.getKey().equals("scene") ? "scene".equals(filename) : ("pic" + id.charAt(1)).equals(filename))) {
					return ok(e);
				}
			}
		}
		return fail(1008, "模板不存在");
	}

	private JsonArray banners(String action) {
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject().deepCopy();
			if (!String.valueOf(action).equals(s(b, "action"))) {
				continue;
			}
			b.remove("action");
			int type = b.get("actionType").getAsInt();
			JsonObject data = new JsonObject();
			if (type == 0) {
				JsonObject w = works.get(s(b, "enterid"));
				if (w == null || !"0".equals(s(w, "status"))) {
					continue;
				}
				data = album(w);
			} else if (type == 3) {
				JsonObject t = null;
				for (JsonElement x : seed.getAsJsonArray("topics")) {
					if (s(x.getAsJsonObject(), "activity_name").equals(s(b, "activity_name"))) {
						t = topic(x.getAsJsonObject());
					}
				}
				if (t == null) {
					continue;
				}
				for (String k : new String[] { "activity_name", "theme", "img", "title", "pv" }) {
					data.add(k, t.get(k));
				}
				data.add("detailTitle", t.get("detail"));
				data.add("uv", t.get("total_uv"));
			}
			b.add("data", data);
			list.add(b);
		}
		return list;
	}

	// public, published works of one tag (all when none), hottest or newest first, one page of them
	private JsonObject albums(Map<String, String> p, final String order) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		int reads = 0;
		for (JsonObject w : works.values()) {
			if ("0".equals(s(w, "status")) && "0".equals(s(w, "hot")) && (empty(p.get("action")) || p.get("action").equals(tag(w)))) {
				list.add(w);
				reads += w.get("read_count").getAsInt();
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return order.equals("read_count") ? b.get(order).getAsInt() - a.get(order).getAsInt() : s(b, order).compareTo(s(a, order));
			}
		});
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject w : list) {
			views.add(album(w));
		}
		JsonObject page = paged(views, p.get("page"), PAGE);
		page.addProperty("totalview", String.valueOf(reads));
		return page;
	}

	private JsonArray ranking(int days) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject w : works.values()) {
			if ("0".equals(s(w, "status")) && "0".equals(s(w, "hot")) && s(w, "cre_time").compareTo(ago(days * 1440)) >= 0) {
				list.add(w);
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return b.get("read_count").getAsInt() - a.get("read_count").getAsInt();
			}
		});
		JsonArray r = new JsonArray();
		for (int i = 0; i < list.size() && i < 10; i++) {
			r.add(album(list.get(i)));
		}
		return r;
	}

	// what the user is told about: others' comments on the user's works and replies to the user, newest first
	private List<JsonObject> messages(JsonObject me) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject c = comments.get(i);
			JsonObject w = works.get(s(c, "enterid"));
			JsonObject t = theme(s(c, "enterid"));
			boolean mine = w != null && s(w, "uid").equals(s(me, "uid"));
			if (s(c, "uid").equals(s(me, "uid")) || !(mine || s(me, "uid").equals(s(c, "replyuid"))) || (w == null && t == null)) {
				continue;
			}
			JsonObject author = user(s(c, "uid"));
			JsonObject m = new JsonObject();
			m.addProperty("url", w != null ? s(w, "url") : STATIC + "/themes/" + s(t, "enterid") + ".html");
			m.addProperty("share_img", w != null ? s(w.getAsJsonObject("data"), "share_img") : s(t, "img"));
			m.addProperty("headimgurl", s(author, "app_headimg"));
			m.addProperty("nickname", name(author));
			m.addProperty("content", s(c, "content"));
			m.addProperty("cre_time", s(c, "cre_time"));
			list.add(m);
		}
		return list;
	}

	private static JsonObject paged(List<JsonObject> all, String pageParam, int size) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(pageParam));
		} catch (RuntimeException e) {
		}
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
			data.add(all.get(i));
		}
		JsonObject r = new JsonObject();
		r.add("data", data);
		r.addProperty("page", page);
		r.addProperty("hasmore", page * size < all.size() ? 1 : 0);
		r.addProperty("totalpage", (all.size() + size - 1) / size);
		r.addProperty("total", String.valueOf(all.size()));
		return r;
	}

	private JsonObject topic(JsonObject t) {
		JsonObject r = t.deepCopy();
		int pv = 0;
		int total = 0;
		List<String> authors = new ArrayList<String>();
		for (JsonObject w : works.values()) {
			if ("0".equals(s(w, "status")) && s(t, "activity_name").equals(tag(w))) {
				pv += w.get("read_count").getAsInt();
				total++;
				if (!authors.contains(s(w, "uid"))) {
					authors.add(s(w, "uid"));
				}
			}
		}
		r.addProperty("pv", pv);
		r.addProperty("total_uv", authors.size());
		r.addProperty("total", total);
		return r;
	}

	private JsonObject theme(String enterid) {
		for (JsonElement e : seed.getAsJsonArray("themes")) {
			if (s(e.getAsJsonObject(), "enterid").equals(enterid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private List<JsonObject> commentsOn(String enterid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (s(c, "enterid").equals(enterid)) {
				list.add(c);
			}
		}
		return list;
	}

	private JsonObject comment(JsonObject c) {
		JsonObject author = user(s(c, "uid"));
		JsonObject r = new JsonObject();
		r.addProperty("id", s(c, "id"));
		r.addProperty("uid", s(c, "uid"));
		r.addProperty("nickname", name(author));
		r.addProperty("headimgurl", s(author, "app_headimg"));
		r.addProperty("content", s(c, "content"));
		r.addProperty("cre_time", s(c, "cre_time"));
		if (!empty(s(c, "replyuid")) && user(s(c, "replyuid")) != null) {
			r.addProperty("replynickname", name(user(s(c, "replyuid"))));
		}
		return r;
	}

	private JsonObject album(JsonObject w) {
		JsonObject data = w.getAsJsonObject("data");
		JsonObject author = user(s(w, "uid"));
		JsonObject r = new JsonObject();
		r.addProperty("enterid", s(w, "enterid"));
		r.addProperty("title", s(data, "title"));
		r.addProperty("url", s(w, "url"));
		r.addProperty("share_img", s(data, "share_img"));
		r.addProperty("read_count", w.get("read_count").getAsInt());
		r.addProperty("nickname", name(author));
		r.addProperty("headimgurl", s(author, "app_headimg"));
		r.addProperty("cre_time", s(w, "cre_time"));
		r.addProperty("comment", String.valueOf(commentsOn(s(w, "enterid")).size()));
		r.addProperty("hot", s(w, "hot"));
		r.addProperty("status", s(w, "status"));
		return r;
	}

	private JsonObject user(JsonObject u) {
		JsonObject r = new JsonObject();
		r.addProperty("user_account", u.has("phone") ? s(u, "phone") : s(u, "unionid"));
		r.addProperty("user_name", s(u, "user_name"));
		r.addProperty("headimgurl", s(u, "app_headimg"));
		r.addProperty("app_headimg", s(u, "app_headimg"));
		r.addProperty("token", s(u, "token"));
		r.addProperty("loginChannel", u.has("loginChannel") ? u.get("loginChannel").getAsInt() : 0);
		return r;
	}

	private JsonObject user(String uid) {
		for (JsonObject u : users) {
			if (s(u, "uid").equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static String name(JsonObject u) {
		return u == null ? "" : u.has("user_name") ? s(u, "user_name") : s(u, "phone");
	}

	private static String tag(JsonObject w) {
		return s(w.getAsJsonObject("data"), "activity_name");
	}

	private String newToken(JsonObject u) {
		String t = hex(16);
		u.addProperty("token", t);
		return t;
	}

	// a published work's page; every visit is a read
	private StubServer.Reply workPage(JsonObject w) {
		if (w == null || !"0".equals(s(w, "status"))) {
			return null;
		}
		w.addProperty("read_count", w.get("read_count").getAsInt() + 1);
		JsonObject data = w.getAsJsonObject("data");
		StringBuilder b = new StringBuilder();
		JsonArray modules = data.getAsJsonArray("modules");
		for (int i = 0; modules != null && i < modules.size(); i++) {
			b.append("<section>");
			JsonObject content = modules.get(i).getAsJsonObject().getAsJsonObject("content");
			for (Map.Entry<String, JsonElement> v : content == null ? new JsonObject().entrySet() : content.entrySet()) {
				JsonObject view = v.getValue().isJsonObject() ? v.getValue().getAsJsonObject() : new JsonObject();
				if (view.has("img_url")) {
					b.append("<img src=\"").append(esc(s(view, "img_url"))).append("\">");
				}
				if (view.has("text")) {
					b.append("<p>").append(esc(s(view, "text"))).append("</p>");
				}
			}
			b.append("</section>");
		}
		if (!empty(s(data, "music_url"))) {
			b.append("<audio src=\"").append(esc(s(data, "music_url"))).append("\" autoplay loop></audio>");
		}
		b.append("<footer>").append(name(user(s(w, "uid")))).append(" · ").append(s(w, "cre_time"))
				.append(" · 阅读 ").append(w.get("read_count").getAsInt()).append("</footer>");
		return page(s(data, "title"), b.toString());
	}

	private static StubServer.Reply page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private StubServer.Reply file(String name, String type) throws IOException {
		File f = new File(dir, name);
		return f.isFile() ? new StubServer.Reply(200, type, Files.readAllBytes(f.toPath())) : null;
	}

	// a second of 8 kHz 8-bit mono WAV, its pitch taken from the track name
	private static byte[] tone(String name) {
		int n = 8000;
		byte[] b = new byte[44 + n];
		String head = "RIFF....WAVEfmt ....\1\0\1\0........\1\0\10\0data....";
		for (int i = 0; i < 44; i++) {
			b[i] = (byte) head.charAt(i);
		}
		int[][] ints = { { 4, 36 + n }, { 16, 16 }, { 24, 8000 }, { 28, 8000 }, { 40, n } };
		for (int[] v : ints) {
			for (int k = 0; k < 4; k++) {
				b[v[0] + k] = (byte) (v[1] >> (8 * k));
			}
		}
		double hz = 220 + Math.abs(name.hashCode() % 440);
		for (int i = 0; i < n; i++) {
			b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000));
		}
		return b;
	}

	private StubServer.Reply json(JsonElement e) {
		return new StubServer.Reply(200, JSON, e.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("retmsg", 1);
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	private static JsonObject fail(int code, String error) {
		JsonObject r = new JsonObject();
		r.addProperty("retmsg", 0);
		r.addProperty("error", error);
		r.addProperty("errorcode", code);
		return r;
	}

	private static String ago(int minutes) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - minutes * 60000L);
	}

	private String hex(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(String.format("%02x", random.nextInt(256)));
		}
		return b.toString();
	}

	private static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
