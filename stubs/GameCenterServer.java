/*
 * Stand-in for the game-center server, for runs and tests on this machine only; the real server is
 * not rebuilt. It answers the five api calls (POST /api with the form fields "api" and "param",
 * param a JSON object) from the state it keeps: the users it made with their nicknames and head
 * icons, and the best score per app id and user. Every reply carries feature-timestamp and
 * all-timestamp, the times that data/feature.json and data/allgame.json last changed. It also
 * serves those two files (GET /feature with each image inlined as Base64, GET /allgame with each
 * image's address), the images under data/images and the stored head icons (GET /headicon/<id>).
 *
 * Start from the project folder: java -cp <json-simple jar> stubs/GameCenterServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GameCenterServer {
	static final long SUCCESS = 0;
	static final long ERROR = -1;

	private final File mData;
	private final HttpServer mServer;
	private final Map<String, String> mNicknames = new HashMap<String, String>();
	private final Map<String, byte[]> mHeadIcons = new HashMap<String, byte[]>();
	private final Map<String, Long> mScores = new HashMap<String, Long>();

	public GameCenterServer(int port, File data) throws IOException {
		mData = data;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public static void main(String[] args) throws IOException {
		GameCenterServer server = new GameCenterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File("stubs/data"));
		System.out.println("game-center stand-in on http://127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		byte[] body = null;
		try {
			if (path.equals("/api")) {
				body = api(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
						.toJSONString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/feature")) {
				body = games("feature.json", "image", null);
			} else if (path.equals("/allgame")) {
				body = games("allgame.json", "imageuri", "http://" + host + "/images/");
			} else if (path.startsWith("/images/")) {
				body = Files.readAllBytes(new File(mData, "images/" + new File(path).getName()).toPath());
			} else if (path.startsWith("/headicon/")) {
				body = mHeadIcons.get(path.substring("/headicon/".length()));
			}
		} catch (IOException e) {
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/**
	 * Reads a games file; each entry's image field names a file in images/, replaced by the file's
	 * Base64 text when prefix is null, else by prefix and the name.
	 */
	@SuppressWarnings("unchecked")
	private byte[] games(String file, String imageKey, String prefix) throws IOException {
		JSONArray games = (JSONArray) JSONValue.parse(Files.readString(new File(mData, file).toPath()));
		for (Object o : games) {
			JSONObject game = (JSONObject) o;
			String name = (String) game.get(imageKey);
			game.put(imageKey, prefix != null ? prefix + name : Base64.getEncoder()
					.encodeToString(Files.readAllBytes(new File(mData, "images/" + name).toPath())));
		}
		return games.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private JSONObject api(Map<String, String> form) {
		String api = form.get("api");
		JSONObject param = (JSONObject) JSONValue.parse(form.getOrDefault("param", "{}"));
		String user = param == null ? null : (String) param.get("user-id");
		boolean known = user != null && mNicknames.containsKey(user);
		JSONObject data = new JSONObject();
		long code = SUCCESS;
		if ("queryid".equals(api) || ("submitscore".equals(api) && !known)) {
			user = "user" + (mNicknames.size() + 1);
			mNicknames.put(user, "Player" + (mNicknames.size() + 1));
			data.put("user-id", user);
			data.put("user-nickname", mNicknames.get(user));
			known = true;
		}
		String scoreKey = (param == null ? null : param.get("app-id")) + "/" + user;
		if (!known || param == null) {
			code = ERROR;
		} else if ("changeusername".equals(api) && param.get("user-name") instanceof String
				&& !((String) param.get("user-name")).isEmpty()) {
			mNicknames.put(user, (String) param.get("user-name"));
			data.put("user-nickname", mNicknames.get(user));
		} else if ("changeuserheadicon".equals(api) && param.get("user-headicon") instanceof String) {
			mHeadIcons.put(user, Base64.getDecoder().decode((String) param.get("user-headicon")));
			data.put("user-headicon-timestamp", System.currentTimeMillis());
		} else if ("submitscore".equals(api) && param.get("submit-score") instanceof Long) {
			mScores.put(scoreKey, Math.max(mScores.getOrDefault(scoreKey, 0L), (Long) param.get("submit-score")));
			data.put("score", String.valueOf(mScores.get(scoreKey)));
		} else if ("queryscore".equals(api)) {
			data.put("score", String.valueOf(mScores.getOrDefault(scoreKey, 0L)));
		} else if (!"queryid".equals(api)) {
			code = ERROR;
		}
		data.put("feature-timestamp", new File(mData, "feature.json").lastModified());
		data.put("all-timestamp", new File(mData, "allgame.json").lastModified());
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		reply.put("data", data);
		return reply;
	}
}
