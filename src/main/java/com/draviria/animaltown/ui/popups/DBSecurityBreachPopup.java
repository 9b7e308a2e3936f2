package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Shown when a row of the user database fails its verification. Both of its buttons end the
 * game, which has to be restarted.
 */
public class DBSecurityBreachPopup extends GenericSmallPopUp {

    public DBSecurityBreachPopup() {
        this(WidgetId.DB_SECURITY_BREACH_POPUP, UiText.DB_SECURITY_POPUP_TITLE);
    }

    /**
     * Another failed verification that ends the game, under its own title.
     */
    protected DBSecurityBreachPopup(WidgetId widgetId, UiText title) {
        super(widgetId, title.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.RESTART.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.DB_SECURITY_POPUP_TEXT.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        stash(false);
        KiwiGame.startExitThread();
    }
}
