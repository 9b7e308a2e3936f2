package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Identifies a widget by name and remembers the actor registered under it (see Container.register).
 */
public interface IWidgetId {

    String getName();

    /**
     * The part of the name after the base id, as in an id made for one item of a list.
     */
    String getSuffix();

    Actor getActor();

    void setActor(Actor actor);

    boolean isCloseButton();
}
