/*
 * Puts the portal asset's translated name, in upper case, in place of # in the explore title. It
 * keeps the portal actor so that click can switch to its location, and it shows a fixed prompt
 * about unlocked quests.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PortalActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Offers to travel through a finished portal; its button switches to the portal's location.
 */
public class PortalPopup extends GenericSmallPopUp {
    private PortalActor portal;

    public PortalPopup(PortalActor portal) {
        super(WidgetId.PORTAL_POPUP, UiText.EXPLORE_ACTOR.getText().replace("#", Utility.toUpperCase(IntlTranslation.getTranslation(portal.userAsset.getAsset().name))), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.EXPLORE.getText());
        this.portal = portal;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.YOU_HAVE_UNLOCKED_EXCITING_QUESTS.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The parent's click runs first for every button; only the yes button then switches to the
        // portal's location.
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            portal.switchLocation();
        }
    }
}
