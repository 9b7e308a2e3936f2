package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * Group whose actions can report their completion to an ActionCompleteListener.
 */
public class ActionGroup extends com.badlogic.gdx.scenes.scene2d.Group {

    /**
     * With a listener, the action runs in a sequence followed by the notification, and that
     * sequence is returned.
     */
    public Action addAction(Action action, ActionCompleteListener listener) {
        if (listener != null) {
            action = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener));
        }
        super.addAction(action);
        return action;
    }
}
