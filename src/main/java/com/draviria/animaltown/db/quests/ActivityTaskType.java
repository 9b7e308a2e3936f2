package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * The kinds of play a quest task counts. Each kind keeps its rules in one task table, and a quest
 * task names its kind and the id of its row there.
 */
public enum ActivityTaskType {
	ASSET_ACTIVITY(AssetActivityTask.class),
	ASSET_MOVE(AssetActivityTask.class),
	SPEED_UP(AssetActivityTask.class),
	ASSET_STATE(AssetStateTask.class),
	ASSET_INSPECT(AssetInspectTask.class),
	CATEGORY_ACTIVITY(CategoryActivityTask.class),
	CATEGORY_STATE(CategoryStateTask.class),
	COLLECTABLE_ACTIVITY(CollectableActivityTask.class),
	RESOURCE_ACTIVITY(ResourceActivityTask.class),
	EXPANSION(ExplorationTask.class),
	GAME_EVENT(GameEventTask.class),
	GUIDED(GuidedTask.class),
	LEVEL_UP(LevelUpTask.class),
	POPUP_DESC(PopupDescTask.class),
	QUEST_STATUS(QuestStatusTask.class),
	SINK_ACTIVITY(SinkActivityTask.class),
	SOCIAL_ACTIVITY(SocialActivityTask.class),
	WIDGET_ACTIVITY(WidgetActivityTask.class),
	MINI_GAME_ACTIVITY(MiniGameActivityTask.class);

	private final Class<?> taskClass;

	private ActivityTaskType(Class<?> taskClass) {
		this.taskClass = taskClass;
	}

	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * The row with this id in the kind's task table, or null when there is none.
	 */
	public IActivityTask getActivityTask(int activityTaskId) {
		return (IActivityTask) AssetHelper.getInstance(taskClass, activityTaskId);
	}

	/**
	 * The kind whose target a guided step points at: asset moves, speed-ups and asset states point
	 * at assets, category states at categories. Every other kind is its own base.
	 */
	public ActivityTaskType getBaseType() {
		switch (this) {
		case ASSET_MOVE:
		case SPEED_UP:
		case ASSET_STATE:
			return ASSET_ACTIVITY;
		case CATEGORY_STATE:
			return CATEGORY_ACTIVITY;
		default:
			return this;
		}
	}

	/**
	 * The kind for a stored name such as "asset_activity", or null when the name is unknown.
	 */
	public static ActivityTaskType getType(String name) {
		if (name == null) {
			return null;
		}
		for (ActivityTaskType type : values()) {
			if (type.getName().equalsIgnoreCase(name.trim())) {
				return type;
			}
		}
		return null;
	}
}
