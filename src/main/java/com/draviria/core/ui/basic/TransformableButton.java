/*
 * Lets a scene2d Button take part in TransformableTable's press handling: the table asks isLocked
 * and isPressed, both answered by the wrapped button, so disable and enable are what lock and
 * unlock it.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.core.utility.Size;

/**
 * A Button wrapped in a TransformableTable, so it gets the click effect on press. A disabled
 * button counts as locked.
 */
public class TransformableButton extends TransformableTable<Button> {

    public TransformableButton(Button button) {
        super(button);
    }

    public TransformableButton(Button button, IClickEffect transformProvider) {
        super(button, transformProvider);
    }

    public TransformableButton(Button button, Size size, IClickEffect transformProvider) {
        super(button, size, transformProvider);
    }

    public Button getButton() {
        return innerTable;
    }

    /**
     * Both flags change together: setDisabled makes the button report itself disabled, which
     * isLocked reads, and Touchable.disabled stops touches from reaching it.
     */
    public void disable() {
        innerTable.setDisabled(true);
        innerTable.setTouchable(Touchable.disabled);
    }

    public void enable() {
        innerTable.setDisabled(false);
        innerTable.setTouchable(Touchable.enabled);
    }

    @Override
    protected boolean isLocked() {
        return innerTable.isDisabled();
    }

    @Override
    protected boolean isPressed() {
        return innerTable.isPressed();
    }
}
