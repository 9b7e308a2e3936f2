package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;

/**
 * Tells the player that the current purchase is being verified with the server.
 */
public class VerificationWaitPopup extends GenericSmallPopUp {

    public VerificationWaitPopup() {
        super(WidgetId.VERIFICATION_WAIT_POPUP, UiText.VERIFICATION.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.VERIFICATION_WAIT_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }
}
