package com.belvivia.sitv.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's server, http://www.audio-host.example/audioserver/client/: an in-process
 * HTTP server on a free loopback port that the JVM's http.proxyHost/http.proxyPort point at, so
 * the app's requests reach it as proxy-form requests. Its data lives in memory, seeded from
 * data.json beside this file; every reply is computed from the request and that data.
 */
public class StubServer implements HttpHandler {

	static final String			CLIENT = "/audioserver/client/";
	static final String			INDEX = CLIENT + "index/";
	public static final String	BASE = "http://www.audio-host.example" + INDEX;
	static final String			DATA = "stubs/server/com/belvivia/sitv/stub/data.json";

	private static final Gson	gson = new Gson();

	static class Data {
		JsonObject			version;
		List<JsonObject>	banners;
		List<User>			users;
		List<Comment>		comments;
		List<Chat>			chats;
		List<Programme>		programmes;
	}

	static class Programme {
		int					id;
		String				name, picture, description;
		Set<String>			likedBy;
		List<JsonObject>	targets;
	}

	public static class User {
		public String	account, password, user, icon;
	}

	public static class Comment {
		public int		programme;
		public String	account, content;
		public long		timestamp;
	}

	public static class Chat {
		public int		programme;
		public String	account, message;
		public long		timestamp;
	}

	public static class Report {
		public String	type, content;
	}

	private HttpServer					http;
	private Data						data;
	private final Map<String, String>	sessions = new HashMap<String, String>();
	private final Map<String, String>	codes = new HashMap<String, String>();
	private final Map<String, byte[]>	avatars = new HashMap<String, byte[]>();
	private final List<Report>			reports = new ArrayList<Report>();
	private final Random				random = new Random();

	/**
	 * Starts a server with fresh data and points the JVM's HTTP proxy settings at it.
	 */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer();
		Reader reader = new InputStreamReader(new FileInputStream(DATA), "UTF-8");
		try {
			server.data = gson.fromJson(reader, Data.class);
		} finally {
			reader.close();
		}
		for (Programme programme : server.data.programmes) {
			for (JsonObject target : programme.targets) {
				target.addProperty("audio", programme.name);
			}
		}
		Recognizer.prepare(server.programmeIds());
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.http.createContext("/", server);
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Programme audio for the microphone: see Recognizer.pcm.
	 */
	public static byte[] pcm(int programme, int sampleRate) {
		return Recognizer.pcm(programme, sampleRate);
	}

	/**
	 * The absolute result address of a programme, as recognition returns it.
	 */
	public static String resultAddress(int programme) {
		return BASE + "audio/" + programme;
	}

	/**
	 * The verification code last sent to the account and not used yet, or null.
	 */
	public synchronized String code(String account) {
		return codes.get(account);
	}

