package com.draviria.core.utility;

import com.draviria.core.assets.utils.RelativePosition;

/**
 * Holds the running game for the engine classes, and the default position that widgets are
 * attached at.
 */
public class Utility {

    private static IMainGame mainGame;
    private static RelativePosition defaultRelativePosition;

    public static void setMainGame(IMainGame game, RelativePosition relativePosition) {
        mainGame = game;
        defaultRelativePosition = relativePosition;
    }

    public static IMainGame getMainGame() {
        return mainGame;
    }
}
