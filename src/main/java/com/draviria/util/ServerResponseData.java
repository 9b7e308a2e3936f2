package com.draviria.util;

/**
 * Number of server requests and the time they took, for the app metrics event.
 */
public class ServerResponseData {
	private int numRequests;
	private int timeTaken;

	public ServerResponseData() {
	}

	public ServerResponseData(int numRequests, int timeTaken) {
		this.numRequests = numRequests;
		this.timeTaken = timeTaken;
	}

	public int getNumRequests() {
		return numRequests;
	}

	public int getTimeTaken() {
		return timeTaken;
	}
}
