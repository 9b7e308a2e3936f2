/*
 * Shows a popup listing each reward item as an icon with its count. Its yes or close button
 * credits those rewards to the player, closes the popup and opens the map selection popup. The
 * rewards map is kept from construction until the click, so creditRewards works on the same
 * entries that were drawn. Resources are gathered into one difference map and applied together,
 * collectables are added one at a time, and the resource bar is refreshed last.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

/**
 * Shows what the final node of a finished map gave; collecting credits it and goes back to the
 * map list.
 */
public class TSMapCompletionRewardPopUp extends PopUp {
	/**
	 * May be null; the item list is then left empty and creditRewards returns without doing
	 * anything.
	 */
	private final Map<IGameItem, Integer> rewards;

	public TSMapCompletionRewardPopUp(TrailSweeperMap map, Map<IGameItem, Integer> rewards) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRAIL_SWEEPER_REWARD_POPUP);
		this.rewards = rewards;
		initTitleAndCloseButton(UiText.TRAIL_SWEEPER_REWARD_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON_SMALL, true);
		row();
		addLabel(UiText.TRAIL_SWEEPER_REWARD_POPUP_SUB_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true);
		row();
		Container items = new Container();
		if (rewards != null) {
			for (Map.Entry<IGameItem, Integer> reward : rewards.entrySet()) {
				// The icon path is the doobers folder plus the item's id and ".png". It is drawn
				// at 50 by 50 scaled units and followed by its "x" count label.
				items.addTextureAssetImage(TextureAsset.get(com.draviria.animaltown.Config.ASSET_FOLDER_DOOBERS + "/" + reward.getKey().getId() + ".png", true), null)
						.size(AssetConfig.scale(50), AssetConfig.scale(50));
				items.addLabel("x" + reward.getValue(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).padRight(AssetConfig.scale(15));
			}
		}
		add(items).expand();
		row();
		addTextButton(UiAsset.BUTTON_LARGE, WidgetId.YES_BUTTON, UiText.TRAIL_SWEEPER_REWARD_POPUP_BUTTON_TEXT.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_CUSTOMBROWN), true).padBottom(AssetConfig.scale(20));
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(IWidgetId widgetId) {
		// Both buttons take the same path, so closing the popup still credits the rewards.
		if (widgetId == WidgetId.YES_BUTTON || widgetId == WidgetId.CLOSE_BUTTON) {
			creditRewards();
			stash(true);
			// The selection popup gets "map complete" as its source, which it hands on to any map
			// popup opened from it.
			PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map complete"));
		}
	}

	private void creditRewards() {
		if (rewards == null) {
			return;
		}
		Map<DbResource.Resource, Integer> resources = User.getNewResourceDifferenceMap();
		for (Map.Entry<IGameItem, Integer> reward : rewards.entrySet()) {
			if (reward.getKey().getGameItemType() == IGameItem.GameItemType.RESOURCE) {
				// Only RESOURCE and COLLECTABLE items are credited, and entries of any other type
				// are skipped. The cast relies on resource items being DbResource instances.
				resources.put(((DbResource) reward.getKey()).getResource(), reward.getValue());
			} else if (reward.getKey().getGameItemType() == IGameItem.GameItemType.COLLECTABLE) {
				User.addCollectableCount(reward.getKey().getId(), reward.getValue());
			}
		}
		User.updateResourceCount(resources);
		Map<String, String> extraParams = com.draviria.animaltown.util.Utility.getExtraParamMap();
		extraParams.put("minigame_id", "trailsweeper");
		// The same resource map is sent again, with a "minigame_id" of "trailsweeper" added to the
		// extra parameters, after the updateResourceCount call above.
		User.addResourceCountFromMinigame(resources, extraParams);
		KiwiGame.uiStage.updateResources();
	}
}
