package com.draviria.core.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.draviria.core.ui.view.progressbar.DirectionalProgressBar;

/**
 * Moves a DirectionalProgressBar from its current value to progressValue. The duration set on the
 * action is per unit of progress; a positive totalDuration sets the whole length instead. For
 * example, 0.01 per unit from 20 to 70 takes 0.5 seconds.
 */
public class IncrementalProgressBarAction extends TemporalAction {

    public float progressValue;
    public float totalDuration = -1;
    private float perProgressDuration = -1;
    private float startValue;

    @Override
    protected void begin() {
        DirectionalProgressBar bar = (DirectionalProgressBar) actor;
        startValue = bar.getCurrentProgressValue();
        if (perProgressDuration < 0) {
            perProgressDuration = getDuration();
        }
        setDuration(totalDuration > 0 ? totalDuration : perProgressDuration * Math.abs(progressValue - startValue));
    }

    @Override
    protected void update(float percent) {
        ((DirectionalProgressBar) actor).updateProgress(startValue + (progressValue - startValue) * percent);
    }

    @Override
    public void reset() {
        super.reset();
        progressValue = 0;
        totalDuration = -1;
        perProgressDuration = -1;
    }
}
