package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Font cache that draws a KiwiLabelStyle's vertical gradient: the top corners of every glyph
 * take the first colour, the bottom corners the second, each times the label actor's colour.
 */
public class KiwiBitmapFontCache extends com.badlogic.gdx.graphics.g2d.BitmapFontCache {

    // A glyph is 4 vertices of 5 floats (x, y, colour, u, v): bottom-left, top-left, top-right,
    // bottom-right.
    private static final int VERTEX_SIZE = 5;
    private static final int COLOR_OFFSET = 2;

    private final Color gradientColor1 = new Color();
    private final Color gradientColor2 = new Color();
    private final Color parentActorColor = new Color(Color.WHITE);
    private final Color tmp = new Color();

    public KiwiBitmapFontCache(KiwiLabelStyle style) {
        super(style.font, style.font.usesIntegerPositions());
        gradientColor1.set(style.gradientColor1);
        gradientColor2.set(style.gradientColor2);
    }

    public void setGradientColor2(Color color) {
        gradientColor2.set(color);
    }

    public void setParentActorColor(Color color) {
        parentActorColor.set(color);
    }

    /**
     * Label draws through this one; the alpha scales both gradient colours.
     */
    @Override
    public void draw(SpriteBatch batch, float alphaModulation) {
        tmp.set(gradientColor1).mul(parentActorColor);
        tmp.a *= alphaModulation;
        float top = tmp.toFloatBits();
        tmp.set(gradientColor2).mul(parentActorColor);
        tmp.a *= alphaModulation;
        float bottom = tmp.toFloatBits();
        float[] vertices = getVertices();
        for (int i = 0; i + 4 * VERTEX_SIZE <= vertices.length; i += 4 * VERTEX_SIZE) {
            vertices[i + COLOR_OFFSET] = bottom;
            vertices[i + VERTEX_SIZE + COLOR_OFFSET] = top;
            vertices[i + 2 * VERTEX_SIZE + COLOR_OFFSET] = top;
            vertices[i + 3 * VERTEX_SIZE + COLOR_OFFSET] = bottom;
        }
        super.draw(batch);
    }
}
