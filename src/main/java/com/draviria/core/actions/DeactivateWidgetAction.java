package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.ui.basic.Container;

/**
 * Deactivates the actor it runs on (a Container releases its assets too) and finishes at once.
 */
public class DeactivateWidgetAction extends Action {

    @Override
    public boolean act(float delta) {
        if (actor instanceof Container) {
            ((Container) actor).deactivate();
        } else if (actor != null) {
            actor.setVisible(false);
        }
        return true;
    }
}
