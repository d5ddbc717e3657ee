/*
 * Stand-in for the app's web API server, which can't be had here. It does the server's work on
 * this machine: keeps registered users (in memory), checks passwords and gives uids, answers
 * update queries from the releases in a folder (files named <package>-<version>.apk) and serves
 * those files. The same paths answer under /byodapi/ too.
 *
 * Start: java -cp <gson jar> stubs/webapi/webapi/WebApiServer.java [port] [releases folder]
 */
package webapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request goes through one synchronized handler, so the in-memory users map is used by one
 * request at a time. The handler drops a leading /byodapi from the path. Register and login read
 * the body as JSON when the Content-Type says so, and as a URL-encoded form otherwise. Update
 * queries read the URL's query string. Every exchange is closed in a finally block. A query picks
 * the highest version by comparing dot-separated numbers, so a-1.10.apk beats a-1.9.apk.
 */
public class WebApiServer {
	private final HttpServer server;
	private final File releases;
	private final Map<String, Map<String, Object>> users = new HashMap<>();
	private final Gson gson = new Gson();

	public WebApiServer(int port, File releases) throws IOException {
		this.releases = releases;
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/byodapi", "");
		File release = new File(releases, path.replaceFirst("^/files/", ""));
		try {
			if (path.equals("/user/register")) {
				register(ex, body(ex));
			} else if (path.equals("/user/login")) {
				login(ex, body(ex));
			} else if (path.equals("/update/query")) {
				query(ex, form(ex.getRequestURI().getRawQuery()));
			} else if (path.startsWith("/files/") && release.isFile()) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(release.toPath()));
			} else {
				send(ex, 404, "application/json", gson.toJson(List.of("Not found: " + path)).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private void register(HttpExchange ex, Map<String, Object> in) throws IOException {
		String name = text(in, "name"), pass = text(in, "pass"), mail = text(in, "mail");
		if (name.isEmpty() || pass.isEmpty() || mail.isEmpty()) {
			json(ex, 406, Map.of("form_errors", Map.of("name", "Name, password and e-mail are required.")));
		} else if (users.containsKey(name)) {
			json(ex, 406, Map.of("form_errors", Map.of("name", "The name " + name + " is already taken.")));
		} else {
			String uid = String.valueOf(users.size() + 1);
			users.put(name, Map.of("uid", uid, "name", name, "mail", mail, "pass", pass));
			json(ex, 200, Map.of("uid", uid));
		}
	}

	private void login(HttpExchange ex, Map<String, Object> in) throws IOException {
		Map<String, Object> user = users.get(text(in, "username"));
		if (user == null || !user.get("pass").equals(text(in, "password"))) {
			json(ex, 401, List.of("Wrong username or password."));
		} else {
			Map<String, Object> shown = new HashMap<>(user);
			shown.remove("pass");
			json(ex, 200, Map.of("user", shown, "sessid", Long.toHexString(System.nanoTime())));
		}
	}

	// The newest release of the package, or {} when the folder holds none.
	private void query(HttpExchange ex, Map<String, Object> in) throws IOException {
		String prefix = text(in, "package") + "-";
		String newest = null;
		String[] names = releases.list();
		for (String name : names == null ? new String[0] : names) {
			if (name.startsWith(prefix) && name.endsWith(".apk")) {
				String version = name.substring(prefix.length(), name.length() - 4);
				if (newest == null || compare(version, newest) > 0) {
					newest = version;
				}
			}
		}
		if (newest == null) {
			json(ex, 200, Map.of());
			return;
		}
		String file = prefix + newest + ".apk";
		json(ex, 200, Map.of("package", text(in, "package"), "version", newest,
				"url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + file,
				"description", "Version " + newest + ", " + new File(releases, file).length() + " bytes"));
	}

	static int compare(String a, String b) {
		int[] x = Arrays.stream(a.split("\\.")).mapToInt(Integer::parseInt).toArray();
		int[] y = Arrays.stream(b.split("\\.")).mapToInt(Integer::parseInt).toArray();
		return Arrays.compare(x, y);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> body(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/json")) {
			Map<String, Object> map = gson.fromJson(body, Map.class);
			return map == null ? new HashMap<>() : map;
		}
		return form(body);
	}

	private static Map<String, Object> form(String query) {
		Map<String, Object> map = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static String text(Map<String, Object> in, String key) {
		Object value = in.get(key);
		return value == null ? "" : value.toString().trim();
	}

	private void json(HttpExchange ex, int status, Object answer) throws IOException {
		send(ex, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
		File releases = new File(args.length > 1 ? args[1] : "releases");
		new WebApiServer(port, releases);
		System.out.println("Web API stand-in on port " + port + ", releases in " + releases.getAbsolutePath());
	}
}
