package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;

/**
 * Offers a bundle plan for real money until the sale ends; the button starts the store purchase.
 */
public class BundleSalePopup extends BaseSalePopUp {

	/**
	 * A player who never paid is shown the bundle once in a game.
	 */
	public static boolean nonPayerBundleSaleShown = false;

	private final Plan plan;

	/**
	 * The bundle plan named planName; the time left is the sale's, which runs until endTime.
	 */
	public BundleSalePopup(String planName, long endTime) {
		this(getPlan(planName));
	}

	private BundleSalePopup(Plan plan) {
		super(WidgetId.BUNDLE_SALE_POPUP, plan == null ? UiText.BUY_NOW.getText() : plan.name, getItemsText(plan), SaleSystem.FeatureClass.bundle_sale_1);
		this.plan = plan;
	}

	private static Plan getPlan(String planName) {
		List<Plan> plans = planName == null ? null : AssetHelper.getPlansWithName(planName);
		return plans == null || plans.isEmpty() ? null : plans.get(0);
	}

	private static String getItemsText(Plan plan) {
		StringBuilder text = new StringBuilder();
		if (plan != null) {
			for (PlanItem item : plan.getPlanItems()) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append("+").append(item.getQuantity()).append(" ").append(item.itemId);
			}
		}
		return text.toString();
	}

	/**
	 * Shows the bundle while it runs and returns whether it did; a player who never paid sees it
	 * only once.
	 */
	public static boolean checkandActivate(String planName, long endTime) {
		Plan plan = getPlan(planName);
		if (plan == null || endTime <= Utility.getCurrentEpochTimeOnServer()) {
			return false;
		}
		if (!User.isInAppPayer()) {
			if (nonPayerBundleSaleShown) {
				return false;
			}
			nonPayerBundleSaleShown = true;
		}
		PopupGroup.getInstance().addPopUp(new BundleSalePopup(plan));
		BaseSaleHUDIcon.show(BundleSaleHUDIcon.class);
		return true;
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON && plan != null) {
			stash(false);
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, "bundle_sale," + plan.name + ",,");
			return;
		}
		super.click(widgetId);
	}
}
