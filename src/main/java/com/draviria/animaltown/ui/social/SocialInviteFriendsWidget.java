/*
 * Holds a tab row (search, invite) above a friends area that refresh clears and rebuilds from the
 * current network, user and friend list. With no user, the area holds only a register button and
 * the tabs are disabled. With no friends, it shows a notice. Otherwise it shows a scrolling row of
 * selectable friend tiles. searchResult swaps in a new friend list, and the invite button sends
 * the selection the tiles share, clears it and rebuilds. As a server notifier, a success stores
 * the parsed profile under KIWI and rebuilds with tabs enabled, while a failure rebuilds from the
 * previous state.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.json.JsonWrapper;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialUser;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Invites friends of a social network to be neighbors: the friends found are listed to mark, and
 * the marked ones are invited together. Friends are found with the neighbor search. A player with
 * no Kiwi ID registers one here first, and this widget keeps the registered profile.
 */
public class SocialInviteFriendsWidget extends PopUp implements GameServerNotifier {
	/**
	 * Last network and user passed to refresh; the invite button and the failure callback rebuild
	 * from these.
	 */
	private SocialNetworkName network;
	private SocialUser socialUser;
	private final SocialWidget socialWidget;
	/**
	 * Read by every refresh; searchResult replaces it as a whole list.
	 */
	private List<SocialFriend> friends;
	private final Container tabs = new Container();
	private final Container friendsList = new Container();

	public SocialInviteFriendsWidget(SocialNetworkName network, SocialUser socialUser, boolean canSearch, List<SocialFriend> friends,
			SocialWidget socialWidget) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
		this.socialWidget = socialWidget;
		initTitleAndCloseButton(UiText.INVITE_FRIENDS.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(10));
		row();
		tabs.setListener(this);
		// The search tab exists only when canSearch is true; SocialWidget always passes true.
		if (canSearch) {
			tabs.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_SEARCH_BUTTON, UiText.SOCIAL_SEARCH_NEIGHBORS.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(10));
		}
		tabs.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.INVITE_SELECTED_BUTTON, UiText.INVITE_SELECTED.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		add(tabs).padTop(AssetConfig.scale(5));
		row();
		add(friendsList).expand().fill();
		friendsList.setListener(this);
		// A null list becomes empty, so refresh can call isEmpty; a registered user with no
		// friends then sees the no-recommendations label.
		this.friends = friends == null ? new ArrayList<SocialFriend>() : friends;
		// Must come after friends is set, because refresh reads it.
		refresh(network, socialUser);
	}

	public void refresh(SocialNetworkName network, SocialUser socialUser) {
		this.network = network;
		this.socialUser = socialUser;
		// Clearing first makes every refresh replace the area rather than append to it.
		friendsList.clear();
		if (socialUser == null) {
			// Inviting needs a user, so the tabs stay disabled until onGameServerResponse or
			// refreshButtons enables them.
			setTabsTouchable(Touchable.disabled);
			friendsList.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, WidgetId.SOCIAL_REGISTER_BUTTON, UiText.REGISTER.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			return;
		}
		if (friends.isEmpty()) {
			friendsList.add(new Label(UiText.SOCIAL_NO_RECOMMENDATIONS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)));
			return;
		}
		Container tiles = new Container();
		for (SocialFriend friend : friends) {
			tiles.add(new SelectInviteContainer(friend)).padRight(AssetConfig.scale(10));
		}
		// The scroll pane's step width is taken from the shop item tile.
		friendsList.add(new GameScrollPane(tiles, UiAsset.SHOP_ITEM_TILE.getWidth())).expand().fill();
	}

	/**
	 * Shows the friends a neighbor search found.
	 */
	public void searchResult(SocialNetworkName network, SocialUser socialUser, List<SocialFriend> searchResults) {
		// The found friends replace the old list; refresh then lays them out.
		this.friends = searchResults;
		refresh(network, socialUser);
	}

	public void setTabsTouchable(Touchable touchable) {
		tabs.setTouchable(touchable);
	}

	/**
	 * After a search the tabs answer again, and inviting needs a marked friend.
	 */
	public void refreshButtons() {
		setTabsTouchable(Touchable.enabled);
		// The selection is shared static state, so the button follows whatever any tile has
		// marked.
		if (SelectInviteContainer.SelectInviteContainerWrapper.getSelectedFriends().isEmpty()) {
			tabs.disableButton(WidgetId.INVITE_SELECTED_BUTTON);
		} else {
			tabs.enableButton(WidgetId.INVITE_SELECTED_BUTTON);
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case SOCIAL_SEARCH_BUTTON:
				PopupGroup.getInstance().addPopUp(new SocialSearchNeighborsPopup(this));
				break;
			case INVITE_SELECTED_BUTTON:
				// Nothing is sent without a user or with an empty selection.
				if (socialUser != null && !SelectInviteContainer.SelectInviteContainerWrapper.getSelectedFriends().isEmpty()) {
					ServerApi.SocialServerApi.inviteFriends(socialUser,
							new HashSet<SocialFriend>(SelectInviteContainer.SelectInviteContainerWrapper.getSelectedFriends()), null);
					// Clearing keeps marks from carrying over into the rebuilt tiles.
					SelectInviteContainer.SelectInviteContainerWrapper.getSelectedFriends().clear();
					ATToastMessage.displayMessage(UiText.INVITE_SENT.getText());
					refresh(network, socialUser);
				}
				break;
			case SOCIAL_REGISTER_BUTTON:
				// The register button is hidden while the register popup is open; any later
				// refresh builds a new one.
				KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON).setVisible(false);
				PopupGroup.getInstance().addPopUp(new SocialRegisterPopup(this));
				break;
			case CLOSE_BUTTON:
				// socialWidget may be null, so the owning window is refreshed only when one was
				// given.
				stash(false);
				if (socialWidget != null) {
					socialWidget.refresh();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The Kiwi profile that the server registered: kept as the player's, and the invite tabs open.
	 */
	@Override
	public void onGameServerResponse(GameResponse response) {
		// The registered profile arrives as JSON in the response's itemId.
		final SocialUser kiwiUser = JsonWrapper.getInstance().fromJson(response.itemId, SocialUser.class);
		// SocialWidget's invite tab reads this KIWI entry when it next builds this widget.
		User.socialProfiles.put(SocialNetworkSource.KIWI, kiwiUser);
		// The rebuild is handed to CustomRunnable rather than run directly in this callback.
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				refresh(SocialNetworkName.KIWI, kiwiUser);
				setTabsTouchable(Touchable.enabled);
			}
		});
	}

	@Override
	public void onGameServerRequestFailure() {
		CustomRunnable.setRunnable(new Runnable() {
			@Override
			public void run() {
				// Rebuilding with the old, still null, user brings back the register button that
				// the click had hidden.
				refresh(network, socialUser);
			}
		});
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		// The URL is returned as it came.
		return url;
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SOCIAL_TILE_BUTTON.getAsset(), UiAsset.SHOP_ITEM_TILE.getAsset());
	}

	/**
	 * Nothing is kept between sessions; listed so that every game class takes part in disposal.
	 */
	public static void disposeOnFinish() {
	}
}
