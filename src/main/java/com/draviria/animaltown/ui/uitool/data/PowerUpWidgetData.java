package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.feature.grotto.PowerUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * A power-up button of the grotto. A tap hands its power-up to the handler unless another one is
 * still in use; the button stays off until refreshBeforeUse turns it on again.
 */
public class PowerUpWidgetData extends UICreatorContainerData {

	/**
	 * Carries out the power-ups of a grotto game.
	 */
	public interface PowerUpHandler {

		void handlePowerUp(PowerUp type);

		boolean isAnyPowerUpInUse();
	}

	private final PowerUp type;
	private final PowerUpHandler handler;

	public PowerUpWidgetData(PowerUp type, PowerUpHandler handler) {
		this.type = type;
		this.handler = handler;
		isClickable = true;
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (!handler.isAnyPowerUpInUse()) {
			toggleTouchability(false);
			handler.handlePowerUp(type);
		}
	}

	public void refreshBeforeUse() {
		toggleTouchability(true);
	}
}
