package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.GenericInfoPopup;
import com.draviria.animaltown.videoad.VideoAdManager;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * HUD icon of the video ads feature; a tap plays a video.
 */
public class VideoAdsHudIcon extends BaseSaleHUDIcon {

	public VideoAdsHudIcon() {
		super(SaleSystem.FeatureClass.video_ads, WidgetId.VIDEO_ADS_HUD_ICON, UiAsset.LIMITED_TIME_ICON);
	}

	/**
	 * Plays a video for the player who asked from source; with none to play, the player is told to
	 * come back later.
	 */
	public static void OntappingVideoLink(String source) {
		EventLogger.GENERAL.info("Video ad asked from " + source);
		if (!VideoAdManager.getInstance().showAd()) {
			PopupGroup.getInstance().addPopUp(new GenericInfoPopup(WidgetId.NO_VIDEO_AD_POPUP, UiText.NEW_VIDEO_AD_POPUP_TITLE.getText(),
					UiText.VIDEO_AD_POPUP_SUBTITLE.getText()));
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		OntappingVideoLink("hud_icon");
	}
}
