/*
 * Maps one auto_generation_probabilities row for an asset id: the chance of generating it, the
 * interval between generations and the inverse of a space fraction, each read through a getter.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

/**
 * How often an auto-generated asset (debris) appears.
 */
@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends VerifiableDaoEnabled<AutoGenerationProbability, Integer> {

	@DatabaseField(columnName = "auto_generation_probability_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField
	private float probability;

	@DatabaseField(columnName = "auto_generation_time_interval")
	private int autoGenerationTimeInterval;

	/**
	 * Stored as an inverse, so a value of 4 stands for a fraction of one quarter.
	 */
	@DatabaseField(columnName = "available_space_fraction_inverse")
	private int availableSpaceFractionInverse;

	public float getProbability() {
		return probability;
	}

	public int getAutoGenerationTimeInterval() {
		return autoGenerationTimeInterval;
	}

	public int getAvailableSpaceFractionInverse() {
		return availableSpaceFractionInverse;
	}

	@Override
	public String getMD5HashString() {
		// Only id, assetId and probability feed the string, so id 3, asset "rock" and probability
		// 0.5 give "3rock0.5".
		return id + assetId + probability;
	}
}
