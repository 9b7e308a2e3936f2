package com.draviria.core.assets.skeleton;

/**
 * Setup pose of one bone, relative to its parent.
 */
public class BoneData {
    final String name;
    final BoneData parent;
    float length;
    float x, y, rotation;
    float scaleX = 1, scaleY = 1;

    public BoneData(String name, BoneData parent) {
        this.name = name;
        this.parent = parent;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
