/*
 * Checks how BatchServerTask packs several server requests into one form body and how it handles
 * the batch reply. A LocalGameServer serves as both the network monitor and the batch endpoint. It
 * answers with a reply built from each request, or with a fixed text when a test sets one. Retries
 * and their interval are zero, so failures settle at once. Tests read the built form fields back,
 * send batches through takeBatchActionWithUrl, and check the recorded requests and what each
 * Notifier received.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.util.Config;

@RunWith(RobolectricTestRunner.class)
public class BatchServerTaskTest
{
	private LocalGameServer server;
	/**
	 * Null lets the server build each reply from the request; a test sets it to force one fixed
	 * reply body for every call.
	 */
	private volatile String reply;

	@Before
	public void setUp() throws Exception
	{
		server = new LocalGameServer((uri, body) -> reply != null ? reply : LocalGameServer.batchReply(uri, body));
		Utility.networkMonitor = server;
		Config.MAX_SYNC_RETRIES = 0;
		Config.RETRY_INTERVAL = 0;
		Config.BATCH_REQUEST_URL = server.url("/batch?v=1");
	}

	@After
	public void tearDown()
	{
		server.stop();
		Utility.networkMonitor = null;
		// Config fields are static, so the ones the tests change are put back for the tests that
		// follow.
		Config.USER_ID = null;
		Config.NEW_SECURITY = false;
		Config.BATCHING_ENABLED = false;
	}

	private static String md5(String text) throws Exception
	{
		// Lowercase hex of the MD5 digest, zero-padded to 32 characters, the form the verifier
		// fields are compared in.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void bodyCarriesEachUrlWithItsHashAndAVerifierOverAll() throws Exception
	{
		// With no USER_ID set, the test expects user_id 42 to be taken from the first URL's
		// user_id parameter.
		Config.USER_ID = null;
		Config.USER_SHARD = "s1";
		String first = "http://h/add?user_id=42&a=1";
		String second = "http://h/sell?b=2&asset_id=9";
		BatchServerTask task = new BatchServerTask(new ServerRequestParam(ServerAction.ADD, first));
		task.addRequestToBatch(new ServerRequestParam(ServerAction.SELL, "http://h/sell?b=2", new LocalGameServer.Notifier("&asset_id=9")));
		Map<String, String> form = LocalGameServer.form(task.getBatchUrlData());
		assertEquals(first, form.get("u_0"));
		assertEquals(md5(first), form.get("verifier_request_url_u_0"));
		assertEquals(second, form.get("u_1"));
		assertEquals(md5(second), form.get("verifier_request_url_u_1"));
		assertEquals("2", form.get("num_requests"));
		assertEquals("42", form.get("user_id"));
		assertEquals("s1", form.get("user_shard"));
		// The overall verifier hashes each URL prefixed by ## in batch order; with NEW_SECURITY
		// on, the key is appended before hashing and security_v2 is sent as true.
		assertEquals(md5("##" + first + "##" + second), form.get("verifier"));
		assertNull(form.get("security_v2"));

		Config.NEW_SECURITY = true;
		Config.URL_SECURITY_KEY = "key";
		form = LocalGameServer.form(task.getBatchUrlData());
		assertEquals(md5("##" + first + "##" + second + "key"), form.get("verifier"));
		assertEquals("true", form.get("security_v2"));

		// A neighbour's batch is sent for the friend, without the player's shards.
		Config.FRIEND_USER_ID = "77";
		form = LocalGameServer.form(new BatchServerTask(new ServerRequestParam(ServerAction.ADD, "http://h/n?batch_diff_neighbor=1")).getBatchUrlData());
		assertEquals("77", form.get("user_id"));
		assertNull(form.get("user_shard"));
	}

	@Test
	public void batchTakesAtMostSixUnlessForcedAndNoneInSingleUrlMode()
	{
		ServerRequestParam param = new ServerRequestParam(ServerAction.ADD, "http://h/a?");
		BatchServerTask task = new BatchServerTask();
		// With batching off, no request may join, even an empty task.
		Config.BATCHING_ENABLED = false;
		assertFalse(task.canAddRequestToBatch(param));
		Config.BATCHING_ENABLED = true;
		for (int i = 0; i < 6; i++)
		{
			assertTrue(task.canAddRequestToBatch(param));
			task.addRequestToBatch(param);
		}
		// Six requests fill a batch; forced mode lifts that limit, and single URL mode refuses any
		// request even while forced.
		assertFalse(task.canAddRequestToBatch(param));
		task.setForcedBatchMode(true);
		assertTrue(task.canAddRequestToBatch(param));
		task.setSingleURLMode(true);
		assertFalse(task.canAddRequestToBatch(param));
	}

	@Test
	public void eachReplyReachesItsNotifierAndAFailedRequestIsSentAgainAlone() throws Exception
	{
		ServerAction[] actions = { ServerAction.ADD, ServerAction.SELL, ServerAction.DRAG, ServerAction.FLIP };
		String[] paths = { "/ok0?", "/fail1?", "/ok2?", "/ok3?" };
		LocalGameServer.Notifier[] notifiers = new LocalGameServer.Notifier[4];
		BatchServerTask task = new BatchServerTask();
		for (int i = 0; i < 4; i++)
		{
			notifiers[i] = new LocalGameServer.Notifier("");
			task.addRequestToBatch(new ServerRequestParam(actions[i], server.url(paths[i]), notifiers[i]));
		}
		// The test expects three requests in all: the batch, the failed entry sent again alone as
		// a GET, and a new batch for the requests after it.
		BatchServerTask.takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, task, Config.BATCH_REQUEST_URL, task.getBatchUrlData());

		assertEquals(3, server.requests.size());
		assertEquals("GET /fail1?", server.requests.get(1));
		// The requests after the failed one go again as a batch of their own, numbered from u_0.
		Map<String, String> resent = LocalGameServer.form(server.requests.get(2).split(" ")[2]);
		assertEquals("2", resent.get("num_requests"));
		assertTrue(server.requests.get(2).split(" ")[1].contains("&locale_code="));
		assertEquals(server.url("/ok2?"), resent.get("u_0"));
		assertEquals(server.url("/ok3?"), resent.get("u_1"));
		for (int i = 0; i < 4; i++)
		{
			assertEquals(1, notifiers[i].responses.size());
			assertEquals(actions[i], notifiers[i].responses.get(0).action);
		}
		assertEquals("/fail1", notifiers[1].responses.get(0).itemId);
		assertEquals(server.url("/ok3?"), notifiers[3].responses.get(0).itemId);
		// Once handled, every request has left the task, the resent ones included.
		assertEquals(0, task.getBatchRequestsCount());
	}

	@Test
	public void aBatchWithoutRepliesFailsForEveryRequest() throws Exception
	{
		LocalGameServer.Notifier first = new LocalGameServer.Notifier("");
		LocalGameServer.Notifier second = new LocalGameServer.Notifier("");
		BatchServerTask task = new BatchServerTask(new ServerRequestParam(ServerAction.ADD, server.url("/a?"), first));
		task.addRequestToBatch(new ServerRequestParam(ServerAction.SELL, server.url("/b?"), second));

		// An empty JSON object carries no reply for any request, so each notifier gets one failure
		// and nothing is sent again.
		reply = "{}";
		BatchServerTask.takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, task, Config.BATCH_REQUEST_URL, task.getBatchUrlData());
		assertEquals(1, server.requests.size());
		assertEquals(1, first.failures);
		assertEquals(1, second.failures);

		// An unreadable reply is tried three times and then blocks play.
		reply = "<html>busy</html>";
		// The unreadable reply is fetched three more times, 1 + 3 = 4 requests, yet each notifier
		// fails only once more, and the server records one SERVER_IMPROPER_RESPONSE block.
		BatchServerTask.takeBatchActionWithUrl(ServerAction.BATCH_REQUESTS, task, Config.BATCH_REQUEST_URL, task.getBatchUrlData());
		assertEquals(4, server.requests.size());
		assertEquals(2, first.failures);
		assertEquals(2, second.failures);
		assertTrue(first.responses.isEmpty() && second.responses.isEmpty());
		assertEquals(Arrays.asList(ConnectionErrorType.SERVER_IMPROPER_RESPONSE), server.blocks);
	}
}
