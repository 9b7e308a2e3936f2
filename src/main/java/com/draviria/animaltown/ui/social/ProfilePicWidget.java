/*
 * Shows one profile picture choice on its background, with a shared select mark. Selection is
 * stored statically in ProfilePicList, so a tap moves the mark from the previous widget to this
 * one. The tap then enables the confirm button of the open picture popup.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.assets.MarketTextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * One picture to choose in the profile picture picker; a tap selects it.
 */
public class ProfilePicWidget extends Container {
	public final ProfilePic target;
	public final TextureAssetImage select_button;

	public ProfilePicWidget(ProfilePic target) {
		super(target.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
		this.target = target;
		Asset asset = AssetHelper.getAsset(target.id);
		// When no asset matches the picture's id, only the background is drawn, and the widget can
		// still be selected.
		if (asset != null) {
			TextureAssetImage picture = new MarketTextureAssetImage(asset.getMarketTextureAsset());
			// The offsets are in unscaled units, so the picture keeps its place across screen
			// sizes.
			picture.setX(AssetConfig.scale(10));
			picture.setY(AssetConfig.scale(8));
			addActor(picture);
		}
		// The mark is created once and attached only while this widget is the selected one.
		select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
		setListener(this);
		addListener(getListener());
	}

	@Override
	public void click(IWidgetId widgetId) {
		ProfilePicWidget selected = ProfilePicList.getSelectedPicWidget();
		if (selected != null) {
			// Removing the earlier widget's mark first keeps at most one mark on screen; tapping
			// the selected widget again removes its mark and adds it back.
			selected.select_button.remove();
		}
		addActor(select_button);
		ProfilePicList.setSelectedPicWidget(this);
		// The cast expects the popup with this id to be a SocialProfilePicPopup; when none is
		// open, the selection is still recorded.
		SocialProfilePicPopup popup = (SocialProfilePicPopup) PopupGroup.getInstance().findPopUp(WidgetId.PROFILE_PIC_POPUP);
		if (popup != null) {
			popup.verticalContainer.enableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
		}
	}
}
