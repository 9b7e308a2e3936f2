package com.draviria.core.ui.listeners;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Receives the touches of an actor: down, drag, up and tap.
 */
public interface ITouchListener {

    boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button);

    void onTouchDragged(InputEvent event, float x, float y, int pointer);

    void onTouchUp(InputEvent event, float x, float y, int pointer, int button);

    void onTap(InputEvent event, float x, float y, int tapCount);
}
