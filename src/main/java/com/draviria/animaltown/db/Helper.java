/*
 * Maps rows of the "helpers" table and keeps a static registry of every HelperActor placed on the
 * stage, plus a map from each busy helper to the PlaceableActor it works on. initialize builds and
 * registers actors; actWithNearestFreeHelper picks the nearest unassigned one, records the pairing
 * and starts the action; helperReached hands the arrival to the recorded target; freeHelper or
 * freeAssignedHelper ends the pairing and returns the helper to IDLE. Both static collections are
 * shared game-wide and are emptied by the dispose methods when the scene is left.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.LoaderSpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.core.actors.ActionActorComponent;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

@DatabaseTable( tableName = "helpers" )
public class Helper extends BaseDaoEnabled<Helper, String> {

	/**
	 * Keyed by helper, so a helper has at most one target; a helper is free exactly when it is
	 * absent from this map.
	 */
	public static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
	/**
	 * Registration order decides which helper getFreeHelper returns and which one wins distance
	 * ties.
	 */
	public static List<HelperActor> allHelpers = new ArrayList<HelperActor>();
	
	@DatabaseField(id = true, columnName = "helper_id")
	public String 					id;

	@DatabaseField
	public String					name;

	@DatabaseField(columnName = "min_level")
	public int						minLevel;

	@DatabaseField
	public String 					imageZipMd5;
	
	@DatabaseField(columnName = "num_tiles_x")
	public int						numTilesX = 1;
	
	@DatabaseField(columnName = "num_tiles_y")
	public int						numTilesY = 1;
	
	/**
	 * Lazily built by getMarketTextureAsset and cached per Helper row.
	 */
	private TextureAsset marketTextureAsset;
	public static String HELPER_ID = "helper_id";
	/**
	 * Cached across initialize calls, so later actors of this helper type reuse the first resolved
	 * idle asset.
	 */
	private TextureAsset idleAnimationAsset;

	public Helper() {
		
	}
	
	Helper(String id, String name, int minLevel, int tilesX, int tilesY) {
		this.id = id;
		this.name = name;
		this.minLevel = minLevel;
		this.numTilesX = tilesX;
		this.numTilesY = tilesY;
	}
	
	public static int count() {
		return allHelpers.size();
	}
	
	public static List<PlaceableActor> getAssignedHelperList() {
		// A fresh copy, so callers can iterate it while helpers are freed.
		return new ArrayList<PlaceableActor>(assignedHelpers.values());
	}

	/**
	 * Returns null and registers nothing when no idle asset can be resolved; otherwise the actor
	 * is sized from this row's tile counts, added to the stage and to allHelpers.
	 */
	public HelperActor initialize(TileActor targetBaseTile, boolean atGameStart)
	{	
		HelperActor helperActor = null;
		
		if(idleAnimationAsset == null) {
			
			ActionActorComponent.ActionType activity =  ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.IDLE);
			SpriteAnimation idleAnimation =	SpriteAnimation.getAnimation(this, ActionActorComponent.ActionType.valueOf(ActionActorComponent.ActionActorState.IDLE));
			
			//Getting the Asset object  
			if(idleAnimation != null) {
				// The sprite asset is then passed to getSkeletalAsset together with the asset
				// looked up by id, and that call's result becomes the cached idle asset.
				idleAnimationAsset = idleAnimation.getAsset(false);
			}	
			
			//set the idle Asset to either the skelatal asset or not...
			idleAnimationAsset = SpriteAnimation.getSkeletalAsset(AssetHelper.getAsset(id), activity.getName(), idleAnimationAsset);
		}
		
		if(idleAnimationAsset!=null){
			// Creating  the Helper Actor 
			helperActor = new HelperActor(this, idleAnimationAsset, LoaderSpriteAsset.getLoadingAsset(), targetBaseTile, false);
			helperActor.setTilesX(this.numTilesX);
			helperActor.setTilesY(this.numTilesY);
			
			KiwiGame.gameStage.addPlaceableActor(helperActor);			
			allHelpers.add(helperActor);
			
			// Only helpers created after game start receive a new UserAnimalHelper with the next
			// user asset or helper id.
			if(! atGameStart) {
				UserAnimalHelper userAnimalHelper = new UserAnimalHelper(User.getNextUserAssetOrHelperId());
				helperActor.setUserAnimalHelper(userAnimalHelper);
			}
		}

		return helperActor;
	}
	
	/**
	 * Registers an actor built elsewhere; the base tile is re-applied through its own setter
	 * before the actor joins allHelpers.
	 */
	public static HelperActor initialize(HelperActor helperActor)
	{	
		KiwiGame.gameStage.addPlaceableActor(helperActor);			
		helperActor.setBasePrimaryTile(helperActor.getBasePrimaryTile());
		allHelpers.add(helperActor);
		return helperActor;
	}
	
	/**
	 * Picks the unassigned helper whose base tile is closest to targetTile, using -1 as the
	 * "nothing found yet" marker. Example: free helpers at distances 5, 3, 3 give the second one,
	 * since only a strictly smaller distance replaces the choice. A free helper without a base
	 * tile, or a null targetTile, ends the search at once with that helper. Returns null when
	 * every helper is assigned.
	 */
	public static HelperActor getNearestFreeHelper(TileActor targetTile) {
		
		HelperActor nearestFreeHelper = null;
		float minDistance = -1;

		for(HelperActor helper : allHelpers) {
			
			if (assignedHelpers.containsKey(helper))
				continue;
			
			if (helper.getBasePrimaryTile() == null || targetTile == null) {
				nearestFreeHelper = helper;
				break;
			}
			
			float curDistance = targetTile.distanceFrom(helper.getBasePrimaryTile());
			if( minDistance < 0 || curDistance < minDistance) {
				nearestFreeHelper = helper;
				minDistance = curDistance;
			}
		}
		return nearestFreeHelper;
	}
	
	/**
	 * First unassigned helper in registration order, ignoring distance; null when all are busy.
	 */
	public static HelperActor getFreeHelper() 
	{
		for(HelperActor actor:allHelpers)
		{
			if (!assignedHelpers.containsKey(actor))
				return actor;
		}
		return null;
	}
	
	/**
	 * Unlike the PlaceableActor overloads, this records no assignment, so the chosen helper still
	 * counts as free.
	 */
	public static void actWithNearestFreeHelper(TileActor tileActor) {

		HelperActor nearestFreeHelper = Helper.getNearestFreeHelper(tileActor);
		
		if(nearestFreeHelper == null)
			return;
		
		tileActor.doHelperAction(nearestFreeHelper);
	}
	
	/**
	 * put replaces any earlier target of this helper, and lastTargetActor is kept in step with the
	 * map.
	 */
	public static void assignHelper(HelperActor helperActor, PlaceableActor placeableActor) {
		
		assignedHelpers.put(helperActor, placeableActor);
		helperActor.lastTargetActor = placeableActor;
}
	
	public static void actWithNearestFreeHelper(PlaceableActor actor) throws HelperUnavailableException {
		actWithNearestFreeHelper(actor, false);
	}

	/**
	 * Returns silently for an actor with no base tile, user asset or asset state, and does nothing
	 * when a helper is already assigned to it. The pairing is stored before doHelperAction, so the
	 * action already sees the helper as busy.
	 */
	public static void actWithNearestFreeHelper(PlaceableActor actor, boolean teleport) throws HelperUnavailableException {
		
		if ( actor.getBasePrimaryTile() == null || actor.userAsset == null || actor.userAsset.getState() == null)
			return;
		
		HelperActor assignedHelper = getAssignedHelper(actor);
		if (assignedHelper == null) {
			HelperActor nearestFreeHelper = Helper.getNearestFreeHelper(actor.getBasePrimaryTile());

			if(nearestFreeHelper == null) {
				// Thrown only when every registered helper is assigned; its message lists the
				// current assignments.
				throw new HelperUnavailableException();
			}

			Helper.assignHelper(nearestFreeHelper, actor);
			actor.doHelperAction(nearestFreeHelper, teleport);
		}
	}

	/**
	 * An arrival with no recorded target just sets the helper back to IDLE.
	 */
	public static void helperReached(HelperActor helper) {
		if(assignedHelpers.containsKey(helper)){
			PlaceableActor targetActor = assignedHelpers.get(helper);

			targetActor.helperReached(helper, null);
		}
		else{
			helper.setState(ActionActorComponent.ActionActorState.IDLE);
		}
	}
	
	/**
	 * Removing the map entry makes the helper free for the search methods; lastTargetActor and
	 * state are reset to match.
	 */
	public static void freeHelper(HelperActor helperActor) {
		assignedHelpers.remove(helperActor);
		
		helperActor.lastTargetActor = null;
		helperActor.setState(ActionActorComponent.ActionActorState.IDLE);
		helperActor.getUserAnimalHelper().free();
	}
	
	/**
	 * Reverse lookup by reference equality, a linear scan of the map; if several helpers point at
	 * the same actor, the first one the map's iteration reaches is returned.
	 */
	public static HelperActor getAssignedHelper(PlaceableActor actor) {

		HelperActor key = null;
		Iterator<Map.Entry<HelperActor, PlaceableActor>> i = assignedHelpers.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<HelperActor, PlaceableActor> entry = i.next();
			key = entry.getKey();
			PlaceableActor pActor = entry.getValue();
			if (pActor == actor)
				return key;
		}
		return null;
	}
	
	public static void freeAssignedHelper(PlaceableActor actor) {
		HelperActor assignedHelper = getAssignedHelper(actor);
		if(assignedHelper != null)
			Helper.freeHelper(assignedHelper);
	}

	/**
	 * Null is reported as an empty string, so callers can compare hashes without a null check.
	 */
	public String getImageMd5() {
		if(this.imageZipMd5 == null)
			return "";
		else
			return this.imageZipMd5;
	}

	public TextureAsset getMarketTextureAsset() {
		if (marketTextureAsset == null) {
			// Builds a path such as "boundhelpers/fox_market.png" for id "fox".
			String imagePath = "boundhelpers/" + id + "_market.png";

			marketTextureAsset = TextureAsset.get(imagePath, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT,false);
		}
		return marketTextureAsset;
	}

	/**
	 * Strips a trailing underscore-and-digits suffix when the whole id matches ".*_[0-9]+":
	 * "fox_12" becomes "fox", while "fox" or "fox_12a" is returned unchanged.
	 */
	public static String normalizeHelperId(String helperId){
		java.util.regex.Pattern p = java.util.regex.Pattern.compile(".*_[0-9]+");
		Matcher matcher = p.matcher(helperId);
		if(matcher.matches()){
			// Then the creature id is of horns type like ID_HORNS_3;
			int indx = helperId.lastIndexOf("_");
			helperId = helperId.substring(0,indx);
		}
		return helperId;
	}

	/**
	 * Companion to normalizeHelperId: "fox_12" yields "12"; an id without a numeric suffix yields
	 * "1".
	 */
	public static String getOutfitIdFromHelperId(String helperId){
		String outfitId;
		java.util.regex.Pattern p = java.util.regex.Pattern.compile(".*_[0-9]+");
		Matcher matcher = p.matcher(helperId);
		if(matcher.matches()){
			// Then the creature id is of horns type like ID_HORNS_3; 
			int index = helperId.lastIndexOf("_");
			outfitId = helperId.substring(index+1);
		}else{
			outfitId = "1";
		}
		return outfitId;
	}
	
	/**
	 * Drops all actor references and assignments; any helper actors still on stage are no longer
	 * found by the search methods.
	 */
	public static void disposeOnFinish() {
		assignedHelpers.clear();
		allHelpers.clear();
	}
	
	public static List<HelperActor> getAllHelpers() {
		// Returns the live registry, not a copy, so changes made by callers alter it.
		return allHelpers;
	}
	
	/**
	 * Counts registered actors whose helper id equals this row's id.
	 */
	public int countHelperActors() {
		int count=0;
		for(HelperActor helper: allHelpers)
		{
			if(helper.getHelperId().equals(id))
			{
				count++;
			}
		}
		return count;
	}

	public static class HelperUnavailableException extends Exception {

		@Override
		public String getMessage() {
			// Appends the map's toString, pairing each busy helper with its target.
			return "No Helpers are free, Current Assignment" + assignedHelpers;
		}
	}
	
	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}

	public static void disposeOnVisitingLocation() {
		disposeOnFinish();
	}

	public static int countWalkingActors() {
		int count = 0;
		
		for(HelperActor helper : Helper.getAllHelpers()) {
			if(helper.isWalking())
				count ++;
		}
		
		return count;
	}
	
	/**
	 * Builds a multi-line report of every registered helper's backed and fallback asset state; an
	 * exception stops the loop and its message is appended, so the part built so far is still
	 * returned.
	 */
	public static String getAllHelperDebugString()
	{
		StringBuilder debugString = new StringBuilder();
		debugString.append("Is High Resolution: "+AssetConfig.isHighResolution+"\n\n\n");
		
		try
		{
			for (HelperActor helper: Helper.getAllHelpers()) 
			{
				debugString.append("Helper Name:              "+helper.getName());
				if(helper.getBackedAsset()!=null)
				{
					debugString.append("\nBacked Asset:             "+helper.getBackedAsset().getFileName());
					debugString.append("\nBacked Asset State:       "+helper.getBackedAsset().getState());
					debugString.append("\nIs Backed Asset Loaded:   "+TextureAsset.getAssetManager().isLoaded(helper.getBackedAsset().getFileName(), TextureAtlas.class));
				}
				else
					debugString.append("\nBacked Asset:             null");
				
				debugString.append("\nIs Fallback Asset active: "+helper.isFallBackAssetActive());
				
				if(helper.isFallBackAssetActive())
				{
					debugString.append("\nFallback Asset:           "+helper.getFallbackAsset().getFileName());
					debugString.append("\nFallback Asset State:     "+helper.getFallbackAsset().getState());
				}			
				
				if(helper.getBackedAsset() != null)
					debugString.append("\nIs Asset Drawn:           "+helper.getBackedAsset().isLoaded());
				
				debugString.append("\n**************************\n");
			}
		}
		catch(Exception e)
		{
			debugString.append("\n\n\n"+e.getMessage());
		}
		
		return debugString.toString();
	}
	
	/**
	 * Helpers without a base tile are skipped, so the list can be shorter than allHelpers.
	 */
	public static List<TileActor> getAllHelperBaseTiles()
	{
		List<TileActor> tilesList = new ArrayList<TileActor>();
		for(HelperActor helper : Helper.getAllHelpers()) {
			if(helper.getBasePrimaryTile() != null)
				tilesList.add(helper.getBasePrimaryTile());
		}
		
		return tilesList;
	}

}
