package com.draviria.util;

import com.draviria.json.JsonWrapper;
import com.draviria.xpromo.UserGameState;
import com.draviria.xpromo.Utility;

/**
 * Publishes the player's level as the game state that cross-promoted games read. A level set
 * during play is written on the next render, off the level-up path.
 */
public class GameActions {
	private static Object context = null;
	private static int level = -1;
	private static boolean levelChanged = false;

	public static void initialize(Object ctx, String assetsRootPath, boolean isProduction, boolean isHighResolution, String xpromoPopupClassName) {
		context = ctx;
	}

	public static void setLevel(int currentLevel) {
		if (level != currentLevel) {
			level = currentLevel;
			levelChanged = true;
		}
	}

	public static void LevelUp(int newLevel) {
		setLevel(newLevel);
	}

	public static void render() {
		if (levelChanged && context != null) {
			levelChanged = false;
			Utility.writeGameStateJsonData(context, JsonWrapper.getInstance().toJson(new UserGameState("" + level)));
		}
	}
}
