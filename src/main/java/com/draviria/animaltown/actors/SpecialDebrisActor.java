package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.TeamChallenge;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.CoreTileActor;
import com.draviria.core.assets.TextureAsset;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.workers.CustomRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Building an instance raises the static counts and delete() lowers them again, so the counts
 * follow the actors that are live in the current location.
 */
public class SpecialDebrisActor  extends PlaceableActorWithoutStatus {

    /**
     * Incremented in the constructor and decremented in delete(). initialize() seeds a zero for
     * each supported asset, and onBundleExpire drops entries. assetIsValidToGenerateBasedOnSpace
     * compares these counts against a limit based on free tiles.
     */
    private static HashMap<String, Integer> assetSpaceMap = new HashMap<String, Integer>(); // count of special debris assets of particular type
    /**
     * Total of live actors of every type. generateBatch compares it with the ratio and count caps,
     * it is saved under SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY for catch-up spawning, and
     * disposeOnFinish resets it to zero.
     */
    private static int specialDebrisAssetsCount = 0;
    private static ArrayList<Asset> specialDebrisAssets;
    /**
     * Has one entry per element of specialDebrisAssets and is fed to dPModel. shouldUseProbability
     * also sums it to choose the generation mode.
     */
    private static List<Float> autoGenerationProbability;
    /**
     * Keyed by the Asset object, not by its id. It gives the divisor used by the space check in
     * interval mode.
     */
    private static HashMap<Asset, Float> availableSpaceFractionInverse;
    private static ArrayList<Float> autoGenerationTimeInterval;
    /**
     * Seconds gathered toward each asset's next spawn. The remainder is kept after a spawn, and
     * the values carry over between sessions through SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY.
     */
    private static ArrayList<Float> autoGenerationDeltaIntervals;
    /**
     * Built over autoGenerationProbability, so the index it returns picks from
     * specialDebrisAssets. onBundleExpire rebuilds it after removing assets.
     */
    private static DistributedProbabilityModel dPModel;
    /**
     * These four maps are keyed by asset id. A model and the reward list for the same id are built
     * together in initializeProbabilityModel, so the model's index selects from that list.
     */
    public static Map<String, DistributedProbabilityModel> resourceProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
    public static Map<String, DistributedProbabilityModel> collectableProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
    public static Map<String, List<Reward>> resourceRewardsMap = new HashMap<String, List<Reward>>();
    public static Map<String, List<Reward>> collectableRewardsMap = new HashMap<String, List<Reward>>();
    private static Random random = new Random();
    /**
     * Number of assets tried per batch. It defaults to 1, is replaced from AssetHelper when the
     * event is active, and divides the catch-up count in generateAssetsFromLastGamePlay.
     */
    private static int sDautoGenerationBatchSize = 1;
    public static boolean isSpecialDebrisActivated = false;
    /**
     * Event window in server epoch time, plus the XP level the user needs. A start or end of zero
     * keeps the event inactive and turns off the expiry sweep.
     */
    public static long startTime, endTime, minLevel;
    /**
     * These keys embed the location name at class load. initialize() rebuilds them, so they follow
     * a change of Config.CURRENT_LOCATION.
     */
    private static String SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_count";
    private static String SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_asset_count";
    private static String SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_delta_time";
    /**
     * Prefix of the row keys. A full row key is the location name, "_", this prefix and the row
     * index, giving for example "<location>_user_special_debris_assets_0".
     */
    private static String SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_";
    /**
     * Maps an asset id to the short map index written into rows; specialDebrisRevMap maps it back.
     * Both are filled from GameParameter.specialDebrisMap. Rows must hold numeric fields to pass
     * validPrefsString, so only numeric indexes can be restored.
     */
    public static Map<String, String> specialDebrisMap = new HashMap<String, String>();
    public static Map<String, String> specialDebrisRevMap = new HashMap<String, String>();
    /**
     * Set after the expiry sweep so that checkAndRemoveSpecialDebrisAssets does its work only
     * once. Building a new actor or disposing clears it.
     */
    private static boolean specialDebrisAssetsDeleted = false;


    /**
     * Seconds between probability batches. It is also the divisor for offline batches, and a value
     * of zero turns off both offline paths.
     */
    private static long sDAutoGenerationInterval;
    private static boolean shouldUseProbability;
    private static float sDAutoGenerationMaxLimit;
    /**
     * Holds the frame deltas summed since the last probability batch, in seconds, not an epoch
     * time.
     */
    private static float sDAutoGenerationStartEpochTime = 0;
    /**
     * Absolute cap on the total count, checked together with the ratio cap in generateBatch.
     */
    private static int sDautoGenerationMaxLimitCount;

    /**
     * Adds one to the global count and to this asset's count, starting the asset at 1 if it has no
     * entry yet. Clearing the flag lets a later expiry sweep run again.
     */
    public SpecialDebrisActor(String s, TextureAsset textureAsset, TextureAsset flippedTextureAsset, UserAsset uAsset, TileActor tileActor, boolean isInitiallyBuildAnimationPlaying) {
        super(s, textureAsset, flippedTextureAsset, uAsset, tileActor, isInitiallyBuildAnimationPlaying, false);
        specialDebrisAssetsCount++;
        boolean assetTypeExits = false;
        String assetId = uAsset.getAsset().id;
        if (assetSpaceMap != null) {
            for (String id : assetSpaceMap.keySet()) {
                if (id.equals(assetId)) {
                    assetTypeExits = true;
                    Integer assetCount = SpecialDebrisActor.assetSpaceMap.get(assetId);
                    assetSpaceMap.put(assetId, ++assetCount);
                    break;
                }
            }
            if (!assetTypeExits) {
                assetSpaceMap.put(assetId, 1);
            }
        }
        specialDebrisAssetsDeleted = false;
    }

