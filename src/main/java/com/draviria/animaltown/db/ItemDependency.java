/*
 * Maps one item_dependencies row; the dependency kind is stored as text and is turned into
 * DependencyType only when it is read.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What must be owned, at which level, before an upgradable item unlocks.
 */
@DatabaseTable(tableName = "item_dependencies")
public class ItemDependency extends BaseDaoEnabled<ItemDependency, String> {

	/**
	 * Kinds a dependency can name; stored values are matched to these names after upper-casing.
	 */
	public enum DependencyType {
		COLLECTABLE, ASSET
	}

	@DatabaseField(columnName = "item_dependency_id", id = true)
	public int id;

	@DatabaseField(columnName = "itemid")
	public String itemId;

	@DatabaseField(columnName = "dependency_type")
	private String dependencyType;

	@DatabaseField(columnName = "dependency_item")
	private String dependencyItem;

	@DatabaseField(columnName = "dependency_item_level")
	private int dependencyItemLevel;

	public DependencyType getDependencyItemType() {
		// valueOf throws IllegalArgumentException for text that names neither kind, such as
		// "building", and a null column throws NullPointerException; "asset" gives ASSET.
		return DependencyType.valueOf(dependencyType.toUpperCase());
	}

	public String getDependencyItem() {
		return dependencyItem;
	}

	public int getDependencyItemLevel() {
		return dependencyItemLevel;
	}
}
