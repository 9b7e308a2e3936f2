package com.draviria.animaltown.ui.uitool.data;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.uitool.ui.UICreatorContainer;

import java.sql.SQLException;
import java.util.List;

/**
 * Opens the grotto game of the running challenge at the level after the last one completed, or at
 * the first level of the challenge's first grotto.
 */
public class GrottoFrameData {

	/**
	 * Shows the game; source says where it was opened from, for the popup's events.
	 */
	public static void show(String source) {
		Quest challengeQuest = Quest.getFirstChallengeQuest();
		if (challengeQuest == null) {
			return;
		}
		GrottoLevel level = getLevelToPlay(challengeQuest.id);
		if (level == null) {
			return;
		}
		UICreatorContainer container = new UICreatorContainer(WidgetId.GROTTO_PEARL);
		GrottoLayoutData data = new GrottoLayoutData(level, source);
		container.setData(data);
		data.apply(container);
		PopUp popup = new PopUp(Config.UI_VIEWPORT_WIDTH - 1, Config.UI_VIEWPORT_HEIGHT - 1, WidgetId.GROTTO_PEARL) {
			@Override
			protected void pushRequiredTextureAssets() {
			}
		};
		popup.add(container).expand();
		PopupGroup.getInstance().addPopUp(popup);
	}

	/**
	 * The progress is stored as "grottoId|levelId" (see GrottoLayoutData.updateGrottoLevel).
	 */
	private static GrottoLevel getLevelToPlay(String challengeId) {
		try {
			String grottoLevel = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
			if (!grottoLevel.replace("|", "").equals("")) {
				String[] levels = grottoLevel.split(Config.P_DELIMITER);
				GrottoLevel completed = AssetHelper.getGrottoLevelDao().queryForId(levels[1]);
				if (completed != null) {
					GrottoLevel next = completed.getNextGrottoLevel();
					return next != null ? next : completed;
				}
			}
			ChallengeGrotto challengeGrotto = AssetHelper.getChallengeGrottoDao().queryForId(challengeId);
			if (challengeGrotto == null) {
				return null;
			}
			List<GrottoLevel> levels = AssetHelper.getGrottoLevelFC(AssetHelper.getGrotto(challengeGrotto.startGrottoid));
			return levels == null || levels.isEmpty() ? null : levels.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
