/*
 * Placeable actor whose activity status stays hidden unless isUserActive or isTransitioning is
 * set. The status is not created during the normal state-transition setup, which only reads
 * canTransition from the user asset. It is created at the start of a real state transition, before
 * the parent runs. Deactivating the status also clears isUserActive.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;

import java.util.Map;

public class PlaceableActorWithoutStatus extends PlaceableActor {
    
    /**
     * Gates toShowActivityStatus together with isTransitioning; deactivateActivityStatus resets it
     * to false.
     */
    protected boolean isUserActive = false;

    public PlaceableActorWithoutStatus(String name, TextureAsset asset, TextureAsset fallbackAsset,
                                           UserAsset uAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
    }
    
    public PlaceableActorWithoutStatus(String name, TextureAsset asset, TextureAsset fallbackAsset, TileActor baseTile,
            boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped, true);
    }
    
    public PlaceableActorWithoutStatus(String name, TextureAsset asset, TextureAsset fallbackAsset,
            UserAsset uAsset, TileActor baseTile, boolean isFlipped, boolean immediateLoad) {
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped, immediateLoad);
    }
    

    /**
     * The non-delayed setup runs first, so the activity status exists before the parent starts the
     * transition.
     */
    @Override
    public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
        initializeStateTransitions(false);
        super.startStateTransition(stateTransitionCost);
    }

    @Override
    protected void activateActivityStatus() {
        if (toShowActivityStatus()) {
            super.activateActivityStatus();
        }
    }
    
    /**
     * Routes the standard setup to the delayed form, which refreshes canTransition but never
     * builds the activity status.
     */
    @Override
    public void initializeStateTransitions() {
        initializeStateTransitions(true);
    }
    
    /**
     * Does nothing without a user asset; with delayed false, the parent setup runs only while no
     * activity status exists, so calling it again does not rebuild one.
     */
    protected void initializeStateTransitions(boolean delayed){
        if(userAsset != null){
            canTransition = userAsset.canTransition();
            if(delayed == false && activityStatus == null){
                super.initializeStateTransitions();
            }
        }
    }

    /**
     * When neither flag is set this returns false without asking the parent, and
     * activateActivityStatus then skips activation entirely.
     */
    @Override
    protected boolean toShowActivityStatus() {
        return isUserActive || isTransitioning ?  super.toShowActivityStatus() : false;
    }
    
    @Override
    protected void deactivateActivityStatus() {
        isUserActive = false;
        super.deactivateActivityStatus();
    }
    
    
}
