package com.draviria.core.ui.view.scrollpane;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.ObjectSet;
import com.draviria.core.ui.basic.LazyLoader;
import com.draviria.core.ui.basic.TransformableContainer;

/**
 * Horizontal scroll pane of items of one width. When a drag or fling ends it settles with an
 * item at its left edge (with items 100 wide, a stop at 240 settles at 200). Items that load
 * lazily get the focus while they are in view or one item away from it, and lose it after.
 */
public class GameScrollPane extends ScrollPane {

    private final float itemWidth;
    private boolean moving = false;
    private float refreshedScrollX = Float.NaN;
    private final ObjectSet<LazyLoader> focusedItems = new ObjectSet<LazyLoader>();

    public GameScrollPane(Actor widget, float itemWidth) {
        super(widget);
        this.itemWidth = itemWidth;
        setScrollingDisabled(false, true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        boolean nowMoving = isPanning() || isFlinging() || isDragging();
        if (moving && !nowMoving && itemWidth > 0) {
            setScrollX(Math.min(getMaxX(), Math.round(getScrollX() / itemWidth) * itemWidth));
        }
        moving = nowMoving;
        if (getVisualScrollX() != refreshedScrollX) {
            refreshActiveAssets(getVisualScrollX());
        }
    }

    public void refreshActiveAssets(float scrollX) {
        refreshedScrollX = scrollX;
        if (!(getWidget() instanceof Group)) {
            return;
        }
        float left = scrollX - itemWidth;
        float right = scrollX + getWidth() + itemWidth;
        for (Actor item : ((Group) getWidget()).getChildren()) {
            LazyLoader loader = item instanceof LazyLoader ? (LazyLoader) item
                    : item instanceof TransformableContainer ? ((TransformableContainer) item).getContainer() : null;
            if (loader == null) {
                continue;
            }
            boolean inView = item.getX() + item.getWidth() >= left && item.getX() <= right;
            if (inView) {
                focusedItems.add(loader);
                loader.focus(); // again too: its owner may have freed what it loaded (Shop.freeShopItemsForCategory)
            } else if (!inView && focusedItems.remove(loader)) {
                loader.unfocus();
            }
        }
    }
}
