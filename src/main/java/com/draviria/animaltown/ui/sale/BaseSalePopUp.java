package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Announces a sale with the time left; its button opens the market. This one is the premium
 * asset and helper sale's, and lists the assets on sale with their discount.
 */
public class BaseSalePopUp extends GenericSmallPopUp implements TimerListener {
	protected final String description;
	private final SaleSystem.FeatureClass feature;

	public BaseSalePopUp() {
		this(WidgetId.BASE_SALE_POPUP, UiText.HELPERS_AXE_SALE.getText(), getSaleAssetsText(), SaleSystem.FeatureClass.premium_asset_helper_sale);
	}

	protected BaseSalePopUp(WidgetId widgetId, String title, String description, SaleSystem.FeatureClass feature) {
		super(widgetId, title, UiAsset.RATE_APP_ANNOUNCER, UiText.SHOP.getText());
		this.description = description;
		this.feature = feature;
		initializeContent();
	}

	@Override
	public void initializeContent() {
		addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
		if (feature.getEndTime() > 0) {
			announcement.row();
			announcement.add(new TimerLabel(feature.getEndTime(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_YELLOW), this))
					.padTop(AssetConfig.scale(6));
		}
	}

	/**
	 * The assets on sale that the player may still buy: reached by level and below their limit.
	 */
	public static List<Asset> getAllValidSaleAssets() {
		List<Asset> validAssets = new ArrayList<Asset>();
		List<Asset> saleAssets = AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP));
		if (saleAssets != null) {
			for (Asset asset : saleAssets) {
				if (!asset.isMaxLimitReached()) {
					validAssets.add(asset);
				}
			}
		}
		return validAssets;
	}

	private static String getSaleAssetsText() {
		StringBuilder text = new StringBuilder();
		for (Asset asset : getAllValidSaleAssets()) {
			if (text.length() > 0) {
				text.append("\n");
			}
			text.append(IntlTranslation.getTranslation(asset.name)).append(" -").append(asset.saleDiscount).append("%");
		}
		return text.toString();
	}

	/**
	 * Called by the sale system when the sale starts: shown while an asset is on sale.
	 */
	public static void checkandActivate() {
		if (SaleSystem.isAnyAssetOnSale()) {
			PopupGroup.getInstance().addPopUp(new BaseSalePopUp());
			BaseSaleHUDIcon.show(BaseSaleHUDIcon.class);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		super.click(widgetId);
		if (widgetId == WidgetId.YES_BUTTON) {
			KiwiGame.gameStage.stopInventoryMode();
			PopupGroup.getInstance().addPopUp(KiwiGame.uiStage.market);
		}
	}

	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
		stash(false);
	}
}
