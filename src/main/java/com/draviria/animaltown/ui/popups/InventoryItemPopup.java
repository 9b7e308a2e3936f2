/*
 * Shows the selected item's translated name with an okay button. Okay stores the asset when there
 * is room for it: the asset is flagged as an inventory item, added to the inventory lists,
 * reported to the server, and its actor is deleted from the island. When the inventory is full, a
 * toast message appears instead and nothing is stored.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.ServerAction;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * Asks whether to move the selected item into the inventory. A new kind of item needs a free
 * inventory slot; copies of a kind already held share its slot.
 */
public class InventoryItemPopup extends GenericSmallPopUp {
    private PlaceableActor actor;
    /**
     * This skin, passed in by the caller, gives the prompt its label style.
     */
    private CustomSkin skin;

    public InventoryItemPopup(PlaceableActor actor, CustomSkin skin) {
        super(WidgetId.INVENTORY_ITEM_POPUP, UiText.MOVE_POPUP_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.OKAY.getText());
        this.actor = actor;
        this.skin = skin;
        // Called after actor and skin are set, because the prompt reads both.
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(IntlTranslation.getTranslation(actor.userAsset.getAsset().name), skin.getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
    }

    @Override
    public void click(IWidgetId widgetId) {
        // The superclass stashes the popup on yes or close first, so it closes even when the item
        // is then refused.
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            UserAsset userAsset = actor.userAsset;
            // Free slots are the slot total minus the slots in use; for example, 10 - 10 = 0. The
            // item is refused only if no slot is free and no copy of its kind is stored yet. A
            // non-null list means that kind already has a slot.
            if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0
                    && UserAsset.getInventoryUserAssetList(userAsset.getAsset()) == null) {
                ATToastMessage.displayMessage(UiText.INVENTORY_FULL.getText());
                return;
            }
            // The inventory flag is set before the asset is added to the inventory lists.
            userAsset.setInventoryItem(true);
            userAsset.addUserAssetToInventory();
            // The server is told about the move before the actor leaves the island.
            ServerApi.takeAction(ServerAction.INVENTORY, actor, null, true);
            // Deleting the actor last takes the item off the island once it is stored.
            actor.delete();
        }
    }
}
