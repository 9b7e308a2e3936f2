package com.draviria.backend;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

/**
 * The network for the backend tests: a game server on 127.0.0.1 that records each request and
 * answers what the test computes from it, and the monitor that is told when play is blocked.
 */
class LocalGameServer implements NetworkMonitor
{
	interface Replier
	{
		String reply(URI uri, String body) throws IOException;
	}

	/** Notifier that records what it is told and appends suffix to the URLs it is asked about. */
	static class Notifier implements GameServerNotifier
	{
		final List<GameResponse> responses = Collections.synchronizedList(new ArrayList<GameResponse>());
		volatile int failures;
		private final String suffix;

		Notifier(String suffix)
		{
			this.suffix = suffix;
		}

		public void onGameServerResponse(GameResponse response)
		{
			responses.add(response);
		}

		public void onGameServerRequestFailure()
		{
			failures++;
		}

		public String updateUserAssetIdInUrl(String url)
		{
			return url + suffix;
		}
	}

	/** "METHOD uri" or "METHOD uri body" for each request, in arrival order. */
	final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	final List<ConnectionErrorType> blocks = Collections.synchronizedList(new ArrayList<ConnectionErrorType>());
	volatile int status = 200;
	private final HttpServer server;

	LocalGameServer(final Replier replier) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
			byte[] reply = replier.reply(exchange.getRequestURI(), body).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	void stop()
	{
		server.stop(0);
	}

	/** The decoded fields of a form body. */
	static Map<String, String> form(String body) throws UnsupportedEncodingException
	{
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&"))
		{
			int split = pair.indexOf('=');
			if (split > 0)
			{
				fields.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** A batch reply with one response per URL sent, failed when the URL says "fail"; a GET gets its path back. */
	static String batchReply(URI uri, String body) throws UnsupportedEncodingException
	{
		if (body.isEmpty())
		{
			return "{\"itemId\":\"" + uri.getPath() + "\"}";
		}
		Map<String, String> fields = form(body);
		StringBuilder replies = new StringBuilder();
		for (int i = 0; i < Integer.parseInt(fields.get("num_requests")); i++)
		{
			String url = fields.get("u_" + i);
			replies.append(i == 0 ? "" : ",").append("{\"itemId\":\"" + url + "\",\"failed\":" + url.contains("fail") + "}");
		}
		return "{\"gameResponses\":[" + replies + "]}";
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean())
		{
			fail("timed out");
		}
	}

	public boolean isNetworkConnected()
	{
		return true;
	}

	public boolean isConnectionError()
	{
		return false;
	}

	public void blockOnConnectionError(ConnectionErrorType errorType)
	{
		blocks.add(errorType);
	}

	public void hideConnectionErrorPopup()
	{
	}
}
