/*
 * Each draw paints the label twice. It first changes its own colour and position for the shadow
 * pass, then restores both before the normal pass, so between frames the label keeps its real
 * colour and place.
 */
package com.draviria.core.ui.view.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Label drawn over a dark copy of itself, offset one pixel down and right.
 */
public class ShadowLabel extends Label {

    private static final float SHADOW_OFFSET = 1f;
    private final Color textColor = new Color();

    public ShadowLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        textColor.set(getColor());
        // A label alpha of 0.8 gives a black shadow at 0.4.
        setColor(0, 0, 0, textColor.a * 0.5f);
        translate(SHADOW_OFFSET, -SHADOW_OFFSET);
        super.draw(batch, parentAlpha);
        // The offset is undone before the real pass, or the label would drift one pixel further on
        // every frame.
        translate(-SHADOW_OFFSET, SHADOW_OFFSET);
        setColor(textColor);
        super.draw(batch, parentAlpha);
    }
}
