package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A quest step the game walks the user through: it wraps the row of another task type, adds
 * pointers and narration, and a forced step takes every touch until it is done.
 */
@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {
	/**
	 * Narration lines are stored in one column, separated by this.
	 */
	public static final String DESCRIPTION_SEPARATOR = "|";

	@DatabaseField(columnName = "guided_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "activity_task_type")
	public String activityTaskType;
	@DatabaseField(columnName = "activity_task_id")
	public int activityTaskId;
	@DatabaseField(columnName = "is_directed")
	public boolean isDirected;
	@DatabaseField(columnName = "is_forced")
	private boolean forced;
	@DatabaseField(columnName = "narrator_name")
	public String narratorName;
	@DatabaseField
	public String description;

	private transient IActivityTask guidedActivityTask;

	/**
	 * The type of the guided step, never GUIDED itself.
	 */
	public ActivityTaskType getActivityTaskType() {
		return ActivityTaskType.getType(activityTaskType);
	}

	public ActivityTaskType getBaseActivityTaskType() {
		return getActivityTaskType().getBaseType();
	}

	private IActivityTask getGuidedActivityTask() {
		if (guidedActivityTask == null) {
			guidedActivityTask = getActivityTaskType().getActivityTask(activityTaskId);
		}
		return guidedActivityTask;
	}

	@Override
	public Object getTarget() {
		return getGuidedActivityTask().getTarget();
	}

	@Override
	public String getTargetId() {
		return getGuidedActivityTask().getTargetId();
	}

	@Override
	public Object getAction() {
		return getGuidedActivityTask().getAction();
	}

	@Override
	public boolean matches(Object target, Object action) {
		return getGuidedActivityTask().matches(target, action);
	}

	public boolean isForced() {
		return forced;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	/**
	 * The narration lines in order, or null when there are none.
	 */
	public String[] getDescriptionList() {
		if (description == null || description.equals("")) {
			return null;
		}
		return description.split("\\" + DESCRIPTION_SEPARATOR);
	}

	/**
	 * A pointer cannot be shown on an actor that is hidden or not on a stage.
	 */
	public static boolean isPointerDisabled(Actor actor) {
		return actor == null || !actor.isVisible() || actor.getStage() == null;
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
