package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Tells the player that a quest is exclusive to Facebook players. Its button opens the Facebook
 * connect flow, which unlocks it.
 */
public class FacebookQuestPopup extends GenericSmallPopUp {
    private static FacebookQuestPopup popup;

    public FacebookQuestPopup() {
        super(WidgetId.FACEBOOK_QUEST_POPUP, UiText.FB_LOCKED_QUEST_TITLE.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.FB_CONNECT.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.CONNECT_TO_FB_QUEST_DESC.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
        }
    }

    /**
     * Queues the one popup of the session, made on first use.
     */
    public static void show() {
        if (popup == null) {
            popup = new FacebookQuestPopup();
        }
        PopupGroup.getInstance().addPopUp(popup);
    }

    public static void disposeOnFinish() {
        popup = null;
    }
}
