package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of a trail sweeper map, its position on the map and the nodes it leads to.
 */
@DatabaseTable(tableName = "trail_sweeper_nodes")
public class TrailSweeperNode extends BaseDaoEnabled<TrailSweeperNode, String> {

	@DatabaseField(columnName = "node_id", id = true)
	public String id;

	@DatabaseField
	public String map;

	@DatabaseField(columnName = "position_x")
	public float positionX;

	@DatabaseField(columnName = "position_y")
	public float positionY;

	/**
	 * Comma-separated ids of the next nodes.
	 */
	@DatabaseField(columnName = "child_nodes")
	public String childNodes;

	@DatabaseField(columnName = "obstacle_id")
	public String obstacleId;

	@DatabaseField(columnName = "is_final_node")
	public boolean finalNode;

	/**
	 * Comma-separated "item:quantity" pairs given on reaching the node.
	 */
	@DatabaseField
	public String reward;

	public String getNodeId() {
		return id;
	}

	public String getChildNodes() {
		return childNodes;
	}

	public TrailSweeperObstacle getObstacle() {
		return AssetHelper.getTrailSweeeperObstacle(obstacleId);
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public boolean isFinalNode() {
		return finalNode;
	}

	/**
	 * The node's rewards by item, or null when it gives none.
	 */
	public Map<IGameItem, Integer> getRewardMap() {
		if (reward == null || reward.equals("")) {
			return null;
		}
		Map<IGameItem, Integer> rewards = new HashMap<IGameItem, Integer>();
		for (String pair : reward.split(",")) {
			String[] itemAndQuantity = pair.split(":");
			IGameItem item = AssetHelper.getIGameItem(itemAndQuantity[0].trim());
			if (item != null) {
				rewards.put(item, Integer.parseInt(itemAndQuantity[1].trim()));
			}
		}
		return rewards;
	}
}
