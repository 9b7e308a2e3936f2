package com.draviria.animaltown.ui.uitool.views;

import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;

/**
 * The intro laid over a grotto game, built from GrottoIntroData inside the game's own popup.
 */
public class GrottoIntro extends UICreatorContainer {

	public GrottoIntro(IWidgetId widgetId, float scale, UICreatorContainerData data) {
		super(widgetId);
		setScale(scale);
		setData(data);
		data.apply(this);
	}
}
