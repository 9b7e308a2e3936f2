/*
 * Builds a small congratulations popup. Its prompt is the challenge-completed text with the
 * translated challenge id in place of "#".
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.user.UserChallenge;

/**
 * Congratulates the player on a team challenge completed with the team, whose reward has been given.
 */
public class CongratulationsPopUp extends GenericSmallPopUp {
    private String description;

    public CongratulationsPopUp(UserChallenge userChallenge) {
        super(WidgetId.CONGRATULATIONS_POPUP, UiText.CONGRATULATION.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.OKAY.getText());
        // String.replace substitutes every "#" in the text. The description must be set before
        // initializeContent, which reads it.
        this.description = UiText.CHALLENGE_COMPLETED.getText().replace("#", IntlTranslation.getTranslation(userChallenge.challengeId));
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
