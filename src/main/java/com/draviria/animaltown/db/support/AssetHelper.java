/*
 * Gives static read access to the game's ORMLite tables. There is one DAO getter per mapped class,
 * a large set of query helpers that build Where clauses on column names, and accessors that turn
 * GameParameter rows into ints, longs, floats, lists or strings with fallbacks. Most helpers catch
 * SQLException, print it, and return null, an empty list or a default, so each caller must know
 * which one it gets. Reward, level, quest, feature and challenge rows can be rewritten in memory
 * by updateValuesInDaoList and updateValuesInDaoObject, which apply the SegmentationAction rows
 * for the user's segment to fields by reflection. Several static maps and lists cache first
 * states, collectable rewards, segment decisions, field mappings and feature rows between calls,
 * and disposeOnFinish empties every one of them.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.GoldenSeedActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.backend.ServerSyncServiceTest;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Achievement;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCitizen;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetCritter;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.AutoGenerationProbability;
import com.draviria.animaltown.db.ChallengeGrotto;
import com.draviria.animaltown.db.ChallengeReward;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.Critter;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DailyNewsItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Download;
import com.draviria.animaltown.db.FeatureMetaData;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Grotto;
import com.draviria.animaltown.db.GrottoLevel;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.ItemCost;
import com.draviria.animaltown.db.ItemDependency;
import com.draviria.animaltown.db.ItemReward;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.LevelReward;
import com.draviria.animaltown.db.LevelSpecialReward;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.QuestImage;
import com.draviria.animaltown.db.SegmentPlan;
import com.draviria.animaltown.db.SegmentationAction;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.StreakReward;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.AssetActivityTask;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.quests.AssetStateTask;
import com.draviria.animaltown.db.quests.CategoryActivityTask;
import com.draviria.animaltown.db.quests.CategoryStateTask;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.ChallengeTask;
import com.draviria.animaltown.db.quests.CollectableActivityTask;
import com.draviria.animaltown.db.quests.ExplorationTask;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.LevelUpTask;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestDependency;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.ResourceActivityTask;
import com.draviria.animaltown.db.quests.SinkActivityTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.quests.WidgetActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.feature.piebaker.PieBakerCollectable;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.HelperActivityNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.tapjoy.TapjoyConfig;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.SegmentationGenericInfoPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.db.MiscDownload;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class AssetHelper extends GenericDbHelper {
    private static final String MINI_GAME = "%_minigame";
    /**
     * Column names handed to ORMLite Where and orderBy calls below. Each string has to equal the
     * column name of the mapped table field. A mismatch only shows up at run time as an
     * SQLException, which most callers here print and turn into null or an empty list.
     */
    private static final String GROTTO_LEVEL_ID = "grotto_level_id";
    private static final String ASSET_STATE_COLUMN = "asset_state_id";
    private static final String ITEM_COLUMN = "itemid";
    private static final String LEVEL_COLUMN = "level_id";
    private static final String QUANTITY = "quantity";
    private static final String PLAN_COLUMN = "plan_id";
    /**
     * Holds the is_processed column; getUnprocessedPurchaseTransactions selects the rows where it
     * equals false.
     */
    private static final String UNPROCESSED_PLAN_PURCHASE_COLUMN = "is_processed";
    private static final String QUEST_COLUMN = "quest_id";
    private static final String ASSET_COLUMN = "asset_id";
    private static final String ASSET_MIN_LEVEL_COLUMN = "min_level";
    private static final String GROTTO_COLUMN = "grotto_id";
    private static final String ASSET_CATEGORY_COLUMN = "asset_category_id";
    private static final String DISPLAY_ORDER_COLUMN = "display_order";
    /**
     * Same column text as DISPLAY_ORDER_COLUMN; the quest task and challenge task queries sort
     * ascending on it so tasks come back in display order.
     */
    private static final String QUEST_TASK_DISPLAY_ORDER = "display_order";
    private static final String GRADE = "grade";
    private static final String FEATURED_REWARD_ID = "feature_reward_id";
    private static final  String  DISCOUNT_COST = "discount_cost";
    private static final  String FEATURED_REWARD_TYPE = "featureType";
    /**
     * EXCHANGE_COUNT feeds the optional exclude and sort flags of the three-argument
     * getAllCollectablesByGrade, and TRADE_UNLOCK_LEVEL caps the level-based overload at the
     * caller's level.
     */
    private static final String EXCHANGE_COUNT = "exchange_count";
    private static final String TRADE_UNLOCK_LEVEL = "trade_unlock_level";

    public static void resetConnection() {
    }

    /**
     * Only objects that implement IVerifiable are checked; null and every other type pass without
     * effect. A failed isVerified check is handed to KiwiGame.onSecurityError and the method still
     * returns normally, so the caller goes on holding the object.
     */
    public static <T> void verify(T object) {
        if (object != null && object instanceof IVerifiable) {
            IVerifiable obj = (IVerifiable)object;
            if (!obj.isVerified()) {
                KiwiGame.onSecurityError(obj);
            }
        }
    }

    /**
     * A null list is ignored; otherwise each element goes through verify in list order, and the
     * list itself is left unchanged.
     */
    public static <T> void verifyList(List<T> objects) {
        if (objects != null) {
            for (T obj : objects) {
                verify(obj);
            }
        }
    }

    /**
     * The getters from here on return the DAO for one mapped class through the inherited getDao,
     * which picks the default database unless a DbType is given. Query helpers further down build
     * their QueryBuilder and DeleteBuilder instances on these DAOs, so a class missing from the
     * schema fails only when one of them is used.
     */
    public static Dao<FeaturedAsset,Integer> getFeaturedAssetDao() {
        return getDao(FeaturedAsset.class);
    }

    public static Dao<Asset, String> getAssetDao() {
        return getDao(Asset.class);
    }

    public static Dao<SpriteAnimation, Integer> getSpriteAnimationDao() {
        return getDao(SpriteAnimation.class);
    }

    public static Dao<AssetCost, Integer> getAssetCostDao() {
        return getDao(AssetCost.class);
    }

    public static Dao<Activity, String> getActivityDao() {
        return getDao(Activity.class);
    }

    public static Dao<AssetState, Integer> getAssetStateDao() {
        return getDao(AssetState.class);
    }

    public static Dao<AssetStateCost, Integer> getAssetStateCostDao() {
        return getDao(AssetStateCost.class);
    }

    public static Dao<AssetCategory, String> getAssetCategoriesDao() {
        return getDao(AssetCategory.class);
    }

    public static Dao<AssetSubCategory, String> getAssetSubCategoriesDao() {
        return getDao(AssetSubCategory.class);
    }

    public static Dao<DbResource, String> getResourceDao() {
        return getDao(DbResource.class);
    }

    public static Dao<AssetStateReward, Integer> getAssetStateRewardDao() {
        return getDao(AssetStateReward.class);
    }

    public static Dao<Plan, Integer> getPlanDao() {
        return getDao(Plan.class);
    }

    public static Dao<PlanItem, Integer> getPlanItemDao() {
        return getDao(PlanItem.class);
    }

    public static Dao<Collectable, String> getCollectableDao() {
        return getDao(Collectable.class);
    }

    public static Dao<ItemDependency, String> getItemDependencyDao() {
        return getDao(ItemDependency.class);
    }

    public static Dao<ItemCost, String> getItemCostDao() {
        return getDao(ItemCost.class);
    }

    public static Dao<ItemReward, String> getItemRewardsDao() {
        return getDao(ItemReward.class);
    }

    public static Dao<AssetStateCollectable, Integer> getAssetStateCollectableDao() {
        return getDao(AssetStateCollectable.class);
    }

    public static Dao<AssetStateRewardCollectable, Integer> getAssetStateRewardCollectableDao() {
        return getDao(AssetStateRewardCollectable.class);
    }

    public static Dao<Helper, String> getHelperDao() {
        return getDao(Helper.class);
    }

    public static Dao<AssetCitizen, String> getAssetCitizenDao() {
        return getDao(AssetCitizen.class);
    }

    public static Dao<AssetCritter, String> getAssetCritterDao() {
        return getDao(AssetCritter.class);
    }

    public static Dao<Citizen, String> getCitizenDao() {
        return getDao(Citizen.class);
    }

    public static Dao<Critter, String> getCritterDao() {
        return getDao(Critter.class);
    }

    public static Dao<Challenge, String> getChallengeDao() {
        return getDao(Challenge.class);
    }

    public static Dao<ChallengeReward, String> getChallengeRewardDao() {
        return getDao(ChallengeReward.class);
    }

    /**
     * Overload that reads citizen links from the database named by type instead of the default
     * one; getAssetCitizen and getAssetCitizens both go through it.
     */
    public static Dao<AssetCitizen, String> getAssetCitizenDao(DbType type) {
        return getDao(type, AssetCitizen.class);
    }

    public static Dao<Quest, String> getQuestDao() {
        return getDao(Quest.class);
    }

    public static Dao<QuestTask, String> getQuestTaskDao() {
        return getDao(QuestTask.class);
    }

    public static Dao<ChallengeTask, String> getChallengeTaskDao() {
        return getDao(ChallengeTask.class);
    }

    public static Dao<UserRatingTier, String> getUserRatingTiersDao() {
        return getDao(UserRatingTier.class);
    }

    public static Dao<UserRatingTierReward, String> getUserRatingTierRewardDao() {
        return getDao(UserRatingTierReward.class);
    }

    public static Dao<Season, String> getSeasonsDao() {
        return getDao(Season.class);
    }

    public static Dao<AssetActivityTask, Integer> getAssetActivityTaskDao() {
        return getDao(AssetActivityTask.class);
    }

    public static Dao<AssetStateTask, Integer> getAssetStateTaskDao() {
        return getDao(AssetStateTask.class);
    }

    public static Dao<ResourceActivityTask, Integer> getResourceActivityTaskDao() {
        return getDao(ResourceActivityTask.class);
    }

    public static Dao<ExplorationTask,Integer> getExplorationTaskDao() {
        return getDao(ExplorationTask.class);
    }

    public static Dao<CollectableActivityTask, Integer> getCollectableActivityTaskDao() {
        return getDao(CollectableActivityTask.class);
    }

    public static Dao<QuestReward, Integer> getQuestRewardDao() {
        return getDao(QuestReward.class);
    }

    public static Dao<QuestSpecialReward, Integer> getQuestSpecialRewardDao() {
        return getDao(QuestSpecialReward.class);
    }

    public static Dao<QuestDependency, Integer> getQuestDependencyDao() {
        return getDao(QuestDependency.class);
    }

    public static Dao<Level, Integer> getLevelDao() {
        return getDao(Level.class);
    }

    public static Dao<LevelReward, Integer> getLevelRewardDao() {
        return getDao(LevelReward.class);
    }

    public static Dao<LevelSpecialReward, Integer> getLevelSpecialRewardDao() {
        return getDao(LevelSpecialReward.class);
    }

    public static Dao<GameEventTask, Integer> getGameEventTaskDao() {
        return getDao(GameEventTask.class);
    }

    public static Dao<WidgetActivityTask, Integer> getWidgetActivityTaskDao() {
        return getDao(WidgetActivityTask.class);
    }

    public static Dao<CategoryActivityTask, Integer> getCategoryActivityTaskDao() {
        return getDao(CategoryActivityTask.class);
    }

    public static Dao<CategoryStateTask, Integer> getCategoryStateTaskDao() {
        return getDao(CategoryStateTask.class);
    }

    public static Dao<LevelUpTask, Integer> getLevelUpTaskDao() {
        return getDao(LevelUpTask.class);
    }

    public static Dao<GuidedTask, Integer> getGuidedTaskDao() {
        return getDao(GuidedTask.class);
    }

    public static Dao<GameParameter, String> getGameParametersDao() {
        return getDao(GameParameter.class);
    }

    public static Dao<Pattern, String> getPatternDao() {
        return getDao(Pattern.class);
    }

    public static Dao<ChallengeGrotto, String> getChallengeGrottoDao() {
        return getDao(ChallengeGrotto.class);
    }

    public static Dao<Grotto, String> getGrottoDao() {
        return getDao(Grotto.class);
    }

    public static Dao<GrottoLevel, String> getGrottoLevelDao() {
        return getDao(GrottoLevel.class);
    }

    public static Dao<StreakReward, String> getStreakRewardDao() {
        return getDao(StreakReward.class);
    }


    /**
     * Pending downloads live in the game database in desktop mode and in the user tables database
     * otherwise. When KiwiGame.deviceApp is still null the user tables database is chosen.
     */
    public static Dao<PendingDownload, Integer> getPendingDownloadDao() {
        if(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)){
            return getDao(DbType.GAME_DB, PendingDownload.class);
        }else {
            return getDao(DbType.USER_TABLES_DB, PendingDownload.class);
        }
    }

    public static Dao<TrailSweeperObstacle, String> getTrailSweeperObstacleDao() {
        return getDao(TrailSweeperObstacle.class);
    }

    public static Dao<TrailSweeperMap, String> getTrailSweeperMapDao() {
        return getDao(TrailSweeperMap.class);
    }

    public static Dao<TrailSweeperNode, String> getTrailSweeperNodeDao() {
        return getDao(TrailSweeperNode.class);
    }

    public static Dao<TrailSweeperMapGroup, String> getTrailSweeperMapGroupDao() {
        return getDao(TrailSweeperMapGroup.class);
    }

    /**
     * Lazily created cache from asset id to a comma-terminated list of collectable ids that any
     * state of that asset rewards. disposeOnFinish clears it and sets it back to null, and the
     * next lookup creates it again.
     */
    private static Map<String, String> assetCollectableRewardMap;

    /**
     * Answers whether any state of the asset rewards the given collectable. The first call for an
     * asset runs one reward query per state and caches the joined ids, and later calls only search
     * the cached string. When the state list cannot be read the answer is false and nothing is
     * cached.
     */
    public static boolean isCollectableProducedFromAsset(String assetId, String collectable_id) {
        try {
            List<AssetState> assetStateList = getAssetStates(assetId);
            if (assetStateList != null) {
                if (AssetHelper.assetCollectableRewardMap == null) {
                    AssetHelper.assetCollectableRewardMap = new HashMap<String, String>();
                }
                // The per-asset string is built only once. Later calls for the same asset skip
                // every reward query, even when the stored string is empty because no state
                // rewards any collectable.
                if (!AssetHelper.assetCollectableRewardMap.containsKey(assetId)) {
                    StringBuilder coll_reward_level = new StringBuilder();
                    for (AssetState assetState : assetStateList) {
                        QueryBuilder<AssetStateRewardCollectable, Integer> queryBuilder = getAssetStateRewardCollectableDao().queryBuilder();
                        Where<AssetStateRewardCollectable, Integer> where = queryBuilder.where();
                        where.eq(ASSET_STATE_COLUMN, assetState.id);
                        List<AssetStateRewardCollectable> assetStateRewardCollectable = queryBuilder.query();
                        for (AssetStateRewardCollectable assetStateRewardCollectable2 : assetStateRewardCollectable) {
                            String coll_id = assetStateRewardCollectable2.getCollectable();
                            // Each id is followed by a comma, so ids a and b are stored as a,b,
                            // with a trailing comma that the match below depends on.
                            coll_reward_level.append(coll_id + ",");
                        }
                    }
                    AssetHelper.assetCollectableRewardMap.put(assetId, coll_reward_level.toString());
                }
                String reward_collectables = assetCollectableRewardMap.get(assetId);
                // Wrapping both sides in commas forces a whole-id match. With the stored a,b, the
                // search text becomes ,a,b, and looking for b tests for ,b, which is found, while
                // looking for the id ab tests for ,ab, which is not.
                return (reward_collectables != null && ("," + reward_collectables).contains("," + collectable_id + ","));
            }
        } catch (SQLException e) {
            // A failure partway through the loop leaves the asset uncached, so the next call runs
            // the queries again; this call answers false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns every state row of the asset in the database's row order. It returns null instead of
     * an empty list when the query fails, which isCollectableProducedFromAsset treats as no
     * answer.
     */
    private static List<AssetState> getAssetStates(String assetId) {
        List<AssetState> list = null;
        try {
            QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where = queryBuilder.where();
            where.eq(ASSET_COLUMN, assetId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Selects downloads in the half-open version window above lastVersion up to and including
     * presentVersion. For example, 5 and 8 give versions 6, 7 and 8. It returns an empty list on
     * failure.
     */
    public static List<Download> getDownloadList(long lastVersion, long presentVersion) {
        List<Download> list;
        try {
            // Versions are always read from the game database, whatever database the caller works
            // with.
            QueryBuilder<Download, Integer> queryBuilder = getDownloadDao(GenericDbHelper.DbType.GAME_DB).queryBuilder();
            Where<Download, Integer> where = queryBuilder.where();
            where.gt("version", lastVersion);
            where.and();
            where.le("version", presentVersion);
            list = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            list = new ArrayList<Download>();
        }
        return list;
    }

    public static Dao<Download, Integer> getDownloadDao(DbType type) {
        return getDao(type, Download.class);
    }

    public static Dao<MarketVersion, String> getMarketVersionDao() {
        return getDao(MarketVersion.class);
    }

    public static Dao<GameReminderNotification, String> getGameReminderNotificationDao() {
        return getDao(GameReminderNotification.class);
    }

    public static Dao<AssetActivityNotification, Integer> getAssetActivityNotificationDao() {
        return getDao(AssetActivityNotification.class);
    }

    public static Dao<AssetStateNotification, Integer> getAssetStateNotificationDao() {
        return getDao(AssetStateNotification.class);
    }

    public static Dao<CategoryActivityNotification, Integer> getCategoryActivityNotificationDao() {
        return getDao(CategoryActivityNotification.class);
    }

    public static Dao<CategoryStateNotification, Integer> getCategoryStateNotificationDao() {
        return getDao(CategoryStateNotification.class);
    }

    public static Dao<HelperActivityNotification, Integer> getHelperActivityNotificationDao() {
        return getDao(HelperActivityNotification.class);
    }

    public static Dao<AssetInspectTask, Integer> getAssetInspectTaskDao() {
        return getDao(AssetInspectTask.class);
    }

    public static Dao<SinkActivityTask, Integer> getSinkActivityTaskDao() {
        return getDao(SinkActivityTask.class);
    }

    public static Dao<SocialActivityTask, Integer> getSocialActivityTaskDao() {
        return getDao(SocialActivityTask.class);
    }

    public static Dao<QuestStatusTask,Integer> getQuestStatusTaskDao() {
        return getDao(QuestStatusTask.class);
    }

    public static Dao<MiniGameActivityTask, Integer> getMiniGameActivityTaskDao() {
        return getDao(MiniGameActivityTask.class);
    }

    public static Dao<PopupDescTask, Integer> getPopupDescTaskDao() {
        return getDao(PopupDescTask.class);
    }

    public static Dao<DailyBonusItem, Integer> getDailyBonusItemDao() {
        return getDao(DailyBonusItem.class);
    }

    public static Dao<FeaturesAndSale, Integer> getFeaturesAndSaleDao() {
        return getDao(FeaturesAndSale.class);
    }

    public static Dao<DailyNewsItem, String> getDailyNewsItemDao() {
        return getDao(DailyNewsItem.class);
    }

    public static Dao<QuestImage, Integer> getQuestImageDao() {
        return getDao(QuestImage.class);
    }

    public static Dao<MoreGame, Integer> getMoreGameDao() {
        return getDao(MoreGame.class);
    }

    public static Dao<FeatureReward, Integer> getFeaturedRewardDao() {
        return getDao(FeatureReward.class);
    }

    public static Dao<FeatureMetaData, Integer> getFeatureMetaDataDao() {
        return getDao(FeatureMetaData.class);
    }

    public static Dao<Achievement, Integer> getAchievementDao() {
        return getDao(Achievement.class);
    }

    public static Dao<SegmentPlan, Integer> getSegmentPlanDao() {
        return getDao(SegmentPlan.class);
    }

    public static Dao<AutoGenerationProbability, Integer> getAutoGenerationProbabilityDao() {
        return getDao(AutoGenerationProbability.class);
    }

    public static Dao<MiscDownload, Integer> getMiscDownloadDao() {
        return getDao(MiscDownload.class);
    }

    /**
     * Routed the same way as the pending download DAO: the game database on desktop, the user
     * tables database otherwise or while deviceApp is null.
     */
    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
        if(KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)){
            return getDao(DbType.GAME_DB, PlanPurchaseTransaction.class);
        }else {
            return getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class);
        }
    }

    public static Dao<SocialGift, Integer> getSocialGiftDao() {
        return getDao(SocialGift.class);
    }

    /**
     * Returns the PopupDefinition DAO, not a single definition; getPopupDefinitionByTitle builds
     * its query on it.
     */
    public static Dao<PopupDefinition, String> getPopupDefinition() {
        return getDao(PopupDefinition.class);
    }

    public static Dao<SpecialReminderNotification, String> getSpecialReminderNotificationDao() {
        return getDao(SpecialReminderNotification.class);
    }

    public static Dao<AssetStateProperty, Integer> getAssetStatePropertyDao() {
        return getDao(AssetStateProperty.class);
    }

    public static Dao<AssetProperty, Integer> getAssetPropertyDao() {
        return getDao(AssetProperty.class);
    }

    public static Dao<AssetCraftitem, Integer> getAssetCraftitemDao() {
        return getDao(AssetCraftitem.class);
    }

    public static Dao<Craftitem, String> getCraftitemDao() {
        return getDao(Craftitem.class);
    }

    public static Dao<SlotMachine, Integer> getSlotMachineDao() {
        return getDao(SlotMachine.class);
    }

    public static Dao<SlotPayout, Integer> getSlotPayoutDao() {
        return getDao(SlotPayout.class);
    }

    public static Dao<ContentBundle, String> getContentBundleDao() {
        return getDao(ContentBundle.class);
    }
    
    /**
     * SegmentationAction rows read through this DAO drive the per-segment field overrides applied
     * by updateValuesInDaoList and updateValuesInDaoObject.
     */
    public static Dao<SegmentationAction, Integer> getSegmentBasedDecisionDao() {
        return getDao(SegmentationAction.class);
    }

    public static Dao<ProfilePic, String> getProfilePicDao() {
        return getDao(ProfilePic.class);
    }

    public static Asset getAsset(String asset_id) {
        return getInstance(Asset.class, asset_id);
    }

    /**
     * The DbType overloads read from the named database; the trailing true is passed unchanged to
     * the inherited getInstance.
     */
    public static Asset getAsset(DbType type, String asset_id) {
        return getInstance(type, Asset.class, asset_id, true);
    }

    public static Activity getActivity(String activity_id){
        return getInstance(Activity.class, activity_id);
    }

    public static AssetSubCategory getAssetSubCategory(String subCategoryId) {
        return getInstance(AssetSubCategory.class, subCategoryId);
    }

    /**
     * The market version row is keyed by the build's Config.VERSION_STRING, so a build without a
     * matching row gets whatever getInstance yields for a missing id.
     */
    public static MarketVersion getMarketVersion() {
        return getInstance(MarketVersion.class, Config.VERSION_STRING);
    }

    public static Level getLevel(int level) {
        return getInstance(Level.class, level);
    }

    public static AssetState getAssetState(DbType type, int asset_state_id){
        return getInstance(type, AssetState.class, asset_state_id);
    }

    public static AssetState getAssetState(int asset_state_id){
        return getInstance(AssetState.class, asset_state_id);
    }

    public static ContentBundle getContentBundle(String content_bundle_id){
        return getInstance(ContentBundle.class, content_bundle_id);
    }
    
    /**
     * Returns the first state whose asset and activity columns both match, in the order the query
     * returns rows. It returns null both when nothing matches and when the query fails.
     */
    public static AssetState getAssetState(String assetId, String activityId) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.ACTIVITY_COLUMN_NAME, activityId);
            List<AssetState> assetStates = queryBuilder.query();
            if (!assetStates.isEmpty())
                return assetStates.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AssetStateCost getAssetStateCost(String assetId) {
    	return null;
    }

    public static List<AssetState> getAssetStateForFirstBorder() {
        return getAssetStateForFirstBorder(false);
    }

    /**
     * Finds the first-border states for the current location by a LIKE prefix on the asset column.
     * In the default location the pair flag chooses between the first-border- prefix and
     * Config.FIRST_BORDER_NAME. Other locations always use loc_, the location's string form, an
     * underscore and FIRST_BORDER_NAME, and ignore the flag. The result is null on failure.
     */
    public static List<AssetState> getAssetStateForFirstBorder(boolean pair){
        List<AssetState> assetStateList = null;
        GameLocation location = Config.CURRENT_LOCATION;
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            if(location.equals(GameLocation.DEFAULT))
                where.like(AssetState.ASSET_COLUMN_NAME, ( pair ? "first-border-" : Config.FIRST_BORDER_NAME ) + "%");
            else
                where.like(AssetState.ASSET_COLUMN_NAME, "loc_" + location + "_" + Config.FIRST_BORDER_NAME + "%");
            assetStateList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return assetStateList;
    }
    public static Collectable getCollectableById(String collectableId) {
        return getInstance(Collectable.class, collectableId);
    }

	public static PieBakerCollectable getPieBakerCollectableById(String collectableId) {
		return getInstance(PieBakerCollectable.class, collectableId);
	}

	/**
	 * Grade is compared as text here, unlike the int-based getAllCollectablesByGrade overloads
	 * further down; the result is null on failure.
	 */
	public static List<Collectable> getCollectableFromGrade(String grade){
		QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
		Where<Collectable, String> where = queryBuilder.where();
		List<Collectable> results = null;
		try {
			where.eq(GRADE, grade);
			results = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * This and the two item lookups after it return every row for the item id, or null when the
	 * query fails, so callers must check for null as well as for an empty list.
	 */
	public static List<ItemDependency> getDependencyForItem(String itemId) {
		QueryBuilder<ItemDependency, String> queryBuilder = getItemDependencyDao().queryBuilder();
		Where<ItemDependency, String> where = queryBuilder.where();
		List<ItemDependency> results = null;
		try {
			where.eq(ITEM_COLUMN, itemId);
			results = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	public static List<ItemCost> getCostForItem(String itemId) {
		QueryBuilder<ItemCost, String> queryBuilder = getItemCostDao().queryBuilder();
		Where<ItemCost, String> where = queryBuilder.where();
		List<ItemCost> results = null;
		try {
			where.eq(ITEM_COLUMN, itemId);
			results = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

    public static List<ItemReward> getRewardForItem(String itemId) {
        QueryBuilder<ItemReward, String> queryBuilder = getItemRewardsDao().queryBuilder();
        Where<ItemReward, String> where = queryBuilder.where();
        List<ItemReward> results = null;
        try {
            where.eq(ITEM_COLUMN, itemId);
            results = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

	public static Challenge getChallengeById(String challengeId) {
		return getInstance(Challenge.class, challengeId);
	}

	/**
	 * Runs the same query as getQuestSpecialRewardFC but keyed by a bare quest id. Neither method
	 * applies verification or segment overrides to the rows.
	 */
	public static List<QuestSpecialReward> getQuestSpecialRewardsByQuestId(String questId){
        List<QuestSpecialReward> questSpecialRewards = null;
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = queryBuilder.where();
            where.eq(QUEST_COLUMN, questId);
            questSpecialRewards = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return questSpecialRewards;
    }

	public static Collectable getCollectableById(DbType type, String collectableId) {
		return getInstance(type, Collectable.class, collectableId, true);
    }

    public static AssetCategory getAssetCategory(DbType type, String categoryId) {
        return getInstance(type, AssetCategory.class, categoryId, true);
    }

    public static AssetCategory getAssetCategory(String categoryId) {
        return getInstance(AssetCategory.class, categoryId);
    }

    public static Helper getHelper(String name) {
        return getInstance(Helper.class, name);
    }

    public static Helper getHelper(DbType type, String name) {
        return getInstance(type, Helper.class, name, true);
    }

    public static Quest getQuest(String quest_id) {
        return getInstance(Quest.class, quest_id);
    }

    public static AssetActivityTask getAssetStateActivity(int activityTaskId) {
        return getInstance(AssetActivityTask.class, activityTaskId);
    }

    /**
     * Resolves one game parameter row by its key. One key is answered without the table:
     * DEFAULT_NEIGHBOR_USERID on any server other than PROD yields a new GameParameter built from
     * an empty string and the current User.getUserId(). That object is neither verified nor passed
     * through segment overrides. Most integer getters in this class go through this method.
     */
    public static GameParameter getGameParameter(String parameterName) {
    	GameParameter gameParam;
    	if(parameterName.equals(GameParameter.GameParam.DEFAULT_NEIGHBOR_USERID.getKey()) && !ServerConfig.usedServer.equals(ServerConfig.IntegratedServer.PROD)){
    		gameParam = new GameParameter("",User.getUserId());
    	}else{
    		// Table rows are checked first, and then the segment overrides registered under the
    		// name GameParam may replace fields of the returned object. A missing row stays null
    		// and skips both steps.
    		gameParam = getInstance(GameParameter.class, parameterName);
    		verify(gameParam);
    		if (gameParam != null) {
    			updateValuesInDaoObject(gameParam, "GameParam");
    		}
    	}
        return gameParam;
    }

    public static Citizen getCitizen(String citizenId) {
        return getInstance(Citizen.class, citizenId);
    }

    public static Critter getCritter(String critterId) {
        return getInstance(Critter.class, critterId);
    }

    public static Citizen getCitizen(DbType type, String citizenId) {
        return getInstance(type, Citizen.class, citizenId, true);
    }

    public static Critter getCritter(DbType type, String critterId) {
        return getInstance(type, Critter.class, critterId, true);
    }

    public static DbResource getDbResource(String resourceId) {
        return getInstance(DbResource.class, resourceId);
    }

    public static Plan getPlan(int planId) {
        return getInstance(Plan.class, planId);
    }

    public static Craftitem getCraftitem(String craftitemId) {
        return getInstance(Craftitem.class, craftitemId);
    }

    public static SlotMachine getSlotMachine(int slotMachineid) {
        return getInstance(SlotMachine.class, slotMachineid);
    }

    /**
     * Builds a map from resource to amount out of asset properties that AssetProperty.getValues
     * returns for the asset and the alternate cost prefix. The resource id is the second
     * underscore-separated token of each property name: a name altcost_gold_x maps to gold.
     */
    public static Map<IGameItem, Integer> getAlternateAssetCostFC(Asset asset) {
        Map<IGameItem, Integer> retMap = new HashMap<IGameItem, Integer>();
        List<AssetProperty> assetPropList = AssetProperty.getValues(asset.id, Config.ALTERNATE_COST_PREFIX);
        for(AssetProperty assetProp : assetPropList) {
            // A property name without an underscore throws ArrayIndexOutOfBoundsException, and a
            // non-integer value makes parseInt throw; neither is caught here, so either one aborts
            // the whole map.
            IGameItem res = DbResource.findById(assetProp.getName().split("_")[1]);
            retMap.put(res, Integer.parseInt(assetProp.value));
        }
        return retMap;
    }

    /**
     * Only cost rows with a positive quantity are returned, so rows with zero quantity never reach
     * the caller. The result is null on failure.
     */
    public static List<AssetCost> getAssetCostFC(Asset asset) {
        List<AssetCost> costList = null;
        try {
            QueryBuilder<AssetCost, Integer> queryBuilder = getAssetCostDao().queryBuilder();
            Where<AssetCost, Integer> where = queryBuilder.where();
            where.eq(ASSET_COLUMN, asset.id);
            where.and();
            where.gt(QUANTITY, 0);
            costList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return costList;
    }

    /**
     * Like getAssetCostFC but per state and per level: a row counts only when its state, its level
     * and a positive quantity all match. The result is null on failure.
     */
    public static List<AssetStateCost> getAssetStateCostFC(AssetState assetState, int level) {
        List<AssetStateCost> costList = null;
        try {
            QueryBuilder<AssetStateCost, Integer> customQueryBuilder = getAssetStateCostDao().queryBuilder();
            Where<AssetStateCost, Integer> where = customQueryBuilder.where();
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            where.and();
            where.eq("level", level);
            where.and();
            where.gt(QUANTITY, 0);
            costList = customQueryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return costList;
    }

    /**
     * Loads the categories whose id column is in the given list with a single IN query. It returns
     * an empty list on failure, so the caller never gets null.
     */
    public static List<AssetCategory> getAllAssetCategories(List<String> assetCategoryIds) {
        List<AssetCategory> categories;
        try {
            QueryBuilder<AssetCategory, String> customQueryBuilder = getAssetCategoriesDao().queryBuilder();
            Where<AssetCategory, String> where = customQueryBuilder.where();
            where.in(Asset.ASSET_CATEGORY_COLUMN, assetCategoryIds);
            categories = customQueryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            categories = new ArrayList<AssetCategory>();
        }
        return categories;
    }

    /**
     * Fetches the rewards of several states for one level in a single IN query instead of one
     * query per state. It then groups them into a map keyed by the AssetState objects passed in.
     * Only rows with a positive quantity count.
     */
    public static Map<AssetState, List<AssetStateReward>> getRewardsForAssetStates(List<AssetState> assetStateIds, int level, DbType type) {
        Map<AssetState, List<AssetStateReward>> rewardsList = new HashMap<AssetState, List<AssetStateReward>>();

        // Create an array of asset state ids for which to fetch rewards
        Integer[] assetStateIdsArr = new Integer[assetStateIds.size()];
        int i = 0;
        for (AssetState assetState : assetStateIds) {
            assetStateIdsArr[i] = assetState.id;
            // Seeding every state with an empty list means a state without matching rewards still
            // appears as a key. For example, states 11 and 12 with rewards only for 11 give {11:
            // [r], 12: []}.
            rewardsList.put(assetState, new ArrayList<AssetStateReward>()); // Create an entry in the rewards map
            ++i;
        }

        try {
            QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(type, AssetStateReward.class).queryBuilder();
            Where<AssetStateReward, Integer> where = queryBuilder.where();

            where.in(ASSET_STATE_COLUMN, (Object[]) assetStateIdsArr);
            where.and();
            where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt(QUANTITY, 0);

            List<AssetStateReward> allStateRewards = queryBuilder.query();
            for (AssetStateReward assetStateReward : allStateRewards) {
                // Grouping relies on the reward's assetState being equal, by AssetState's equals
                // and hashCode, to one of the keys passed in. Rows are appended in the order the
                // query returns them.
                rewardsList.get(assetStateReward.assetState).add(assetStateReward);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            // After a failure the map is replaced by an empty one, so callers see no keys at all
            // rather than one empty list per state.
            rewardsList = new HashMap<AssetState, List<AssetStateReward>>();
        }

        return rewardsList;
    }

    /**
     * Same filter as getAssetStateCostFC, applied to reward rows in the chosen database. It
     * returns an empty list rather than null on failure, unlike the cost variant.
     */
    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level, DbType type) {
        List<AssetStateReward> stateRewardList = null;
        try {
            QueryBuilder<AssetStateReward, Integer> queryBuilder = getDao(type, AssetStateReward.class).queryBuilder();
            Where<AssetStateReward, Integer> where = queryBuilder.where();
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            where.and();
            where.eq(AssetStateReward.LEVEL_COLUMN, level);
            where.and();
            where.gt(QUANTITY, 0);
            stateRewardList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            stateRewardList = new ArrayList<AssetStateReward>();
        }
        return stateRewardList;
    }

    public static List<AssetStateReward> getAssetStateRewardFC(AssetState assetState, int level) {
        return getAssetStateRewardFC(assetState, level, DbType.GAME_DB);
    }
    
    /**
     * Passes through getAll, which needs string pairs, so the int state id is turned into text.
     * The rows are verified, and the result is an empty list on failure.
     */
    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState) {
        return  getAll(getAssetStateCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
    }

    /**
     * The level is matched as the text form of the number because getAll only takes string pairs;
     * level 3 becomes the argument "3".
     */
    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level, DbType type) {
        return getAll(getDao(type, AssetStateCollectable.class), ASSET_STATE_COLUMN, assetState.id + "",
                "level", level + "");
    }

    public static List<AssetStateCollectable> getAssetStateCollectables(AssetState assetState, int level) {
        return getAssetStateCollectables(assetState, level, DbType.GAME_DB);
    }
    
    /**
     * Reverse lookup: every state reward row that names this collectable, across all assets and
     * levels.
     */
    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(Collectable collectable) {
    	 return  getAll(getAssetStateRewardCollectableDao(), "collectable", collectable.id);
    }
    
    public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState) {
        return  getAll(getAssetStateRewardCollectableDao(), ASSET_STATE_COLUMN, assetState.id + "");
   }
  

   public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level, DbType type) {
       return  getAll(getDao(type, AssetStateRewardCollectable.class), ASSET_STATE_COLUMN, assetState.id + "",
               "level", level + "");
   }

   public static List<AssetStateRewardCollectable> getAssetStateRewardCollectables(AssetState assetState, int level) {
       return getAssetStateRewardCollectables(assetState, level, DbType.GAME_DB);
   }
   
    public static List<SpecialReminderNotification> getSpecialReminderNotifications(){
        return getAll(getSpecialReminderNotificationDao());
    }


    public static List<Plan> getPlans() {
        return  getAll(getPlanDao());
    }

    /**
     * Loads the reward rows of one level, checks them, and then applies segment overrides. It
     * returns null when the query fails and skips the override step in that case.
     */
    public static List<LevelReward> getLevelRewardFC(Level level) {
        List<LevelReward> resultsList = null;
        try {
            QueryBuilder<LevelReward, Integer> queryBuilder = getLevelRewardDao().queryBuilder();
            Where<LevelReward, Integer> where = queryBuilder.where();
            where.eq(LEVEL_COLUMN, level.id);

            resultsList = queryBuilder.query();
            // Rows are verified before the overrides below change them, so the check runs on the
            // values as stored.
            verifyList(resultsList);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        if (resultsList != null) {
            // Overrides registered for the LevelReward table may rewrite fields of these rows in
            // memory; this code writes nothing back to the database.
            updateValuesInDaoList(resultsList, "LevelReward");
        }
        return resultsList;
    }

    /**
     * Special rewards of a level are returned as stored: no verification and no segment overrides,
     * null on failure.
     */
    public static List<LevelSpecialReward> getLevelSpecialRewardFC(Level level) {
        List<LevelSpecialReward> resultsList = null;
        try {
            QueryBuilder<LevelSpecialReward, Integer> queryBuilder = getLevelSpecialRewardDao().queryBuilder();
            Where<LevelSpecialReward, Integer> where = queryBuilder.where();
            where.eq(LEVEL_COLUMN, level.id);

            resultsList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return resultsList;
    }

    /**
     * Plan items are verified after loading; a failure leaves the result null and skips
     * verification.
     */
    public static List<PlanItem> getPlanItemFC(Plan plan, DbType type) {
        List<PlanItem> planItemList = null;
        try {
            QueryBuilder<PlanItem, Integer> queryBuilder = getDao(type, PlanItem.class).queryBuilder();
            Where<PlanItem, Integer> where = queryBuilder.where();
            where.eq(PLAN_COLUMN, plan.id);
            planItemList = queryBuilder.query();
            verifyList(planItemList);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return planItemList;
    }
    
    /**
     * Filters on the name column with planName and returns every matching plan in the chosen
     * database, verified, or null on failure.
     */
    public static List<Plan> getPlanByID(String planName, DbType type) {
    	List<Plan> planItemList = null;
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getDao(type, Plan.class).queryBuilder();
            Where<Plan, Integer> where = queryBuilder.where();
            where.eq("name", planName);
            planItemList = queryBuilder.query();
            verifyList(planItemList);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return planItemList;
    }

    public static List<PlanItem> getPlanItemFC(Plan plan) {
        return  getPlanItemFC(plan, DbType.GAME_DB);
    }

    /**
     * Quest rewards get the QuestReward segment overrides but no verification; the result is null
     * on failure.
     */
    public static List<QuestReward> getQuestRewardFC(Quest quest) {
        List<QuestReward> resultsList = null;
        try {
            QueryBuilder<QuestReward, Integer> queryBuilder = getQuestRewardDao().queryBuilder();
            Where<QuestReward, Integer> where = queryBuilder.where();
            where.eq(QUEST_COLUMN, quest.id);
            resultsList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        if (resultsList != null) {
            updateValuesInDaoList(resultsList, "QuestReward");
        }
        return resultsList;
    }

    public static List<QuestSpecialReward> getQuestSpecialRewardFC(Quest quest) {
    	List<QuestSpecialReward> resultsList = null;
        try {
            QueryBuilder<QuestSpecialReward, Integer> queryBuilder = getQuestSpecialRewardDao().queryBuilder();
            Where<QuestSpecialReward, Integer> where = queryBuilder.where();
            where.eq(QUEST_COLUMN, quest.id);
            resultsList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return resultsList;
    }

    /**
     * Tasks are returned in ascending display order, so callers can show them in sequence. The
     * result is null on failure.
     */
    public static List<QuestTask> getQuestTaskFC(Quest quest) {
        List<QuestTask> questTaskList = null;
        try {
            QueryBuilder<QuestTask, String> queryBuilder = getQuestTaskDao().queryBuilder();
            Where<QuestTask, String> where = queryBuilder.where();
            where.eq(QUEST_COLUMN, quest.id);
            queryBuilder.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
            questTaskList = queryBuilder.query();         
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return questTaskList;
    }

    /**
     * Reads challenge tasks and copies them into a new list typed as QuestTask so they can be
     * handled like quest tasks. The result is null on failure.
     */
    public static List<QuestTask> getChallengeTaskFC(String questId) {
    	List<QuestTask> questTaskList = null;
        try {
            QueryBuilder<ChallengeTask, String> queryBuilder = getChallengeTaskDao().queryBuilder();
            Where<ChallengeTask, String> where = queryBuilder.where();
            // Calling orderBy before the where clause is filled in does no harm, since ORMLite
            // builds the statement only when query runs.
            queryBuilder.orderBy(QUEST_TASK_DISPLAY_ORDER, true);
            where.eq(QUEST_COLUMN, questId);
            List<ChallengeTask> resultsList = queryBuilder.query();
            questTaskList = new ArrayList<QuestTask>();
            questTaskList.addAll(resultsList);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return questTaskList;
    }

    /**
     * Matches border assets by id with the current location prefix. A y of -1 acts as a wildcard:
     * x 3 and y -1 give first-border-3-% and match every y in column 3, while x 3 and y 4 give the
     * fixed pattern first-border-3-4. The result is null on failure.
     */
    public static List<Asset> getBorderAssets(int x, int y) {
        List<Asset> assetList = null;
        try {
            String thicket = "first-border-" + x + "-" +(y == -1 ? "%" : y);
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix() + thicket);
            assetList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return assetList;
    }
    /**
     * Every asset of the current location whose id starts with thicket; getAllBorderAssets adds
     * the first-border assets to this set with an OR.
     */
    public static List<Asset> getBorderAssetsWithoutPairing(){
        List<Asset> assetList = null;
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix() + "thicket%");
            assetList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return assetList;
    }
    /**
     * Both border families of the current location in one query, joined with OR; the result is
     * null on failure.
     */
    public static List<Asset> getAllBorderAssets(){
    	List<Asset> assetList = null;
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix() + "thicket%");
            where.or();
            where.like(ASSET_COLUMN, Config.CURRENT_LOCATION.getPrefix() + "first-border%");
            assetList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return assetList;
    }

    /**
     * Matches the category column against the location-specific category id that
     * AssetCategory.getAssetCategoryByLocation gives for the static backgrounds category; no
     * wildcard is added.
     */
    public static List<Asset> getFinalBorderAssets(){
        List<Asset> assetList = null;
        try {
            QueryBuilder<Asset, String> customQueryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = customQueryBuilder.where();
            where.like(ASSET_CATEGORY_COLUMN, AssetCategory.getAssetCategoryByLocation(Config.AssetCategoryName.STATIC_BGS.getName()));
            assetList = customQueryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return assetList;
    }

    /**
     * Returns the purchase transactions with is_processed false. It returns null when there are
     * none as well as on failure, so it never returns an empty list.
     */
    public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
        try {
            QueryBuilder<PlanPurchaseTransaction, String> queryBuilder = getPlanPurchaseTransacionDao().queryBuilder();
            Where<PlanPurchaseTransaction, String> where = queryBuilder.where();
            where.eq(UNPROCESSED_PLAN_PURCHASE_COLUMN, false);
            List<PlanPurchaseTransaction> list = queryBuilder.query();
            if(!list.isEmpty())
                return list;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return null;
    }

    /**
     * Assets unlocked strictly above the level, lowest minimum level first. It returns null when
     * none exist or on failure.
     */
    public static List<Asset> getAssetsAboveLevel(int level) {
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.gt(ASSET_MIN_LEVEL_COLUMN, level);
            queryBuilder.orderBy(ASSET_MIN_LEVEL_COLUMN, true);
            List<Asset> list = queryBuilder.query();
            if(!list.isEmpty())
                return list;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getAssetsAboveLevel this returns an empty list, never null, when nothing matches or
     * the query fails.
     */
    public static List<Helper> getHelpersAboveLevel(int level) {
    	List<Helper> list = null;
        try {
            QueryBuilder<Helper, String> queryBuilder = getHelperDao().queryBuilder();
            Where<Helper, String> where = queryBuilder.where();
            where.gt(ASSET_MIN_LEVEL_COLUMN, level);
            list = queryBuilder.query();
            if(!list.isEmpty())
                return list;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        list = new ArrayList<Helper>();
        return list;
    }

    /**
     * Runs one citizen-link query per asset. A failing query only drops that asset, and the links
     * gathered from the others are still turned into citizens.
     */
    public static Set<Citizen> getCitizensForAssets(List<Asset> assets) {
        List<AssetCitizen> results = new ArrayList<AssetCitizen>();
        Set<Citizen> citizensList = new HashSet<Citizen>();
        for(Asset asset : assets) {
            try {
                QueryBuilder<AssetCitizen,String> queryBuilder = getAssetCitizenDao().queryBuilder();
                Where< AssetCitizen,String> where = queryBuilder.where();
                where.eq(ASSET_COLUMN, asset.id);
                List<AssetCitizen> resultsList =  queryBuilder.query();
                if(!resultsList.isEmpty())
                    results.addAll(resultsList);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
        for (AssetCitizen assetCitizen : results) {
            // The set removes citizens shared by several assets, going by Citizen's equals and
            // hashCode.
            citizensList.add(assetCitizen.getCitizen());
        }
        return citizensList;
    }
    
    /**
     * Unions the collectables produced or rewarded by every state of every given asset.
     * Deduplication goes by Collectable's equals and hashCode.
     */
    public static Set<Collectable> getCollectablesForAssets(List<Asset> assets) {
        Set<Collectable> results = new HashSet<Collectable>();
        
      for (Asset asset : assets) {
            List<AssetState> list = AssetHelper.getAssetStatesForAsset(asset);
            
            for (AssetState assetState : list) {
                List<Collectable> collectList = AssetHelper.getCollectablesForAssetState(assetState);
                results.addAll(collectList);
            }
            
        }
     
        return results;
    }
    
    /**
     * All states of one asset in query order; an empty list on failure, so the loop in
     * getCollectablesForAssets needs no null check.
     */
    public static List<AssetState> getAssetStatesForAsset(Asset asset) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        List<AssetState> list;
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = new ArrayList<AssetState>();
        }
        return list;
    }
    
    /**
     * Gathers a state's collectables from two tables: the state's own collectables, then the
     * collectables among its reward rows. Each query fails on its own, so a failure in one still
     * returns what the other found.
     */
    public static List<Collectable> getCollectablesForAssetState(AssetState assetState) {
        List<Collectable> collectableList = new ArrayList<Collectable>();
        QueryBuilder<AssetStateCollectable, Integer> queryBuilder = getAssetStateCollectableDao().queryBuilder();
        Where<AssetStateCollectable, Integer> where = queryBuilder.where();

        try {
            where.eq(ASSET_STATE_COLUMN, assetState.id);
            List<AssetStateCollectable> assetStateCollectables =  queryBuilder.query();
            for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
                collectableList.add(assetStateCollectable.getCollectable());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        
        QueryBuilder<AssetStateRewardCollectable, Integer> queryBuilder2 = getAssetStateRewardCollectableDao().queryBuilder();
        Where<AssetStateRewardCollectable, Integer> where2 = queryBuilder2.where();
        try {
            where2.eq(ASSET_STATE_COLUMN, assetState.id);
            List<AssetStateRewardCollectable> assetStateRewardCollectables =  queryBuilder2.query();
            for (AssetStateRewardCollectable assetStateRewardCollectable : assetStateRewardCollectables) {
               // Reward rows can point at items other than collectables, and only Collectable
               // instances are kept. The list may hold a collectable twice when the state both
               // produces and rewards it.
               Object object = assetStateRewardCollectable.getReward();
               if(object instanceof Collectable)
                collectableList.add((Collectable)object);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        
        
        return collectableList;
    }
    
    public static List<MiscDownload> getMiscDownload(){
    	return getAll(getMiscDownloadDao());
    }

    /**
     * Assets in the boundhelpers category with a positive display order. It returns null when none
     * match or on failure.
     */
    public static List<Asset> getHelpersInMarket() {
        List<Asset> assetList = null;
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.gt(DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(ASSET_CATEGORY_COLUMN, "boundhelpers");
            assetList = queryBuilder.query();
            if(!assetList.isEmpty())
                return assetList;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return null;
    }

    /**
     * Cache from asset id to its first state. getFirstState stores null results too, and because a
     * null entry reads back as a miss, such assets are queried again on every call.
     */
    private static Map<String, AssetState> assetFirstStateMap = new HashMap<String, AssetState>();
    /**
     * The first state of an asset is a state that no other state of the same asset names as its
     * next state; when several qualify, the lowest id wins. With states 10, 11 and 12 chained 10
     * to 11 to 12, the subquery yields {11, 12}, so 10 is returned.
     */
    public static AssetState getFirstState(Asset asset) {
        AssetState firstState = assetFirstStateMap.get(asset.id);
        if (firstState == null) {
            try {
                QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
                Where<AssetState, Integer> where = queryBuilder.where();
                where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

                QueryBuilder<AssetState, Integer> queryBuilder2 = getAssetStateDao().queryBuilder();
                Where<AssetState, Integer> where2 = queryBuilder2.where();
                where2.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
                queryBuilder2.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
                // NULL next-state values are left out of the subquery because in SQL a NOT IN list
                // that contains a NULL matches no rows, which would hide every state.
                where2.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

                where.and().notIn(AssetState.ID_COLUMN_NAME, queryBuilder2);
                queryBuilder.orderBy(AssetState.ID_COLUMN_NAME, true);

                queryBuilder.query();
                firstState = queryBuilder.queryForFirst();
                assetFirstStateMap.put(asset.id, firstState);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
                firstState = null;
            }
        }

        return firstState;
    }
    /**
     * Uses the same not-a-successor test as getFirstState but returns every qualifying state in
     * ascending id order. Two separate chains 10 to 11 and 20 to 21 give [10, 20]. It returns an
     * empty list on failure.
     */
    public static List<AssetState> getIndependentStates(Asset asset) {
        List<AssetState> list;
        try {
            QueryBuilder<AssetState, Integer> customQueryBuilder = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where = customQueryBuilder.where();
            where.eq(AssetState.ASSET_COLUMN_NAME, asset.id);

            QueryBuilder<AssetState, Integer> customQueryBuilder2 = getAssetStateDao().queryBuilder();
            Where<AssetState, Integer> where2 = customQueryBuilder2.where();
            where2.eq(AssetState.ASSET_COLUMN_NAME, asset.id);
            customQueryBuilder2.selectColumns(AssetState.NEXT_STATE_ID_COLUMN_NAME);
            where2.and().isNotNull(AssetState.NEXT_STATE_ID_COLUMN_NAME);

            where.and().notIn(AssetState.ID_COLUMN_NAME, customQueryBuilder2);
            customQueryBuilder.orderBy(AssetState.ID_COLUMN_NAME, true);

            list = customQueryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            list = new ArrayList<AssetState>();
        }
        return list;
    }


    /**
     * getFirst verifies the row it finds. When two states share a name the database's row order
     * decides which one is returned.
     */
    public static AssetState getStateFromStateName(Asset asset, String stateName) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.NAME_COLUMN_NAME, stateName);
    }

    /**
     * Same as getStateFromStateName but matches the state column instead of the name column.
     */
    public static AssetState getAssetStateFromState(Asset asset, String state) {
        return getFirst(getAssetStateDao(), AssetState.ASSET_COLUMN_NAME, asset.id, AssetState.STATE_COLUMN_NAME, state);
    }

    /**
     * Matches by asset id and state name like getStateFromStateName, but takes a bare id and
     * returns the row without verification.
     */
    public static AssetState getAssetStateFromName(String assetId, String name) {
        QueryBuilder<AssetState, Integer> queryBuilder = getAssetStateDao().queryBuilder();
        Where<AssetState, Integer> where = queryBuilder.where();
        try {
            where.eq(AssetState.ASSET_COLUMN_NAME, assetId);
            where.and();
            where.eq(AssetState.NAME_COLUMN_NAME, name);
            List<AssetState> assetStates = queryBuilder.query();
            if (!assetStates.isEmpty())
                return assetStates.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Categories with display order -1 are hidden from the market; the rest come back in ascending
     * display order, or as an empty list on failure.
     */
    public static List<AssetCategory> getAllAssetCategoriesForMarket() {
        List<AssetCategory> list;
        try {
            QueryBuilder<AssetCategory, String> queryBuilder = getAssetCategoriesDao().queryBuilder();
            Where<AssetCategory, String> where = queryBuilder.where();
            where.not();
            where.eq(Asset.DISPLAY_ORDER_COLUMN, -1);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            list = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            list = new ArrayList<AssetCategory>();
        }
        return list;
    }


    public static List<ContentBundle> getAllContentBundles() {
        return getAll(getContentBundleDao());
    }
    
    /**
     * Assets with a positive sale value that the given level has already unlocked, in display
     * order.
     */
    @Deprecated
    public static List<Asset> getAllSaleAssets(int currentLevel){
        List<Asset> resultList;
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.gt(Asset.SALE_COLUMN, 0);
            where.and();
            where.le(ASSET_MIN_LEVEL_COLUMN, currentLevel);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            resultList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            resultList = new ArrayList<Asset>();
        }
        return resultList;
    }

    /**
     * Featured rows for the current location with a positive display order, ascending. The result
     * is an empty list on failure.
     */
    public static List<FeaturedAsset> getFeaturedItems() {
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        List<FeaturedAsset> resultList;
        try {
            QueryBuilder<FeaturedAsset, Integer> queryBuilder = getFeaturedAssetDao().queryBuilder();
            Where<FeaturedAsset, Integer> where = queryBuilder.where();
            // Location filter used throughout this class: in the default location the prefix is
            // empty and any id starting with loc_ is left out, while in any other location only
            // ids starting with its prefix are kept.
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.gt(FeaturedAsset.DISPLAY_ORDER, 0);
            queryBuilder.orderBy(FeaturedAsset.DISPLAY_ORDER, true);
            resultList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            resultList = new ArrayList<FeaturedAsset>();
        }
        return resultList;
    }
    
    public static List<Achievement> getAllAchievements(){
    	 List<Achievement> resultList;
         try {
             QueryBuilder<Achievement, Integer> queryBuilder = getAchievementDao().queryBuilder();
             resultList = queryBuilder.query();
         } catch (SQLException sqle) {
             sqle.printStackTrace();
             resultList = new ArrayList<Achievement>();
         }
         return resultList;
    }

    /**
     * Appends golden seed, holiday and on-sale assets, in that order, and then removes duplicates.
     * Every source requires a minimum level above startLevel and at most endLevel: 5 and 10 admit
     * levels 6 to 10. Each branch catches its own exceptions, so a failed source only drops its
     * own assets.
     */
    public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int startLevel, int endLevel) { 
        /**
         * Collects the valid golden seed, holiday and on-sale assets within the level range,
         * without duplicates, for the featured items widget.
         */
        List<Asset> allValidFeaturedAssets = new ArrayList<Asset>();
        List<Asset> finalFeaturedAssets  = new ArrayList<Asset>();
        List<String> assetNames = new ArrayList<String>();
        // Ids of the configured featured rows; the holiday branch below keeps only assets among
        // these.
        for(FeaturedAsset fAsset : featuredAssets) {
            assetNames.add(fAsset.asset.id);
        }
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        
        // Golden seed asset ids come from every game parameter whose id starts with the golden
        // seed prefix.
        if( SaleSystem.isGoldenSeedSaleOn()){
            QueryBuilder<GameParameter, String> customQueryBuilder = getGameParametersDao().queryBuilder(); 
            try {
                Where<GameParameter, String> where = customQueryBuilder.where();
                where.like(GameParameter.ID_COLUMN, GoldenSeedActor.GAMEPARAM_GOLDEN_SEED_ASSETS_PREFIX+"%");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<GameParameter> allBundles = null;
            try {
                allBundles = customQueryBuilder.query();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
                    
            List<String> goldenSeedAssetNames = new ArrayList<String>();
            // Each matching parameter value is a comma-separated id list. All lists are merged,
            // and an id that appears in two parameters still matches each asset once in the IN
            // clause.
            for (GameParameter gameParam : allBundles) {
                goldenSeedAssetNames.addAll(Arrays.asList(gameParam.value.split(",")));
            }
            try{
                QueryBuilder<Asset, String> customQueryBuilder1 = getAssetDao().queryBuilder();
                Where<Asset, String> where = customQueryBuilder1.where();
                if(locationPrefix.equals(""))
                    where.not().like(ASSET_COLUMN,"loc_%");
                else
                    where.like(ASSET_COLUMN,locationPrefix + "%");
                        
                where.and();
                where.in(ASSET_COLUMN, goldenSeedAssetNames);
                where.and();
                where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
                where.and();
                where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
                // Golden seed assets are added in query order, with no orderBy, before the holiday
                // and sale lists.
                allValidFeaturedAssets.addAll( customQueryBuilder1.query());

            }catch(Exception e){
                e.printStackTrace();
            }
            
        }   
        
        // The holiday branch runs only when at least one featured row exists, and it limits the
        // result to those ids, in ascending display order.
        if( SaleSystem.isHolidayOn() && assetNames.size() > 0){
            //Get valid holiday assets
            try {
                QueryBuilder<Asset, String> customQueryBuilder = getAssetDao().queryBuilder();
                Where<Asset, String> where = customQueryBuilder.where();
                if(locationPrefix.equals(""))
                    where.not().like(ASSET_COLUMN,"loc_%");
                else
                    where.like(ASSET_COLUMN,locationPrefix + "%");
                if(assetNames != null && !assetNames.isEmpty()) {
                    where.and();
                    where.in(ASSET_COLUMN, assetNames);
                }
                where.and();
                where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
                where.and();
                where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
                customQueryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
                allValidFeaturedAssets.addAll( customQueryBuilder.query());
            }catch(Exception e) {
                e.printStackTrace();
            }  
        }
        // On-sale assets are those with a positive sale column inside the same location filter and
        // level window.
        if( SaleSystem.isAssetSaleOn()){
            
            //Add all onSale Items
            try{
                QueryBuilder<Asset, String> customQueryBuilder = getAssetDao().queryBuilder();
                Where<Asset, String> where = customQueryBuilder.where();
                if(locationPrefix.equals(""))
                    where.not().like(ASSET_COLUMN,"loc_%");
                else
                    where.like(ASSET_COLUMN,locationPrefix + "%");

                where.and();
                where.gt(Asset.SALE_COLUMN, 0);
                where.and();
                where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
                where.and();
                where.le(Asset.MIN_LEVEL_COLUMN, endLevel);
                customQueryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
                allValidFeaturedAssets.addAll( customQueryBuilder.query());
            }catch(Exception e){
                e.printStackTrace();
            }

        }
        // Dedup the list
        for (Asset asset : allValidFeaturedAssets) {
            // contains goes by Asset's equals, and the first occurrence is kept. An asset that is
            // both golden seed and on sale therefore keeps its place in the golden seed part.
            if (!finalFeaturedAssets.contains(asset)) {
                finalFeaturedAssets.add(asset);
            }
        }
        
        return finalFeaturedAssets;
    }

	/**
	 * Assets of one category with a positive display order whose minimum level lies above
	 * startLevel and at most endLevel, for the current location.
	 */
	@Deprecated
    public static List<Asset> getCategoryAssets(String categoryId, int startLevel, int endLevel) {
        List<Asset> resultList;
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
            where.and();
            where.gt(Asset.DISPLAY_ORDER_COLUMN, 0);

            where.and();
            where.gt(Asset.MIN_LEVEL_COLUMN, startLevel);
            where.and();
            where.le(Asset.MIN_LEVEL_COLUMN, endLevel);

            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            resultList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            resultList = new ArrayList<Asset>();
        }
        return resultList;
    }

    /**
     * Uses display order at least 0, so assets with display order 0 are included here, unlike the
     * positive-only market queries.
     */
    public static List<Asset> getAssetsForCategory(String categoryId) {
        List<Asset> resultList;
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            resultList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            resultList = new ArrayList<Asset>();
        }
        return resultList;
    }


    /**
     * Same as the one-argument version with an added exact subcategory match; a null subCategoryID
     * is passed to eq as it is.
     */
    public static List<Asset> getAssetsForCategory(String categoryId, String subCategoryID) {
        List<Asset> resultList;
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
        	
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.ge(Asset.DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
            where.and();
            where.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategoryID);
            
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            resultList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            resultList = new ArrayList<Asset>();
        }
        return resultList;
    }

    /**
     * No display-order filter, so hidden assets are included. A failure is rethrown as a
     * RuntimeException that carries the SQL stack trace but neither its message nor its cause.
     */
    public static List<Asset> getAllAssetsOrderedForCategoryWithException(String categoryId) {
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
            queryBuilder.orderBy(Asset.DISPLAY_ORDER_COLUMN, true);
            return queryBuilder.query();
        } catch (SQLException sqle) {
            RuntimeException re = new RuntimeException();
            re.setStackTrace(sqle.getStackTrace());
            throw re;
        }
    }

    /**
     * Every asset of the category in the current location, unsorted, with failures rethrown
     * unchecked as in the ordered variant.
     */
    public static List<Asset> getAllAssetsForCategoryWithException(String categoryId) {
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
            return queryBuilder.query();
        } catch (SQLException sqle) {
            RuntimeException re = new RuntimeException();
            re.setStackTrace(sqle.getStackTrace());
            throw re;
        }
    }


    public static List<Asset> getAllAssetsForCategoryWithException(String categoryId, String subCategoryID) {
        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            if(locationPrefix.equals(""))
                where.not().like(ASSET_COLUMN,"loc_%");
            else
                where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
            
            // A null or empty subcategory drops the subcategory condition and returns the whole
            // category.
            if(subCategoryID != null && !subCategoryID.equals("")  ){
            	 where.and();
            	 where.eq(Asset.ASSET_SUB_CATEGORY_COLUMN, subCategoryID);
            }
           
            return queryBuilder.query();
        } catch (SQLException sqle) {
            RuntimeException re = new RuntimeException();
            re.setStackTrace(sqle.getStackTrace());
            throw re;
        }
    }
    
    /**
     * Subcategories are matched on the asset category column name, which this table shares with
     * the asset table. The result is an empty list on failure.
     */
    public static List<AssetSubCategory> getAllAssetsSubCategories(String categoryId){
    	 List<AssetSubCategory> resultList;
    	 
    	try {
			 QueryBuilder<AssetSubCategory, String> queryBuilder = getAssetSubCategoriesDao().queryBuilder();
			 Where<AssetSubCategory, String> where = queryBuilder.where();
			 where.eq(Asset.ASSET_CATEGORY_COLUMN, categoryId);
			 resultList = queryBuilder.query();
			 
		} catch (SQLException sqle) {
			 sqle.printStackTrace();
			 resultList = new ArrayList<AssetSubCategory>();
		}
    	
    	return resultList;
    }
    
    /**
     * Wraps the throwing variant and turns any RuntimeException, not only the rethrown SQL
     * failure, into a printed trace and an empty list.
     */
    public static List<Asset> getAllAssetsForCategory(String categoryId) {
        List<Asset> resultList;
        try {
            resultList = getAllAssetsForCategoryWithException(categoryId);
        } catch (RuntimeException re) {
            re.printStackTrace();
            resultList = new ArrayList<Asset>();
        }
        return resultList;
    }

    public static List<Asset> getAllAssetsForCategory(String categoryId , String subCategoryID) {
        List<Asset> resultList;
        try {
            resultList = getAllAssetsForCategoryWithException(categoryId, subCategoryID);
        } catch (RuntimeException re) {
            re.printStackTrace();
            resultList = new ArrayList<Asset>();
        }
        return resultList;
    }

	/**
	 * All plans with this name, cheapest first; the result is null on failure.
	 * getPlansWithNameDesc runs the same query with the most expensive first.
	 */
	public static List<Plan> getPlansWithName(String planName) {
		 List<Plan> resultList;
	        try {
	            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
	            Where<Plan, Integer> where = queryBuilder.where();
	            queryBuilder.orderBy("cost", true);
                where.eq("name", planName);
	            resultList = queryBuilder.query();
	        } catch (SQLException sqle) {
	            sqle.printStackTrace();
	            resultList = null;
	        }		
        return resultList;
	}

    public static List<Plan> getPlansWithNameDesc(String planName) {
        List<Plan> resultList;
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            Where<Plan, Integer> where = queryBuilder.where();
            queryBuilder.orderBy("cost", false);
            where.eq("name", planName);
            resultList = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            resultList = null;
        }
        return resultList;
    }	
	
	/**
	 * Every matching plan is verified before the first one is returned. It returns null when the
	 * product id is unknown or the query fails.
	 */
	public static Plan getPlansWithProductId(String productId) {
		try {
			QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
			Where<Plan, Integer> where = queryBuilder.where();

			where.eq("product_identification_number", productId);    
			List<Plan> resultsList = queryBuilder.query();
			verifyList(resultsList);
			if( !resultsList.isEmpty()){
				return resultsList.get(0);
			}    
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return null;
	}

    /** Returns a query builder whose where statement holds an equals condition
     * for every column name and value pair passed in.
     *
     * @param dao a reference to the database object
     * @param args alternating column names and values: colName, colValue, colName2, colValue2 ...
     */
    private static <T, S> QueryBuilder<T, S> getQueryBuilder(Dao<T, S> dao, String... args) {

        // Turns alternating column and value arguments into a chain of equality tests. The
        // arguments ("type", "npc", "target", "x") become type = 'npc' AND target = 'x'. With no
        // arguments the builder selects the whole table. An odd number of arguments reads past the
        // array and throws ArrayIndexOutOfBoundsException, which is not caught.
        QueryBuilder<T, S> customQueryBuilder;
        try {
            customQueryBuilder = dao.queryBuilder();
            if (args.length != 0) {
                Where<T, S> where = customQueryBuilder.where();
                for (int i = 0; i < args.length; i+=2) {
                    where.eq(args[i], args[i+1]);
                    // AND is added only between pairs, so the last pair ends the clause without a
                    // dangling conjunction.
                    if (i < args.length - 2) {
                        where.and();
                    }
                }
            }
            return customQueryBuilder;

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        // Null only when ORMLite fails while building the where clause; getAll and getFirst both
        // read null as no result.
        return null;
    }
    
    /** This will return a list of objects containing the given conditions (or the whole table
     * if you don't specify any as parameters).
     *
     * @param clazz the table class
     * @param args alternating column names and values: colName, colValue, colName2, colValue2 ...
     */
    public static <T> List<T> getAll(Class<T> clazz, String... args) {
        return getAll(getDao(clazz), args);
    }

    /**
     * Never returns null. A null builder, a failed query or a null result each give an empty list,
     * and rows that load are verified.
     */
    private static <T, S> List<T> getAll(Dao<T, S> dao, String... args) {
        QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, args);
        List<T> list = new ArrayList<T>();
        if (queryBuilder != null) {
            try {
                // When query throws, list keeps the empty list created above, so the caller still
                // gets a non-null result.
                list = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (list != null) {
                verifyList(list);
            } else {
                list = new ArrayList<T>();
            }
        }
        return list;
    }

    /**
     * Returns the first row matching all pairs, after verify. It returns null when no row matches,
     * the builder is null, or the query fails.
     */
    private static <T, S> T getFirst(Dao<T, S> dao, String... args) {
        T obj = null;

        try {
            QueryBuilder<T, S> queryBuilder = getQueryBuilder(dao, args);
            if (queryBuilder != null) {
                obj = queryBuilder.queryForFirst();
                verify(obj);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return obj;
    }
    
    /**
     * The enum constant's name is lowered through Utility.toLowerCase to match the stored type
     * text, and all three columns must match.
     */
    public static  List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name, String activity) {
        return getAll(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", name, "activity", activity);
    }

    public static SpriteAnimation getSpriteAnimation(SpriteAnimation.SpriteAnimationType type, String name, String activity) {
        return getFirst(getSpriteAnimationDao(), "type", Utility.toLowerCase(type.name()), "target", name, "activity", activity);
    }

    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name, DbType dbType) {
        return getAll(getDao(dbType, SpriteAnimation.class), "type", Utility.toLowerCase(type.name()), "target", name);
    }

    public static List<SpriteAnimation> getSpriteAnimations(SpriteAnimation.SpriteAnimationType type, String name) {
        return getSpriteAnimations(type, name, DbType.GAME_DB);
    }

    public static List<SpriteAnimation> getSpriteAnimations(String assetId, String activityId) {
        QueryBuilder<SpriteAnimation, Integer> queryBuilder = getSpriteAnimationDao().queryBuilder();
        List<SpriteAnimation> list;
        try {
            // where.and(first, second) joins the two eq clauses just created on the same Where
            // into one AND, which gives the same filter as the chained eq, and, eq form used
            // elsewhere. The result is null on failure.
            Where<SpriteAnimation, Integer> where = queryBuilder.where();
            where.and(where.eq("target", assetId), where.eq("activity", activityId));
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * The first link row for the asset in the chosen database; getFirst verifies it and gives null
     * when none exists.
     */
    public static AssetCitizen getAssetCitizen(DbType type, Asset asset) {
    	return getFirst(getAssetCitizenDao(type), AssetCitizen.ASSET_COLUMN_NAME, asset.id);
    }

    public static List<AssetCitizen> getAssetCitizens(DbType type, Citizen citizen) {
        return getAll(getAssetCitizenDao(type), AssetCitizen.CITIZEN_COLUMN_NAME, citizen.id);
    }

    public static List<AssetCritter> getAssetCritter(Asset asset) {
        return getAll(getAssetCritterDao(), AssetCritter.ASSET_COLUMN_NAME, asset.id);
    }

    public static List<AssetCritter> getAssetCritters(Critter critter) {
        return getAll(getAssetCritterDao(), AssetCritter.CRITTER_COLUMN_NAME, critter.id);
    }

    /**
     * Dependency rows of one quest in the chosen database, verified through getAll; an empty list
     * on failure.
     */
    public static List<QuestDependency> getQuestDependencies(String questId, DbType type) {
        return getAll(getDao(type, QuestDependency.class), QUEST_COLUMN, questId);
    }

    public static List<QuestDependency> getQuestDependencies(String questId) {
        return getQuestDependencies(questId, DbType.GAME_DB);
    }

    /**
     * A dependency row with no dependson_quest_id marks a quest that has no prerequisite, so these
     * rows list the starting quests. Quests that cannot be loaded are skipped, and a quest with
     * several such rows appears once per row.
     */
    public static List<Quest> getFirstQuests() {
        List<Quest> quests = new ArrayList<Quest>();

        try {
            QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
            Where<QuestDependency, Integer> where = queryBuilder.where();
            where.isNull("dependson_quest_id");
            // The returned rows may not have the quest field filled in; refresh reloads the row
            // from the database before its quest id is read.
            List<QuestDependency> questDependencies = queryBuilder.query();
            for (QuestDependency questDependency : questDependencies) {
                if (questDependency.quest == null) {
                    questDependency.refresh();
                }
                Quest quest = AssetHelper.getQuest(questDependency.quest);
                if (quest != null) {
                    quests.add(quest);
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return quests;
    }

    /**
     * Lists the quests that name questId as a prerequisite, each quest at most once, in query
     * order, with an extra dsi filter when GameParameter.dsiEnabled is set.
     */
    public static List<Quest> getDependentQuests(String questId) {
        List<Quest> questList = new ArrayList<Quest>();

        try {
        	Quest q = AssetHelper.getQuest(questId);
            QueryBuilder<QuestDependency, Integer> queryBuilder = getQuestDependencyDao().queryBuilder();
            Where<QuestDependency, Integer> where = queryBuilder.where();
            where.eq("dependson_quest_id", questId);
            List<QuestDependency> questDependencies = queryBuilder.query();
            for (QuestDependency questDependency : questDependencies) {
                if (questDependency.quest == null) {
                    questDependency.refresh();
                }
                Quest quest = AssetHelper.getQuest(questDependency.quest);
                // With dsi enabled, a dependent quest is kept only if the parent quest loaded and
                // either the parent's dsi is non-zero or both dsi values are zero. A parent with
                // dsi 0 and a child with dsi 3 is left out, while a parent with dsi 2 keeps every
                // child.
                if (quest != null && !questList.contains(quest)
                		&& (!GameParameter.dsiEnabled || (GameParameter.dsiEnabled && q != null  && ((q.dsi != 0) || (q.dsi == 0 && quest.dsi == 0))))) {
                    questList.add(quest);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return questList;
    }

    /**
     * Returns the prerequisite ids of one quest. The result is null when the query fails, and an
     * empty list when there are none.
     */
    public static List<String> getDependsOnQuests(String questId) {
        List<String> questIdList = null;
        // In test runs with no dependency DAO the method returns null before touching the
        // database.
        if (ServerSyncServiceTest.performTest && AssetHelper.getQuestDependencyDao() == null) {
            return null;
        }

        try {
            QueryBuilder<QuestDependency, Integer> queryBuilder = AssetHelper.getQuestDependencyDao().queryBuilder();
            // Only the prerequisite column is selected, so other fields stay unfilled; a row whose
            // prerequisite still reads null is refreshed once before being skipped.
            queryBuilder.selectColumns("dependson_quest_id");
            Where<QuestDependency, Integer> where = queryBuilder.where();
            where.eq(QUEST_COLUMN, questId);
            List<QuestDependency> resultsList = queryBuilder.query();
            if (resultsList != null) {
            	questIdList = new ArrayList<String>();
                for (QuestDependency questDependency : resultsList) {
                    if (questDependency.getDependsOnQuestId() == null) {
                        questDependency.refresh();
                    }
                    if (questDependency.getDependsOnQuestId() != null) {
                    	questIdList.add(questDependency.getDependsOnQuestId());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return questIdList;
    }

    /**
     * A level row is keyed by both the resource's absolute name and the level number. It returns
     * the first match, or null when none matches or the query fails.
     */
    public static Level getLevelObject(int level, DbResource.Resource res ) {
        try {
            QueryBuilder<Level, Integer> queryBuilder = AssetHelper.getLevelDao().queryBuilder();
            Where<Level, Integer> where = queryBuilder.where();
            where.eq("resource_id", res.getAbsoluteName());
            where.and();
            where.eq("level", level);

            List<Level> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }

        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }

        return null;
    }

    /**
     * Same query as getLevelObject, but an SQLException reaches the caller instead of being
     * printed.
     */
    public static Level getLevelObjectSanity(int level, DbResource.Resource res ) throws SQLException {
        try {
            QueryBuilder<Level, Integer> queryBuilder = AssetHelper.getLevelDao().queryBuilder();
            Where<Level, Integer> where = queryBuilder.where();
            where.eq("resource_id", res.getAbsoluteName());
            where.and();
            where.eq("level", level);

            List<Level> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }

        } catch (SQLException sqle) {
           throw  sqle;
        }
        return null;
    }

    /**
     * Catches every Exception, including runtime ones such as a null res. With the flag set it
     * rethrows them as a RuntimeException with the original stack trace and no message; otherwise
     * it prints and returns null.
     */
    public static Level getLevelObject(int level, DbResource.Resource res , boolean throwRuntimeException) {
        try {
            QueryBuilder<Level, Integer> queryBuilder = AssetHelper.getLevelDao().queryBuilder();
            Where<Level, Integer> where = queryBuilder.where();
            where.eq("resource_id", res.getAbsoluteName());
            where.and();
            where.eq("level", level);

            List<Level> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }

        } catch (Exception e) {
            if (throwRuntimeException) {
                RuntimeException re = new RuntimeException();
                re.setStackTrace(e.getStackTrace());
                throw re;
            } else {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A missing parameter gives 0, while a stored value that is not an integer makes parseInt
     * throw out of the method.
     */
    public static int getDailyBonusCount() {
        int count = 0;
        GameParameter param = getGameParameter("daily_bonus_count");
        if(param != null) {
            count = Integer.parseInt(param.value);
        }
        return count;
    }

    /**
     * The value comes from SPEED_UP_PER_HOUR_COST.getValue with the prefix and
     * Config.DEFAULT_SPEEDUP_COST. Only a null result falls back to 0, and a non-numeric text
     * throws from parseDouble.
     */
    public static double getSpeedUpPerHourCost(String prefix) {
        double count = 0;
        String param = GameParameter.GameParam.SPEED_UP_PER_HOUR_COST.getValue(prefix, Config.DEFAULT_SPEEDUP_COST);
        if(param != null) {
            count = Double.parseDouble(param);
        }
        return count;
    }

    public static double getSpeedUpPerMinCost(String prefix) {
        double count = 0;
        String param = GameParameter.GameParam.SPEED_UP_PER_MIN_COST.getValue(prefix, Config.DEFAULT_SPEEDUP_COST);
        if(param != null) {
            count = Double.parseDouble(param);
        }
        return count;
    }

    /**
     * Starts at 1 rather than 0, so a null lookup still yields a minimum cost of one.
     */
    public static int getSpeedUpMinimumCost(String prefix) {
        int count = 1;
        String param = GameParameter.GameParam.SPEED_UP_MINIMUM_COST.getValue(prefix, Config.DEFAULT_SPEEDUP_COST);
        if(param != null) {
            count = Integer.parseInt(param);
        }
        return count;
    }

    /**
     * The string getters below return null when the row is missing, while the int getters fall
     * back to 0. A non-numeric stored value makes Integer.parseInt throw out of those methods.
     */
    public static String getEventNotificatonString() {
        GameParameter param = getGameParameter("notification_text");
        return (param != null) ? param.value : null;
    }

    public static int getDailyBonusNotificatonHour() {
        int time = 0;
        GameParameter param = getGameParameter("daily_bonus_notify_hour");
        if(param != null) {
            time = Integer.parseInt(param.value);
        }
        return time;
    }

    public static String getDailyBonusNotificatonString() {
        GameParameter param = getGameParameter("daily_bonus_notify_text");
        return (param != null) ? param.value : null;
    }

    public static int getGameReminderNotificationDelay(){
        int time = 0;
        GameParameter param = getGameParameter("game_reminder_delay");
        if(param != null) {
            time = Integer.parseInt(param.value);
        }
        return time;
    }

    public static String getGameReminderNotificationString(){
        GameParameter param = getGameParameter("game_reminder_text");
        return (param != null) ? param.value : null;
    }

    /**
     * Picks a random reminder by applying segment overrides to every row, shuffling the list and
     * taking its head. An empty table gives null and a query failure gives null.
     */
    public static GameReminderNotification getRandomGameReminderNotification(int prevNotificationId) {
        GameReminderNotification notification;
        try {
            QueryBuilder<GameReminderNotification, String> queryBuilder = getGameReminderNotificationDao().queryBuilder();
            List<GameReminderNotification> resultsList = queryBuilder.query();

            if (resultsList != null) {
                updateValuesInDaoList(resultsList, "GameReminderNotification");
            }

            // Pick a random notification
            if (! resultsList.isEmpty()) {
                // Shuffling and then taking the first element gives each reminder the same chance
                // of being chosen.
                Collections.shuffle(resultsList);
            }
            notification = (resultsList != null && resultsList.size() > 0) ? resultsList.get(0) : null;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            notification = null;
        } catch (NullPointerException e) {
            // Fall back to a default notification
            e.printStackTrace();
            // A NullPointerException anywhere in the block is answered with a reminder built here,
            // with id "0" and 120 as its second argument, instead of a table row.
            notification = new GameReminderNotification("0", 120, "Adventure awaits on Skull Isle!");
        }
        return notification;
    }

    /**
     * Builds the next batch of downloads: every on-demand row first, then regular rows up to
     * maxRows in total. A negative nextMatureLevel returns null without querying.
     */
    public static List<PendingDownload> getAllPendingDownloads(long lastModificationTime, long maxRows, int nextMatureLevel) {
        if(nextMatureLevel < 0) {
            return null;
        }
        List<PendingDownload> pendingDownloads = new ArrayList<PendingDownload>();
        List<PendingDownload> pendingDownloads2 = new ArrayList<PendingDownload>();
        //Get Ondemand downloads
        try {
            QueryBuilder<PendingDownload, Integer> queryBuilder = getPendingDownloadDao().queryBuilder();
            Where<PendingDownload, Integer> where = queryBuilder.where();
            // On-demand rows carry a marker value in minLevel, and the neighbor village uses a
            // marker of its own.
            if(KiwiGame.isNeighborVillage) {
                where.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
            }else{
                where.eq("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
            }
            pendingDownloads = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        int onDemandDownloadsSize = pendingDownloads.size();
        // Regular rows fill only the room the on-demand rows leave. With maxRows 10 and 3
        // on-demand rows, up to 7 regular rows are added, and when the on-demand rows alone reach
        // maxRows all of them are returned and no regular query runs.
        if (maxRows > onDemandDownloadsSize) {
            //Get regular downloads
            try {
                QueryBuilder<PendingDownload, Integer> queryBuilder = getPendingDownloadDao().queryBuilder();
                Where<PendingDownload, Integer> where = queryBuilder.where();
                where.lt("updateTime", lastModificationTime);
                where.and();
                // Outside the neighbor village, rows with the neighbor marker are held back;
                // inside it they may be fetched as regular rows.
                if(!KiwiGame.isNeighborVillage){
                    where.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_IN_NEIGHBOR_TOWN_PRIORITY);
                    where.and();
                }
                where.ne("minLevel", Config.ON_DEMAND_DOWNLOADS_PRIORITY);
                where.and();
                where.le("minLevel", nextMatureLevel);
                // Regular rows must be older than lastModificationTime and unlocked by
                // nextMatureLevel. They come back fewest attempts first, then lowest minLevel,
                // then oldest updateTime.
                pendingDownloads2 = queryBuilder.orderBy("downloadAttempts", true).orderBy("minLevel", true).orderBy("updateTime", true).limit(maxRows - onDemandDownloadsSize).query();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
        if(pendingDownloads2 != null && pendingDownloads2.size() > 0 ){
        	pendingDownloads.addAll(pendingDownloads2);
        }
        return pendingDownloads;
    }

    /**
     * Deletes the pending downloads whose download_id is in the list. Any exception is caught and
     * dropped, so the method gives callers no sign of whether rows were deleted.
     */
    public static void removePendingDownloads(List<Integer> downloadIdList) {
        try {
        	DeleteBuilder<PendingDownload, Integer> queryBuilder = getPendingDownloadDao().deleteBuilder();
        	Where<PendingDownload, Integer> where = queryBuilder.where();
        	where.in("download_id", downloadIdList);
        	queryBuilder.delete();
		} catch (Exception e) {
		}
    }

    /**
     * Returns the first notification that matches both asset and activity, or null; the
     * notification lookups after this one follow the same pattern for their own keys.
     */
    public static AssetActivityNotification getAssetActivityNotification(String assetId, String activityId) {
        try {
            QueryBuilder<AssetActivityNotification, Integer> queryBuilder = getAssetActivityNotificationDao().queryBuilder();
            Where<AssetActivityNotification, Integer> where = queryBuilder.where();
            where.eq(ASSET_COLUMN, assetId);
            where.and();
            where.eq("activity_id", activityId);

            List<AssetActivityNotification> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AssetStateNotification getAssetStateNotification(int assetStateId) {
        try {
            QueryBuilder<AssetStateNotification, Integer> queryBuilder = getAssetStateNotificationDao().queryBuilder();
            Where<AssetStateNotification, Integer> where = queryBuilder.where();
            where.eq(ASSET_STATE_COLUMN, assetStateId);

            List<AssetStateNotification> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CategoryActivityNotification getCategoryActivityNotification(String assetCategoryId, String activityId) {
        try {
            QueryBuilder<CategoryActivityNotification, Integer> queryBuilder = getCategoryActivityNotificationDao().queryBuilder();
            Where<CategoryActivityNotification, Integer> where = queryBuilder.where();
            where.eq(ASSET_CATEGORY_COLUMN, assetCategoryId);
            where.and();
            where.eq("activity_id", activityId);

            List<CategoryActivityNotification> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CategoryStateNotification getCategoryStateNotification(String assetCategoryId, String assetStateName) {
        try {
            QueryBuilder<CategoryStateNotification, Integer> queryBuilder = getCategoryStateNotificationDao().queryBuilder();
            Where<CategoryStateNotification, Integer> where = queryBuilder.where();
            where.eq(ASSET_CATEGORY_COLUMN, assetCategoryId);
            where.and();
            where.eq("asset_state_name", assetStateName);

            List<CategoryStateNotification> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first notification that matches target, action and helper together, and null
     * when there is none or the query fails.
     */
    public static HelperActivityNotification getHelperActivityNotification(String target, String action, String helperName) {
        try {
            QueryBuilder<HelperActivityNotification, Integer> queryBuilder = getHelperActivityNotificationDao().queryBuilder();
            Where<HelperActivityNotification, Integer> where = queryBuilder.where();

            where.eq(ASSET_COLUMN, target);
            where.and();
            where.eq("activity_id", action);
            where.and();
            where.eq("helper_id", helperName);

            List<HelperActivityNotification> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            } else {
                where.clear();
                where.eq("helper_id", helperName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Asset> getUnlockedAssets(int level) {
        List<Asset> resultsList = null;

        // This query is constructed as follows :
        // SELECT * FROM assets WHERE asset_category_id IN(SELECT asset_category_id FROM asset_category WHERE not(display_order = -1)) AND min_level = level AND  display_order > 0
        try {
            // The category subquery is embedded in the IN clause of the asset query rather than
            // run separately, so only categories whose display order is not -1 qualify.
            QueryBuilder<AssetCategory, String> subQueryBuilder = getAssetCategoriesDao().queryBuilder();
            subQueryBuilder.selectColumns(ASSET_CATEGORY_COLUMN);
            Where<AssetCategory, String> categoryWhere = subQueryBuilder.where();
            categoryWhere.ne(DISPLAY_ORDER_COLUMN, -1);

            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();

            where.eq(ASSET_MIN_LEVEL_COLUMN, "" + level);
            where.and();
            where.gt(DISPLAY_ORDER_COLUMN, 0);
            where.and();
            where.in(ASSET_CATEGORY_COLUMN, subQueryBuilder);

            // The level is compared as text and the prepared statement runs through the asset DAO;
            // a failure leaves the result null.
            resultsList = getAssetDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultsList;
    }

    /**
     * The two silver conversion rates fall back to 50 when their parameter is missing; a
     * non-integer value makes parseInt throw.
     */
    public static int getGoldToSilverConversionRate() {
        GameParameter goldToSilver = getGameParameter("gold_to_silver_conversion_rate");
        if (goldToSilver != null) {
            return Integer.parseInt(goldToSilver.value);
        } else {
            return 50;
        }
    }

    public static int getAxeToSilverConversionRate() {
        GameParameter axeToSilver = getGameParameter("axe_to_silver_conversion_rate");
        if (axeToSilver != null) {
            return Integer.parseInt(axeToSilver.value);
        } else {
            return 50;
        }
    }


    /**
     * Uses gameParamToInt, so a missing or unreadable percentage reads as 0.
     */
    public static int getSellPercentage() {
        GameParameter sellPercentage = getGameParameter("sell_percentage");
        return gameParamToInt(sellPercentage);
    }

    /**
     * Each supported resource maps to its own conversion parameter; any other resource gives 0,
     * the same value a missing parameter gives.
     */
    public static int getDollarToResourceConversionRate(DbResource.Resource res) {
        int resConvertVar = 0;
        switch (res) {
            case GOLD:
                resConvertVar = getDollarToGoldConversionRate();
                break;
            case SILVER:
                resConvertVar = getDollarToSilverConversionRate();
                break;
            case CHEER:
                resConvertVar = getDollarToCheerConversionRate();
                break;
            case AXE:
                resConvertVar = getDollarToAxeConversionRate();
                break;
            case ENERGY:
                resConvertVar = getDollarToEnergyConversionRate();
                break;
            default:
                break;
        }
        return resConvertVar;
    }

    /**
     * Each conversion getter reads its own parameter and yields 0, through gameParamToInt, when
     * that parameter is missing or not an integer.
     */
    public static int getDollarToGoldConversionRate() {
        GameParameter dollarToGold = getGameParameter("tapjoy_gold");
        return gameParamToInt(dollarToGold);
    }

    public static int getDollarToSilverConversionRate() {
        GameParameter dollarToSilver = getGameParameter("tapjoy_silver");
        return gameParamToInt(dollarToSilver);
    }

    public static int getDollarToCheerConversionRate() {
        GameParameter dollarToCheer = getGameParameter("tapjoy_cheer");
        return gameParamToInt(dollarToCheer);
    }

    public static int getDollarToAxeConversionRate() {
        GameParameter dollarToAxe = getGameParameter("tapjoy_axe");
        return gameParamToInt(dollarToAxe);
    }

    public static int getDollarToEnergyConversionRate() {
        GameParameter dollarToEnergy = getGameParameter("tapjoy_energy");
        return gameParamToInt(dollarToEnergy);
    }
    
    /**
     * Logs the parameter key before looking it up, then returns its value or an empty string when
     * the row is missing.
     */
    public static String getTapjoyLevelPpaMapString() {
    	Log.d("TAPJOY", "getting levelPPA map string: "+TapjoyConfig.TAPJOY_LEVEL_PPA_MAP);
    	GameParameter levelPpaMapStr = getGameParameter(TapjoyConfig.TAPJOY_LEVEL_PPA_MAP);
    	return (levelPpaMapStr != null) ? levelPpaMapStr.value : "";
    }

    /**
     * An empty string, not null, stands for a missing quest id.
     */
    public static String getQuestIdForTapjoyWall() {
    	GameParameter questId = getGameParameter("quest_id_tapjoy_wall_display");
    	return (questId != null) ? questId.value : "";
    }
    
    /**
     * gameParamToInt folds a missing, unreadable or explicitly zero value into 0, and all three
     * then take the default.
     */
    public static int getGooglePlusPopupStartLevel() {
    	GameParameter gameParameter = getGameParameter("gplus_popup_start_level");
    	int startLevel = gameParamToInt(gameParameter);
    	if (startLevel == 0) { startLevel = 6; } // 6 is default level
    	
    	return startLevel;
    }
    
    public static int getGooglePlusPopupRecurringLevel() {
    	GameParameter gameParameter = getGameParameter("gplus_popup_recurring_level");
    	int recurringLevel = gameParamToInt(gameParameter);
    	if (recurringLevel == 0) { recurringLevel = 1; } // 1 is default level
    	
    	return recurringLevel;
    }
    
    /**
     * A present value is split on commas into a fixed-size list from Arrays.asList, so callers
     * cannot add to it. A missing or empty value gives a growable empty ArrayList instead.
     */
    public static List<String> getRatePopupQuests() {
    	GameParameter gameParameter = getGameParameter("rate_app_popup_quests");
    	List<String> ret = new ArrayList<String>();
    	if(gameParameter != null && gameParameter.value.length() != 0) {
    		ret = Arrays.asList(gameParameter.value.split(","));
    	}
    	
    	return ret;
    }
    
    /**
     * Unparseable entries are skipped one by one: 3,x,7 gives [3, 7]. An entry with spaces such as
     * " 4" also fails parseInt and is dropped.
     */
    public static List<Integer> getRatePopupForceLevels() {
    	GameParameter gameParameter = getGameParameter("rate_app_popup_force_level");
    	List<Integer> ret = new ArrayList<Integer>();
    	if(gameParameter != null && gameParameter.value.length() != 0) {
    		String[] levels = gameParameter.value.split(",");
    		for(String level: levels) {
    			try {
    				ret.add(Integer.parseInt(level));
    			} catch(Exception ex) {}
    		}
    	}
    	
    	return ret;
    }
    
    public static String getRatePopupRewardString() {
    	GameParameter gameParameter = getGameParameter("rate_app_popup_reward");
    	return (gameParameter == null ? null : gameParameter.value);
    }
    
    /**
     * A zero or missing start level becomes 5 and a zero or missing recurring level becomes 2.
     */
    public static int getRatePopupStartLevel() {
    	GameParameter gameParameter = getGameParameter("rate_app_popup_start_level");
    	int startLevel = gameParamToInt(gameParameter);
    	if (startLevel == 0) { startLevel = 5; } // 5 is default level
    	
    	return startLevel;
    }

    public static int getRatePopupRecurringLevel() {
    	GameParameter gameParameter = getGameParameter("rate_app_popup_recurring_level");
    	int recurringLevel = gameParamToInt(gameParameter);
    	if (recurringLevel == 0) { recurringLevel = 2; } // 2 is default level
    	
    	return recurringLevel;
    }

	/**
	 * Stored value 2 gives false,true and 3 gives true,true. Every other value, including a
	 * missing row read as 0, falls through default into case 1 and gives false,false.
	 */
	public static String getRatePopupAggressiveBooleans() {
		GameParameter gameParameter = getGameParameter("rate_app_popup_show_5_stars");
		switch (gameParamToInt(gameParameter)) {
		default:
		case 1:
			return "false,false";
		case 2:
			return "false,true";
		case 3:
			return "true,true";
		}
	}

	/**
	 * Reads the same parameter as getRatePopupAggressiveBooleans and maps 1, 2 and 3 to matching
	 * labels; any other value gives the label of 1.
	 */
	public static String getRatePopupType() {
		GameParameter gameParameter = getGameParameter("rate_app_popup_show_5_stars");
		switch (gameParamToInt(gameParameter)) {
		default:
		case 1:
			return "not_aggressive";
		case 2:
			return "little_aggressive";
		case 3:
			return "aggressive";
		}
	}

	/**
	 * Any value outside 1 to 5, including a missing row, becomes 1.
	 */
	public static int getInternalRatePopupThresoldRating() {
		GameParameter gameParameter = getGameParameter("rate_app_internal_thresold_rating");
		int val = gameParamToInt(gameParameter);
		if (val <= 0 || val > 5) {
			val = 1;
		}

		return val;
	}

    /**
     * Long.valueOf accepts values beyond the int range; a missing row gives 0 and a non-numeric
     * value throws.
     */
    public static long getBonusProgressiveTimer() {
        long bonus_timer = 0;
        GameParameter param = getGameParameter("daily_bonus_progressive_timer");
        if(param != null) {
            bonus_timer = Long.valueOf(param.value);
        }
        return  bonus_timer;
    }

    /**
     * Swallows both a null parameter or value and non-numeric text, so 0 means missing, unreadable
     * or zero, and callers that need a default must treat 0 as unset.
     */
    public static int gameParamToInt(GameParameter gameParameter) {
        int i = 0;
        try {
        	i = Integer.parseInt(gameParameter.value);
        } catch (NullPointerException | NumberFormatException e) { }
        return i;
    }

    /**
     * Every news item in table order; null on failure.
     */
    public static List<DailyNewsItem> getAllDailyNewsItems() {
        List<DailyNewsItem> items;
        try {
            items = getDailyNewsItemDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    /**
     * Items come back ordered by day and are verified. A failed query leaves the empty list
     * created above, which is then returned.
     */
    public static List<DailyBonusItem> getDailyBonusItems() {
        List<DailyBonusItem> bonusItems = new ArrayList<DailyBonusItem>();
        try {
            QueryBuilder<DailyBonusItem, Integer> queryBuilder = getDailyBonusItemDao().queryBuilder();
            queryBuilder.orderBy("day", true);
            bonusItems = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (bonusItems != null) {
            verifyList(bonusItems);
        }

        return bonusItems;
    }

    /**
     * Public cache of the filtered, sorted feature rows. Because an empty list counts as not
     * loaded, a table with no known features is queried again on every call.
     */
    public static List<FeaturesAndSale> featuresAndSales = new ArrayList<FeaturesAndSale>();
    /**
     * Returns the cached list itself when it is filled, so callers share one list. Otherwise it
     * loads every row, keeps only the features named in SaleSystem.FeatureClass, applies segment
     * overrides, sorts by priority, and stores the result.
     */
    public static List<FeaturesAndSale> getValidFeaturesAndSale() {
    	List<FeaturesAndSale> finalList = null;
		if(featuresAndSales.size() > 0){
			finalList = featuresAndSales;
		}else{
			finalList = new ArrayList<FeaturesAndSale>();
			try {
                QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
                queryBuilder.orderBy("priority", false);
                List<FeaturesAndSale> list = queryBuilder.query();
                //Remove unknown features
                ArrayList<String> featureNameList = new ArrayList<String>();
                for (SaleSystem.FeatureClass feature : SaleSystem.FeatureClass.values()) {
                	featureNameList.add(feature.name());
                }
                for (FeaturesAndSale featureAdnSale : list) {
                	// Rows whose feature name has no SaleSystem.FeatureClass constant are dropped,
                	// so new table entries stay hidden until the enum lists them.
                	if (featureNameList.contains(featureAdnSale.featureName)) {
                		finalList.add(featureAdnSale);
                	} 
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (finalList != null) {
                updateValuesInDaoList(finalList, "FeaturesAndSale");
                // Sorting again in memory keeps the highest priority first even after segment
                // overrides have changed priority values. Priorities 5 and 2 compare as 2 - 5 =
                // -3, which puts 5 ahead.
                Collections.sort(finalList, new Comparator<FeaturesAndSale>() {
                    @Override
                    public int compare(FeaturesAndSale fas1, FeaturesAndSale fas2) {
                        return fas2.priority - fas1.priority;
                    }
                });
            }
            // On a query failure an empty list is cached, and because an empty list counts as not
            // loaded the next call queries again.
            featuresAndSales = finalList;//CACHE FOR FUTURE USE
		}
        return finalList;
    }

    /**
     * Returns the raw row with no enum filtering and no segment overrides, or null when the name
     * is unknown.
     */
    public static FeaturesAndSale getFeaturesAndSaleByFeatureName(String featureName) {
        try {
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            Where<FeaturesAndSale, Integer> where = queryBuilder.where();
            where.eq("feature_name", featureName);
            List<FeaturesAndSale> features = queryBuilder.query();
            if(features != null && features.size() > 0) {
                return features.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All feature rows, unfiltered and unsorted; a failure leaves the empty list created above.
     */
    public static List<FeaturesAndSale> getFeaturesAndSale() {
        List<FeaturesAndSale> list = new ArrayList<FeaturesAndSale>();
        try {
            QueryBuilder<FeaturesAndSale, Integer> queryBuilder = getFeaturesAndSaleDao().queryBuilder();
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches both the feature type and its numeric identifier; null on failure.
     */
    public static List<FeatureMetaData> getFeatureMetaData(String feature_type, int featureId) {
        List<FeatureMetaData> resultList = null;
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", feature_type);
            where.and();
            where.eq("feature_identifier", featureId);
            resultList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Narrows getFeatureMetaData to one subtype and returns only the first matching row.
     */
    public static FeatureMetaData getFeatureMetaDataWithFeatureSubtype(String feature_type, int featureId, String featureSubType) {
        FeatureMetaData featureMetaData = null;
        try {
            QueryBuilder<FeatureMetaData, Integer> queryBuilder = getFeatureMetaDataDao().queryBuilder();
            Where<FeatureMetaData, Integer> where = queryBuilder.where();
            where.eq("feature_type", feature_type);
            where.and();
            where.eq("feature_identifier", featureId);
            where.and();
            where.eq("feature_sub_type", featureSubType);
            featureMetaData = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return featureMetaData;
    }

    /**
     * Returns the cheapest plan with this name, or null when none exists or the query fails.
     */
    public static Plan getMinimumBundle(String planName) {
        Plan plan = null;
        try {
            QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            queryBuilder.where().eq("name",planName);
            queryBuilder.orderBy("cost",true);
            plan = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return plan;
    }

    /**
     * The parameter holds seconds, and the result is in milliseconds: 300 becomes 300000. The
     * value is widened to long before the multiplication, so large values do not overflow an int.
     */
    public static long getAutoGenIntervalInMillis() {

    	long interval = Config.AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter param = getGameParameter("debris_generation_interval");
        if (param != null) {
        	interval = Integer.valueOf(param.value);
        }
        return interval * 1000; // Conversion to milli-seconds
    }

    /**
     * The parameter is a whole percentage turned into a fraction: 25 gives 0.25.
     */
    public static float getAutoGenActorMaxRatio() {

    	int percentage = Config.AUTO_GENERATION_DEFAULT_PERCENTAGE;
        GameParameter param = getGameParameter("max_debris_percentage");
        if(param != null) {
        	percentage = Integer.valueOf(param.value);
        }
        return percentage * 0.01f;
    }
    
    /**
     * Reads the same max_special_debris_percentage parameter as
     * getSpecialDebrisAutoGenActorMaxRatio; only the fallback constant differs.
     */
    public static float getAutoGenSpecialActorMaxRatio() {

    	int percentage = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_PERCENTAGE;
        GameParameter param = getGameParameter("max_special_debris_percentage");
        if(param != null) {
        	percentage = Integer.valueOf(param.value);
        }
        return percentage * 0.01f;
    }

    /**
     * The count and batch getters share this shape: the Config default stands unless the parameter
     * exists, in which case Integer.valueOf of its text replaces it and a non-numeric value
     * throws.
     */
    public static int getAutoGenActorMaxCount() {

    	int maxCount = Config.AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter param = getGameParameter("max_debris_count");
        if(param != null) {
        	maxCount = Integer.valueOf(param.value);
        }
        return maxCount;
    }

    public static int getAutoGenSpecialActorMaxCount() {
    	int maxCount = Config.SPECIAL_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter param = getGameParameter("max_special_debris_count");
        if(param != null) {
        	maxCount = Integer.valueOf(param.value);
        }
        return maxCount;
    }

    public static int getAutoGenBatchSize() {
    	int batchSize = Config.AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter param = getGameParameter("debris_batch_size");
        if(param != null) {
        	batchSize = Integer.valueOf(param.value);
        }
        return batchSize;
    }
    
    public static int getAutoGenSpecialBatchSize() {
    	int batchSize = Config.AUTO_GENERATION_SPECIAL_DEBRIS_DEFAULT_BATCH_SIZE;
        GameParameter param = getGameParameter("special_debris_batch_size");
        if(param != null) {
        	batchSize = Integer.valueOf(param.value);
        }
        return batchSize;
    }
    
    /**
     * Same seconds-to-milliseconds conversion as getAutoGenIntervalInMillis, using the special
     * debris parameter and default.
     */
    public static long getSpecialDebrisAutoGenIntervalInMillis() {

    	long interval = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_INTERVAL;
        GameParameter param = getGameParameter("special_debris_generation_interval");
        if (param != null) {
        	interval = Integer.valueOf(param.value);
        }
        return interval * 1000; // Conversion to milli-seconds
    }

    /**
     * Reads the same parameter as getAutoGenSpecialActorMaxRatio but falls back to the special
     * debris default percentage.
     */
    public static float getSpecialDebrisAutoGenActorMaxRatio() {

    	int percentage = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_PERCENTAGE;    	
        GameParameter param = getGameParameter("max_special_debris_percentage");
        if(param != null) {
        	percentage = Integer.valueOf(param.value);
        }
        return percentage * 0.01f;
    }

    /**
     * The two special debris getters below read the same parameters as
     * getAutoGenSpecialActorMaxCount and getAutoGenSpecialBatchSize, but fall back to other Config
     * defaults.
     */
    public static int getSpecialDebrisAutoGenActorMaxCount() {

    	int maxCount = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_MAX_COUNT;
        GameParameter param = getGameParameter("max_special_debris_count");
        if(param != null) {
        	maxCount = Integer.valueOf(param.value);
        }
        return maxCount;
    }

    public static int getSpecialDebrisAutoGenBatchSize() {
    	int batchSize = Config.SPECIAL_DEBRIS_AUTO_GENERATION_DEFAULT_BATCH_SIZE;
        GameParameter param = getGameParameter("special_debris_batch_size");
        if(param != null) {
        	batchSize = Integer.valueOf(param.value);
        }
        return batchSize;
    }
    
    /**
     * Returns {min, max}. Both parameters must exist for either to be used; if one is missing,
     * both Config defaults stay.
     */
    public static int[] getExpansionActorModelParams() {
    	int[] params = {Config.EXPANSION_ACTOR_DEFAULT_MIN_LIMIT , Config.EXPANSION_ACTOR_DEFAULT_MAX_LIMIT};
    	
    	    GameParameter param = getGameParameter("expansion_actor_min_limit");
        GameParameter param2 = getGameParameter("expansion_actor_max_limit");
        if(param != null && param2 != null) {
        	int min = Integer.valueOf(param.value);
        	int max = Integer.valueOf(param2.value);
        	params[0] = min;
        	params[1] = max;
        }
        return params;
    }

    /**
     * Probability rows for one asset; null on failure, which getAssetGenerationProbability catches
     * along with any other exception.
     */
    public static List<AutoGenerationProbability> getAutoGenerationProbabilityModel(Asset asset) {
        List<AutoGenerationProbability> resultsList = null;

        try {
            QueryBuilder<AutoGenerationProbability, Integer> queryBuilder = getAutoGenerationProbabilityDao().queryBuilder();
            Where<AutoGenerationProbability, Integer> where = queryBuilder.where();
            where.eq(ASSET_COLUMN, asset.id);

            resultsList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resultsList;
    }

    /**
     * Returns a list parallel to the input, same length and order, holding the first probability
     * row of each asset. Assets without a row, or whose lookup fails, keep 0.
     */
    public static List<Float> getAssetGenerationProbability(List<Asset> assetsList) {
        List<Float> probabilities = new ArrayList<Float>();
        for(int i=0; i<assetsList.size(); i++) {
            probabilities.add(0f);
        }

        int index = 0;
        for (Asset asset : assetsList) {
        	try{
	            List<AutoGenerationProbability> resultsList = getAutoGenerationProbabilityModel(asset);
	            if (! resultsList.isEmpty()) {
	                probabilities.set(index, resultsList.get(0).getProbability());
	            }
        	}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Advancing the index in finally keeps later assets aligned with their slots even
				// when one asset's lookup throws.
				index++;
			}
        }

        return probabilities;
    }

    /**
     * Resources are always supported and bound helpers never are. Any other category is supported
     * when at least one asset with the location prefix belongs to it and has a display order other
     * than -1.
     */
    public static boolean isSupporedByLocation(AssetCategory assetCategory, GameLocation gameLocation) {
        if(assetCategory.equals(Config.AssetCategoryName.RESOURCES, false)) {
            return true;
        }
        if(assetCategory.equals(Config.AssetCategoryName.BOUNDHELPERS, false)) {
            return false;
        }
        // The default location has an empty prefix, so its pattern becomes % and any visible asset
        // of the category qualifies.
        String locationPrefix = gameLocation.getPrefix();
        try{
            QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
            Where<Asset, String> where = queryBuilder.where();
            where.like(ASSET_COLUMN,locationPrefix + "%");
            where.and();
            where.eq(ASSET_CATEGORY_COLUMN, assetCategory.id);
            where.and();
            where.ne(DISPLAY_ORDER_COLUMN, -1);
            List<Asset> resultsList = queryBuilder.query();
            if(!resultsList.isEmpty()){
                return true;
            }
        }catch (SQLException e) {
        e.printStackTrace();
        }
        return false;
    }
    
   /**
    * Craft items linked to the asset id in the default database; null on failure, as in the DbType
    * overload below.
    */
   public static List<AssetCraftitem> getAssetCraftitems(String asset_id) {
        List<AssetCraftitem> list;
        try {
            QueryBuilder<AssetCraftitem, Integer> queryBuilder = getAssetCraftitemDao().queryBuilder();
            Where<AssetCraftitem, Integer> where = queryBuilder.where();
            where.eq(ASSET_COLUMN, asset_id);
            
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
   
    public static List<AssetCraftitem> getAssetCraftitems(Asset asset, DbType type) {
        List<AssetCraftitem> list;
        try {
            QueryBuilder<AssetCraftitem, Integer> queryBuilder = getDao(type, AssetCraftitem.class).queryBuilder();
            Where<AssetCraftitem, Integer> where = queryBuilder.where();
            where.eq(ASSET_COLUMN, asset.id);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    
    public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
        return getAssetCraftitems(asset, DbType.GAME_DB);
    }
    
    /**
     * Returns the first craft item whose item column equals the name, or null.
     */
    public static Craftitem getCraftitemByItemName(String itemName) {
        try {
            QueryBuilder<Craftitem, String> queryBuilder = getCraftitemDao().queryBuilder();
            final Where<Craftitem, String> where = queryBuilder.where();
            where.eq("item", itemName);
            final List<Craftitem> resultsList = queryBuilder.query();
            if (! resultsList.isEmpty()) {
                return resultsList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * All payout rows of one slot machine; null on failure.
     */
    public static List<SlotPayout> getSlotPayoutsForMachine(int slotMachine) {
        List<SlotPayout> list;
        try {
            QueryBuilder<SlotPayout, Integer> queryBuilder = getSlotPayoutDao().queryBuilder();
            Where<SlotPayout, Integer> where = queryBuilder.where();
            where.eq("slot_machine_id", slotMachine);
            
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

	/**
	 * Collectables of one grade that can be traded at the given level, meaning their trade unlock
	 * level is at most that level. The result is an empty list on failure.
	 */
	public static List<Collectable> getAllCollectablesByGrade(int grade, int level) {
        List<Collectable> resultList;
	    try {
			QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
			Where<Collectable, String> where = queryBuilder.where();
			where.eq(GRADE, grade);
			where.and();
			where.le(TRADE_UNLOCK_LEVEL, level);

			resultList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			resultList = new ArrayList<Collectable>();
		}
		return resultList;
	}

	/**
	 * Visible neighbor gift assets, any display order except -1; null on failure.
	 */
	public static List<Asset> getNeighborGiftAssets() {
		List<Asset> list;
	    try {
			QueryBuilder<Asset, String> queryBuilder = getAssetDao().queryBuilder();
			final Where<Asset, String> where = queryBuilder.where();
			where.eq(ASSET_CATEGORY_COLUMN, "neighbor_gifts");
			where.and();
			where.ne(DISPLAY_ORDER_COLUMN, -1);
			list = queryBuilder.query();
            } catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}


    /**
     * excludeZeroExchange keeps only rows with a positive exchange count, and sortByExchange
     * orders by that count ascending. With both flags false this is a plain grade filter.
     */
    public static List<Collectable> getAllCollectablesByGrade(int grade, boolean excludeZeroExchange, boolean sortByExchange) {
        List<Collectable> resultList;
        try {
            QueryBuilder<Collectable, String> queryBuilder = getCollectableDao().queryBuilder();
            Where<Collectable, String> where = queryBuilder.where();
            where.eq(GRADE, grade);
            if (excludeZeroExchange) {
                where.and();
                where.gt(EXCHANGE_COUNT, 0);
            }
            if (sortByExchange) {
                queryBuilder.orderBy(EXCHANGE_COUNT, true);
            }
            resultList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            resultList = new ArrayList<Collectable>();
        }
        return resultList;
    }
    
    /**
     * Prefix match on the parameter id; a percent or underscore inside value also acts as a LIKE
     * wildcard.
     */
    public static List<GameParameter> getGameParameterWithPattern(String value){
    	List<GameParameter> resultList;
    	try {
            QueryBuilder<GameParameter, String> queryBuilder = getGameParametersDao().queryBuilder();
            Where<GameParameter, String> where = queryBuilder.where();
            where.like("game_param_id",value+"%");
            resultList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            resultList = new ArrayList<GameParameter>();
        }
        
        return resultList;
    }

    /**
     * Plans whose backed_plan column holds the given plan's id; null on failure.
     */
    public static List<Plan> getDealsForResourcePlan(Plan resourcePlan){
        List<Plan> list;
        try{
        QueryBuilder<Plan, Integer> queryBuilder = getPlanDao().queryBuilder();
            Where<Plan, Integer> where = queryBuilder.where();
                where.eq("backed_plan", resourcePlan.id);
                list = queryBuilder.query();
        }catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
         return list;
    }
    
	/**
	 * All profile pictures in table order; on failure only the exception message is printed and
	 * null is returned.
	 */
	public static List<ProfilePic> getProfilePics() {
		List<ProfilePic> list;
		try {
			QueryBuilder<ProfilePic, String> queryBuilder = getProfilePicDao().queryBuilder();
			list = queryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			list = null;
		}
		return list;
	}
	
    public static ProfilePic getProfilePic(String id) {
        return getInstance(ProfilePic.class, id);
    }

	/**
	 * Returns the gender field of the first matching picture, or null when the id is unknown or
	 * the query fails.
	 */
	public static String getGenderFromProfilePic(String profile_pic) {
		try {
			QueryBuilder<ProfilePic, String> queryBuilder = getProfilePicDao().queryBuilder();
			Where<ProfilePic, String> where = queryBuilder.where();
			where.eq("profile_pic_id", profile_pic);
			List<ProfilePic> profilePics = queryBuilder.query();
			if (profilePics != null && profilePics.size() > 0) {
				return profilePics.get(0).gender;
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return null;
	}	
	
	/**
	 * More-games rows in ascending display order; null on failure.
	 */
	public static List<MoreGame> getMoreGames() {
		List<MoreGame> list;
		try {
			QueryBuilder<MoreGame, Integer> queryBuilder = getMoreGameDao().queryBuilder();
			queryBuilder.orderBy("display_order", true);
			list = queryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			list = null;
		}
		return list;
	}
	
	/**
	 * Loads only the English column and the requested locale column for every row under the
	 * prefix. Errors are logged through EventLogger.DATABASE and give null, and apostrophes in the
	 * prefix are doubled before the comparison.
	 */
	public static List<IntlTranslation> getTranslations(String enPrefix, String localeColumnName) {
		List<IntlTranslation> translations = null;
		try {
			Dao<IntlTranslation, String> dao = getDao(IntlTranslation.class);
			QueryBuilder<IntlTranslation, String> queryBuilder = dao.queryBuilder();
			queryBuilder.selectColumns("locale_en",localeColumnName);
			Where<IntlTranslation, String> where = queryBuilder.where();
			where.eq("en_prefix", enPrefix.replace("'", "''"));
			translations = queryBuilder.query();
		} catch (Exception ex) {
            EventLogger.DATABASE.error("Error in Translation : <" + enPrefix + "> for locale : " + localeColumnName, ex);
		}
		return translations;
	}
	
	/**
	 * Like getTranslations but keyed by identifier and limited to the first row; null when not
	 * found or on error.
	 */
	public static IntlTranslation getTranslationID(String identifier, String localeColumnName) {
		IntlTranslation translation = null;
		try {
			Dao<IntlTranslation, String> dao = getDao(IntlTranslation.class);
			QueryBuilder<IntlTranslation, String> queryBuilder = dao.queryBuilder();
			queryBuilder.selectColumns("locale_en",localeColumnName);
			Where<IntlTranslation, String> where = queryBuilder.where();
			where.eq("identifier", identifier);
			translation = queryBuilder.queryForFirst();
		} catch (Exception ex) {
            EventLogger.DATABASE.error("Error in ID Translation : <" + identifier + "> for locale : " + localeColumnName, ex);
		}
		return translation;
	}


    /**
     * Public per-type cache of feature rewards. Rows are stored after verification and segment
     * overrides, so later segment changes take effect only after disposeOnFinish clears the map.
     */
    public static Map<String, List<FeatureReward>> featureRewardListMap = new HashMap<String, List<FeatureReward>>();
    /**
     * Serves the cached list when one exists; otherwise queries by exact feature type, verifies,
     * applies FeatureReward overrides and caches the list. A failed query caches nothing and
     * returns null.
     */
    public static List<FeatureReward> getFeaturedRewards(String feature_type) {
        List<FeatureReward> resultList = null;
        try {
            if(featureRewardListMap.get(feature_type) != null){
                resultList = featureRewardListMap.get(feature_type);
            }else {
                QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
                queryBuilder.where().eq("feature_type", feature_type);
                resultList = queryBuilder.query();
                verifyList(resultList);
                if (resultList != null) {
                    updateValuesInDaoList(resultList, "FeatureReward");
                }
                featureRewardListMap.put(feature_type, resultList);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            resultList = null;
        }
        return resultList;
    }

	/**
	 * Prefix version with no cache, no verification and no overrides; null on failure.
	 */
	public static List<FeatureReward> getFeaturedRewardsByPrefix(String feature_type_prefix) {
		List<FeatureReward> resultList = null;
		try {
			QueryBuilder<FeatureReward, Integer> queryBuilder = getFeaturedRewardDao().queryBuilder();
			Where<FeatureReward, Integer> where = queryBuilder.where();
			where.like("feature_type", feature_type_prefix + "%");
			resultList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultList;
	}
	
	/**
	 * Segment plans with the given parent and category; null on failure.
	 */
	public static List<SegmentPlan> getChildPlans(String parent_plan, String category) {
		List<SegmentPlan> list;
		try {
			QueryBuilder<SegmentPlan, Integer> queryBuilder = getSegmentPlanDao().queryBuilder();
			Where<SegmentPlan, Integer> where = queryBuilder.where();
			where.eq("parent_plan", parent_plan);
			where.and();
			where.eq("category", category);
			list = queryBuilder.query();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			list = null;
		}
		return list;
	}

    /**
     * Per-table cache of the segment decisions that apply to the current user. A null entry reads
     * as a miss and is looked up again.
     */
    public static Map<String, List<SegmentationAction>> decisionMapForTable = new HashMap<String, List<SegmentationAction>>();
    /**
     * Decisions are the SegmentationAction rows for a table whose id is one of the user's segment
     * action ids. They are computed once per table and cached, and null means no user segment data
     * or a failed query.
     */
    public static List<SegmentationAction> getUserSegmentBasedDecisions(String tableName) {
        List<SegmentationAction> decisions = null;
        if(decisionMapForTable.get(tableName) != null){
            decisions = decisionMapForTable.get(tableName);
        }else {
            // When the user's action list is empty it is refilled through
            // User.updateUserSegmentData, but only if User.userDataWrapper holds segment data;
            // otherwise null is returned without caching.
            if (User.userSegmentAction == null || User.userSegmentAction.isEmpty()) {
                if (User.userDataWrapper == null || User.userDataWrapper.userSegmentAction == null) {
                    return decisions;
                }
                User.updateUserSegmentData();
            }
            // The list is checked again after the refill, since the refill may still leave it
            // empty; in that case nothing is cached.
            if (User.userSegmentAction == null || User.userSegmentAction.isEmpty()) {
                return decisions;
            }
            try {
                QueryBuilder<SegmentationAction, Integer> queryBuilder = getSegmentBasedDecisionDao().queryBuilder();
                Where<SegmentationAction, Integer> where = queryBuilder.where();
                where.eq("stable_name", tableName);
                where.and();
                where.in("segmentation_action_id", User.userSegmentAction);
                decisions = queryBuilder.query();
            } catch (SQLException e) {
            }
            // A failed query leaves decisions null and stores that null, which the next call
            // treats as a miss.
            decisionMapForTable.put(tableName, decisions);
        }
        return decisions;
    }
    
    /**
     * Names of the classes whose annotated fields have been scanned already; a class is added
     * before its scan runs, so each class is scanned only once per session.
     */
    private static List<String> tableAnnotationDbFieldMappingDone = new ArrayList<String>();
    /**
     * Maps the class's toString plus a dot plus the column name to the Java field: a field with
     * columnName quantity in a class named pkg.Reward is stored under class pkg.Reward.quantity.
     */
    private static Map<String, Field> annotationDbFieldMapping = new HashMap<String, Field>();
    
    /**
     * Applies each decision for the table to every object in the list. Elements must extend
     * BaseDaoEnabled, since each one is cast before use.
     */
    public static void updateValuesInDaoList(List<?> list, String tableName) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<SegmentationAction> decisions = AssetHelper.getUserSegmentBasedDecisions(tableName);
        if (decisions != null) {
            for (SegmentationAction decision : decisions) {
                boolean updateForcefully = false;
                // A row value of 0 or all applies the decision to every object; any other value
                // targets only the object whose id, as text, equals it.
                if (decision.row.equals("0") || decision.row.equals("all")) {
                    updateForcefully = true;
                }
                for (Object dbObj : list) {
                    AssetHelper.updateDecisionValueInDao((BaseDaoEnabled<?, ?>) dbObj, decision, updateForcefully);
                }
            }
        }
    }

    /**
     * Single-object form of updateValuesInDaoList; a null object is ignored.
     */
    public static void updateValuesInDaoObject(BaseDaoEnabled<?, ?> dbObj, String tableName) {
        if (dbObj == null) {
            return;
        }
        List<SegmentationAction> decisions = AssetHelper.getUserSegmentBasedDecisions(tableName);
        if (decisions != null) {
            for (SegmentationAction decision : decisions) {
                boolean updateForcefully = false;
                if (decision.row.equals("0") || decision.row.equals("all")) {
                    updateForcefully = true;
                }
                AssetHelper.updateDecisionValueInDao(dbObj, decision, updateForcefully);
            }
        }
    }

    /**
     * Sets one field of one object from a decision. The field is found by its DatabaseField column
     * name or, failing that, by its Java name. Strings are replaced, and int and float fields are
     * either replaced or scaled. Reflection and parse failures are printed and leave the object
     * unchanged.
     */
    private static void updateDecisionValueInDao(BaseDaoEnabled<?, ?> dbObj, SegmentationAction decision, boolean forceFully) {
        try {
            if (forceFully || (decision.row.equals("" + dbObj.extractId()))) {
                // Only fields declared on the object's own class are scanned, so columns inherited
                // from a superclass can be reached only through the name fallback below.
                if (!tableAnnotationDbFieldMappingDone.contains(dbObj.getClass().toString())) {
                    // Find And Add Annotation Mapping Here
                	tableAnnotationDbFieldMappingDone.add(dbObj.getClass().toString());
                    Field[] fields = dbObj.getClass().getDeclaredFields();
                    for (Field f : fields) {
                        DatabaseField dbField = f.getAnnotation(DatabaseField.class);
                        if (dbField != null && dbField.columnName()!= null && !dbField.columnName().equals("")) {
                            annotationDbFieldMapping.put(dbObj.getClass().toString() + "." + dbField.columnName(), f);
                        }
                    }
                }

                Field field = annotationDbFieldMapping.get(dbObj.getClass().toString() + "." + decision.column);
                if (field == null) {
                    // When no column mapping exists, decision.column is tried as a declared Java
                    // field name, and a missing field ends in the NoSuchFieldException handler.
                    field = dbObj.getClass().getDeclaredField(decision.column);
                }

                if (field.getType().isAssignableFrom(String.class)) {
                    String newValue = decision.value;
                    field.set(dbObj, newValue);
                } else if (field.getType().isAssignableFrom(int.class)) {
                    int newValue = Integer.parseInt(decision.value);
                    // A value of 0 means scale rather than replace: the current value times
                    // multiplicationFactor, truncated to int. A quantity of 41 with factor 1.5
                    // becomes 61.
                    if (newValue == 0) {
                        newValue = (int)(decision.multiplicationFactor * field.getInt(dbObj));
                    }
                    field.setInt(dbObj, newValue);
                } else if (field.getType().isAssignableFrom(float.class)) {
                    float newValue = Float.parseFloat(decision.value);
                    // Floats scale the same way without truncation: 2.0 with factor 1.5 becomes
                    // 3.0. A non-numeric value throws NumberFormatException, which is caught as
                    // IllegalArgumentException.
                    if (newValue == 0) {
                        newValue = decision.multiplicationFactor * field.getFloat(dbObj);
                    }
                    field.setFloat(dbObj, newValue);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a popup only when the factor is positive. Its title and description keys are the table
     * name passed through Utility.toUpperCase followed by _INFO_TITLE and _INFO_DESC, and
     * User.segmentEndTime goes along with them.
     */
    public static void showSegmentationInfoPopup(String tableName, float mfactor) {
        if (mfactor > 0.0f) {
            String title = UiText.valueOf(com.draviria.animaltown.util.Utility.toUpperCase(tableName) + "_INFO_TITLE").getText();
            String desc = UiText.valueOf(com.draviria.animaltown.util.Utility.toUpperCase(tableName) + "_INFO_DESC").getText();
            PopupGroup.getInstance().addPopUp(new SegmentationGenericInfoPopup(title, desc, User.segmentEndTime, mfactor));
        }
    }

    /**
     * Any name containing Config.COLLECTABLE_SUFFIX anywhere is looked up as a collectable, and
     * every other name as a resource.
     */
    public static IGameItem getIGameItem(String itemName) {
        return (itemName.contains(Config.COLLECTABLE_SUFFIX)) ? getCollectableById(itemName) :  getDbResource(itemName);
    }
    
    /**
     * All reward rows of a challenge with ChallengeReward overrides applied; null on failure.
     */
    public static List<ChallengeReward> getChallegneRewards(String challengeId) {
        List<ChallengeReward> retList = null;
        try {
            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            queryBuilder.where().eq("challengeid", challengeId);
            retList = queryBuilder.query();
            if (retList != null) {
            	updateValuesInDaoList(retList, "ChallengeReward");
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            retList = null;
        }
        return retList;
    }
    
    public static List<UserRatingTier> getUserRatingTiers(){
        return getAll(getUserRatingTiersDao());
    }
    
    public static UserRatingTier getUserRatingTier(String id){
        return getInstance(UserRatingTier.class, id);
    }
    
    public static List<Season> getAllSeasons(){
        return getAll(getSeasonsDao());
    }
    /**
     * Popup definitions with an exact title; an empty list on failure.
     */
    public static List<PopupDefinition> getPopupDefinitionByTitle(String title){
		List<PopupDefinition> list;
		try {
			QueryBuilder<PopupDefinition, String> queryBuilder = getPopupDefinition().queryBuilder();
			Where<PopupDefinition, String> where = queryBuilder.where();
			where.eq("title", title);

			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<PopupDefinition>();
		}
		return list;
	}
    
    /**
     * Tiers of one season sorted by start rank; getTierNameBasedOnRankAndSeason depends on this
     * order.
     */
    public static List<UserRatingTier> getUserRatingTiersBySeason(String seasonId) {
		List<UserRatingTier> list;
		try {
			QueryBuilder<UserRatingTier, String> queryBuilder = getUserRatingTiersDao().queryBuilder();
			queryBuilder.where().eq("season", seasonId);
			queryBuilder.orderBy("start_rank", true);
			list = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			list = new ArrayList<UserRatingTier>();
		}
		return list;
	}
    
    /**
     * Returns the name of the first tier, in start-rank order, whose inclusive range holds the
     * rank. With tiers 1 to 10 and 11 to 50, rank 11 gives the second. It returns null when no
     * tier covers the rank.
     */
    public static String getTierNameBasedOnRankAndSeason(String seasonId, long rank) {
    	List<UserRatingTier> tierList = getUserRatingTiersBySeason(seasonId);
    	String tierName = null;
    	for(UserRatingTier tier : tierList) {
    		if (tier.startRank <= rank && tier.endRank >= rank) {
    			tierName = tier.tierName;
    			break;
    		}
    	}
    	return tierName;
    }
    
    /**
     * Finds rewards for a rank once the challenge is over; before that, or when the quest is
     * unknown, it returns an empty list. Both rank bounds are inclusive.
     */
    public static List<ChallengeReward> getChallegneRewardStartWith(String challengeId, long rank, String propertyName, int validity) {
        List<ChallengeReward> retList = null;
        try {
        	Quest quest = getQuest(challengeId);
        	// Rewards are considered only after the current server time has passed the quest's
        	// userEndTime.
        	if(quest != null && (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime")) > 0 ){ // Reward not valid unless after challenge is over
	            QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
	            Where<ChallengeReward, String> where = queryBuilder.where();
	            where.eq("challengeid", challengeId);
	            where.and();
	            where.le("start_rank", rank);
	            where.and();
	            where.ge("end_rank", rank);
	            // An empty propertyName skips the reward filter. Otherwise LIKE is used with no
	            // wildcard added, so the caller must include % for a partial match.
	            if (!propertyName.equals("")) {
	            	where.and();
	            	where.like("reward", propertyName);
	            }
	            
	            // A negative validity ignores duration. Zero keeps rows whose duration is below
	            // the time since the end divided by 60*60, and a positive value keeps rows above
	            // it. An elapsed 108000 gives 30, so validity 1 keeps durations over 30.
	            if (validity >= 0) {
	            	where.and();
	            	if (validity == 0) {
	        			where.lt("duration", (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime"))/(60*60));
		            } else {
		        		where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - quest.getSpecialTime("userEndTime"))/(60*60));
		        	}
	            }
	            
	            retList = queryBuilder.query();
	            if (retList != null) {
	                updateValuesInDaoList(retList, "ChallengeReward");
	            }
        	} else {
        		retList = new ArrayList<ChallengeReward>();
        	}
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            retList = new ArrayList<ChallengeReward>();
        }
        return retList;
    }
    
    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId, String rewardType) {
        List<UserRatingTierReward> retList = null;
        try {
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);
            where.and();
            where.eq("reward_type", rewardType);
            retList = queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            retList = new ArrayList<UserRatingTierReward>();
        }
        return retList;
    }
    
    public static List<UserRatingTierReward> getUserRatingTierRewards(String tierId) {
        List<UserRatingTierReward> retList = null;
        try {
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);

            retList = queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            retList = new ArrayList<UserRatingTierReward>();
        }
        return retList;
    }  
    
    /**
     * Rewards of one tier and type whose duration still exceeds the time since the season's
     * endTime divided by 60*60. The tier and season are loaded first to find that end time.
     */
    public static List<UserRatingTierReward> getUnExpiredUserRatingTierRewards(String tierId, String rewardType) {
        List<UserRatingTierReward> retList = null;
        try {
        	UserRatingTier tier = getUserRatingTier(tierId);
        	Season season = getSeasonById(tier.season);
            QueryBuilder<UserRatingTierReward, String> queryBuilder = getUserRatingTierRewardDao().queryBuilder();
            Where<UserRatingTierReward, String> where = queryBuilder.where();
            where.eq("tierid", tierId);
            where.and();
            where.eq("reward_type", rewardType);
            where.and();
			where.gt("duration", (Utility.getCurrentEpochTimeOnServer() - season.getSpecialTime("endTime"))/(60*60));
            retList = queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            retList = new ArrayList<UserRatingTierReward>();
        }
        return retList;
    }    
    
    /**
     * Returns the first tier of the season whose inclusive rank range holds the rank, or null.
     */
    public static UserRatingTier getUserRatingTierForRank (String seasonId, long rank) {
        try {
            QueryBuilder<UserRatingTier, String> queryBuilder = getUserRatingTiersDao().queryBuilder();
            Where<UserRatingTier, String> where = queryBuilder.where();
            where.eq("season", seasonId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);
            List<UserRatingTier> userRatingTiers = queryBuilder.query();
            if (userRatingTiers != null && userRatingTiers.size() > 0) {
                return userRatingTiers.get(0);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }
    
    /**
     * Returns the first reward whose inclusive rank range holds the rank, after ChallengeReward
     * overrides. Unlike getChallegneRewardStartWith, it does not wait for the challenge to end.
     */
    public static ChallengeReward getChallegneRewardForRank(String challengeId, long rank) {
    	try {
    		QueryBuilder<ChallengeReward, String> queryBuilder = getChallengeRewardDao().queryBuilder();
            Where<ChallengeReward, String> where = queryBuilder.where();
            where.eq("challengeid", challengeId);
            where.and();
            where.le("start_rank", rank);
            where.and();
            where.ge("end_rank", rank);

            List<ChallengeReward> challengeRewards = queryBuilder.query();
            if (challengeRewards != null && challengeRewards.size() > 0) {
            	ChallengeReward reward = challengeRewards.get(0);
            	if (reward != null) {
            		updateValuesInDaoObject(reward, "ChallengeReward");
            	}
                return reward;
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return null;
    }
   
    public static Season getSeasonById (String seasonId) {
        return getInstance(Season.class, seasonId);
    }
    
    /**
     * Challenges of one season; an empty list on failure.
     */
    public static List<Challenge> getChallengesBySeasonId (String season) {
        List<Challenge> list;
        try {
            QueryBuilder<Challenge, String> queryBuilder = getChallengeDao().queryBuilder();
            queryBuilder.where().eq("season", season);
            list = queryBuilder.query();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            list = new ArrayList<Challenge>();
        }
        return list;
    }
    
    /**
     * Orders assets by display order, lower first. It returns 0 only for equal ids and 1 in every
     * other case, so in a TreeSet assets with equal display order are all kept, in the order they
     * are inserted.
     */
    public static class ShopAssetComparator implements Comparator<Asset>{
        @Override
        public int compare(Asset o1, Asset o2) {
            return (o1.displayOrder < o2.displayOrder) ? -1 : ((o1.id.equals(o2.id)) ? 0 : 1) ;
        }
    }

    /**
     * Returns, for each category, the assets that become visible when the level cap rises from
     * that category's old end level to newEndLevel. A category with old end 5 and new end 8 gets
     * assets with minimum level 6 to 8. Every requested category gets a set, even an empty one.
     */
    public static Map<String, SortedSet<Asset>> getCategoryAssetsWithinLevel( Map<String, Integer> categoryIdsWithOldLevel, int newEndLevel ){
        Map<String, SortedSet<Asset>> resultMap = new HashMap<String, SortedSet<Asset>>();
        ShopAssetComparator comparator = new ShopAssetComparator();

        for (Iterator<String> keyIterator = categoryIdsWithOldLevel.keySet().iterator(); keyIterator.hasNext();) {
            String c = keyIterator.next();
            resultMap.put(c, new TreeSet<Asset>(comparator));
        }

        String locationPrefix = Config.CURRENT_LOCATION.getPrefix();
        try {
            // One pass over the whole asset table through a closeable iterator, instead of one
            // query per category.
            final CloseableIterator<Asset> iterator = getAssetDao().iterator();
            try {
                while (iterator.hasNext()) {
                    Asset newAsset = iterator.next();
                    // Assets also pass the location filter: in the default location any loc_ id is
                    // left out, and elsewhere the id must start with the location prefix.
                    boolean toAdd = true;

                    String category = newAsset.assetCategory.id;
                    if (categoryIdsWithOldLevel.get(category) != null) {
                        int oldEndLevel = categoryIdsWithOldLevel.get(category);
                        // An asset qualifies only if its category was requested, its minimum level
                        // is above that category's old end and at most newEndLevel, and its
                        // display order is positive.
                        if ((categoryIdsWithOldLevel.get(category) != null) && (newAsset.minLevel > oldEndLevel) && (newAsset.minLevel <= newEndLevel) && (newAsset.displayOrder > 0)) {
                            if(locationPrefix.equals("") && newAsset.id.startsWith("loc_"))
                                toAdd = false;
                            else if(!newAsset.id.startsWith(locationPrefix))
                                toAdd = false;
                            if(toAdd) {
                                resultMap.get(category).add(newAsset);
                            }
                        }
                    }
                }
            } finally {
                // Closing in finally releases the database cursor even when an exception leaves
                // the loop early.
                iterator.close();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            // After a failure every requested category gets a fresh empty set, so partial results
            // from the scan are discarded.
            for (Iterator<String> keyIterator = categoryIdsWithOldLevel.keySet().iterator(); keyIterator.hasNext();) {
                String c = keyIterator.next();
                resultMap.put(c, new TreeSet<Asset>(comparator));
            }
        }
        return resultMap;
    }

    /**
     * Resources whose id is in the list, fetched in one IN query; an empty list on failure.
     */
    public static List<DbResource> getAllDBResources(List<String> resourceIds) {
        List<DbResource> list;
        try {
            QueryBuilder<DbResource, String> customQueryBuilder = getResourceDao().queryBuilder();
            Where<DbResource, String> where = customQueryBuilder.where();
            where.in(DbResource.RESOURCEID_COLUMN_NAME, resourceIds);
            list = where.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            list = new ArrayList<DbResource>();
        }
        return list;
    }

	/**
	 * Scans the whole state table once and, for each requested asset, collects the states whose
	 * name is in statenames. It keeps one state per name, matched without regard to case. Every
	 * requested asset id gets a key, even with no matches.
	 */
	public static  Map<String, List<AssetState>> getStateListFromStateNameAndAssets(List<String> assetIds, List<String> statenames) {
        // The sorted set gives fast membership tests on asset ids during the scan.
        final SortedSet<String> assetIdSet = new TreeSet<String>();
        assetIdSet.addAll(assetIds);
        Map<String, List<AssetState>> assetStateMap = new HashMap<String, List<AssetState>>();
        try {
            for( String assetid : assetIds ){
                assetStateMap.put(assetid,new ArrayList<AssetState>());
            }
            final CloseableIterator<AssetState> iterator = getAssetStateDao().iterator();
            try {
                while (iterator.hasNext()) {
                    boolean toAdd = true;
                    AssetState assetState = iterator.next();
                    if (assetIdSet.contains(assetState.asset.id) && statenames.contains(assetState.name)) {
                    	List<AssetState> tempList = assetStateMap.get(assetState.asset.id);
                    	if(tempList != null) {
                    		for(AssetState astate : tempList) {
                    			// A second state with a name that differs only in case from one
                    			// already kept is dropped, while the statenames test itself is
                    			// case-sensitive.
                    			if(assetState.name.equalsIgnoreCase(astate.name)) {
                    				toAdd = false;
                    				break;
                    			}
                    		}
	                    	if(toAdd) {
	                    		tempList.add(assetState);
	                    	}
                    	}
                    }
                }
            } finally {
                iterator.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives an empty map with no keys at all, not even the requested asset
            // ids.
            assetStateMap = new HashMap<String, List<AssetState>>();
        }
        return assetStateMap;
    }

    /**
     * Keys are state ids cast to short and values pair an asset id with a resource id. For each
     * key it finds a reward row of that state paying that resource, matched without regard to
     * case, and returns the rewards keyed by asset id. A null input gives an empty map.
     */
    public static Map<String, AssetStateReward> getMainRewardFromAssetStateAndResource(Map<Short, Asset.Pair<String, String>> assetIdLastStateIdResource){
    	  Map<String, AssetStateReward> resultRewards = new HashMap<String, AssetStateReward>();
 		if(assetIdLastStateIdResource != null) {
 			int totalRow = assetIdLastStateIdResource.keySet().size();
 			try {
 				int queryCount = 0;
 				final CloseableIterator<AssetStateReward> iterator = getAssetStateRewardDao().iterator();
 				try {
 					while (iterator.hasNext()) {
 						AssetStateReward reward = iterator.next();
 						verify(reward);
 						// The lookup casts the state id to short, so ids above 32767 wrap (40000
 						// becomes -25536) and the caller's keys must be built with the same cast.
 						Asset.Pair<String, String> pair = assetIdLastStateIdResource.get((short)reward.assetState.id);
 						if( pair != null && pair.second.equalsIgnoreCase(reward.getResourceId())){
 							queryCount++;
 							resultRewards.put(pair.first, reward);
 						}
 						// The scan stops once it has counted as many matches as there are keys; a
 						// later match for the same asset replaces the earlier one.
 						if(queryCount >= totalRow)
 							break;
 					}
 				} finally {
 					iterator.close();
 				}
 			} catch (SQLException e) {
 				// A failure returns an empty map rather than the partial results.
 				resultRewards = new HashMap<String, AssetStateReward>();
 			}
 		}
		
		return resultRewards;
    }
    
    /**
     * Levels of one grotto ordered by level id; null on failure.
     */
    public static List<GrottoLevel> getGrottoLevelFC(Grotto grotto) {
        List<GrottoLevel> levelList;
        try {
            QueryBuilder<GrottoLevel, String> queryBuilder = getGrottoLevelDao().queryBuilder();
            Where<GrottoLevel, String> where = queryBuilder.where();
            where.eq(GROTTO_COLUMN, grotto.id);
            queryBuilder.orderBy(GROTTO_LEVEL_ID, true);
            levelList = queryBuilder.query();         
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            levelList = null;
        }
        return levelList;
    }

	/**
	 * Item rewards whose item id starts with the prefix, smallest quantity first; null on failure.
	 */
	public static List<ItemReward> getItemRewards(String prefix) {
       List<ItemReward> rewards;
        try {
            QueryBuilder<ItemReward, String> queryBuilder = getItemRewardsDao().queryBuilder();
            Where<ItemReward, String> where = queryBuilder.where();
            where.like(ITEM_COLUMN, prefix + "%");
            queryBuilder.orderBy("item_quantity", true);
            rewards = queryBuilder.query();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            rewards = null;
        }
        return rewards;
	}
	
	/**
	 * Returns the row by its id, or null when it is missing or the lookup fails; the failure is
	 * not printed.
	 */
	public static ChallengeGrotto getChallengeGrotto(String challengeId) {
		ChallengeGrotto grotto = null;
		try {
			grotto = getChallengeGrottoDao().queryForId(challengeId);
		} catch (SQLException e) {
			
		}
		return grotto;
	}

	/**
	 * Null when no challenge grotto row exists; otherwise the grottos across its start and end
	 * ids.
	 */
	public static List<Grotto> getGrottoForChallenge(String challengeId) {
		ChallengeGrotto challenge = getChallengeGrotto(challengeId);
		return (challenge != null) ? getGrottoInRange(challenge.startGrottoid, challenge.endGrottoid) : null;
	}
	/**
	 * between includes both ends: 3 and 5 give grottos 3, 4 and 5, in id order. The result is null
	 * on failure.
	 */
	public static List<Grotto> getGrottoInRange(int startId, int endId) {
        List<Grotto> grottoList;
        try {
            QueryBuilder<Grotto, String> queryBuilder = getGrottoDao().queryBuilder();
            Where<Grotto, String> where = queryBuilder.where();
            where.between(GROTTO_COLUMN, startId, endId);
            queryBuilder.orderBy(GROTTO_COLUMN, true);
            grottoList = queryBuilder.query();         
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            grottoList = null;
        }
        return grottoList;
    }

	public static Grotto getGrotto(Integer id) {
		return getInstance(Grotto.class, id);
	}
	
	/**
	 * Empties every static cache in this class, so the next lookups read the tables again.
	 * assetCollectableRewardMap is set to null and will be created again on first use.
	 */
	public static void disposeOnFinish() {
		assetFirstStateMap.clear();
		decisionMapForTable.clear();
		tableAnnotationDbFieldMappingDone.clear();
		annotationDbFieldMapping.clear();
		featuresAndSales.clear();
		featureRewardListMap.clear();
		if( assetCollectableRewardMap != null){
			assetCollectableRewardMap.clear();
			assetCollectableRewardMap = null;
		}
	}
	
	/**
	 * Turns the grade of the first reward covering the rank into a 1-based tier: grade 0 gives 1
	 * and grade 2 gives 3. It returns -1 when no reward matches, which includes a challenge that
	 * has not ended.
	 */
	public static int getRankTier(String challengeId, int rank) {
		int retVal = -1;
		List<ChallengeReward> chalengeRewards = getChallegneRewardStartWith(challengeId, rank, "", -1);
		if (chalengeRewards.size() > 0) {
			retVal = chalengeRewards.get(0).getGrade();
		}
		// Only grades of zero and above are shifted; a negative grade is returned unchanged.
		retVal = (retVal >= 0)?( retVal+1 ):retVal;
		return retVal;
	}

	 public static Kraken getKrakenById(String krakenId)
	  {
		 return getInstance(Kraken.class, krakenId);
	  }
     
     /**
      * The trail sweeper getters below return null on failure; maps and map groups come back in
      * ascending display order.
      */
     public static   List<TrailSweeperObstacle> getTrailSweeeperObstacles() {
         List<TrailSweeperObstacle> list;
         try {
             QueryBuilder<TrailSweeperObstacle, String> queryBuilder = getTrailSweeperObstacleDao().queryBuilder();
             list = queryBuilder.query();
         } catch (SQLException e) {
             System.out.println(e.getMessage());
             list = null;
         }
         return list;
     }
     
     public static TrailSweeperObstacle getTrailSweeeperObstacle(String obstacleId) {
         return getInstance(TrailSweeperObstacle.class, obstacleId);
     }
     
     public static    List<TrailSweeperMap> getTrailSweeperMaps() {
         List<TrailSweeperMap> list;
         try {
             QueryBuilder<TrailSweeperMap, String> queryBuilder = getTrailSweeperMapDao().queryBuilder();
             queryBuilder.orderBy("display_order", true);
             list = queryBuilder.query();
         } catch (SQLException e) {
             System.out.println(e.getMessage());
             list = null;
         }
         return list;
     }
     
     public static    List<TrailSweeperMapGroup> getTrailSweeperMapGroups() {
         List<TrailSweeperMapGroup> list;
         try {
             QueryBuilder<TrailSweeperMapGroup, String> queryBuilder = getTrailSweeperMapGroupDao().queryBuilder();
             queryBuilder.orderBy("display_order", true);
             list = queryBuilder.query();
         } catch (SQLException e) {
             System.out.println(e.getMessage());
             list = null;
         }
         return list;
     }
     
     /**
      * Maps whose prerequisite is the given map, in display order.
      */
     public static List<TrailSweeperMap> getDependentTrailSweeperMaps(String preRequisiteMapId) {
         List<TrailSweeperMap> list;
         try {
             QueryBuilder<TrailSweeperMap, String> queryBuilder = getTrailSweeperMapDao().queryBuilder();
             queryBuilder.where().eq("prerequisit_map", preRequisiteMapId);
             queryBuilder.orderBy("display_order", true);
             list = queryBuilder.query();
         } catch (SQLException e) {
             System.out.println(e.getMessage());
             list = null;
         }
         return list;
     }
     
     
     public static List<TrailSweeperNode> getTrailSweeperAllNodes() {
         List<TrailSweeperNode> list;
         try {
             QueryBuilder<TrailSweeperNode, String> queryBuilder = getTrailSweeperNodeDao().queryBuilder();
             list = queryBuilder.query();
         } catch (SQLException e) {
             System.out.println(e.getMessage());
             list = null;
         }
         return list;
     }
     /**
      * Nodes of one map. This variant catches any Exception, not only SQLException, and returns
      * null.
      */
     public static List<TrailSweeperNode> getTrailSweeperAllNodes(String mapId) {
         List<TrailSweeperNode> list;
         try {
             QueryBuilder<TrailSweeperNode, String> queryBuilder = getTrailSweeperNodeDao().queryBuilder();
             queryBuilder.where().eq("map", mapId);
             list = queryBuilder.query();
         } catch (Exception e) {
             System.out.println(e.getMessage());
             list = null;
         }
         return list;
     }
     
     /**
      * Always reads from the game database, with false as the last argument to getInstance instead
      * of true.
      */
     public static TrailSweeperNode getTrailSweeperNode(String nodeId) {
         return getInstance(DbType.GAME_DB, TrailSweeperNode.class, nodeId, false);
     }
     
     /**
      * Reads social gifting limits and time windows from game parameters, and gift rows from their
      * table.
      */
     public static class SocialHelper {

         private static String SOCIAL_GIFT_REQUEST_EXPIRY_KEY = "social_gift_request_expiry";
         private static String SOCIAL_GIFT_SEND_EXPIRY_KEY = "social_gift_send_expiry";
         private static String SOCIAL_GIFT_SEND_WINDOW = "social_gift_send_window";
         private static String SOCIAL_GIFT_REQUEST_WINDOW = "social_gift_request_window";
         private static String SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY = "social_max_gifts_per_neighbor";
         private static String SOCIAL_MAX_GIFTS_KEY = "social_max_gifts";
         private static String SOCIAL_MAX_ACCEPTS = "social_max_accepts";

         /**
          * Every limit and window getter goes through here, so a missing or unreadable parameter
          * reads as 0.
          */
         private static int getIntKey(String paramKey) {
        	 GameParameter param = getGameParameter(paramKey);
             return gameParamToInt(param);
         }
         
         public static int getGiftSendExpiryTime() {
             return getIntKey(SOCIAL_GIFT_SEND_EXPIRY_KEY);
         }
         
         public static int getGiftRequestExpiryTime() {
             return getIntKey(SOCIAL_GIFT_REQUEST_EXPIRY_KEY);
         }

         public static int getGiftRequestTimeWindow() {
             return getIntKey(SOCIAL_GIFT_REQUEST_WINDOW);
         }
         
         public static int getGiftSendTimeWindow() {
             return getIntKey(SOCIAL_GIFT_SEND_WINDOW);
         }

         public static int getMaxGiftsPerNeighbor() {
             return getIntKey(SOCIAL_MAX_GIFTS_PER_NEIGHBOR_KEY);
         }
         
         public static int getMaxGifts() {
             return getIntKey(SOCIAL_MAX_GIFTS_KEY);
         }
         
         public static int getMaxAccepts() {
             return getIntKey(SOCIAL_MAX_ACCEPTS);
         }

         public static List<SocialGift> getSocialGifts() {
             return getAll(getSocialGiftDao());
         }

         /**
          * The gift row whose name is the collectable's id and whose type is the collectable type
          * name; null when none exists.
          */
         public static SocialGift getSocialGift(Collectable collectable) {
             return getFirst(getSocialGiftDao(), "name", collectable.id, 
                     "type", SocialGift.SocialGiftType.COLLECTABLE.getName());
         }
     }
}
