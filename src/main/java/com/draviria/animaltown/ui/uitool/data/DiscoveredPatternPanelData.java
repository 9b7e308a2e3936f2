/*
 * Builds a panel whose "DiscoveredLabel" shows how many patterns the player has seen in one
 * challenge, and recounts it from the preferences when updateLabels is called.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorContainerData;
import com.draviria.core.uitool.ui.UICreatorDataProvider.UICreatorLabelData;

/**
 * The panel with how many patterns the player has discovered in the challenge.
 */
public class DiscoveredPatternPanelData extends UICreatorContainerData {

	private final String challengeId;
	private final UICreatorLabelData countLabel = new UICreatorLabelData();

	public DiscoveredPatternPanelData(String challengeId) {
		this.challengeId = challengeId;
		countLabel.text = getCountText();
		put("DiscoveredLabel", countLabel);
	}

	/**
	 * The count of the seen patterns that GrottoLayoutData.addNewSeenPattern records.
	 */
	private String getCountText() {
		String seenPatterns = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
		int count = 0;
		// Splits the challenge's pattern preference on Config.P_DELIMITER, which split treats as a
		// regex, and counts only non-empty pieces. An empty preference therefore gives 0, and two
		// ids give 2.
		for (String id : seenPatterns.split(Config.P_DELIMITER)) {
			if (!id.equals("")) {
				count++;
			}
		}
		return "Discovered: " + count;
	}

	public void updateLabels() {
		countLabel.text = getCountText();
		// Before the panel is applied there is no widget yet, but the new text is still kept in
		// the label data.
		if (countLabel.getWidget() != null) {
			countLabel.getWidget().setText(countLabel.text);
		}
	}
}
