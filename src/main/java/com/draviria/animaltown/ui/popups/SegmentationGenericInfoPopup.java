package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;

/**
 * Tells a player of a segment about a bonus that is multiplied by mfactor until the segment ends.
 */
public class SegmentationGenericInfoPopup extends GenericSmallPopUp {
    private String description;
    private long endTime;
    private float mfactor;

    /**
     * endTime is the segment's end on the server clock, in seconds.
     */
    public SegmentationGenericInfoPopup(String title, String description, long endTime, float mfactor) {
        super(WidgetId.SEGMENTATION_INFO_POPUP, title, UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.description = description;
        this.endTime = endTime;
        this.mfactor = mfactor;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // For example, a factor of 2 gives "2x more rewards on Level Up".
        String factor = (mfactor == (int) mfactor) ? Integer.toString((int) mfactor) : Float.toString(mfactor);
        addPrompt(factor + "x " + description, LabelStyleName.RATE_APP_POPUP_DESC);
        long remaining = endTime - Utility.getCurrentEpochTimeOnServer();
        if (remaining > 0) {
            announcement.row();
            announcement.add(new Label(UiText.LIMITED_TIME.getText() + Utility.getTimeTextFromDuration(remaining * 1000), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).padTop(AssetConfig.scale(8));
        }
    }
}
