/*
 * Draws one friend tile with a picture and a name, and toggles the friend in a static set of
 * friends marked for inviting. The set outlives the tiles, so a rebuilt tile shows its mark again.
 * Each toggle asks the open invite widget to refresh its buttons. disposeOnFinish must be called
 * to empty the set once inviting ends.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialFriend;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A friend the player may invite as a neighbor; a tap marks or unmarks the friend.
 */
public class SelectInviteContainer extends Container {
	private final SocialFriend friend;
	/**
	 * Each tile owns its mark, so adding and removing it affects only this tile.
	 */
	private final TextureAssetImage selectMark = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);

	/**
	 * The friends marked for the next invite.
	 */
	public static class SelectInviteContainerWrapper {
		/**
		 * Being static, the set is shared by every tile; LinkedHashSet keeps friends in marking
		 * order and holds each friend once.
		 */
		private static final Set<SocialFriend> selectedFriends = new LinkedHashSet<SocialFriend>();

		public static Set<SocialFriend> getSelectedFriends() {
			return selectedFriends;
		}

		public static void disposeOnFinish() {
			// Without this call, marks carry over to the next time the tiles are built.
			selectedFriends.clear();
		}
	}

	public SelectInviteContainer(SocialFriend friend) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.SOCIAL_NEIGHBOR_TILE);
		this.friend = friend;
		TextureAssetImage picture = SocialNetwork.getProfilePicImage(friend);
		add(picture).size(UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth(), UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight());
		row();
		add(new Label(friend.getNetworkUserName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN))).padTop(AssetConfig.scale(5));
		// The mark is centred using the tile's size at this point in the constructor.
		selectMark.setX((getWidth() - selectMark.getWidth()) / 2f);
		selectMark.setY((getHeight() - selectMark.getHeight()) / 2f);
		// A friend who was already marked keeps the mark when the tile is built again.
		if (SelectInviteContainerWrapper.selectedFriends.contains(friend)) {
			addActor(selectMark);
		}
		setListener(this);
		addListener(getListener());
	}

	@Override
	public void click(IWidgetId widgetId) {
		// remove returns true only when the friend was marked, so one tap unmarks and the next tap
		// marks again.
		if (SelectInviteContainerWrapper.selectedFriends.remove(friend)) {
			selectMark.remove();
		} else {
			SelectInviteContainerWrapper.selectedFriends.add(friend);
			addActor(selectMark);
		}
		// Inviting is open while a friend is marked.
		SocialInviteFriendsWidget widget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
		if (widget != null) {
			// The widget reads the shared set to decide its buttons, so it must run after the set
			// changes.
			widget.refreshButtons();
		}
	}
}
