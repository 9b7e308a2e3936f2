/*
 * A rule row counting social actions: network is compared as text with the reported target, and
 * activity is parsed into a SocialActivity to compare with the reported action.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Counts a social action on a network, such as registering with facebook.
 */
@DatabaseTable(tableName = "social_activity_tasks")
public class SocialActivityTask extends BaseDaoEnabled<SocialActivityTask, Integer> implements IActivityTask {
	public static enum SocialActivity {
		REGISTER
	}

	@DatabaseField(columnName = "social_activity_task_id", id = true)
	public int id;
	@DatabaseField
	public String network;
	@DatabaseField
	public String activity;

	@Override
	public String getTarget() {
		return network;
	}

	@Override
	public String getTargetId() {
		return network;
	}

	/**
	 * Looks up the stored activity name, ignoring case; an unknown or null name gives null.
	 */
	@Override
	public SocialActivity getAction() {
		for (SocialActivity socialActivity : SocialActivity.values()) {
			if (socialActivity.name().equalsIgnoreCase(activity)) {
				return socialActivity;
			}
		}
		return null;
	}

	@Override
	public boolean matches(Object target, Object action) {
		// An empty or null network accepts any target.
		return QuestTask.sameId(network, QuestTask.idOf(target)) && getAction() == action;
	}
}
