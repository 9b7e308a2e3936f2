package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The special intro of a quest that has a popup definition under its id, in place of the usual
 * dialog. Its button goes on to the quest's task list.
 */
public class LimitedTimeQuestIntro extends GenericSmallPopUp {
    private Quest quest;

    public LimitedTimeQuestIntro(Quest quest) {
        super(WidgetId.LIMITED_TIME_QUEST_INTRO, UiText.LTQ_INTRO_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        this.quest = quest;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, quest.id);
        String text = (def != null && def.description != null) ? def.description : quest.description;
        addPrompt(IntlTranslation.getTranslation(text), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            quest.getQuestUI().showQuestTaskPopup();
        }
    }
}
