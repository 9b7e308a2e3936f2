package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * A social notice: a title, a text and a button to close it.
 */
public class SocialGenericSmallPopUp extends GenericInfoPopup {

	public SocialGenericSmallPopUp(WidgetId widgetId, String title, UiText description) {
		super(widgetId, title, description.getText());
	}

	public SocialGenericSmallPopUp(WidgetId widgetId, String title, String description) {
		super(widgetId, title, description);
	}

	/**
	 * Shows the notice unless one with this id is open already; buttonText is the button's
	 * label, "OKAY" when null.
	 */
	public static SocialGenericSmallPopUp getPopup(WidgetId widgetId, String title, UiText description, String buttonText) {
		return getPopup(widgetId, title, description.getText(), buttonText);
	}

	public static SocialGenericSmallPopUp getPopup(WidgetId widgetId, String title, String description, String buttonText) {
		if (PopupGroup.getInstance().findPopUp(widgetId) != null) {
			return (SocialGenericSmallPopUp) PopupGroup.getInstance().findPopUp(widgetId);
		}
		SocialGenericSmallPopUp popup = new SocialGenericSmallPopUp(widgetId, title, description);
		PopupGroup.getInstance().addPopUp(popup);
		return popup;
	}
}
