package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.quest.QuestTaskUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One step of a quest: it counts the activity its rule row describes (taskActivity in the table
 * of its activity type) until requiredQuantity is reached, and then tells its quest.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, String> {
	/**
	 * Activated, unfinished tasks by the activity type they count. A guided task is filed under the
	 * type of the step it guides.
	 */
	private static Map<ActivityTaskType, List<QuestTask>> activeTasks = new HashMap<ActivityTaskType, List<QuestTask>>();

	@DatabaseField(columnName = "quest_task_id", id = true)
	protected String id;
	@DatabaseField(columnName = "quest_id")
	protected String questId;
	@DatabaseField(columnName = "activity_task_type")
	protected String activityType;
	@DatabaseField(columnName = "activity_task_id")
	public int taskActivity;
	@DatabaseField(columnName = "required_quantity")
	public int requiredQuantity;
	/**
	 * 1 starts the count at 0; 0 starts it at what the user already holds.
	 */
	@DatabaseField(columnName = "scratch_gen")
	protected int scratchGen;
	@DatabaseField(columnName = "front_description")
	public String frontDescription;
	@DatabaseField(columnName = "back_description")
	public String backDescription;
	@DatabaseField(columnName = "display_order")
	protected int displayOrder;
	@DatabaseField(columnName = "link_to_market")
	public boolean linkToMarket;
	@DatabaseField(columnName = "skip_cost")
	protected int skipCost;

	public int currentQuantity = 0;
	public transient IActivityTask activityTask;
	public transient QuestTaskUI questTaskUI;
	private transient Quest quest;

	public QuestTask() {
	}

	public QuestTask(String id, Quest quest, String activityType, int tActivity, int required, int scratchGen, String front, String back) {
		this.id = id;
		this.quest = quest;
		this.questId = quest != null ? quest.id : null;
		this.activityType = activityType;
		this.taskActivity = tActivity;
		this.requiredQuantity = required;
		this.scratchGen = scratchGen;
		this.frontDescription = front;
		this.backDescription = back;
	}

	public String getId() {
		return id;
	}

	public String getQuestId() {
		return questId;
	}

	/**
	 * The live quest object: the active, conditional or initialized one with this id, looked up
	 * on each call so that completion reaches the instance that waits for it.
	 */
	public Quest getQuest() {
		if (quest != null) {
			return quest;
		}
		for (Quest q : Quest.activeQuests) {
			if (q.id.equals(questId)) {
				return q;
			}
		}
		for (Quest q : Quest.conditionalActiveQuests) {
			if (q.id.equals(questId)) {
				return q;
			}
		}
		Quest q = Quest.initializedQuests.get(questId);
		return q != null ? q : AssetHelper.getQuest(questId);
	}

	public ActivityTaskType getActivityTaskType() {
		return ActivityTaskType.getType(activityType);
	}

	/**
	 * The type this task is counted under: the guided step's own type for guided tasks.
	 */
	private ActivityTaskType getCountedType() {
		if (activityTask instanceof GuidedTask) {
			return ((GuidedTask) activityTask).getActivityTaskType();
		}
		return getActivityTaskType();
	}

	private void loadActivityTask() {
		if (activityTask == null && getActivityTaskType() != null) {
			activityTask = getActivityTaskType().getActivityTask(taskActivity);
		}
	}

	/**
	 * Where the count starts: 0 from scratch, otherwise what the user already holds of the target
	 * for holding tasks (resources, collectables, assets in a state).
	 */
	public int getInitialQuantity() {
		if (scratchGen != 0 || activityTask == null) {
			return 0;
		}
		Object target = activityTask.getTarget();
		switch (getCountedType()) {
		case RESOURCE_ACTIVITY:
			if (activityTask.getAction() == ResourceActivityTaskType.POSSESS && target instanceof DbResource.Resource) {
				return User.getResourceCount((DbResource.Resource) target);
			}
			return 0;
		case COLLECTABLE_ACTIVITY:
			if (activityTask.getAction() == ResourceActivityTaskType.POSSESS && target instanceof Collectable) {
				return User.getCollectableCount(((Collectable) target).id);
			}
			return 0;
		case ASSET_STATE:
			if (activityTask.getAction() instanceof AssetState) {
				return UserAsset.getAssetStateCount((AssetState) activityTask.getAction());
			}
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * Starts counting: the count resumes from the server's saved count when there is one, else
	 * from getInitialQuantity(). Returns false, without counting, when the task's target is not
	 * supported at the current location; the task still holds its count for the next location.
	 */
	public boolean activate(boolean sendNotification) {
		loadActivityTask();
		if (activityTask == null) {
			EventLogger.QUESTS.info("No activity task " + taskActivity + " for quest task " + id);
			return false;
		}
		Integer savedCount = User.userQuestTaskMap.get(id);
		currentQuantity = savedCount != null ? savedCount : getInitialQuantity();
		if (!Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId(), getActivityTaskType())) {
			return false;
		}
		register();
		if (sendNotification && currentQuantity > 0) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		}
		if (isCompleted()) {
			finish(false);
		}
		return true;
	}

	/**
	 * Restores the saved count and starts counting again, without telling the server or the quest.
	 */
	public void activateOnRestore() {
		loadActivityTask();
		Integer savedCount = User.userQuestTaskMap.get(id);
		if (savedCount != null) {
			currentQuantity = savedCount;
		}
		if (activityTask != null && !isCompleted()) {
			register();
		}
	}

	public boolean isCompleted() {
		return currentQuantity >= requiredQuantity;
	}

	/**
	 * Gold to skip this task; a finished task costs nothing.
	 */
	public int getSkipCost() {
		return isCompleted() ? 0 : skipCost;
	}

	/**
	 * Adds quantity to the count, which stays between 0 and requiredQuantity, and sends it to the
	 * server when asked.
	 */
	protected void updateQuantity(int quantity, boolean sendNotification) {
		currentQuantity = Math.max(0, Math.min(requiredQuantity, currentQuantity + quantity));
		if (sendNotification) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		}
	}

	private void onAction(int quantity) {
		updateQuantity(quantity, true);
		if (isCompleted()) {
			finish(false);
		}
	}

	/**
	 * Completes the task at once, for a skip or an expiry, and tells the quest.
	 */
	public void forceFinishQuestTask(boolean sendNotification, boolean actualExpired) {
		currentQuantity = requiredQuantity;
		if (sendNotification && !actualExpired) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, true);
		}
		finish(actualExpired);
	}

	/**
	 * Ends a task that can no longer be done here, leaving its count as it is.
	 */
	public void finishOnActualExpired() {
		finish(true);
	}

	private void finish(boolean actualExpired) {
		unregister();
		Quest q = getQuest();
		if (q != null) {
			q.notifyQuestTaskCompletion(this, actualExpired);
		}
	}

	private void register() {
		synchronized (QuestTask.class) {
			ActivityTaskType type = getCountedType();
			List<QuestTask> tasks = activeTasks.get(type);
			if (tasks == null) {
				tasks = new ArrayList<QuestTask>();
				activeTasks.put(type, tasks);
			}
			if (!tasks.contains(this)) {
				tasks.add(this);
			}
			if (activityTask instanceof SinkActivityTask) {
				((SinkActivityTask) activityTask).populateSinkActors(this);
			}
		}
	}

	private void unregister() {
		synchronized (QuestTask.class) {
			List<QuestTask> tasks = activeTasks.get(getCountedType());
			if (tasks != null) {
				tasks.remove(this);
			}
		}
	}

	private static List<QuestTask> getActiveTasks(ActivityTaskType type) {
		synchronized (QuestTask.class) {
			List<QuestTask> tasks = activeTasks.get(type);
			return tasks == null ? new ArrayList<QuestTask>() : new ArrayList<QuestTask>(tasks);
		}
	}

	public static boolean notifyAction(ActivityTaskType type, Object target, Object action) {
		return notifyAction(type, target, action, 1);
	}

	/**
	 * Counts quantity on every active task of this type whose rule matches target and action.
	 * Only holding (POSSESS) counts take negative quantities; zero counts nothing. Returns whether
	 * any task counted it.
	 */
	public static boolean notifyAction(ActivityTaskType type, Object target, Object action, int quantity) {
		if (quantity == 0 || (quantity < 0 && action != ResourceActivityTaskType.POSSESS)) {
			return false;
		}
		boolean counted = false;
		for (QuestTask task : getActiveTasks(type)) {
			if (task.activityTask.matches(target, action)) {
				task.onAction(quantity);
				counted = true;
			}
		}
		return counted;
	}

	/**
	 * Counts one activity for this task only, as a sink does for the task it is working on.
	 */
	public static boolean notifyAction(ActivityTaskType type, Object target, Object action, QuestTask task) {
		if (task != null && getActiveTasks(type).contains(task) && task.activityTask.matches(target, action)) {
			task.onAction(1);
			return true;
		}
		return false;
	}

	/**
	 * True when the rule's stored id is empty (any) or names the reported one, ignoring case.
	 */
	static boolean sameId(String ruleId, String reportedId) {
		return ruleId == null || ruleId.equals("") || ruleId.equalsIgnoreCase(reportedId);
	}

	/**
	 * The id a rule row stores for a reported target or action: the row id of game objects, the
	 * name of enum constants, and the text itself for strings.
	 */
	static String idOf(Object o) {
		if (o == null) {
			return null;
		} else if (o instanceof Asset) {
			return ((Asset) o).id;
		} else if (o instanceof AssetCategory) {
			return ((AssetCategory) o).id;
		} else if (o instanceof Collectable) {
			return ((Collectable) o).id;
		} else if (o instanceof Activity) {
			return ((Activity) o).id;
		} else if (o instanceof AssetState) {
			return String.valueOf(((AssetState) o).id);
		} else if (o instanceof Enum) {
			return ((Enum<?>) o).name();
		}
		return o.toString();
	}

	public static void disposeOnFinish() {
		synchronized (QuestTask.class) {
			activeTasks.clear();
		}
	}
}
