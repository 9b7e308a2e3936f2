package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces the sale that lets helpers be bought with axes.
 */
public class HelperAxeSalePopup extends BaseSalePopUp {

	public HelperAxeSalePopup() {
		super(WidgetId.HELPER_AXE_SALE_POPUP, UiText.HELPERS_AXE_SALE.getText(), UiText.HELPERS_AXE_SALE_DESC.getText(),
				SaleSystem.FeatureClass.helper_axe_sale);
	}

	/**
	 * Called by the sale system when the sale starts.
	 */
	public static void checkandActivate() {
		if (SaleSystem.FeatureClass.helper_axe_sale.isFeatureOn()) {
			PopupGroup.getInstance().addPopUp(new HelperAxeSalePopup());
			BaseSaleHUDIcon.show(HelperAxeSaleHUDIcon.class);
		}
	}
}
