package com.draviria.core.utility;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * A util class for ui
 */
public class UiUtility {

    /**
     * Creates a clone for passed {@link TextButton.TextButtonStyle}
     *
     * @param original {@link TextButton.TextButtonStyle}
     * @return clone of original
     */
    public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle original) {
        // This is a shallow copy: drawables, font, fontColor and disabledFontColor are the same
        // objects as in the original, so changing one of those Colors changes both. All other
        // fields are copied from the original.
        TextButton.TextButtonStyle clone = new TextButton.TextButtonStyle(original);
        // libGDX 0.9.9's copy constructor writes checkedOverFontColor into checkedFontColor
        clone.checkedFontColor = original.checkedFontColor;
        clone.checkedOverFontColor = original.checkedOverFontColor;
        clone.font = original.font;
        clone.fontColor = original.fontColor;
        clone.disabled = original.disabled;
        clone.disabledFontColor = original.disabledFontColor;
        return clone;
    }

    /**
     * The libGDX Skin throws if no LabelStyle is registered under labelName.
     */
    public static Label.LabelStyle getLabelStyle(Skin skin, String labelName) {
        return skin.get(labelName, Label.LabelStyle.class);
    }

}
