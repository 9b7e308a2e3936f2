package com.draviria.backend;

/**
 * The game's view of connectivity: Utility asks it whether the device is online and tells it to
 * block play on a failed request, and to unblock once a request succeeds again.
 */
public interface NetworkMonitor {
	public boolean isNetworkConnected();

	public boolean isConnectionError();

	public void blockOnConnectionError(ConnectionErrorType errorType);

	public void hideConnectionErrorPopup();
}
