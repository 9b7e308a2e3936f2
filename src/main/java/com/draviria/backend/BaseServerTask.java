package com.draviria.backend;

/**
 * A unit of work for SerialExecutor. Only batch tasks take part in forced and single url batch
 * mode, so the defaults here ignore both.
 */
public abstract class BaseServerTask {
	public abstract void executeTask();

	public abstract Runnable getWrapperTask();

	public abstract void setWrapperTask(Runnable wrapperTask);

	public boolean isBatchTask() {
		return false;
	}

	public boolean isForcedBatchMode() {
		return false;
	}

	public void setForcedBatchMode(boolean forcedBatchMode) {
	}

	public void setSingleURLMode(boolean singleUrlMode) {
	}
}
