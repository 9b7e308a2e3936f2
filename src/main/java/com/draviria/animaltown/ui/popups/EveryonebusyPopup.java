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
 * Shown when no helper is free for a task. Its button opens the market, where more helpers can be
 * bought.
 */
public class EveryonebusyPopup extends GenericSmallPopUp {

    public EveryonebusyPopup() {
        super(WidgetId.EVERYONE_BUSY_POPUP, UiText.EVERYONE_BUSY_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.EVERYONE_BUSY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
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
