package com.draviria.core.actors;

/**
 * Told each time a progress bar's value changes.
 */
public interface IProgressUpdateListener {

    void onProgressUpdate(float progress);
}
