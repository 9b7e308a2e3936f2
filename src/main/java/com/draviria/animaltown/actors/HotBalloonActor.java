/*
 * Runs a resource-sink building whose last state hands out one randomly drawn reward, and plays
 * extra animations around its "explore" activity. initializeStateTransitions fills two static
 * caches shared by all instances: a probability model per asset and a reward list per last state.
 * getAllStateRewards then draws from these caches, and disposeOnFinish empties them. Starting an
 * explore queues a one-shot pre animation. A callback two seconds before the activity ends queues
 * a one-shot post animation, and onAnimationComplete removes both.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.crafting.IGameItem.GameItemType;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.core.actors.IAnimationListener;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.SkeletalDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotBalloonActor extends SinkActor implements IAnimationListener{

	public static final String HOT_BALLOON_FEATURE_GAME_EVENT = "hot_balloon_active";
	
	public static String EXPLORE = "explore";
	/**
	 * Built once per asset and never rebuilt until disposeOnFinish. Each model index points into
	 * the rewardsMap list stored for that asset's last state, so both collections must be filled
	 * in the same order.
	 */
	public static Map<Asset, DistributedProbabilityModel> probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
	public static Map<AssetState, List<Reward>> rewardsMap = new HashMap<AssetState, List<Reward>>();
	private static Random random = new Random();
	int randVal;
	/**
	 * Created on the first explore start, then rewound and reused on later explores.
	 */
	private AnimationTextureAssetImage preExploreAnimation = null;
	private AnimationTextureAssetImage postExploreAnimation = null;
	
	public HotBalloonActor(String key, TextureAsset ta, TextureAsset phantom, UserAsset ua, TileActor baseTile, boolean flip) {
		super(key, ta, phantom, ua, baseTile, flip);
		showAlways = true;
	}
	
	@Override
	protected Map<Resource, Integer> getResourceCostMap(int level) {
		// Only the keys of resourceCostMap are used here. Every resource costs costCnt times
		// level, so costCnt 5 at level 3 charges 15 of each.
		Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		
		for (Resource res : resourceCostMap.keySet())
		{
			resourcesDifference.put(res, costCnt*level);
		}
		
		return resourcesDifference;
	}
	
	@Override
	public boolean checkAndShowJamPopUp() {
		for (Resource res : resourceCostMap.keySet())
		{
			// Checks against the flat costCnt, not the level-scaled amount. The first resource
			// that falls short opens the popup and stops the check.
			if (User.getResourceCount(res) <costCnt)
			{
				JamPopup.show(userAsset.getAsset(), res, costCnt, JamPopupSource.RESOURCE_SINK, "", ""); 
				return false;
			}
		}
		return true;
		
	}

	@Override
	boolean shouldThrowRewards()
	{
		for (Resource res : resourceCostMap.keySet())
		{
			// Rewards are thrown only if every cost value is at most the sink expansion index. For
			// example, a value of 4 with index 3 returns false.
			if (resourceCostMap.get(res) > getSinkExpansionIndex())
			{
				return false; 
			}
		}
		
		return true;
		
	}
	
	@Override
	public void tap (float x, float y, int count) {
		// In edit mode the base class handles the tap. Otherwise a tap only toggles the status
		// indicator.
		if (KiwiGame.gameStage.editMode)
		{
			super.tap(x, y, count);
		}else{
			if(activityStatus != null){
				activityStatus.setVisible(!activityStatus.isVisible());
			}
		}
	}
	
	public void removeActivityStatus()
	{
		if (activityStatus != null)
		{
			activityStatus.setVisible(false);
		}
	}

	@Override
	public void placeActivityStatus ()
	{
		if (activityStatus != null)
		{
			// The indicator is activated and attached before its visibility is set, so it always
			// ends up positioned on this actor.
			activityStatus.activate();
			activityStatus.attach(this);
			//user has not completed the task yet
			if (isTransitioning)
				activityStatus.setVisible(true);
			else
				activityStatus.setVisible(false);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	@Override
	public void helperReached(final HelperActor helper, Map<Resource, Integer> retainedResources)
	{
		super.helperReached(helper, retainedResources);
	}
	
	@Override
	protected void afterStateTransition(
			AssetState prevState,
			AssetState currentState,
			Map<Resource, Integer> resourceCostmap,
			int level) {
		super.afterStateTransition(prevState, currentState, resourceCostmap,
				level);
		// Checks the previous state because the explore has just ended and the current state is
		// already the next one. The looping animations that the explore start reset are restored
		// here.
		if (prevState.getActivity().id.equals(EXPLORE))
			addContinuousAnimationsToActive();
	}
	
	@Override
	public void cancelStateTransition(Map<Resource, Integer> resourceCostMap) {
		super.cancelStateTransition(resourceCostMap);
		// After a cancel the asset remains in the state it started from, so an explore that was
		// cut short restores the looping animations.
		if (userAsset.getState().getActivity().id.equals(EXPLORE))
			addContinuousAnimationsToActive();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	private void initializeProbabilityModel()
	{
		// Keyed by asset, so later actors of the same asset reuse this model even at another
		// level, and the first actor's level decides the rewards.
		if (!probabilityModels.containsKey(userAsset.getAsset()))
		{
			AssetState harvestState = userAsset.getAsset().getLastState();
			List<AssetStateReward> rewards = harvestState.getAllRewards(userAsset.getLevel());
			List<AssetStateRewardCollectable> rewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());
			List<Float> rewardProbabilities = new ArrayList<Float>();
			List<Reward> stateRewards = new ArrayList<Reward>();
			for (AssetStateReward reward : rewards)
			{
				// Resource rewards go in first and collectables after, so index i in the
				// probability list matches index i in stateRewards.
				rewardProbabilities.add(reward.probability);
				stateRewards.add( new Reward(reward.getDbResource(), reward.quantity) );
			}
			for (AssetStateRewardCollectable asrc: rewardCollectables){
				rewardProbabilities.add(asrc.getProbability());
				stateRewards.add( new Reward((Collectable) asrc.getReward(), asrc.quantity) );
			}
			probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbabilities, true));
			// Keyed by the last state, which is the only state getAllStateRewards draws from.
			rewardsMap.put(harvestState, stateRewards);
		}
	}
	
	@Override
	public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level)
	{
		// The last state yields a single drawn reward rather than the full reward table.
		if (aState.isLastState())
		{
			Map<IGameItem, Integer> map;
			map = new HashMap<IGameItem, Integer>();
			Reward nextReward = getNextReward(aState);
			// Without this check the loop below would redraw forever when every reward is a
			// collectable already at its max count.
			if (nextReward != null && hasUncappedReward(aState))
			{
				// A collectable at or above maxCount is redrawn. Any other item type is accepted
				// on the first draw.
				while (nextReward.item.getGameItemType().equals(GameItemType.COLLECTABLE))
				{
					Collectable collectable = (Collectable) nextReward.item;
					int collectCnt = User.getCollectableCount(collectable.getId());
					if (collectCnt >= collectable.maxCount)
					{
						nextReward = getNextReward(aState);
					}else{
						break;
					}
				}
				
				map.put(nextReward.item, nextReward.quantity);
			}
			
			return map;
		}else{
			return super.getAllStateRewards(aState, level);
		}
	}
	
	private boolean hasUncappedReward(AssetState aState){
		for (Reward reward : rewardsMap.get(aState))
		{
			// Returns true at the first non-collectable or under-cap collectable. An empty list
			// gives false.
			if (!reward.item.getGameItemType().equals(GameItemType.COLLECTABLE))
				return true;
			Collectable collectable = (Collectable) reward.item;
			if (User.getCollectableCount(collectable.getId()) < collectable.maxCount)
				return true;
		}
		return false;
	}
	
	private Reward getNextReward(AssetState aState){
		DistributedProbabilityModel probModel = probabilityModels.get(userAsset.getAsset());
		List<Reward> stateRewards = rewardsMap.get(aState);
		int index = 0;
		if (stateRewards != null && stateRewards.size()>0){
			index = probModel.getNextIndex();
			// A negative index means the model produced no pick. A uniform draw over the list is
			// used instead.
			if (index <0)
			{
				// Unable to find a proper index from probabilistic distribution:
				// Use backup of actual random.
				index = random .nextInt(stateRewards.size());
			}
			return stateRewards.get(index);
		}else{
			return null;
		}
	}
	
	@Override
	public void initializeStateTransitions() {
		super.initializeStateTransitions();
		// Runs after the base setup so the reward caches are ready before any last-state reward is
		// drawn.
		initializeProbabilityModel();
	}

	@Override
	public void startStateTransition(
			Map<Resource, Integer> stateTransitionCost) {
		super.startStateTransition(stateTransitionCost);
		// Reads the state after the base call has started the transition, which is the state whose
		// activity is now running.
		if ( userAsset.getState().getActivity().id.equals(EXPLORE))
		{
			// Clears the looping animations so the pre animation plays alone; afterStateTransition
			// or cancelStateTransition restores them.
			resetActiveAnimations();
			if(preExploreAnimation == null){
				// The pre animation is looked up by the "pre_" prefix for the current level. If
				// none exists, the explore runs without it.
				SpriteAnimation anim = userAsset.getState().getActivityEventAnimation(getLevel(), "pre_");
				if(anim != null){
					TextureAsset ta = anim.getAsset(true);
					preExploreAnimation = new AnimationTextureAssetImage(ta, getName() + " : " + anim.getActivity(), this);
					// Non-looping, with this actor as listener, so its completion triggers
					// onAnimationComplete.
					preExploreAnimation.setLooping(false);
					preExploreAnimation.setAnimationListener(this);
				}
			}else{
				if (preExploreAnimation.getDrawable() != null)
				{
					SkeletalDrawable skeletalDrawable = (SkeletalDrawable)preExploreAnimation.getDrawable();
					// Restarts the reused skeleton's current animation from the beginning,
					// non-looping.
					skeletalDrawable.setAnimation(skeletalDrawable.getCurrentAnimation(), false);
				}					
			}
			if (postExploreAnimation == null)
			{
				SpriteAnimation anim = userAsset.getState().getActivityEventAnimation(getLevel(), "post_");
				if(anim != null){
					TextureAsset ta = anim.getAsset(true);
					postExploreAnimation = new AnimationTextureAssetImage(ta, getName() + " : " + anim.getActivity(), this);
					postExploreAnimation.setLooping(false);
					postExploreAnimation.setAnimationListener(this);
				}
			}
			
			// The value is in milliseconds, two seconds before the activity ends; a duration of 10
			// gives 8000.
			setPreActivityCompleteEventTime((getActivityDuration()-2)*1000);
		
			if (preExploreAnimation != null)
				addToActiveAnimations(preExploreAnimation);
		}
	}
	
	@Override
	protected void preActivityCompleteEventCallBack()
	{
		if (postExploreAnimation != null)
		{
			if (postExploreAnimation.getDrawable() != null)
			{
				// The post animation is rewound the same way as the pre animation so a reused
				// instance plays from its start.
				SkeletalDrawable skeletalDrawable = (SkeletalDrawable)postExploreAnimation.getDrawable();
				skeletalDrawable.setAnimation(skeletalDrawable.getCurrentAnimation(), false);
			}
			addToActiveAnimations(postExploreAnimation);
		}
		
	}
	
	public static void disposeOnFinish()
	{
		// Static caches outlive actors, so clearing them forces the next
		// initializeStateTransitions to rebuild from the data.
		probabilityModels.clear();
		rewardsMap.clear();
	}
	
	@Override
	public void onAnimationFrameComplete(long time) {
		
	}

	@Override
	public void onAnimationComplete() {
		// Either animation finishing removes both, so the pre and post animations never linger in
		// the active set.
		removeFromActiveAnimations(preExploreAnimation);
		removeFromActiveAnimations(postExploreAnimation);
	}

	private class Reward
	{
		/**
		 * Holds either a resource entry or a Collectable; getAllStateRewards tells them apart by
		 * their game item type.
		 */
		IGameItem item;
		Integer quantity;

		public Reward(IGameItem _item, int _quantity)
		{
			this.item = _item;
			this.quantity = _quantity;
		}

	}
	

}
