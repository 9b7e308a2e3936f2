package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces the sale that lets assets be bought with axes, in the texts of its popup definition.
 */
public class AssetAxeSalePopup extends BaseSalePopUp {
	public static final String ASSET_AXE_SALE_POPUP_ID = "asset_axe_sale";

	public AssetAxeSalePopup(PopupDefinition definition) {
		super(WidgetId.ASSET_AXE_SALE_POPUP, definition != null && definition.title != null ? definition.title : UiText.HELPERS_AXE_SALE.getText(),
				definition != null && definition.description != null ? definition.description : "", SaleSystem.FeatureClass.asset_axe_sale);
	}

	/**
	 * Called by the sale system when the sale starts.
	 */
	public static void checkandActivate() {
		if (SaleSystem.FeatureClass.asset_axe_sale.isFeatureOn()) {
			PopupGroup.getInstance().addPopUp(new AssetAxeSalePopup(AssetHelper.getInstance(PopupDefinition.class, ASSET_AXE_SALE_POPUP_ID)));
			BaseSaleHUDIcon.show(AssetAxeSaleHUDIcon.class);
		}
	}
}
