/*
 * Stand-in server (not the real backends): one plain JDK HTTP server on 127.0.0.1 that answers every
 * endpoint the app and the emoticon SDK call, from data kept in memory. Each area registers its
 * routes from its own class in this package (see the constructor).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	public interface Route {
		Response handle(Request request) throws Exception;
	}

	public static class Request {
		public String method;
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Map<String, List<String>> headers;
		public byte[] body;

		public String param(String name) {
			return params.get(name);
		}

		public String header(String name) {
			List<String> values = headers.get(name);
			return values == null || values.isEmpty() ? null : values.get(0);
		}
	}

	public static class Response {
		public int status = 200;
		public String type = "application/json";
		public byte[] body = new byte[0];
		public final Map<String, String> headers = new HashMap<String, String>();

		public static Response text(String text) {
			Response r = new Response();
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		public static Response bytes(String type, byte[] body) {
			Response r = new Response();
			r.type = type;
			r.body = body;
			return r;
		}

		public static Response status(int status) {
			Response r = new Response();
			r.status = status;
			return r;
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	public final String baseUrl;
	public final AccountApi accounts;
	public final CommentApi comments;
	public final SdkApi sdk;
	public final GroupApi groups;
	public final UserApi users;
	public final WalletApi wallet;
	public final CallApi calls;
	public final ChatApi chat;

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::dispatch);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		accounts = new AccountApi(this);
		comments = new CommentApi(this);
		sdk = new SdkApi(this);
		groups = new GroupApi(this);
		users = new UserApi(this);
		wallet = new WalletApi(this);
		calls = new CallApi(this);
		chat = new ChatApi(this);
	}

	/** Answers requests whose path is exactly this one, or starts with it when it ends with '/' (the longest such prefix wins). */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = read(exchange);
			Route route = routes.get(request.path);
			String prefix = "";
			for (Map.Entry<String, Route> entry : routes.entrySet()) {
				// The longest prefix route that holds the path answers it.
				if (!routes.containsKey(request.path) && entry.getKey().endsWith("/") && request.path.startsWith(entry.getKey())
						&& entry.getKey().length() > prefix.length()) {
					prefix = entry.getKey();
					route = entry.getValue();
				}
			}
			response = route == null ? Response.status(404) : route.handle(request);
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.status(500);
		}
		exchange.getResponseHeaders().set("Content-Type", response.type);
		for (Map.Entry<String, String> h : response.headers.entrySet()) {
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		boolean empty = response.body.length == 0;
		exchange.sendResponseHeaders(response.status, empty ? -1 : response.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(response.body);
		out.close();
	}

	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath();
		request.headers = exchange.getRequestHeaders();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buffer.write(chunk, 0, n);
		}
		request.body = buffer.toByteArray();
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		String type = request.header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(request.body, StandardCharsets.ISO_8859_1), request.params);
		} else if (type != null && type.startsWith("multipart/")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), request);
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(String boundary, Request request) {
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				request.files.put(name.group(1), data);
			} else {
				request.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	/** Starts the stand-in on the port given (8080 when none) and keeps it running. */
	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("Stand-in server on " + server.baseUrl);
	}
}
