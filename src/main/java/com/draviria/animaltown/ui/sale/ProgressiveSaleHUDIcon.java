/*
 * Ties the progressive_sale feature to the shared sale icon: the base class draws the banner and
 * the time left, and a tap opens the progressive sale popup.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;

/**
 * HUD icon of the progressive sale.
 */
public class ProgressiveSaleHUDIcon extends BaseSaleHUDIcon {

	public ProgressiveSaleHUDIcon() {
		super(SaleSystem.FeatureClass.progressive_sale, WidgetId.PROGRESSIVE_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	@Override
	protected PopUp createPopup() {
		// Each tap builds a fresh popup for the base click to add.
		return new ProgressiveSalePopUp();
	}
}
