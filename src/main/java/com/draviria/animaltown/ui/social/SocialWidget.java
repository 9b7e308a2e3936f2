/*
 * Keeps a tab row and a content container that openTab clears and refills. The inbox and neighbors
 * tabs build their tiles into that container. The invites tab instead finds or creates the
 * invite-friends popup, pushes it onto the popup group and fills the neighbors behind it.
 * lastSelectedTab lets activate and refresh reopen the same tab, with neighbors when unset. Tiles
 * extend SocialContentWidget, which captures the HUD's social window so that a tile's refresh
 * rebuilds the open tab. activate records the first challenge quest before building, so the
 * neighbors tab can show that challenge's team.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.scrollpane.GameScrollPane;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

/**
 * The player's social window, in three tabs: the inbox of neighbor requests and of the neighbors to
 * manage, the neighbors (with the team of the running challenge, free slots to fill and a slot to
 * buy), and inviting friends.
 */
public class SocialWidget extends PopUp {

	/**
	 * The challenge quest running while the window is open, or null.
	 */
	public static Quest challengeQuest = null;
	public static boolean isRefreshed = false;

	/**
	 * Cleared when the close button stashes the window.
	 */
	public boolean isFromActiveModHud = false;

	/**
	 * Null until a tab is stored; null is treated as SOCIAL_FRIENDS.
	 */
	private WidgetId lastSelectedTab = null;
	/**
	 * The only part rebuilt when tabs change; the title and tab row stay.
	 */
	private final Container tabContent = new Container();

	/**
	 * A tile of the window for one user.
	 */
	public static abstract class SocialContentWidget<T extends SocialUser> extends Container {
		/**
		 * The user the tile shows; empty slots pass a neighbor with userId -1.
		 */
		protected final T target;
		protected final SocialWidget parentWidget;

		public SocialContentWidget(BaseUiAsset background, T target, WidgetId widgetId) {
			super(background, widgetId);
			this.target = target;
			// Requires KiwiGame.uiStage.activeModeHud to be set whenever a tile is built.
			this.parentWidget = KiwiGame.uiStage.activeModeHud.getSocialWidget();
		}

		public SocialContentWidget(WidgetId widgetId, T target) {
			super(widgetId);
			this.target = target;
			this.parentWidget = KiwiGame.uiStage.activeModeHud.getSocialWidget();
		}

		/**
		 * Builds the tile; called by the subclass once its own fields are set.
		 */
		protected abstract void initializeLayout();

		/**
		 * Rebuilds the window's open tab, this tile with it.
		 */
		public void refresh() {
			// Goes through openTab, which clears tabContent, so this tile is replaced rather than
			// updated.
			parentWidget.refresh();
		}
	}

