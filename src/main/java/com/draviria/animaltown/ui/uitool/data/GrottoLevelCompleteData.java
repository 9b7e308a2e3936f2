package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.db.Pattern;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;

import java.util.List;

/**
 * The result of a grotto level: how many patterns were found out of all, and what the next grotto
 * costs. Closing it goes on to the next level of the game.
 */
public class GrottoLevelCompleteData extends UICreatorContainerData {

	private final GrottoLayoutData layoutData;

	public GrottoLevelCompleteData(GrottoLayoutData layoutData, List<Pattern> completePatterns, List<Pattern> incompletePatterns, int nextGrottoCost) {
		this.layoutData = layoutData;
		isClickable = true;
		int found = completePatterns == null ? 0 : completePatterns.size();
		int all = found + (incompletePatterns == null ? 0 : incompletePatterns.size());
		UICreatorLabelData resultLabel = new UICreatorLabelData();
		resultLabel.text = found + "/" + all;
		put("ResultLabel", resultLabel);
		UICreatorLabelData costLabel = new UICreatorLabelData();
		costLabel.text = "" + nextGrottoCost;
		put("CostLabel", costLabel);
	}

	@Override
	public void click(IWidgetId widgetId) {
		((UICreatorContainer) getWidget()).getPopup().stash();
		layoutData.refresh(true);
	}
}
