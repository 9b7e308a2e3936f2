package com.draviria.core.ui.listeners;

/**
 * Told of a fling gesture with its velocity; returns true when it handled it.
 */
public interface IFlingListener {

    boolean fling(float velocityX, float velocityY);
}
