/*
 * Invites the player to watch a video ad with a title, a subtitle and a play-now button. The click
 * handler first runs the inherited handling, then on yes follows the video ad link tagged
 * video_ad_popup.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.VideoAdsHudIcon;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * The video ad building's popup: its button leads to the video ads, the way a tap on the building
 * does.
 */
public class VideoAdPopup extends GenericSmallPopUp {

    public VideoAdPopup(VideoAdActor actor) {
        super(WidgetId.VIDEO_AD_POPUP, UiText.VIDEO_AD_POPUP_TITLE.getText(), UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, UiText.PLAY_NOW.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        addPrompt(UiText.VIDEO_AD_POPUP_SUBTITLE.getText(), LabelStyleName.RATE_APP_POPUP_DESC);
    }

    @Override
    public void click(IWidgetId widgetId) {
        super.click(widgetId);
        if (widgetId == WidgetId.YES_BUTTON) {
            // The tag passed here records this popup as the place the video link was tapped from.
            VideoAdsHudIcon.OntappingVideoLink("video_ad_popup");
        }
    }
}
