package com.draviria.core.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.ShadowLabel;

/**
 * A short text that floats up and fades out over its animation duration, then leaves the stage
 * and goes back to the pool it came from (getFloatingText).
 */
public class FloatingText extends Container {

    public enum AnimationType {
        VERTICAL_MOVING
    }

    private static final float RISE = 60f;

    private static final Pool<FloatingText> pool = new Pool<FloatingText>() {
        @Override
        protected FloatingText newObject() {
            return new FloatingText();
        }
    };

    private Label label;
    private float animationDuration = 1f;
    private float delaySeconds;
    private AnimationType animationType;

    /**
     * @param delayMillis time before the animation starts once startAnimation is called
     */
    public static FloatingText getFloatingText(Label.LabelStyle style, String text, long delayMillis,
                                               AnimationType animationType) {
        FloatingText floatingText = pool.obtain();
        floatingText.clearActions();
        floatingText.clear();
        floatingText.getColor().a = 1;
        floatingText.label = new Label(text, style);
        floatingText.add(floatingText.label);
        floatingText.pack();
        floatingText.delaySeconds = delayMillis / 1000f;
        floatingText.animationType = animationType;
        floatingText.animationDuration = 1f;
        return floatingText;
    }

    private FloatingText() {
        super();
    }

    public void setLabelColor(Color color) {
        label.setColor(color);
    }

    /**
     * Draws the text over a dark copy of itself.
     */
    public void addShadow() {
        Label shadowLabel = new ShadowLabel(label.getText(), label.getStyle());
        shadowLabel.setColor(label.getColor());
        clear();
        label = shadowLabel;
        add(label);
        pack();
    }

    public void setAnimationDuration(float seconds) {
        this.animationDuration = seconds;
    }

    public void startAnimation() {
        if (animationType == AnimationType.VERTICAL_MOVING) {
            addAction(Actions.sequence(Actions.delay(delaySeconds),
                    Actions.parallel(Actions.moveBy(0, RISE, animationDuration),
                            Actions.sequence(Actions.delay(animationDuration / 2), Actions.fadeOut(animationDuration / 2))),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                            pool.free(FloatingText.this);
                        }
                    })));
        }
    }

    /**
     * Pooled texts belong to the stage that is gone.
     */
    public static void disposeOnFinish() {
        pool.clear();
    }
}
