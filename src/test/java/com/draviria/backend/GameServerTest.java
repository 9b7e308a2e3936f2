/*
 * Drives single server requests against a LocalGameServer whose reply text each test sets through
 * the reply field. The first test checks how a request URL is rewritten by its notifier and how
 * the reply is read, with and without a target type. The second checks which connection errors are
 * reported on each bad reply and how many attempts are made. Both need Utility.networkMonitor set
 * to the local server so that blocks are recorded in server.blocks.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.util.Config;
import com.google.gson.reflect.TypeToken;

@RunWith(RobolectricTestRunner.class)
public class GameServerTest
{
	private LocalGameServer server;
	/**
	 * Volatile because the HTTP server's handler thread reads it while the test thread writes it.
	 */
	private volatile String reply;

	@Before
	public void setUp() throws Exception
	{
		// The replier ignores the request and returns whatever reply holds at that moment, so a
		// test can change the answer between calls.
		server = new LocalGameServer((uri, body) -> reply);
		Utility.networkMonitor = server;
		// These are static settings read by the code under test, so each test starts from the same
		// values.
		Config.MAX_SYNC_RETRIES = 0;
		Config.RETRY_INTERVAL = 0;
	}

	@After
	public void tearDown()
	{
		server.stop();
		Utility.networkMonitor = null;
	}

	@Test
	public void replyReachesTheNotifierWithItsActionAfterTheUrlIsRewritten()
	{
		// The reply carries no action, so the action checked below has to come from the task, not
		// from the server.
		reply = "{\"itemId\":\"7\",\"jsonObject\":{\"coins\":5}}";
		// The suffix is appended by updateUserAssetIdInUrl; the test expects the GET to carry it
		// and the task's stored URL to be rewritten too.
		LocalGameServer.Notifier notifier = new LocalGameServer.Notifier("&asset_id=9");
		ServerTask task = new ServerTask(new ServerRequestParam(ServerAction.SELL, server.url("/sell?id=3"), notifier));
		task.executeTask();
		assertEquals(Arrays.asList("GET /sell?id=3&asset_id=9"), server.requests);
		assertEquals(server.url("/sell?id=3&asset_id=9"), task.serverRequest.url);
		GameResponse response = notifier.responses.get(0);
		assertEquals(ServerAction.SELL, response.action);
		assertEquals("7", response.itemId);

		// A request with a type is read into that type.
		Type type = new TypeToken<GameResponse<Map<String, Integer>>>() {}.getType();
		// Same notifier, so this typed response lands at index 1 after the one above.
		new ServerTask(new ServerRequestParam(ServerAction.ADD, server.url("/add?"), notifier, type)).executeTask();
		GameResponse<Map<String, Integer>> typed = notifier.responses.get(1);
		assertEquals(Integer.valueOf(5), typed.jsonObject.get("coins"));
		assertEquals(ServerAction.ADD, typed.action);
		// A good reply blocks nothing.
		assertTrue(server.blocks.isEmpty());
	}

	@Test
	public void badRepliesAreTriedThreeTimesThenBlockPlay() throws Exception
	{
		// HTML is not the expected JSON, so the reply counts as improper.
		reply = "<html>busy</html>";
		LocalGameServer.Notifier notifier = new LocalGameServer.Notifier("");
		ServerTask.takeActionWithURL(ServerAction.ADD, notifier, server.url("/add?x=1"), null);
		// The test expects three attempts even with MAX_SYNC_RETRIES at 0, no response to the
		// notifier, and a single SERVER_IMPROPER_RESPONSE block at the end.
		assertEquals(3, server.requests.size());
		assertTrue(notifier.responses.isEmpty());
		assertEquals(Arrays.asList(ConnectionErrorType.SERVER_IMPROPER_RESPONSE), server.blocks);

		server.requests.clear();
		server.blocks.clear();
		// With status 500 each of the three attempts reports SERVER_NO_RESPONSE, and the final
		// IMPROPER block follows them; parseResponse returns null.
		server.status = 500;
		assertNull(GameServer.parseResponse(server.url("/add?x=2"), notifier));
		assertEquals(3, server.requests.size());
		assertEquals(Arrays.asList(ConnectionErrorType.SERVER_NO_RESPONSE, ConnectionErrorType.SERVER_NO_RESPONSE,
				ConnectionErrorType.SERVER_NO_RESPONSE, ConnectionErrorType.SERVER_IMPROPER_RESPONSE), server.blocks);

		server.blocks.clear();
		// Status 421 is expected to be reported as MULTI_DEVICE_CONNECTION first.
		server.status = 421;
		assertNull(GameServer.parseResponse(server.url("/add?x=3"), notifier));
		assertEquals(ConnectionErrorType.MULTI_DEVICE_CONNECTION, server.blocks.get(0));

		GameServer.notifyFailure(notifier);
		assertEquals(1, notifier.failures);
		try
		{
			// A failure with no notifier to tell must throw GameServerException rather than pass
			// silently.
			GameServer.notifyFailure(null);
			fail("a failure without a notifier must throw");
		}
		catch (GameServerException expected)
		{
		}
	}
}
