/*
 * Gives a harvestable actor a single weighted random reward per harvest instead of its fixed
 * reward list. On state setup it caches, once per asset, a probability model and a matching reward
 * list built from the harvest state's resource and collectable rewards. On harvest,
 * getAllStateRewards draws an index from that model and redraws whenever it lands on a collectable
 * the user already holds at its maximum count. It then queues a popup for the chosen item. Other
 * activities use the parent's rewards. Both caches are static and shared by all instances until
 * disposeOnFinish clears them.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GoldenSeedRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GoldenSeedActor extends AnimationActor{
	
	public static Map<Asset,DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();//assuming no two sale assets have same probability distribution.
	/**
	 * Keyed by harvest state; each list is in the same order as the probabilities in the asset's
	 * model, so an index drawn from the model selects the matching reward.
	 */
	public static Map<AssetState,List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
	
	private static Random random = new Random();
	public static String GOLDEN_SEED_ASSET_PREFIX = "sw_golden_seed";
	public static String GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX = "golden_seed_sale_assets_bundle";
	
	private class Reward{
		IGameItem item;
		Integer quantity;
		public Reward(IGameItem _item,int _quantity){
			item = _item;
			quantity = _quantity;
		}
	}

	public GoldenSeedActor(String name,TextureAsset asset,TextureAsset fallbackAsset,UserAsset ua, TileActor baseTile, boolean isFlipped) {
		super(name,asset, fallbackAsset,ua, baseTile, isFlipped);
	}

	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		initializeProbabilityModel();
	}

	private void initializeProbabilityModel() {
		// The cache is keyed by asset, so the model is built from the level of the first actor of
		// that asset to initialise, and later actors of the same asset reuse it whatever their own
		// level.
		if(!probabilityModels.containsKey(userAsset.getAsset())){//Process only if needed,else return;
			AssetState harvestState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);//harvest is only interesting context for this model.
			List<AssetStateReward> rewards = harvestState.getAllRewards(userAsset.getLevel());
			List<AssetStateRewardCollectable> rewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());
			List<Float> rewardProbabilities = new ArrayList<Float>();
			List<Reward> stateRewards = new ArrayList<Reward>();
			// Resource rewards are appended before collectables in both lists, keeping probability
			// index i and reward index i pointing at the same entry.
			for(AssetStateReward reward:rewards){
				rewardProbabilities.add(reward.probability);
				stateRewards.add(new Reward(reward.getDbResource(),reward.quantity));
			}
			for(AssetStateRewardCollectable rewardCollectable : rewardCollectables){
				rewardProbabilities.add(rewardCollectable.getProbability());
				stateRewards.add(new Reward((Collectable)rewardCollectable.getReward(),rewardCollectable.quantity));
			}
			
			probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbabilities, true));
			rewardsMap.put(harvestState, stateRewards);
		}
	}
	
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int tier) {
		Map<IGameItem, Integer> itemQuantityList = null;
		if(aState.getActivity().isHarvest()){
			itemQuantityList = new HashMap<IGameItem, Integer>();
			// If every reward is a capped collectable, the redraw loop below could never stop, so
			// an empty map is returned and nothing is granted.
			if(!hasUncappedReward(aState)){
				return itemQuantityList;
			}
			Reward rewardItem = null;
			rewardItem = getNextReward(aState);
			// Example: rewards [coins 0.7, collectable 0.3] with the collectable already at
			// maxCount; each draw of index 1 is thrown away and redrawn until coins come up.
			while(rewardItem.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(rewardItem.item.getId()) >= ((Collectable)rewardItem.item).maxCount){
				rewardItem = getNextReward(aState);
			}
			itemQuantityList.put(rewardItem.item, rewardItem.quantity);
			// A reward popup is queued each time a harvest reward is drawn.
			PopupGroup.getInstance().addPopUp(new GoldenSeedRewardPopup(rewardItem.item, rewardItem.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP));
		} 
		else{
			itemQuantityList = super.getAllStateRewards(aState, tier);
		}
		return itemQuantityList;
	}

	private boolean hasUncappedReward(AssetState aState) {
		for(Reward reward : rewardsMap.get(aState)){
			if(!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) || User.getCollectableCount(reward.item.getId()) < ((Collectable)reward.item).maxCount){
				return true;
			}
		}
		return false;
	}

	private Reward getNextReward(AssetState aState) {
		DistributedProbabilityModel probabilityModel = probabilityModels.get(userAsset.getAsset());
		List<Reward> stateRewards = rewardsMap.get(aState);
		int rewardIndex = probabilityModel.getNextIndex();
		// A negative index from the model falls back to a uniform pick over all rewards, capped or
		// not; the caller's loop still filters capped collectables.
		if(rewardIndex < 0){
			rewardIndex = random.nextInt(stateRewards.size());
		}
		return stateRewards.get(rewardIndex);
	}

	/**
	 * After clearing, each asset's model and reward list are rebuilt the next time one of its
	 * actors runs initializeStateTransitions.
	 */
	public static void disposeOnFinish() {
		probabilityModels.clear();
		rewardsMap.clear();
	}
}
