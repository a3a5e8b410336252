/*
 * Stand-in for the maker's four content hosts (host.example, media-host.example, fonts.example,
 * ads.example) and for the web service on host.example that ws.WebService talks to.
 * A plain HTTP server on 127.0.0.1:80 that serves every host from
 * stubs/content/<host>/...; the JVM that runs the app maps the four names to 127.0.0.1 through
 * -Djdk.net.hosts.file=<root>/stubs/hosts. Replies are read from the folder, never fixed, and path
 * lookup ignores case.
 *
 * Web service (host.example/ws/...), each reply "##"-joined and computed from the folder:
 *   /ws/categories          each folder of host.example/photoeditor/images behind a 63-character
 *                           prefix, in name order (background, filters, frames, stickers)
 *   /ws/images?path=<p>     the file names in host.example/photoeditor/images/<p>, e.g. "stickers/s"
 *   /ws/fonts?lang=<l>      the thumbnail names (files not ending in .ttf) in
 *                           fonts.example/photoeditor/fonts/<l>
 *   /ws/register?id=<id>    appends the id as a line to the registrations file; replies the id
 * The registrations file is <user.dir>/target/stubserver/registrations.txt.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ContentServer {

	private static final int PORT = 80;

	/** The 63 characters that UrlLists cuts from the front of each category. */
	public static final String CATEGORY_PREFIX = "/var/www/vhosts/host.example/httpdocs/media/photoeditor/images/";

	/*
	 * The running server is kept in the system properties (as AutoCloseable, a class every
	 * class loader shares), so that a start from another Robolectric sandbox sees them too.
	 */
	private static final String RUNNING_KEY = "stubserver.running";

	/** Starts the server on 127.0.0.1:80; does nothing when one already runs there. */
	public static synchronized void start() throws IOException {
		if (System.getProperties().get(RUNNING_KEY) != null) {
			return;
		}
		final HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (java.net.BindException inUse) {
			return; // another JVM of this checkout already serves the same folder there
		}
		server.createContext("/", new Handler());
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-content-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		AutoCloseable stopper = () -> server.stop(0);
		System.getProperties().put(RUNNING_KEY, stopper);
	}

	public static synchronized void stop() throws Exception {
		Object stopper = System.getProperties().remove(RUNNING_KEY);
		if (stopper != null) {
			((AutoCloseable) stopper).close();
		}
	}

	public static File contentRoot() {
		return new File(System.getProperty("user.dir"), "stubs/content");
	}

	public static File registrationsFile() {
		return new File(System.getProperty("user.dir"), "target/stubserver/registrations.txt");
	}

	/** The ids that /ws/register has kept, oldest first. */
	public static List<String> registrations() throws IOException {
		File f = registrationsFile();
		if (!f.exists()) {
			return new ArrayList<String>();
		}
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * Resolves path below base one segment at a time; a segment that does not exist as written
	 * matches a child whose name differs only in case. Null when nothing matches.
	 */
	public static File resolve(File base, String path) {
		File cur = base;
		if (!cur.isDirectory()) {
			return null;
		}
		for (String seg : path.split("/")) {
			if (seg.isEmpty()) {
				continue;
			}
			if (seg.equals(".") || seg.equals("..")) {
				return null;
			}
			File exact = new File(cur, seg);
			if (exact.exists()) {
				cur = exact;
				continue;
			}
			File found = null;
			String[] names = cur.list();
			if (names != null) {
				for (String n : names) {
					if (n.equalsIgnoreCase(seg)) {
						found = new File(cur, n);
						break;
					}
				}
			}
			if (found == null) {
				return null;
			}
			cur = found;
		}
		return cur;
	}

	static String join(List<String> items) {
		return String.join("##", items);
	}

	/** Names in dir (files or folders), in name order; empty when dir is missing. */
	static List<String> names(File dir, boolean folders) {
		List<String> out = new ArrayList<String>();
		if (dir == null || !dir.isDirectory()) {
			return out;
		}
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory() == folders) {
				out.add(f.getName());
			}
		}
		return out;
	}

	static String webService(String name, Map<String, String> q) throws IOException {
		File root = contentRoot();
		File images = new File(root, "host.example/photoeditor/images");
		if (name.equals("categories")) {
			List<String> cats = new ArrayList<String>();
			for (String c : names(images, true)) {
				cats.add(CATEGORY_PREFIX + c);
			}
			return join(cats);
		} else if (name.equals("images")) {
			return join(names(resolve(images, q.getOrDefault("path", "")), false));
		} else if (name.equals("fonts")) {
			File fonts = new File(root, "fonts.example/photoeditor/fonts");
			List<String> thumbs = new ArrayList<String>();
			for (String f : names(resolve(fonts, q.getOrDefault("lang", "")), false)) {
				if (!f.toLowerCase().endsWith(".ttf")) {
					thumbs.add(f);
				}
			}
			return join(thumbs);
		} else if (name.equals("register")) {
			String id = q.getOrDefault("id", "");
			File f = registrationsFile();
			f.getParentFile().mkdirs();
			synchronized (ContentServer.class) {
				FileWriter w = new FileWriter(f, StandardCharsets.UTF_8, true);
				w.write(id + "\n");
				w.close();
			}
			return id;
		}
		return null;
	}

	static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	static class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				String host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				String path = ex.getRequestURI().getPath();

				byte[] body = null;
				if (host.equals("host.example") && path.startsWith("/ws/")) {
					String reply = webService(path.substring(4), query(ex.getRequestURI().getRawQuery()));
					if (reply != null) {
						body = reply.getBytes(StandardCharsets.UTF_8);
					}
				} else if (!host.isEmpty()) {
					File f = resolve(new File(contentRoot(), host), path);
					if (f != null && f.isFile()) {
						body = Files.readAllBytes(f.toPath());
					}
				}

				if (body == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				if (body.length > 0) {
					OutputStream os = ex.getResponseBody();
					os.write(body);
					os.close();
				}
			} finally {
				ex.close();
			}
		}
	}
}
