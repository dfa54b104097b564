// Stand-in for the app's remote content server (frame, sticker, text, background, effect and wallpaper lists).
// GET /frames?event=..&category=<Cat> and GET /images?type=..&category=<Cat> answer a JSON array
// [{"id":"http://<host>/files/<Cat>/<file>"}] listing the image files of <dataDir>/<Cat> by name (thumbnails,
// names containing "Thumb", are left out: the app derives them from "Original"); GET /files/<Cat>/<file> serves
// the file. Run: java stubserver.ContentServer [port=8765] [dataDir=stubs/server-data]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer {
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/server-data");
		port = start(port, dataDir);
		System.out.println("Content server on http://127.0.0.1:" + port + "/ serving " + dataDir.getAbsolutePath());
	}

	/** Starts the server on 127.0.0.1 (port 0 = a free port) and returns the bound port. */
	public static synchronized int start(int port, final File dataDir) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		HttpHandler list = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String category = queryParam(ex.getRequestURI().getRawQuery(), "category");
				String host = ex.getRequestHeaders().getFirst("Host");
				if (host == null) {
					host = "127.0.0.1:" + server.getAddress().getPort();
				}
				StringBuilder json = new StringBuilder("[");
				File[] files = category == null || !safe(category) ? null : new File(dataDir, category).listFiles();
				if (files != null) {
					Arrays.sort(files);
					for (File f : files) {
						String name = f.getName();
						if (f.isFile() && contentType(name) != null && !name.contains("Thumb")) {
							json.append(json.length() > 1 ? "," : "").append("{\"id\":\"http://").append(host)
									.append("/files/").append(category).append('/').append(name).append("\"}");
						}
					}
				}
				send(ex, HttpURLConnection.HTTP_OK, "application/json", json.append(']').toString().getBytes("UTF-8"));
			}
		};
		server.createContext("/frames", list);
		server.createContext("/images", list);
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String[] parts = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8")
						.substring("/files/".length()).split("/");
				File file = parts.length == 2 && safe(parts[0]) && safe(parts[1])
						? new File(new File(dataDir, parts[0]), parts[1]) : null;
				if (file == null || !file.isFile() || contentType(file.getName()) == null) {
					send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					send(ex, HttpURLConnection.HTTP_OK, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static boolean safe(String name) {
		return !name.isEmpty() && !name.startsWith(".") && !name.contains("/") && !name.contains("\\");
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : null;
	}

	private static String queryParam(String rawQuery, String key) throws IOException {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
