package com.draviria.animaltown.sale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.user.UserFeaturesAndSale;

/**
 * Splits players for the sale system: a new player inside the pre-program window gets the
 * pre-programmed features and sales, every other player the live ones.
 */
public class PlayerSegmentationSaleSystem {

	public enum UserState {
		PRE_PROGRAM, LIVE_OPS
	}

	private static UserState userState = null;

	/**
	 * Decides the player's state again, for the sale system's check at game start.
	 */
	public static void check() {
		userState = SaleSystem.isPreProgramUser() ? UserState.PRE_PROGRAM : UserState.LIVE_OPS;
		EventLogger.PLAYER_SEGMENTATION.info("Player segmentation: user state " + userState);
	}

	public static UserState getUserState() {
		if (userState == null) {
			check();
		}
		return userState;
	}

	/**
	 * The features and sales the server has started for this player.
	 */
	public static void updateActivatedFeaturesAndSales(UserFeaturesAndSale[] userFeaturesAndSales) {
		SaleSystem.activatedFeatureAndSales.clear();
		if (userFeaturesAndSales != null) {
			for (UserFeaturesAndSale userFeaturesAndSale : userFeaturesAndSales) {
				SaleSystem.activatedFeatureAndSales.add(userFeaturesAndSale);
			}
		}
	}

	public static void disposeOnFinish() {
		userState = null;
	}
}
