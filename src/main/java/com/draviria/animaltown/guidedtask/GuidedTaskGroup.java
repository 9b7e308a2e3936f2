package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the guided steps of the active guided quest one at a time, in the order of the quest's
 * tasks: each step points at its targets and narrates, and the next starts once the step's quest
 * task is complete. The group sits on the UI stage and holds the pointers and the narration.
 */
public class GuidedTaskGroup extends Group {

    public static Group mainGroup;
    private static GuidedTaskGroup instance;

    public GuidedTaskNarrationContainer narrationContainer;

    private Quest quest;
    private final List<QuestTask> questTasks = new ArrayList<QuestTask>();
    private final List<Task> tasks = new ArrayList<Task>();
    private int currentIndex = -1;

    public GuidedTaskGroup(CustomSkin skin) {
        narrationContainer = new GuidedTaskNarrationContainer(skin);
        narrationContainer.deactivate();
        addActor(narrationContainer);
        mainGroup = this;
        instance = this;
    }

    public boolean hasForcedTask() {
        Task task = getCurrentTask();
        return task != null && task.guidedTask.isForced();
    }

    /**
     * Takes over the guided steps of a newly active quest and starts the first unfinished one.
     */
    public void onQuestActivation(Quest quest) {
        KiwiGame.gameStage.getFUEEventHandler().onQuestActivation(quest);
        if (!quest.hasGuidedTasks()) {
            return;
        }
        clearTasks();
        this.quest = quest;
        for (QuestTask questTask : quest.getQuestTasks()) {
            IActivityTask activityTask = ActivityTaskType.GUIDED.getActivityTask(questTask.taskActivity);
            if (activityTask instanceof GuidedTask) {
                questTasks.add(questTask);
                tasks.add(new Task((GuidedTask) activityTask, questTask.requiredQuantity));
            }
        }
        activateNext();
    }

    public void onQuestComplete(Quest quest) {
        KiwiGame.gameStage.getFUEEventHandler().onQuestComplete(quest);
        if (quest == this.quest) {
            clearTasks();
        }
    }

    private Task getCurrentTask() {
        return currentIndex >= 0 && currentIndex < tasks.size() ? tasks.get(currentIndex) : null;
    }

    private void activateNext() {
        currentIndex++;
        while (currentIndex < tasks.size() && questTasks.get(currentIndex).isCompleted()) {
            currentIndex++;
        }
        Task task = getCurrentTask();
        if (task != null) {
            task.activate();
        } else {
            narrationContainer.deactivate();
        }
    }

    private void clearTasks() {
        for (Task task : tasks) {
            for (Actor actor : new ArrayList<Actor>(task.getAllActors())) {
                task.remove(actor);
            }
        }
        tasks.clear();
        questTasks.clear();
        currentIndex = -1;
        quest = null;
        narrationContainer.deactivate();
    }

    /**
     * Keeps the pointers on their targets, and moves on once the step's quest task is done.
     */
    @Override
    public void act(float delta) {
        Task task = getCurrentTask();
        if (task != null && task.isActivated()) {
            if (questTasks.get(currentIndex).isCompleted()) {
                for (Actor actor : new ArrayList<Actor>(task.getAllActors())) {
                    task.remove(actor);
                }
                activateNext();
            } else {
                for (Actor actor : task.getAllActors()) {
                    task.attachPointer(actor);
                }
            }
        }
        super.act(delta);
    }

    /**
     * Called by a stage after it handled a touch down; a forced step keeps the touch on its
     * targets.
     */
    public boolean onTouchDown(Stage stage, int pointer, int button) {
        Task task = getCurrentTask();
        return task != null && task.isActivated() && task.onTouchDown(stage, pointer, button);
    }

    /**
     * Brings the pointers and the narration above the rest of the UI.
     */
    public static void refreshUi() {
        if (instance != null) {
            instance.toFront();
        }
    }

    /**
     * Pans the town to a target of the game stage; UI targets are already on screen.
     */
    public static void focus(Actor actor) {
        if (actor != null && KiwiGame.gameStage != null && actor.getStage() == KiwiGame.gameStage) {
            KiwiGame.gameStage.panToActor(actor, 0);
        }
    }

    public static void disposeOnFinish() {
        mainGroup = null;
        instance = null;
    }
}
