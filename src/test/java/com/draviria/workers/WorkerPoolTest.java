/*
 * Checks two task queues: WorkerPool, which runs tasks off the calling thread and counts as done
 * only once each has ended, and CustomRunnable's static queue, which runQ drains. Both tests also
 * expect a task handed in while isGameExited is set never to run.
 */
package com.draviria.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkerPoolTest
{
	@After
	public void tearDown()
	{
		// The tests set static exit flags and share the pool from getInstance, so both are
		// disposed so that one test's state cannot reach the next.
		WorkerPool.disposeOnFinish();
		CustomRunnable.disposeOnFinish();
	}

	private static CustomRunnable task(final Runnable body)
	{
		return new CustomRunnable()
		{
			@Override
			public void run()
			{
				body.run();
			}
		};
	}

	@Test
	public void poolIsDoneOnlyWhenEveryTaskHasEndedEvenAFailedOne() throws Exception
	{
		// The latch keeps the slow task running, so isDone is checked while one task is surely
		// unfinished.
		final CountDownLatch release = new CountDownLatch(1);
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		WorkerPool pool = WorkerPool.getInstance();
		pool.setRunnable(task(() -> {
			try
			{
				release.await();
			}
			catch (InterruptedException e)
			{
			}
			ran.add("slow");
		}));
		pool.setRunnable(task(() -> {
			throw new IllegalStateException("broken");
		}));
		assertFalse(pool.isDone());
		release.countDown();
		// Polls up to 500 times, 10 ms apart, so about five seconds in all.
		for (int i = 0; i < 500 && !pool.isDone(); i++)
		{
			Thread.sleep(10);
		}
		assertTrue(pool.isDone());
		assertEquals(Arrays.asList("slow"), ran);

		WorkerPool.isGameExited = true;
		pool.setRunnable(task(() -> ran.add("late")));
		assertTrue(pool.isDone());
		// Gives the late task time to run, had it been accepted, before the count is checked.
		Thread.sleep(50);
		assertEquals(1, ran.size());
	}

	@Test
	public void frameQueueRunsWhatWasQueuedBeforeTheFrameInOrder()
	{
		final List<String> ran = new ArrayList<String>();
		CustomRunnable.setRunnable(() -> {
			ran.add("a");
			// Queued while runQ is draining, so the test expects it to run on the next runQ and
			// not on this one.
			CustomRunnable.setRunnable(() -> ran.add("c"));
		});
		CustomRunnable.setRunnable(() -> ran.add("b"));
		CustomRunnable.runQ();
		assertEquals(Arrays.asList("a", "b"), ran);
		CustomRunnable.runQ();
		assertEquals(Arrays.asList("a", "b", "c"), ran);

		CustomRunnable.isGameExited = true;
		CustomRunnable.setRunnable(() -> ran.add("late"));
		// The flag is cleared before runQ, so the task stays out only because it was refused when
		// it was queued.
		CustomRunnable.isGameExited = false;
		CustomRunnable.runQ();
		assertEquals(3, ran.size());
	}
}
