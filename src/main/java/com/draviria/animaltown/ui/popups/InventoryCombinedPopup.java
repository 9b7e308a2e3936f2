/*
 * Builds the large inventory popup from top to bottom: the title, the used/total slot line, one
 * button for each stored asset kind with its count, then a row of collectable tiles. A button
 * click stashes the popup and places the first stored copy of that asset, with the stage in
 * inventory mode. occupiedSlotCount is static and shared: InventoryItemPopup compares it with the
 * slot total before storing a new kind. Both dispose methods reset it to 0.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.List;
import java.util.Map;

/**
 * The inventory: the stored buildings, one slot for each kind, which can be placed back on the
 * island, and the collectables that the player holds.
 */
public class InventoryCombinedPopup extends PopUp {
    /** Inventory slots taken: one for each kind of asset stored. */
    public static int occupiedSlotCount = 0;
    /**
     * The id of the collectable whose count is the total number of inventory slots; it is left out
     * of the collectable tiles below.
     */
    private static final String INVENTORY_SLOTS_COLLECTABLE = "inventorycollectable";

    public InventoryCombinedPopup() {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.INVENTORY_COMBINED_POPUP);
        initTitleAndCloseButton(UiText.INVENTORY.getText(), UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(8));
        row();
        // For example "3/10 Inventory Slots".
        add(new Label(occupiedSlotCount + "/" + User.getCollectableCount(INVENTORY_SLOTS_COLLECTABLE) + UiText.INVENTORY_SLOTS.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN)));
        row();
        VerticalContainer assets = new VerticalContainer();
        assets.setListener(this);
        // One button for each asset that has stored copies.
        for (Asset asset : UserAsset.getAllAssetInInventory()) {
            List<UserAsset> stored = UserAsset.getInventoryUserAssetList(asset);
            // A null list counts as 0, so the label shows "x0" and no exception is thrown.
            int count = stored == null ? 0 : stored.size();
            // The asset id becomes the widget id's suffix, which click() uses to find the asset
            // again; the label reads, for example, "Barn x2".
            assets.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.INVENTORY_ITEM.setSuffix(asset.id), IntlTranslation.getTranslation(asset.name) + " x" + count,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padBottom(AssetConfig.scale(2));
        }
        add(assets).expand().top();
        row();
        Container collectables = new Container();
        // The player's collectables are listed from their id-to-count map.
        for (Map.Entry<String, Integer> entry : User.getCollectables().entrySet()) {
            Collectable collectable = Collectable.findById(entry.getKey());
            // Skips ids with no collectable definition, counts of 0 or less, and the slot-count
            // collectable.
            if (collectable != null && entry.getValue() > 0 && !entry.getKey().equals(INVENTORY_SLOTS_COLLECTABLE)) {
                // Tiles come from the wrapper's cache, so they are reused each time the popup
                // opens.
                collectables.add(InventoryCollectableItem.InventoryCollectableItemWrapper.get(collectable)).pad(AssetConfig.scale(2));
            }
        }
        add(collectables).expand().bottom().padBottom(AssetConfig.scale(20));
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // The large button and the small tile textures are needed to draw this popup.
        setRequiredAsset(UiAsset.BUTTON_LARGE.getAsset(), UiAsset.SMALL_TILE.getAsset());
    }

    /**
     * Places one stored copy of the chosen asset back on the island.
     */
    @Override
    public void click(IWidgetId widgetId) {
        switch ((WidgetId) widgetId) {
            case INVENTORY_ITEM:
                // The popup is stashed before placement starts, so the island is visible during
                // it.
                stash(false);
                for (Asset asset : UserAsset.getAllAssetInInventory()) {
                    // Matches the clicked button's suffix against each stored asset's id.
                    if (asset.id.equals(((WidgetId) widgetId).getSuffix())) {
                        // Inventory mode is switched on before placement starts.
                        KiwiGame.gameStage.inventoryMode = true;
                        // Relies on the matched asset's stored list having at least one entry, and
                        // places the copy at index 0.
                        UserAsset.getInventoryUserAssetList(asset).get(0).placeInventoryItem();
                        // Stops after the first match, so only one copy is placed for each click.
                        break;
                    }
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    public static void disposeOnFinish() {
        // Reset so that a new session does not start with the old slot count.
        occupiedSlotCount = 0;
    }

    public static void disposeOnSocialVisiting() {
        // Also reset when visiting another town, so the count is not carried into that visit.
        occupiedSlotCount = 0;
    }
}
