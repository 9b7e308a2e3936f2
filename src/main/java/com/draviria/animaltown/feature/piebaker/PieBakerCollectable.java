package com.draviria.animaltown.feature.piebaker;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.core.assets.TextureAsset;

/**
 * A collectable of the pie baker upgrades, read from the collectables table with its description.
 */
@DatabaseTable(tableName = "collectables")
public class PieBakerCollectable extends Collectable {

	@DatabaseField
	public String description;

	public String getDescription() {
		return description == null ? "" : description;
	}

	public TextureAsset getTextureAsset() {
		return getInventoryTextureAsset();
	}
}
