package com.draviria.core.actors;

import com.badlogic.gdx.math.Rectangle;

/**
 * An actor that an ObjectGroup skips drawing while its bounds are outside the viewport.
 */
public interface ViewportCullableActor {

    Rectangle getBoundingRectangle();

    boolean isViewportVisible();

    void setViewportVisible(boolean visible);
}
