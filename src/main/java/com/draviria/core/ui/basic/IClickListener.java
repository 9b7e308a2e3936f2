package com.draviria.core.ui.basic;

/**
 * Receives clicks on widgets, identified by their widget id, and is told when it gains or loses
 * the focus.
 */
public interface IClickListener {

    void click(IWidgetId widgetId);

    void doubleClick(IWidgetId widgetId);

    void focus();

    void unfocus();
}
