package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.uitool.ui.UICreatorMetaAction;

/**
 * Plays the animation named childActionName on each child of the group, one after another, the
 * starts spread evenly over the duration: with 4 children and 1 second, at 0, 0.25, 0.5 and 0.75.
 */
public class SequentialContainerAction extends TemporalAction {

    public String childActionName;
    private int started;

    @Override
    protected void begin() {
        started = 0;
    }

    @Override
    protected void update(float percent) {
        if (!(actor instanceof Group)) {
            return;
        }
        SnapshotArray<Actor> children = ((Group) actor).getChildren();
        int n = children.size;
        while (started < n && (percent >= 1 || started < percent * n)) {
            UICreatorMetaAction.playAnimation(children.get(started), childActionName, null);
            started++;
        }
    }

    @Override
    public void reset() {
        super.reset();
        childActionName = null;
        started = 0;
    }
}
