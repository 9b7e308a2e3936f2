package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * One level of a grotto and the pearl patterns hidden in it.
 */
@DatabaseTable(tableName = "grotto_levels")
public class GrottoLevel extends BaseDaoEnabled<GrottoLevel, String> {

	@DatabaseField(columnName = "grotto_level_id", id = true)
	public int id;

	@DatabaseField(columnName = "grotto_id", foreign = true)
	private Grotto grotto;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "completion_bonus")
	public int completionBonus;

	public Grotto getGrotto() {
		return AssetHelper.getGrotto(grotto.id);
	}

	/**
	 * The following level of the same grotto, or null on its last level.
	 */
	public GrottoLevel getNextGrottoLevel() {
		for (GrottoLevel grottoLevel : AssetHelper.getGrottoLevelFC(getGrotto())) {
			if (grottoLevel.level == level + 1) {
				return grottoLevel;
			}
		}
		return null;
	}

	public List<Pattern> getPatterns(String challengeId) {
		return AssetHelper.getAll(Pattern.class, "grotto_level_id", "" + id, "challenge_grottoid", challengeId);
	}
}
