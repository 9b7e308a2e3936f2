package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * The base price of an upgradable item (a resource id and quantity).
 */
@DatabaseTable(tableName = "item_costs")
public class ItemCost extends BaseDaoEnabled<ItemCost, String> {

	@DatabaseField(columnName = "item_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "itemid")
	public String itemId;

	@DatabaseField(columnName = "cost_type")
	private String costType;

	@DatabaseField(columnName = "cost_quantity")
	private int costQuantity;

	public String getBaseCostType() {
		return costType;
	}

	public int getBaseCostQuantity() {
		return costQuantity;
	}

	/**
	 * The item's base cost quantity, 0 when it has none.
	 */
	public static int getCostFromId(String itemId) {
		List<ItemCost> costs = AssetHelper.getCostForItem(itemId);
		return (costs == null || costs.isEmpty()) ? 0 : costs.get(0).costQuantity;
	}
}
