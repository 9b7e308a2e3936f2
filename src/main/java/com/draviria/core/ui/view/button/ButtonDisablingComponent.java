/*
 * Keeps a button's disabled look in step with its state: setDisabled picks the tint and shows or
 * hides an optional overlay image. updateDisabledImage and resize place that overlay inside the
 * button, using a size that falls back to the up drawable's minimum size and then to the button's
 * own size. The class only reads the button's disabled flag, to choose the look of a newly set
 * colour or overlay.
 */
package com.draviria.core.ui.view.button;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.draviria.core.utility.Size;

/**
 * How a button looks disabled: tinted with the disabled colour, and, when one is set, covered
 * by an overlay image.
 */
public class ButtonDisablingComponent {

    private final Button button;
    private Size size;
    private final Drawable upDrawable;
    private final Color disabledColor = new Color(0.5f, 0.5f, 0.5f, 1f);
    private Image overlayImage;

    public ButtonDisablingComponent(Button button, Size size, Drawable upDrawable) {
        this.button = button;
        this.size = size;
        this.upDrawable = upDrawable;
    }

    public void setDisabledColor(Color color) {
        disabledColor.set(color);
        // A new colour shows at once only on a button that is already disabled; otherwise it waits
        // for setDisabled(true).
        if (button.isDisabled()) {
            button.setColor(disabledColor);
        }
    }

    /**
     * The button's own disabled flag is left as it is; the caller keeps it and this look in step.
     */
    public void setDisabled(boolean disabled) {
        button.setColor(disabled ? disabledColor : Color.WHITE);
        if (overlayImage != null) {
            overlayImage.setVisible(disabled);
        }
    }

    public void updateDisabledImage(Image overlay, float x, float y) {
        // The previous overlay is taken off the button first, so at most one overlay stays
        // attached.
        if (overlayImage != null) {
            overlayImage.remove();
        }
        overlayImage = overlay;
        overlayImage.setPosition(x, y);
        // The overlay takes no touches, so touches pass through it to the button.
        overlayImage.setTouchable(Touchable.disabled);
        overlayImage.setVisible(button.isDisabled());
        button.addActor(overlayImage);
    }

    /**
     * The overlay covers the button's size (or its up drawable's), less the paddings.
     */
    public void updateDisabledImage(Size buttonSize, NinePatchDrawable drawable, float padBottom, float padLeft) {
        if (buttonSize != null) {
            size = buttonSize;
        }
        Image overlay = new Image(drawable);
        // For example, a 200×80 size with padLeft 10 and padBottom 5 gives a 180×70 overlay at
        // (10, 5), inset equally on opposite sides.
        overlay.setSize(getWidth() - 2 * padLeft, getHeight() - 2 * padBottom);
        updateDisabledImage(overlay, padLeft, padBottom);
    }

    public void resize(Size newSize) {
        size = newSize;
        if (overlayImage != null) {
            // The overlay's position holds its paddings, so the same inset is kept on both sides
            // at the new size.
            overlayImage.setSize(getWidth() - 2 * overlayImage.getX(), getHeight() - 2 * overlayImage.getY());
        }
    }

    private float getWidth() {
        return size != null ? size.getWidth() : upDrawable != null ? upDrawable.getMinWidth() : button.getWidth();
    }

    private float getHeight() {
        return size != null ? size.getHeight() : upDrawable != null ? upDrawable.getMinHeight() : button.getHeight();
    }
}
