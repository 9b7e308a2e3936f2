package com.draviria.core.ui.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Label style whose text is shaded from gradientColor1 at the top of each glyph to
 * gradientColor2 at its bottom.
 */
public class KiwiLabelStyle extends Label.LabelStyle {

    public Color gradientColor1;
    public Color gradientColor2;

    public KiwiLabelStyle(BitmapFont font, Color fontColor, Color gradientColor1, Color gradientColor2) {
        super(font, fontColor);
        this.gradientColor1 = new Color(gradientColor1);
        this.gradientColor2 = new Color(gradientColor2);
    }
}
