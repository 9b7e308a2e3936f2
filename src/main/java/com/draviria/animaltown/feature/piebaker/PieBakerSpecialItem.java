/*
 * Shows the pie baker's special upgrade tile, whose id is built from the first task of the pie
 * baker quest. It reuses the base tile's loading of cost, reward and dependency, then marks the
 * tile achieved once the user owns the collectable. refreshUi moves the state at most one step,
 * from LOCKED to UNLOCKED or from UNLOCKED to ACHIEVED, rebuilds the tile and shows the glow.
 * Buying halves the cherry frequency and passes the cost to PieBakerActor.
 */
package com.draviria.animaltown.feature.piebaker;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;

public class PieBakerSpecialItem extends UpgradeItem {
	
	public void initializeLayout() {
	    super.initializeLayout();
	    setBackground(UiAsset.PIE_BAKER_SLOT4);
	    updateUi();
	}
	
	public static String getPieBakerSpecialItemId() {
	    // Casts the quest's first task, so that task must be a ChallengeTask; a subtype S gives
	    // the id double_S_collectable.
	    ChallengeTask challengeTask = (ChallengeTask) PieCalculator.pieBakerQuest.getQuestTasks().get(0);
	    return "double_"+ challengeTask.getType().getSubType() + "_collectable";
	}
	
	public PieBakerSpecialItem(float width, float height, Collectable collectable){
		super(width, height, collectable);
	}
	
	@Override
	public void populateFields() {
		super.populateFields();
		// Runs inside the base constructor after the dependency check, so owning the collectable
		// overrides the LOCKED or UNLOCKED state just set.
		if (User.getCollectableCount(collectable.id) > 0) {
            state = ItemState.ACHIEVED;
        }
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
		// The collectable's image is added in every state, after the state widgets, raised by 28
		// scaled units.
		TextureAssetImage img = new TextureAssetImage(collectable.getTextureAsset(), collectable.getDefaultInventoryTextureAsset(), true);
		img.setY(AssetConfig.scale(28));
        addActor(img);
	}
	
	@Override
	public void refreshUi() {
		if(stateChanged()) {
			setTransitionState(TransitionState.TRANSITION);
			transitionStartTime = Utility.getCurrentEpochTimeOnServer();
			// clear() drops every child, the old glow included, so the base layout is rebuilt to
			// create a fresh glow container before addGlow shows it; act() later hides it and
			// settles the state.
			clear();
			super.initializeLayout();
			updateUi();
			addGlow();
		}
		
	}

	/**
	 * Moves at most one step per call and reports whether it moved; an ACHIEVED item never changes
	 * here.
	 */
	private boolean stateChanged() {
		boolean changed = true;
		if(state == ItemState.LOCKED && checkUnlocked()) {
			state = ItemState.UNLOCKED;
		} else if (state == ItemState.UNLOCKED && checkAchieved()) {
			state = ItemState.ACHIEVED;
		}else
			changed = false;
		return changed;
	}
	
	private boolean checkAchieved() {
		return (User.getCollectableCount(collectable.id) > 0)? true : false;
	}
	
	@Override
	public void click(IWidgetId widgetId) {
		WidgetId widgetIdEnum = (WidgetId)widgetId;
		// The item's own listener hears the taps on it too, and the item names no widget.
		if (widgetIdEnum == null) {
			return;
		}
		switch (widgetIdEnum) {
    	    case PIE_UPGRADE_ITEM_BUY:
    	    	// Integer halving with a floor of 1: 5 becomes 2, and 1 stays 1.
    	    	PieBakerProperties.cherryFrequency = Math.max(1, PieBakerProperties.cherryFrequency/2);
    	    	PieBakerActor.updateResources(collectable, 1, resource, costQuantity);
    			PieBakerActor.refreshUi();
    	        break;
    	}
	}
	
	
}
