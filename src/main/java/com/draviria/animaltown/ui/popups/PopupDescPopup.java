package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The narrator's bubble that tells a popup-description quest's text. It lies over the popup that
 * the quest describes, or stands alone when there is none; alone, a tap on it closes it.
 */
public class PopupDescPopup extends PopUp {
    private PopUp parentPopup;

    public PopupDescPopup(Quest quest, PopUp parentPopup, String popupClass) {
        super(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_BG, WidgetId.POPUP_DESC_POPUP);
        this.parentPopup = parentPopup;
        setName(WidgetId.POPUP_DESC_POPUP.getName());

        TextureAssetImage narratorImage = new TextureAssetImage(GuidedTaskNarrationContainer.getNarratorAsset(Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME));
        narratorImage.setX(-AssetConfig.scale(25));
        narratorImage.setY(AssetConfig.scale(-70));
        addActor(narratorImage);

        Container container = new Container(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG);
        IntlLabel descLabel = new IntlLabel(IntlTranslation.getTranslation(quest.description), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN), false);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.center, Align.center);
        container.add(descLabel).width(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getWidth() - AssetConfig.scale(50)).center().expand().padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(5));
        container.setX(AssetConfig.scale(111));
        container.setY(AssetConfig.scale(27));
        addActor(container);
        setListener(this);
    }

    /**
     * Over a popup, the bubble stays where the quest put it: it moves into a group of its own only
     * when it stands alone.
     */
    @Override
    protected void initializeIGroup() {
        if (parentPopup == null) {
            super.initializeIGroup();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG.getAsset());
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (parentPopup == null) {
            stash(false);
        }
    }

    /**
     * The active popup-description quest whose popup is the social widget, or null.
     */
    public static Quest popupDescActiveQuestForSocialWidget() {
        for (Quest quest : Quest.activeQuests) {
            if (quest.isPopupDescQuest() && !quest.getQuestTasks().isEmpty()) {
                QuestTask questTask = quest.getQuestTasks().get(0);
                PopupDescTask task = (PopupDescTask) questTask.getActivityTaskType().getActivityTask(questTask.taskActivity);
                if (task != null && task.popupClass != null && task.popupClass.endsWith("SocialWidget")) {
                    return quest;
                }
            }
        }
        return null;
    }

    /**
     * The bubble lies at the popup's bottom left, so the pointer to a market item comes from above.
     */
    public static RelativePosition getPointerDirection(Quest quest) {
        return RelativePosition.TOP;
    }
}
