/*
 * Drives a helper character that travels to a placed actor, works on it, and then frees itself.
 * moveTo and teleportTo look for a free land tile on a ring around the target's footprint. They
 * try the sides in an order set by which side of the footprint's diagonal the helper is on, and
 * record which way it must face. walkToTile decides between walking and an instant teleport.
 * Teleporting sets REACHED, and setState reacts: REACHED notifies Helper, RESUMED hands control to
 * lastTargetActor or releases the helper, and other states reset the texture. The class also keeps
 * purchased and active outfit ids and orders helpers by outfit count.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.utility.ActorUtility;
import com.draviria.crashreport.AndroidCustomLogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor implements Comparator<HelperActor> {
	
	/**
	 * Shared comparator that delegates to compareTo, for sorting helper lists.
	 */
	public static Comparator<HelperActor> HaComparator = new Comparator<HelperActor>() {
        @Override
        public int compare(HelperActor h1, HelperActor h2) {
        	return h1.compareTo(h2); 
        }
    };
	/**
	 * Target used when the state becomes RESUMED; if it is null or no longer has a base tile, the
	 * helper goes idle and is freed.
	 */
	public PlaceableActor lastTargetActor;
	private UserAnimalHelper userAnimalHelper;
	private Helper helper = null;
	public int activeOutfit = 1;
	/**
	 * One-shot flag: walkToTile teleports instead of walking and then resets it to false.
	 */
	private boolean teleport = false;
	private boolean flipWhenReached = false; //whether the helper has to face the other way once the target tile is reached
	
	/**
	 * Orders by outfit count, descending: with A holding 3 outfits and B holding 1, compareTo(A,
	 * B) is 1 - 3 = -2, so A sorts first.
	 */
	public int compareTo(HelperActor compareha) {
		HelperItem hItem1 = new HelperItem(null , this);
		HelperItem hItem2 = new HelperItem(null , compareha);
		return (hItem2.getHelperOutfitCount() - hItem1.getHelperOutfitCount()) ;
	}

    @Override
    public int compare(HelperActor h1, HelperActor h2) {
        return h1.compareTo(h2);
    }
	/**
	 * Starts idle in outfit 1, with only the default outfit purchased until setPurchasedOutfits
	 * replaces the list.
	 */
	public HelperActor(Helper helper, TextureAsset defaultAsset, SpriteAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(helper.name, defaultAsset, fallbackAsset, baseTile, TileActor.TileType.LAND, isFlipped);
		this.helper =  helper;
		setState(ActionActorComponent.ActionActorState.IDLE);
		activeOutfit = 1;
		purchasedOutfits = new ArrayList<Integer>();
		purchasedOutfits.add(Config.DEFAULT_OUTFIT_ID);
	}
	
	// falls back to the asset matching the helper id
	@Override
	protected Asset getActor() {
		Asset helperAsset = super.getActor();
		if(helperAsset == null){
			helperAsset = AssetHelper.getAsset(getHelperId());
		}
		return helperAsset;
	}

	@Override
	public boolean setState(ActionActorComponent.ActionActorState newState){
		boolean stateChanged = super.setState(newState);
		// Switches on the component's state after super.setState, not on newState, so a refused
		// change reacts to the state actually in force.
		switch(actionActorComponent.getCurrentState()){
		case REACHED:
			Helper.helperReached(this);
			break;
		case RESUMED:
			if(lastTargetActor != null && lastTargetActor.getBasePrimaryTile() != null){
				lastTargetActor.doHelperAction(this); //let the target actor handle the helper's arrival
			}else{
				// Going IDLE re-enters setState and takes the default branch, restoring the
				// default texture before the helper is freed.
				this.setState(ActionActorComponent.ActionActorState.IDLE);
				Gdx.app.debug(this.getClass().toString(), this.getName() + " is free. There is no actor to act upon");
				Helper.freeHelper(this);
			}
			break;
		// BUSY leaves the texture alone so the activity animation set by startActivity stays
		// visible.
		case BUSY:
			break;
		default:
			setAsset(defaultAsset);
			break;
		}
		return stateChanged;
	}

	@Override
	public float getWalkSpeed() {
		// Fixed base speed of 200, scaled through AssetConfig.scale.
		return AssetConfig.scale(200);
	}

	@Override
	protected SpriteAnimation getSpriteAnimation(ActionActorComponent.ActionType actionType) {
		return SpriteAnimation.getAnimation(helper, actionType);
	}
	
	@Override
	public TileActor getNextTile() {
		// Null when no path finder exists yet.
		return actionActorComponent.getPathFinder()!=null ? (TileActor)actionActorComponent.getPathFinder().getNextTile(getBasePrimaryTile()) : null;
	}

	@Override
	public void onNextTileUnavailable() {
		// A blocked step jumps the helper straight to its destination rather than waiting or
		// repathing.
		teleportToTarget(actionActorComponent.destinationTile);
	}

	public Helper getHelper() {
		return helper;
	}
	
	public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
		this.userAnimalHelper = userAnimalHelper;
	}
	
	public UserAnimalHelper getUserAnimalHelper() {
		return userAnimalHelper;
	}
	
	public void startActivity(Activity activity) {
		if(activity != null){
			TextureAsset activityAsset = getAsset(ActionActorComponent.ActionType.ACTIVITY.setSuffix(activity.helperAction));
			if(activityAsset != null){
				// Sets BUSY before the asset so nothing resets the activity texture; with no
				// activity texture the helper goes idle instead.
				setState(ActionActorComponent.ActionActorState.BUSY);
				setAsset(activityAsset);
				// Flips only when the current facing differs from flipWhenReached, so the helper
				// ends up facing the way findNearestTargetTile chose.
				if(flipWhenReached && !isFlipped || !flipWhenReached && isFlipped)
				flip();
			}else{
				setState(ActionActorComponent.ActionActorState.IDLE);
			}
		}
	}
	
	/**
	 * Scans the row just beyond the footprint's far Y edge, widened by rad on each end. Example: a
	 * 2x2 target at (10,10) scans X 10..11 at Y 12 for rad 0, and X 9..12 at Y 13 for rad 1. Tiles
	 * found here are marked to face flipped.
	 */
	private void backLeft(int searchStartIsoX,int searchStartIsoY,int tilesX,int tilesY,int rad,Map<CoreTileActor,Boolean> walkableTiles){
		int searchY = searchStartIsoY + tilesY + rad ;
		int searchX = searchStartIsoX  - rad;
		List<CoreTileActor> tileActorsList = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, searchX,
				searchX  + tilesX - 1 + rad * 2, searchY, true, TileActor.TileType.LAND);
		for(CoreTileActor actor : tileActorsList){
			walkableTiles.put(actor, true);
		}				
	}
	/**
	 * Scans the column just beyond the far X edge, Y from start-rad to start+tilesY-1+rad; tiles
	 * are marked unflipped.
	 */
	private void backRight(int searchStartIsoX,int searchStartIsoY,int tilesX,int tilesY,int rad,Map<CoreTileActor,Boolean> walkableTiles){
		int searchY = searchStartIsoY  - rad ;
		int searchX = searchStartIsoX  + tilesX + rad;
		List<CoreTileActor> tileActorsList = ActorUtility.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, searchX,
				searchY,searchY  + tilesY - 1 + rad * 2 , true, TileActor.TileType.LAND);
		for(CoreTileActor actor : tileActorsList){
			walkableTiles.put(actor, false);
		}
	}
	/**
	 * Scans the column one tile before the near X edge, from Y start+tilesY+rad down to start-rad;
	 * tiles are marked flipped.
	 */
	private void frontLeft(int searchStartIsoX,int searchStartIsoY,int tilesX,int tilesY,int rad,Map<CoreTileActor,Boolean> walkableTiles){
		int searchY = searchStartIsoY  +  tilesY + rad;
		int searchX = searchStartIsoX  - (rad + 1);
		List<CoreTileActor> tileActorsList = ActorUtility.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, searchX,
				searchY,searchY  - tilesY - rad * 2 , true, TileActor.TileType.LAND);
		for(CoreTileActor actor : tileActorsList){
			walkableTiles.put(actor, true);
		}
	}
	
	/**
	 * Scans the row one tile before the near Y edge, from X start+tilesX+rad down to start-rad-1;
	 * tiles are marked unflipped.
	 */
	private void frontRight(int searchStartIsoX,int searchStartIsoY,int tilesX,int tilesY,int rad,Map<CoreTileActor,Boolean> walkableTiles){
		int searchY = searchStartIsoY - (rad + 1);
		int searchX = searchStartIsoX  + tilesX + rad;
		List<CoreTileActor> tileActorsList = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, searchX,
				searchX - (rad + 1) * 2 - tilesX + 1, searchY, true, TileActor.TileType.LAND);
		for(CoreTileActor actor : tileActorsList){
			walkableTiles.put(actor, false);
		}
	}
	
	/**
	 * Searches the sides around the target for walkable tiles, back sides first.
	 */
	private Map<CoreTileActor, Boolean> findActualTargetTile(int searchStartIsoX,int searchStartIsoY,int tilesX, int tilesY,int rad , Map<CoreTileActor,Boolean> walkableTiles , boolean isPositionFlipped) {
		
		
		// Each side adds to the same map and the method returns as soon as it holds any tile, so
		// only the first productive side counts.
		if(isPositionFlipped){
			backLeft(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;
			backRight(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;
			frontLeft(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;			
			frontRight(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;			
		}else{
			backRight(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;
			backLeft(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;
			frontRight(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;
			frontLeft(searchStartIsoX, searchStartIsoY, tilesX, tilesY, rad, walkableTiles);
			if(!walkableTiles.isEmpty()) return walkableTiles;			
		}
		
		// If all four sides are empty, only the single corner tile diagonally beyond the footprint
		// is tried, marked flipped.
		List<CoreTileActor> tileActorsList = ActorUtility.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, searchStartIsoX + tilesX + rad, 
				searchStartIsoX + tilesX + rad, searchStartIsoY + tilesY + rad, true, TileActor.TileType.LAND);
		if(!tileActorsList.isEmpty()){
			walkableTiles.put(tileActorsList.get(0), true);
		}
		
		return walkableTiles;
	}

	private CoreTileActor findNearestTargetTile(PlaceableActor actor, Activity.HelperPosition position) {
		
		int isoX = actor.getBasePrimaryTile().isoX;
		int isoY = actor.getBasePrimaryTile().isoY;
		
		int topIsoX = isoX + actor.getTilesX();
		int topIsoY = isoY + actor.getTilesY();
		
		int currentIsoX = getBasePrimaryTile().isoX;
		int currentIsoY = getBasePrimaryTile().isoY;
		
		boolean isPositionFlipped = false;
		
		// The sign of the cross product of (helper - origin) and (far corner - origin) gives which
		// side of the footprint's diagonal the helper is on. Example: target at (10,10) of size
		// 2x2, helper at (5,15): 5*2 - 2*(-5) = 20 > 0, so the back-left side is tried first.
		if((currentIsoY - isoY) * (topIsoX - isoX) - (topIsoY - isoY) * (currentIsoX - isoX) > 0){
			isPositionFlipped = true;
		}
		
		// LinkedHashMap keeps scan order, so the first key is the first free tile found.
		Map<CoreTileActor,Boolean> tileActorsList = new LinkedHashMap<CoreTileActor,Boolean>();
		CoreTileActor tile;
		// Widens the ring from 0 to 4 tiles out until a side yields a tile.
		for (int rad = 0; rad < 5 && tileActorsList.isEmpty(); rad++) {
			tileActorsList = findActualTargetTile(isoX,isoY,actor.getTilesX(),actor.getTilesY(),rad,tileActorsList,isPositionFlipped);
			if(tileActorsList != null && tileActorsList.size() > 0){
				for(CoreTileActor temp : tileActorsList.keySet()){
					tile = temp;
					// The first tile wins, and its facing flag is stored for startActivity.
					flipWhenReached = tileActorsList.get(temp);
					return tile;
				}
			}
		}
		// With nothing free within five rings, the helper stays on its current tile and
		// flipWhenReached keeps its previous value.
		tile = getBasePrimaryTile();		
		return tile;
	}

	public void teleportTo(PlaceableActor actor) {
		// Does nothing when the target's current state has no activity.
		Activity activity = actor.userAsset.getState().getActivity();
		if(activity != null){
			Activity.HelperPosition position= activity.getHelperPosition();
			teleportTo(actor,position);
		}
	}
	
	@Override
	public void walkToTile(CoreTileActor tileActor) {
		int isoXDistance = tileActor.isoX - getBasePrimaryTile().isoX;
		int isoYDistance = tileActor.isoY - getBasePrimaryTile().isoY;
		// Straight-line tile distance, truncated: offsets (8,7) give sqrt(113) = 10.6 → 10, so the
		// helper walks; offsets (8,8) give 11 and teleport once the user's XP level is above 2.
		int dist = (int) Math.sqrt(isoXDistance * isoXDistance + isoYDistance * isoYDistance);
		// Also teleports whenever the number of walking helpers has reached
		// GameParameter.maxWalkingHelpers.
		if (teleport || Helper.countWalkingActors() >= GameParameter.maxWalkingHelpers || (dist > 10 && User.getLevel(DbResource.Resource.XP) > 2)) {
			teleportToTarget(tileActor);
			teleport = false;
		} else {
			super.walkToTile(tileActor);
		}
	}
	
	public void teleportTo(PlaceableActor actor,Activity.HelperPosition helperPosition) {
		Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to teleport to " + actor.getName() + " at pos (" + (int)actor.getBasePrimaryTile().isoX + "," + (int)actor.getBasePrimaryTile().isoY + ")");
		CoreTileActor targetTile = findDestinationTile(actor, helperPosition);
		if(targetTile != null){
			Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to teleport to (" + (int)targetTile.isoX + "," + (int)targetTile.isoY + ")");
			teleportToTarget(targetTile);
		}else{
			Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + "cannot teleport. Acting on "+ actor.getName() +" from wherever it was standing.");
			teleportToTarget(getBasePrimaryTile());
		}
	}
	
	/**
	 * Requires setUserAnimalHelper to have been called, since the stored position is written
	 * first.
	 */
	public void teleportToTarget(CoreTileActor tileActor){
		userAnimalHelper.xpos = tileActor.isoX;
		userAnimalHelper.ypos = tileActor.isoY;
		setX(tileActor.getX());
		setY(tileActor.getY());
		setBasePrimaryTile(tileActor);
		// Position and base tile are set before REACHED, so setState's REACHED branch runs with
		// the helper already on the tile.
		setState(ActionActorComponent.ActionActorState.REACHED);
	}
	public void moveTo(PlaceableActor actor) {
		try{
		Activity activity = actor.userAsset.getState().getActivity();
		if(activity != null){
			Activity.HelperPosition position= activity.getHelperPosition();
			moveTo(actor,position);
		}
		}catch(NullPointerException e){
			if(actor.userAsset != null){
				EventLogger.GENERAL.info("UserAsset is " +  actor.userAsset.id +  " Asset is " +  actor.userAsset.assetId + " State is " +  actor.userAsset.getState());
				AndroidCustomLogger.getInstance().log("UserAsset is " +  actor.userAsset.id +  " Asset is " +  actor.userAsset.assetId + " State is " +  actor.userAsset.getState());
			}
			throw e;
		}
	}
	
	public void moveTo(PlaceableActor actor,Activity.HelperPosition helperPosition) {
		Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " is requested to move to " + actor.getName() + " at pos (" + (int)actor.getBasePrimaryTile().isoX + "," + (int)actor.getBasePrimaryTile().isoY + ")");			
		CoreTileActor destinationTile = findDestinationTile(actor, helperPosition);
		if(destinationTile != null){
			Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + " has decided to move to (" + (int)destinationTile.isoX + "," + (int)destinationTile.isoY + ")");
			walkToTile(destinationTile);
		}else{
			Gdx.app.debug(this.getClass().toString(), "Helper " + getName() + "cannot move. Acting on "+ actor.getName() +" from wherever it was standing.");
			walkToTile(getBasePrimaryTile());
		}
	}
	
	private CoreTileActor findDestinationTile(PlaceableActor actor, Activity.HelperPosition helperPosition) {
		return findNearestTargetTile(actor, helperPosition);
	}
	
	public String getHelperId() {
		return helper != null ? helper.id : null;
	}

	public List<Integer> purchasedOutfits;
	/**
	 * Parses a comma-separated id list, e.g. "1,4,7" → [1, 4, 7], replacing the list including the
	 * default outfit. Null keeps the current list; an empty string gives one empty token, which
	 * Integer.parseInt rejects.
	 */
	public void setPurchasedOutfits(String purchasedOutfitsStr) {
		if (purchasedOutfitsStr != null) {
			purchasedOutfits = new ArrayList<Integer>();
			for(String oid : purchasedOutfitsStr.split(",")){
				purchasedOutfits.add(Integer.parseInt(oid));
			}
		}
	}
	
	public void addPurchasedOutfit(String newOutfitId) {
		if ( purchasedOutfits == null ) {
			purchasedOutfits = new ArrayList<Integer>();
		}
		// Duplicates are not filtered.
		purchasedOutfits.add(Integer.parseInt(newOutfitId));
	}
	
	public void setActiveOutfit(int activeOutfitId) {
		activeOutfit = activeOutfitId;
	}
	
	public void updateActiveOutfit(String activeOutfitId){
		activeOutfit = Integer.parseInt(activeOutfitId);
	}

	@Override
	public void setViewportVisible(boolean isViewportVisible) {
		// Ignores the argument, so a helper is always treated as visible.
		super.setViewportVisible(true);
	}

	public boolean checkIfBusy() {
		HashMap<HelperActor,PlaceableActor> assignedHelpers = Helper.assignedHelpers;
		// A helper counts as busy exactly while it is a key in Helper.assignedHelpers.
		return assignedHelpers != null && assignedHelpers.containsKey(this);
	}
	@Override
	public boolean remove() {
		// Removes every registered helper sharing this helper id through the iterator, which
		// avoids a concurrent modification error while looping.
		Iterator<HelperActor> itr = Helper.getAllHelpers().iterator();
		while(itr.hasNext()) {
			HelperActor temp = itr.next();
			if(temp.getHelperId().equals(this.helper.id)) {
				itr.remove();
			}
		}
		return super.remove();
	}

	@Override
	public void onPathFailed() {
		// A failed path ends with the helper jumping to its destination, which also sets REACHED,
		// before the parent's handling runs.
		teleportToTarget(actionActorComponent.destinationTile);
		super.onPathFailed();
	}

	@Override
	public boolean canWalk() {
		return true;
	}

	@Override
	public boolean shouldStartWalk() {
		return true;
	}
}