	public SocialWidget() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
		initTitleAndCloseButton(UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), UiAsset.CLOSE_BUTTON, true).padTop(AssetConfig.scale(10));
		row();
		Container tabs = new Container();
		tabs.setListener(this);
		tabs.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_INBOX, UiText.SOCIAL_INBOX.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(10));
		tabs.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_FRIENDS, UiText.SOCIAL_MANAGE_NEIGHBORS.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(AssetConfig.scale(10));
		tabs.addTextButton(UiAsset.SOCIAL_TILE_BUTTON, WidgetId.SOCIAL_INVITES, UiText.SOCIAL_INVITE.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		add(tabs).padTop(AssetConfig.scale(5));
		row();
		add(tabContent).expand().fill();
	}

	/**
	 * Opening the window fetches the player's social news again.
	 */
	@Override
	public boolean activate() {
		// Set before the tab opens, so initNeighbors sees this session's challenge.
		challengeQuest = Quest.getFirstChallengeQuest();
		boolean activated = super.activate();
		if (activated) {
			openTab(lastSelectedTab == null ? WidgetId.SOCIAL_FRIENDS : lastSelectedTab);
			// Flagged before the notification fetch below starts.
			UserTeamInvite.fireSocialDiff = true;
			new ATKiwirefreshNotifications(this).getNewSocialNotifications();
		}
		return activated;
	}

	public void activateAndOpenTab(WidgetId tab) {
		// When the window is not open, the tab is stored and activate opens it; otherwise it is
		// opened directly.
		if (PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_WIDGET) == null) {
			lastSelectedTab = tab;
			PopupGroup.getInstance().addPopUp(this);
		} else {
			openTab(tab);
		}
	}

	public void setLastSelectedTab(WidgetId tab) {
		lastSelectedTab = tab;
	}

	/**
	 * Rebuilds the open tab.
	 */
	public void refresh() {
		openTab(lastSelectedTab == null ? WidgetId.SOCIAL_FRIENDS : lastSelectedTab);
	}

	private void openTab(WidgetId tab) {
		// Every branch starts from an empty content area.
		tabContent.clear();
		switch (tab) {
			case SOCIAL_INBOX:
				lastSelectedTab = tab;
				initInbox();
				break;
			case SOCIAL_INVITES:
				// May be null, in which case the invite widget shows its register button.
				SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.KIWI);
				// An open invite widget is reused and refreshed; otherwise a new one is built.
				// Either one is then added to the popup group.
				SocialInviteFriendsWidget friendsWidget = (SocialInviteFriendsWidget) PopupGroup.getInstance().findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
				if (friendsWidget == null) {
					friendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.KIWI, socialUser, true, null, this);
				} else {
					friendsWidget.refresh(SocialNetworkName.KIWI, socialUser);
				}
				PopupGroup.getInstance().addPopUp(friendsWidget);
				// This branch leaves lastSelectedTab as it was. Were it stored, the refresh run
				// when the invite widget closes would open the invite widget again.
				initNeighbors();
				break;
			default:
				// Covers SOCIAL_FRIENDS and any other id.
				lastSelectedTab = WidgetId.SOCIAL_FRIENDS;
				initNeighbors();
				break;
		}
	}

	/**
	 * The team of the running challenge first, then the neighbors, the free slots and a slot to buy.
	 */
	private void initNeighbors() {
		Container tiles = new Container();
		// The team row appears only when there is a challenge quest and a team for it.
		TeamChallenge teamChallenge = challengeQuest == null ? null : TeamChallenge.getTeamChallengeByChallengeId(challengeQuest.id);
		if (teamChallenge != null) {
			for (TeamChallenge.TeamMember member : teamChallenge.teamMembers) {
				tiles.add(new TeamMemberWidget(member, "", WidgetId.SOCIAL_TEAM_VISIT_BUTTON, challengeQuest.id)).padRight(AssetConfig.scale(10));
			}
		}
		for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
			tiles.add(new SocialNeighborWidget(neighbor, "", WidgetId.SOCIAL_VISIT_BUTTON, false, false)).padRight(AssetConfig.scale(10));
		}
		// Free slots are owned invite slots minus current neighbors. For example, 5 slots and 3
		// neighbors give 2 ADD tiles. A missing collectable counts as 0, and a negative result
		// adds none.
		Integer slots = User.getCollectables().get("inviteslotcollectable");
		int freeSlots = (slots == null ? 0 : slots) - SocialNeighbor.getNeighborSize();
		for (int i = 0; i < freeSlots; i++) {
			tiles.add(new SocialNeighborWidget(emptySlot(), "ADD", WidgetId.ADD_NEIGHBORS, false, false)).padRight(AssetConfig.scale(10));
		}
		// The buy-slot tile is always the last tile.
		tiles.add(new SocialNeighborWidget(emptySlot(), "", WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, false, true));
		tabContent.add(new GameScrollPane(tiles, UiAsset.SHOP_ITEM_TILE.getWidth())).expand().fill();
	}

	private static SocialNeighbor emptySlot() {
		// A new object on each call, so each slot tile gets its own neighbor.
		return new SocialNeighbor(-1, SocialNetworkSource.KIWI.getName(), "", "", null);
	}

	/**
	 * One row for each neighbor request, with buttons to accept or refuse it, then the neighbors.
	 */
	private void initInbox() {
		Container rows = new Container();
		// The label appears only when there are neither requests nor neighbors; the tile row below
		// is still added.
		if (PendingSocialNeighbor.all.isEmpty() && SocialNeighbor.getNeighborSize() == 0) {
			rows.add(new Label(UiText.SOCIAL_NO_NEIGHBOR_TO_MANAGE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)));
		}
		for (final PendingSocialNeighbor request : PendingSocialNeighbor.all) {
			Container row = new Container(UiAsset.QUEST_TASKS_TILE_BG) {
				@Override
				public void click(IWidgetId widgetId) {
					// Other ids reaching the row are ignored.
					if (widgetId == WidgetId.YES_BUTTON || widgetId == WidgetId.NO_BUTTON) {
						int status = widgetId == WidgetId.YES_BUTTON ? AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
								: AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value;
						// Sends 'accepted' for YES and 'rejected' for NO.
						ServerApi.SocialServerApi.respondToNeighborRequest(request, null, status);
						// Removed locally at once, so the rebuilt inbox no longer lists the
						// request.
						PendingSocialNeighbor.all.remove(request);
						if (widgetId == WidgetId.YES_BUTTON) {
							// An accepted request becomes a local neighbor built from the
							// request's own fields.
							SocialNeighbor.add(new SocialNeighbor(request.userId, request.networkSource, request.networkUserId,
									request.networkUserName, request.picture));
						}
						// lastSelectedTab is SOCIAL_INBOX here, so the inbox is rebuilt.
						refresh();
					}
				}
			};
			// The row listens to itself, so its YES and NO buttons reach the override above.
			row.setListener(row);
			row.add(new Label(request.getNetworkUserName() + " " + UiText.SOCIAL_HAS_REQUESTED.getText(),
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).expandX().left().padLeft(AssetConfig.scale(20));
			row.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.YES_BUTTON, UiText.YES.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
			row.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.NO_BUTTON, UiText.NO.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padLeft(AssetConfig.scale(10));
			rows.add(row).padBottom(AssetConfig.scale(5));
			rows.row();
		}
		// Then the neighbors to manage, each with its button to remove it.
		Container tiles = new Container();
		for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
			// Default neighbors get no remove tile.
			if (!neighbor.isDefaultNeighbor) {
				tiles.add(new SocialNeighborWidget(neighbor, "REMOVE", WidgetId.REMOVE_NEIGHBOUR_BUTTON, true, false)).padRight(AssetConfig.scale(10));
			}
		}
		rows.add(tiles);
		// Scrolls by the width of the quest tile background.
		tabContent.add(new GameScrollPane(rows, UiAsset.QUEST_TASKS_TILE_BG.getWidth())).expand().fill();
	}

	@Override
	public void click(IWidgetId widgetId) {
		switch ((WidgetId) widgetId) {
			case SOCIAL_INBOX:
			case SOCIAL_FRIENDS:
			case SOCIAL_INVITES:
				// The three tab buttons share one path through openTab.
				openTab((WidgetId) widgetId);
				break;
			case CLOSE_BUTTON:
				isFromActiveModHud = false;
				stash(false);
				break;
			default:
				// Other ids go to the parent popup.
				super.click(widgetId);
				break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SOCIAL_TILE_BUTTON.getAsset(), UiAsset.SHOP_ITEM_TILE.getAsset());
	}

	/**
	 * Resets the static state before the next session.
	 */
	public static void disposeOnFinish() {
		challengeQuest = null;
		isRefreshed = false;
	}
}
