package com.draviria.core.groups;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A named Group, base of the game stage's layers.
 */
public class BaseGroup extends Group {

    public BaseGroup(String name) {
        setName(name);
        // Untransformed, so that a layer draws only the children in the viewport (ObjectGroup).
        setTransform(false);
    }
}