	public synchronized User user(String account) {
		for (User user : data.users) {
			if (user.account.equals(account)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Opens a session for a known account and returns its sid.
	 */
	public synchronized String session(String account) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account);
		return sid;
	}

	public synchronized List<Comment> comments(int programme) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment comment : data.comments) {
			if (comment.programme == programme) {
				list.add(comment);
			}
		}
		return list;
	}

	public synchronized List<Chat> chats(int programme) {
		List<Chat> list = new ArrayList<Chat>();
		for (Chat chat : data.chats) {
			if (chat.programme == programme) {
				list.add(chat);
			}
		}
		return list;
	}

	public synchronized Set<String> likes(int programme) {
		return new HashSet<String>(programme(programme).likedBy);
	}

	public synchronized List<Report> reports() {
		return new ArrayList<Report>(reports);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			// A proxy-form request line gives the absolute URI.
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			String text = new String(readAll(exchange.getRequestBody()), "UTF-8");
			JsonElement parsed = text.trim().isEmpty() ? null : JsonParser.parseString(text);
			JsonObject body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
			User me = sessions.containsKey(query.get("sid")) ? user(sessions.get(query.get("sid"))) : null;

			if (path.startsWith(INDEX)) {
				api(exchange, path.substring(INDEX.length()).split("/"), query, body, me);
			} else if (path.equals(CLIENT + "recognize.html")) {
				send(exchange, "text/html; charset=UTF-8", recognizePage().getBytes("UTF-8"));
			} else if (path.equals(CLIENT + "recognize")) {
				json(exchange, recognize(body));
			} else {
				notFound(exchange);
			}
		} finally {
			exchange.close();
		}
	}

	private void api(HttpExchange exchange, String[] p, Map<String, String> query, JsonObject body, User me) throws IOException {
		String name = p[0];
		if (p.length == 1 && name.equals("index")) {
			json(exchange, index(query, body));
		} else if (p.length == 1 && name.equals("login")) {
			User user = user(string(body, "account"));
			if (user == null || !user.password.equals(string(body, "password"))) {
				json(exchange, error(400, "手机号或密码错误"));
			} else {
				json(exchange, sid(user.account));
			}
		} else if (p.length == 1 && name.equals("logout")) {
			sessions.remove(query.get("sid"));
			json(exchange, new JsonObject());
		} else if (p.length == 1 && name.equals("register")) {
			json(exchange, register(body));
		} else if (p.length == 1 && name.equals("user")) {
			json(exchange, me == null ? error(401, "请先登录") : saveUser(me, body));
		} else if (p.length == 1 && name.equals("version")) {
			json(exchange, data.version);
		} else if (p.length == 1 && name.equals("report")) {
			Report report = new Report();
			report.type = string(body, "type");
			report.content = string(body, "content");
			reports.add(report);
			json(exchange, new JsonObject());
		} else if (name.equals("audio") && p.length >= 2 && programme(Integer.parseInt(p[1])) != null) {
			Programme programme = programme(Integer.parseInt(p[1]));
			String action = p.length > 2 ? p[2] : "";
			if (action.isEmpty()) {
				JsonObject result = new JsonObject();
				result.add("audio", audio(programme, me));
				result.add("targets", page(programme.targets, query, 10));
				json(exchange, result);
			} else if (action.equals("like")) {
				json(exchange, me == null ? error(401, "请先登录") : like(programme, me));
			} else if (action.equals("comment")) {
				json(exchange, comment(programme, body, me));
			} else if (action.equals("chat")) {
				json(exchange, chat(programme, body, me));
			} else {
				notFound(exchange);
			}
		} else if (name.equals("img") && p.length == 2) {
			send(exchange, "image/png", png(p[1]));
		} else if (name.equals("avatar") && p.length == 2 && avatars.containsKey(p[1])) {
			send(exchange, "image/jpeg", avatars.get(p[1]));
		} else if (name.equals("target") && p.length == 2 && target(p[1]) != null) {
			send(exchange, "text/html; charset=UTF-8", targetPage(target(p[1]), me).getBytes("UTF-8"));
		} else if (name.equals("download") && p.length == 2 && p[1].endsWith(".apk")) {
			byte[] apk = new byte[64 * 1024];
			new Random(apk.length).nextBytes(apk);
			send(exchange, "application/vnd.android.package-archive", apk);
		} else {
			notFound(exchange);
		}
	}

	private JsonObject index(Map<String, String> query, JsonObject body) {
		String name = string(body, "name");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (Programme programme : data.programmes) {
			for (JsonObject target : programme.targets) {
				if (name == null || target.get("name").getAsString().contains(name)) {
					found.add(target);
				}
			}
		}
		JsonObject result = new JsonObject();
		result.add("audios", gson.toJsonTree(data.banners));
		result.add("targets", page(found, query, 20));
		return result;
	}

	private JsonObject register(JsonObject body) {
		String account = string(body, "account"), code = string(body, "code");
		if (account == null || account.isEmpty()) {
			return error(400, "请输入手机号");
		}
		if (code == null) {
			code = String.format("%06d", random.nextInt(1000000));
			codes.put(account, code);
			System.out.println("[SMS to " + account + "] 您的验证码是 " + code);
			JsonObject result = new JsonObject();
			result.addProperty("account", account);
			return result;
		}
		if (!code.equals(codes.get(account))) {
			return error(400, "验证码错误");
		}
		codes.remove(account);
		User user = user(account);
		if (user == null) {
			user = new User();
			user.account = account;
			user.user = "用户" + account.substring(Math.max(0, account.length() - 4));
			user.icon = "img/user-new.png";
			data.users.add(user);
		}
		user.password = string(body, "password");
		return sid(account);
	}

	private JsonObject saveUser(User me, JsonObject body) {
		if (string(body, "name") != null) {
			me.user = string(body, "name");
		}
		String icon = string(body, "icon");
		if (icon != null) {
			String file = me.account + "-" + (avatars.size() + 1) + ".jpg";
			avatars.put(file, Base64.getMimeDecoder().decode(icon));
			me.icon = "avatar/" + file;
		}
		JsonObject result = new JsonObject();
		result.addProperty("account", me.account);
		result.addProperty("user", me.user);
		result.addProperty("icon", me.icon);
		return result;
	}

	private JsonObject like(Programme programme, User me) {
		if (!programme.likedBy.remove(me.account)) {
			programme.likedBy.add(me.account);
		}
		JsonObject result = new JsonObject();
		result.addProperty("liked", programme.likedBy.contains(me.account));
		result.addProperty("likes", programme.likedBy.size());
		return result;
	}

	private JsonObject comment(Programme programme, JsonObject body, User me) {
		String content = string(body, "content");
		if (content != null) {
			if (me == null) {
				return error(401, "请先登录");
			}
			if (content.trim().isEmpty()) {
				return error(400, "评论内容不能为空");
			}
			Comment comment = new Comment();
			comment.programme = programme.id;
			comment.account = me.account;
			comment.content = content;
			comment.timestamp = System.currentTimeMillis();
			data.comments.add(comment);
		}
		JsonArray comments = new JsonArray();
		List<Comment> list = comments(programme.id);
		for (int i = list.size() - 1; i >= 0; i--) {
			Comment comment = list.get(i);
			User author = user(comment.account);
			JsonObject item = new JsonObject();
			item.addProperty("user", author.user);
			item.addProperty("icon", author.icon);
			item.addProperty("content", comment.content);
			item.addProperty("timestamp", String.valueOf(comment.timestamp));
			comments.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("audio", audio(programme, me));
		result.add("comments", comments);
		return result;
	}

	private JsonObject chat(Programme programme, JsonObject body, User me) {
		List<Chat> list = chats(programme.id);
		long last = 0;
		for (Chat chat : list) {
			last = Math.max(last, chat.timestamp);
		}
		String message = string(body, "message");
		if (message != null) {
			if (me == null) {
				return error(401, "请先登录");
			}
			Chat chat = new Chat();
			chat.programme = programme.id;
			chat.account = me.account;
			chat.message = message;
			chat.timestamp = Math.max(System.currentTimeMillis(), last + 1);
			data.chats.add(chat);
			list.add(chat);
		}
		String since = string(body, "timestamp");
		long after = since == null ? -1 : Long.parseLong(since);
		JsonArray chats = new JsonArray();
		Set<String> users = new HashSet<String>();
		long newest = Math.max(after, 0);
		for (Chat chat : list) {
			users.add(chat.account);
			// a poll leaves out the poller's own chats: the app shows them when it sends them
			boolean own = since != null && me != null && chat.account.equals(me.account);
			if (chat.timestamp > after && !own) {
				JsonObject item = new JsonObject();
				item.addProperty("message", chat.message);
				item.addProperty("timestamp", String.valueOf(chat.timestamp));
				chats.add(item);
				newest = Math.max(newest, chat.timestamp);
			}
		}
		JsonObject result = new JsonObject();
		result.add("chats", chats);
		result.addProperty("timestamp", String.valueOf(newest));
		result.addProperty("users", users.size());
		return result;
	}

	private JsonObject audio(Programme programme, User me) {
		String address = "audio/" + programme.id;
		JsonObject audio = new JsonObject();
		audio.addProperty("name", programme.name);
		audio.addProperty("picture", programme.picture);
		audio.addProperty("description", programme.description);
		audio.addProperty("result", address);
		audio.addProperty("like", address + "/like");
		audio.addProperty("comment", address + "/comment");
		audio.addProperty("chat", address + "/chat");
		audio.addProperty("comments", comments(programme.id).size());
		audio.addProperty("likes", programme.likedBy.size());
		audio.addProperty("liked", me != null && programme.likedBy.contains(me.account));
		return audio;
	}

	/**
	 * Matches the posted fingerprint: {fingerprint, rate} -> {matched, result, name}.
	 */
	private JsonObject recognize(JsonObject body) throws IOException {
		String fingerprint = string(body, "fingerprint");
		Integer id = fingerprint == null ? null : Recognizer.match(Recognizer.decode(fingerprint), programmeIds());
		JsonObject result = new JsonObject();
		result.addProperty("matched", id != null);
		if (id != null) {
			result.addProperty("result", resultAddress(id));
			result.addProperty("name", programme(id).name);
		}
		return result;
	}

	private String recognizePage() {
		StringBuilder links = new StringBuilder();
		for (JsonObject banner : data.banners) {
			if (banner.has("link")) {
				links.append("<li><a href=\"#\" onclick=\"AudioRecord.handleLink('").append(BASE).append(banner.get("link").getAsString())
						.append("', this.textContent); return false;\">").append(banner.get("name").getAsString()).append("</a></li>\n");
			}
		}
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>听音识别</title></head>\n"
				+ "<body style=\"background:#434343;color:#fff;text-align:center\">\n"
				+ "<p id=\"status\">正在聆听……</p>\n<button onclick=\"listen()\">重新识别</button>\n<ul>\n" + links + "</ul>\n"
				+ "<script>\n"
				+ "function show(text) { document.getElementById('status').textContent = text; }\n"
				+ "function listen() { show('正在聆听……'); AudioRecord.startRecording(4); }\n"
				+ "AudioRecord.onaudioprocess = function(fingerprint, rate) {\n"
				+ "\tvar request = new XMLHttpRequest();\n"
				+ "\trequest.open('POST', 'recognize');\n"
				+ "\trequest.setRequestHeader('Content-Type', 'application/json; charset=UTF-8');\n"
				+ "\trequest.onload = function() {\n"
				+ "\t\tvar reply = JSON.parse(request.responseText);\n"
				+ "\t\tif (reply.matched) { AudioRecord.stopRecording(); show(reply.name); AudioRecord.handleResult(reply.result); }\n"
				+ "\t\telse show('未识别到节目，继续聆听……');\n"
				+ "\t};\n"
				+ "\trequest.send(JSON.stringify({fingerprint: fingerprint, rate: rate}));\n"
				+ "};\n"
				+ "AudioRecord.onerror = function(error) { show('无法录音：' + error); };\n"
				+ "listen();\n"
				+ "</script>\n</body></html>\n";
	}

	private String targetPage(JsonObject target, User me) {
		int views = target.get("views").getAsInt() + 1;
		target.addProperty("views", views);
		String who = !target.has("requiresSid") ? "" : me == null ? "<p>请先登录</p>" : "<p>欢迎，" + me.user + "</p>";
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + target.get("name").getAsString() + "</title></head><body>\n"
				+ "<h1>" + target.get("name").getAsString() + "</h1>\n<p>" + target.get("subtitle").getAsString() + "</p>\n" + who
				+ "<p>" + target.get("organization").getAsString() + " · 浏览 " + views + "</p>\n</body></html>\n";
	}

	/**
	 * A small image whose colours come from its name.
	 */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		int hash = name.hashCode();
		graphics.setPaint(new GradientPaint(0, 0, new Color(hash & 0xffffff), 96, 96, new Color(~hash & 0xffffff)));
		graphics.fillRect(0, 0, 96, 96);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private JsonObject sid(String account) {
		JsonObject result = new JsonObject();
		result.addProperty("sid", session(account));
		return result;
	}

	private static JsonObject error(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		JsonObject result = new JsonObject();
		result.add("error", error);
		return result;
	}

	private static JsonArray page(List<JsonObject> items, Map<String, String> query, int size) {
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		if (query.containsKey("page.size")) {
			size = Integer.parseInt(query.get("page.size"));
		}
		JsonArray result = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) {
			result.add(items.get(i));
		}
		return result;
	}

	private Programme programme(int id) {
		for (Programme programme : data.programmes) {
			if (programme.id == id) {
				return programme;
			}
		}
		return null;
	}

	private List<Integer> programmeIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Programme programme : data.programmes) {
			ids.add(programme.id);
		}
		return ids;
	}

	private JsonObject target(String id) {
		for (Programme programme : data.programmes) {
			for (JsonObject target : programme.targets) {
				if (target.get("id").getAsString().equals(id)) {
					return target;
				}
			}
		}
		return null;
	}

	private static String string(JsonObject body, String name) {
		JsonElement value = body.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void json(HttpExchange exchange, JsonElement reply) throws IOException {
		send(exchange, "application/json; charset=UTF-8", gson.toJson(reply).getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, content.length);
		exchange.getResponseBody().write(content);
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		exchange.sendResponseHeaders(404, -1);
	}

}
