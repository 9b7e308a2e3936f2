/*
 * Shows a countdown label on a background. The remaining time is recomputed from the stored expiry
 * time and the server clock in three places: at construction, in setExpiryTime, and on every act
 * frame. The label is re-set only when the formatted text has changed.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * A background with the time left until an expiry time (epoch seconds on the server clock),
 * counting down to zero.
 */
public class TimerContainer extends Container {

    /**
     * Not final, because setExpiryTime can replace it; the new value takes effect at once, since
     * the label is refreshed there.
     */
    private long expiryTime;
    private final IntlLabel timerLabel;

    public TimerContainer(BaseUiAsset backgroundAsset, long expiryTime, Label.LabelStyle labelStyle, int labelPadBottom) {
        super(backgroundAsset);
        this.expiryTime = expiryTime;
        timerLabel = new IntlLabel(getTimeText(), labelStyle, false);
        add(timerLabel).expand().center().padBottom(AssetConfig.scale(labelPadBottom));
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
        timerLabel.setText(getTimeText());
    }

    private String getTimeText() {
        // Clamped at zero, so a passed expiry shows zero rather than a negative duration. For
        // example, expiry 1000 and server time 940 give 60 seconds, which are passed on as 60000
        // milliseconds.
        long remaining = Math.max(0, expiryTime - Utility.getCurrentEpochTimeOnServer());
        return Utility.getTimeTextFromDuration(remaining * 1000);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        String timeText = getTimeText();
        // Comparing first avoids resetting the label's text on frames where the shown time has not
        // changed.
        if (!timerLabel.textEquals(timeText)) {
            timerLabel.setText(timeText);
        }
    }
}
