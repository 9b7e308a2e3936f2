package com.draviria.backend;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.util.Config;

/**
 * The end of forced batch mode sends what is queued, also when the runner has already left because the
 * queue's head was held back by forced batch mode again (a request added during it).
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedBatchModeEndTest
{
	private LocalGameServer server;
	private final SerialExecutor executor = SerialExecutor.getExecutor();

	@After
	public void tearDown() throws Exception
	{
		executor.flushPendingActions(false);
		executor.disableForcedBatchMode();
		LocalGameServer.waitFor(() -> executor.active == null);
		Config.BATCHING_ENABLED = false;
		Utility.networkMonitor = null;
		server.stop();
	}

	@Test
	public void aBatchHeldBackAgainIsSentWhenForcedBatchModeEnds() throws Exception
	{
		server = new LocalGameServer(LocalGameServer::batchReply);
		Utility.networkMonitor = server;
		Config.MAX_SYNC_RETRIES = 0;
		Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST = 200;
		Config.BATCH_REQUEST_URL = server.url("/batch?v=1");
		Config.BATCHING_ENABLED = true;
		executor.enableForcedBatchMode();
		send("/a?");
		Thread.sleep(100);
		// The runner wakes and sleeps; meanwhile the next frame forces batching again and an action joins.
		executor.disableForcedBatchMode();
		executor.enableForcedBatchMode();
		final LocalGameServer.Notifier second = send("/b?");
		LocalGameServer.waitFor(() -> executor.active == null);
		assertEquals(0, server.requests.size());

		executor.disableForcedBatchMode();
		LocalGameServer.waitFor(() -> second.responses.size() == 1);
		assertEquals(1, server.requests.size());
		assertEquals("2", LocalGameServer.form(server.requests.get(0).split(" ")[2]).get("num_requests"));
	}

	private LocalGameServer.Notifier send(String path)
	{
		LocalGameServer.Notifier notifier = new LocalGameServer.Notifier("");
		executor.execute(new ServerTask(new ServerRequestParam(ServerAction.ADD, server.url(path), notifier)));
		return notifier;
	}
}
