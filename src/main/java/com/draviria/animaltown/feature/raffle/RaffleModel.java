package com.draviria.animaltown.feature.raffle;

import java.util.ArrayList;
import java.util.List;

/**
 * The raffle's draws in this session: the assets won, shown by the reward popup.
 */
public class RaffleModel {
	private static List<String> wonAssetIds = new ArrayList<String>();

	public static void disposeOnFinish() {
		wonAssetIds.clear();
	}
}
