/*
 * Ties the asset_axe_sale feature to its HUD button and the sale banner through the base class.
 * createPopup builds the window from the PopupDefinition stored under AssetAxeSalePopup's fixed
 * id.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * HUD icon of the sale that lets assets be bought with axes.
 */
public class AssetAxeSaleHUDIcon extends BaseSaleHUDIcon {

	public AssetAxeSaleHUDIcon() {
		super(SaleSystem.FeatureClass.asset_axe_sale, WidgetId.ASSET_AXE_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	@Override
	protected PopUp createPopup() {
		return new AssetAxeSalePopup(AssetHelper.getInstance(PopupDefinition.class, AssetAxeSalePopup.ASSET_AXE_SALE_POPUP_ID));
	}
}
