/*
 * Click effect that tints instead of running actions: a press sets a grey tint and a release or
 * reset goes back to white, so onActionCompleted has nothing to do.
 */
package com.draviria.core.ui.transformations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.basic.TransformableTable;

/**
 * Darkens the table while it is pressed and restores its colour on release.
 */
public class ColorOverlayClickEffect implements IClickEffect {

    /**
     * Scales each RGB channel by 0.7 and keeps alpha at 1, so the table darkens without fading.
     */
    private static final Color PRESSED_COLOR = new Color(0.7f, 0.7f, 0.7f, 1f);

    @Override
    public void startDownAction(TransformableTable table) {
        table.setColor(PRESSED_COLOR);
    }

    @Override
    public void startUpAction(TransformableTable table) {
        table.setColor(Color.WHITE);
    }

    @Override
    public void resetActions(TransformableTable table) {
        table.setColor(Color.WHITE);
    }

    @Override
    public void onActionCompleted(Action action) {
    }
}
