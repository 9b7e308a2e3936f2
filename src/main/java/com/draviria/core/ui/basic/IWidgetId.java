package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Identifies a widget by name and remembers the actor registered under it (see Container.register).
 */
public interface IWidgetId {

    String getName();

    Actor getActor();

    void setActor(Actor actor);

    boolean isCloseButton();
}
