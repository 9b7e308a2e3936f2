package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.assets.AssetConfig;

/**
 * Tells the player something, under the given title, with one button to close it.
 */
public class GenericInfoPopup extends GenericSmallPopUp {
	private final String description;

	public GenericInfoPopup(WidgetId widgetId, String title, String description) {
		super(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, UiText.OKAY.getText());
		this.description = description;
		initializeContent();
	}

	@Override
	public void initializeContent() {
		Label descLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		descLabel.setAlignment(1, 1);
		descLabel.setWrap(true);
		announcement.add(descLabel).prefWidth(AssetConfig.scale(290));
	}
}
