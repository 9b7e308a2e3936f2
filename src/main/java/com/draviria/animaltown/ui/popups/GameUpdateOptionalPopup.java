/*
 * Reuses the forced-update popup under the optional popup's id and texts, and puts a small close
 * button in its title. Closing stashes the popup and moves the game state on to STAGES_INIT. Every
 * other click goes to the forced popup's own handling.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Offers an update that is not required: the update button opens the store, and closing the popup
 * lets the game go on loading.
 */
public class GameUpdateOptionalPopup extends GameUpdateForcedPopup {

    public GameUpdateOptionalPopup() {
        // Only the widget id and the two optional texts differ from the forced popup.
        super(WidgetId.GAME_UPDATE_POPUP_OPTIONAL, UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), UiText.GAME_UPDATE_OPTIONAL_DESC.getText());
    }

    @Override
    protected void initTitle(String title) {
        // Keeps the forced popup's title label style; only the close button and its padding come
        // from here.
        initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case CLOSE_BUTTON:
                // The popup is stashed before the state changes, so it is off screen when loading
                // goes on.
                stash(false);
                KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
                break;
            // Any other id, the update button included, is handled by the forced popup.
            default:
                super.click(widgetId);
                break;
        }
    }
}
