/*
 * Reuses the small popup's layout but swaps its default announcer image for the given one, placed
 * at fixed scaled offsets. The announcement area is filled with the given text as a centered label
 * that wraps.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

/**
 * The guide's first words on the trail sweeper map, spoken by the given announcer.
 */
public class TSGueIntroPopup extends GenericSmallPopUp {
	private final String text;
	private final Skin skin;

	public TSGueIntroPopup(String text, TextureAssetImage announcer, Skin skin) {
		super(WidgetId.TRAIL_SWEEPER_GUE_POPUP, UiText.TRAIL_SWEEPER_NEW_MAP_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
		this.text = text;
		this.skin = skin;
		// The default image is removed from its parent before the field is replaced, so only the
		// given announcer is shown.
		character.remove();
		character = announcer;
		character.setX(AssetConfig.scale(-12));
		character.setY(AssetConfig.scale(63));
		addActor(character);
		// Runs after text and skin are set, since it reads both.
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// The style is looked up by name in the given skin.
		Label label = new Label(text, skin.get(LabelStyleName.BOLD_20_WHITE.getName(), Label.LabelStyle.class));
		label.setAlignment(Align.center, Align.center);
		label.setWrap(true);
		// A preferred width of 290 scaled gives the wrapping label a line width.
		announcement.add(label).prefWidth(AssetConfig.scale(290));
	}
}
