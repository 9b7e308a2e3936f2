package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Shown on "next neighbor" when every neighbor was visited already.
 */
public class AllNeighborsVisitedPopUp extends GenericInfoPopup {

	public AllNeighborsVisitedPopUp() {
		super(WidgetId.ALL_NEIGHBORS_VISITED_POPUP, UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TITLE.getText(),
				UiText.SOCIAL_ALL_NEIGHBORS_VISITED_TEXT.getText());
	}
}
