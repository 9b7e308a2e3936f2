package com.draviria.animaltown.ui.uitool.views;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * The result popup of a grotto level, built from GrottoLevelCompleteData. The layout comes with its own popup, which getPopup() gives.
 */
public class GrottoLevelComplete extends UICreatorContainer {

	public GrottoLevelComplete(IWidgetId widgetId, float scale, UICreatorContainerData data) {
		super(widgetId);
		setScale(scale);
		setData(data);
		data.apply(this);
		PopUp popup = new PopUp(Config.UI_VIEWPORT_WIDTH - 1, Config.UI_VIEWPORT_HEIGHT - 1, widgetId) {
			@Override
			protected void pushRequiredTextureAssets() {
			}
		};
		popup.add(this).expand();
	}
}
