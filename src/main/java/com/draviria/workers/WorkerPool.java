package com.draviria.workers;

import com.draviria.Log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background worker threads for loading and other work off the GL thread. isDone tells whether
 * every task handed in has finished. No task is taken once the game has exited.
 */
public class WorkerPool {
	private static final String TAG = "WORKER_POOL";
	private static final int THREAD_COUNT = 2;
	public static volatile boolean isGameExited = false;
	private static WorkerPool instance;

	private final ExecutorService executor;
	private final AtomicInteger pendingTasks = new AtomicInteger(0);

	private WorkerPool() {
		executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(0);

			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "WorkerPool-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized WorkerPool getInstance() {
		if (instance == null) {
			instance = new WorkerPool();
		}
		return instance;
	}

	public void setRunnable(final CustomRunnable runnable) {
		if (isGameExited || runnable == null) {
			return;
		}
		pendingTasks.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isGameExited) {
						runnable.run();
					}
				} catch (Exception e) {
					Log.e(TAG, "worker task failed", e);
				} finally {
					pendingTasks.decrementAndGet();
				}
			}
		});
	}

	public boolean isDone() {
		return pendingTasks.get() == 0;
	}

	/**
	 * Stops the threads; tasks not yet started are dropped. The next getInstance starts a new pool.
	 */
	public static synchronized void disposeOnFinish() {
		if (instance != null) {
			instance.executor.shutdownNow();
			instance = null;
		}
		isGameExited = false;
	}
}
