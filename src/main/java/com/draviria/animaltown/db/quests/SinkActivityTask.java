package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

/**
 * A sink asset (like the hot balloon) run for a quest: while the task is active the sink charges
 * cost in sinkState and throws rewards in rewardState, and each such run is counted.
 */
@DatabaseTable(tableName = "sink_activity_tasks")
public class SinkActivityTask extends BaseDaoEnabled<SinkActivityTask, Integer> implements IActivityTask {
	@DatabaseField(columnName = "sink_activity_task_id", id = true)
	public int id;
	@DatabaseField(columnName = "asset_id")
	public String assetId;
	@DatabaseField(columnName = "activity_id")
	public String activityId;
	@DatabaseField(columnName = "sink_state")
	public String sinkState;
	@DatabaseField
	public String cost;
	@DatabaseField
	public String rewards;
	@DatabaseField(columnName = "reward_state")
	public String rewardState;

	/**
	 * Hands this task's cost and rewards to every placed sink of the asset.
	 */
	public void populateSinkActors(QuestTask questTask) {
		Asset asset = getTarget();
		if (asset == null) {
			return;
		}
		for (PlaceableActor actor : UserAsset.getActors(asset, false)) {
			if (actor instanceof SinkActor) {
				((SinkActor) actor).populateSinkParams(sinkState, cost, rewards, rewardState, questTask);
			}
		}
	}

	@Override
	public Asset getTarget() {
		return AssetHelper.getAsset(assetId);
	}

	@Override
	public String getTargetId() {
		return assetId;
	}

	@Override
	public Activity getAction() {
		return AssetHelper.getActivity(activityId);
	}

	@Override
	public boolean matches(Object target, Object action) {
		return QuestTask.sameId(assetId, QuestTask.idOf(target)) && QuestTask.sameId(activityId, QuestTask.idOf(action));
	}
}
