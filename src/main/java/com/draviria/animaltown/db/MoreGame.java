package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Another game of the maker, listed in the settings' more games menu.
 */
@DatabaseTable(tableName = "more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer> {

	@DatabaseField(columnName = "more_game_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName = "game_uri")
	private String gameUri;

	@DatabaseField(columnName = "display_order")
	private int displayOrder = -1;

	public String getGameUri() {
		return gameUri;
	}

	public int getGameDisplayOrder() {
		return displayOrder;
	}

	/**
	 * A game can be listed when it has a name and a link.
	 */
	public boolean isValidGame() {
		return name != null && !name.equals("") && gameUri != null && !gameUri.equals("");
	}
}
