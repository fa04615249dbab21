/*
 * Runs HttpPoster against a local server on a free port; the handler stores the posted body and
 * answers with a prolog line and two tagged lines, and once the server stops the same call must
 * fail.
 */
package com.garletec.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** HttpPoster's reply: the first line is skipped and the rest is cleaned; a failure gives "N". */
public class HttpPosterTest {
	@Test
	public void replyIsCleanedOrN() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] posted = new String[1];
		server.createContext("/", exchange -> {
			posted[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "<?xml version=\"1.0\"?>\r\n<nurit> O K </nurit>\r\n<nurit>2</nurit>\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/mg/xml_log_result.jsp";
		// The reply lines " O K " and "2" inside their tags become OK2: the tags and spaces go and
		// the lines are joined.
		assertEquals("OK2", HttpPoster.post(url, "type=log_insert&log_type=login"));
		assertEquals("type=log_insert&log_type=login", posted[0]);
		server.stop(0);
		assertEquals("N", HttpPoster.post(url, "type=log_insert"));
	}
}
