/*
 * Handles taps on the mini-game asset: in edit mode or in a neighbour's village it behaves as any
 * animation actor, and otherwise it shows the slots popup.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Mini-game asset (ids starting with "mg_"). A tap opens the slots mini-game.
 */
public class MinigameActor extends AnimationActor {

    public MinigameActor(String id, TextureAsset tiledAsset, TextureAsset decorationAsset, UserAsset userAsset, TileActor tile, boolean isFlipped) {
        super(id, tiledAsset, decorationAsset, userAsset, tile, isFlipped);
    }

    @Override
    public void tap(float x, float y, int count) {
        // Only the player's own town in play mode opens the game; the other cases keep
        // AnimationActor's tap handling.
        if (KiwiGame.gameStage.editMode || KiwiGame.isNeighborVillage) {
            super.tap(x, y, count);
        } else {
            showMiniGamePopup();
        }
    }

    public void showMiniGamePopup() {
        // If the group already finds a popup under this id, that popup is shown again instead of
        // building a new one.
        PopUp popUp = (PopUp) PopupGroup.getInstance().findPopUp(WidgetId.MINI_GAME_SLOTS_POPUP);
        if (popUp == null) {
            popUp = new MiniGameSlotsPopup();
        }
        PopupGroup.getInstance().addPopUp(popUp);
    }
}
