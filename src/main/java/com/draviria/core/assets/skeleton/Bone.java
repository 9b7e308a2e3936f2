package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.math.MathUtils;

/**
 * A bone of a posed skeleton. Its local pose is combined with the parent's world transform into a
 * world position and a 2x2 matrix (m00 m01 / m10 m11) that maps bone space to skeleton space.
 */
public class Bone {
    final BoneData data;
    final Bone parent;
    float x, y, rotation, scaleX, scaleY;
    float worldX, worldY, worldRotation, worldScaleX, worldScaleY;
    float m00, m01, m10, m11;

    public Bone(BoneData data, Bone parent) {
        this.data = data;
        this.parent = parent;
        setToSetupPose();
    }

    public void setToSetupPose() {
        x = data.x;
        y = data.y;
        rotation = data.rotation;
        scaleX = data.scaleX;
        scaleY = data.scaleY;
    }

    /**
     * The parent must be updated first. A flipped skeleton mirrors the matrix and positions.
     */
    public void updateWorldTransform(boolean flipX, boolean flipY) {
        if (parent != null) {
            worldX = x * parent.m00 + y * parent.m01 + parent.worldX;
            worldY = x * parent.m10 + y * parent.m11 + parent.worldY;
            worldScaleX = parent.worldScaleX * scaleX;
            worldScaleY = parent.worldScaleY * scaleY;
            worldRotation = parent.worldRotation + rotation;
        } else {
            worldX = flipX ? -x : x;
            worldY = flipY ? -y : y;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldRotation = rotation;
        }
        float cos = MathUtils.cosDeg(worldRotation);
        float sin = MathUtils.sinDeg(worldRotation);
        m00 = cos * worldScaleX;
        m10 = sin * worldScaleX;
        m01 = -sin * worldScaleY;
        m11 = cos * worldScaleY;
        if (flipX) {
            m00 = -m00;
            m01 = -m01;
        }
        if (flipY) {
            m10 = -m10;
            m11 = -m11;
        }
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    public float getM00() {
        return m00;
    }

    public float getM01() {
        return m01;
    }

    public float getM10() {
        return m10;
    }

    public float getM11() {
        return m11;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
