package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.utility.Utility;

/**
 * Click listener shared by the buttons and labels of a Container. It looks up the widget id from
 * the clicked actor's name and hands it to the IClickListener: a second tap in a row on the same
 * actor is a double click. A touch listener, when set, also hears of every touch and tap.
 */
public class BaseClickListener extends ClickListener {

    private IClickListener clickListener;
    private ITouchListener touchListener;
    private Actor lastTapped;

    public BaseClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        boolean handled = super.touchDown(event, x, y, pointer, button);
        if (touchListener != null) {
            touchListener.onTouchDown(event, x, y, pointer, button);
        }
        return handled;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        if (touchListener != null) {
            touchListener.onTouchDragged(event, x, y, pointer);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (touchListener != null) {
            touchListener.onTouchUp(event, x, y, pointer, button);
        }
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (touchListener != null) {
            touchListener.onTap(event, x, y, getTapCount());
        }
        if (clickListener == null) {
            return;
        }
        Actor actor = event.getListenerActor();
        IWidgetId widgetId = Utility.getMainGame().getWidgetId(actor.getName());
        // The container's buttons share this listener, so its tap count runs across them: only a
        // second tap on the same button is a double click.
        boolean sameActor = actor == lastTapped;
        lastTapped = actor;
        if (getTapCount() == 2 && sameActor) {
            clickListener.doubleClick(widgetId);
        } else {
            clickListener.click(widgetId);
        }
    }

    public IClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTouchListener(ITouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
