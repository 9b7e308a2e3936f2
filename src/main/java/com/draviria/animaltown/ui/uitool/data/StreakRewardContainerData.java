package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.db.StreakReward;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;

/**
 * The reward of a grotto streak: the streak reached and, when it is only shown as a preview
 * (forPopup), what the next streak would give. A tap closes it.
 */
public class StreakRewardContainerData extends UICreatorContainerData {

	public StreakRewardContainerData(StreakReward reward, boolean forPopup, int streak) {
		isClickable = true;
		UICreatorLabelData streakLabel = new UICreatorLabelData();
		streakLabel.text = (forPopup ? "Next streak: " : "Streak: ") + streak;
		put("StreakLabel", streakLabel);
	}

	@Override
	public void click(IWidgetId widgetId) {
		((UICreatorContainer) getWidget()).getPopup().stash();
	}
}
