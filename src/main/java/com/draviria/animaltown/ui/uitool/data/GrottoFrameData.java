package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.IntlLabel;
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
		layOut(container);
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
	 * The game's layout, in the order and under the names that GrottoLayoutData fills: the grid,
	 * the heading, the power-ups, the level panel (level, moves label, moves bar, objectives label,
	 * objectives) and the discovered patterns.
	 */
	private static void layOut(UICreatorContainer container) {
		LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
		container.add(named(new Container(), "container")).expand();
		container.add(named(new Container(), "container1"));
		Container powerUps = named(new Container(), "powerup");
		powerUps.add(new IntlLabel("", style, "BoostLabel", false));
		for (String powerUp : new String[] {"Reveal1", "Reveal3", "TwoMoves", "ClearRow", "RevealPearl"}) {
			powerUps.add(named(new Container(UiAsset.BUTTON_SMALL), powerUp));
		}
		container.add(powerUps);
		Container level = named(new Container(), "level");
		level.add(new IntlLabel("", style, "LevelLabel", false)).row();
		level.add(new IntlLabel("", style, "MovesLabel", false)).row();
		level.add(named(new Container(), "MovesPB")).row();
		level.add(new IntlLabel("", style, "ObjectiveLabel", false)).row();
		level.add(named(new Container(), "Objectives"));
		container.add(level);
		Container discovered = named(new Container(), "DiscoveredPanel");
		discovered.add(new IntlLabel("", style, "DiscoveredLabel", false));
		container.add(discovered);
	}

	private static Container named(Container container, String name) {
		container.setName(name);
		return container;
	}

	/**
	 * The progress is stored as "grottoId|levelId" (see GrottoLayoutData.updateGrottoLevel).
	 */
	private static GrottoLevel getLevelToPlay(String challengeId) {
		try {
			String grottoLevel = IUserPrefs.TC_GROTTO_LEVEL.getPrefsValue(challengeId, "");
			if (!grottoLevel.replace("|", "").equals("")) {
				String[] levels = grottoLevel.split("\\|");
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
