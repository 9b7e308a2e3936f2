package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.StringToEpochMap;

import java.util.List;

/**
 * A trail sweeper map: nodes from a start node to final nodes, opened after its prerequisite map;
 * a limited-event (LE) map runs until its end time. The play state lives in memory, the node the
 * player stands on in the preferences.
 */
@DatabaseTable(tableName = "trail_sweeper_maps")
public class TrailSweeperMap extends BaseDaoEnabled<TrailSweeperMap, String> {

	private static final String OCCUPIED_NODE = "ts_occupied_node_";

	public enum MapState {
		ACTIVATED, IN_PROGRESS
	}

	@DatabaseField(columnName = "map_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "map_group")
	public String group;

	@DatabaseField(columnName = "start_node")
	public String startNode;

	@DatabaseField(columnName = "prerequisit_map")
	public String prerequisiteMap;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "is_le_map")
	public boolean leMap;

	@DatabaseField(columnName = "end_time")
	public String endTime;

	@DatabaseField
	public String imageZipMd5;

	private MapState currentMapState;
	private int mapCompletedFrequency;
	private int entryId;
	private StringToEpochMap specialTimesMap;

	public TrailSweeperMap() {
		specialTimesMap = new StringToEpochMap(this, "endTime");
	}

	public String getMapId() {
		return id;
	}

	public String getGroup() {
		return group;
	}

	public String getStartNode() {
		return startNode;
	}

	public boolean isLEMap() {
		return leMap;
	}

	public long getEndTime() {
		return specialTimesMap.getValue("endTime");
	}

	public List<TrailSweeperNode> getNodeList() {
		return AssetHelper.getTrailSweeperAllNodes(id);
	}

	/**
	 * The node the player stands on, kept in the player's preferences; a map is entered at its
	 * start node.
	 */
	public TrailSweeperNode getOccupiedNode() {
		String nodeId = User.getPreference(OCCUPIED_NODE + id, "");
		return AssetHelper.getTrailSweeperNode(nodeId.equals("") ? startNode : nodeId);
	}

	/**
	 * With null, the player is back at the start node.
	 */
	public void setOccupiedNode(TrailSweeperNode node) {
		User.setPreference(OCCUPIED_NODE + id, node == null ? "" : node.getNodeId());
	}

	public void setCurrentMapState(MapState mapState) {
		currentMapState = mapState;
	}

	public int getMapCompletedFrequency() {
		return mapCompletedFrequency;
	}

	public void setMapCompletedFrequency(int mapCompletedFrequency) {
		this.mapCompletedFrequency = mapCompletedFrequency;
	}

	/**
	 * Counts the entries into the map in this session, starting at 1.
	 */
	public int getIncrementedEntryId() {
		return ++entryId;
	}
}
