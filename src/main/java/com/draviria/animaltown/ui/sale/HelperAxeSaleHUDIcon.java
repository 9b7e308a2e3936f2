package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * HUD icon of the sale that lets helpers be bought with axes.
 */
public class HelperAxeSaleHUDIcon extends BaseSaleHUDIcon {

	public HelperAxeSaleHUDIcon() {
		super(SaleSystem.FeatureClass.helper_axe_sale, WidgetId.HELPER_AXE_SALE_HUD_ICON, UiAsset.SALE_BANNER);
	}

	@Override
	protected PopUp createPopup() {
		return new HelperAxeSalePopup();
	}
}
