/*
 * Builds one tile per gift in AssetHelper's social gift list. Each tile is its own listener, so
 * pressing its button calls sendGift with that tile's gift. sendGift sends the gift to this one
 * neighbor, records it with SocialNetwork, shows a toast and closes the popup, then refreshes the
 * HUD's social window if a mode HUD is active. The close button stashes the popup.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the player pick one of the gifts on offer and send it to a neighbor.
 */
public class SocialSelectGiftPopup extends PopUp {
	/**
	 * The single recipient of whichever gift is picked.
	 */
	private final SocialNeighbor neighbor;

	public SocialSelectGiftPopup(SocialNeighbor neighbor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_SELECT_GIFT_POPUP);
		this.neighbor = neighbor;
		initTitleAndCloseButton(UiText.GIFT_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10));
		row();
		Container gifts = new Container();
		List<SocialGift> socialGifts = AssetHelper.SocialHelper.getSocialGifts();
		// A null list leaves only the title and close button.
		if (socialGifts != null) {
			for (final SocialGift gift : socialGifts) {
				// The anonymous subclass sends the gift for any click routed to it, whatever the
				// widget id.
				Container giftTile = new Container(UiAsset.SMALL_TILE) {
					@Override
					public void click(IWidgetId widgetId) {
						sendGift(gift);
					}
				};
				// The tile listens to itself, so its button's click reaches the override above.
				giftTile.setListener(giftTile);
				// The label is the quantity, a space and the name; for example, quantity 5 and
				// name "coins" give "5 coins".
				giftTile.addTextButton(UiAsset.BUTTON_SMALL, WidgetId.GIFT_NEIGHBOR_BUTTON, gift.quantity + " " + gift.name,
						KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false);
				gifts.add(giftTile).pad(AssetConfig.scale(5));
			}
		}
		add(gifts).expand();
		setListener(this);
	}

	private void sendGift(SocialGift gift) {
		// giftNeighbors takes a set, so the one neighbor is wrapped in a set.
		Set<SocialNeighbor> neighbors = new HashSet<SocialNeighbor>();
		neighbors.add(neighbor);
		ServerApi.SocialServerApi.giftNeighbors(neighbors, gift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
		SocialNetwork.onGiftSent(neighbor.userId);
		ATToastMessage.displayMessage(UiText.GIFTS_SENT.getText());
		// The popup is stashed before the social window is rebuilt.
		stash(false);
		// With no active mode HUD, the refresh is skipped.
		if (KiwiGame.uiStage.activeModeHud != null) {
			KiwiGame.uiStage.activeModeHud.getSocialWidget().refresh();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Other ids are ignored here; gift buttons are handled by their tiles.
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			stash(false);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.SMALL_TILE.getAsset(), UiAsset.BUTTON_SMALL.getAsset());
	}
}
