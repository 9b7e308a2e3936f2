/*
 * Ties the bundle_sale_1 feature to the shared sale icon: the base class shows the feature's end
 * time, and each tap builds a bundle popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * HUD icon of the bundle sale.
 */
public class BundleSaleHUDIcon extends BaseSaleHUDIcon {

	public BundleSaleHUDIcon() {
		super(SaleSystem.FeatureClass.bundle_sale_1, WidgetId.BUNDLE_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	@Override
	protected PopUp createPopup() {
		// The plan name is read from the feature's extra info on every tap; with no matching plan,
		// the popup falls back to the buy-now title and an empty item list.
		return new BundleSalePopup(SaleSystem.FeatureClass.bundle_sale_1.getExtraInfo(), SaleSystem.FeatureClass.bundle_sale_1.getEndTime());
	}
}
