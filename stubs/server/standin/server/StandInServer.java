/*
 * Stand-in for the courier app's backend server, which can't be had: a small HTTP server on
 * 127.0.0.1 that answers every call the app makes from real state (see Store, AppCalls,
 * StaffCalls), serves the uploaded photos under /images/, company logos under /logos/, the update
 * descriptor the app reads and the APK it names. Every request and every SMS it "sends" is written
 * to System.out, so a person can read a code and type it.
 *
 * Start: mvn -q compile exec:java  (port: first argument, else -Dstandin.port, else 8089), or
 * StandInServer.start(0) in-process on a free port.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	private static final int APK_SIZE = 100 * 1024;

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = new Store();

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		store.root = "http://127.0.0.1:" + getPort() + "/";
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free one. */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server: cannot listen on port " + port, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Puts the state back to the seed. */
	public void reset() {
		synchronized (store) {
			store.reset();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		String port = args.length > 0 ? args[0] : System.getProperty("standin.port", "8089");
		StandInServer server = start(Integer.parseInt(port.trim()));
		System.out.println("stand-in server on http://127.0.0.1:" + server.getPort() + "/");
		new CountDownLatch(1).await(); // runs until killed
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			// "//courier/updateWorkFalg" parses as authority "courier", so take the raw text
			URI uri = ex.getRequestURI();
			String raw = (uri.getScheme() == null ? uri.getRawSchemeSpecificPart() : uri.getRawPath()).split("\\?")[0];
			String path = URLDecoder.decode(raw, StandardCharsets.UTF_8).replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (serveFile(ex, path)) {
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
			try {
				Object result;
				synchronized (store) {
					result = path.startsWith("staff/") ? StaffCalls.call(store, path.substring(6), params)
							: AppCalls.call(store, path, params, files);
				}
				if (result == AppCalls.UNKNOWN) {
					throw new Store.Fail("没有此接口: /" + path);
				}
				reply.put("success", true);
				reply.put("message", "成功");
				reply.put("result", result);
			} catch (Store.Fail f) {
				reply.put("success", false);
				reply.put("message", f.getMessage());
				reply.put("result", null);
			}
			System.out.println("[req] " + ex.getRequestMethod() + " /" + path + " " + params
					+ (files.isEmpty() ? "" : " files " + files.keySet()) + " -> "
					+ (reply.getBooleanValue("success") ? "ok" : "refused: " + reply.getString("message")));
			send(ex, 200, "application/json; charset=utf-8",
					JSONObject.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println("[req] " + ex.getRequestURI() + " failed: " + e);
			e.printStackTrace(System.out);
			JSONObject reply = new JSONObject();
			reply.put("success", false);
			reply.put("message", "服务器错误: " + e);
			send(ex, 500, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** GETs of stored photos, the update descriptor and its APK. */
	private boolean serveFile(HttpExchange ex, String path) throws IOException {
		if (!"GET".equals(ex.getRequestMethod())) {
			return false;
		}
		byte[] bytes = null;
		String type = null;
		synchronized (store) {
			JSONObject u = store.update;
			if (path.startsWith("images/")) {
				bytes = store.images.get(path.substring(7));
				type = "image/jpeg";
			} else if (path.equals("app/update/update.xml") || path.equals("calratorInphone/update/update.xml")) {
				String host = ex.getRequestHeaders().getFirst("Host");
				String url = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/"
						+ path.replace("update.xml", u.getString("apkName"));
				bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
						+ tag("version", u.getString("versionName")) + tag("versionCode", u.getString("versionCode"))
						+ tag("versionName", u.getString("versionName")) + tag("updateTime", u.getString("updateTime"))
						+ tag("apkName", u.getString("apkName")) + tag("downloadURL", url)
						+ tag("displayMessage", u.getString("displayMessage")) + "</update>\n")
						.getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.startsWith("logos/")) {
				bytes = logo();
				type = "image/png";
			} else if (path.endsWith("update/" + u.getString("apkName"))) {
				bytes = new byte[APK_SIZE]; // a made-up package, so a download shows progress
				new Random(u.getLongValue("versionCode")).nextBytes(bytes);
				type = "application/vnd.android.package-archive";
			} else {
				return false;
			}
		}
		System.out.println("[get] /" + path + (bytes == null ? " -> not found" : " -> " + bytes.length + " bytes"));
		if (bytes == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("not found: /" + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type, bytes);
		}
		return true;
	}

	/** An express company's logo: a plain orange badge (a 96x48 PNG). */
	private static byte[] logo() {
		return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAGAAAAAwCAYAAADuFn/PAAAAXElEQVR42u3RMQEAAAjDsMnH9ZDAyZOjBpp0"
				+ "Uv0VEwAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAHS3RclupH7m04UAAAAASUVORK5CYII=");
	}

	private static String tag(String name, String text) {
		String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "  <" + name + ">" + t + "</" + name + ">\n";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** name=value&... (URL-encoded UTF-8) into params; a later value of a name wins. */
	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty() || eq == 0) {
				continue;
			}
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text parts into params, file parts (those with a filename) into files. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, start);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int from = headersEnd + 4;
			int to = Math.max(from, next - 2); // the CRLF before the next delimiter
			String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			content.write(body, from, to - from);
			if (headers.contains("filename=")) {
				files.put(name, content.toByteArray());
			} else {
				params.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
