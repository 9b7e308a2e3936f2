package com.draviria.animaltown.location;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserCollectable;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserQuest;
import com.draviria.animaltown.user.UserQuestTask;
import com.draviria.animaltown.user.UserResource;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The player's data kept in memory after the diff call, so that a location switch loads the new
 * location from it instead of asking the server again. Assets and helpers that belong to another
 * location are collected while the current one is built, since they get no actor.
 */
public class UserData extends UserDataWrapper {

    public final List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();
    public final List<UserAnimalHelper> otherLocationUserAnimalHelpers = new ArrayList<UserAnimalHelper>();

    /**
     * Takes the player's part of the server's answer; the content rows stay with the game
     * database.
     */
    public void onInitialization(UserDataWrapper wrapper) {
        if (wrapper == null || wrapper == this) {
            return;
        }
        for (Field field : UserDataWrapper.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(wrapper));
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to keep user data field " + field.getName(), e);
            }
        }
    }

    /**
     * Brings the kept data up to what the player has now: every asset of this location (placed or
     * in the inventory) with those of the other locations, the current resource and collectable
     * counts, the server's time now, the features and sales started so far, the levels, and the
     * quests that are not done with their active tasks' counts (the quest system and the sale
     * system start again from them at the next location). The asset count is the client's own, so
     * no server checksum applies. The video ad building is left out: it stays on the device only,
     * and the town that comes back from the other location is saved; the sale system places the
     * building again there.
     */
    public void onLocationSwitch() {
        keep(false);
    }

    private void keep(boolean withVideoAd) {
        List<UserAsset> assets = new ArrayList<UserAsset>(otherLocationUserAssets);
        if (KiwiGame.gameStage != null) {
            for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
                if (actor.userAsset != null && (withVideoAd || !(actor instanceof VideoAdActor)) && !assets.contains(actor.userAsset)) {
                    assets.add(actor.userAsset);
                }
            }
        }
        List<UserAsset> inventory = UserAsset.getAllUserAssetInInventory(); // null when the inventory is empty
        for (UserAsset userAsset : inventory == null ? new ArrayList<UserAsset>() : inventory) {
            if (!assets.contains(userAsset)) {
                assets.add(userAsset);
            }
        }
        userAssets = assets.toArray(new UserAsset[assets.size()]);
        userAssetVersionCS = 0;
        if (userResources != null) {
            for (UserResource resource : userResources) {
                resource.quantity = User.getResourceCount(resource.getResource());
            }
        }
        if (userCollectables != null) {
            for (UserCollectable collectable : userCollectables) {
                collectable.count = User.getCollectableCount(collectable.collectableId);
            }
        }
        serverEpochTimeAtSessionStart = Utility.getCurrentEpochTimeOnServer();
        userFeaturesAndSales = SaleSystem.activatedFeatureAndSales.toArray(new UserFeaturesAndSale[SaleSystem.activatedFeatureAndSales.size()]);
        userLevels = User.getLevel(DbResource.Resource.HAPPINESS) + "," + User.getLevel(DbResource.Resource.XP);
        Set<Quest> quests = new LinkedHashSet<Quest>(Quest.activeQuests);
        quests.addAll(Quest.conditionalActiveQuests);
        quests.addAll(Quest.initializedQuests.values());
        List<UserQuest> userQuestList = new ArrayList<UserQuest>();
        for (Quest quest : quests) {
            userQuestList.add(new UserQuest(quest.id, quest.getStatus().getName(), quest.getNumDependsOnQuestCompleted()));
        }
        List<UserQuestTask> userQuestTaskList = new ArrayList<UserQuestTask>();
        for (Quest quest : Quest.activeQuests) {
            for (QuestTask task : quest.getQuestTasks()) {
                userQuestTaskList.add(new UserQuestTask(task.getId(), task.currentQuantity));
            }
        }
        userQuests = userQuestList.toArray(new UserQuest[userQuestList.size()]);
        userQuestTasks = userQuestTaskList.toArray(new UserQuestTask[userQuestTaskList.size()]);
    }

    /**
     * The home data is kept as it is while visiting; what the player changed is saved first. The
     * town that comes back from a visit is not saved, so it keeps its video ad building.
     */
    public void onVisitingNeighbor() {
        keep(true);
    }

    /**
     * A newly bought sink takes the cost and rewards of the active quest tasks that run it.
     */
    public void activateSinkActorWithQuestData() {
        for (Quest quest : new ArrayList<Quest>(Quest.activeQuests)) {
            for (QuestTask task : quest.getQuestTasks()) {
                if (task.getActivityTaskType() != ActivityTaskType.SINK_ACTIVITY || task.isCompleted()) {
                    continue;
                }
                IActivityTask activityTask = task.getActivityTaskType().getActivityTask(task.taskActivity);
                if (activityTask instanceof SinkActivityTask) {
                    ((SinkActivityTask) activityTask).populateSinkActors(task);
                }
            }
        }
    }
}
