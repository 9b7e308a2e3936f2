/*
 * Places an asset that may carry a helper. The helper bound to the asset's id is looked up once at
 * construction. On a transition with no previous state, the helper is created on the actor's base
 * tile and reported to the server.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor {
    private Helper associatedHelper;

	public BoundHelperActor(String name, TextureAsset defaultAsset, TextureAsset defaultBackupAsset, UserAsset userAsset, TileActor baseActor, boolean isFlipped) {
		super(name, defaultAsset, defaultBackupAsset, userAsset, baseActor, isFlipped);
        associatedHelper = AssetHelper.getHelper(userAsset.getAsset().id);
	}
	
	   private void createHelper(TileActor baseTmpActor) {
	        if(associatedHelper != null) {
	            HelperActor helperActor = associatedHelper.initialize(baseTmpActor, false);
	            if(helperActor != null) {
	                // Reported only when initialize returned an actor, so a failed setup sends
	                // nothing.
	                ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor, (PlaceableActor) null, null, true);
	            }
	        }
	    }
	   
	   @Override   
	    public void afterStateTransition(AssetState newState, AssetState oldState, Map<DbResource.Resource, Integer> specialResources,
	            int dummyCount) {
	        // Read before the super call, so anything that call changes about the base tile does
	        // not move the helper.
	        TileActor tempActor = this.getBasePrimaryTile();
	        super.afterStateTransition(newState, oldState, specialResources, dummyCount);
	        if(oldState == null) {
	            createHelper(tempActor);
	        } 
	    }
}