    /**
     * Order matters here. The map index tables and row keys must exist before rows are validated
     * or restored, and the event window must be read before isSpecialDebrisActive(). The candidate
     * lists must be filled before dPModel, the mode choice and any spawning.
     */
    public static void initialize()
    {
        // Pairs are separated by commas and each holds "id:index", so the pair "a:3" maps "a" to
        // "3" and "3" back to "a".
        if (GameParameter.specialDebrisMap.length() > 0) {
            String[] words = GameParameter.specialDebrisMap.split(",");
            for (String s : words) {
                String[] entry = s.split(":");
                specialDebrisMap.put(entry[0], entry[1]);
                specialDebrisRevMap.put(entry[1], entry[0]);
            }
        }

        // Rebuilt here because the static initializers captured whatever location was current at
        // class load.
        SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_count";
        SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_asset_count";
        SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY = "user_" + Config.CURRENT_LOCATION.getName() + "_special_debris_specific_delta_time";
        SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_";
        // A non-default location also puts its name inside the prefix, so its row keys hold the
        // location name twice; the default location keeps the plain prefix.
        if (!Config.CURRENT_LOCATION.getName().equals(GameLocation.DEFAULT.getName())) {
            SPECIAL_DEBRIS_ASSETS = "user_special_debris_assets_" + Config.CURRENT_LOCATION.getName() + "_";
        }

        // If the feature row is absent, the earlier static window values stay as they are; at
        // first load they are zero, which means inactive.
        FeaturesAndSale featuresAndSale = AssetHelper.getFeaturesAndSaleByFeatureName("special_debris");
        if (featuresAndSale != null) {
            startTime = featuresAndSale.getSpecialTime("startTime");
            endTime = featuresAndSale.getSpecialTime("endTime");
            minLevel = featuresAndSale.minLevel;
        }

        // Runs before the activity check, so malformed rows are cleared even when the event is not
        // active.
        validatePrefsOnStart();

        isSpecialDebrisActivated = isSpecialDebrisActive();

        if (isSpecialDebrisActivated) {
            // Converted to seconds so it can be compared with frame deltas; for example, 90000 ms
            // becomes 90.
            sDAutoGenerationInterval = AssetHelper.getSpecialDebrisAutoGenIntervalInMillis() / 1000; // in seconds
            sDAutoGenerationMaxLimit = AssetHelper.getSpecialDebrisAutoGenActorMaxRatio();
            sDautoGenerationMaxLimitCount = AssetHelper.getSpecialDebrisAutoGenActorMaxCount();
            sDautoGenerationBatchSize = AssetHelper.getSpecialDebrisAutoGenBatchSize();

            ArrayList<Asset> allAutoGeneratedAssets = new ArrayList<Asset>(AssetCategory.getAllAssets(Config.AssetCategoryName.SPECIAL_DEBRIS));

            // An empty asset list is logged only for the default location. Either way the code
            // goes on with empty candidate lists.
            if (allAutoGeneratedAssets.isEmpty() && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                AndroidCustomLogger.getInstance().handleException(new Exception("Special debris assets null"), LogEventType.DATABASE_STATE_ERROR);
            }

            specialDebrisAssets = new ArrayList<Asset>();
            autoGenerationProbability = new ArrayList<Float>();
            availableSpaceFractionInverse = new HashMap<Asset, Float>();
            autoGenerationTimeInterval = new ArrayList<Float>();
            autoGenerationDeltaIntervals = new ArrayList<Float>();
            // The probability, interval and delta lists get an entry only for assets with a
            // probability model, and only those assets are listed, so they line up by index with
            // specialDebrisAssets. The interval logic and onBundleExpire both index by that
            // position.
            for (Asset asset : allAutoGeneratedAssets) {
                // An asset is kept only if the location supports it and it has no bundle, an empty
                // bundle id, or a live bundle.
                if (Config.CURRENT_LOCATION.isSupported(asset) && (asset.bundleid == null || asset.bundleid.equals("") || ContentBundle.isLiveBundle(asset.bundleid))) {
                    List<AutoGenerationProbability> autoGeneratedProbabilitymodelList = AssetHelper.getAutoGenerationProbabilityModel(asset);
                    if (autoGeneratedProbabilitymodelList != null && !autoGeneratedProbabilitymodelList.isEmpty()) {
                        specialDebrisAssets.add(asset);
                        autoGenerationProbability.add(autoGeneratedProbabilitymodelList.get(0).getProbability());
                        availableSpaceFractionInverse.put(asset, (float) autoGeneratedProbabilitymodelList.get(0).getAvailableSpaceFractionInverse());
                        autoGenerationTimeInterval.add((float) autoGeneratedProbabilitymodelList.get(0).getAutoGenerationTimeInterval());
                        autoGenerationDeltaIntervals.add(0.0f);  // just initializing data
                    }
                    // Every supported asset gets a count entry, including assets without a
                    // probability model, so the sum below counts all of their actors.
                    if (!assetSpaceMap.containsKey(asset.id)) {
                        assetSpaceMap.put(asset.id, 0);
                    }
                }
            }
            // Replaces the zero deltas with saved ones only when the counts match.
            initializeDeltaTimeData();
            String userDebrisCountStr = User.getPreference(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY);
            Integer assetCount = 0;

            // Sums the per-asset counts of actors already built before this point, for example
            // actors loaded with the map.
            if (assetSpaceMap != null && !assetSpaceMap.isEmpty()) {
                for (Integer count : assetSpaceMap.values()) {
                    assetCount = assetCount + count;
                }
            }
            dPModel = new DistributedProbabilityModel(autoGenerationProbability, true);
            KiwiGame.gameStage.specialDebrisActivated = true;
            // Called only after autoGenerationProbability is filled, since it sums that list.
            shouldUseProbability = shouldUseProbability();
            // Saved actors are restored before initial spawning, so they already count toward the
            // ratio, count and space limits.
            generateActivityStartedAssets();
            // In probability mode, initial batches run only when no debris count was ever saved.
            // Interval mode also requires that no debris actor exists yet.
            if (shouldUseProbability) {
                if (userDebrisCountStr == null) {
                    generateInitialAssets(); // no stored debris count yet
                }
            } else {
                if (userDebrisCountStr == null && assetCount == 0) {
                    generateInitialAssets();
                }
            }
            // Catch-up runs first and tops the count back up to the saved value. Offline spawning
            // then adds actors for the idle time.
            generateAssetsFromLastGamePlay();
            generateOffline();
        }
    }

