package com.draviria.animaltown.ui.uitool.views;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * The popup of a grotto streak reward, built from StreakRewardContainerData. The layout comes with its own popup, which getPopup() gives.
 */
public class StreakRewardContainer extends UICreatorContainer {

	public StreakRewardContainer(IWidgetId widgetId, float scale, UICreatorContainerData data) {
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
