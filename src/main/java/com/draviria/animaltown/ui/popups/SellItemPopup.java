/*
 * Confirms the sale of a placed item, naming it in the prompt. After the inherited click handling,
 * a yes builds a one-entry refund of the asset's resale value and applies it locally. The refund
 * is then sent to the server with the actor, and the actor is deleted.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;

import java.util.Map;

/**
 * Asks whether to sell the selected item. Selling refunds the asset's sell value, tells the server
 * and removes the item from the island.
 */
public class SellItemPopup extends GenericSmallPopUp {
    private PlaceableActor actor;
    private CustomSkin skin;

    public SellItemPopup(PlaceableActor actor, CustomSkin skin) {
        super(WidgetId.SELL_ITEM_POPUP, UiText.SELL_ITEM.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.SELL_ITEM_BUT.getText());
        this.actor = actor;
        this.skin = skin;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.DO_YOU_WANT_TO_SELL.getText() + "\n" + IntlTranslation.getTranslation(actor.userAsset.getAsset().name) + "?", skin.getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            // The resale value (Asset.getResaleVaule), in silver unless the asset names another resource.
            Map<DbResource.Resource, Integer> refund = User.getNewResourceDifferenceMap();
            // A null resale resource falls back to silver, so a resale value of 40 with no
            // resource set adds 40 silver.
            DbResource.Resource resource = actor.userAsset.getAsset().getResaleResourceType();
            refund.put(resource != null ? resource : DbResource.Resource.SILVER, actor.userAsset.getAsset().getResaleVaule());
            User.updateResourceCount(refund);
            // The server gets the same refund map that was applied locally, and the actor is
            // deleted only after this call.
            ServerApi.takeAction(ServerAction.SELL, actor, refund, true);
            actor.delete();
        }
    }
}
