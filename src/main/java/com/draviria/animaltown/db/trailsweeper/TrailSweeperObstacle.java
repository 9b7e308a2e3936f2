/*
 * An ORMLite row of the trail_sweeper_obstacles table, keyed by obstacle_id, whose getters hand
 * back the id and the biome image name stored in that row.
 */
package com.draviria.animaltown.db.trailsweeper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What blocks a trail sweeper node, drawn with its biome image.
 */
@DatabaseTable(tableName = "trail_sweeper_obstacles")
public class TrailSweeperObstacle extends BaseDaoEnabled<TrailSweeperObstacle, String> {

	@DatabaseField(columnName = "obstacle_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	/**
	 * Read from the biome_image column; a row without it gives null from getBiomeImage.
	 */
	@DatabaseField(columnName = "biome_image")
	public String biomeImage;

	public String getObstacleId() {
		return id;
	}

	public String getBiomeImage() {
		return biomeImage;
	}
}
