package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;

import java.util.List;

/**
 * The pictures a player can choose for the profile, in a row that scrolls. The chosen one is held
 * until the picker clears it.
 */
public class ProfilePicList extends Container {
	private static ProfilePicWidget selectedPicWidget = null;

	public ProfilePicList() {
		Container pictures = new Container();
		List<ProfilePic> profilePics = AssetHelper.getProfilePics();
		if (profilePics != null) {
			for (ProfilePic profilePic : profilePics) {
				pictures.add(new ProfilePicWidget(profilePic)).pad(AssetConfig.scale(5));
			}
		}
		add(new GameScrollPane(pictures, UiAsset.PROFILE_PIC_BACKGROUND_DEFAULT.getWidth())).expand().fill();
	}

	public static ProfilePicWidget getSelectedPicWidget() {
		return selectedPicWidget;
	}

	public static void setSelectedPicWidget(ProfilePicWidget widget) {
		selectedPicWidget = widget;
	}
}
