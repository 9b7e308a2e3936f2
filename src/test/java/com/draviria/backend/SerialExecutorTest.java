/*
 * Exercises the shared SerialExecutor against a LocalGameServer that answers batches with
 * batchReply. Requests are queued with execute; depending on BATCHING_ENABLED and the forced and
 * single URL modes, they go out as plain GETs one by one, as one POST batch, or as one batch per
 * request. The executor is a singleton, so every test leaves it with its modes off, its queue
 * flushed and its runner gone (active null) before the server stops. Otherwise a held task could
 * reach the next test.
 */
package com.draviria.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.util.Config;

@RunWith(RobolectricTestRunner.class)
public class SerialExecutorTest
{
	private LocalGameServer server;
	/**
	 * Same instance in every test, from getExecutor, so its modes and queue outlive a test unless
	 * tearDown resets them.
	 */
	private SerialExecutor executor;

	@Before
	public void setUp() throws Exception
	{
		server = new LocalGameServer(LocalGameServer::batchReply);
		Utility.networkMonitor = server;
		Config.MAX_SYNC_RETRIES = 0;
		Config.RETRY_INTERVAL = 0;
		// The runner waits this long before sending the first batch; the 300 ms sleeps below
		// outlast it.
		Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 100;
		// The batch POST goes to the local server; batchReply answers one entry per u_i field.
		Config.BATCH_REQUEST_URL = server.url("/batch?v=1");
		executor = SerialExecutor.getExecutor();
	}

	@After
	public void tearDown() throws Exception
	{
		// Order matters: drop queued tasks first, then clear both modes so nothing is held, then
		// wait until the runner has left.
		executor.flushPendingActions(false);
		executor.disableSingleUrlBatchMode();
		executor.disableForcedBatchMode();
		LocalGameServer.waitFor(() -> executor.active == null);
		Config.BATCHING_ENABLED = false;
		Utility.networkMonitor = null;
		server.stop();
	}

	/**
	 * An empty suffix keeps each URL unchanged, so recorded requests can be compared with
	 * server.url(path).
	 */
	private LocalGameServer.Notifier send(ServerAction action, String path)
	{
		LocalGameServer.Notifier notifier = new LocalGameServer.Notifier("");
		executor.execute(new ServerTask(new ServerRequestParam(action, server.url(path), notifier)));
		return notifier;
	}

	@Test
	public void requestsAreSentOneAfterAnotherInArrivalOrder() throws Exception
	{
		// Without batching each task is sent as its own GET, strictly in the order execute was
		// called.
		Config.BATCHING_ENABLED = false;
		send(ServerAction.ADD, "/a?");
		send(ServerAction.SELL, "/b?");
		final LocalGameServer.Notifier last = send(ServerAction.DRAG, "/c?");
		LocalGameServer.waitFor(() -> last.responses.size() == 1);
		assertEquals(Arrays.asList("GET /a?", "GET /b?", "GET /c?"), server.requests);
		assertEquals(ServerAction.DRAG, last.responses.get(0).action);
		assertEquals(0, executor.getPendingActions());
		// The last two executed entries are returned oldest first, so index 1 names /c?.
		List<String> history = executor.getExecutedHistory(2);
		assertEquals(2, history.size());
		assertTrue(history.get(1).endsWith(server.url("/c?")));
	}

	@Test
	public void forcedBatchModeHoldsRequestsUntilItEndsAndSendsThemAsOneBatch() throws Exception
	{
		Config.BATCHING_ENABLED = true;
		executor.enableForcedBatchMode();
		LocalGameServer.Notifier first = send(ServerAction.ADD, "/a?");
		LocalGameServer.Notifier second = send(ServerAction.SELL, "/b?");
		final LocalGameServer.Notifier third = send(ServerAction.DRAG, "/c?");
		// The three held sends are expected to count as one pending action.
		assertEquals(1, executor.getPendingActions());
		// Longer than the 100 ms first-batch wait, so an empty request list shows forced mode, not
		// the timer, held them.
		Thread.sleep(300);
		assertTrue(server.requests.isEmpty());

		executor.disableForcedBatchMode();
		LocalGameServer.waitFor(() -> third.responses.size() == 1);
		assertEquals(1, server.requests.size());
		// Index 2 of "METHOD uri body" is the form body, since the URI contains no spaces.
		Map<String, String> form = LocalGameServer.form(server.requests.get(0).split(" ")[2]);
		// All three are sent in one POST, keeping arrival order: /a? as u_0 and /c? as u_2.
		assertEquals("3", form.get("num_requests"));
		assertEquals(server.url("/a?"), form.get("u_0"));
		assertEquals(server.url("/c?"), form.get("u_2"));
		// Each notifier gets back the response carrying its own action.
		assertEquals(ServerAction.ADD, first.responses.get(0).action);
		assertEquals(ServerAction.SELL, second.responses.get(0).action);
	}

	@Test
	public void singleUrlModeSendsEachRequestAloneAndFlushedRequestsAreNeverSent() throws Exception
	{
		Config.BATCHING_ENABLED = true;
		// In single URL mode each request still goes out as a batch POST, but alone, so two sends
		// make two batches with num_requests 1.
		executor.enableSingleUrlBatchMode();
		final LocalGameServer.Notifier first = send(ServerAction.ADD, "/a?");
		final LocalGameServer.Notifier second = send(ServerAction.SELL, "/b?");
		LocalGameServer.waitFor(() -> first.responses.size() == 1 && second.responses.size() == 1);
		assertEquals(2, server.requests.size());
		for (String request : server.requests)
		{
			assertEquals("1", LocalGameServer.form(request.split(" ")[2]).get("num_requests"));
		}

		// /c? is held by forced mode, then flushed without sending; after the mode ends no third
		// request appears and its notifier hears nothing.
		executor.enableForcedBatchMode();
		LocalGameServer.Notifier dropped = send(ServerAction.DRAG, "/c?");
		Thread.sleep(300);
		executor.flushPendingActions(false);
		assertEquals(0, executor.getPendingActions());
		executor.disableForcedBatchMode();
		LocalGameServer.waitFor(() -> executor.active == null);
		assertEquals(2, server.requests.size());
		assertTrue(dropped.responses.isEmpty());
	}
}
