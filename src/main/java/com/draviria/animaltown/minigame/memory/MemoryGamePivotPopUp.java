/*
 * Shows a small prompt popup whose YES button opens the memory game intro with the source "pivot".
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Invites the player to the memory game; accepting opens its intro as a first visit.
 */
public class MemoryGamePivotPopUp extends GenericSmallPopUp {
    private final MemoryGameUIResource uiResource;

    public MemoryGamePivotPopUp(WidgetId widgetId, MemoryGameUIResource uiResource) {
        super(widgetId, UiText.MEMORY_INTRO_POPUP_TITLE.getText(), UiAsset.MEMORY_BEFORE_INTRO_POPUP, UiText.PLAY_NOW.getText());
        this.uiResource = uiResource;
        // The prompt is added only after uiResource is set, using the popup's description label
        // style.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.MEMORY_PIVOT_POPUP1_LABEL.getText(), LabelStyleName.EVERYONE_BUSY_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The base class handles the button first, and a YES press then adds the intro, passing
        // true where the HUD icon's path passes false.
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            PopupGroup.getInstance().addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, "memory_game", "pivot", true));
        }
    }
}
