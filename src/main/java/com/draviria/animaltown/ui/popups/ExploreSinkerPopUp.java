/*
 * Offers to explore a sink. The title carries the sink asset's translated name in upper case, and
 * the prompt lists one line per cost. On YES, after the superclass handling, each cost goes to
 * JamPopup.show in map iteration order. The first true result ends the click with nothing paid.
 * Otherwise the actor deducts the costs and starts its transition. get builds the popup and queues
 * it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

/**
 * Offers to explore a resource sink for its cost. Exploring checks each resource, opening the jam
 * popup for the first one short, and otherwise pays and starts.
 */
public class ExploreSinkerPopUp extends GenericSmallPopUp {
    private SinkActor actor;
    /**
     * Both the prompt lines and the YES checks follow this map's iteration order, whatever order
     * the caller's map gives.
     */
    private Map<DbResource.Resource, Integer> resourceCostMap;

    public ExploreSinkerPopUp(SinkActor actor, Map<DbResource.Resource, Integer> resourceCostMap) {
        super(WidgetId.EXPLORE_SINKER_POPUP, UiText.EXPLORE_ACTOR.getText().replace("#", Utility.toUpperCase(IntlTranslation.getTranslation(actor.userAsset.getAsset().name))), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.EXPLORE.getText());
        this.actor = actor;
        this.resourceCostMap = resourceCostMap;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // One line per cost, for example "50 gold".
        StringBuilder costs = new StringBuilder();
        for (Map.Entry<DbResource.Resource, Integer> cost : resourceCostMap.entrySet()) {
            // For example, gold 50 and wood 10 build "50 gold\n10 wood\n".
            costs.append(cost.getValue()).append(' ').append(cost.getKey().getAbsoluteName()).append('\n');
        }
        // trim drops the trailing newline; an empty map gives an empty prompt.
        addPrompt(costs.toString().trim(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            for (Map.Entry<DbResource.Resource, Integer> cost : resourceCostMap.entrySet()) {
                // A true result returns at once, so later resources are not checked and nothing is
                // deducted.
                if (JamPopup.show(actor.userAsset.getAsset(), cost.getKey(), cost.getValue(), JamPopup.JamPopupSource.RESOURCE_SINK, "", "")) {
                    return;
                }
            }
            // Reached only when no check returned true, which includes an empty cost map.
            actor.deductCostsAndStartStateTransition();
        }
    }

    public static void get(SinkActor actor, Map<DbResource.Resource, Integer> resourceCostMap) {
        PopupGroup.getInstance().addPopUp(new ExploreSinkerPopUp(actor, resourceCostMap));
    }
}
