package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;

/**
 * A Stack named after its widget id, with a fixed size.
 */
public class GameStack extends Stack {

    public GameStack(IWidgetId widgetId, int width, int height) {
        setName(widgetId.getName());
        setSize(width, height);
    }
}
