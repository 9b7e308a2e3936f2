/*
 * Adds a GO button to the contract popup. YES starts the actor's transition for noOfDays, but only
 * when all its preconditions for that many days hold, and closes the popup either way. GO closes
 * it and opens map selection for the general store.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The general store's contract popup: it starts a contract of the given number of days, and
 * also leads to the trail sweeper maps.
 */
public class TSContractPopUp extends ContractPopUp {
	/**
	 * Passed to both the precondition check and the transition.
	 */
	private final int noOfDays;

	public TSContractPopUp(ContractActor actor, int noOfDays) {
		super(actor, WidgetId.CONTRACT_POPUP);
		this.noOfDays = noOfDays;
		addTextButton(UiAsset.BUTTON_MID, WidgetId.GO_BUTTON, UiText.TRAIL_SWEEPER_PLAY_MAP.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().left();
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case YES_BUTTON:
				// When a precondition fails, nothing starts and the popup still closes.
				if (actor.allPreConditionsCompleted(noOfDays)) {
					actor.checkAndStartSpecifiedStateTransition(noOfDays);
				}
				stash(false);
				break;
			case GO_BUTTON:
				stash(false);
				// "general_store" selects the maps offered.
				PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("general_store"));
				break;
			default:
				// Other ids go to ContractPopUp.
				super.click(widgetId);
				break;
		}
	}
}
