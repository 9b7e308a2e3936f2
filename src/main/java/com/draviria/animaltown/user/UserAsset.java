/*
 * Models one placed, stored or explored game object owned by the player and keeps static
 * registries that index these objects by asset state, by asset category, by inventory asset and by
 * explored state, plus maps of active resource and activity boosts. Constructors and placement
 * calls register an instance in the state and category maps. moveToSpecifiedState and remove keep
 * those maps in step as the object changes state or leaves the map. getAsset and getState resolve
 * the asset and state lazily from assetId or asId, so most other methods go through them rather
 * than the raw fields. The dispose methods reset the static maps between sessions and visits.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Boost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;
import com.draviria.core.assets.utils.RelativePosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are Serializable, so only the non-transient fields below survive; the asset, state,
 * actor and activity fields are rebuilt through getAsset and getState after loading.
 */
public class UserAsset implements Serializable {
    /**
     * Asset state to every registered user asset in that state; moveToSpecifiedState moves an
     * instance between lists, and changes are made under a lock on the map.
     */
    private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>();
    /**
     * Category to registered user assets; getUserAssetForCategory adds an empty list on a miss, so
     * a lookup can add keys.
     */
    private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
    /**
     * Inventory asset to the user assets of that asset held in the inventory; each key counts as
     * one occupied inventory slot.
     */
    private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
    /**
     * Explored user assets grouped by state; it is filled and read only through the exploration
     * methods further down.
     */
    private static Map<AssetState, List<UserAsset>> explorationUserAssetsMap = new HashMap<AssetState, List<UserAsset>>();
    /**
     * Sort order for inventory categories, compared by lower-cased category id in
     * inventoryComparator; "dummy" holds index 0.
     */
    private static List<String> assetCategoriesOrder = Arrays.asList("dummy", "houses", "townbldgs", "trees", "crops", "decorations", "tournament_treasures");
    /**
     * Resource boosts; addBoost adds amounts together when the same resource is boosted again.
     */
    public static Map<Resource, BoostData> boostResRewardsMap = new HashMap<Resource, BoostData>();
    /**
     * Activity boosts, merged the same way as resource boosts.
     */
    public static Map<Activity, BoostData> boostActivityTimeMap = new HashMap<Activity, BoostData>();
    public static List<Boost> boostList = new ArrayList<Boost>();
    // ------ instance members

    public long id = 0l;

    /**
     * When set, getAsset resolves the asset from this id and forces the state to that asset's last
     * state.
     */
    public String assetId;

    /**
     * The on-map actor; it stays null until place, placeStaicLocationAssets or placeInventoryItem
     * runs, and remove clears it.
     */
    public transient PlaceableActor associatedActor;

    protected transient Asset asset;
    public int x, y;

    // Serialized fields keep their short names.
    private int asId = 0;

    /**
     * Happiness count, changed through setHappiness or addHappinessCount.
     */
    private int ha = 0;

    /**
     * Level, at least 1 when set by the full constructor.
     */
    private int lvl = 1;

    /**
     * Regenerate count and, below it, its maximum.
     */
    private int rc = 0;

    private int mrc = 0;

    /**
     * True for an object held in the inventory rather than placed.
     */
    private boolean isIn = false;

    /**
     * Contract level; resetContractLevel sets it back to 0.
     */
    private int cL = 0;
    /**
     * Soft-delete flag, read as deleted only when it equals 1.
     */
    private short sd;

    /**
     * Cached result of getNextActivity, reset on each state change.
     */
    transient private Activity nextActivity = null;
    transient private AssetState previousAssetState = null;
    transient private AssetState serverAssetState = null;

    /**
     * State start time; isInTransition and cancelActivity compare it with the activity start time
     * below.
     */
    private long sst;
    private long ast;

    /**
     * Flip flag; when true, the tile width and height of the asset are swapped.
     */
    private boolean fs;
    /**
     * Craft item handed to a CraftActor when the object is placed.
     */
    private String ci;
    protected transient AssetState state;

    public UserAsset() {
    }

    /**
     * Registers the new object in the state and category maps right away, so the state and its
     * asset must be non-null here.
     */
    public UserAsset(long id, AssetState state, int xpos, int ypos) {
        this.id = id;
        this.state = state;
        this.serverAssetState = state;
        x = xpos;
        y = ypos;
        addToAssetStateMap();
        addToCategoryAssetMap();
    }


