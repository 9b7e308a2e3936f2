/*
 * Ruin animation actor that ignores taps and clicks while its state is "broken" outside edit mode
 * and shows a waiting popup instead.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.RuinsWaitingPopUp;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class RuinAnimationActor extends AnimationActor {
	String firstState = "broken";

	public RuinAnimationActor(String name, TextureAsset asset,
			TextureAsset fallbackAsset, UserAsset uAsset, TileActor baseTile,
			boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	@Override
	public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
			super.startStateTransition(stateTransitionCost);
	} 
	
	@Override
	public boolean checkPreConditionsAndStartStateTransition(
			boolean checkPreConditions) { 
		return super.checkPreConditionsAndStartStateTransition(checkPreConditions);
	}
	
	@Override
	public void tap(float x,float y, int count) {
		if(isUnlocked()){
			super.tap(x,y,count);
		}	
	}

	@Override
	public void click(IWidgetId widgetId) {
		if(isUnlocked()){
			super.click(widgetId);
		}
	}
	
	/**
	 * Not a pure check: each call in the locked case adds a new RuinsWaitingPopUp. In edit mode it
	 * always returns true.
	 */
	public boolean isUnlocked(){
		if(userAsset.getState().state.equals(firstState) && !KiwiGame.gameStage.editMode){
			PopupGroup.getInstance().addPopUp(new RuinsWaitingPopUp(this));
			return false;
		}
		return true;
	}
	
	
	
	
}
