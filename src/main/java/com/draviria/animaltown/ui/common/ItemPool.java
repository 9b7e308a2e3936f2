package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.ui.basic.Container;

/**
 * A pool of list items that PoolItemWrappers borrow while they are in view. A freed item is taken
 * off its wrapper first.
 */
public abstract class ItemPool<T extends ItemPool.IPoolItem> extends Pool<T> {

    /**
     * An item that a PoolItemWrapper shows.
     */
    public interface IPoolItem {

        void setParentContainer(Container container);

        /**
         * Lays the item out for the data its wrapper gave it.
         */
        void refreshLayout();

        PoolItemWrapper getPoolItemWrapperObject();
    }

    public ItemPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    @Override
    public void free(T item) {
        if (item instanceof Actor) {
            ((Actor) item).remove();
        }
        super.free(item);
    }
}
