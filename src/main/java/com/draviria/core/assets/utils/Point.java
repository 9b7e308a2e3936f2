package com.draviria.core.assets.utils;

/**
 * A plain x/y pair used for event offsets and scales.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
