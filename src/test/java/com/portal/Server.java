package com.portal;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * The portal's servers for the tests, on this machine: every path gets the reply that a test
 * sets, and the request's path and User-Agent are kept.
 */
class Server implements AutoCloseable
{
	private final HttpServer http;
	/**
	 * Volatile because the handler runs on the server's thread while the test sets and reads these
	 * on its own.
	 */
	volatile int status = 200;
	volatile String body = "";
	volatile String path, userAgent;

	Server(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> {
			path = exchange.getRequestURI().toString();
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			byte[] reply = body.getBytes(StandardCharsets.UTF_8);
			// The length is in UTF-8 bytes; an empty body sends 0, which HttpServer treats as a
			// chunked reply ended by close.
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		http.start();
	}

	@Override
	public void close()
	{
		// Stops without waiting, freeing the port for the next test.
		http.stop(0);
	}
}
