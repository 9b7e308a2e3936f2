/*
 * Gives a table a press effect: pressing scales it toward SCALE_DOWN_TO about its centre, and
 * releasing scales it back to 1 with this object handed along as the listener. onActionCompleted
 * then turns transform off and clears both handles. Each start first removes both stored actions,
 * so a quick press and release never leaves two scale actions running together. The timing and
 * scale fields are static, so their setters change later animations for every instance.
 */
package com.draviria.core.ui.transformations;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.basic.TransformableTable;

public class ShrinkExpandClickEffect implements IClickEffect {

    private static float DOWN_ANIMATION_DURATION = 0.1f;
    private static float UP_ANIMATION_DURATION = 0.05f;
    private static float SCALE_DOWN_TO = 0.9f;
    private Action expandAction;
    private Action shrinkAction;

    @Override
    public void startDownAction(TransformableTable table) {
        table.removeAction(expandAction);
        table.removeAction(shrinkAction);
        table.setTransform(true);
        // With the origin at the centre, the table shrinks toward its middle; a 200x80 table
        // scales about (100, 40).
        table.setOrigin(table.getWidth() / 2f, table.getHeight() / 2f);
        shrinkAction = table.addAction(Actions.scaleTo(SCALE_DOWN_TO, SCALE_DOWN_TO, DOWN_ANIMATION_DURATION), null);

    }

    @Override
    public void startUpAction(TransformableTable table) {
        table.removeAction(shrinkAction);
        table.removeAction(expandAction);
        table.setTransform(true);
        // Only the expand action gets this object as its listener; the shrink action is added with
        // null.
        expandAction = table.addAction(Actions.scaleTo(1, 1, UP_ANIMATION_DURATION), this);
    }

    @Override
    public void resetActions(TransformableTable table) {
        table.removeAction(expandAction);
        table.removeAction(shrinkAction);
        expandAction = null;
        shrinkAction = null;
        // Removing the actions stops them mid-way, so the scale is snapped back to 1 here.
        table.setScale(1, 1);
    }

    @Override
    public void onActionCompleted(Action action) {
        if (action.getActor() instanceof TransformableTable)
            ((TransformableTable) action.getActor()).setTransform(false);
        expandAction = null;
        shrinkAction = null;
    }

    /**
     * This is static, so it affects every instance, but only for actions started after the call.
     */
    public static void setDownAnimationDuration(float duration) {
        DOWN_ANIMATION_DURATION = duration;
    }

    public static void setScaleDownTo(float scale) {
        SCALE_DOWN_TO = scale;
    }

    public static void setUpAnimationDuration(float duration) {
        UP_ANIMATION_DURATION = duration;
    }
}
