package com.draviria.animaltown.feature.Raid;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A kraken of the raid challenge: the team feeds it fish until it is satisfied, and the server pays
 * its reward.
 */
@DatabaseTable(tableName = "krakens")
public class Kraken extends BaseDaoEnabled<Kraken, String> {

	@DatabaseField(columnName = "kraken_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "required_feed")
	public int requiredFeed;

	@DatabaseField(columnName = "max_people_seeing")
	public int maxPeopleSeeing;
}
