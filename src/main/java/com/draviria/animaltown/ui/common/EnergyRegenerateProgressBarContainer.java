/*
 * Each frame reads the timer text from the EnergySystem singleton and shows it on the timer
 * background. The label's text changes only when the countdown text does, and the label is hidden
 * while that text is empty.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.EnergySystem;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;

/**
 * The time until the next unit of energy, shown under the name plate while energy is not full.
 */
public class EnergyRegenerateProgressBarContainer extends Container {

    private final IntlLabel timerLabel;

    public EnergyRegenerateProgressBarContainer() {
        super(UiAsset.TIMER_BG);
        timerLabel = new IntlLabel("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE), false);
        add(timerLabel).expand().center();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        String timerText = EnergySystem.getInstance().getTimerText();
        // Comparing first avoids setting the label's text, and so redoing its layout, on frames
        // when the countdown is unchanged.
        if (!timerLabel.textEquals(timerText)) {
            timerLabel.setText(timerText);
        }
        // Visibility is set every frame, so the label comes back as soon as the timer text is no
        // longer empty.
        timerLabel.setVisible(!timerText.isEmpty());
    }
}
