package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * One row of the quest task list: what to do, how far it has got, and for a task linked to the
 * market a button that opens the market at the asset it needs.
 */
public class QuestTaskUI extends Container {
    private QuestTask questTask;
    private QuestTaskListUI taskList;

    public QuestTaskUI(QuestTask questTask, QuestTaskListUI taskList, String taskId) {
        super(UiAsset.QUEST_TASKS_TILE_BG, WidgetId.QUEST_TASK.setSuffix(taskId));
        this.questTask = questTask;
        this.taskList = taskList;
        setListener(this);

        addLabel(IntlTranslation.getTranslation(questTask.frontDescription), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN), false).expand().left().padLeft(AssetConfig.scale(15));
        // For example "2/5" while the task is under way.
        addLabel(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN), false).right().padRight(AssetConfig.scale(10));
        if (questTask.linkToMarket && !questTask.isCompleted() && getMarketAsset() != null) {
            addButton(UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_TASK_GO_BUTTON).right().padRight(AssetConfig.scale(10));
        }
    }

    private Asset getMarketAsset() {
        return questTask.activityTask == null ? null : AssetHelper.getAsset(questTask.activityTask.getTargetId());
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case QUEST_TASK_GO_BUTTON:
                taskList.goToMarket(getMarketAsset());
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is kept between sessions; listed so that every game class takes part in disposal.
     */
    public static void disposeOnFinish() {
    }
}
