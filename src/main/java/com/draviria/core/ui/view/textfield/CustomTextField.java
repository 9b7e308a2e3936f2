package com.draviria.core.ui.view.textfield;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Named TextField with a hint shown while it is empty and a maximum length.
 */
public class CustomTextField extends TextField {

    /**
     * The kind of text the field takes.
     */
    public enum FieldType {
        GENERAL
    }

    public CustomTextField(String defaultText, String messageText, TextFieldStyle style, String name,
                           FieldType fieldType, int fieldLength) {
        super(defaultText, style);
        setMessageText(messageText);
        setName(name);
        // GENERAL, the only type, takes any character.
        setMaxLength(fieldLength);
    }
}
