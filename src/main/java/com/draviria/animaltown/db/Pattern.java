package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A pearl shape hidden in a grotto level. "positions" lists its cells as comma-separated grid
 * position values relative to its corner.
 */
@DatabaseTable(tableName = "patterns")
public class Pattern extends BaseDaoEnabled<Pattern, String> implements Comparable<Pattern> {

	@DatabaseField(columnName = "pattern_id", id = true)
	public int id;

	@DatabaseField(columnName = "grotto_level_id")
	public int grottoLevelId;

	@DatabaseField(columnName = "challenge_grottoid")
	public String challengeGrottoId;

	@DatabaseField
	public String positions;

	/**
	 * Points for each cell found.
	 */
	@DatabaseField
	public int point;

	/**
	 * Points per level for finding the whole pattern.
	 */
	@DatabaseField(columnName = "completion_bonus")
	public int completionBonus;

	public List<Position> positionsList = new ArrayList<Position>();

	private transient ProgressBar objectiveProgressBar;

	/**
	 * Fills positionsList from the stored positions, once.
	 */
	private void readPositions() {
		if (positionsList.isEmpty() && positions != null) {
			for (String value : positions.split(",")) {
				positionsList.add(new Position(Integer.parseInt(value.trim())));
			}
		}
	}

	public int getXSpan() {
		readPositions();
		int span = 0;
		for (Position position : positionsList) {
			span = Math.max(span, position.getX() + 1);
		}
		return span;
	}

	public int getYSpan() {
		readPositions();
		int span = 0;
		for (Position position : positionsList) {
			span = Math.max(span, position.getY() + 1);
		}
		return span;
	}

	public int getPoint() {
		return point;
	}

	public int getCompletionBonus(int level) {
		return completionBonus * level;
	}

	/**
	 * The bar counting the cells found, made once per pattern.
	 */
	public ProgressBar getObjectiveProgressBar() {
		readPositions();
		if (objectiveProgressBar == null) {
			int cells = positionsList.size();
			objectiveProgressBar = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE, UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE, UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, 0, cells - 1, -1);
		}
		return objectiveProgressBar;
	}

	/**
	 * Bigger patterns first, so they are placed on the grid while there is room.
	 */
	@Override
	public int compareTo(Pattern other) {
		readPositions();
		other.readPositions();
		return other.positionsList.size() - positionsList.size();
	}
}