    /**
     * Registration is optional, which lets callers build an object that stays out of the static
     * maps until placeInventoryItem or an explicit add call.
     */
    public UserAsset(long id, AssetState state, int xpos, int ypos, boolean addToMap, boolean flipStatus) {
        this.id = id;
        this.state = state;
        x = xpos;
        y = ypos;
        this.fs = flipStatus;
        if (addToMap) {
            addToAssetStateMap();
            addToCategoryAssetMap();
        }
    }

    public UserAsset(long id, AssetState state, int xpos, int ypos, boolean addToMap) {
        this(id, state, xpos, ypos, addToMap, false);
    }

    /**
     * Takes a fresh id from User so that newly created objects do not share ids.
     */
    public UserAsset(AssetState state, int xpos, int ypos) {
        this(User.getNextUserAssetOrHelperId(), state, xpos, ypos);
    }

    /**
     * stateStartTime and activityStartTime are unboxed, so both must be non-null.
     */
    public UserAsset(long id, int assetStateId, AssetState state, int xpos, int ypos, Long stateStartTime, Long activityStartTime, boolean flipStatus, int happiness, boolean isInventoryItem, int regenerateCount, int maxRegenerateCount, int level, String craftitem, int contractLevel) {
        this(id, state, xpos, ypos);
        this.asId = assetStateId;
        this.ha = happiness;
        this.sst = stateStartTime;
        this.ast = activityStartTime;
        this.fs = flipStatus;
        this.isIn = isInventoryItem;
        this.rc = regenerateCount;
        this.mrc = maxRegenerateCount;
        // A stored level of 0 is read as level 1.
        this.lvl = level == 0 ? 1 : level;
        this.ci = craftitem;
        this.cL = contractLevel;
    }

    // *********************************************************************************
    // ****************************** Setters and Getters ******************************
    // *********************************************************************************

    public int getHappiness() {
        return ha;
    }

    public void setHappiness(int inhappiness) {
        this.ha = inhappiness;
    }

    public void setStateStartTime(long stateStartTime) {
        this.sst = stateStartTime;
    }

    /**
     * When no state start time is set, it is placed one unit before the activity start, so
     * isInTransition can hold; for example ast 1000 gives sst 999.
     */
    public void setActivityStartTime(long activityStartTime) {
        this.ast = activityStartTime;
        if (this.sst == 0l) {
            this.sst = this.ast - 1l;
        }
    }

    public boolean getFlipStatus() {
        return this.fs;
    }

    public void setFlipStatus(boolean flipStatus) {
        this.fs = flipStatus;
    }

    public void setLevel(int level) {
        this.lvl = level;
    }

    public int getRegenerateCount() {
        return rc;
    }

    public void setRegenerateCount(int regenerateCount) {
        this.rc = regenerateCount;
    }

    public int getMaxRegenerateCount() {
        return mrc;
    }

    public void setMaxRegenerateCount(int maxRegenerateCount) {
        this.mrc = maxRegenerateCount;
    }

    public boolean isInventoryItem() {
        return isIn;
    }

    public void setInventoryItem(boolean inventoryItem) {
        this.isIn = inventoryItem;
    }

    public String getCraftitem() {
		return ci;
	}

	public void setCraftitem(String craftitem) {
		this.ci = craftitem;
	}

	// *********************************************************************************
    // ************************* Class Specific Methods ********************************
    // *********************************************************************************

    public boolean canTransition() {
        // True while the current state has an activity, which getNextActivity finds and caches.
        return getNextActivity() != null;
    }

    public static int getAssetStateCount(AssetState state) {
        List<UserAsset> assetsForState = assetStateMap.get(state);
        // Returns 0 for a state with no list.
        return assetsForState != null ? assetsForState.size() : 0;
    }

