package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * An actor that a Container may draw after the rest of its content, in one of its draw layers.
 */
public interface IDelayedDrawActor {

    int getDrawLayer();

    void setDrawLayer(int layer);

    void setDelayed(boolean isDelayed);

    boolean isMarkedForDelayedDraw();

    void markForDelayedDraw(boolean isDelayed);

    void delayedDraw(SpriteBatch batch);
}
