/*
 * Shows a repeatable upgrade as a slot with its picture, a level label, and either a buy button
 * or, while locked, a lock holding the requirement text. The level from findItemLevel is cached so
 * that refreshUi can spot a raise after a purchase and then rebuild the slot with a glow. Buying
 * hands one copy and its cost to the pie baker actor, which then refreshes the items.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * An item that can be bought again and again; each copy brings it nearer its next level, and its
 * level multiplies its pies per second.
 */
public class PieBakerEnergyItem extends UpgradeItem {
	/**
	 * The level seen at the last build, which refreshUi compares with the current one.
	 */
	private int level;
	private Label levelLabel;

	public PieBakerEnergyItem(float width, float height, Collectable collectable) {
		super(width, height, collectable);
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		setBackground(UiAsset.PIE_BAKER_SLOT1);
		updateUi();
	}

	private void updateUi() {
		level = findItemLevel(collectable.id);
		// A locked slot takes no touches, so buying cannot happen until refreshUi unlocks it.
		if (state == ItemState.LOCKED) {
			lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
			lockContainer.add(new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class)));
			addActor(lockContainer);
			setTouchable(Touchable.disabled);
		} else {
			addBuyButton(WidgetId.PIE_UPGRADE_ITEM_BUY);
			setTouchable(Touchable.enabled);
		}
		TextureAssetImage img = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		img.setY(AssetConfig.scale(28));
		addActor(img);
		levelLabel = new Label("Lv " + level, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class));
		levelLabel.setX(AssetConfig.scale(5));
		levelLabel.setY(AssetConfig.scale(5));
		addActor(levelLabel);
	}

	/**
	 * Rebuilds when the item unlocks or reaches another level.
	 */
	@Override
	public void refreshUi() {
		// Only a locked item that now passes checkUnlocked counts as newly unlocked.
		boolean unlocked = state == ItemState.LOCKED && checkUnlocked();
		if (unlocked) {
			state = ItemState.UNLOCKED;
		}
		if (unlocked || findItemLevel(collectable.id) != level) {
			setTransitionState(TransitionState.TRANSITION);
			transitionStartTime = Utility.getCurrentEpochTimeOnServer();
			// clear removes every child, so the base layout is redone before updateUi adds the
			// lock or button, the image and the label again. Without the clear they would pile up.
			clear();
			super.initializeLayout();
			updateUi();
			addGlow();
		}
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId == WidgetId.PIE_UPGRADE_ITEM_BUY) {
			PieBakerActor.updateResources(collectable, 1, resource, costQuantity);
			PieBakerActor.refreshUi();
		}
	}
}
