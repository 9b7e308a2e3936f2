/*
 * Places a user-owned building or object on the isometric tile map, runs its timed state changes
 * ("activities"), charges their costs and pays out their rewards, and works out its draw order. A
 * tap or callout click passes the precondition checks. It then either starts the transition
 * directly or sends a helper, whose arrival calls helperReached. startStateTransition records a
 * start time and charges costs, act or virtualAct polls checkStateTransition each frame, and
 * completeStateTransition advances the UserAsset and pays rewards through afterStateTransition.
 * The timing fields hold milliseconds on the server clock, while UserAsset times are seconds. Draw
 * order depends on the dirty-tile maps in KiwiGame.gameStage.baseTileGroup, which every actor on
 * the map shares.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.TiledAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.drawables.SkeletalDrawable;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceableActor extends CorePlaceableActor implements GameServerNotifier, IClickListener {

    /**
     * Query-string fragment for a user asset id; the ZERO variant carries an id of zero.
     */
    public static String USER_ASSET_ID = "user_asset_id=";
    public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
    /**
     * Created lazily in draw, and only when Config.DEBUG_ISOMETRIC_RENDERING is on.
     */
    BitmapFont font;
    /**
     * Backing record of this actor; setUserAsset also points its associatedActor back here.
     * getLevel and getActivityDuration dereference it directly, so they need it set.
     */
    public UserAsset userAsset;
    /**
     * Pooled widget from ActivityStatus.obtain, returned with free in deactivateActivityStatus;
     * null while nothing is shown.
     */
    public ActivityStatus activityStatus = null;
    /**
     * Last popup made by showSpeedUpPopup; checkPopups refreshes its countdown while it is
     * visible.
     */
    SpeedUpPopup speedupPopup = null;
    public boolean isBeingRemovedInExpansion = false;
    /**
     * Set when the initial render finds the requested base tile unavailable; the actor is then
     * left unplaced.
     */
    public boolean isMisplacedInInitialRender = false;
    /**
     * Set on tap; while the FUE is active, toShowActivityStatus shows the status only once this is
     * true.
     */
    public boolean showCallOutFue = false;
    /**
     * Taken from the next activity in checkAndStartAutoStateTransition and cleared on cancel; auto
     * activities hide their status again after a timeout.
     */
    private boolean currentActivityIsAuto = false;
    /**
     * True from startStateTransition until completeStateTransition or cancelStateTransition.
     */
    public boolean isTransitioning = false;
    /**
     * Both in milliseconds: the start comes from the server clock, or from the user asset's stored
     * start in seconds times 1000.
     */
    private long stateTransitionStartEpochTime = 0, currentStateTransitionDuration = 0;
    /**
     * Elapsed-milliseconds threshold; once passed, checkStateTransition fires
     * preActivityCompleteEventCallBack once and resets it to 0, and 0 means off.
     */
    private long preActivityCompleteEventTime = 0;
    /**
     * Mirrors userAsset.canTransition() when set; it gates per-frame polling, activity status
     * display and every start path.
     */
    protected boolean canTransition = false;
    /**
     * Server millis when a tap re-showed an auto activity's status; checkAndHideAutoActivityStatus
     * hides it AUTO_ACTIVITY_STATUS_SHOW_TIME later.
     */
    private long autoActivitiyStatusShowEpochTime = 0;
    /**
     * Cleared through toggleSpeedUpTransitions; showSpeedUpPopup needs it true.
     */
    protected boolean canSpeedUpTransitions = true;

    /**
     * Loads the texture through the core actor, binds the user asset when one is given, then tries
     * to sit on baseTile; the placement result is dropped here, so callers check basePrimaryTile
     * or isMisplacedInInitialRender.
     */
    public PlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset,
            TileActor baseTile, boolean isFlipped, boolean immediateLoad) {
        super(name, asset, fallbackAsset, isFlipped, immediateLoad);
        if (uAsset != null)
            setUserAsset(uAsset);
        this.initializeBasePrimaryTile(baseTile);
    }

    /**
     * Same as the full constructor with immediateLoad true.
     */
    public PlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, UserAsset uAsset,
            TileActor baseTile, boolean isFlipped) {
        this(name, asset, fallbackAsset, uAsset, baseTile, isFlipped, true);
    }

    /**
     * Builds an actor with no user asset, so getTileType reports LAND and the tile counts come
     * from the TiledAsset or default to 1.
     */
    public PlaceableActor(String name, TextureAsset asset, TextureAsset fallbackAsset, TileActor baseTile,
            boolean isFlipped, boolean immediateLoad) {
        this(name, asset, fallbackAsset, null, baseTile, isFlipped, immediateLoad);
    }


    /**
     * Binds the user asset once placement is done; a null argument throws inside setUserAsset.
     */
    public void afterPlace(UserAsset userAsset) {
        setUserAsset(userAsset);
    }

    /**
     * With no inconsistency check, a blocked tile leads to relocation onto a random free tile.
     */
    public boolean initializeBasePrimaryTile(TileActor baseTile) {
        return initializeBasePrimaryTile(baseTile, false);
    }

    /**
     * Three outcomes: an available tile is taken with place; during the initial render a blocked
     * tile marks the actor misplaced and logs the isAvailableDebug code; otherwise, unless
     * checkForInconsistency is set, a random free tile is tried. A null baseTile, or
     * checkForInconsistency with a blocked tile, returns false and changes nothing.
     */
    public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency)
    {
        boolean isSuccessfullyPlaced = false;

        if(baseTile != null)
        {
            if(this.canPlaceOn(baseTile))
                isSuccessfullyPlaced = baseTile.place(this);
            else if(UserAssetRenderer.initialRender)
            {
                isMisplacedInInitialRender = true;
                int error = baseTile.isAvailableDebug(this, getTilesX(), getTilesY());
                AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: Actor is misplaced. Reason :"+ error), LogEventType.INCONSISTENT_DATA_ERROR);
                isSuccessfullyPlaced = false;
            }
            else if(!checkForInconsistency)
            {
                // placeOnFreeTile only returns a tile that passed isAvailable, so the nested call
                // takes the direct place branch.
                isSuccessfullyPlaced = placeOnFreeTile(true);
                // A null basePrimaryTile here means no free tile accepted the actor; it is then
                // only moved to the requested tile, not placed, except for neighbor gifts.
                if( basePrimaryTile == null && !(this instanceof NeighborGiftActor) ){
                    baseTile.move(this);
                }
            }
        }

        return isSuccessfullyPlaced;
    }

    @Override
    public boolean isWalkable() {
        // Without a user asset this is false even when the core actor would be walkable.
        return userAsset != null && (userAsset.getAsset().getAssetCategory().isWalkable() || super.isWalkable());
    }

    public boolean canPlaceOn(TileActor baseTile)
    {
        // A null tile is never available.
        return baseTile != null && baseTile.isAvailable(this);
    }

    /**
     * places the actor at a free tile which could accomodate it
     */
    public boolean placeOnFreeTile() {
        return placeOnFreeTile(false);
    }

    /**
     * places the actor at a free tile which could accomodate it
     */
    public boolean placeOnFreeTile(boolean isRandom)
    {
        TileActor availableTile = null;
        List<CoreTileActor> freeTileList;

        if(isRandom)
            freeTileList = TileActor.getRandomFreeTileList(getTileType());
        else
            freeTileList = TileActor.getFreeTileList(getTileType());

        for(CoreTileActor tileActor : freeTileList)
        {
            if(tileActor.isAvailable(this))
            {
                availableTile = (TileActor) tileActor;
                break;
            }
        }
        // initializeBasePrimaryTile checks availability again before calling place.
        return availableTile != null ? initializeBasePrimaryTile(availableTile) : false;
    }

    /**
     * @return tiles in the X direction (1 if there is no asset actor is placed)
     */
    @Override
    public int getTilesX() {

        int tiles = 1;
        if(isFlipped)
        {
            if(getAsset() instanceof TiledAsset)
            tiles = (getAsset() != null) ? ((TiledAsset)getAsset()).tilesY : 1;
            else
            tiles = (userAsset != null) ? userAsset.getAsset().numTilesY : tiles;
        }
        else
        {
            if(getAsset() instanceof TiledAsset)
            tiles = (getAsset() != null) ? ((TiledAsset)getAsset()).tilesX : 1;
            else
            tiles = (userAsset != null) ? userAsset.getAsset().numTilesX : tiles;
        }

        return tiles;
    }

    /**
     * @return tiles in the Y direction (1 if there is no asset actor is placed)
     */
    @Override
    public int getTilesY() {
        int tiles = 1;
        if(isFlipped)
        {
            if(getAsset() instanceof TiledAsset)
            tiles = (getAsset() != null) ? ((TiledAsset)getAsset()).tilesX : 1;

            else
            tiles = (userAsset != null) ? userAsset.getAsset().numTilesX : tiles;
            }
        else
        {
            if(getAsset() instanceof TiledAsset)
                tiles = (getAsset() != null) ? ((TiledAsset)getAsset()).tilesY : 1;
            else
            tiles = (userAsset != null) ? userAsset.getAsset().numTilesY : tiles;
            }

        return tiles;
    }


    /**
     * Two-way link: the user asset records this actor as its associatedActor, so a null argument
     * throws.
     */
    protected void setUserAsset(UserAsset userAsset)
    {
        this.userAsset = userAsset;
        userAsset.associatedActor = this;
    }

    /**
     * Swaps the texture for the state at the current level; a null state keeps the current
     * texture.
     */
    protected void setStateAsset(AssetState state)
    {
        if (state != null)
            setAsset(state.getTiledAsset(getLevel()));
    }

    @Override
    protected void afterLoadAsset()
    {
        super.afterLoadAsset();
        if (basePrimaryTile != null) {
            basePrimaryTile.move(this);
        }
        placeActivityStatus();
        KiwiGame.gameStage.placeContextMenu();
    }

    @Override
    public void act(float deltaTime) {

        if(!isViewportVisible() && !isTransitioning){
            if(KiwiGame.gameStage.objectsGroup.isBeingDrawn && activityStatus != null){
                deactivateActivityStatus();
            }
        }
        else
        {
            if(canTransition)
            {
                if(this.checkStateTransition())
                {
                    this.completeStateTransition();
                }
                this.checkAndHideAutoActivityStatus();
            }
            super.act(deltaTime);
        }
    }

    /**
     * Runs the transition polling of act without the visibility check and without super.act.
     */
    public void virtualAct()
    {
        if(canTransition)
        {
            if(this.checkStateTransition())
            {
                this.completeStateTransition();
            }
            this.checkAndHideAutoActivityStatus();
        }
    }

    /**
     * While visiting a neighbor or inside a neighbor village, only neighbor gifts may transition.
     * Otherwise true adopts the user asset's own answer, and false or a missing user asset turns
     * transitions off.
     */
    public void setCanTransition(boolean val){
        if((KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage) && !(this instanceof NeighborGiftActor)){
            canTransition = false;
        }
        else {
            if (val && userAsset != null) {
                canTransition = userAsset.canTransition();
            } else {
                canTransition = false;
            }
        }
    }

    public boolean canTransition() {
        return canTransition;
    }

    /**
     * Pays the rewards of the finished state at the level it had before. If the new state exists
     * but cannot transition further, its rewards are paid now as well. It then reports the change
     * to the server, counts one more limited harvest (capped at the maximum), and either shows the
     * new state or removes the actor.
     */
    protected void afterStateTransition(AssetState previousState, AssetState currentState, Map<DbResource.Resource, Integer> specialResource, int levelBeforeTransition)
    {
        Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(previousState, levelBeforeTransition);
        if(!userAsset.canTransition() && currentState != null)
            resourcesDifference = User.combineResourceDifferenceMaps(resourcesDifference, doDoobersWork(currentState, levelBeforeTransition));
        User.combineResourceDifferenceMaps(resourcesDifference, specialResource);
        syncStateChange(currentState, resourcesDifference);

        // The regenerate count rises only below the maximum, so with a maximum of 3 it stops at 3;
        // allPreConditionsCompleted then offers the refill popup.
        if(userAsset.getMaxRegenerateCount() > 0 && previousState.getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() < userAsset.getMaxRegenerateCount()){
            userAsset.setRegenerateCount(userAsset.getRegenerateCount()+1);
        }
        if (currentState != null)
        {
            setAsset(currentState.getTiledAsset(userAsset.getLevel()));
            canTransition = userAsset.canTransition();
            if(canTransition){
                activateActivityStatus();
            }
            // Chains auto activities: if the next one is auto, it starts at once.
            checkAndStartAutoStateTransition();
        }
        else
        {
            // With no next state the asset was harvested for good; syncStateChange already sent
            // HARVEST_AND_REMOVE.
            KiwiGame.gameStage.removeActor(this);
        }
    }

    /**
     * Run for a loaded asset: a transitioning asset only has auto activities started here. A
     * finished asset has its rewards paid and its state synced, except in inventory mode where
     * only decorations are handled. Any exception is printed and swallowed, so the caller carries
     * on.
     */
    public void initializeStateTransitions()
    {
        if (userAsset != null)
        {
            canTransition = userAsset.canTransition();
            if (canTransition)
            {
                checkAndStartAutoStateTransition();
            }
            else
            {
                try {
                    if (!KiwiGame.gameStage.inventoryMode || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
                        Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(userAsset.getState(), getLevel());
                        syncStateChange(userAsset.getState(), resourcesDifference);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the existing status and attaches it to this actor; does nothing while there is none.
     */
    public void placeActivityStatus()
    {
        if(activityStatus!= null) {
            activityStatus.activate();
            activityStatus.attach(this);
        }
    }

    /**
     * check whether all constraints are satisfied or not, before starting the state transition
     */
    protected boolean allPreConditionsCompleted() {
        boolean result = false;
        if (canTransition && !isTransitioning) {
            AssetState as = userAsset.getState();
            // check all the collectable constraints
            List<AssetStateCollectable> requiredCollectables = getCollectableCost(as);
            if (requiredCollectables != null) {
                for (AssetStateCollectable requiredCollectable : requiredCollectables) {
                    if (requiredCollectable.quantity > 0) {
                        PopupGroup.getInstance().addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin(), 0));
                        return result;
                    }
                }
            }

            // check for limited stats
            if(userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest()){
                if(userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()){
                    ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "axe_refill");
                }
                else
                    result = true;
            }
            else
                result = true;
        }
        return result;
    }

    /**
     * assetState is expected non-null; a null one is only logged, with the asset id.
     */
    public List<AssetStateCollectable> getCollectableCost(AssetState assetState, int level) {
        if(userAsset!=null && assetState == null) {
            Log.i("ASSETSTATECHECK","assetState null for assetId: " + userAsset.assetId);
        }
        return assetState.getAllCollectables(level);
    }

    public List<AssetStateCollectable> getCollectableCost(AssetState assetState) {
        return getCollectableCost(assetState, getLevel());
    }

    /**
     * Overridable source of resource rewards for a state and level; getAllStateRewards reads
     * rewards only through here and getCollectableRewards.
     */
    public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
        return assetState.getAllRewards(level);
    }

    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level) {
        return assetState.getRewardCollectables(level);
    }

    /**
     * sends the activity start event to the server
     * @param specialCost
     */
    protected void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> specialCost)
    {
        ServerApi.takeAction(ServerAction.ACTIVITY_START, this, specialCost, true);
    }

    /**
     * Starts the activity which would take time
     */
    public void startStateTransition(Map<DbResource.Resource, Integer> specialCost)
    {
        //If asset can transiton and  not in a state transition
        if (canTransition && !isTransitioning)
        {
            this.currentStateTransitionDuration = getActivityDuration()*1000;
            //If it is in transiiton mode then take the start time from userAsset
            if(userAsset.isInTransition()){
                // The saved start is in seconds, so it is scaled to milliseconds.
                stateTransitionStartEpochTime = userAsset.getActivityStartTime()*1000L;
            }
            else{
                this.stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            }
            isTransitioning = true;
            activateActivityStatus();

            //If asset is not in transition and currentStateTransitionDuration is not 0
            if(!userAsset.isInTransition() && currentStateTransitionDuration != 0){

                //Get asset state cost and iterate
                AssetState assetState = userAsset.getState();
                Map<IGameItem, Integer> stateCost = getStateCost(assetState, getLevel());
                Set<IGameItem> itemsRequired = stateCost.keySet();

                for(IGameItem item : itemsRequired)
                {
                    // Collectables are reduced on the server at once, while resource costs are
                    // folded negatively into specialCost: a 50 gold cost on top of an existing -10
                    // gold entry gives -60.
                    int itemRequiredCount = stateCost.get(item);

                    if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
                    {
                        Collectable collectable = (Collectable)item;
                        int collectableNewCount = User.getCollectableCount(collectable.id);
                        User.reduceCollectableCountAtServer(collectable, itemRequiredCount, collectableNewCount);
                    }
                    if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
                        // A null specialCost gets a fresh map; a map passed in by the caller is
                        // changed in place.
                        if(specialCost == null) {
                            specialCost = User.getNewResourceDifferenceMap();
                        }
                        if(specialCost.get(((DbResource)item).getResource()) == null) {
                            specialCost.put(((DbResource)item).getResource(), -itemRequiredCount);
                        }
                        else {
                            specialCost.put(((DbResource)item).getResource(), specialCost.get(((DbResource)item).getResource()) - itemRequiredCount);
                        }
                    }
                }

                //send event to server.
                sendActvityStartEventToServer(specialCost);

                // The helper walking to this actor, if any, is bound to the user asset;
                // sendHelperActorEventToServer is a no-op hook in this class.
                HelperActor helper = Helper.getAssignedHelper(this);
                if( helper != null) {
                    helper.getUserAnimalHelper().assign(userAsset);
                    sendHelperActorEventToServer(helper);
                }

                // Stored in seconds; a later resume reads it back through getActivityStartTime.
                userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
            }

            // Schedules both notification types for the full duration; cancelNotification cancels
            // the same pair on completion.
            if(userAsset.getState() != null) {
                NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
                NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
            }
        }
    }

    /**
     * Hook for subclasses that report helper assignment; empty here.
     */
    protected void sendHelperActorEventToServer(HelperActor helperActor)
    {

    }

    /**
     * starts the pending state transition when the game starts
     */
    public void startStateTransitionAtGameStart()
    {
        startStateTransition(null);
    }

    protected void checkAndStartAutoStateTransition()
    {
        if (canTransition)
        {
            currentActivityIsAuto = userAsset.getNextActivity().isAuto();
            if (currentActivityIsAuto)
            {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                startStateTransition(null);
            }
        }
    }

    /**
     * check whethere state transition is complete
     */
    protected boolean checkStateTransition()
    {
        if (isTransitioning)
        {
            long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            long elapsedTime = currentEpochTime - stateTransitionStartEpochTime;
            if(activityStatus != null) {
                activityStatus.updateTimer((int) elapsedTime);
            }
            checkPopups(elapsedTime);
            if (preActivityCompleteEventTime > 0 && elapsedTime > preActivityCompleteEventTime) {
                preActivityCompleteEventCallBack();
                preActivityCompleteEventTime = 0;
            }

            if (elapsedTime > currentStateTransitionDuration) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hook fired once when the pre-complete threshold passes; empty here.
     */
    protected void preActivityCompleteEventCallBack() {

    }

    /**
     * time is elapsed milliseconds since the start, compared in checkStateTransition; 0 or less
     * disables it.
     */
    protected void setPreActivityCompleteEventTime(long time){
        preActivityCompleteEventTime = time;
    }

    /**
     * The speed-up countdown shows the remaining time plus 1000 ms: with 30000 ms total and 12000
     * elapsed it shows 19000. Once the time is up, an abandon-task popup opened for this actor is
     * stashed.
     */
    protected void checkPopups(long time){
        if(speedupPopup != null && speedupPopup.isVisible()){
            speedupPopup.updateTimerValue(currentStateTransitionDuration + 1000 - time);
        }
        if(time > currentStateTransitionDuration){
            AbandonTaskPopup abandonTaskPopup = (AbandonTaskPopup)PopupGroup.getInstance().findPopUp(WidgetId.ABANDON_TASK_POPUP);
            if(abandonTaskPopup != null && abandonTaskPopup.getActiveActor() == this) {
                abandonTaskPopup.stash();
            }
        }
    }

    /**
     * Returns seconds, not milliseconds: server seconds minus the start in milliseconds divided by
     * 1000; 0 when idle. showSpeedUpPopup prices with it.
     */
    public long getElapsedTime(){
        if(isTransitioning){
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            return currentEpochTime - stateTransitionStartEpochTime/1000;
        }

        return 0;
    }
    public void completeStateTransitionAtGameStart()
    {
        this.completeStateTransition();
    }

    /**
     * Clearing isTransitioning first makes repeated calls no-ops. The previous state must be
     * non-null, because the quest notices dereference it. afterStateTransition runs before those
     * notices and may remove the actor from the stage.
     */
    public void completeStateTransition()
    {
        if (isTransitioning)
        {
            isTransitioning = false;

            AssetState previousState = userAsset.getState();

            // Only the first previous state is kept; checkAndStartSpecifiedStateTransition rolls
            // back to whatever the user asset reports as previous.
            if(userAsset.getPreviousState() == null)
                userAsset.setPrevAssetState(previousState);

            userAsset.moveToNextState();

            AssetState currentState = userAsset.getState();
            Helper.freeAssignedHelper(this);
            cancelNotification(previousState);
            // The fresh map means no extra resources beyond the rewards.
            afterStateTransition(previousState, currentState, User.getNewResourceDifferenceMap(), getLevel());
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, previousState.getAsset(), previousState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, previousState.getAsset(), previousState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, previousState.getAsset().getAssetCategory(), previousState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, previousState.getAsset(), currentState);
            if(currentState != null) {
                QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, previousState.getAsset().getAssetCategory(), currentState.name);
            }
        }
    }

    /**
     * Cancels the two notifications scheduled by startStateTransition for this user asset.
     */
    public void cancelNotification(AssetState assetState) {
        NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, assetState, User.getGamePlayNotificationId(userAsset.id));
        NotificationTask.cancel(NotificationEventType.ASSET_STATE, assetState, User.getGamePlayNotificationId(userAsset.id));
    }

    /**
     * A null new state sends HARVEST_AND_REMOVE instead of CHANGE_ASSET_STATE; in both cases the
     * state start time is stamped in server seconds.
     */
    protected void syncStateChange(AssetState newState, Map<DbResource.Resource, Integer> specialResourceDiffMap)
    {
        // if next asset state is null then it is not change asset state but should be to harvest n remove
        if (newState != null) {
            ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, specialResourceDiffMap, true);
        } else {
            ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, specialResourceDiffMap, true);
        }
        if (userAsset != null) { // check if removed;
            userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
        }
    }


    /**
     * Refunds the full cost of the current state whatever time has passed. Collectables go back
     * tagged with the asset id, while resources are gathered in resourceDifference (fresh if
     * null), applied locally and sent with ACTIVITY_CANCEL. The user asset then drops the activity
     * and the callout shows again.
     */
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourceDifference) {
        Map<IGameItem, Integer> stateCost = getStateCost(userAsset.getState(), getLevel());
        Set<IGameItem> itemsConsumed = stateCost.keySet();
        if(resourceDifference == null) {
            resourceDifference = User.getNewResourceDifferenceMap();
        }
        for (IGameItem item : itemsConsumed) {
            int itemConsumedCount = stateCost.get(item);
            if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                item.addToUserGameItem(itemConsumedCount, null, null, userAsset.getAsset().id);
            } else {
                item.addToUserGameItem(itemConsumedCount, resourceDifference, null, null);
            }
        }
        User.updateResourceCount(resourceDifference);
        sendCancelActivityEventToServer(resourceDifference);
        userAsset.cancelActivity();
        isTransitioning = false;
        currentActivityIsAuto = false;
        Helper.freeAssignedHelper(this);
        activateActivityStatus();
    }

    /**
     * Subclasses may override this to send a different cancel event.
     */
    protected void sendCancelActivityEventToServer(Map<DbResource.Resource, Integer> specialCost) {
        ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, specialCost, true);
    }

    /**
     * For limited-harvest assets the callout also shows the harvests left: a maximum of 5 with 2
     * used shows 3.
     */
    protected void showNextActivityCallout()
    {
        if(activityStatus != null) {
            activityStatus.showCallout(userAsset.getNextActivity(), "");
            if(userAsset.getAsset().maxRegenerateCount > 0) {
                if(userAsset.getState().getActivity().isLimitedHarvest()){
                    activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount() - userAsset.getRegenerateCount());
                    activityStatus.setCountVisibility(true);
                }
                else{
                    activityStatus.setCountVisibility(false);
                }

            }
            activityStatus.activate();
            activityStatus.attach(this);
        }
    }

    /**
     * Returns true when it hid the status. Because the show time starts at 0, an auto status that
     * is visible without a recent tap is hidden on the first poll.
     */
    protected boolean checkAndHideAutoActivityStatus() {

        boolean result = false;
        if (isTransitioning && currentActivityIsAuto && activityStatus != null && activityStatus.isVisible()) {
            long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            if (currentEpochTime - autoActivitiyStatusShowEpochTime >= Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                autoActivitiyStatusShowEpochTime = 0;
                result = true;
            }
        }
        return result;
    }

    /**
     * Hides the status while paused; resume shows it again if it still exists.
     */
    @Override
    public void pause()
    {
        super.pause();
        if(activityStatus != null)
        {
            activityStatus.deactivate();
        }
    }

    @Override
    public void resume()
    {
        super.resume();
        this.placeActivityStatus();
    }

    /**
     * Non-user triggers need only canTransition; user triggers also pass the popup-raising checks
     * of allPreConditionsCompleted.
     */
    public boolean checkPreConditionsOnly(boolean userTrigerred) {
        return canTransition() && (!userTrigerred  || allPreConditionsCompleted());
    }

    /**
     * Auto or zero-duration activities start at once; others send the nearest free helper, or call
     * helperReached directly when no helper is needed. The result is true when started or a helper
     * is sent, and false when everyone is busy. When no helper is needed, the result stays false
     * even though helperReached starts the transition.
     */
    public boolean checkPreConditionsAndStartStateTransition(boolean userTrigered) {
        boolean result = false;
        if (checkPreConditionsOnly(userTrigered)) {
            if (userAsset.getNextActivity().isAuto() || getActivityDuration() == 0) {
                startStateTransition(null);
                result = true;
            }
            else {
                if (helperRequired()) {
                    try {
                        Helper.actWithNearestFreeHelper(this);
                        result = true;
                    } catch (Helper.HelperUnavailableException e) {
                        Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
                        PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
                    }
                }
                else
                    helperReached(null, null);
            }
        }
        return result;
    }

    /**
     * A callout click counts as user-triggered, so its preconditions may raise popups.
     */
    protected void onActivityStatusCalloutClick()
    {
        checkPreConditionsAndStartStateTransition(true);
    }


    /**
     * Ignored while detached; in a neighbor village only gifts respond. Taps on the second-border
     * and fog actors go to the nearest border. For other actors, edit mode and multi-taps are
     * ignored; otherwise the inspect popup opens and the tap shows an auto status, offers a
     * speed-up, or starts the next activity.
     */
    @Override
    public void tap (float x, float y, int count)
    {
        if (getParent() != null) {
            if (!KiwiGame.isNeighborVillage || this instanceof NeighborGiftActor) {
                showCallOutFue = true;
                // Tapping anything but a border deselects the last selected expansion.
                if (!(this instanceof BorderActor)) {
                    BorderActor.disableLastSelectedExpansion();
                }

                if (getName().equals(Config.SECOND_BORDER_NAME) || getName().equals(Config.FINAL_BORDER_FOG_NAME) || getName().equals(Config.SECOND_BORDER_FOG_NAME)) {
                    BorderActor borderActor = BorderActor.findNearestBorderActor(this);
                    if (borderActor != null && !borderActor.isBeingRemovedInExpansion) {
                        borderActor.tap(x, y, count);
                    }
                } else {
                    if (userAsset != null) {
                        if (KiwiGame.gameStage.editMode) {
                            return;
                        }
                        if(count!=1) {
                            return;
                        }
                        InspectableAssetPopup.show(userAsset.getState());
                        if(canTransition) {
                            if (isTransitioning) {
                                if (currentActivityIsAuto) {
                                    if (activityStatus == null)
                                        activateActivityStatus();
                                    else
                                        activityStatus.activate();
                                    // Stamps the show time so checkAndHideAutoActivityStatus hides
                                    // the status again after the configured delay.
                                    autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
                                } else {
                                    showSpeedUpPopup();
                                }
                            } else {
                                checkPreConditionsAndStartStateTransition(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null state or null rewards. Otherwise every positive reward becomes a
     * doober, and resource rewards also go into the returned map. In inventory mode only HAPPINESS
     * is kept, with the amount stored on the user asset, while collectables still get doobers.
     * Outside inventory mode, happiness earned is added to the user asset.
     */
    protected Map<DbResource.Resource, Integer> doDoobersWork(AssetState assetState, int level) {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        if(assetState == null)    {
            resourcesDifference = null;
        }   else {
            Set<Doober> doobers = new HashSet<Doober>();
            Map<IGameItem, Integer> assetStateRewards = getAllStateRewards(assetState, level);

            if(assetStateRewards == null)
            {
                resourcesDifference = null;
            }
            else {
                for (IGameItem reward : assetStateRewards.keySet()) {
                    int rewardCount = assetStateRewards.get(reward);
                    if (rewardCount > 0) {
                       if (reward.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                           DbResource.Resource key = ((DbResource) reward).getResource();
                           if (KiwiGame.gameStage.inventoryMode) {
                               if (!key.name().equals(DbResource.Resource.HAPPINESS.name())) {
                                   continue;
                               }
                               rewardCount = userAsset.getHappinessCount();
                           }
                           if (key.equals(DbResource.Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode) {
                               userAsset.addHappinessCount(rewardCount);
                           }
                           resourcesDifference.put(key, rewardCount);
                       }
                        Doober doober = Doober.getDoober(reward, rewardCount);
                        if (doober != null) {
                            doobers.add(doober);
                        }
                    }
                }
                popOutDoobers(doobers);
            }
        }
        return resourcesDifference;
    }

    /**
     * The actor's width is split evenly between the doobers, but each gets at least
     * Config.DOOBER_WIDTH. For example, 3 doobers on a 300 px actor sit at x 0, 100 and 200. Each
     * arcs from the centre at a quarter height, through a point halfway to its slot at
     * three-quarter height, down to just below the base. The points are converted from actor to
     * screen to fixed UI-stage coordinates.
     */
    protected void popOutDoobers(Set<Doober> doobers) {
        if(!doobers.isEmpty()) {
            int spanWidth = (int)getWidth();
            int spanHeight = (int)getHeight();
            int dooberSpacing = spanWidth/doobers.size();

            if(dooberSpacing < Config.DOOBER_WIDTH){
                dooberSpacing = Config.DOOBER_WIDTH;
            }
            int nextSlot = 0;
            Vector2 point0 = new Vector2(); // start point
            Vector2 point1 = new Vector2(); // mid point
            Vector2 point2 = new Vector2(); // final point

            for (Doober doober : doobers) {
                // Doobers already animating keep their path and take no slot.
                if (doober.currentState == null) {
                    point0.set(spanWidth /2 ,spanHeight / 4);
                    point1.set((spanWidth / 2 + nextSlot) /2, spanHeight * 3/ 4);
                    point2.set(nextSlot, -doober.getHeight()/4.0f);

                    stageToScreenCoordinates(point0);
                    stageToScreenCoordinates(point1);
                    stageToScreenCoordinates(point2);

                    KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(point0);
                    KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(point1);
                    KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(point2);
                    nextSlot += dooberSpacing;
                    doober.setX(point0.x);
                    doober.setY(point0.y);
                    doober.currentState = Doober.DooberState.POPPING_UP;
                    doober.addActionOnPopOut(point1, point2);
                    if(!KiwiGame.gameStage.editMode) {
                        SoundList.EventSoundList.DOOBER_DROP.play();
                    }
                }
            }
        }
    }

    public void toggleSpeedUpTransitions(boolean canSpeedupTransitions){
        this.canSpeedUpTransitions = canSpeedupTransitions;
    }

    /**
     * True when the asset's id is listed in GameParameter.speedUpDisabledAssets.
     */
    public boolean speedUpDisabledAsset(){
        return userAsset != null && userAsset.getAsset() != null && GameParameter.speedUpDisabledAssets.contains(userAsset.getAsset().id);
    }

    /**
     * Opens only when speed-up is allowed, the activity has a duration, and the speed cost for the
     * elapsed seconds is positive; the reference lets checkPopups update the countdown.
     */
    public void showSpeedUpPopup() {
        if(!speedUpDisabledAsset() && canSpeedUpTransitions){
            if(getActivityDuration() > 0 && userAsset.getSpeedCost(getElapsedTime()) > 0) {
                speedupPopup = new SpeedUpPopup(this);
                PopupGroup.getInstance().addPopUp(speedupPopup);
            }
        }
    }

    protected void onActivityStatusProgressBarClick()
    {
        if (isTransitioning) {
            showSpeedUpPopup();
        }
    }

    /**
     * widgetId is cast to WidgetId; the callout starts the next activity and the progress bar
     * offers a speed-up.
     */
    @Override
    public void click(IWidgetId widgetId) {
        WidgetId widgetIdEnum = (WidgetId)widgetId;

        if(userAsset != null) // this is not true for borders
        {
            switch (widgetIdEnum)
            {
                case ACTIVITY_STATUS_CALLOUT_BUTTON:
                    onActivityStatusCalloutClick();
                    break;

                case ACTIVITY_STATUS_PROGRESS_BAR:
                    this.onActivityStatusProgressBarClick();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Euclidean distance in iso tile units, e.g. from (0,0) to (3,4) is 5; -1 when either tile is
     * null.
     */
    public float distanceFrom(TileActor tileActor)
    {
        float distance = -1;

        try {
            float x_d = tileActor.isoX - this.getBasePrimaryTile().isoX;
            float y_d = tileActor.isoY - this.getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(x_d * x_d + y_d * y_d);
        }
        catch(NullPointerException e)
        {
        }
        return distance;
    }

    /**
     * Same distance measured from iso point (9,0): a base tile at (12,4) gives 5; -1 with no base
     * tile.
     */
    public float distanceFromOrigin()
    {
        float distance = -1;
        try
        {
            float x =  getBasePrimaryTile().isoX - 9;
            float y = getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(x*x + y*y);
        }
        catch(NullPointerException e)
        {

        }
        return distance;
    }

    public void doHelperAction(HelperActor helper)
    {
        doHelperAction(helper, false);
    }

    /**
     * The instant path teleports the helper and starts its animation only; the actor's own
     * transition is not started here. The walking path fades the actor and its status and makes
     * them untouchable until helperReached restores them.
     */
    public void doHelperAction(HelperActor helper, boolean instant)
    {
        if(instant)
        {
            helper.teleportTo(this);
            // also start activity for the UserAsset
            helper.startActivity(this.userAsset.getNextActivity());
        }
        else
        {
            this.fade();
            this.setTouchable(Touchable.disabled);
            if(activityStatus != null) {
                activityStatus.setTouchable(Touchable.disabled);
            }
            helper.moveTo(this);
        }
    }

    /**
     * Subclasses may return false to start activities without a helper.
     */
    public boolean helperRequired() {
        return true;
    }

    /**
     * Restores the faded look and touch, then starts the transition with specialResources as the
     * extra cost (changed in place). A started auto activity shows its status with the auto-hide
     * timer; a manual one plays its sound and helper animation. helper is null when no helper was
     * needed.
     */
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> specialResources)
    {
        this.fadeIn();
        this.startStateTransition(specialResources);
        this.setTouchable(Touchable.enabled);
        if(activityStatus != null)
        {
            activityStatus.setTouchable(Touchable.enabled);
        }
        if (isTransitioning) {
            if (currentActivityIsAuto) {
                if (activityStatus == null)
                    activateActivityStatus();
                else
                    activityStatus.activate();
                autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            } else {
                // play sound; if any
                AssetConfig.soundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
                if(helper!=null) {
                    helper.startActivity(userAsset.getNextActivity());
                }
            }
        }
    }

    /**
     * Returns false when already detached. It frees the helper, returns an attached status to the
     * pool, releases the tiles and the user asset, then detaches through the core actor.
     */
    @Override
    public boolean remove()
    {
        if(getParent()==null) {
            return false;
        }
        Helper.freeAssignedHelper(this);
        // A status without a parent is left as it is.
        if (activityStatus != null && activityStatus.getParent()!=null) {
            deactivateActivityStatus();
            activityStatus = null;
        }
        clearBaseTiles();

        if(userAsset != null)
        {
            userAsset.remove();
        }
        return super.remove();
    }

    @Override
    public void onGameServerResponse(GameResponse response)
    {
    }

    @Override
    public void onGameServerRequestFailure()
    {
    }

    public String display()
    {
        // Debug description with the base tile and user asset.
        return "Actor: [pos: ("+ getBasePrimaryTile() +"), userAsset: "+ userAsset+" ]";
    }

    private void setFlippedStatus(boolean status)
    {
        this.isFlipped = status;
    }


    @Override
    public boolean isFlipped()
    {
        return isFlipped;
    }

    /**
     * The base tile is stored as a CoreTileActor and cast back.
     */
    @Override
    public TileActor getBasePrimaryTile()
    {
        return (TileActor)basePrimaryTile;
    }

    /**
     * Skips drawing whenever shouldDraw says so. With isometric debugging on, it labels the actor
     * with its z-index and tile z-order 50 px right and 40 px up from the base tile.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (shouldDraw()) {
            super.draw(batch, parentAlpha);
            drawActivityStatus(batch, parentAlpha);
            if (Config.DEBUG_ISOMETRIC_RENDERING) {
                if (font == null) {
                    font = new BitmapFont();
                }
                font.draw(batch, getZIndex() + "/" + getTileBasedZIndex(), getBasePrimaryTile().getX() + 50, getBasePrimaryTile().getY() + 40);
            }
        }
    }

    /**
     * In a neighbor village an actor still showing its fallback texture is hidden; at home it is
     * always drawn.
     */
    public boolean shouldDraw()
    {
        return !KiwiGame.isNeighborVillage || !isFallBackAssetActive();
    }

    /**
     * The status shows only at the default zoom, at or below half of MIN_ZOOM, or in a neighbor
     * village, and it is created here on demand. It is drawn only when visible, outside edit mode
     * and while canTransition; otherwise it is hidden.
     */
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha)
    {
        if (toShowActivityStatus() && (KiwiGame.isNeighborVillage || KiwiGame.gameStage.getCameraZoom() == Config.DEFAULT_ZOOM || !(KiwiGame.gameStage.getCameraZoom() > Config.MIN_ZOOM / 2.0f))) {
            if (activityStatus == null && userAsset != null) {
                activateActivityStatus();
            }
            if (activityStatus != null && activityStatus.isVisible() && !KiwiGame.gameStage.editMode && canTransition)
                activityStatus.draw(batch, parentAlpha);
            else if (activityStatus != null) {
                activityStatus.setVisible(false);
            }
        }
    }

    public boolean isCurrentActivityAuto(){
        return currentActivityIsAuto;
    }

    /**
     * Needs a non-null current state; it refreshes the texture and callout, then starts the next
     * activity if it is auto.
     */
    public void startStateTransitionIfAny()
    {
        setAsset(userAsset.getState().getTiledAsset(getLevel()));
        canTransition = userAsset.canTransition();
        if (canTransition)
            activateActivityStatus();
        checkAndStartAutoStateTransition();
    }

    public int getActivityDuration()
    {
        return (this.getActivityDuration(this.userAsset.getState(), getLevel()));
    }

    public int getActivityDuration(AssetState aState)
    {
        return getActivityDuration(aState, this.getLevel());
    }

    /**
     * Seconds for the state: level 1 uses the base duration, while other levels use the first
     * ACTIVITY_TIME_KEY property, parsed as an int, or the base duration. An active boost takes a
     * percentage off with integer division: 60 s with 25% gives 45, and 7 s with 10% stays 7
     * because 70/100 is 0.
     */
    public int getActivityDuration(AssetState aState, int targetLevel){
        int activityTime;
        if(targetLevel == 1){
            activityTime = aState.getActivityDuration();
        }
        else{
            List<AssetStateProperty> properties = AssetStateProperty.getValue(aState.id, targetLevel, AssetState.ACTIVITY_TIME_KEY);
            if(properties != null && properties.size() > 0){
                activityTime = Integer.parseInt(properties.get(0).value);
            }
            else{
                activityTime = aState.getActivityDuration();
            }
        }
        UserAsset.BoostData boostData = UserAsset.getBoost(aState.getActivity());
        if(boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()){
            activityTime -= boostData.amount * activityTime / 100;
        }
        return activityTime;
    }

    /**
     * Cancels and refunds any running activity, then jumps the user asset to targetState. If no
     * further transition is possible, the state is synced and shown. Otherwise, when a non-user
     * start succeeds, the given cost is charged; when it fails, canTransition is restored and the
     * asset rolls back to its previous state. cost must be non-null on the success path.
     */
    public boolean checkAndStartSpecifiedStateTransition(AssetState targetState, Map<IGameItem, Integer> cost) {
        boolean result = false;
        if (isTransitioning) {
            cancelStateTransition(null);
        }
        boolean previousCanTransitValue = canTransition;
        userAsset.moveToSpecifiedState(targetState);
        canTransition = userAsset.canTransition();
        if(!canTransition){
            syncStateChange(targetState, null);
            startStateTransitionIfAny();
            result = true;
        }
        else {
            if (checkPreConditionsAndStartStateTransition(false)) {
                Map<DbResource.Resource, Integer> specialCost = new HashMap<DbResource.Resource, Integer>();
                for (IGameItem item : cost.keySet()) {
                    if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                        try {
                            // Collectables are reduced locally; a count that would go negative is
                            // printed and skipped.
                            User.reduceCollectableCount((Collectable) item, cost.get(item), false);
                        } catch (User.NegativeCountException e) {
                            e.printStackTrace();
                        }
                    } else if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                        specialCost.put(((DbResource) item).getResource(), -cost.get(item));
                    }
                }
                User.updateResourceCount(specialCost);
                result = true;
            }
            else{
                canTransition = previousCanTransitValue;
                userAsset.moveToSpecifiedState(userAsset.getPreviousState());
                startStateTransitionIfAny();
            }
        }
        return result;
    }

    /**
     * Puts collectable and resource requirements for the level into one map, e.g. 2 wood and 100
     * gold gives {wood: 2, gold: 100}. A repeated item keeps the last quantity.
     */
    public Map<IGameItem, Integer> getStateCost(AssetState assetState, int level) {

        Map<IGameItem, Integer> costMap = new HashMap<IGameItem, Integer>();
        List<AssetStateCollectable> requiredCollectables = assetState.getAllCollectables(level);
        for (AssetStateCollectable requiredCollectable : requiredCollectables) {
            Collectable c = requiredCollectable.getCollectable();
            int collectableReqCount = requiredCollectable.quantity;
            costMap.put(c, collectableReqCount);
        }
        List<AssetStateCost> assetStateCosts = assetState.getAllCosts(level);
        for(AssetStateCost resCost : assetStateCosts) {
            costMap.put(resCost.resource, resCost.quantity);
        }
        return costMap;
    }

    @Override
    public TileActor.TileType getTileType()
    {
        // Actors without a user asset count as LAND.
        return (this.userAsset == null ? TileActor.TileType.LAND : userAsset.getAsset().getTileType());
    }

    public int getLevel()
    {
        return userAsset.getLevel();
    }

    /**
     * Each resource reward is raised by an active boost percentage with integer maths: 40 coins
     * with 50% gives 40 + 2000/100 = 60. Then at most one collectable reward is drawn from the
     * probability list, where -1 means none was drawn, and only the COLLECTIBLE type is added.
     */
    public Map<IGameItem, Integer> getAllStateRewards(AssetState assetState, int level) {

        Map<IGameItem, Integer> rewardsMap = new HashMap<IGameItem, Integer>();

        // adding normal rewards for the state
        Collection<AssetStateReward> resourceRewards = getRewards(assetState, level);

        for(AssetStateReward resourceReward : resourceRewards) {
            DbResource.Resource res = resourceReward.getDbResource().getResource();
            UserAsset.BoostData boostData = UserAsset.getBoost(res);
            int quantity = resourceReward.quantity;
            if(boostData != null && boostData.endTime > Utility.getCurrentEpochTimeOnServer()){
                quantity += boostData.amount * resourceReward.quantity / 100;
            }
            rewardsMap.put(resourceReward.getDbResource(), quantity);
        }

        // adding collectable rewards based on probability distribution
        List<Float> probabilityList = new ArrayList<Float>();
        List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(assetState, level);

        for(AssetStateRewardCollectable reward_collectable : collectableRewards)
            probabilityList.add(reward_collectable.getProbability());

        //get the next index
        DistributedProbabilityModel model = new DistributedProbabilityModel(probabilityList, false);
        int executableIndex = model.getNextIndex();

        if(executableIndex != -1)
        {
            AssetStateRewardCollectable reward_collectable = collectableRewards.get(executableIndex);
            AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();
            if(rewardType != null){
                switch (rewardType){
                    case COLLECTIBLE: {
                        Collectable c = (Collectable) reward_collectable.getReward();
                        if(c!=null) {
                            rewardsMap.put(c, reward_collectable.quantity);
                        }
                    }
                }
            }
        }
        return  rewardsMap;
    }
    /**
     * Opens EveryonebusyPopup and returns false when no helper is free.
     */
    public boolean checkForAvailableHelper() {
        boolean result;
        if (null != Helper.getFreeHelper()) {
            result = true;
        } else {
            PopupGroup.getInstance().addPopUp(new EveryonebusyPopup());
            result = false;
        }
        return result;
    }

    /**
     * Milliseconds left, clamped at 0: 30000 ms total with 12000 elapsed gives 18000. When idle it
     * reads the last transition's values.
     */
    public long getRemainingActivityDuration(){
        long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
        long elapsedTime = currentEpochTime - stateTransitionStartEpochTime;
        if(elapsedTime > currentStateTransitionDuration){
            return 0;
        }
        return (currentStateTransitionDuration - elapsedTime);
    }

    /**
     * Returns the URL unchanged; subclasses may add their user asset id.
     */
    @Override
    public String updateUserAssetIdInUrl(String actionUrl) {
        return actionUrl;
    }

    /**
     * Shown while the actor can transition or is transitioning; during the FUE, only after it has
     * been tapped.
     */
    protected boolean toShowActivityStatus() {
        return ((this.canTransition || this.isTransitioning) && !(KiwiGame.isFueActive() && !showCallOutFue));
    }

    /**
     * Does nothing unless the actor can transition. On screen it obtains a pooled status if
     * needed, while off screen without one it returns early. It then resumes the timer from the
     * elapsed time, or shows the next-activity callout.
     */
    protected void activateActivityStatus(){
        if(canTransition) {
            if(this.isViewportVisible()) {
               if(activityStatus==null) {
                    activityStatus = ActivityStatus.obtain(this);
                }
            } else {
                if(activityStatus == null) {
                    return;
                }
            }
            if (isTransitioning) {
                activityStatus.initializeTimer(currentStateTransitionDuration);
                activityStatus.updateTimer((int)(Utility.getCurrentEpochTimeMillisOnServer() - stateTransitionStartEpochTime));
            }
            else if (canTransition) {
                showNextActivityCallout();
            }
            placeActivityStatus();
        }
    }

    /**
     * Returns the status to its pool; the next activation obtains a new one.
     */
    protected void deactivateActivityStatus(){
        if(activityStatus != null) {
            activityStatus.free();
            activityStatus = null;
        }
    }

    public boolean allowZoomOnStart() {
        return true;
    }

    public TextureAsset getCalloutTexture() {
        return null;
    }

    @Override
    public void doubleClick(IWidgetId widgetId) {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {

    }

    public boolean isValidForFUE()
    {
        return true;
    }


    /**
     * True only when a game stage exists, edit mode is on, and this actor is the context-selected
     * one.
     */
    @Override
    public boolean handleTouchDrag()
    {
        boolean res = false;
        if(KiwiGame.gameStage != null){
            res = true;
            if(KiwiGame.gameStage.editMode){
                if(this != KiwiGame.gameStage.contextSelectedActor){
                    res = false;
                }
            }
            else
                res = false;
        }
        return res;
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        super.onTouchDragged(event, x, y, pointer);
    }

    @Override
    public void beforePlace() {
    }

    @Override
    public String toString()
    {
        // Prints name, iso tile, z-index and tile z-order, or the core text when the actor is
        // unplaced.
        return (getBasePrimaryTile() == null) ? super.toString() : getName() + " ... " +  "(" + (int)getBasePrimaryTile().isoX +","+(int)getBasePrimaryTile().isoY + ")" + " ... " + getZIndex() + " ... " + getTileBasedZIndex();
    }
    /**
     * The field is set before updateDependentBaseTiles so corners and shadows use the new tile;
     * the core actor then gets the same tile.
     */
    @Override
    public TileActor setBasePrimaryTile(CoreTileActor tile)
    {
        basePrimaryTile = tile;
        updateDependentBaseTiles();
        super.setBasePrimaryTile(basePrimaryTile);
        return (TileActor)basePrimaryTile;
    }

    /**
     * In edit mode, shadow marks from the old position are cleared before being marked again at
     * the new corners.
     */
    protected void updateDependentBaseTiles()
    {
        if (basePrimaryTile != null) {
            setNewCornerIsoCoordinates();

            if (KiwiGame.gameStage.editMode) {
                setShadowTileDirty(false);
            }
            setShadowTileDirty(true);
        }
    }

    @Override
    public int getTileBasedZIndex()
    {
        return getComputedZOrder();
    }

    /**
     * Paths get Integer.MIN_VALUE; actors on a tile shadowed by another use a relative order, and
     * all others use the absolute index.
     */
    public int getComputedZOrder()
    {
        return this.isPath() ? Integer.MIN_VALUE : (hasDirtyTile() ? getRelativeZOrder() : getAbsoluteZIndex());
    }

    /**
     * Negated 100 times the larger corner sum: corners (3,4) and (5,4) give sums 7 and 9, so -900.
     * Action and final-border actors get one higher, -899.
     */
    protected int getAbsoluteZIndex()
    {
        int leftZOrder = (leftCornerIsoX + leftCornerIsoY);
        int rightZOrder = (rightCornerIsoX + rightCornerIsoY);
        int maxHorizontalIsoPosSum = Math.max(leftZOrder, rightZOrder)*100;

        if(this instanceof ActionActor || this instanceof FinalBorderActor)
          --maxHorizontalIsoPosSum;

        return -maxHorizontalIsoPosSum;
    }


    /**
     * Takes the lowest tile z-order among the actors shadowing any base tile (or the primary tile
     * when there are none), then the lower of that and its own absolute index. An action actor
     * adds 1 and 5 is subtracted: own -900 with a shadower at -1200 gives -1205. It throws if the
     * actor shadows itself.
     */
    private int getRelativeZOrder()
    {
        int minZorder = Integer.MAX_VALUE;
        Array<CoreTileActor> baseTilesTouchedBaseTiles = getAllBaseTiles();

        if(baseTilesTouchedBaseTiles.size != 0)
            for(CoreTileActor tileActor : getAllBaseTiles())
            {
                List<CorePlaceableActor> placeableActorsMakingTileDirty = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
                if(placeableActorsMakingTileDirty != null) {
                    for (CorePlaceableActor actor : placeableActorsMakingTileDirty) {
                        if (actor.equals(this))
                            throw new RuntimeException("Actor is placed on its dirty tile");
                        int newZorder = actor.getTileBasedZIndex();

                        if (minZorder < newZorder)
                            continue;

                        minZorder = newZorder;
                    }
                }
            }
        else
        {
            List<CorePlaceableActor> placeableActorsMakingTileDirty = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(this.getBasePrimaryTile());
            if(placeableActorsMakingTileDirty != null) {
                for (CorePlaceableActor actor : placeableActorsMakingTileDirty) {
                    if (actor.equals(this))
                        throw new RuntimeException("Actor is placed on its dirty tile");
                    int newZorder = actor.getTileBasedZIndex();

                    if (minZorder < newZorder)
                        continue;

                    minZorder = newZorder;
                }
            }
        }

        minZorder = Math.min(getAbsoluteZIndex(), minZorder);

        if(this instanceof ActionActor) ++minZorder;
        int offset = 5;
        return (minZorder - offset);
    }

    private boolean isSymmetric()
    {
        return getTilesX() == getTilesY();
    }

    // marks (or clears) the tiles shadowed by a non-symmetric actor as dirty
    private void setShadowTileDirty(boolean tileDirty)
    {
        // Square footprints never shadow tiles, so they are never marked or cleared.
        if(!isSymmetric())
        {
            // Clearing takes this actor out of every tile it marked; a tile left with no shadowing
            // actor is dropped from the map and unmarked.
            if(!tileDirty) {
                List<CoreTileActor> dirtyTileActorList = KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().remove(this);
                if(dirtyTileActorList!= null) {
                    for (CoreTileActor dirtyTileActor : dirtyTileActorList) {
                        List<CorePlaceableActor> placeableActorList = KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(dirtyTileActor);
                        if (placeableActorList != null) {
                            placeableActorList.remove(this);
                        }
                        if (placeableActorList == null || placeableActorList.size() == 0) {
                            KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().remove(dirtyTileActor);
                            dirtyTileActor.setTileDirty(false);
                        } else
                            KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(dirtyTileActor, placeableActorList);
                    }
                }
            }
            else{
                // Two diagonal sweeps, from the left corner across tilesX+1 tiles in x and from
                // the right corner across tilesY+1 tiles in y. Each row steps (+1,+1) until
                // incX+incY reaches the larger corner sum. Tiles above that z-order are skipped.
                // At least one row always runs: from (2,5) with a maximum of 9, one row at (2,5)
                // is marked, then (3,6) reaches 9 and the sweep stops.
                boolean continueLoop = true;

                int incX = leftCornerIsoX;
                int incY = leftCornerIsoY;

                int leftZOrder = (leftCornerIsoX + leftCornerIsoY);
                int rightZOrder = (rightCornerIsoX + rightCornerIsoY);
                int maxZOrder = Math.max(rightZOrder, leftZOrder);

                List<CoreTileActor> tileActorsMarkedAsDirty = new ArrayList<CoreTileActor>();

                while(continueLoop)
                {
                    for(int k=0;k<=getTilesX(); k++)
                    {
                        TileActor tileActor = TileActor.getTileActorAt(incX + k, incY);

                        if(tileActor == null || tileActor.getZOrder() > maxZOrder)
                            continue;

                        tileActor.setTileDirty(tileDirty);
                        List<CorePlaceableActor> placeableActorList =  KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
                        if(placeableActorList == null){
                            placeableActorList = new ArrayList<CorePlaceableActor>();
                        }

                        if(!placeableActorList.contains(this))
                            placeableActorList.add(this);

                        tileActorsMarkedAsDirty.add(tileActor);
                        KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, placeableActorList);
                    }

                    ++incX;
                    ++incY;

                    if(incX + incY >= maxZOrder)
                        continueLoop = false;
                }

                continueLoop = true;
                incX = this.rightCornerIsoX;
                incY = this.rightCornerIsoY;

                while(continueLoop)
                {
                    for(int k=0;k<=getTilesY(); k++)
                    {
                        TileActor tileActor = TileActor.getTileActorAt(incX, incY +k);

                        if(tileActor == null || tileActor.getZOrder() > maxZOrder)
                            continue;

                        tileActor.setTileDirty(tileDirty);
                        List<CorePlaceableActor> placeableActorList =  KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().get(tileActor);
                        if(placeableActorList == null){
                            placeableActorList = new ArrayList<CorePlaceableActor>();
                        }

                        if(!placeableActorList.contains(this))
                            placeableActorList.add(this);

                        tileActorsMarkedAsDirty.add(tileActor);
                        KiwiGame.gameStage.baseTileGroup.getDirtyTileMap().put(tileActor, placeableActorList);
                    }

                    ++incX;
                    ++incY;

                    if(incX + incY >= maxZOrder)
                        continueLoop = false;
                }

                // The reverse map lets the clearing branch find exactly the tiles this actor
                // marked.
                KiwiGame.gameStage.baseTileGroup.getDirtyTilePlaceableActorMap().put(this, tileActorsMarkedAsDirty);

                // Actors standing on newly shadowed tiles set their own base tile again, which
                // reruns their shadow update.
                for(CoreTileActor tileActor : tileActorsMarkedAsDirty)
                {
                    if(tileActor.placedActor != null)
                        ((PlaceableActor)tileActor.placedActor).setBasePrimaryTile(tileActor.placedActor.getBasePrimaryTile());
                }
            }
        }
    }

    @Override
    public void delete()
    {
        // Shadow marks are cleared before the core delete so no tile keeps pointing at this actor.
        setShadowTileDirty(false);
        super.delete();
    }

    /**
     * Anchor point for a position inside the image; skeletal drawables use their bounding box
     * size. An image at (10,20) sized 100 by 60 gives TOP (60,80), LEFT (10,50), and the default
     * bottom-centre (60,20).
     */
    @Override
    protected Vector2 getRelativeCoordinates(RelativePosition position, Vector2 out)
    {
        float width = getImageWidth();
        float height = getImageHeight();
        float x = getImageX(), y = getImageY();

        if(this instanceof TextureAssetImage)
        {
            Drawable drawable = getDrawable();
            if(drawable instanceof SkeletalDrawable)
            {
                Rectangle box = ((SkeletalDrawable)drawable).getBoundingRectangle();
                width = box.width;
                height = box.height;
            }
        }

        switch(position)
        {
            case RIGHTCENTER:
            case RIGHT:
                out.set(width, height/2);
                break;
            case LEFTCENTER:
            case LEFT:
                out.set(0, height/2);
                break;
            case TOPCENTER:
            case TOP:
                out.set(width/2, height);
                break;
            default:
                out.set(width/2, 0);
        }
        out.add(x, y);
        return out;
    }
}
