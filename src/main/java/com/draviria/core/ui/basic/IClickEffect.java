package com.draviria.core.ui.basic;

import com.draviria.core.ui.listeners.ActionCompleteListener;

/**
 * Touch feedback of a TransformableTable: what runs on press, on release and on reset.
 */
public interface IClickEffect extends ActionCompleteListener {

    void startDownAction(TransformableTable table);

    void startUpAction(TransformableTable table);

    void resetActions(TransformableTable table);
}
