/*
 * Shows a limited time quest's translated name and a countdown. A quest still PRE_ACTIVATED counts
 * down to its user start time, and any other quest to its user end time. Both times are read
 * through getSpecialTime and measured against the server clock.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;

/**
 * Introduces a limited time quest: its name and the time left, until it starts when it is not yet
 * active, or until it ends.
 */
public class LimitedTimeQuestPopUp extends GenericSmallPopUp {
    private Quest quest;

    public LimitedTimeQuestPopUp(Quest quest) {
        super(WidgetId.LIMITED_TIME_QUEST_POPUP, UiText.LTQ_INTRO_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        this.quest = quest;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(IntlTranslation.getTranslation(quest.name), LabelStyleName.BOLD_20_WHITE);
        announcement.row();
        String timeName = quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) ? Quest.USER_START_TIME : Quest.USER_END_TIME;
        // The value is clamped at zero, so an end at 1000 with a server time of 1200 shows no time
        // left rather than a negative span; it is then multiplied by 1000 for the duration text.
        long remaining = Math.max(0, quest.getSpecialTime(timeName) - Utility.getCurrentEpochTimeOnServer());
        addPrompt(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText() + " " + Utility.getTimeTextFromDuration(remaining * 1000), LabelStyleName.RATE_APP_POPUP_DESC).padTop(AssetConfig.scale(10));
    }
}
