/*
 * Ties the golden_seed feature to the shared sale icon: the base class draws the banner and the
 * time left, and a tap opens the golden seed popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedSalePopup;

/**
 * HUD icon of the golden seed sale.
 */
public class GoldenSeedSaleHUDIcon extends BaseSaleHUDIcon {

	public GoldenSeedSaleHUDIcon() {
		super(SaleSystem.FeatureClass.golden_seed, WidgetId.GOLDEN_SEED_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	@Override
	protected PopUp createPopup() {
		// A new popup is built on each tap; the base click adds it to the popup group.
		return new GoldenSeedSalePopup();
	}
}
