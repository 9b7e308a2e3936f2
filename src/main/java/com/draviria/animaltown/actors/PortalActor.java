/*
 * Actor that moves the player to another game location. The target location is resolved once from
 * the user asset and cached. A tap outside edit mode, in the player's own village and with the
 * asset in its last state opens a PortalPopup for this actor. switchLocation reports an inspect
 * quest task, remembers the click in a per-asset preference when such a task existed, and switches
 * only when the target differs from the current location.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.popups.PortalPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.Map;

public class PortalActor extends AnimationActor {
	
	public static String PORTAL_PREFIX = "portal";
	public static String PORTAL_CLICKED_PREF_STRING = "is_portal_clicked";
	
	/**
	 * Null until getLocation first resolves it from the user asset's asset.
	 */
	private GameLocation location;
	public PortalActor(String name, TextureAsset asset,
			TextureAsset fallbackAsset, UserAsset uAsset, TileActor baseTile,
			boolean isFlipped) {
		super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
	}
	
	public GameLocation getLocation(){
		if(this.location == null){
			location = GameLocation.getPortalLocation(userAsset.getAsset());
		}
		return location;
	}
	
	@Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> stateTransitionCost, int dummyLevel) {
        super.afterStateTransition(prevState, currentState, stateTransitionCost, dummyLevel);
    }
	
	public void switchLocation(){
		if(!KiwiGame.gameStage.editMode){
			// The preference key is PORTAL_CLICKED_PREF_STRING followed by the asset id, so each
			// portal keeps its own flag.
			boolean questTaskPresent = AssetInspectTask.notifyAction(userAsset.getAsset());
			if(questTaskPresent){
				User.getUserPreferences().put(PORTAL_CLICKED_PREF_STRING+userAsset.getAsset().id, true);
			}
			// Skips the switch when the portal leads to the location already shown.
			if(getLocation() != Config.CURRENT_LOCATION)
				KiwiGame.deviceApp.switchLocation(getLocation());
		}
	}
	
	/**
	 * The default tap always runs first; the popup is added only when, after it, the tap happens
	 * outside edit mode, outside a neighbor village and with the asset in its last state.
	 */
	@Override
	public void tap(float x, float y, int count) {
		super.tap(x, y, count);
		
		if(!KiwiGame.gameStage.editMode && userAsset.getState().isLastState() && !KiwiGame.isNeighborVillage){
			PopupGroup.getInstance().addPopUp(new PortalPopup(this));
		}
		
	}

}
