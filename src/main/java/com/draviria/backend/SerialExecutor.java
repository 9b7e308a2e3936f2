package com.draviria.backend;

import com.cedarsoftware.util.io.android.MyDeque;
import com.cedarsoftware.util.io.android.MyLinkedList;
import com.draviria.Log.Log;
import com.draviria.util.CircularBuffer;
import com.draviria.util.Config;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton queue that sends server tasks one at a time on a single worker thread. With batching
 * on, each queued entry is a BatchServerTask that may carry several requests.
 */
public class SerialExecutor {
	private static SerialExecutor executor;
	
	public static boolean shouldRetry = false;
	
	private static String TAG = "SERIAL_EXECUTOR";
	
	BaseServerTask active;
	final MyDeque<BaseServerTask> tasks = new MyLinkedList<>();
	/**
	 * Counts queue entries, not requests, so a request merged into an existing batch leaves it
	 * unchanged. Changed only while the tasks lock is held.
	 */
	private int queueLength = 0;

	//When true, queued work waits until forced batch mode is disabled
	private boolean forcedBatchMode = false;

	//Passed on to new batch tasks as their single url mode
	private boolean singleURLMode = false;

	private Object forcedBatchModeLock = new Object();

	private volatile boolean isPaused = false;
	
	private Object pauseLock = new Object();
	
	//set when the game is exiting
	public boolean gameExiting = false;

	private ExecutorService executorService = null;

	private CircularBuffer<String> executedHistory = new CircularBuffer<>(100);

	private SerialExecutor() {
		// One thread, so runners queued by startExecution run strictly one after another in
		// submission order.
		executorService = Executors.newSingleThreadExecutor();
	}

	public static synchronized SerialExecutor getExecutor() {
		if (executor == null) {
			executor = new SerialExecutor();
		}

		return executor;
	}

