package com.draviria.core.shaders;

/**
 * Size of the offscreen buffer an effect renders into, in pixels.
 */
public class ShaderFBOAttribute {
    public final int width;
    public final int height;

    public ShaderFBOAttribute(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
