package com.draviria.animaltown.playerrating.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.social.data.SocialUser;

/**
 * The season's leaderboard around the player: the players ranked just above and below, and the
 * player's own rating. It opens by itself once after a season ends.
 */
public class LeaderboardPopup extends PopUp {

	private static final String SHOWN_FOR_SEASON = "leaderboard_shown_season";

	/**
	 * The players ranked around the player, in rank order, as the server sends them.
	 */
	public static SocialUser[] aroundMeUsers;
	/**
	 * Guards aroundMeUsers, which the network thread replaces.
	 */
	public static Object lockObj = new Object();

	public LeaderboardPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LEADERBOARD_POPUP);
		initTitleAndCloseButton(UiText.TEAM_RANKING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN),
				UiAsset.CLOSE_BUTTON_SMALL, true).padTop(AssetConfig.scale(10));
		row();
		Container rows = new Container();
		synchronized (lockObj) {
			if (aroundMeUsers == null || aroundMeUsers.length == 0) {
				rows.add(new Label(UiText.SEASON_HISTORY_BLANK.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC)));
			} else {
				for (SocialUser user : aroundMeUsers) {
					boolean isMe = ("" + user.userId).equals(User.getUserId());
					rows.add(new Label(isMe ? "Me" : user.getNetworkUserName(), KiwiGame.getSkin().getStyle(
							isMe ? LabelStyleName.BOLD_18_WHITE : LabelStyleName.NORMAL_18_WHITE)));
					rows.row();
				}
			}
		}
		add(rows).expand();
		row();
		add(new Label(UiText.SCORE.getText() + " " + User.getUpdatedUserRating(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE)))
				.padBottom(AssetConfig.scale(20));
		setListener(this);
	}

	/**
	 * After the season of the game's start has ended and the congratulations wait is over, the
	 * leaderboard opens once for that season.
	 */
	public static void checkAndSchedulePopup() {
		Season season = Season.currentSeason;
		if (season == null || season.getSpecialTime("endTime") + GameParameter.congratulationsPopupWaitTime > Utility.getCurrentEpochTimeOnServer()) {
			return;
		}
		if (season.id.equals(User.getPreference(SHOWN_FOR_SEASON, ""))) {
			return;
		}
		User.setPreference(SHOWN_FOR_SEASON, season.id);
		PopupGroup.getInstance().addPopUp(new LeaderboardPopup());
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			stash(false);
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public static void disposeOnFinish() {
		aroundMeUsers = null;
	}
}
