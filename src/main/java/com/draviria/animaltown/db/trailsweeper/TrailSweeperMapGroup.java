package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A group (category) of trail sweeper maps; a limited-event group is marked in the data.
 */
@DatabaseTable(tableName = "trail_sweeper_map_groups")
public class TrailSweeperMapGroup extends BaseDaoEnabled<TrailSweeperMapGroup, String> {

	public enum GroupState {
		COMPLETED, LE_GROUP
	}

	@DatabaseField(columnName = "group_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "is_le_group")
	public boolean leGroup;

	private GroupState groupState;

	/**
	 * COMPLETED once set so; otherwise LE_GROUP for a limited-event group, null for others.
	 */
	public GroupState getGroupState() {
		if (groupState == null && leGroup) {
			return GroupState.LE_GROUP;
		}
		return groupState;
	}

	public void setGroupState(GroupState groupState) {
		this.groupState = groupState;
	}
}
