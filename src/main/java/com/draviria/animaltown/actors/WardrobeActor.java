/*
 * Runs the base tap handling for the wardrobe and then, outside edit mode, adds a helper outfits
 * popup for it.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

public class WardrobeActor extends DraggableActor {

    public WardrobeActor(String craftitem, TextureAsset asset, TextureAsset sticker, UserAsset userAsset, TileActor primaryTile, boolean hasExtraTile) {
        super(craftitem, asset, sticker, userAsset, primaryTile, hasExtraTile);
    }
    public final static String WARDROBE_SUFFIX = "wardrobe";

    @Override
    public void tap(float stageX, float stageY, int count) {
        super.tap(stageX, stageY, count);
        if (!KiwiGame.gameStage.editMode) {
            // A new popup is created on every such tap instead of reusing a registered one.
            PopupGroup.getInstance().addPopUp(new HelperOutfitsPopup(this));
        }
    }
}
