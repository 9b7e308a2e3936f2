package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * Announces that videos can be watched for rewards while the feature runs; the button plays one.
 */
public class VideoAdsPopUp extends BaseSalePopUp {

	public VideoAdsPopUp() {
		super(WidgetId.VIDEO_ADS_POPUP, UiText.VIDEO_AD_POPUP_TITLE.getText(), UiText.VIDEO_AD_POPUP_SUBTITLE.getText(),
				SaleSystem.FeatureClass.video_ads);
	}

	/**
	 * Called by the sale system when the feature starts.
	 */
	public static void checkandActivate() {
		if (SaleSystem.FeatureClass.video_ads.isFeatureOn()) {
			PopupGroup.getInstance().addPopUp(new VideoAdsPopUp());
			BaseSaleHUDIcon.show(VideoAdsHudIcon.class);
			VideoAdActor.place();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			stash(false);
			VideoAdsHudIcon.OntappingVideoLink("sale_popup");
			return;
		}
		super.click(widgetId);
	}
}
