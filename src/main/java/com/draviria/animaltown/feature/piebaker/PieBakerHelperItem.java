package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

/**
 * A helper who joins the bakery once bought: the item is achieved as soon as one is owned.
 */
public class PieBakerHelperItem extends UpgradeItem {

	public PieBakerHelperItem(float width, float height, Collectable collectable) {
		super(width, height, collectable);
	}

	@Override
	public void populateFields() {
		super.populateFields();
		if (User.getCollectableCount(collectable.id) > 0) {
			state = ItemState.ACHIEVED;
		}
	}

	@Override
	public void initializeLayout() {
		super.initializeLayout();
		setBackground(UiAsset.PIE_BAKER_SLOT1);
		updateUi();
	}

	private void updateUi() {
		switch (state) {
			case LOCKED:
				lockContainer = new Container(UiAsset.PIE_BAKER_LOCK_ITEM);
				lockContainer.add(new Label(reqText, KiwiGame.getSkin().get(LabelStyleName.BOLD_10_WHITE.getName(), Label.LabelStyle.class)));
				addActor(lockContainer);
				setTouchable(Touchable.disabled);
				break;
			case UNLOCKED:
				addBuyButton(WidgetId.PIE_UPGRADE_ITEM_BUY);
				setTouchable(Touchable.enabled);
				break;
			case ACHIEVED:
				addAchievedLabel();
				setTouchable(Touchable.disabled);
				break;
		}
		TextureAssetImage img = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		img.setY(AssetConfig.scale(28));
		addActor(img);
	}

	/**
	 * Steps LOCKED to UNLOCKED once the dependency is met, and UNLOCKED to ACHIEVED once owned.
	 */
	@Override
	public void refreshUi() {
		boolean changed = true;
		if (state == ItemState.LOCKED && checkUnlocked()) {
			state = ItemState.UNLOCKED;
		} else if (state == ItemState.UNLOCKED && User.getCollectableCount(collectable.id) > 0) {
			state = ItemState.ACHIEVED;
		} else {
			changed = false;
		}
		if (changed) {
			setTransitionState(TransitionState.TRANSITION);
			transitionStartTime = Utility.getCurrentEpochTimeOnServer();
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
