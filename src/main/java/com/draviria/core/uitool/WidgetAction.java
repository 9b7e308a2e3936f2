package com.draviria.core.uitool;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.core.uitool.ui.UICreatorMetaAction;

/**
 * Plays the animation actionName on the widget named widgetName, looked up under the actor it
 * runs on and then on the whole stage, and finishes at once.
 */
public class WidgetAction extends Action {

    public String widgetName;
    public String actionName;

    @Override
    public boolean act(float delta) {
        Actor widget = null;
        if (actor instanceof Group) {
            widget = ((Group) actor).findActor(widgetName);
        }
        if (widget == null && actor != null && actor.getStage() != null) {
            widget = actor.getStage().getRoot().findActor(widgetName);
        }
        if (widget != null) {
            UICreatorMetaAction.playAnimation(widget, actionName, null);
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        widgetName = null;
        actionName = null;
    }
}
