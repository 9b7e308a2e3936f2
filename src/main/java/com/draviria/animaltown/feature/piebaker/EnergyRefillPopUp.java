/*
 * Asks whether to refill the pie baker's energy. On the yes button it either opens the jam popup
 * to buy one ENERGY when the player holds none, or has the pie baker actor deduct the refill and
 * then refreshes the pie baker popup's progress bar. The source string given at construction is
 * handed on with that deduction.
 */
package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Offers to fill the pie baker's energy for one energy refill.
 */
public class EnergyRefillPopUp extends GenericSmallPopUp {

	public enum EnergyRefillShopSource {
		ENERGY_PROGRESS_BAR, PIE_PLATE
	}

	/**
	 * The caller's origin, such as a shop-source enum name, passed unchanged to the refill
	 * deduction.
	 */
	private final String source;

	public EnergyRefillPopUp(String source) {
		super(WidgetId.ENERGY_REFILL_POPUP, UiText.ENERGY_REFILL_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.ENERGY_REFILL.getText());
		this.source = source;
		initializeContent();
	}

	@Override
	public void initializeContent() {
		addPrompt(UiText.REUSE_ENERGY_LATER.getText(), LabelStyleName.BOLD_20_WHITE);
	}

	/**
	 * A refill costs one energy refill resource; without one the jam popup offers to buy it.
	 */
	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			// Below one ENERGY, the purchase popup opens for a quantity of one and no deduction
			// runs.
			if (User.getResourceCount(DbResource.Resource.ENERGY) < 1) {
				JamPopup.show(null, DbResource.Resource.ENERGY, 1, JamPopup.JamPopupSource.PIE_BAKER, "", "");
			} else {
				PieBakerActor.deductRefillAndCreditEnergy(source, "energy_refill", "team_challenge");
				PieBakerPopup.updateProgressBar();
			}
		}
		// Reached for every widget, including yes, after the refill handling.
		super.click(widgetId);
	}
}
