/*
 * Shows a small popup announcing that every quest is done. GenericSmallPopUp supplies the title,
 * the announcer image and the OK button, and this class adds a wrapped, centred description below
 * them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

public class AllQuestsCompletePopup extends GenericSmallPopUp {

    public AllQuestsCompletePopup() {
        super(WidgetId.ALL_QUESTS_COMPLETE_POPUP, UiText.ALL_QUESTS_COMPLETED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());

        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.ALL_QUESTS_COMPLETED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(Align.center, Align.center);
        promptLabel.setWrap(true);
        // A preferred width of 290 scaled units gives the wrapping label a width to break lines
        // at. announcement is the container inherited from GenericSmallPopUp.
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }
}
