package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * Pooled action that tells its listener, once, that the actions before it in a sequence are done.
 */
public class ActionWithCompleteListener extends Action {

    private ActionCompleteListener listener;

    public ActionWithCompleteListener initialize(ActionCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean act(float delta) {
        if (listener != null) {
            ActionCompleteListener toNotify = listener;
            listener = null;
            toNotify.onActionCompleted(this);
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        listener = null;
    }
}
