package com.draviria.animaltown.feature.piebaker;

import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A helper who joins the bakery once bought: the item is achieved as soon as one is owned. It
 * steps through its states as the special item does, in the first slot's background, and buying
 * it leaves the cherry frequency as it is.
 */
public class PieBakerHelperItem extends PieBakerSpecialItem {

	public PieBakerHelperItem(float width, float height, Collectable collectable) {
		super(width, height, collectable);
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		setBackground(UiAsset.PIE_BAKER_SLOT1);
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.PIE_UPGRADE_ITEM_BUY) {
			PieBakerActor.updateResources(collectable, 1, resource, costQuantity);
			PieBakerActor.refreshUi();
		}
	}
}
