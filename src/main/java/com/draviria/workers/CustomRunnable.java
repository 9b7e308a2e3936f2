package com.draviria.workers;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A task for WorkerPool, carrying the objects it works on. The static queue holds runnables for
 * the GL thread: setRunnable adds from any thread and runQ, called once per frame, runs them in
 * order. Nothing is queued once the game has exited.
 */
public abstract class CustomRunnable implements Runnable {
	public static volatile boolean isGameExited = false;

	public enum OpType {
		GENERAL
	}

	private static final ConcurrentLinkedQueue<Runnable> uiQueue = new ConcurrentLinkedQueue<Runnable>();

	protected final OpType opType;
	protected final List<Object> intputObjList;

	public CustomRunnable() {
		this(OpType.GENERAL, null);
	}

	public CustomRunnable(List<Object> inputObjList) {
		this(OpType.GENERAL, inputObjList);
	}

	public CustomRunnable(OpType opType, List<Object> inputObjList) {
		this.opType = opType;
		this.intputObjList = inputObjList;
	}

	public static void setRunnable(Runnable runnable) {
		if (!isGameExited && runnable != null) {
			uiQueue.add(runnable);
		}
	}

	/**
	 * Runs what is queued now; runnables queued while this runs wait for the next call.
	 */
	public static void runQ() {
		int count = uiQueue.size();
		for (int i = 0; i < count && !isGameExited; i++) {
			Runnable runnable = uiQueue.poll();
			if (runnable == null) {
				break;
			}
			runnable.run();
		}
	}

	/**
	 * Drops what is still queued and lets the next session queue again.
	 */
	public static void disposeOnFinish() {
		uiQueue.clear();
		isGameExited = false;
	}
}
