package com.draviria.core.ui.view.label;

/**
 * Told by a TimerLabel each time its text changes, and once when its time is up.
 */
public interface TimerListener {

    void notifyTimerUpdate();

    void endTimer();
}
