package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

/**
 * Closes the first user experience: the guided start is over and the quests lie ahead.
 */
public class FUEOutroPopUp extends GenericSmallPopUp {
    private String description;

    public FUEOutroPopUp() {
        super(WidgetId.FUE_OUTRO_POPUP, UiText.CONGRATULATIONS.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.description = UiText.YOU_HAVE_UNLOCKED_EXCITING_QUESTS.getText();
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }
}
