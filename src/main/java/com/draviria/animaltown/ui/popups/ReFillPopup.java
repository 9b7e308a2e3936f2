/*
 * Builds a recharge prompt from the asset's translated name, with a button priced at the plan's
 * gold cost, and handles the answer in click. On yes, the player's count of the given resource is
 * compared with that cost. If it is short, a JamPopup opens instead. Otherwise the cost is taken
 * locally, the asset's harvest count restarts at zero under a new maximum taken from the plan, and
 * the same change is sent to the server. The static show picks the plan and queues the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.List;
import java.util.Map;

/**
 * Offers to recharge an asset whose limited harvests are used up, for the price of the refill plan
 * named by its caller. Recharging restarts the count with the plan's number of harvests.
 */
public class ReFillPopup extends GenericSmallPopUp {
    private DbResource.Resource resource;
    private JamPopup.JamPopupSource source;
    private UserAsset userAsset;
    private Plan plan;

    public ReFillPopup(DbResource.Resource resource, JamPopup.JamPopupSource source, UserAsset userAsset, UiText title, Plan plan) {
        // The yes button reads the recharge text followed by the cost, for example 25 when the
        // plan costs 25 gold.
        super(WidgetId.REFILL_POPUP, title.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.RECHARGE.getText() + " " + plan.getCostGold());
        this.resource = resource;
        this.source = source;
        this.userAsset = userAsset;
        this.plan = plan;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.MAX_USAGE_REACHED.getText() + "\n" + IntlTranslation.getTranslation(userAsset.getAsset().name), LabelStyleName.EVERYONE_BUSY_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case YES_BUTTON:
                stash(false);
                int cost = plan.getCostGold();
                // The cost is checked against the resource passed in. With 7 on hand and a cost of
                // 10, the JamPopup opens for that shortfall and nothing is charged.
                if (User.getResourceCount(resource) < cost) {
                    JamPopup.show(userAsset.getAsset(), resource, cost, source, "", "");
                    break;
                }
                Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                // The entry is negative, so with 15 on hand and a cost of 10 the count drops to 5.
                resourcesDifference.put(resource, -cost);
                User.updateResourceCount(resourcesDifference);
                userAsset.setRegenerateCount(0);
                // The plan must have at least one item; the first item's quantity becomes the new
                // cap on harvests.
                userAsset.setMaxRegenerateCount(plan.getPlanItems().get(0).getQuantity());
                ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, plan, source.getName(), userAsset, resourcesDifference);
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    /**
     * Queues the popup with the first plan named refillPlanName; without such a plan there is
     * nothing to offer.
     */
    public static void show(DbResource.Resource resource, JamPopup.JamPopupSource source, UserAsset userAsset, UiText title, String refillPlanName) {
        List<Plan> plans = Shop.getExclusivePlanList(refillPlanName);
        if (plans != null && !plans.isEmpty()) {
            PopupGroup.getInstance().addPopUp(new ReFillPopup(resource, source, userAsset, title, plans.get(0)));
        }
    }
}
