package com.draviria.animaltown.util;

/**
 * Hands the player over to other apps of the device: the store, the browser and the mail client.
 */
public interface IntentSender {

	public void goToGame(String packageName);

	public void rateApp();

	public void launchUri(String uri);

	public void launchEmailClient(String address, String subject, String body);
}
