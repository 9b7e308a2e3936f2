package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;

/**
 * Tells the player that a limited time quest ran out. The quest's icon stays until the quest
 * really expires, when it closes this popup.
 */
public class ExpiredQuestPopUp extends GenericSmallPopUp {
    public ExpiredQuestPopUp(Quest quest, QuestIcon questIcon) {
        super(WidgetId.EXPIRED_QUEST_POPUP, UiText.EXPIRED.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        Label promptLabel = new Label(UiText.EXPIRED_QUEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).prefWidth(AssetConfig.scale(290));
    }
}
