package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Shown to a player whose in-app purchases failed verification. The game cannot go on: both
 * buttons end it.
 */
public class BlockUserPopup extends GenericSmallPopUp {

    public BlockUserPopup() {
        super(WidgetId.BLOCK_USER_POPUP, UiText.VERIFICATION.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.RESTART.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.DB_SECURITY_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }

    @Override
    public void click(IWidgetId widgetId) {
        stash(false);
        KiwiGame.startExitThread();
    }
}
