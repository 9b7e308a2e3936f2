// Stand-in for com.badlogic.gdx.utils.Align, a later libGDX's name for alignment bits (the served
// libGDX 0.9.9 has them only as scene2d.utils.Align, with the same values).
package com.badlogic.gdx.utils;

public class Align {
    public static final int center = 1 << 0;
    public static final int top = 1 << 1;
    public static final int bottom = 1 << 2;
    public static final int left = 1 << 3;
    public static final int right = 1 << 4;

    public static final int topLeft = top | left;
    public static final int topRight = top | right;
    public static final int bottomLeft = bottom | left;
    public static final int bottomRight = bottom | right;
}
