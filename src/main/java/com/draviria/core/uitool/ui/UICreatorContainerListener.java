package com.draviria.core.uitool.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.utility.Utility;

/**
 * Click listener of the widgets of a UI tool layout. A widget registered with a widget id name
 * clicks under that id, whatever its actor name; any other under its actor name.
 */
public class UICreatorContainerListener extends BaseClickListener {

    private final ObjectMap<Actor, String> widgetIdNames = new ObjectMap<Actor, String>();

    public UICreatorContainerListener(IClickListener listener) {
        super(listener);
    }

    public void setWidgetId(Actor widget, String widgetIdName) {
        widgetIdNames.put(widget, widgetIdName);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        String widgetIdName = widgetIdNames.get(actor);
        if (widgetIdName == null || getClickListener() == null) {
            super.clicked(event, x, y);
            return;
        }
        if (getTapCount() == 2) {
            getClickListener().doubleClick(Utility.getMainGame().getWidgetId(widgetIdName));
        } else {
            getClickListener().click(Utility.getMainGame().getWidgetId(widgetIdName));
        }
    }
}
