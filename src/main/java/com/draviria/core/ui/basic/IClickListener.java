package com.draviria.core.ui.basic;

/**
 * Receives clicks on widgets, identified by their widget id.
 */
public interface IClickListener {

    void click(IWidgetId widgetId);

    void doubleClick(IWidgetId widgetId);
}
