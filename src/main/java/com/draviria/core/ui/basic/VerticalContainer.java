/*
 * Container whose add lays widgets out in a single column by ending the current row before each
 * widget after the first; the constructors only pass their arguments on to Container.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.utility.Size;

/**
 * Container that lays its widgets out in a column: each widget added after the first starts a
 * new row.
 */
public class VerticalContainer extends Container {

    public VerticalContainer() {
        super();
    }

    public VerticalContainer(IWidgetId widgetId) {
        super(widgetId);
    }

    public VerticalContainer(BaseUiAsset backgroundAsset) {
        super(backgroundAsset);
    }

    public VerticalContainer(BaseUiAsset backgroundAsset, IWidgetId widgetId) {
        super(backgroundAsset, widgetId);
    }

    public VerticalContainer(float width, float height) {
        super(width, height);
    }

    public VerticalContainer(Size size, BaseUiAsset backgroundAsset) {
        super(size, backgroundAsset);
    }

    @Override
    public Cell add(Actor actor) {
        // Checking for existing cells avoids an empty first row: with three widgets added, row()
        // runs before the second and the third only, giving three rows of one cell each.
        if (!getCells().isEmpty()) {
            row();
        }
        return super.add(actor);
    }
}
