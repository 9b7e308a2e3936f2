/*
 * Maps one feature_meta_datas row: a text value for one sub-type of one feature instance,
 * identified by its feature type and integer identifier.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Settings of one instance (feature_identifier) of a feature type.
 */
@DatabaseTable(tableName = "feature_meta_datas")
public class FeatureMetaData extends BaseDaoEnabled<FeatureMetaData, Integer> {

	@DatabaseField(columnName = "feature_meta_data_id", id = true)
	public int id;

	@DatabaseField(columnName = "feature_type")
	public String featureType;

	/**
	 * Tells apart instances of the same feature type, so their rows with the same sub-type can
	 * hold different values.
	 */
	@DatabaseField(columnName = "feature_identifier")
	public int featureIdentifier;

	@DatabaseField(columnName = "feature_sub_type")
	public String featureSubType;

	@DatabaseField
	public String value;
}
