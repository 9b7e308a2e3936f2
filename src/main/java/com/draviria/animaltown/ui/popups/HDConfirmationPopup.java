/*
 * Builds a popup with a title and close button, and a brown box that holds the restart text and a
 * restart button. The restart button stashes the popup, flips the stored HD setting and starts the
 * game's exit thread. Close only stashes the popup and leaves the setting unchanged.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

/**
 * Confirms switching HD art on or off. The change needs a restart, so confirming saves it and
 * ends the game.
 */
public class HDConfirmationPopup extends PopUp {

    public HDConfirmationPopup(UiAsset background, WidgetId widgetId) {
        super(background, widgetId);
        initTitleAndCloseButton(UiText.RESTART_GAME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        // This container holds both the text and the restart button, so they stay together inside
        // the brown box.
        VerticalContainer mainContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        Label text = new Label(UiText.RESTART_GAME_DESC2.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        text.setWrap(true);
        text.setAlignment(Align.center, Align.center);
        // The fixed width of 300 scaled units gives the wrapping label a width to break lines at.
        mainContainer.add(text).width(AssetConfig.scale(300)).expand();
        // The container's listener is this popup, so clicks on the restart button reach click()
        // below.
        mainContainer.setListener(this);
        mainContainer.addTextButton(UiAsset.BUTTON_MID, WidgetId.YES_BUTTON, UiText.RESTART.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(AssetConfig.scale(15));
        add(mainContainer).expand().padBottom(AssetConfig.scale(30));
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // The brown box and the mid-size button textures must be loaded for this popup to draw.
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getAsset(), UiAsset.BUTTON_MID.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                // Flips the current value: HD on becomes off, and off becomes on.
                UserGameSettings.setHDSupport(!UserGameSettings.getHDSupport());
                // The new setting is saved before the exit starts, so it is in place for the next
                // launch.
                KiwiGame.startExitThread();
                break;
            case CLOSE_BUTTON:
                // Close leaves the HD setting as it was.
                stash(false);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is kept between sessions; listed so that every game class takes part in disposal.
     */
    public static void disposeOnFinish() {
    }
}
