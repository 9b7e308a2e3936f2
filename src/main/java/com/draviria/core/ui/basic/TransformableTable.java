/*
 * Wraps an inner table in a single cell of this table, optionally sized, and plays press feedback
 * through an IClickEffect. The constructor re-registers the inner table's listeners so a private
 * click listener comes first, triggering down, up and reset effects as touches arrive. Each table
 * uses its own click effect or falls back to a static global one. Subclasses supply isLocked,
 * which suppresses down and reset effects but not the up effect. Colour changes go to the inner
 * table.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.utility.Size;

public abstract class TransformableTable<T extends Table> extends Table {

    /**
     * Default effect read at construction time; changing it later does not affect tables already
     * built.
     */
    private static IClickEffect globalClickEffect;

    private ClickListener clickListener = new ClickListener() {
        // Ensures the up effect runs at most once per press, whether the pointer is dragged off or
        // released.
        boolean startUpActionDone = false;

        @Override
        public boolean touchDown(InputEvent event, float x, float y,
                                 int pointer, int button) {
            // Returning true keeps this listener receiving the drag and up events of the same
            // touch.
            super.touchDown(event, x, y, pointer, button);
            startUpActionDone = false;
            startDownAction();
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer,
                            int button) {
            // isPressed here is the listener's own state and must be read before super.touchUp
            // clears it; if a drag already triggered the up effect, release does nothing more.
            if (isPressed() && !startUpActionDone) {
                startUpActionDone = true;
                startUpAction();
            }
            super.touchUp(event, x, y, pointer, button);
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            super.touchDragged(event, x, y, pointer);
            // super.touchDragged updates the pressed state first, so dragging the pointer off the
            // table plays the up effect early.
            if (!isPressed() && !startUpActionDone) {
                startUpActionDone = true;
                startUpAction();
            }
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The listener fires clicked only when the release lands over the table; that restores
            // the effect's resting state.
            resetActions();
        }
    };
    protected T innerTable;
    /**
     * Reused by getSize, so each call overwrites the Size returned by the previous one.
     */
    private Size tmp = new Size(0, 0);
    private IClickEffect clickEffect;

    public TransformableTable(T table) {
        this(table, (Size) null);
    }

    public TransformableTable(T table, Size size) {
        this(table, size, globalClickEffect);
    }

    public TransformableTable(T table, IClickEffect transformProvider) {
        this(table, null, transformProvider);
    }

    public TransformableTable(T table, Size size, IClickEffect transformProvider) {
        this.innerTable = table;
        // A null provider falls back to the global effect, which may itself be null, leaving the
        // table without feedback.
        this.clickEffect = transformProvider == null ? globalClickEffect : transformProvider;

        if (size != null)
            add(innerTable).width(size.getWidth()).height(size.getHeight());
        else
            add(innerTable);

        // The listeners are copied to an array first so removing them does not disturb iteration;
        // re-adding them after clickListener puts it first in the firing order.
        Array<EventListener> eventListeners = innerTable.getListeners();
        Object[] eventListenersArray = eventListeners.toArray();
        //remove all the listeners
        for (Object listener : eventListenersArray) {
            innerTable.removeListener((EventListener) listener);
        }
        //add clickListener before the other listeners
        innerTable.addListener(clickListener);
        //put back all the listeners
        for (Object listener : eventListenersArray) {
            innerTable.addListener((EventListener) listener);
        }

    }

    /**
     * Resizes the inner table's cell; a null size is ignored.
     */
    public void resize(Size newSize) {

        if (innerTable != null && newSize != null)
            this.getCell(innerTable).width(newSize.getWidth()).height(newSize.getHeight());

    }

    /**
     * Preferred sizes are truncated to int, e.g. 120.7 becomes 120; callers keeping the result
     * must copy it.
     */
    public Size getSize() {
        Cell innerTableCell = this.getCell(innerTable);
        tmp.setWidth((int) innerTableCell.getPrefWidth());
        tmp.setHeight((int) innerTableCell.getPrefHeight());
        return tmp;
    }

    protected void startDownAction() {

        if (!isLocked()) {
            if (clickEffect != null) {
                clickEffect.startDownAction(this);
            }
        }

    }

    /**
     * Not gated by isLocked, unlike the down and reset effects.
     */
    protected void startUpAction() {

        if (clickEffect != null) {
            clickEffect.startUpAction(this);
        }
    }

    /**
     * With a listener, the action is followed by a completion action in a sequence, and that
     * sequence is returned so the caller holds the action actually attached.
     */
    public Action addAction(Action action, ActionCompleteListener listener) {

        if (listener == null) {
            super.addAction(action);
        } else {
            Action sequenceAction = Actions.sequence(action, Actions.action(ActionWithCompleteListener.class).initialize(listener));
            super.addAction(sequenceAction);
            action = sequenceAction;
        }

        return action;

    }

    protected abstract boolean isLocked();

    protected abstract boolean isPressed();

    public void resetActions() {
        if (!isLocked()) {

            if (clickEffect != null) {
                clickEffect.resetActions(this);
            }
        }

    }

    public static void setGlobalTransformProvider(IClickEffect globalTransformProvider) {
        globalClickEffect = globalTransformProvider;
    }

    @Override
    public void setColor(Color color) {
        // Only the inner table is tinted; this wrapper's own colour stays unchanged.
        innerTable.setColor(color);
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        innerTable.setColor(r, g, b, a);
    }

    public IClickEffect getClickEffect() {
        return clickEffect;
    }

    public void setClickEffect(IClickEffect clickEffect) {
        this.clickEffect = clickEffect;
    }

}
