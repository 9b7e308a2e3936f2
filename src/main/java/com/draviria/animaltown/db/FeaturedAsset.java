/*
 * Maps one featured_assets row through ORMLite; the foreign asset column holds the Asset row's id.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An asset shown in the shop's featured tab, in display order.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {

	/**
	 * Same string as the column name of displayOrder below, so a query that sorts on it stays in
	 * step with the mapping.
	 */
	public static final String DISPLAY_ORDER = "display_order";

	@DatabaseField(columnName = "featured_asset_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = DISPLAY_ORDER)
	public int displayOrder;
}
