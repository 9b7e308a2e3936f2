package com.draviria.animaltown.ui.uitool.data;

import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * The intro shown over a grotto game the first time it is played; a tap on it starts the game.
 */
public class GrottoIntroData extends UICreatorContainerData {

	public GrottoIntroData(GrottoLayoutData layoutData) {
		isClickable = true;
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (getWidget() != null) {
			getWidget().remove();
		}
	}
}
