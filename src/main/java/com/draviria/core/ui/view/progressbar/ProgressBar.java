package com.draviria.core.ui.view.progressbar;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * Progress bar on a background asset whose fill has rounded ends (a left and a right curve
 * around the stretched value asset), with an optional label showing the value.
 */
public class ProgressBar extends DirectionalProgressBar {

    private final BaseUiAsset leftCurve;
    private final BaseUiAsset rightCurve;
    private IntlLabel valueLabel;

    public ProgressBar(BaseUiAsset background, BaseUiAsset value, BaseUiAsset leftCurve, BaseUiAsset rightCurve,
                       boolean reverse) {
        super(value.getDrawable(), reverse);
        this.leftCurve = leftCurve;
        this.rightCurve = rightCurve;
        setBackground(background);
        setRequiredAsset(value.getAsset(), leftCurve.getAsset(), rightCurve.getAsset());
    }

    public ProgressBar(BaseUiAsset background, BaseUiAsset value, BaseUiAsset leftCurve, BaseUiAsset rightCurve,
                       float minimumValue, float maximumValue, float currentValue) {
        this(background, value, leftCurve, rightCurve, false);
        initialize(minimumValue, maximumValue);
        updateProgress(currentValue);
    }

    public void addTopPad(float pad) {
        padTop = pad;
    }

    public void addPad(int top, int left, int bottom, int right) {
        padTop = top;
        padLeft = left;
        padBottom = bottom;
        padRight = right;
    }

    /**
     * Shows the value, as a whole number, centred on the bar and offset by (offsetX, offsetY).
     */
    public void addValueLabel(Label.LabelStyle style, int alignment, int offsetX, int offsetY) {
        valueLabel = new IntlLabel("", style, false);
        valueLabel.setAlignment(alignment);
        valueLabel.setWidth(getWidth());
        valueLabel.setPosition(offsetX, offsetY);
        addActor(valueLabel);
        updateProgress(getCurrentProgressValue());
    }

    @Override
    public void updateProgress(float value) {
        super.updateProgress(value);
        if (valueLabel != null) {
            valueLabel.setText(String.valueOf((int) getCurrentProgressValue()));
        }
    }

    /**
     * The curves keep their width; a fill narrower than both shows the curves only.
     */
    @Override
    protected void drawFill(SpriteBatch batch, float x, float y, float width, float height) {
        float left = Math.min(leftCurve.getWidth(), width / 2);
        float right = Math.min(rightCurve.getWidth(), width - left);
        leftCurve.getDrawable().draw(batch, x, y, left, height);
        super.drawFill(batch, x + left, y, width - left - right, height);
        rightCurve.getDrawable().draw(batch, x + width - right, y, right, height);
    }
}
