/*
 * Ties the spin_wheel feature to the shared sale icon, using the limited-time image instead of the
 * sale banner, and opens the wheel popup on a tap.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.minigame.SpinTheWheelPopup;

/**
 * HUD icon of the spin-the-wheel mini game.
 */
public class SpinTheWheelHudIcon extends BaseSaleHUDIcon {

	public SpinTheWheelHudIcon() {
		super(SaleSystem.FeatureClass.spin_wheel, WidgetId.SPIN_THE_WHEEL_HUD_ICON, UiAsset.LIMITED_TIME_ICON);
	}

	@Override
	protected PopUp createPopup() {
		// Both strings are passed to the wheel popup as they stand, the same on every tap.
		return new SpinTheWheelPopup("spinthewheel_minigame", "spinthewheel");
	}
}
