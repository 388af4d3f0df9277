/*
 * Routes are tried in descending key order, so of two prefixes where one begins the other, the
 * longer is tried first. A path that no route matches, or a null answer, gives 404 with an empty
 * body. A byte[] answer goes out as PNG, a String as is, and anything else as JSON written by
 * Jackson. A route that throws gives 500.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the app's backend (the 203.0.113.10 and 203.0.113.1 servers on ports 8013 and 8014)
 * and the trace service (trace.example), which can't be had here. One HTTP server on 127.0.0.1;
 * the app reaches it through the JVM's HTTP proxy setting, so every URL the code names arrives
 * here whole and is routed by its path. The content comes from the data files in data/ beside
 * this class (one per part of the app, merged into one tree) and from the state the routes keep
 * (messages, users, draws...). Images named in the data are served as small placeholder PNGs,
 * one solid colour each.
 */
public class Backend {

	/** Answers a GET: rest is the path after the route's prefix, q the decoded query. */
	public interface Route {
		Object answer(String rest, Map<String, String> q) throws Exception;
	}

	public static final ObjectMapper JSON = new ObjectMapper();
	private static Backend running;

	public final JsonNode data;
	private final String dataText;
	private final TreeMap<String, Route> routes = new TreeMap<String, Route>();
	/** Messages left by phones (Message/add) with their answers; the data file seeds some. */
	public final List<ObjectNode> messages = new ArrayList<ObjectNode>();

	private Backend() throws Exception {
		// data/*.json, one file per part of the app, merged in name order into one tree: objects
		// key by key, arrays one after the other
		ObjectNode all = JSON.createObjectNode();
		StringBuilder text = new StringBuilder();
		File[] files = new File(Backend.class.getResource("data").toURI()).listFiles();
		Arrays.sort(files);
		for (File f : files) {
			String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			merge(all, (ObjectNode) JSON.readTree(json));
			text.append(json);
		}
		data = all;
		dataText = text.toString();
		for (JsonNode m : data.path("messages")) {
			messages.add((ObjectNode) m);
		}
		route("/img/", new Route() {
			public Object answer(String rest, Map<String, String> q) throws Exception {
				return dataText.contains("/img/" + rest) ? png(rest) : null;
			}
		});
		Home.routes(this);
		Catalog.routes(this);
		Search.routes(this);
		Accounts.routes(this);
		Trace.routes(this);
		Promotions.routes(this);
		Goods.routes(this);
		Query.routes(this);
		Lottery.routes(this);
	}

	private static void merge(ObjectNode into, ObjectNode from) {
		Iterator<String> names = from.getFieldNames();
		while (names.hasNext()) {
			String name = names.next();
			JsonNode mine = into.get(name);
			if (mine instanceof ObjectNode && from.get(name) instanceof ObjectNode) {
				merge((ObjectNode) mine, (ObjectNode) from.get(name));
			} else if (mine instanceof ArrayNode && from.get(name) instanceof ArrayNode) {
				((ArrayNode) mine).addAll((ArrayNode) from.get(name));
			} else {
				into.put(name, from.get(name));
			}
		}
	}

	/** Starts the server once per JVM on a free port and points the JVM's HTTP proxy at it. */
	public static synchronized int start() throws Exception {
		if (running == null) {
			final Backend b = new Backend();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> b.handle(ex));
			server.start();
			running = b;
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		}
		return Integer.parseInt(System.getProperty("http.proxyPort"));
	}

	public void route(String prefix, Route r) {
		routes.put(prefix, r);
	}

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Object body = null;
			for (Map.Entry<String, Route> e : routes.descendingMap().entrySet()) {
				if (path.startsWith(e.getKey())) {
					body = e.getValue().answer(path.substring(e.getKey().length()), query(uri.getRawQuery()));
					break;
				}
			}
			byte[] bytes;
			if (body instanceof byte[]) {
				bytes = (byte[]) body;
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				String text = body == null || body instanceof String ? (String) body : JSON.writeValueAsString(body);
				bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			}
			ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A 120x80 PNG of one colour, picked from the image's name. */
	static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < 80; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The messages this phone left. */
	public List<ObjectNode> messagesOf(String key) {
		List<ObjectNode> mine = new ArrayList<ObjectNode>();
		synchronized (messages) {
			for (ObjectNode m : messages) {
				if (m.path("key").getTextValue().equals(key)) {
					mine.add(m);
				}
			}
		}
		return mine;
	}

	/** The time now, as the data files and the routes write it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static ArrayNode array() {
		return JSON.createArrayNode();
	}
}
