/*
 * Offers a purchase priced from a Plan. show() picks the plan by name and queues the popup, and
 * the constructor puts the gold cost on the button. On the yes button, click() checks the player's
 * count of the given resource against that cost and opens JamPopup if the player is short.
 * Otherwise it deducts the cost, adds the first plan item's quantity of the invite-slot
 * collectable, and refreshes the tile.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

/**
 * Offers another neighbor slot for the price of the slot plan; buying adds the plan's slots to the
 * player's invite slots.
 */
public class SocialInviteSlotBuyPopUp extends GenericSmallPopUp {
	private static final String INVITE_SLOT_COLLECTABLE = "inviteslotcollectable";

	private final DbResource.Resource resource;
	private final JamPopup.JamPopupSource source;
	private final Plan plan;
	private final SocialWidget.SocialContentWidget<?> tile;
	private final Map<String, String> extraParams;

	public SocialInviteSlotBuyPopUp(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText title, Plan plan,
			SocialWidget.SocialContentWidget<?> tile, Map<String, String> extraParams) {
		super(WidgetId.SOCIAL_INVITE_SLOT_BUY_POPUP, title.getText(), UiAsset.SOCIAL_ANNOUNCER, UiText.BUY.getText() + " " + plan.getCostGold());
		this.resource = resource;
		this.source = source;
		this.plan = plan;
		this.tile = tile;
		this.extraParams = extraParams;
		initializeContent();
	}

	/**
	 * Queues the offer with the first plan named planName; without such a plan there is nothing to
	 * offer.
	 */
	public static void show(DbResource.Resource resource, JamPopup.JamPopupSource source, UiText title, String planName,
			SocialWidget.SocialContentWidget<?> tile, Map<String, String> extraParams) {
		List<Plan> plans = AssetHelper.getPlansWithName(planName);
		if (plans == null || plans.isEmpty()) {
			return;
		}
		// When several plans share the name, only the first one returned is used.
		PopupGroup.getInstance().addPopUp(new SocialInviteSlotBuyPopUp(resource, source, title, plans.get(0), tile, extraParams));
	}

	@Override
	public void initializeContent() {
		addPrompt(UiText.BUY_ANOTHER_SLOT.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
	}

	@Override
	public void click(IWidgetId widgetId) {
		// The parent click runs for every widget; only the yes button goes on to the purchase.
		super.click(widgetId);
		if (widgetId != WidgetId.YES_BUTTON) {
			return;
		}
		int cost = plan.getCostGold();
		// The cost is always the plan's gold cost, even when resource is another resource. For
		// example, 20 held against a cost of 25 opens JamPopup for 25 and charges nothing.
		if (User.getResourceCount(resource) < cost) {
			JamPopup.show(null, resource, cost, source, "", "");
			return;
		}
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		resourcesDifference.put(resource, -cost);
		User.updateResourceCount(resourcesDifference);
		// The same difference map that carries the -cost charge is handed to addCollectableCount
		// along with extraParams.
		User.addCollectableCount(AssetHelper.getCollectableById(INVITE_SLOT_COLLECTABLE), plan.getPlanItems().get(0).getQuantity(),
				resourcesDifference, extraParams);
		// tile may be null; when given, it is refreshed after the purchase.
		if (tile != null) {
			tile.refresh();
		}
	}
}
