package com.draviria.core.ui.popup;

/**
 * What the PopupGroup knows of a popup beyond the popup itself: its priority in the queue.
 */
public interface IPopupMetaData {

    int getPriority();
}
