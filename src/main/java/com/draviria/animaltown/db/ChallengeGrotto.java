/*
 * Maps one challenge_grottos row, keyed by a string id, to the start and end grotto ids that bound
 * a challenge's grottos.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The range of grottos played in a challenge.
 */
@DatabaseTable(tableName = "challenge_grottos")
public class ChallengeGrotto extends BaseDaoEnabled<ChallengeGrotto, String> {

	@DatabaseField(columnName = "challenge_grottoid", id = true)
	public String id;

	@DatabaseField(columnName = "start_grottoid")
	public int startGrottoid;

	@DatabaseField(columnName = "end_grottoid")
	public int endGrottoid;
}
