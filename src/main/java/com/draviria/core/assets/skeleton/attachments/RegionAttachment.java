package com.draviria.core.assets.skeleton.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.NumberUtils;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;

/**
 * An image attached to a slot: an atlas region placed by an offset, scale and rotation relative to
 * the slot's bone. The world vertices are one quad of 20 floats (x, y, packed colour, u, v per
 * corner) in the order bottom-right, bottom-left, top-left, top-right, ready for
 * SpriteBatch.draw(Texture, float[], int, int).
 */
public class RegionAttachment {

    private final String name;
    private float x, y, scaleX = 1, scaleY = 1, rotation, width, height;
    protected final Color color = new Color(1, 1, 1, 1);
    private TextureRegion region;
    private final float[] offset = new float[8];
    private final float[] vertices = new float[20];

    public RegionAttachment(String name) {
        this.name = name;
    }

    /**
     * Sets the texture coordinates. A region packed rotated gets its coordinates shifted one
     * corner along, which turns it back.
     */
    public void setRegion(TextureRegion region) {
        this.region = region;
        float[] vertices = this.vertices;
        if (region instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) region).rotate) {
            vertices[3] = region.getU2();
            vertices[4] = region.getV();
            vertices[8] = region.getU2();
            vertices[9] = region.getV2();
            vertices[13] = region.getU();
            vertices[14] = region.getV2();
            vertices[18] = region.getU();
            vertices[19] = region.getV();
        } else {
            vertices[3] = region.getU2();
            vertices[4] = region.getV2();
            vertices[8] = region.getU();
            vertices[9] = region.getV2();
            vertices[13] = region.getU();
            vertices[14] = region.getV();
            vertices[18] = region.getU2();
            vertices[19] = region.getV();
        }
    }

    public TextureRegion getRegion() {
        if (region == null) throw new IllegalStateException("Region has not been set: " + this);
        return region;
    }

    /**
     * Corners of the scaled, rotated and offset image in bone space, stored bottom-left,
     * top-left, top-right, bottom-right. Must run again after any of those values change.
     */
    public void updateOffset() {
        float localX2 = width / 2 * scaleX;
        float localY2 = height / 2 * scaleY;
        float localX = -localX2;
        float localY = -localY2;
        float cos = MathUtils.cosDeg(rotation);
        float sin = MathUtils.sinDeg(rotation);
        float localXCos = localX * cos + x;
        float localXSin = localX * sin;
        float localYCos = localY * cos + y;
        float localYSin = localY * sin;
        float localX2Cos = localX2 * cos + x;
        float localX2Sin = localX2 * sin;
        float localY2Cos = localY2 * cos + y;
        float localY2Sin = localY2 * sin;
        float[] offset = this.offset;
        offset[0] = localXCos - localYSin;
        offset[1] = localYCos + localXSin;
        offset[2] = localXCos - localY2Sin;
        offset[3] = localY2Cos + localXSin;
        offset[4] = localX2Cos - localY2Sin;
        offset[5] = localY2Cos + localX2Sin;
        offset[6] = localX2Cos - localYSin;
        offset[7] = localYCos + localX2Sin;
    }

    /**
     * Maps the corners through the bone's world transform and tints them with the skeleton, slot
     * and attachment colours multiplied together.
     */
    public void updateWorldVertices(Slot slot, boolean premultipliedAlpha) {
        Skeleton skeleton = slot.getSkeleton();
        Color skeletonColor = skeleton.getColor();
        Color slotColor = slot.getColor();
        float a = skeletonColor.a * slotColor.a * color.a * 255;
        float multiplier = premultipliedAlpha ? a : 255;
        float r = skeletonColor.r * slotColor.r * color.r * multiplier;
        float g = skeletonColor.g * slotColor.g * color.g * multiplier;
        float b = skeletonColor.b * slotColor.b * color.b * multiplier;
        float packedColor = NumberUtils.intToFloatColor(((int) a << 24) | ((int) b << 16) | ((int) g << 8) | (int) r);
        Bone bone = slot.getBone();
        float x = bone.getWorldX() + skeleton.getX(), y = bone.getWorldY() + skeleton.getY();
        float m00 = bone.getM00(), m01 = bone.getM01(), m10 = bone.getM10(), m11 = bone.getM11();
        int[] order = {6, 0, 2, 4};
        for (int corner = 0; corner < 4; corner++) {
            float offsetX = offset[order[corner]], offsetY = offset[order[corner] + 1];
            int v = corner * 5;
            vertices[v] = offsetX * m00 + offsetY * m01 + x;
            vertices[v + 1] = offsetX * m10 + offsetY * m11 + y;
            vertices[v + 2] = packedColor;
        }
    }

    public float[] getWorldVertices() {
        return vertices;
    }

    public float[] getOffset() {
        return offset;
    }

    public Color getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return name;
    }
}
