/*
 * Prompts with the neighbor's name from a SocialNeighborWidget. On YES it asks the server to
 * remove that neighbor, then starts a fetch of new social notifications tied to the tile's parent
 * social window.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.ATKiwirefreshNotifications;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Asks before a neighbor is removed; confirming removes the neighbor on the server, and the
 * social window is filled again from the server's answer.
 */
public class SocialRemoveNeighborConfirmPopup extends GenericSmallPopUp {
	/**
	 * The tile that opened the prompt; its target and parentWidget drive the removal and the
	 * refetch.
	 */
	private final SocialNeighborWidget neighborWidget;

	public SocialRemoveNeighborConfirmPopup(SocialNeighborWidget neighborWidget) {
		super(WidgetId.REMOVE_NEIGHBOR_CONFIRM_POPUP, UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.YES.getText());
		this.neighborWidget = neighborWidget;
		initializeContent();
	}

	@Override
	public void initializeContent() {
		// The '#' in the prompt text is replaced by the neighbor's network user name.
		addPrompt(UiText.REMOVE_NEIGHBOR_CONFIRM_TEXT.getText().replace("#", neighborWidget.target.getNetworkUserName()), LabelStyleName.RATE_APP_POPUP_DESC);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The parent's handling runs for every button before the YES check below.
		super.click(widgetId);
		if (widgetId == WidgetId.YES_BUTTON) {
			ServerApi.SocialServerApi.removeNeighbor(neighborWidget.target, null);
			// The fetch is given the social window that the tile captured when it was built.
			new ATKiwirefreshNotifications(neighborWidget.parentWidget).getNewSocialNotifications();
		}
	}
}