	/**
	 * Blocks the calling thread until resume() notifies pauseLock. Any exception, including an
	 * interrupt, also ends the wait. A second call while already paused returns at once.
	 */
	public void pause() {
		if (!isPaused) {
			isPaused = true;
			synchronized (pauseLock) {
				try {
					// Checked under the lock, so a resume() that ran before this point is not lost.
					if (isPaused)
						pauseLock.wait();
				} catch (InterruptedException iex) {
					iex.printStackTrace();
				} catch (NullPointerException npex) {
					npex.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Does nothing unless pause() has set isPaused, and wakes only one waiter. A true shouldRetry
	 * sets the static flag, which nothing here clears.
	 */
	public void resume(boolean shouldRetry) {
		if (isPaused) {
			synchronized(pauseLock) {
				try {
					if (shouldRetry) {
						SerialExecutor.shouldRetry = true;
					}
					
					pauseLock.notify();
				} catch (NullPointerException e) {
				}
				
				isPaused = false;
			}
		}
	}
	
	/**
	 * Enables single url mode for new batch requests and disables forced batch mode.
	 */
	public void enableSingleUrlBatchMode() {
		singleURLMode = true;
		disableForcedBatchMode();
	}
	
	/**
	 * Disable singleUrlBatchMode
	 */
	public void disableSingleUrlBatchMode() {
		singleURLMode = false;
	}

	/**
	 * When enabled, if any request comes to execute, that request is batched up, and will only be executed
	 * after disableForcedBatchMode() is called and the lock is notified.
	 */
	public void enableForcedBatchMode(){
		// Turning forced batch mode on turns single url mode off, and enableSingleUrlBatchMode
		// does the reverse.
		forcedBatchMode = true;
		singleURLMode = false;
	}
	
	/**
	 * 1. Disable forcedBatchMode and notify the lock the waiting execution runnable holds
	 * 2. if any task is left, clear forcedBatchMode on the last one so that executeAll
	 * 		will execute it, starting a runner when none is queued
	 */
	public void disableForcedBatchMode() {
		forcedBatchMode = false;
		
		synchronized (tasks) {
			if (!tasks.isEmpty()) {
				BaseServerTask currentTask = tasks.removeLast();
				currentTask.setForcedBatchMode(false);
				tasks.push(currentTask);
				// A runner that stopped at a forced head has left; start one for what is queued.
				if (active == null) {
					active = currentTask;
					startExecution(0);
				}
			}
		}
		
		synchronized (forcedBatchModeLock) {
			// Wakes only a runner already blocked in createWrapper. A runner that reads
			// forcedBatchMode after the flag was cleared does not wait at all.
			forcedBatchModeLock.notify();
		}
	}

	public void execute(ServerTask task) {
		executedHistory.add(System.currentTimeMillis()+" "+task.serverRequest.url);
		System.nanoTime();
		removeRedundantTasks(task);
		boolean spawnNewThread = false;
		synchronized (tasks) {
			// A non-null active means a runner is queued or running, so only the first task after
			// the queue drains schedules a new one.
			if (active == null) {
				active = task;
				spawnNewThread = true;
			}

			if (Config.BATCHING_ENABLED) {
				if (!tasks.isEmpty()) {
					// Take the last task in the queue to try batching with it
					BaseServerTask prevTask = tasks.removeLast();
					// This cast requires every queued entry to be a BatchServerTask whenever
					// batching is on.
					batchUpTask((BatchServerTask)prevTask, task);
				} else {
					batchUpTask(null, task);
				}
			}
			else {
				tasks.push(task);
				alterQueueSize(1);
			}
		}

		if (spawnNewThread) {
			// The first wait gives requests that arrive shortly afterwards time to join the same
			// batch.
			startExecution(Config.WAIT_TIME_TO_SEND_FIRST_BATCH_REQUEST);
		}

		System.nanoTime();
	}
	
	/**
	 * Called with the tasks lock held. prevTask has already been taken out of the deque, and every
	 * path pushes it back.
	 */
	private void batchUpTask(BatchServerTask prevTask, ServerTask task) {
		// In single url mode nothing is merged, so each request gets its own batch.
		if (singleURLMode || prevTask == null || !prevTask.canAddRequestToBatch(task.serverRequest)) {
			// can't batch with the previous task, just add the previous task back to the queue 
			if (prevTask != null) {
				tasks.push(prevTask);
			}
			
			// Add the current task as batch with 1 Job
			BatchServerTask batchTask = new BatchServerTask(task.serverRequest);
			batchTask.setForcedBatchMode(forcedBatchMode);
			batchTask.setSingleURLMode(singleURLMode);
			tasks.push(batchTask);
			alterQueueSize(1);
		} else {
			// The batch takes the current forced flag, so adding a request during forced batch
			// mode holds the whole batch back.
			prevTask.setForcedBatchMode(forcedBatchMode);
			prevTask.addRequestToBatch(task.serverRequest);
			tasks.push(prevTask);
		}
	}
	
	/**
	 * Builds the runnable that waits while forced batch mode is on, optionally sleeps,
	 * then executes all queued tasks.
	 */
	private Runnable createWrapper(final long sleepTime) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				long t1 = System.currentTimeMillis();
				long currentTimeBlocked = 0;
				
				synchronized (forcedBatchModeLock) {
					// Checked under the lock, so a notify from disableForcedBatchMode() is not missed.
					if (forcedBatchMode) {
						try {
							forcedBatchModeLock.wait();
						} catch (InterruptedException e) {}
					}
				}
				
				long t2 = System.currentTimeMillis();
				currentTimeBlocked = t2-t1;
				
				try {
					// Sleeps the full sleepTime, not the time left after blocking, and only with
					// fewer than two entries queued. Example: sleepTime 500, blocked 0 ms, one
					// entry: sleeps 500 ms. If blocked 600 ms: no sleep.
					if  ( (sleepTime - currentTimeBlocked) > 0 && tasks.size() < 2) {
						Thread.sleep(sleepTime);
					}
				} catch (Exception iex) {
					Log.e(TAG, " exection while sleeping", iex);
				}
				
				executeAll();
			}
		};
		return runnable;
	}
	
	protected void startExecution(long sleeptTime) {
		Runnable runnable = createWrapper(sleeptTime);
		executorService.execute(runnable);
	}

	public void startForceSync() {
		// Queues a runner with no delay. It still waits while forced batch mode is on.
		startExecution(0);
	}

	/**
	 * Drains from the front, running each task outside the lock so execute() can keep adding.
	 * Stops when the queue is empty or its head is still in forced batch mode. In both cases
	 * active becomes null, so the next execute() schedules a new runner.
	 */
	protected void executeAll() {
		BaseServerTask next;
		do {
			next = null;

			synchronized (tasks) {
				if (tasks.isEmpty())
					active = null;
				else {
					active = tasks.removeFirst();
					//A task still in forced batch mode is put back and execution stops
					if (active.isForcedBatchMode()) {
						tasks.addFirst(active);
						active = null;
					}
					else {
						alterQueueSize(-1);
						next = active;
					}
				}
			}

			if (next != null) {
				next.executeTask();
			}
		} while (next != null);
	}
	
	//Hook for subclasses, does nothing here
	protected void removeRedundantTasks(BaseServerTask serverTask) {
	}

	private void alterQueueSize(int i){
		queueLength += i;
	}

	public int getPendingActions() {
		return queueLength;
	}

	public List<String> getExecutedHistory(int requiredLength){
		int executedSize = executedHistory.size();
		// Returns the newest requiredLength entries. Example: 40 stored, 10 asked gives indexes 30
		// to 40, and 50 asked gives 0 to 40. A negative requiredLength pushes startIndex past the
		// size and subList throws.
		int startIndex = executedSize - requiredLength;
		int endIndex = executedSize;
		if(startIndex<0){
			startIndex = 0;
		}
		return executedHistory.toList().subList(startIndex, endIndex);
	}

	public void notifyGameExit() {
		if (executor != null) {
			executor.gameExiting = true;
		}
	}

	public void flushPendingActions() { flushPendingActions(false); }

	public void flushPendingActions( boolean execute )
	{
		// With execute false, queued tasks are dropped unsent. With true, executeAll runs them on
		// the calling thread rather than the worker thread.
		if( !execute )
		{
			synchronized (tasks) {
				tasks.clear();
				queueLength = 0;
			}
		}
		else executeAll();
	}

	/**
	 * Empty string when nothing is active or the active task is neither type.
	 */
	public String getCurrentTaskData() {
		if (active != null) {
			if(active instanceof  BatchServerTask) {
				return ((BatchServerTask) active).getBatchUrlData();
			} else if (active instanceof  ServerTask) {
				return ((ServerTask) active).serverRequest.url;
			}
		}
		return "";
	}
}
