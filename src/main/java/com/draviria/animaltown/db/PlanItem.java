package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

import java.util.List;

/**
 * One thing a plan gives: a quantity of a resource or of an asset.
 */
@DatabaseTable(tableName = "plan_items")
public class PlanItem extends VerifiableDaoEnabled<PlanItem, Integer> {

	@DatabaseField(columnName = "plan_item_id", id = true)
	public int id;

	@DatabaseField(columnName = "plan_id", foreign = true)
	private Plan plan;

	/**
	 * "resource" or "asset".
	 */
	@DatabaseField(columnName = "item_type")
	public String itemType;

	@DatabaseField(columnName = "item_id")
	public String itemId;

	@DatabaseField
	private int quantity;

	@DatabaseField(columnName = "preprog_sale_percentage")
	private int salePercentage;

	public Plan getPlan() {
		return plan;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getSalePercentage() {
		return salePercentage;
	}

	/**
	 * The DbResource or Asset given.
	 */
	public Object getItem() {
		if ("asset".equals(itemType)) {
			return AssetHelper.getAsset(itemId);
		}
		return getDBResource();
	}

	public DbResource getDBResource() {
		return DbResource.findById(itemId);
	}

	/**
	 * The plan item with the highest sale percentage, or null when there are none.
	 */
	public static PlanItem getBestDiscountedItem() {
		PlanItem best = null;
		List<PlanItem> planItems = AssetHelper.getAll(PlanItem.class);
		if (planItems != null) {
			for (PlanItem planItem : planItems) {
				if (best == null || planItem.salePercentage > best.salePercentage) {
					best = planItem;
				}
			}
		}
		return best;
	}

	@Override
	public String toString() {
		return "[PlanItem: id: " + id + ", item: " + itemId + ", quantity: " + quantity + " ]";
	}

	@Override
	public String getMD5HashString() {
		return id + "" + plan.id + itemType + itemId + quantity;
	}
}
