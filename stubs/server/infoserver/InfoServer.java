// Stand-in for the maker's package-info server (android_pk.php), which cannot be had here. It
// answers the signed POST of PackageInfoManager.fetchPackageInfo with JSON built from
// catalogue.json beside it, and serves the icons that the JSON points to from icons/.
package infoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InfoServer {
	private static final Path HOME = Paths.get("stubs", "server", "infoserver");

	private final String key;
	private final HttpServer server;

	/** Starts the server on a free loopback port; key is the secret it shares with the app. */
	public InfoServer(String key) throws IOException {
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/android_pk.php", this::packageInfo);
		server.createContext("/icons/", this::icon);
		server.start();
	}

	/** The address to set as AppConfig.serverUrl. */
	public String url() {
		return base() + "/android_pk.php";
	}

	public void stop() {
		server.stop(0);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void packageInfo(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		String ver = form.getOrDefault("ver", "");
		String pcode = form.getOrDefault("pcode", "");
		String sign = md5(key + pcode + form.getOrDefault("ucode", "") + ver);
		if (!sign.equals(form.get("auth"))) {
			send(exchange, 403, "refused".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			JSONObject catalogue = new JSONObject(Files.readString(HOME.resolve("catalogue.json")));
			JSONObject answer = new JSONObject();
			answer.put("recommend", apps(catalogue.getJSONArray("recommend")));
			answer.put("applist", apps(catalogue.getJSONArray("applist")));
			JSONObject update = catalogue.getJSONObject("latest").optJSONObject(pcode);
			if (update != null && update.getInt("version") > Integer.parseInt(ver)) {
				answer.put("update", update);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The catalogue's apps, each icon file name turned into its URL on this server. */
	private JSONArray apps(JSONArray entries) throws JSONException {
		JSONArray apps = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject app = new JSONObject(entries.getJSONObject(i).toString());
			app.put("picon", base() + "/icons/" + app.getString("picon"));
			apps.put(app);
		}
		return apps;
	}

	private void icon(HttpExchange exchange) throws IOException {
		Path file = HOME.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
