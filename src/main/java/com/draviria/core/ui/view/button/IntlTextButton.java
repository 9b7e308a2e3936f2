package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.core.utility.Utility;

/**
 * TextButton whose text is translated when asked, and whose label can take its own style.
 */
public class IntlTextButton extends TextButton {

    private final boolean isTranslate;

    public IntlTextButton(String text, Skin skin, boolean isTranslate) {
        super(translate(text, isTranslate), skin);
        this.isTranslate = isTranslate;
    }

    public IntlTextButton(String text, Skin skin, String styleName, boolean isTranslate) {
        super(translate(text, isTranslate), skin, styleName);
        this.isTranslate = isTranslate;
    }

    public IntlTextButton(String text, TextButtonStyle style, boolean isTranslate) {
        this(text, style, null, isTranslate);
    }

    /**
     * A null labelStyle keeps the label style that the button style gives.
     */
    public IntlTextButton(String text, TextButtonStyle style, Label.LabelStyle labelStyle, boolean isTranslate) {
        super(translate(text, isTranslate), style);
        this.isTranslate = isTranslate;
        if (labelStyle != null) {
            getLabel().setStyle(labelStyle);
        }
    }

    private static String translate(String text, boolean isTranslate) {
        return isTranslate && text != null ? Utility.getMainGame().getTranslation(text) : text;
    }

    @Override
    public void setText(String text) {
        super.setText(translate(text, isTranslate));
    }
}
