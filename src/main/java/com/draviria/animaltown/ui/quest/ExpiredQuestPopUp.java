package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;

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
        addPrompt(UiText.EXPIRED_QUEST_TEXT.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }
}
