/*
 * Ties the lost_cargo feature to the shared sale icon: the base class draws the banner and the
 * time left, and a tap opens the lost cargo popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.LostCargoSalePopUp;

/**
 * HUD icon of the lost cargo event.
 */
public class LostCargoSaleHudIcon extends BaseSaleHUDIcon {

	public LostCargoSaleHudIcon() {
		super(SaleSystem.FeatureClass.lost_cargo, WidgetId.LOST_CARGO_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	@Override
	protected PopUp createPopup() {
		// Each tap builds a fresh popup for the base click to add.
		return new LostCargoSalePopUp();
	}
}
