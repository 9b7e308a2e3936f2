/*
 * Shows one message as a small popup, with the social announcer image and an okay button.
 * Subclasses pass a fixed title and text, and only the constructor needs to be called.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;

/**
 * Tells the player something, under the given title, with one button to close it.
 */
public class GenericInfoPopup extends GenericSmallPopUp {
	private final String description;

	public GenericInfoPopup(WidgetId widgetId, String title, String description) {
		super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, UiText.OKAY.getText());
		this.description = description;
		// This runs after description is assigned, because initializeContent reads that field to
		// add the prompt.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		addPrompt(description, LabelStyleName.RATE_APP_POPUP_DESC);
	}
}
