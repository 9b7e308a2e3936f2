package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Tells the player that Facebook signed in another account than the one linked to this game.
 */
public class FBWrongAccountLoginPopUp extends GenericInfoPopup {

	public FBWrongAccountLoginPopUp() {
		super(WidgetId.FB_WRONG_ACCOUNT_POPUP, UiText.FB_WRONG_ACCOUNT_TITLE.getText(), UiText.FB_WRONG_ACCOUNT_DESC.getText());
	}

	public static void getPopup() {
		if (PopupGroup.getInstance().findPopUp(WidgetId.FB_WRONG_ACCOUNT_POPUP) == null) {
			PopupGroup.getInstance().addPopUp(new FBWrongAccountLoginPopUp());
		}
	}
}
