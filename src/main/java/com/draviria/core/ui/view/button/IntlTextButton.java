package com.draviria.core.ui.view.button;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;

import java.lang.reflect.Field;

/**
 * TextButton whose text is translated when asked, and whose label can take its own style. Its label
 * is an IntlLabel, as the popups that read a button's label cell take it.
 */
public class IntlTextButton extends TextButton {

    private final boolean isTranslate;

    public IntlTextButton(String text, Skin skin, boolean isTranslate) {
        super(translate(text, isTranslate), skin);
        this.isTranslate = isTranslate;
        useIntlLabel();
    }

    public IntlTextButton(String text, Skin skin, String styleName, boolean isTranslate) {
        super(translate(text, isTranslate), skin, styleName);
        this.isTranslate = isTranslate;
        useIntlLabel();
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
        useIntlLabel();
        if (labelStyle != null) {
            getLabel().setStyle(labelStyle);
        }
    }

    /** libGDX 0.9.9 keeps TextButton's label in a private field: the IntlLabel takes its place and cell. */
    private void useIntlLabel() {
        Label label = getLabel();
        IntlLabel intlLabel = new IntlLabel(label.getText().toString(), label.getStyle(), false);
        intlLabel.setAlignment(Align.center);
        getLabelCell().setWidget(intlLabel);
        try {
            Field field = TextButton.class.getDeclaredField("label");
            field.setAccessible(true);
            field.set(this, intlLabel);
        } catch (Exception e) {
            throw new IllegalStateException(e);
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
