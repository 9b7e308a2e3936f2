package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.draviria.core.actors.IProgressUpdateListener;
import com.draviria.core.ui.basic.Container;

/**
 * Container that fills its bar, drawn over its background and under its content, in proportion
 * to a value between a minimum and a maximum: from the left, or from the right when reversed.
 * Value 25 of 0..100 on a 200 wide bar fills 50.
 */
public class DirectionalProgressBar extends Container {

    protected Drawable valueDrawable;
    private final boolean reverse;
    private float minimumValue = 0;
    private float maximumValue = 100;
    private float currentValue = 0;
    private float progressBarWidth = -1;
    protected float padTop, padLeft, padBottom, padRight;
    private IProgressUpdateListener progressUpdateListener;

    public DirectionalProgressBar(Drawable valueDrawable, boolean reverse) {
        this.valueDrawable = valueDrawable;
        this.reverse = reverse;
    }

    public void setProgressUpdateListener(IProgressUpdateListener listener) {
        this.progressUpdateListener = listener;
    }

    /**
     * Width of the full bar; by default the container's width less the paddings.
     */
    public void setProgressBarWidth(float progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
    }

    public void initialize(float minimumValue, float maximumValue) {
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        updateProgress(currentValue);
    }

    /**
     * The value is kept within the range.
     */
    public void updateProgress(float value) {
        currentValue = Math.max(minimumValue, Math.min(maximumValue, value));
        if (progressUpdateListener != null) {
            progressUpdateListener.onProgressUpdate(currentValue);
        }
    }

    public void updateProgressBy(float delta) {
        updateProgress(currentValue + delta);
    }

    public float getCurrentProgressValue() {
        return currentValue;
    }

    public float getMaximumValue() {
        return maximumValue;
    }


    protected float getFilledWidth() {
        float range = maximumValue - minimumValue;
        float fullWidth = progressBarWidth > 0 ? progressBarWidth : getWidth() - padLeft - padRight;
        return range <= 0 ? 0 : fullWidth * (currentValue - minimumValue) / range;
    }

    @Override
    protected void drawBackground(SpriteBatch batch, float parentAlpha) {
        super.drawBackground(batch, parentAlpha);
        if (isDrawable()) {
            float filled = getFilledWidth();
            if (filled > 0) {
                batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
                float height = getHeight() - padTop - padBottom;
                float x = reverse ? getX() + getWidth() - padRight - filled : getX() + padLeft;
                drawFill(batch, x, getY() + padBottom, filled, height);
            }
        }
    }

    protected void drawFill(SpriteBatch batch, float x, float y, float width, float height) {
        valueDrawable.draw(batch, x, y, width, height);
    }
}
