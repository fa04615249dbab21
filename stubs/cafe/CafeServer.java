/*
 * STAND-IN for the app's cafe web server (webapp.example, cafe.example, log.example), which
 * can't be had here. It runs as it is:  java stubs/cafe/CafeServer.java PORT [DIR]
 * and the app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so the
 * code's host names stay. DIR (default stubs/cafe) holds posts.tsv, the board's posts; any
 * file under DIR is served at its path; uploads are stored in DIR/upload/ and logs in
 * DIR/log.txt.
 */
package cafe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CafeServer {
	static final int PAGE_SIZE = 10;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/cafe"));
		System.out.println("cafe stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, dir);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange, File dir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (path.equals("/app/cafe/xml_result.jsp") && "widget_list".equals(query.get("type"))) {
			reply(exchange, 200, "text/xml; charset=utf-8", widgetList(dir, query).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/app/cafe/smart_upload.jsp") && post) {
			String name = upload(exchange, dir);
			reply(exchange, 200, "text/plain", ("Y" + name).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/app/mg/xml_log_result.jsp") && post) {
			Map<String, String> log = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String line = System.currentTimeMillis() + "\t" + log.get("type") + "\t" + log.get("log_type") + "\t" + log.get("smart_no") + "\n";
			Files.writeString(new File(dir, "log.txt").toPath(), line, StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			reply(exchange, 200, "text/xml; charset=utf-8",
					"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nurit>OK</nurit>\n".getBytes(StandardCharsets.UTF_8));
		} else {
			File file = new File(dir, path);
			if (file.isFile()) {
				reply(exchange, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
						: "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				reply(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** The posts of one com_seq, newest write_no first, one page of them, as Item elements. */
	static String widgetList(File dir, Map<String, String> query) throws IOException {
		List<String[]> posts = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dir, "posts.tsv").toPath(), StandardCharsets.UTF_8)) {
			String[] post = line.split("\t", -1);
			if (!line.startsWith("#") && post.length == 9 && post[0].equals(query.get("com_seq"))) {
				posts.add(post);
			}
		}
		posts.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
		int page = Integer.parseInt(query.getOrDefault("nowpage", "1"));
		String[] tags = { "com_seq", "write_no", "menu_nm", "writer", "reg_dt", "reply_cnt", "img_url", "subject", "contents" };
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<List>");
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
			xml.append("<Item>");
			for (int t = 1; t < tags.length; t++) {
				xml.append('<').append(tags[t]).append('>').append(escape(posts.get(i)[t])).append("</").append(tags[t]).append('>');
			}
			xml.append("</Item>\n");
		}
		return xml.append("</List>\n").toString();
	}

	/** Stores the multipart body's file under upload/ and returns its stored name. */
	static String upload(HttpExchange exchange, File dir) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
		String fileName = text.substring(text.indexOf("filename=\"") + 10);
		fileName = new File(fileName.substring(0, fileName.indexOf('"'))).getName();
		int dot = fileName.lastIndexOf('.');
		String name = fileName.substring(0, dot) + "_" + System.nanoTime() + fileName.substring(dot);
		File stored = new File(dir, "upload/" + name);
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), Arrays.copyOfRange(body, start, end));
		return name;
	}

	static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
