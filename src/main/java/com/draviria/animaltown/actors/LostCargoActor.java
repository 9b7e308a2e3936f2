/*
 * Places, rewards and tracks breakable cargo items on free coast tiles. The static generate()
 * picks supported cargo assets and places actors until the slot count is filled, and check() uses
 * a per-location preference counter to decide whether generation is due. Breaking a cargo spends
 * resources in allPreConditionsCompleted(). The harvest reward is then drawn from a probability
 * model that is cached per asset, and the counter is decremented. Static caches and the
 * selected-actor reference are shared by all instances until disposeOnFinish() clears them.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.LostCargoRewardPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.popup.PopupGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LostCargoActor extends AnimationActorwithoutStatus
{

    /**
     * Pairs a reward item with its quantity; a list of these is kept in the same order as the
     * probabilities given to the model, so a drawn index picks the matching reward.
     */
    private class Reward
    {
        IGameItem item;
        Integer   quantity;

        public Reward(IGameItem _item, int _quantity)
        {
            this.item = _item;
            this.quantity = _quantity;
        }
    }

    /**
     * The single cargo whose activity status is currently shown; tapping another cargo deactivates
     * this one first.
     */
    public static LostCargoActor                               lastSelectedActor;

    /**
     * Probability models are cached per asset and reward lists per harvest state, so each is built
     * once and then reused by every actor of that asset.
     */
    public static Map<Asset, DistributedProbabilityModel>      probabilityModels = new HashMap<Asset, DistributedProbabilityModel>();
    public static Map<AssetState, List<Reward>>                rewardsMap        = new HashMap<AssetState, List<Reward>>();

    private static Random                                      random            = new Random();

    /**
     * Recomputed by generate() as the number of free cargo slots, for example 5 allowed minus 2
     * already listed gives 3.
     */
    public static int                                          LostCargoSize         = 5;
    public static int                                          presentCargos      = 0;

    /**
     * Stores the number of cargos still outstanding: generate() sets it to the count placed and
     * each harvest lowers it by one.
     */
    public static String                                       LOST_CARGO_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_lost_cargo";

    private List<AssetStateCost> assetStateCost = null;
    /**
     * Defaults to 3 and is replaced by the AXE cost of the break state when generate() places the
     * actor.
     */
    public int callOutAxeCost = 3;
    /**
     * Set when this cargo is tapped and cleared when another cargo is tapped; it gates
     * toShowActivityStatus().
     */
    public boolean isUserActive = false;

    public LostCargoActor(String name, TextureAsset textureAsset, TextureAsset fallbackTextureAsset, UserAsset asset, TileActor baseTile, boolean flipCharacter)
    {
        super(name, textureAsset, fallbackTextureAsset, asset, baseTile, flipCharacter);
    }

    @Override
    public void initializeStateTransitions()
    {
        super.initializeStateTransitions();
    }

    @Override
    protected boolean allPreConditionsCompleted()
    {
        // For a break activity this method does the affordability check and the spending itself,
        // and it returns false whatever the outcome. Every other case goes to the superclass.
        if (canTransition && !isTransitioning)
        {
            if(userAsset.getNextActivity().isBreak())
            {
                assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
                Map<IGameItem, Integer> assetStateCostMap = getStateCost(userAsset.getState(), 0);
                int indicator_flag = 0;
                DbResource resource_type = null;
                int quantity_required = 0;
                // Stops at the first cost the user cannot cover, so the jam popup below reports
                // that resource and its required quantity. With an empty cost list the flag stays
                // 0 and resource_type stays null.
                for (AssetStateCost asc: assetStateCost) 
                {
                    quantity_required = asc.quantity;
                    resource_type = asc.getDbResourceType();
                    
                    int quantity_available = User.getResourceCount(resource_type.getResource());
                    resource_type.getResource();
                    
                    if(quantity_available < quantity_required)
                    {
                        indicator_flag = 1;
                        break;
                    }
                }
                if(indicator_flag == 0)
                {
                    Set<IGameItem> itemsRequired = assetStateCostMap.keySet();

                    // Each resource cost is stored as a negative delta and applied only if the
                    // transition actually starts, so a refused transition spends nothing.
                    Map<DbResource.Resource, Integer> stateTransitionCost = User.getNewResourceDifferenceMap();
                    for (Iterator<IGameItem> iterator = itemsRequired.iterator(); iterator.hasNext();)
                    {
                        IGameItem item = iterator.next();
                        int itemRequiredCount = assetStateCostMap.get(item);
                        if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE))
                        {
                            stateTransitionCost.put(((DbResource) item).getResource(), -itemRequiredCount);
                        }
                    }
                    if (checkPreConditionsAndStartStateTransition(false))
                        User.updateResourceCount(stateTransitionCost);
                }
                else
                {
                    JamPopup.show(userAsset.getAsset(), resource_type.getResource(), quantity_required,JamPopup.JamPopupSource.LOST_CARGO ,"", "");
                }
                return false;
            }
            else
            {
                return super.allPreConditionsCompleted();
            }
        }
        return super.allPreConditionsCompleted();
    }


    /**
     * Builds the model at most once per asset from the harvest state at the user's level. Resource
     * rewards are appended first and collectable rewards after them, and both lists keep the same
     * order so that indices match.
     */
    private void initializeProbabilityModel()
    {
        if (probabilityModels.containsKey(userAsset.getAsset()))
            return;

        AssetState harvestState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.HARVEST);
        List<AssetStateReward> rewards = harvestState.getAllRewards(userAsset.getLevel());
        List<AssetStateRewardCollectable> rewardCollectables = harvestState.getRewardCollectables(userAsset.getLevel());

        List<Float> rewardProbabilities = new ArrayList<Float>();
        List<Reward> stateRewards = new ArrayList<Reward>();

        for (AssetStateReward reward : rewards)
        {
            rewardProbabilities.add(reward.probability);
            stateRewards.add(new Reward(reward.getDbResource(), reward.quantity));
        }

        for (AssetStateRewardCollectable rewardCollectable : rewardCollectables)
        {
            rewardProbabilities.add(rewardCollectable.getProbability());
            stateRewards.add(new Reward((Collectable) rewardCollectable.getReward(), rewardCollectable.quantity));
        }

        probabilityModels.put(userAsset.getAsset(), new DistributedProbabilityModel(rewardProbabilities, true));
        rewardsMap.put(harvestState, stateRewards);
    }

    @Override
    public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level)
    {
        Map<IGameItem, Integer> result;

        // Only harvest draws a single random reward; every other activity uses the superclass
        // rewards.
        if (aState.getActivity().isHarvest())
        {
            result = new HashMap<IGameItem, Integer>();

            Reward nextReward = getNextReward(aState);
            // A collectable the user already holds at or above its maxCount is drawn again, as
            // long as some reward in the table is still below its maximum.
            boolean canRedraw = hasUnmaxedReward(aState);
            while(canRedraw && nextReward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && User.getCollectableCount(nextReward.item.getId()) >= ((Collectable)nextReward.item).maxCount)
                nextReward = getNextReward(aState);
            result.put(nextReward.item, nextReward.quantity);
            
            // Drops this cargo from the renderer's list, which frees a slot for the next
            // generate() call.
            if(UserAssetRenderer.lostCargoAssetList.size() > 0)
            {
                UserAssetRenderer.lostCargoAssetList.remove(userAsset);
            }
            //Trigger the pop up for each lostCargo collected
            PopupGroup.getInstance().addPopUp(new LostCargoRewardPopUp(nextReward.item, nextReward.quantity, WidgetId.GOLDEN_SEED_REWARD_POPUP, this.userAsset.x, this.userAsset.y));
            
            
            // Decrements the outstanding counter. If no value was stored, 0 is written instead, so
            // check() will then allow a new batch.
            String s = User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY);
            int curr_key_value = 0;
            if(s!=null)
            {
                curr_key_value = Integer.parseInt(s);
                --curr_key_value;
            }
            User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(curr_key_value));// when each lostcargo is success..try to access the preference and update the current value

           
        }
        else
            result = super.getAllStateRewards(aState, level);

        return result;
    }

    /**
     * Draws an index from the cached model and falls back to a uniform pick when the model returns
     * a negative index.
     */
    private Reward getNextReward(AssetState aState)
    {
        initializeProbabilityModel();
        DistributedProbabilityModel model = probabilityModels.get(userAsset.getAsset());
        List<Reward> stateRewards = rewardsMap.get(aState);
        int index = model.getNextIndex();
        System.out.println(stateRewards.size());
        if (index < 0)
            index = random.nextInt(stateRewards.size());
        return stateRewards.get(index);
    }

    /**
     * Returns true if any reward is a non-collectable or a collectable still below its maxCount;
     * this stops the redraw loop in getAllStateRewards from spinning on a table whose collectables
     * are all maxed.
     */
    private boolean hasUnmaxedReward(AssetState aState)
    {
        initializeProbabilityModel();
        for (Reward reward : rewardsMap.get(aState))
        {
            if (!reward.item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) || User.getCollectableCount(reward.item.getId()) < ((Collectable) reward.item).maxCount)
                return true;
        }
        return false;
    }

    /**
     * Clears the shared static state so models and selection do not carry over to the next
     * session.
     */
    public static void disposeOnFinish()
    {
        probabilityModels.clear();
        rewardsMap.clear();
        lastSelectedActor = null;
    }

    /**
     * Returns costs only when aState is a break activity, but the cost rows are read from the
     * asset's current state rather than from aState.
     */
    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState aState, int level)
    {
        final Map<IGameItem, Integer> asc_map = new HashMap<IGameItem, Integer>();
        List<AssetStateCost> assetStateCost = AssetHelper.getAssetStateCostFC(userAsset.getState(), 0);
        if(aState.getActivity().id.equals(Config.ActivityName.BREAK.getName()))
        {
            for (AssetStateCost asc : assetStateCost) 
            {
                asc_map.putAll(asc.getRequiredGameItems());
            }
        }
        return asc_map;
    }

        
    /**
     * Looks up this asset's break state and takes the AXE cost from it; if there is no AXE cost
     * row, the previous value of callOutAxeCost is kept.
     */
    public int getstateCostAxe()
    {
        AssetHelper.getActivity(Config.DEFAULT_CARGO_ACTIVITY);
        for (AssetStateCost asc: AssetHelper.getAssetStateCostFC(AssetHelper.getAssetState(userAsset.getAsset().id,Config.ActivityName.BREAK.getName()),0)) 
        {
            int quantity_required = asc.quantity;
            DbResource.Resource resource_type = asc.getDbResourceType().getResource();
            if (resource_type.equals(DbResource.Resource.AXE)) 
            {
                callOutAxeCost = quantity_required;
            }
        }
        return callOutAxeCost;
    }

    /**
     * Generation is due only when there are assets to place and either no counter is stored or the
     * counter has dropped below 1, for example "0" with 3 assets gives true and "2" gives false.
     */
    public static boolean check(int num_unusedLostCargoAssets)
    {
        boolean result = false;      
        String cargoCountString = User.getUserPreferences().getString(LOST_CARGO_COUNT_PREFERENCE_KEY);
        if(cargoCountString != null)
        {
            if(Integer.parseInt(cargoCountString) < 1 && num_unusedLostCargoAssets>0)
            {
                result = true;
            }
        }
        else if (num_unusedLostCargoAssets > 0)
        {
            result = true;
        }
        return result;
    }


    public static List<Asset> unusedLostCargoAssets(List<Asset> lostCargoAssets)
    {
        List<UserAsset> userAsset = new ArrayList<UserAsset>();
        List<Asset> remainingLostCargoAsset = new ArrayList<Asset>();
        List<Asset> asset = new ArrayList<Asset>();
        for (UserAsset assetuser : userAsset) 
        {
            asset.add(assetuser.getAsset());   
        }
        for (Asset ast : lostCargoAssets) 
        {
            if (!asset.contains(ast)) 
            {
                remainingLostCargoAsset.add(ast);
            }   
        }
        return remainingLostCargoAsset;
    }

    /**
     * Returns false when it runs out of free coast tiles or reaches the tile-ratio cap, and true
     * otherwise. Placed actors are registered with the renderer, sent to the server and counted in
     * the preference.
     */
    public static boolean generate()
    {
        
        ArrayList<Asset> allLostCargoAssets = new ArrayList<Asset> (AssetCategory.getAllAssets(Config.AssetCategoryName.LOSTCARGOS));
        List<Asset> LostCargoAssets = new ArrayList<Asset>();
        List<PlaceableActor> actor = new ArrayList<PlaceableActor>();
        for (final Asset asset : allLostCargoAssets)
        {
            if (Config.CURRENT_LOCATION.isSupported(asset))
                LostCargoAssets.add(asset);
        }

        List<Asset> remainingLostCargoAssets = unusedLostCargoAssets(LostCargoAssets);

        // Slots are what the game parameter allows minus cargos already on the renderer's list.
        if (!LostCargoAssets.isEmpty())
        {
            LostCargoSize =  GameParameter.LostCargoSize - UserAssetRenderer.lostCargoAssetList.size();
            LinkedList<CoreTileActor> freeTileActorList = (LinkedList<CoreTileActor>) TileActor.getRandomFreeTileList(TileActor.TileType.COAST);
            int i = 0;
            // The inner loop walks the asset list repeatedly until the slot count is reached, so
            // one asset can be placed more than once.
            while (i < LostCargoSize)
            {
                for (Asset ast : remainingLostCargoAssets)
                {
                    if (freeTileActorList.size() == 0)
                        return false;

                    final TileActor freeTile = (TileActor) freeTileActorList.remove(0);
                    if (freeTile == null)
                        continue;
                    
                    // The cap is measured against the tiles that remain, so it tightens as tiles
                    // are used. With 20 tiles left the cap is 7 (20 × 0.35), so the loop stops
                    // when i reaches 7.
                    if ((i >= (freeTileActorList.size() * .35)) || i >= LostCargoSize)
                        return false;
                    
                    LostCargoActor actor2 = ast.place(freeTile, LostCargoActor.class);
                    actor2.callOutAxeCost = actor2.getstateCostAxe(); // for axeCallout cost

                    if (actor2.userAsset != null && actor2.getBasePrimaryTile() != null)
                    {
                        // Copies the actor's iso tile position onto the user asset; the reward
                        // popup later reads it from the user asset.
                        actor2.userAsset.x = actor2.getBasePrimaryTile().isoX;
                        actor2.userAsset.y = actor2.getBasePrimaryTile().isoY;
                    }
                    
                    UserAssetRenderer.lostCargoAssetList.add(actor2.userAsset);
                    actor2.initializeStateTransitions();
                    ++i;
                    ServerApi.takeAction(ServerAction.ADD, actor2, null, true);
                    // Written after each placement, so the counter holds the number placed even if
                    // the loop exits early.
                    User.getUserPreferences().put(LOST_CARGO_COUNT_PREFERENCE_KEY, Integer.toString(i));
                }
            }
        }
        return true;
    }

    /**
     * If the renderer lists more cargos than allowed, every actor of the first listed cargo's
     * asset is deleted on the server and removed from the stage, and then the whole list is
     * cleared.
     */
    public static void preCheck()
    {
        if(UserAssetRenderer.lostCargoAssetList.size() > GameParameter.LostCargoSize)
        {
            List<PlaceableActor> allLostCargoActors = UserAsset.getActors( UserAssetRenderer.lostCargoAssetList.get(0).getAsset(), false);
            int totalActors = allLostCargoActors.size();
            // Iterates from the end because each step removes index j from the same list.
            for(int j = totalActors-1; j >=0; j--)
            {
                ServerApi.takeAction(ServerAction.DELETE, allLostCargoActors.get(j).userAsset, null, true);
                KiwiGame.gameStage.removeActor(allLostCargoActors.remove(j));
            }
            UserAssetRenderer.lostCargoAssetList.clear();
        }
    }

    @Override
    protected void showNextActivityCallout()
    {
        // The count on the callout is shown only while the cargo is in its break state.
        if (userAsset.getState().getActivity().isBreak())
        	activityStatus.setCountVisibility(true);
        else
        	activityStatus.setCountVisibility(false);
        
        super.showNextActivityCallout();
    }

    @Override
    public void tap(float screenX, float screenY, int count)
    {
    	// Taps are ignored in edit mode.
    	if(!KiwiGame.gameStage.editMode)
        {
            if(lastSelectedActor!=null)
            {
                if(this != lastSelectedActor)
                {
                    lastSelectedActor.deactivateActivityStatus();
                    lastSelectedActor.isUserActive = false;
                }
            }
            lastSelectedActor = this;
            isUserActive = true;
            // The first tap on a cargo with no status widget, outside its first state, only shows
            // the status; later taps go to the superclass.
            if(this.activityStatus == null && userAsset.getAsset().getFirstState()!=userAsset.getState())
            {
                this.activateActivityStatus();
            }
            else
            {
                super.tap(screenX, screenY, count);
            }
        }
    }

    @Override
    protected boolean toShowActivityStatus(){

        // Status appears only for the selected cargo, during a transition, or in the last state;
        // otherwise it stays hidden.
        if(isUserActive || isTransitioning || userAsset.getState().isLastState())
        {
            return super.toShowActivityStatus();
        }
        else
        {
            return false;
        }

    }
}
