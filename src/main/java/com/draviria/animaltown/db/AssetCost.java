/*
 * Maps an asset_costs row and gives the price after any running sale. The resource is
 * auto-refreshed by ORMLite, so getResource reads it directly. The asset holds only its id, so it
 * is looked up again to read its discount.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.sale.SaleSystem;

/**
 * Price of an asset in one resource.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends VerifiableDaoEnabled<AssetCost, Integer> {

	@DatabaseField(columnName = "asset_cost_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true)
	public Asset asset;

	@DatabaseField(columnName = "resource_id", foreign = true, foreignAutoRefresh = true)
	public DbResource resource;

	@DatabaseField
	public int quantity;

	public DbResource.Resource getResource() {
		return resource.getResource();
	}

	/**
	 * While an asset sale runs, the asset's sale discount (a percentage) is taken off, e.g. 1000
	 * at 25 gives 750.
	 */
	public int getCostAfterAnyDiscount() {
		Asset fullAsset = AssetHelper.getAsset(asset.id);
		if (fullAsset != null && fullAsset.saleDiscount > 0 && SaleSystem.isAssetSaleOn()) {
			// Integer division rounds down. For example, 999 at 25 gives 74925 / 100 = 749.
			return quantity * (100 - fullAsset.saleDiscount) / 100;
		}
		return quantity;
	}

	@Override
	public String getMD5HashString() {
		// The hash string joins the four stored values with no separator.
		return id + asset.id + resource.id + quantity;
	}
}