    public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
        return assetStateMap;
    }

    public static void setAssetStateMap(Map<AssetState, List<UserAsset>> assetStateMap) {
        UserAsset.assetStateMap = assetStateMap;
    }

    public static void setCategoryAssetMap(Map<AssetCategory, List<UserAsset>> categoryAssetMap) {
        UserAsset.categoryAssetMap = categoryAssetMap;
    }

    /**
     * Resolves the state through getState first, so an object that only has its initial-render
     * border state is still indexed; a null state is skipped.
     */
    public void addToAssetStateMap() {
        state = getState();
        if (state != null) {
            synchronized (assetStateMap) {
                if (!assetStateMap.containsKey(state))
                    assetStateMap.put(state, new ArrayList<UserAsset>());
                assetStateMap.get(state).add(this);
            }
        }
    }

    /**
     * Keys by the asset's category; the asset and state must both resolve, or the calls here
     * throw.
     */
    public void addToCategoryAssetMap() {
        synchronized (categoryAssetMap) {
            if (!categoryAssetMap.containsKey(getAsset().getAssetCategory())) {
                categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
            }
            categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
        }
    }

    /**
     * Returns the live list stored in the map, not a copy, so callers that change it change the
     * registry.
     */
    public static List<UserAsset> getUserAssetForCategory(AssetCategory category) {
        if (!categoryAssetMap.containsKey(category))
            categoryAssetMap.put(category, new ArrayList<UserAsset>());
        return categoryAssetMap.get(category);
    }

    /**
     * Lower-cases only the category's name, so the argument must already be lower case to match.
     */
    public boolean isOfCategory(String category) {
        return (getAsset() != null && getAsset().getAssetCategory() != null && getAsset().getAssetCategory().name != null &&
                getAsset().getAssetCategory().name.toLowerCase().equals(category));
    }

    /**
     * When either the asset or the category is missing, both are looked up from assetid. Placed
     * objects of that category and inventory objects of that asset are merged, then filtered on
     * asset id. The filter reads each object's cached asset field directly, so listed objects must
     * already have resolved their asset.
     */
    public static List<UserAsset> getUserAssetsbyAssetAndCategory(String assetid, Asset myasset, AssetCategory category) {
        if (myasset == null || category == null) {
            category = AssetHelper.getAsset(assetid).getAssetCategory();
            myasset = AssetHelper.getAsset(assetid);
        }
        List<UserAsset> userAssetList = getUserAssetForCategory(category);
        List<UserAsset> userInvList = userAssetsInventoryMap.get(myasset);
        if (userAssetList == null || userAssetList.size() == 0) {
            userAssetList = userInvList;
        } else if (userInvList != null) {
            // Combine into a copy so the category map is left untouched
            userAssetList = new ArrayList<UserAsset>(userAssetList);
            userAssetList.addAll(userInvList);
        }
        List<UserAsset> newUserAssetList = new ArrayList<UserAsset>();
        if (userAssetList == null || userAssetList.size() == 0)
            return newUserAssetList;
        for (UserAsset mUserAsset : userAssetList) {
            if (mUserAsset.asset.id.equals(assetid)) {
                newUserAssetList.add(mUserAsset);
            }
        }
        return newUserAssetList;
    }

    /**
     * Same merge and filter as the method above, with the category and asset always looked up from
     * assetid.
     */
    public static List<UserAsset> getUserAssetsbyAssetId(String assetid) {
        AssetCategory category = AssetHelper.getAsset(assetid).getAssetCategory();
        List<UserAsset> userAssetList = getUserAssetForCategory(category);
        Asset asset = AssetHelper.getAsset(assetid);
        List<UserAsset> userInvList = userAssetsInventoryMap.get(asset);
        if (userAssetList == null || userAssetList.size() == 0) {
            userAssetList = userInvList;
        } else if (userInvList != null) {
            // Combine into a copy so the category map is left untouched
            userAssetList = new ArrayList<UserAsset>(userAssetList);
            userAssetList.addAll(userInvList);
        }

        List<UserAsset> newUserAssetList = new ArrayList<UserAsset>();
        if (userAssetList == null || userAssetList.size() == 0)
            return newUserAssetList;
        for (UserAsset mUserAsset : userAssetList) {
            if (mUserAsset.asset.id.equals(assetid)) {
                newUserAssetList.add(mUserAsset);
            }
        }
        return newUserAssetList;
    }

    /**
     * Moves along the state chain that the current state defines.
     */
    public void moveToNextState() {
        AssetState nextState = this.state.getNextAssetState();
        moveToSpecifiedState(nextState);
    }

    /**
     * Saves the old state for getPreviousState, moves this object between state lists and clears
     * the cached activity so the next call reads it from the new state.
     */
    public void moveToSpecifiedState(AssetState state) {
        previousAssetState = this.state;
        synchronized (assetStateMap) {
            if (assetStateMap.get(this.state) != null)
                assetStateMap.get(this.state).remove(this);
        }
        this.state = state;
        addToAssetStateMap();
        nextActivity = null;
    }

    public AssetState getPreviousState() {
        return previousAssetState;
    }

    public void setPrevAssetState(AssetState assetstate) {
        previousAssetState = assetstate;
    }

    /**
     * Works out the activity once and reuses it until moveToSpecifiedState clears the cache.
     */
    public Activity getNextActivity() {
        if (nextActivity == null) {
            AssetState currentAssetState = getState();
            if (currentAssetState == null)
                nextActivity = null;
            else
                nextActivity = currentAssetState.getActivity();
        }
        return nextActivity;
    }

    public int getAssetStateId() {
        return asId;
    }
    
    public AssetState getState() {
        return getState(false);
    }

    /**
     * During the initial render, an object with no state and no state id gets a random
     * first-border state by shuffling the shared list and taking its head. With fullBuild, a
     * missing state is looked up by asId, first through AssetHelper and then straight from the
     * game database.
     */
    public AssetState getState(boolean fullBuild) {
        if (state == null && asId == 0 && UserAssetRenderer.initialRender) {
            if (BorderActor.firstBorderAssetStates == null) {
                BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
            }
            Collections.shuffle(BorderActor.firstBorderAssetStates);
            state = BorderActor.firstBorderAssetStates.get(0);
        }
        if (fullBuild) {
            if (state == null)
                state = AssetHelper.getAssetState(asId);
            if (state == null) state = AssetHelper.getInstance(GenericDbHelper.DbType.GAME_DB, AssetState.class, asId, true);
        }
        return state;
    }

    /**
     * Returns false when either object's state is missing, including when other is null.
     */
    public boolean hasSameAsset(UserAsset other) {
        AssetState myAssetState = getState(), assetState;
        if (other != null) {
            assetState = other.getState();
        } else {
            assetState = null;
        }
        return (myAssetState != null && assetState != null && myAssetState.getAsset().equals(assetState.getAsset()));
    }

    /**
     * Caches the asset. With assetId set, it takes the asset's last state and updates asId from
     * it; if that asset has no last state, the asset is left null so a later call tries again.
     * Without assetId, it reads the asset from the fully built state. The two image checksum
     * fields on the resolved asset are then cleared.
     */
    public Asset getAsset() {
        if (asset == null) {
            if (assetId != null) {
                asset = AssetHelper.getAsset(assetId);
                if (asset != null) {
                    state = asset.getLastState();
                    if (state == null) {
                        asset = null;
                    } else
                        asId = state.id;
                }
            } else {
                AssetState assetstate = getState(true);
                if (assetstate != null) {
                    asset = assetstate.getAsset();
                }
            }
            if (asset != null) { // Clear the cached image checksums.
                asset.marketImageMd5 = null;
                asset.imageZipMd5 = null;
            }
        }
        return asset;
    }

    public String getAssetStateActivityName() {
        AssetState myState = getState();
        if (myState != null) {
            Activity myActivity = myState.getActivity();
            if (myActivity != null) {
                return myActivity.id;
            }
        }
        // A fixed marker string rather than null is returned when there is no state or activity.
        return "NULL - String";
    }

    public String getPreviousActivityId() {
        AssetState myState = previousAssetState;
        if (myState != null) {
            Activity myActivity = myState.getActivity();
            if (myActivity != null) {
                return myActivity.id;
            }
        }
        return null;
    }

    /**
     * Asks the associated actor for the duration of the previous state, so it needs a placed actor
     * whenever a previous state exists; it returns 0 otherwise.
     */
    public long getPreviousActivityTime() {
        AssetState myState = previousAssetState;
        return (myState != null) ? associatedActor.getActivityDuration(myState) : 0;
    }

    /**
     * Same steps as place, except the tile comes from the stage's base tile group filtered by the
     * given tile type.
     */
    public PlaceableActor placeStaicLocationAssets(TileActor.TileType tileType) {
        final TileActor targetTile = (TileActor) KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, true, tileType);
        final PlaceableActor placeableActor = Asset.place(this, targetTile, getAsset().getAssetCategory().getActorClass(), fs);
        if (getAsset().isCountableHouse()) {
            User.houseCount ++;
        }
        associatedActor = placeableActor;
        if (placeableActor instanceof CraftActor) {
    		CraftActor craftActor = (CraftActor) placeableActor;
    		craftActor.setCraftitem(ci);
    	}
        return placeableActor;
    }

    /**
     * Creates the actor of the category's actor class on the tile at x, y. It adds one to
     * User.houseCount for countable houses, links the actor back to this object and passes the
     * craft item to a crafting actor.
     */
    public PlaceableActor place() {
        final TileActor targetTile = TileActor.getTileActorAt(x, y, true);
        final PlaceableActor placeableActor = Asset.place(this, targetTile, getAsset().getAssetCategory().getActorClass(), fs);
        if (getAsset().isCountableHouse()) {
            User.houseCount ++;
        }
        associatedActor = placeableActor;
        if (placeableActor instanceof CraftActor) {
    		CraftActor craftActor = (CraftActor) placeableActor;
    		craftActor.setCraftitem(ci);
    	}
        return placeableActor;
    }

    public PlaceableActor getAssociatedActor() {
        return associatedActor;
    }

    public void setAssociatedActor(PlaceableActor actor) {
        this.associatedActor = actor;
    }

    @Override
    public String toString() {
        return (getAsset() != null && getState() != null) ? "UserAsset: [asset:" + getAsset().id + ", state: " + getState().name + ", xpos: " + x + ", ypos: " + y + " ]" :
                "UserAsset: [asset: NULL, state: " + asId + ", xpos: " + x + ", ypos: " + y + " ]";
    }


    /**
     * Adds the value locally and then reports the change to the server with the associated actor.
     */
    public void addHappinessCount(int value) {
        ha = ha + value;
        ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null, true);
    }

    public int getHappinessCount() {
        return ha;
    }

    public void setStateStartTime(Long stateStartTime) {
        this.sst = stateStartTime;
    }

    public Long getStateStartTime() {
        return sst;
    }

    public Long getActivityStartTime() {
        return ast;
    }

    /**
     * True only when both times are set and the state started no later than the activity.
     */
    public boolean isInTransition() {
        return (sst != 0 && ast > 0 && sst <= ast);
    }

    public void cancelActivity() {
        // Makes ast smaller than sst, so isInTransition returns false afterwards.
        ast = sst - 1; // one less than the state start time
    }

    /**
     * Position 0,0 means the object has no stored spot, so the nearest free tile to the screen
     * centre that fits the flipped tile size is used. The object is registered in the maps,
     * purchase mode is started when it is off, and the camera pans to the object, which is then
     * made the context actor.
     */
    public PlaceableActor placeInventoryItem() {
        final TileActor targetTile;
        if(x==0 && y==0) {
            targetTile = (TileActor) TileActor.findClosestFreeTileOnScreenCenter(getNumTilesX(), getNumTilesY(), getAsset().getTileType());
        } else {
            targetTile = TileActor.getTileActorAt(x, y, true);
        }
        DraggableActor placeableActor = (DraggableActor) Asset.place(this, targetTile, null, fs);
        addToAssetStateMap();
        addToCategoryAssetMap();
        if(!KiwiGame.gameStage.purchaseMode)
            KiwiGame.gameStage.startPurchaseMode();
        if(placeableActor.getBasePrimaryTile() != null) {
            placeableActor.checkAndShowAvailability(placeableActor.getBasePrimaryTile());
            KiwiGame.gameStage.panToTileActor(placeableActor.getBasePrimaryTile(), 0, RelativePosition.CENTER);
        }
        KiwiGame.gameStage.setContextActor(placeableActor);
        return placeableActor;
    }

    /**
     * Removes this object from every state list of the same asset, whichever state it was filed
     * under, and from its category list; inventory entries are left alone.
     */
    public void remove() {
        synchronized (assetStateMap) {
            for (AssetState assetState : assetStateMap.keySet()) {
                if (assetState.getAsset().equals(getAsset()))
                    assetStateMap.get(assetState).remove(this);
            }
        }
        synchronized (categoryAssetMap) {
            for (AssetCategory assetCategory : categoryAssetMap.keySet()) {
                if (assetCategory.equals(getAsset().getAssetCategory()))
                    categoryAssetMap.get(assetCategory).remove(this);
            }
        }
        associatedActor = null;
    }

    /**
     * Collects actors in list order until count is reached; a count of -1 or below never matches
     * the size, so all are returned. Null entries come back for objects that have no actor yet.
     */
    public static List<PlaceableActor> getActors(AssetState state, int count) {

        List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
        synchronized (assetStateMap) {
            List<UserAsset> userAssets = assetStateMap.get(state);
            if (userAssets != null) {
                for (UserAsset userAsset : userAssets) {
                    actors.add(userAsset.associatedActor);
                    if (actors.size() == count) break;
                }
            }
        }
        return actors;

    }


    /**
     * Scans every state of the given asset; with remoteOnly, objects whose actor cannot transition
     * are skipped. The overload with no count passes -1 to collect all.
     */
    public static List<PlaceableActor> getActors(Asset asset, int count, boolean remoteOnly) {
        List<PlaceableActor> actors = new ArrayList<PlaceableActor>();
        synchronized (assetStateMap) {
            Set<AssetState> assetStates = assetStateMap.keySet();
            if (assetStates != null)
                for (AssetState assetState : assetStates) {
                    if (assetState.getAsset().equals(asset)) {
                        List<UserAsset> userAssets = assetStateMap.get(assetState);
                        for (UserAsset userAsset : userAssets) {
                            if (remoteOnly && !userAsset.associatedActor.canTransition()) continue;
                            actors.add(userAsset.associatedActor);
                            if (actors.size() == count) return actors;
                        }
                    }
                }
        }
        return actors;
    }

    /**
     * Orders assets by the index of their category in assetCategoriesOrder when both are listed;
     * for example houses (1) against trees (3) gives -2, so houses sort first.
     */
    private static Comparator<Asset> inventoryComparator() {

        return new Comparator<Asset>() {
            public int compare(Asset a, Asset b) {
                int aCategoryIdx = -1, bCategoryIdx = -1;
                if (a.getAssetCategory() != null) {
                    aCategoryIdx = assetCategoriesOrder.indexOf(a.getAssetCategory().id.toLowerCase());
                }
                if (b.getAssetCategory() != null) {
                    bCategoryIdx = assetCategoriesOrder.indexOf(b.getAssetCategory().id.toLowerCase());
                }
                return (aCategoryIdx != -1 && bCategoryIdx != -1) ? (aCategoryIdx - bCategoryIdx) : (aCategoryIdx != -1) ? -aCategoryIdx : (bCategoryIdx == -1 ? 0 : bCategoryIdx);
            }
        };
    }

    /**
     * Returns null rather than an empty list when the inventory holds no objects.
     */
    public static List<UserAsset> getAllUserAssetInInventory() {
        List<UserAsset> uList = new ArrayList<UserAsset>();
        int count = 0;
        for (Map.Entry<Asset, List<UserAsset>> uAssetValue : userAssetsInventoryMap.entrySet()) {
            if (uAssetValue.getValue() != null && uAssetValue.getValue().size() > 0) {
                uList.addAll(uAssetValue.getValue());
                count += uAssetValue.getValue().size();
            }
        }
        return count > 0 ? uList : null;
    }

    /**
     * Lists each distinct inventory asset once, sorted by category with inventoryComparator.
     */
    public static List<Asset> getAllAssetInInventory() {
        List<Asset> uList = new ArrayList<Asset>();
        for (Map.Entry<Asset, List<UserAsset>> uAsset : userAssetsInventoryMap.entrySet()) {
            uList.add(uAsset.getKey());
        }
        Comparator<Asset> comp = inventoryComparator();
        Collections.sort(uList, comp);
        return uList;
    }

    // The inventory map is keyed by asset; each value lists the user assets of that asset
    // held in the inventory, so a list can contain more than one user asset.

    public void addUserAssetToInventory() {

        // Keys are matched on asset id string, not on map equality; a new key takes one more
        // inventory slot.
        Asset assetm = getState().getAsset();
        for (Map.Entry<Asset, List<UserAsset>> uAsset : userAssetsInventoryMap.entrySet()) {
            if (uAsset.getKey().id.equals(assetm.id)) {
                uAsset.getValue().add(this);
                return;
            }
        }
        // this is when there is no such asset id key in the map, then new key: assetm , with list
        // containing only one element user asset.
        List<UserAsset> uassets = new ArrayList<UserAsset>();
        uassets.add(this);
        userAssetsInventoryMap.put(assetm, uassets);
        InventoryCombinedPopup.occupiedSlotCount++;
    }


    /**
     * With more than one object for the asset, only this one is dropped; otherwise the whole asset
     * entry is removed and one slot is freed. For example, with two copies the first call leaves
     * one and the second removes the key.
     */
    public void removeAssetFromInventory() {
        for (Map.Entry<Asset, List<UserAsset>> uAsset : userAssetsInventoryMap.entrySet()) {
            if (uAsset.getKey().id.equals(getState().getAsset().id)) {
                if(uAsset.getValue().size()>1) {
    // should not remove from the map, the entry for that asset should be there , just the user asset from the list value to be deleted.
                    uAsset.getValue().remove(this);
                    return;
                }
            }
        }
        userAssetsInventoryMap.remove(getState().getAsset());
        InventoryCombinedPopup.occupiedSlotCount--;
    }

    /**
     * Returns null for an asset that is not in the inventory.
     */
    public static List<UserAsset> getInventoryUserAssetList(Asset asset) {
        return userAssetsInventoryMap.get(asset);
    }

    public static int getInventoryAssetCount() {
        return userAssetsInventoryMap.size();
    }

    public static Map<Asset, List<UserAsset>> getInventoryMap() {
        return userAssetsInventoryMap;
    }

    public static boolean isAssetPresentInInventory(Asset asset) {
        if (userAssetsInventoryMap.get(asset) != null && userAssetsInventoryMap.get(asset).size() > 0)
            return true;
        return false;
    }

    public static List<PlaceableActor> getActors(Asset asset, boolean remoteOnly) {
        return getActors(asset, -1, remoteOnly);
    }

    /**
     * Clears every registry and all boost data; the visiting variants below keep the boosts.
     */
    public static void disposeOnFinish() {
        synchronized (assetStateMap) {
            assetStateMap.clear();
        }
        synchronized (categoryAssetMap) {
            categoryAssetMap.clear();
        }
        userAssetsInventoryMap.clear();
        boostList.clear();
        boostResRewardsMap.clear();
        boostActivityTimeMap.clear();
    }

    @Deprecated
    public int getLevel() {
        return this.lvl;
    }

    /**
     * Cost depends on remaining seconds, the actor's activity duration minus elapsedTime. At an
     * hour or more it is prorated per hour: 7200 seconds at 10 per hour gives 20. From 60 to 3599
     * seconds it is prorated per minute, with the minimum cost when that rounds down to 0: 150
     * seconds at 2 per minute gives 5. Under a minute it is the minimum cost. At zero or below it
     * is 0.
     */
    public int getSpeedCost(long elapsedTime) {

        int speedUpCost = 0;

        String speedUpAsset = getAsset().getAssetCategory().getSpedResource().getAbsoluteName();
        int spedUpTIme = (int) (associatedActor.getActivityDuration() - elapsedTime);
        if (spedUpTIme >= 3600)//1 hr = 60 * 60
        {
            double speedUpPerHour = AssetHelper.getSpeedUpPerHourCost(speedUpAsset);
            speedUpCost = (int) (((double) spedUpTIme * speedUpPerHour) / 3600);
        } else if (spedUpTIme >= 60 && spedUpTIme < 3600) {
            double speedUpPerMin = AssetHelper.getSpeedUpPerMinCost(speedUpAsset);
            speedUpCost = (int) (((double) spedUpTIme * speedUpPerMin) / 60);
            speedUpCost = (speedUpCost == 0) ? AssetHelper.getSpeedUpMinimumCost(speedUpAsset) : speedUpCost;
        } else if (spedUpTIme > 0 && spedUpTIme < 60) {
            speedUpCost = AssetHelper.getSpeedUpMinimumCost(speedUpAsset);
        }
        return Math.round(speedUpCost);
    }

    public void resetContractLevel() {
        setContractLevel(0);
    }

    public void setContractLevel(int contractId) {
        cL = contractId;
    }

    public int getContractLevel() {
        return cL;
    }

    /**
     * Flipped objects swap width and height; a 2 by 3 asset flipped takes 3 tiles across and 2
     * down.
     */
    public int getNumTilesX() {
        return fs ? getAsset().numTilesY : getAsset().numTilesX;
    }

    public int getNumTilesY() {
        return fs ? getAsset().numTilesX : getAsset().numTilesY;
    }

    public static void disposeOnSocialVisiting() {
        synchronized (assetStateMap) {
            assetStateMap.clear();
        }
        synchronized (categoryAssetMap) {
            categoryAssetMap.clear();
        }
        userAssetsInventoryMap.clear();
    }

    public static void disposeOnVisitingLocation() {
        synchronized (assetStateMap) {
            assetStateMap.clear();
        }
        synchronized (categoryAssetMap) {
            categoryAssetMap.clear();
        }
        userAssetsInventoryMap.clear();
    }

    /**
     * True for an expired quest building that has not reached its last state and whose state name
     * does not contain "regen".
     */
    public boolean isUnfinishedBuilding() {
        return getAsset().isExpiredQuestBuilding() && !getState().isLastState() && !getState().state.contains("regen");
    }

    public static int getAllExplorationAsset(AssetState assetState) {
        if(explorationUserAssetsMap.containsKey(assetState)){
            return explorationUserAssetsMap.get(assetState).size();
        }
        return 0;
    }

    /**
     * Creates the list for the object's state on first use and then appends the object.
     */
    public static void addExploredAsset (UserAsset uasset){

        List<UserAsset> uassets = explorationUserAssetsMap.get(uasset.getState());
        if(uassets==null) {
            List<UserAsset> uassets1 = new ArrayList<UserAsset>();
            explorationUserAssetsMap.put(uasset.getState(), uassets1);
        }
        explorationUserAssetsMap.get(uasset.getState()).add(uasset);
    }

    /**
     * Removes the object from its explored-state list and then from the state and category maps; a
     * list must already exist for its state.
     */
    public static void removeExploredAsset(UserAsset removeAsset) {
        List<UserAsset> uassets = explorationUserAssetsMap.get(removeAsset.getState());
            uassets.remove(removeAsset);
            removeAsset.remove();
    }

    /**
     * The boxed id is unboxed for the comparison, so ids are matched by value and a null id
     * throws.
     */
    public static UserAsset getExploredUserAsset(Long id) {
        for(Map.Entry<AssetState, List<UserAsset>> uasset: explorationUserAssetsMap.entrySet()) {
            List<UserAsset> uassets = uasset.getValue();
            for (UserAsset asset : uassets) {
                if (asset.id == id) {
                    return asset;
                }
            }
        }
        return null;
    }

    /**
     * The code treats rows with y above 0 as land and y at or below 0 as water. A land asset
     * outside the land rows is moved to 1,1, and a water asset outside the water rows is moved to
     * 3,-2.
     */
    public void checkAndRectifyPosition() {
        Asset userAsset = getAsset();
        if (userAsset != null) {
            if (TileActor.TileType.LAND.equals(userAsset.getTileType())) {
                if (y <= 0) {
                    x = 1;
                    y = 1;
                }
            } else if (TileActor.TileType.WATER.equals(userAsset.getTileType())) {
                if (y > 0) {
                    x = 3;
                    y = -2;
                }
            }
        }
    }
    /**
     * Boost amount with its end time; shared objects are kept in the boost maps and changed in
     * place.
     */
    public static class BoostData {
        public int amount;
        public long endTime;

        public BoostData(int amount, long endTime) {
            super();
            this.amount = amount;
            this.endTime = endTime;
        }
    }
    /**
     * The first boost for a key is stored as given; later ones add their amount to the stored
     * object, which keeps its own end time. Boosting a key by 10 and then by 5 gives 15. Keys that
     * are neither a Resource nor an Activity are ignored.
     */
    public static void addBoost(Object type, BoostData boost) {
        if (type instanceof Resource) {
            Resource res = (Resource) type;
            if (boostResRewardsMap.get(res) == null) {
                boostResRewardsMap.put(res, boost);
            } else {
                BoostData b = boostResRewardsMap.get(res);
                b.amount += boost.amount;
            }
        } else if (type instanceof Activity) {
            Activity activity = (Activity) type;
            if (boostActivityTimeMap.get(activity) == null) {
                boostActivityTimeMap.put(activity, boost);
            } else {
                BoostData b = boostActivityTimeMap.get(activity);
                b.amount += boost.amount;
            }
        }
    }

    public static BoostData getBoost(DbResource.Resource res) {
        return (boostResRewardsMap.get(res) != null) ? (boostResRewardsMap.get(res)) : null;
    }

    public static BoostData getBoost(Activity activity) {
        return (boostActivityTimeMap.get(activity) != null) ? (boostActivityTimeMap.get(activity)) : null;
    }
    
    /**
     * Returns the first boost in the list whose type is "challenge", or null when none exists.
     */
    public static BoostData getChallengeBoost() {
        BoostData boostData = null;
        for (Boost boost : boostList) {
            if(boost.getBoostType().equals("challenge")) {
                boostData = boost.getBoost();
                break;
            }
        }
        return boostData;
    }
    
    /**
     * Returns 0 when the asset has no inventory entry.
     */
    public static int getAssetCountInInventory(Asset asset) {
        List<UserAsset> uassets = userAssetsInventoryMap.get(asset);
        if(uassets!=null)
            return uassets.size();
        return 0;
    }

    public boolean isSoftDeleted() {
        return sd == 1 ? true : false;
    }
}
