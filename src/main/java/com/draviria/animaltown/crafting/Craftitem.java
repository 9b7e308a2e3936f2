package com.draviria.animaltown.crafting;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * An item that a craft asset makes: quantity of item (a resource or a collectable id), made in
 * craftDuration seconds from the required items.
 */
@DatabaseTable(tableName = "craftitems")
public class Craftitem extends BaseDaoEnabled<Craftitem, String> {

	@DatabaseField(columnName = "craftitem_id", id = true)
	public String id;

	@DatabaseField
	public String item;

	@DatabaseField
	public int quantity;

	@DatabaseField(columnName = "craft_duration")
	public int craftDuration;

	/**
	 * What crafting costs, as "item_id:quantity" pairs separated by commas.
	 */
	@DatabaseField(columnName = "required_items")
	public String requiredItems;

	@DatabaseField
	int version;

	public boolean isCollectable() {
		return Collectable.findById(item) != null;
	}

	/**
	 * The items and counts that crafting this item costs. Unknown item ids are left out.
	 */
	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> requiredGameItems = new HashMap<IGameItem, Integer>();
		if (requiredItems == null || requiredItems.isEmpty()) {
			return requiredGameItems;
		}
		for (String pair : requiredItems.split(",")) {
			String[] itemAndQuantity = pair.trim().split(":");
			IGameItem gameItem = AssetHelper.getIGameItem(itemAndQuantity[0]);
			if (gameItem != null) {
				requiredGameItems.put(gameItem, itemAndQuantity.length > 1 ? Integer.parseInt(itemAndQuantity[1]) : 1);
			}
		}
		return requiredGameItems;
	}
}
