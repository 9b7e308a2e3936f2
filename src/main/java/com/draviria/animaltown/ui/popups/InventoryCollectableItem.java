/*
 * Draws one collectable as a small tile: the translated name at the top and "x" with the player's
 * count at the bottom. The nested wrapper keeps one tile for each collectable id in a static map.
 * When a tile is reused, it is cleared and built again, so the count is read anew.
 * disposeOnFinish() empties that map.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;

import java.util.HashMap;
import java.util.Map;

/**
 * One collectable in the inventory: its name and how many the player holds.
 */
public class InventoryCollectableItem extends Container {

    public InventoryCollectableItem(Collectable collectable) {
        // The collectable id is added to the widget id as a suffix, so each tile's id names its
        // collectable.
        super(UiAsset.SMALL_TILE, WidgetId.INVENTORY_COLLECTABLE_ITEM.setSuffix(collectable.getId()));
        addLabel(IntlTranslation.getTranslation(collectable.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN), false).expand().top().padTop(AssetConfig.scale(5));
        row();
        // The count is read once, when the tile is built; for example, a count of 7 shows "x7".
        addLabel("x" + User.getCollectableCount(collectable.getId()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN), false).bottom().padBottom(AssetConfig.scale(5));
    }

    /**
     * Keeps one item per collectable, so that reopening the inventory does not rebuild them; the
     * count is refreshed each time.
     */
    public static class InventoryCollectableItemWrapper {
        /**
         * Keyed by collectable id and static, so a tile outlives each inventory popup until
         * disposeOnFinish() runs.
         */
        private static Map<String, InventoryCollectableItem> items = new HashMap<String, InventoryCollectableItem>();

        public static InventoryCollectableItem get(Collectable collectable) {
            InventoryCollectableItem item = items.get(collectable.getId());
            if (item == null) {
                item = new InventoryCollectableItem(collectable);
                items.put(collectable.getId(), item);
            } else {
                // The old labels are removed first; without this, each reuse would add two more
                // labels to the tile.
                item.clearChildren();
                // This rebuilds the same two labels as the constructor, so the count shown is read
                // again.
                item.addLabel(IntlTranslation.getTranslation(collectable.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN), false).expand().top().padTop(AssetConfig.scale(5));
                item.row();
                item.addLabel("x" + User.getCollectableCount(collectable.getId()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN), false).bottom().padBottom(AssetConfig.scale(5));
            }
            return item;
        }

        public static void disposeOnFinish() {
            // Emptying the map means tiles are built fresh after the game finishes.
            items.clear();
        }
    }
}
