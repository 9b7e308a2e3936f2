package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A container whose children lie on top of each other at fixed positions instead of in table
 * cells.
 */
public class OverlayContainer extends Container {

    public OverlayContainer() {
        super();
    }

    public OverlayContainer(BaseUiAsset backgroundAsset, IWidgetId widgetId) {
        super(backgroundAsset, widgetId);
    }

    /**
     * Puts the actor at (x, y) within this container, over what was added before.
     */
    public void add(Actor actor, float x, float y) {
        actor.setX(x);
        actor.setY(y);
        addActor(actor);
    }
}
