/*
 * Tells the player a purchase is being verified with the server. It carries the verification text
 * and an okay button, with no click handling of its own.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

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
        addPrompt(UiText.VERIFICATION_WAIT_POPUP_DESC.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
