package com.draviria.animaltown.feature.jackpot;

/**
 * Takes the server's reply about the player's jackpot share into JackpotInfo.
 */
public class JackpotUserNotifier extends JackpotNotifier {
	private static JackpotUserNotifier instance;

	public static JackpotUserNotifier getInstance() {
		if (instance == null) {
			instance = new JackpotUserNotifier();
		}
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}
}
