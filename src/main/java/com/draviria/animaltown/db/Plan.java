package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

/**
 * An in-app purchase: a product of the app store whose plan items (resources, assets) the buyer
 * gets.
 */
@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {

	@DatabaseField(columnName = "plan_id", id = true)
	public int id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String type;

	@DatabaseField(columnName = "product_identification_number")
	public String productIdentificationNumber;

	/**
	 * Price in dollars.
	 */
	@DatabaseField
	public double cost;

	@DatabaseField(columnName = "sale_cost")
	public double saleCost;

	@DatabaseField(columnName = "cost_gold")
	public int costGold;

	@DatabaseField(columnName = "cost_axe")
	public int costAxe;

	@DatabaseField(columnName = "cost_energy")
	public int costEnergy;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField
	public float probability;

	@DatabaseField(columnName = "backed_plan")
	public int backedPlan;

	@DatabaseField(columnName = "is_disabled_via_ab_testing")
	public boolean isDisabledViaAbTesting;

	public List<PlanItem> getPlanItems() {
		return AssetHelper.getPlanItemFC(this);
	}

	public String getType() {
		return type;
	}

	public int getCostGold() {
		return costGold;
	}

	public double getOriginalCost() {
		return cost;
	}

	/**
	 * The price paid: the sale price when one is set.
	 */
	public double getActualCost() {
		return saleCost > 0 ? saleCost : cost;
	}

	/**
	 * Puts the plan's assets into the inventory and tells the server, one add per asset; a plan
	 * without assets needs nothing. The second flag is not used here.
	 */
	public void assetPlansPurchase(boolean hasAssetItems, boolean fromRestore, boolean async) {
		if (hasAssetItems) {
			ServerApi.takeAction(ServerAction.ADD, this);
		}
	}

	/**
	 * Grants the bought plan: its resources to the user and its assets to the inventory, then
	 * reports the purchase with where it was made.
	 */
	public void onPlanPurchaseSuccess(boolean async, DbResource.Resource resource, String source, String assetName, String questId, String activityId) {
		Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
		boolean hasAssetItems = false;
		for (PlanItem planItem : getPlanItems()) {
			if (planItem.getItem() instanceof DbResource) {
				DbResource.Resource itemResource = planItem.getDBResource().getResource();
				Integer current = resourceDifference.get(itemResource);
				resourceDifference.put(itemResource, (current == null ? 0 : current) + planItem.getQuantity());
			} else {
				hasAssetItems = true;
			}
		}
		assetPlansPurchase(hasAssetItems, false, async);
		User.updateResourceCount(resourceDifference);
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, this, "", source, assetName, questId, activityId, resourceDifference, async);
	}

	@Override
	public String toString() {
		return "[Plan: id: " + id + ", name: " + name + ", cost: " + cost + " ]";
	}

	@Override
	public String getMD5HashString() {
		return id + name + productIdentificationNumber + cost + costGold;
	}
}
