package com.draviria.backend;

/**
 * Receives the outcome of a server request. updateUserAssetIdInUrl lets the sender put ids that
 * are only known at send time into the URL.
 */
public interface GameServerNotifier {
	public void onGameServerResponse(GameResponse response);

	public void onGameServerRequestFailure();

	public String updateUserAssetIdInUrl(String url);
}
