package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Shown when a house cannot be placed for lack of courage. Its button opens the market to buy
 * decorations, which raise it.
 */
public class NotEnoughHappinessPopup extends GenericSmallPopUp {

    public NotEnoughHappinessPopup() {
        super(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP, UiText.NOT_ENOUGH_HAPPINESS_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }
}
