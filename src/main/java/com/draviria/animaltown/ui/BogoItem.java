package com.draviria.animaltown.ui;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.core.ui.basic.Container;

/**
 * A shop item offered in the buy-one-get-one sale. Its items come from a pool of their own, so
 * the sale and the shop do not take each other's items.
 */
public class BogoItem extends ShopItem {

    public static class BogoItemWrapper extends ShopItem.ShopItemWrapper {

        private static ItemPool bogoItemPool = new ItemPool<BogoItem>(10, 10) {
            @Override
            protected BogoItem newObject() {
                return new BogoItem();
            }
        };

        public BogoItemWrapper(Container parentContainer, Asset asset) {
            super(parentContainer, asset);
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return bogoItemPool;
        }

        public static void disposeOnFinish() {
            bogoItemPool.clear();
        }
    }
}
