package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A light place holder in a list that borrows an item from its pool while it has the focus (is in
 * view) and gives it back when it loses it.
 */
public abstract class PoolItemWrapper extends Container {

    protected ItemPool.IPoolItem item;
    protected Container parentContainer;

    public PoolItemWrapper(IWidgetId widgetId, Container parentContainer) {
        super(widgetId);
        this.parentContainer = parentContainer;
    }

    /**
     * Hands this wrapper's data to the borrowed item.
     */
    public abstract void refreshData();

    public abstract ItemPool<ItemPool.IPoolItem> getPool();

    /**
     * The borrowed item, or null while the wrapper is out of view.
     */
    public ItemPool.IPoolItem getItem() {
        return item;
    }

    @Override
    public void focus() {
        if (item == null) {
            item = getPool().obtain();
            item.setParentContainer(parentContainer);
            add((Actor) item);
            refreshData();
        }
    }

    @Override
    public void unfocus() {
        if (item != null) {
            getPool().free(item);
            item = null;
        }
    }
}