    /**
     * True only when both bounds are set, the server time lies inside the inclusive window, and
     * the XP level is at least minLevel. When the social check parameter is on, team challenge
     * eligibility is also required.
     */
    public static boolean isSpecialDebrisActive() {
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        return startTime != 0 && endTime != 0 && startTime <= currentTime && currentTime <= endTime && User.getLevel(DbResource.Resource.XP) >= minLevel
                && (!GameParameter.enableGueSocialCheckForSpecialDebris || TeamChallenge.isEligibleForTeamChallenges()) ;
    }

    /**
     * Goes through every row and skips rows that fail validation. Each saved actor is rebuilt at
     * its tile with its stored activity start time, its state transition is restarted, and the
     * nearest free helper is sent to it.
     */
    public static void generateActivityStartedAssets() {
        for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
            String specialDebrisAssets = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "");
            if (specialDebrisAssets != null && specialDebrisAssets.length() > 0 && validPrefsString(specialDebrisAssets)) {
                // Entries are separated by ";" and fields by ":", so "5:10:12:99" means map index
                // 5 at tile (10, 12) with start time 99.
                String[] assets = specialDebrisAssets.split(";"); // 0: map index, 1: x, 2: y, 3: time
                for (String s : assets) {
                    String[] assetDetails = s.split(":");
                    if (assetDetails != null && assetDetails.length == 4)
                    {
                        int x = Integer.parseInt(assetDetails[1]);
                        int y = Integer.parseInt(assetDetails[2]);

                        TileActor tileActor = TileActor.getTileActorAt(x, y);
                        // Turns the stored map index back into an asset id. An index with no
                        // mapping yields no asset, and the else branch below handles that.
                        Asset asset = AssetHelper.getAsset(specialDebrisRevMap.get(assetDetails[0]));

                        if (tileActor != null && asset != null && tileActor.isAvailable(asset.numTilesX, asset.numTilesY))
                        {
                            UserAsset uAsset = new UserAsset(asset.getFirstState(), x, y);
                            uAsset.setActivityStartTime(Long.parseLong(assetDetails[3]));
                            SpecialDebrisActor actor = Asset.place(uAsset, tileActor,SpecialDebrisActor.class);
                            actor.startStateTransition(null);
                            try {
                                Helper.actWithNearestFreeHelper(actor, true);
                            } catch (Helper.HelperUnavailableException e) {
                                // no helper present; do nothing
                            }
                        } else {
                            // Drops an entry whose asset is unknown or whose tile cannot hold the
                            // footprint, so it is not tried again on the next start.
                            validateAndRemoveFromPrefs(assetDetails[0], x, y);
                        }
                    }
                }
            }
        }
    }
    /**
     * When the model returns a negative index, a uniform random pick is used instead; with 3
     * assets that is nextInt(3), giving 0 to 2.
     */
    private static Asset getNextAutoGeneratedAsset() {
        int index = dPModel.getNextIndex();
        if (index < 0) {
            index = random.nextInt(specialDebrisAssets.size());
        }
        return specialDebrisAssets.get(index);
    }

    /**
     * Saved deltas are used only if there is one for each current interval. For example, 3 saved
     * values against 2 assets are discarded and every delta stays 0.
     */
    private static void initializeDeltaTimeData()
    {
        ArrayList<Float> tempData = getDeltaTimeDataFromPrefs();
        if(tempData !=null && !tempData.isEmpty() && tempData.size() == autoGenerationTimeInterval.size())
        {
            autoGenerationDeltaIntervals = tempData;
        }

    }
    /**
     * Lowers both counts, saves the new total so catch-up spawning sees it, and removes this
     * actor's row entry, which is found through its map index, before the base class deletes the
     * actor.
     */
    @Override
    public void delete() { // when actor is deleted

        specialDebrisAssetsCount--;
        String assetId = userAsset.getAsset().id;

        if (assetSpaceMap != null) {
            for (String id : assetSpaceMap.keySet()) {
                if (id.equals(assetId)) {
                    Integer assetCount = SpecialDebrisActor.assetSpaceMap.get(assetId);

                    assetSpaceMap.put(assetId, --assetCount);
                    break;
                }
            }
        }
        User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
        validateAndRemoveFromPrefs(specialDebrisMap.get(userAsset.getAsset().id), userAsset.x, userAsset.y);
        super.delete();
    }

    /**
     * Accepts anything Long.parseLong accepts, such as "-5". It rejects "", "1.5" and values
     * outside the long range.
     */
    public static boolean isNumber(String s) {
        boolean parsed = false;

        try {
            Long.parseLong(s);
            parsed = true;
        } catch (NumberFormatException e) {} //s is not a number

        return parsed;
    }

    /**
     * Searches every row and does not stop at the first match, so copies of the key in several
     * rows are all removed.
     */
    public static void validateAndRemoveFromPrefs(String assetId, int x, int y) {
        for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
            String specialDebrisAssets = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "");
            if (specialDebrisAssets != null){
                String storedFormat = assetId + ":" + x + ":" + y;
                // This substring test is only a quick filter: "1:2:3" is also found inside
                // "11:2:3:...". The exact check follows below.
                if(specialDebrisAssets.contains(storedFormat)) {
                    String[] assets = specialDebrisAssets.split(";");
                    String updatedString = "";

                    // Drops every entry whose first three fields match the key, in every row. The
                    // result is written locally and to the server only if it is still valid, and
                    // an emptied row is written as "".
                    for (String assetStr : assets) {
                        // The ":" after the key keeps "1:2:3" from matching an entry that starts
                        // "1:2:30:"; together with startsWith, only entries with exactly these
                        // three fields are dropped.
                        if (!assetStr.startsWith(storedFormat + ":")) {
                            updatedString += (assetStr + ";");
                        }
                    }

                    if (validPrefsString(updatedString)) {
                        User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), updatedString);
                        ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), updatedString, true);
                    }
                }
            }
        }
    }

    /**
     * A row is checked as a whole. If any entry is malformed or the row is too long, every entry
     * in it is dropped, both locally and on the server.
     */
    public static void validatePrefsOnStart() {
        for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
            String specialDebrisAssets = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "");
            if (specialDebrisAssets != null){
                if(!validPrefsString(specialDebrisAssets)) {
                    User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "");
                    ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "", true);
                }
            }
        }
    }

    /**
     * Writes to the first row that can still hold the new entry. If the key is not in that row,
     * the entry is appended with the current server time; otherwise its timestamp is refreshed. If
     * every row is full, nothing is stored.
     */
    public static void validateAndStoreInPrefs(String mapIndex, int x, int y){
        for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
            String specialDebrisAssets = User.getUserPreferences().getString(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "");
            if (specialDebrisAssets != null) {
                String storedFormat = mapIndex + ":" + x + ":" + y;
                // The candidate entry is added before validation, so the row length limit takes it
                // into account.
                String testString = specialDebrisAssets + storedFormat + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
                if (validPrefsString(testString)) {
                    // The leading ";" ties the match to the start of an entry, and the trailing
                    // ":" ties it to the end of the y field; so "1:2:3" does not match
                    // "11:2:3:..." or "1:2:30:...".
                    if (!(";" + specialDebrisAssets).contains(";" + storedFormat + ":")) { // just add it to end
                        specialDebrisAssets = specialDebrisAssets + storedFormat + ":" + Utility.getCurrentEpochTimeOnServer() + ";";
                        User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), specialDebrisAssets);
                        ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), specialDebrisAssets, true);
                        return;
                    } else { // need to parse string and check
                        // The key is already in this row. Matching is by the first three fields:
                        // the first match is rewritten with a fresh timestamp and later matches are
                        // dropped.
                        String[] assets = specialDebrisAssets.split(";");
                        String updatedString = "";
                        boolean set = false;

                        for (String assetStr : assets) {
                            if (assetStr.startsWith(storedFormat + ":")) {
                                if (!set) {
                                    updatedString += (storedFormat + ":" + Utility.getCurrentEpochTimeOnServer() + ";");
                                    set = true;
                                }
                            } else {
                                updatedString += (assetStr + ";");
                            }
                        }

                        User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), updatedString);
                        ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), updatedString, true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A row is valid when each ";"-separated entry has exactly four fields that parse as longs and
     * the running length stays strictly below SPECIAL_DEBRIS_ROW_LENGTH. An empty string is valid.
     * The trailing ";" gives no empty last entry, because split drops trailing empty strings.
     */
    public static boolean validPrefsString(String str) {
        String[] assets = null;
        String[] words = null;
        String finalStr = "";

        if (str.length() > 0) {
            assets = str.split(";");
            for (String asset : assets) {
                words = asset.split(":");
                // The length check counts each entry plus its separator. For example,
                // "5:10:12:99;" adds 11 and needs a limit above 11.
                if(finalStr.length() + asset.length() + 1 < Config.SPECIAL_DEBRIS_ROW_LENGTH && words.length == 4 && isNumber(words[0]) && isNumber(words[1]) && isNumber(words[2]) && isNumber(words[3])) {
                    finalStr += (asset + ";");
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Runs auto generation unless in edit mode or visiting a neighbor village.
     * delta - delta time
     */

    public static void generate(float delta){
        // Time does not build up while generation is skipped, so spawn timers are paused in edit
        // mode and while visiting a neighbor village.
        if(!KiwiGame.gameStage.editMode && !KiwiGame.isNeighborVillage) {
            if (shouldUseProbability) {
                generateBasedOnProbabilityLogic(delta);
            } else {
                generateBasedOnTimeIntervalLogic(delta);
            }
        }
    }

    /**
     * Once the counter reaches the interval, the next frame resets it to 0 and runs one batch, and
     * any time beyond the interval is discarded. With a 60 s interval and 0.5 s frames, that is
     * about one batch every 60.5 s.
     */
    public static void generateBasedOnProbabilityLogic(float delta) {
        if (sDAutoGenerationStartEpochTime < sDAutoGenerationInterval) {
            sDAutoGenerationStartEpochTime = sDAutoGenerationStartEpochTime + delta;
        }
        else
        {
            sDAutoGenerationStartEpochTime = 0;
            generateMultipleBatches(1);
        }
    }

    /**
     * The free tile list is fetched once and shared by all batches. generateBatch removes the
     * tiles it uses, so later batches pick other tiles. Batching stops at the first false, and the
     * total count is saved afterwards.
     */
    private static void generateMultipleBatches(int numberOfBatchesToGenerate){
        LinkedList<CoreTileActor> freeTileActorList = TileActor.getAllFreeTilesExcludingHelpers(getCategoryTileType());
        for (int k = 0; k < numberOfBatchesToGenerate; ++k) {
            if(!generateBatch(freeTileActorList)){
                break;
            }
        }
        User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
    }

    /**
     * Places one batch of assets on free tiles as long as the asset count stays below the free tile count
     * multiplied by the max ratio and below the max count. Each used tile is removed from the free tile list,
     * so no two assets are generated on the same tile. Returns false when generation has to stop.
     */
    public static boolean generateBatch(LinkedList<CoreTileActor> freeTileActorList){
        // Stays false, so an early return tells the caller to stop when tiles run out or a cap is
        // reached.
        boolean result = false;
        if (specialDebrisAssets != null && !specialDebrisAssets.isEmpty()) {

            for (int i = 0; i < sDautoGenerationBatchSize; i++) { // assets per batch
                if (freeTileActorList.size() == 0) {
                    return result;
                }
                // The tile is removed before the cap check, so size() + 1 below counts this tile
                // among the free tiles.
                TileActor freeTile = (TileActor)freeTileActorList.remove(0);
                if (freeTile != null) {
                    // Ratio example: with 9 free tiles including this one and a ratio of 0.2, the
                    // limit is 1.8. A count of 1 passes and a count of 2 stops generation. The
                    // count must also stay below the absolute cap.
                    if (specialDebrisAssetsCount < (freeTileActorList.size() + 1) * sDAutoGenerationMaxLimit && specialDebrisAssetsCount < sDautoGenerationMaxLimitCount) {
                        // During a forced guided task nothing is placed, but the tile is still
                        // used up and the loop goes on.
                        if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()){
                            SpecialDebrisActor actor = getNextAutoGeneratedAsset().place(freeTile,SpecialDebrisActor.class);
                            actor.initializeStateTransitions();
                            if (!Config.useNewSpecialDebrisImplementation) {
                                // On the older path the server is told about each new actor right
                                // away. On the newer path the actor is recorded in the rows only
                                // once its activity starts.
                                ServerApi.takeAction(ServerAction.ADD, actor, null, true);
                            }
                        }
                    } else {
                        return result;
                    }
                }
            }
        }
        // Also true when there are no candidate assets, so callers keep looping over batches that
        // place nothing.
        return true;
    }

    public static void generateInitialAssets() {
        if (shouldUseProbability) {
            generateInitialAssetsBasedOnProbability();
        } else {
            generateInitialAssetsBasedOnIntervalLogic();
        }
    }

    /**
     * Falls back to 2 batches if the parameter is missing or cannot be parsed, because any
     * exception is swallowed.
     */
    public static void generateInitialAssetsBasedOnProbability(){
        // two batches unless the game parameter says otherwise
        int numberOfBatchesToGenerate = 2;
        try{
            numberOfBatchesToGenerate = Integer.parseInt(GameParameter.GameParam.INITIAL_DEBRIS_BATCH_COUNT.getValue());
        }catch (Exception e){

        }
        generateMultipleBatches(numberOfBatchesToGenerate);
    }

    /**
     * Makes one placement attempt per candidate asset, each subject to the space check.
     */
    public static void generateInitialAssetsBasedOnIntervalLogic(){

        for (Asset asset : specialDebrisAssets) {
            placeAssetBasedOnIntervalLogic(asset);
        }
    }

    /**
     * Tops up to the last saved total. For example, a saved 7 with 3 live actors and a batch size
     * of 2 gives 4 / 2 = 2 batches. A negative difference gives no batches. The whole step is
     * skipped during a forced guided task.
     */
    public static void generateAssetsFromLastGamePlay() {
        boolean hasForcedTask = KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
        if(!hasForcedTask){
            String userDebrisCount = User.getPreference(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY);
            int debrisCount;
            if(userDebrisCount != null) {
                debrisCount = Integer.parseInt(userDebrisCount) - specialDebrisAssetsCount;
            }
            else{
                debrisCount = Config.DEFAULT_LAST_GAME_PLAY_SPECIAL_DEBRIS_COUNT - specialDebrisAssetsCount;
            }
            int numberOfBatchesToGenerate = debrisCount/sDautoGenerationBatchSize;
            generateMultipleBatches(numberOfBatchesToGenerate);
        }
    }

    public static void generateOffline(){
        if(shouldUseProbability){
            generateOfflineBasedOnProbabilityLogic();
        }else{
            generateOfflineBaseOnIntervalLogic();
        }
    }
    /**
     * Idle seconds run from the saved "session_end_time" in milliseconds to the device clock, not
     * the server clock. With 600 s idle and a 90 s interval, 6 batches are run.
     */
    public static void generateOfflineBasedOnProbabilityLogic(){
        if(sDAutoGenerationInterval != 0) {
            String lastSessionEndTimeString = User.getUserPreferences().getString("session_end_time");
            if (lastSessionEndTimeString != null) {
                long lastSessionEndTime = Long.parseLong(lastSessionEndTimeString);
                long currentTime = System.currentTimeMillis();
                long timeInIdleState = (currentTime - lastSessionEndTime) / 1000;
                int numberOfBatchesToGenerate = (int)(timeInIdleState / sDAutoGenerationInterval);
                generateMultipleBatches(numberOfBatchesToGenerate);
            }
        }
    }

    /**
     * Each asset has its own timer. When the summed time exceeds the asset's interval, floor(sum /
     * floor(interval)) placements are tried and the remainder is kept. For example, an interval of
     * 30.7 is floored to 30, and a sum of 65 tries 2 placements and keeps 5.
     */
    public static void generateBasedOnTimeIntervalLogic(float delta){

        for (int index = 0; index < autoGenerationTimeInterval.size(); index++) {
            float interval = autoGenerationDeltaIntervals.get(index) + delta;
            // The comparison is strict, so a sum exactly equal to the interval waits for the next
            // call.
            if (interval > autoGenerationTimeInterval.get(index)) {
                double assetGenerationInterval = Math.floor(autoGenerationTimeInterval.get(index));
                if (assetGenerationInterval > 0) {
                    double assetCount = Math.floor(interval / assetGenerationInterval);
                    for (double i = 0; i < assetCount; i++) {
                        // The index works because specialDebrisAssets and the interval lists are
                        // index-aligned.
                        placeAssetBasedOnIntervalLogic(specialDebrisAssets.get(index));
                    }
                    autoGenerationDeltaIntervals.set(index, (float) (interval % assetGenerationInterval));
                }
            } else {
                autoGenerationDeltaIntervals.set(index, interval);
            }
        }
    }

    /**
     * Fetches a new free land tile list for each call and tries only the first tile, so repeated
     * calls in one update can target the same tile once the previous actor has taken it.
     */
    public static void placeAssetBasedOnIntervalLogic(Asset asset){
        if(asset != null){
            LinkedList<CoreTileActor> freeTileActorList = TileActor.getAllFreeTilesExcludingHelpers(getCategoryTileType());
            if (freeTileActorList.size() == 0 ) {
                return;
            }
            TileActor freeTile = (TileActor)freeTileActorList.remove(0);
            // The removed tile is not in the list passed on, and the space check adds one to make
            // up for it.
            if(freeTile != null && assetIsValidToGenerateBasedOnSpace(asset,freeTileActorList)) {
                if(!KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()){
                    SpecialDebrisActor actor = asset.place(freeTile, SpecialDebrisActor.class);
                    actor.initializeStateTransitions();
                    if (!Config.useNewSpecialDebrisImplementation) {
                        ServerApi.takeAction(ServerAction.ADD, actor, null, true);
                    }
                }
            }
        }
    }

    /**
     * The whole idle time is passed as one large delta, so each asset can get several placements
     * at once. The check on sDAutoGenerationInterval still controls whether this runs, even though
     * interval mode uses each asset's own interval.
     */
    public static void generateOfflineBaseOnIntervalLogic(){
        if(sDAutoGenerationInterval != 0) {
            String lastSessionEndTimeString = User.getUserPreferences().getString("session_end_time");
            if (lastSessionEndTimeString != null) {
                long lastSessionEndTime = Long.parseLong(lastSessionEndTimeString);
                long currentTime = System.currentTimeMillis();
                long timeInIdleState = (currentTime - lastSessionEndTime) / 1000;
                generateBasedOnTimeIntervalLogic(timeInIdleState);
            }
        }
    }

    /**
     * For example, user id "42" with 3 actors gives (42 + 1) * 10000 + 3 + 1 = 430004. The user id
     * must parse as a long.
     */
    public static long getNextUserAssetId(){
        return (Long.parseLong(User.getUserId()) + 1) * 10000 + specialDebrisAssetsCount + 1;
    }

    /**
     * On the newer path the actor is saved in the rows here, when its activity starts, so it can
     * be restored on the next start. The older path records nothing here.
     */
    @Override
    public void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> stateTransitionCost) {
        // Need to store the ASSET in prefs
        if (Config.useNewSpecialDebrisImplementation) {
            validateAndStoreInPrefs(specialDebrisMap.get(userAsset.getAsset().id), userAsset.x, userAsset.y);
        }
    }

    /**
     * The older path reports every state change and reports the final state, where currentState is
     * null, as harvest and remove. The newer path reports only the clearing. In both cases the
     * state start time is reset to server time.
     */
    @Override
    protected void syncStateChange(AssetState currentState, Map<DbResource.Resource, Integer> resourcesDifference) {
        if (!Config.useNewSpecialDebrisImplementation) {
            if (currentState != null) {
                ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourcesDifference, true);
            } else {
                ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourcesDifference, true);
            }
        } else if (currentState == null) {
            ServerApi.takeAction(ServerAction.AUTO_GENERATED_ACTOR_CLEAR, this, resourcesDifference, true);
        }
        if(userAsset != null){
            userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
        }
    }

    /**
     * On special debris cancel, remove the asset from prefs.
     * @param resourcesDifference difference in resources
     */
    @Override
    protected void sendCancelActivityEventToServer(Map<DbResource.Resource, Integer> resourcesDifference) {
        validateAndRemoveFromPrefs(specialDebrisMap.get(userAsset.getAsset().id), userAsset.x, userAsset.y);
    }

    /**
     * Helper events reach the server only on the newer path; on the older path they are dropped.
     */
    @Override
    protected void sendHelperActorEventToServer(HelperActor helper) {
        if (Config.useNewSpecialDebrisImplementation) {
            super.sendHelperActorEventToServer(helper);
        }
    }

    /**
     * The count is set to zero before it is written, so the specific-asset key holds "0" when the
     * event is active and "" when it is not. Interval deltas are saved for the next session.
     */
    public static void disposeOnFinish() { // store data for next generation actors
        specialDebrisAssetsCount = 0;
        if(isSpecialDebrisActivated){
            User.getUserPreferences().put(SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY, Integer.toString(specialDebrisAssetsCount));
            storeDeltaTimeDataToPrefs();
        }
        else {
            User.getUserPreferences().put(SPECIAL_DEBRIS_SPECIFIC_ASSET_COUNT_PREFERENCE_KEY, "");
        }
        specialDebrisAssetsDeleted = false;
    }

    /**
     * Generation and restored placement only look at land tiles.
     */
    public static TileActor.TileType getCategoryTileType() {
        return TileActor.TileType.LAND;
    }

    /**
     * Removes the bundle's assets from every parallel structure and then rebuilds the
     * probabilities and model for the assets that remain.
     */
    public static void onBundleExpire(ContentBundle bundle){

        List<Asset> toBeRemovedAssets = new ArrayList<>();

        for (Asset specialDebrisAsset : specialDebrisAssets) {
            if(specialDebrisAsset.bundleid != null && specialDebrisAsset.bundleid.equals(bundle.id)){
                toBeRemovedAssets.add(specialDebrisAsset);
                // position in the interval lists after the earlier removals
                int index = specialDebrisAssets.indexOf(specialDebrisAsset) - (toBeRemovedAssets.size() - 1);
                if (index < autoGenerationTimeInterval.size()) {
                    autoGenerationTimeInterval.remove(index);
                }
                if (index < autoGenerationDeltaIntervals.size()) {
                    autoGenerationDeltaIntervals.remove(index);
                }
                availableSpaceFractionInverse.remove(specialDebrisAsset);
                String assetId = specialDebrisAsset.id;
                assetSpaceMap.remove(assetId);
            }
        }

        if(specialDebrisAssets.removeAll(toBeRemovedAssets)){
            autoGenerationProbability = AssetHelper.getAssetGenerationProbability(specialDebrisAssets);
            dPModel = new DistributedProbabilityModel(autoGenerationProbability, true);
        }
    }

    /**
     * Visiting another village resets and saves state just as finishing does.
     */
    public static void disposeOnSocialVisiting() {
        disposeOnFinish();
    }

    /**
     * Schedules initialize() through CustomRunnable only while the event is inactive; an active
     * event is not re-initialized.
     */
    public static void checkandActivate() {

        if (!isSpecialDebrisActivated) {
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    initialize();
                }
            });
        }
    }

    /**
     * Runs once per activation after the window has passed, as long as both bounds are set. It
     * removes every debris actor from the stage, empties every row locally and on the server, and
     * resets the saved count to "0".
     */
    public static void checkAndRemoveSpecialDebrisAssets() {
        if (specialDebrisAssetsDeleted == false) {
            long currentTime = Utility.getCurrentEpochTimeOnServer();

            if (startTime != 0 && endTime != 0 && (startTime > currentTime || currentTime > endTime)) {
                KiwiGame.gameStage.specialDebrisActivated = false;

                // Actors are collected first and removed in a second pass, so the stage list is
                // not iterated while actors are removed from the stage.
                List<PlaceableActor> specialDebrisActors = new ArrayList<PlaceableActor>();
                for (PlaceableActor pActor : KiwiGame.gameStage.placeableActorsList) {
                    if (pActor instanceof SpecialDebrisActor) {
                        specialDebrisActors.add(pActor);
                    }
                }

                for (PlaceableActor actor : specialDebrisActors) {
                    KiwiGame.gameStage.removeActor(actor);
                }

                for (int i = 0; i < Config.SPECIAL_DEBRIS_ROWS; i++) {
                    User.getUserPreferences().put(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "");
                    ServerApi.addUserPreferencesOnServer(Config.CURRENT_LOCATION.getName() + "_" + (SPECIAL_DEBRIS_ASSETS + i), "", true);
                }

                User.getUserPreferences().put(SPECIAL_DEBRIS_COUNT_PREFERENCE_KEY, "0");
                specialDebrisAssetsDeleted = true;
            }
        }
    }

    /**
     * Each zero probability counts as -1. So [0.5, 0.5, 0] sums to 0 and [0.8, 0] sums to -0.2,
     * and both pick interval mode. [0.3, 0.4] sums to 0.7 and picks probability mode. An empty
     * list also picks interval mode.
     */
    public static boolean shouldUseProbability(){

        float totalProbability = 0;
        for (float val : autoGenerationProbability) {
            val = (val == 0.0f ? -1 : val);
            totalProbability += val;
        }

        if(totalProbability <= 0){
            shouldUseProbability = false;
        }else{
            shouldUseProbability = true;
        }
        return shouldUseProbability;
    }

    /**
     * Joins the deltas with "_", for example [1.5, 0.0, 12.25] becomes "1.5_0.0_12.25". An empty
     * list or a size mismatch writes "". Nothing is written while the event is inactive.
     */
    public static void storeDeltaTimeDataToPrefs(){
        String deltaTimeDataString = "";
        if(isSpecialDebrisActivated && autoGenerationDeltaIntervals != null){

            int size = autoGenerationDeltaIntervals.size();
            if(size > 0 && size == autoGenerationTimeInterval.size()){
                for (int i = 0; i < size-1 ; i++) {
                    deltaTimeDataString += Float.toString(autoGenerationDeltaIntervals.get(i)) + "_";
                }
                deltaTimeDataString += Float.toString(autoGenerationDeltaIntervals.get(size-1));
            }
            User.getUserPreferences().put(SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY, deltaTimeDataString);
        }
    }

    /**
     * Reverses storeDeltaTimeDataToPrefs. A missing or empty value gives an empty list, which
     * initializeDeltaTimeData then ignores.
     */
    public static ArrayList<Float> getDeltaTimeDataFromPrefs(){

        ArrayList<Float> deltaTimeDataList = new ArrayList<>();
        String deltaTimeDataString = User.getUserPreferences().getString(SPECIAL_DEBRIS_DELTA_TIME_PREFERENCE_KEY, "");
        if (deltaTimeDataString != null && !deltaTimeDataString.equals("")) {

            String[] deltaTimeStrList = deltaTimeDataString.split("_");
            for (int i = 0; i < deltaTimeStrList.length; i++) {
                deltaTimeDataList.add(Float.parseFloat(deltaTimeStrList[i]));
            }
        }
        return deltaTimeDataList;
    }

    /**
     *  Based on below formula
     *
     * assetFieldSpace = totalNumberOfFreeTiles / availableFractionInverse
     *
     */
    public static boolean assetIsValidToGenerateBasedOnSpace(Asset asset,LinkedList<CoreTileActor> freeTileActorList){
        boolean valid;
        Integer currentNoforassetType = assetSpaceMap.get(asset.id);
        float availableSpaceFractionInverseForAsset = 0.0f;
        if(availableSpaceFractionInverse != null && !availableSpaceFractionInverse.isEmpty()){
            availableSpaceFractionInverseForAsset = availableSpaceFractionInverse.get(asset);
        }
        if(availableSpaceFractionInverseForAsset <= 0.0f){
            valid = false;// negative availableSpaceFractionInverseForAsset will create issues
        }else{
            Integer MaxspaceAvailableForThisAsset = Math.round((freeTileActorList.size()+1) / availableSpaceFractionInverseForAsset);
            valid =  currentNoforassetType <= MaxspaceAvailableForThisAsset;
        }
        return valid;
    }

    /**
     * Builds the models and reward lists once per asset id and then reuses them for every actor of
     * that asset. A resource boost active at build time is included in the quantity, for example
     * 20 + 50% of 20 = 30, and is kept even after the boost ends.
     */
    private void initializeProbabilityModel(AssetState aState, int level){
        if(resourceProbabilityModels == null){
            resourceProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
        }
        if(collectableProbabilityModels == null){
            collectableProbabilityModels = new HashMap<String, DistributedProbabilityModel>();
        }
        // Both maps are filled together, so a single check is enough to tell whether this asset
        // was already built.
        if(!resourceProbabilityModels.containsKey(this.userAsset.getAsset().id) && !collectableProbabilityModels.containsKey(this.userAsset.getAsset().id)){

            Collection<AssetStateReward> resourceRewards = getRewards(aState, level);
            List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(aState, level);

            List<Float> resRewardProbabilities = new ArrayList<Float>();
            List<Reward> resStateRewards = new ArrayList<Reward>();
            for(AssetStateReward resourceReward : resourceRewards){
                DbResource.Resource res = resourceReward.getDbResource().getResource();
                UserAsset.BoostData boost = UserAsset.getBoost(res);
                int quantity = resourceReward.quantity;
                if (boost != null && boost.endTime > Utility.getCurrentEpochTimeOnServer()) {
                    quantity += (boost.amount * resourceReward.quantity / 100);
                }
                resRewardProbabilities.add(resourceReward.probability);
                resStateRewards.add(new Reward(resourceReward.getDbResource(), quantity));
            }
            resourceProbabilityModels.put(this.userAsset.getAsset().id, new DistributedProbabilityModel(resRewardProbabilities, true));
            resourceRewardsMap.put(this.userAsset.getAsset().id,resStateRewards);

            List<Float> colRewardProbabilities = new ArrayList<Float>();
            List<Reward> colStateRewards = new ArrayList<Reward>();
            for(AssetStateRewardCollectable rewardCollectable : collectableRewards) {
                colRewardProbabilities.add(rewardCollectable.getProbability());
                colStateRewards.add(new Reward((Collectable) rewardCollectable.getReward(), rewardCollectable.quantity));
            }
            collectableProbabilityModels.put(this.userAsset.getAsset().id, new DistributedProbabilityModel(colRewardProbabilities, true));
            collectableRewardsMap.put(this.userAsset.getAsset().id,colStateRewards);
        }
    }
    /**
     * Returns one collectable reward, preferring one the user has not maxed out,
     * plus one resource reward when the asset has any.
     */
    @Override
    public Map<IGameItem,Integer> getAllStateRewards(AssetState aState, int level){
        initializeProbabilityModel(aState, level);
        Map<IGameItem,Integer> payouts = new HashMap<IGameItem, Integer>();

        if(!collectableRewardsMap.get(this.userAsset.getAsset().id).isEmpty()){
            Reward nextReward = getNextCollectableReward(this.userAsset.getAsset().id);
            int count = 0;
            // maxCount is the number of asset ids cached, not the number of rewards. The loop
            // redraws while the drawn collectable is at its cap, at most maxCount + 1 times, and
            // then pays the last draw even if it is still at its cap.
            int maxCount =  collectableRewardsMap.size();
            while(count <= maxCount && User.getCollectableCount(nextReward.item.getId()) >= ((Collectable) nextReward.item).maxCount){
                nextReward = getNextCollectableReward(this.userAsset.getAsset().id);
                count = count + 1;
            }
            payouts.put(nextReward.item, nextReward.quantity);
        }
        if(!resourceRewardsMap.get(this.userAsset.getAsset().id).isEmpty()){
            Reward nextReward = getNextResourceReward(this.userAsset.getAsset().id);
            payouts.put(nextReward.item, nextReward.quantity);
        }
        return payouts;
    }

    /**
     * Uses the same fallback as asset selection: a negative model index becomes a uniform random
     * pick from the asset's resource rewards.
     */
    private Reward getNextResourceReward(String assetId){
        DistributedProbabilityModel model = resourceProbabilityModels.get(assetId);
        List<Reward> stateRewards = resourceRewardsMap.get(assetId);
        int index = model.getNextIndex();
        if (index < 0) {
            index = random.nextInt(stateRewards.size());
        }
        return stateRewards.get(index);
    }

    /**
     * Same as getNextResourceReward, but draws from the asset's collectable rewards.
     */
    private Reward getNextCollectableReward(String assetId){
        DistributedProbabilityModel model = collectableProbabilityModels.get(assetId);
        List<Reward> stateRewards = collectableRewardsMap.get(assetId);
        int index = model.getNextIndex();
        if (index < 0) {
            index = random.nextInt(stateRewards.size());
        }
        return stateRewards.get(index);
    }

    /**
     * Pairs an item with its payout quantity. Instances are stored in the reward lists in the same
     * order as the probabilities given to their model.
     */
    private class Reward {
        IGameItem item;
        Integer quantity;

        public Reward(IGameItem item, int quantity) {
            this.item = item;
            this.quantity = quantity;
        }
    }
}
