/*
 * An animated placeable actor whose "craft" activity makes a chosen craft item and whose "harvest"
 * activity pays that item out. The chosen item is kept in the craftitem field. It is restored from
 * the user asset when state transitions are initialized, set by beginCraftingItem, or set from an
 * id through setCraftitem. It is then read by the duration, cost and reward overrides. When the
 * next activity is craft, the precondition check shows a CraftPopup in place of a transition. On
 * harvest, an item goes either to the resource reward list or to the collectable reward list,
 * depending on whether it is collectable.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CraftActor extends AnimationActor {

	public static String craftActorCategoryPrefix = "craft";
	/**
	 * Compared against the id of the next or given activity to tell craft and harvest states
	 * apart.
	 */
	private static String craftActivity = "craft";
	private static String harvestActivity = "harvest";
	/**
	 * The selected item. It stays null until it is restored, chosen or set, and the duration, cost
	 * and reward methods all read it.
	 */
	private Craftitem craftitem = null;

	public CraftActor(String id, TextureAsset asset,
			TextureAsset fallbackAsset, UserAsset uAsset,
			TileActor tile, boolean placeholder) {
		super(id, asset, fallbackAsset, uAsset, tile, placeholder);
	}
	
	@Override
	public void initializeStateTransitions(){
		super.initializeStateTransitions();
		// The stored item is restored only when its id is non-null and non-empty. It is loaded in
		// both the craft and harvest states, so a reloaded actor can still report its duration and
		// its harvest rewards.
		if (userAsset.getCraftitem() != null && !userAsset.getCraftitem().isEmpty()){
			if(isCraftState()){
				craftitem = AssetHelper.getCraftitem(userAsset.getCraftitem());
				initializeCraftitemDependenciesWhileCrafting(craftitem);
			}
			if(isHarvestState()){
				craftitem = AssetHelper.getCraftitem(userAsset.getCraftitem());
				initializeCraftitemDependenciesAfterCrafting(craftitem);
			}
		}
		
	}
	
	@Override
	protected boolean allPreConditionsCompleted() {
		// When a transition is allowed, none is already running and the next activity is craft,
		// the popup is shown and false blocks the normal transition; every other case is left to
		// the parent.
		if(canTransition && !isTransitioning && isCraftState()){
			PopupGroup.getInstance().addPopUp(new CraftPopup(this));
			return false;
		}
		return super.allPreConditionsCompleted();
	}
	
	public List<AssetCraftitem> getAllCraftitems(){
		return AssetHelper.getAssetCraftitems(userAsset.getAsset());
	}
	
	private void initializeCraftitemDependenciesWhileCrafting(Craftitem craftItem) {
		craftitem = craftItem;
	}
	
	private void initializeCraftitemDependenciesAfterCrafting(Craftitem craftItem){
		craftitem = craftItem;
	}
	
	/** Begins crafting the given item, unless its collectable limit has been reached */
	public boolean beginCraftingItem(Craftitem craftItem){
		// Collectable items are checked against their cap first: with maxCount 3 and 3 already
		// owned, the limit popup is shown and nothing starts.
		if(craftItem.isCollectable()){
			Collectable collectable = Collectable.findById(craftItem.item);
			if(User.getCollectableCount(collectable.id) >= collectable.maxCount){
				PopupGroup.getInstance().addPopUp(new CraftLimitReachedPopup(collectable));
				return false;
			}
		}
		// The item is stored before the transition starts, so later getActivityDuration and
		// getStateCost calls for the craft activity use this item.
		initializeCraftitemDependenciesWhileCrafting(craftItem);
		
		// The transition targets the current state, with the item's required game items as its
		// cost.
		return checkAndStartSpecifiedStateTransition(userAsset.getState(), craftItem.getRequiredGameItems());
	}
	
	public Craftitem getCraftitem(){
		return craftitem;
	}
	
	private boolean isCraftState(){
		return userAsset.getNextActivity().id.equals(craftActivity);
	}
	
	private boolean isHarvestState(){
		return userAsset.getNextActivity().id.equals(harvestActivity);
	}
	
	@Override
	public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
		// Only harvest states pay out the crafted item; all other states use the parent's rewards.
		if(assetState.getActivity().isHarvest()){
			Collection result = new ArrayList<AssetStateReward>();
			// A missing item is logged as inconsistent data, and the first craft item configured
			// for this asset is used in its place.
			if(craftitem == null){
				AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
				AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
				craftitem = getAllCraftitems().get(0).getCraftitem();
			}
			// Non-collectable items give a single resource reward. A quantity of 0 or less is paid
			// as 1 (quantity 0 gives 1, quantity 5 gives 5). Collectable items leave this list
			// empty because getCollectableRewards handles them.
			if(!craftitem.isCollectable()){
				AssetStateReward asr = new AssetStateReward(100000, assetState, userAsset.getLevel(), DbResource.findByResourceId(craftitem.item), craftitem.quantity > 0 ?craftitem.quantity : 1);
				result.add(asr);
			}
			return result;
		}
		else{
			return super.getRewards(assetState, level);
		}
		
	}
	
	@Override
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level) {
		// This mirrors getRewards: harvest falls back in the same way on a null item, and only
		// collectable items add an entry, so each harvest fills exactly one of the two lists.
		if(assetState.getActivity().isHarvest()){
			List<AssetStateRewardCollectable> result = new ArrayList<AssetStateRewardCollectable>();
			if(craftitem == null){
				AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
				AndroidCustomLogger.getInstance().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
				AndroidCustomLogger.getInstance().log("Craft item null for user asset "+ userAsset.id);
				craftitem = getAllCraftitems().get(0).getCraftitem();
			}
			if(craftitem.isCollectable()){
				AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(100000, assetState, userAsset.getLevel(), craftitem.item, craftitem.quantity > 0 ? craftitem.quantity : 1, 100.0F);
				result.add(asrc);
			}
			return result;
		}
		else{
			return super.getCollectableRewards(assetState, level);
		}
	}
	
	public void setCraftitem(String craftItem){
		// A null id is ignored and keeps the current selection.
		if (craftItem != null) {
			this.craftitem = AssetHelper.getCraftitem(craftItem);
		}
	}
	
	@Override
	public int getActivityDuration(){
		return getActivityDuration(userAsset.getState());
	}
	
	@Override
	public int getActivityDuration(AssetState aState){
		// The item's craftDuration replaces the parent's duration only for the craft activity, and
		// only once an item is selected.
		if(aState.getActivity().id.equals(craftActivity) && craftitem != null ){
			return craftitem.craftDuration;
		}
		return super.getActivityDuration(aState);
	}
	
	public boolean canBeUpgraded(){
		// Upgrading is offered only while the next activity is craft and a next level exists.
		if(isCraftState()){
			return isNextLevelExist();
		}
		return false;
	}
	
	/**
	 * Returns the values needed to perform a activity and level
	 */
	@Override
	public Map<IGameItem, Integer> getStateCost(AssetState aState, int level){
		// For the craft activity the cost comes from the selected item's requirements, whatever
		// the level.
		if(aState.getActivity().id.equals(craftActivity)){
			
			return craftitem.getRequiredGameItems();
		}
		return super.getStateCost(aState, level);
	}
		
}
