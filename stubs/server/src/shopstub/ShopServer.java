/*
 * Stand-in for the shop's back end (retail cct-shop-web / shop-web and wholesale cct-pifa-web), which
 * can't be had here. A small HTTP server on a loopback port: the app reaches it through the JVM's proxy
 * settings (http.proxyHost/http.proxyPort; https through a CONNECT tunnel, see Tls), with every URL in
 * the code left as written. Requests are the command arrays the request classes build
 * ([{"command":..,"body":{..}}]); answers have the shape they parse ([{"status":..,"msg":..,"body":..}]).
 * Requests are answered by the URL's path (see Shop); images come back as small placeholder PNGs, the
 * help and contract pages (Shop.html) as HTML.
 *
 * Start alone: see the README (it prints its port and the SMS codes it sends).
 */
package shopstub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer {
	private final ServerSocket serverSocket;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Tls tls;
	public final Shop shop;
	/** The app talks to several hosts; the session cookie is set for each of their domains so that one login holds for all. */
	static final String[] COOKIE_DOMAINS = {".shop.example", ".mall.example", ".market.example", ".nordetro.com",
			".wholesale.example", ".partner-shop.example", ".pay.example"};

	public ShopServer(int port, Shop shop) throws Exception {
		this.shop = shop;
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.tls = new Tls();
		Thread accept = new Thread(this::acceptLoop, "shop-stub");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** Points this JVM's HTTP and HTTPS traffic at this server and makes it trust its certificate. */
	public void useAsProxy() {
		String port = String.valueOf(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		tls.trustInThisJvm();
	}

	public void stop() throws IOException {
		serverSocket.close();
		pool.shutdownNow();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				pool.execute(() -> serve(socket, null));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Serves HTTP/1.1 requests on one connection until it closes; host is set inside a tunnel. */
	private void serve(Socket socket, String tunnelHost) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				String requestLine = readLine(in);
				if (requestLine == null || requestLine.isEmpty()) {
					return;
				}
				String[] parts = requestLine.split(" ");
				Map<String, String> headers = new LinkedHashMap<>();
				for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
					int colon = line.indexOf(':');
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
				if ("CONNECT".equals(parts[0])) {
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					String host = parts[1].split(":")[0];
					serve(tls.wrap(s, in, host), host);
					return;
				}
				byte[] body = new byte[0];
				if (headers.containsKey("content-length")) {
					body = in.readNBytes(Integer.parseInt(headers.get("content-length")));
				}
				String target = parts[1];
				String path = target;
				if (target.startsWith("http://") || target.startsWith("https://")) {
					int slash = target.indexOf('/', target.indexOf("//") + 2);
					path = slash < 0 ? "/" : target.substring(slash);
				}
				handle(out, parts[0], tunnelHost != null ? "https://" + tunnelHost : target, path, headers, body);
				if ("close".equalsIgnoreCase(headers.get("connection"))) {
					return;
				}
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	private void handle(OutputStream out, String method, String url, String path, Map<String, String> headers,
			byte[] body) throws IOException {
		int query = path.indexOf('?');
		String plainPath = query < 0 ? path : path.substring(0, query);
		String lower = plainPath.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")
				|| lower.endsWith(".webp")) {
			respond(out, 200, "image/png", null, Placeholder.png(plainPath));
			return;
		}
		if (shop.isFile(plainPath)) {
			respond(out, 200, "application/octet-stream", null, shop.file(plainPath));
			return;
		}
		String html = shop.html(plainPath);
		if (html != null) {
			respond(out, 200, "text/html;charset=UTF-8", null, html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String sessionId = cookie(headers.get("cookie"));
		boolean newSession = sessionId == null || !shop.hasSession(sessionId);
		if (newSession) {
			sessionId = UUID.randomUUID().toString();
		}
		Shop.Session session = shop.session(sessionId);
		JSONObject command = new JSONObject();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		try {
			if (text.startsWith("[")) {
				command = new JSONArray(text).optJSONObject(0);
			} else if (text.startsWith("{")) {
				command = new JSONObject(text);
			}
		} catch (Exception e) {
			command = new JSONObject();
		}
		JSONObject params = command == null ? new JSONObject() : command.optJSONObject("body");
		JSONObject answer = shop.answer(plainPath, params == null ? new JSONObject() : params, session);
		String json = new JSONArray().put(answer).toString();
		System.out.println("shop-stub " + method + " " + url + " -> status " + answer.opt("status"));
		StringBuilder cookies = new StringBuilder();
		for (String domain : COOKIE_DOMAINS) {
			cookies.append(cookies.length() > 0 ? "\n" : "").append("JSESSIONID=").append(sessionId)
					.append("; Domain=").append(domain).append("; Path=/");
		}
		respond(out, 200, "application/json;charset=UTF-8", newSession ? cookies.toString() : null,
				json.getBytes(StandardCharsets.UTF_8));
	}

	private static String cookie(String header) {
		if (header == null) {
			return null;
		}
		for (String pair : header.split(";")) {
			String[] kv = pair.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
				return kv[1];
			}
		}
		return null;
	}

	private static void respond(OutputStream out, int code, String type, String setCookie, byte[] data)
			throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " OK\r\n");
		head.append("Content-Type: ").append(type).append("\r\n");
		head.append("Content-Length: ").append(data.length).append("\r\n");
		for (String cookie : setCookie == null ? new String[0] : setCookie.split("\n")) {
			head.append("Set-Cookie: ").append(cookie).append("\r\n");
		}
		head.append("\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(data);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	/** Starts the server on the port given (default 8089) with the store in stubs/server/shop-data.json. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		ShopServer server = new ShopServer(port, Shop.load());
		System.out.println("shop-stub listening on 127.0.0.1:" + server.port()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
		Thread.currentThread().join();
	}
}
