/*
 * Applies numbered, step-by-step changes to the game database schema, with one public static
 * method per version. Each method gets DAOs from AssetHelper and runs raw ALTER TABLE or CREATE
 * INDEX statements through them. It also creates tables for entity classes through
 * GenericDbHelper.createTableIfNotExists. After adding columns to a table, most steps pass that
 * table's DAO to MarketWrapper.computeVerifier. Exceptions never leave a method: every step sits
 * in a try block whose catch prints the stack trace, so a failing statement skips only the rest of
 * its own block.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.minigame.MiniGameActivityTask;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.SlotPayout;
import com.draviria.animaltown.db.quests.Challenge;
import com.draviria.animaltown.db.quests.PopupDescTask;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.db.quests.QuestStatusTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;

import java.util.List;

/**
 * Holds no fields, and each method is static. Later steps rely on tables made by earlier ones:
 * version 16 creates the FeaturesAndSale table that versions 20, 21, 30 and 32 alter. Version 17
 * creates the Challenge and ChallengeReward tables that versions 22, 27 and 30 alter.
 */
public class SchemaUpdates{

    /**
     * Adds a hash_verifier column to nineteen tables, each one followed by
     * MarketWrapper.computeVerifier on that same table's DAO.
     */
    public static void gameDbSchemaUpdateForVersion8() {
        // All nineteen ALTER and computeVerifier pairs share one try block, so they run strictly
        // in order and the first exception ends the method. If, say, the asset_costs ALTER throws
        // because the column already exists, asset_costs and the seventeen tables after it get
        // neither the column nor a computeVerifier pass.
        try {
            Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetDao);

            Dao<AssetCost, Integer> assetCostDao = AssetHelper.getAssetCostDao();
            assetCostDao.executeRaw("ALTER TABLE `asset_costs` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetCostDao);

            Dao<AssetProperty, Integer> assetPropertyDao = AssetHelper.getAssetPropertyDao();
            assetPropertyDao.executeRaw("ALTER TABLE `asset_properties` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetPropertyDao);

            Dao<AssetStateCollectable, Integer> assetStateCollectableDao = AssetHelper.getAssetStateCollectableDao();
            assetStateCollectableDao.executeRaw("ALTER TABLE `asset_state_collectables` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetStateCollectableDao);

            Dao<AssetStateCost, Integer> assetStateCostDao = AssetHelper.getAssetStateCostDao();
            assetStateCostDao.executeRaw("ALTER TABLE `asset_state_costs` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetStateCostDao);

            Dao<AssetStateProperty, Integer> assetStatePropertyDao = AssetHelper.getAssetStatePropertyDao();
            assetStatePropertyDao.executeRaw("ALTER TABLE `asset_state_properties` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetStatePropertyDao);

            Dao<AssetStateReward, Integer> assetStateRewardDao = AssetHelper.getAssetStateRewardDao();
            assetStateRewardDao.executeRaw("ALTER TABLE `asset_state_rewards` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetStateRewardDao);

            Dao<AssetStateRewardCollectable, Integer> assetStateRewardCollectableDao = AssetHelper.getAssetStateRewardCollectableDao();
            assetStateRewardCollectableDao.executeRaw("ALTER TABLE `asset_state_reward_collectables` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(assetStateRewardCollectableDao);

            Dao<GameParameter, String> gameParameterDao = AssetHelper.getGameParametersDao();
            gameParameterDao.executeRaw("ALTER TABLE `game_params` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(gameParameterDao);

            Dao<Level, Integer> levelDao = AssetHelper.getLevelDao();
            levelDao.executeRaw("ALTER TABLE `levels` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(levelDao);

            Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
            levelRewardDao.executeRaw("ALTER TABLE `level_rewards` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(levelRewardDao);

            Dao<LevelSpecialReward, Integer> levelSpecialRewardDao = AssetHelper.getLevelSpecialRewardDao();
            levelSpecialRewardDao.executeRaw("ALTER TABLE `level_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(levelSpecialRewardDao);

            Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
            planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(planDao);

            Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
            planItemDao.executeRaw("ALTER TABLE `plan_items` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(planItemDao);

            Dao<QuestReward, Integer> questRewardDao = AssetHelper.getQuestRewardDao();
            questRewardDao.executeRaw("ALTER TABLE `quest_rewards` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(questRewardDao);

            Dao<QuestSpecialReward, Integer> questSpecialRewardDao = AssetHelper.getQuestSpecialRewardDao();
            questSpecialRewardDao.executeRaw("ALTER TABLE `quest_special_rewards` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(questSpecialRewardDao);

            Dao<SlotMachine, Integer> slotMachineDao = AssetHelper.getSlotMachineDao();
            slotMachineDao.executeRaw("ALTER TABLE `slot_machines` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(slotMachineDao);

            Dao<SlotPayout, Integer> slotPayoutDao = AssetHelper.getSlotPayoutDao();
            slotPayoutDao.executeRaw("ALTER TABLE `slot_payouts` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(slotPayoutDao);

            Dao<com.draviria.animaltown.db.social.SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
            socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(socialGiftDao);
        }
        catch (Exception e) {
            // The trace is only printed and the method returns normally, so a caller cannot tell
            // from the return whether the update succeeded.
            e.printStackTrace();
        }
    }

    /**
     * Both creations share one try block, so if creating ProfilePic throws, SocialActivityTask is
     * not attempted.
     */
    public static void gameDbSchemaUpdateForVersion9() {
        try {
            GenericDbHelper.createTableIfNotExists(ProfilePic.class);
            GenericDbHelper.createTableIfNotExists(SocialActivityTask.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows stored before this step read -1 in the new available column because of its DEFAULT
     * clause. computeVerifier then runs over social_gifts.
     */
    public static void gameDbSchemaUpdateForVersion10() {
        try {
            Dao<com.draviria.animaltown.db.social.SocialGift, Integer> socialGiftDao = AssetHelper.getSocialGiftDao();
            socialGiftDao.executeRaw("ALTER TABLE `social_gifts` ADD COLUMN available INTEGER DEFAULT -1;");
            MarketWrapper.computeVerifier(socialGiftDao);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Split into three try blocks so a failure in one does not stop the others. The FeatureReward
     * creation appears in all three, so it is still attempted when the plans ALTER or the assets
     * ALTER throws before reaching it.
     */
    public static void gameDbSchemaUpdateForVersion11() {
        //add column to plan table and create table
        try {
            Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
            // cost_axe reads 0 for plans stored before this step.
            planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_axe int(11) DEFAULT 0;");
            MarketWrapper.computeVerifier(planDao);

            GenericDbHelper.createTableIfNotExists(FeatureReward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GenericDbHelper.createTableIfNotExists(FeatureReward.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
            // flags reads 0 for assets stored before this step, and then computeVerifier runs over
            // assets.
            assetDao.executeRaw("ALTER TABLE `assets`ADD COLUMN flags int(11) DEFAULT 0;");
            MarketWrapper.computeVerifier(assetDao);

            GenericDbHelper.createTableIfNotExists(FeatureReward.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Creates only the IntlTranslation table.
     */
    public static void gameDbSchemaUpdateForVersion12()
    {
    	try 
    	{
    		GenericDbHelper.createTableIfNotExists(IntlTranslation.class);
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
        }
    }

    /**
     * Creates only the SegmentPlan table.
     */
    public static void gameDbSchemaUpdateForVersion13() {
        try {
            GenericDbHelper.createTableIfNotExists(SegmentPlan.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes no schema change. It walks the list from AssetHelper.getPlans() and calls
     * createOrUpdateVerifier and then update on each plan. An empty list does nothing. An
     * exception on any plan stops the loop, leaving earlier plans updated and later ones
     * untouched.
     */
    public static void gameDbSchemaUpdateForVersion14() {
        try {
            List<Plan> plans = AssetHelper.getPlans();
            for(Plan plan : plans){
                // Must come before update(). Reversed, the row would be written before
                // createOrUpdateVerifier had run on that plan.
                plan.createOrUpdateVerifier();
                plan.update();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * is_disabled_via_ab_testing reads 0 for stored plans. computeVerifier runs over plans again,
     * as in version 11.
     */
    public static void gameDbSchemaUpdateForVersion15() {
        try {
            Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
            planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN is_disabled_via_ab_testing tinyint(1) DEFAULT 0;");
            MarketWrapper.computeVerifier(planDao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses two try blocks, so the FeaturesAndSale table is created even if adding hash_verifier to
     * daily_bonus_items fails.
     */
    public static void gameDbSchemaUpdateForVersion16() {
        try {
            Dao<DailyBonusItem, Integer> dailyBonus = AssetHelper.getDailyBonusItemDao();
            dailyBonus.executeRaw("ALTER TABLE `daily_bonus_items` ADD COLUMN hash_verifier VARCHAR;");
            MarketWrapper.computeVerifier(dailyBonus);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GenericDbHelper.createTableIfNotExists(FeaturesAndSale.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Each of the six steps has its own try block, so one failing step, such as a table creation
     * that throws, leaves the remaining steps to run.
     */
    public static void gameDbSchemaUpdateForVersion17()
    {
        try
        {
            GenericDbHelper.createTableIfNotExists(Challenge.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            GenericDbHelper.createTableIfNotExists(QuestStatusTask.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            GenericDbHelper.createTableIfNotExists(MiniGameActivityTask.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            GenericDbHelper.createTableIfNotExists(ChallengeReward.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            GenericDbHelper.createTableIfNotExists(PopupDescTask.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            Dao<Asset, String> assetDao = AssetHelper.getAssetDao();
            // max_allowed reads 0 for assets stored before this step, and then computeVerifier
            // runs over assets.
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN max_allowed int(11) DEFAULT 0");
            MarketWrapper.computeVerifier(assetDao);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Adds preprog_sale_percentage to plan_items with a default of 0, then runs computeVerifier on
     * plan_items.
     */
    public static void gameDbSchemaUpdateForVersion18()
    {
        try
        {
            Dao<PlanItem, Integer> planItemDao = AssetHelper.getPlanItemDao();
            planItemDao.executeRaw("alter table `plan_items` add   `preprog_sale_percentage`  int(11)  DEFAULT 0;");
            MarketWrapper.computeVerifier(planItemDao);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All four columns are added before the single computeVerifier call, so it runs once against
     * the table with every new column. A failure on any ALTER skips the ALTERs after it and the
     * verifier call. Only notification_delay has a default (0); the three varchar columns hold
     * NULL for existing rows.
     */
    public static void gameDbSchemaUpdateForVersion20() {
        try {
            Dao<FeaturesAndSale, Integer> featuresAndSalesDao = AssetHelper.getFeaturesAndSaleDao();

            featuresAndSalesDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_enabled varchar(255);");
            featuresAndSalesDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_delay INTEGER DEFAULT 0;");
            featuresAndSalesDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_title varchar(255);");
            featuresAndSalesDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN notification_string varchar(255);");
            MarketWrapper.computeVerifier(featuresAndSalesDao);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Alters three tables in one try block, in the order more_games,
     * auto_generation_probabilities, features_and_sales. An exception on an earlier table skips
     * every later one, including their computeVerifier calls.
     */
    public static void gameDbSchemaUpdateForVersion21()
    {
        try
        {
            Dao<MoreGame, Integer> moreGamesDao = AssetHelper.getMoreGameDao();
            // display_order reads -1 for existing rows.
            moreGamesDao.executeRaw("ALTER TABLE `more_games` ADD COLUMN display_order smallint(1) DEFAULT -1;");
            MarketWrapper.computeVerifier(moreGamesDao);

            Dao<AutoGenerationProbability, Integer> autoGenerationProbabilityDao = AssetHelper.getAutoGenerationProbabilityDao();
            // Both auto_generation_probabilities columns are added before the one computeVerifier
            // call, and each reads 0 for existing rows.
            autoGenerationProbabilityDao.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN auto_generation_time_interval  int(11)  DEFAULT 0;");
            autoGenerationProbabilityDao.executeRaw("ALTER TABLE `auto_generation_probabilities` ADD COLUMN available_space_fraction_inverse  int(11)  DEFAULT 0;");
            MarketWrapper.computeVerifier(autoGenerationProbabilityDao);

            Dao<FeaturesAndSale, Integer> featuresAndSalesDao = AssetHelper.getFeaturesAndSaleDao();
            // activate_for_both has no DEFAULT, so rows stored before this step hold NULL in it.
            featuresAndSalesDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN activate_for_both int(1);");
            MarketWrapper.computeVerifier(featuresAndSalesDao);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The three rating tables are created before the ALTER statements in the same try block, so a
     * failure while creating a table also skips the challenge column changes.
     */
    public static void gameDbSchemaUpdateForVersion22() {
        try {
            GenericDbHelper.createTableIfNotExists(UserRatingTier.class);
            GenericDbHelper.createTableIfNotExists(Season.class);
            GenericDbHelper.createTableIfNotExists(UserRatingTierReward.class);

            Dao<ChallengeReward, String> challengeRewardsDao = AssetHelper.getChallengeRewardDao();
            challengeRewardsDao.executeRaw("ALTER TABLE `challenge_rewards` ADD COLUMN user_rating int(11) DEFAULT 0;");
            MarketWrapper.computeVerifier(challengeRewardsDao);

            Dao<Challenge, String> challengesDao = AssetHelper.getChallengeDao();
            // Both challenges columns are added before the one computeVerifier call, and they hold
            // NULL for existing rows.
            challengesDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN player_multiplier varchar(255);");
            challengesDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN season varchar(255);");
            MarketWrapper.computeVerifier(challengesDao);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates only the Download table.
     */
    public static void gameDbSchemaUpdateForVersion23()
    {
        try {
            GenericDbHelper.createTableIfNotExists(Download.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds three lookup indexes, each in its own try block, then creates the Achievement table.
     * These CREATE INDEX statements have no IF NOT EXISTS, so running one where the index already
     * exists throws. The catch lets the other steps still run.
     */
    public static void gameDbSchemaUpdateForVersion24()
    {
        try {
            Dao<AssetCost, Integer> assetCostsDao = AssetHelper.getAssetCostDao();
            // An index adds no columns, and no computeVerifier call follows any of the three index
            // statements.
            assetCostsDao.executeRaw("CREATE INDEX asset_cost_asset_id_index on asset_costs (asset_id);");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The variable name assetCostsDao is reused here for the asset_states DAO; the table
            // acted on is the one named in the SQL.
            Dao<AssetState, Integer> assetCostsDao = AssetHelper.getAssetStateDao();
            assetCostsDao.executeRaw("CREATE INDEX asset_states_asset_id_index on asset_states (asset_id);");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Dao<AssetStateCollectable, Integer> assetCostsDao = AssetHelper.getAssetStateCollectableDao();
            assetCostsDao.executeRaw("CREATE INDEX asset_state_collectables_asset_state_id_index on asset_state_collectables (asset_state_id);");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GenericDbHelper.createTableIfNotExists(Achievement.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds payload to challenges with no computeVerifier call. Version 30 issues the same ALTER
     * again in its own try block.
     */
    public static void gameDbSchemaUpdateForVersion27(){
        try {
            Dao<Challenge, String> challengeDao = AssetHelper.getChallengeDao();
            challengeDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN payload varchar(511);");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Everything shares one try block: three item tables are created, then columns are added to
     * collectables, popup_desc_tasks and plans, each followed by computeVerifier, and then five
     * more tables are created. A failure at any point, such as the plans ALTER throwing, leaves
     * all later tables uncreated.
     */
    public static void gameDbSchemaUpdateForVersion25()
    {
        try
        {
            GenericDbHelper.createTableIfNotExists(ItemDependency.class);
            GenericDbHelper.createTableIfNotExists(ItemCost.class);
            GenericDbHelper.createTableIfNotExists(ItemReward.class);

            Dao<Collectable, String> collectablesDao = AssetHelper.getCollectableDao();
            // display_order reads -1 for collectables stored before this step.
            collectablesDao.executeRaw("ALTER TABLE `collectables` ADD COLUMN display_order int(11) DEFAULT -1;");
            MarketWrapper.computeVerifier(collectablesDao);

            // popup_desc_tasks is created by version 17, so this ALTER relies on that table being
            // present.
            Dao<com.draviria.animaltown.db.quests.PopupDescTask, Integer> popupDescTaskDao = AssetHelper.getPopupDescTaskDao();
            popupDescTaskDao.executeRaw("ALTER TABLE `popup_desc_tasks` ADD COLUMN pointed_widgets varchar(255);");
            MarketWrapper.computeVerifier(popupDescTaskDao);

            Dao<Plan, Integer> planDao = AssetHelper.getPlanDao();
            planDao.executeRaw("ALTER TABLE `plans` ADD COLUMN cost_energy int(11) DEFAULT 0;");
            MarketWrapper.computeVerifier(planDao);

            GenericDbHelper.createTableIfNotExists(Pattern.class);
            GenericDbHelper.createTableIfNotExists(ChallengeGrotto.class);
            GenericDbHelper.createTableIfNotExists(Grotto.class);
            GenericDbHelper.createTableIfNotExists(GrottoLevel.class);

            GenericDbHelper.createTableIfNotExists(StreakReward.class);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates only the FeatureMetaData table.
     */
    public static void gameDbSchemaUpdateForVersion26()
    {
        try {
            GenericDbHelper.createTableIfNotExists(FeatureMetaData.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so running this version's step leaves the schema unchanged.
     */
    public static void gameDbSchemaUpdateForVersion28()
    {

    }

    /**
     * Creates the Critter and AssetCritter tables, then adds asset_sub_category_id to assets and
     * creates AssetSubCategory, with no computeVerifier call on assets. All of this is in one try
     * block, so if the ALTER throws, AssetSubCategory is not created here.
     */
    public static void gameDbSchemaUpdateForVersion29()
    {
       try
        {
            GenericDbHelper.createTableIfNotExists(Critter.class);
            GenericDbHelper.createTableIfNotExists(AssetCritter.class);
            Dao<Asset, String> assetsDao = AssetHelper.getAssetDao();
            assetsDao.executeRaw("ALTER TABLE `assets` ADD COLUMN asset_sub_category_id varchar(255) DEFAULT NULL;");
            GenericDbHelper.createTableIfNotExists(AssetSubCategory.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs three independent try blocks. The first repeats the payload ALTER from version 27; if
     * the column is already there, the statement throws and only that block is abandoned.
     */
    public static void gameDbSchemaUpdateForVersion30()
    {
        try {
            Dao<Challenge, String> challengeDao = AssetHelper.getChallengeDao();
            challengeDao.executeRaw("ALTER TABLE `challenges` ADD COLUMN payload varchar(511);");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            Dao<FeatureReward, Integer> featureRewardDao = AssetHelper.getFeaturedRewardDao();
            // The inner try isolates the ALTER. If hash_verifier already exists on
            // feature_rewards, the exception is printed and computeVerifier still runs on
            // feature_rewards and then on level_rewards.
            try {
                featureRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN hash_verifier VARCHAR(255) default null;");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            MarketWrapper.computeVerifier(featureRewardDao);
            // level_rewards gets a computeVerifier pass even though this version changes no column
            // on it.
            Dao<LevelReward, Integer> levelRewardDao = AssetHelper.getLevelRewardDao();
            MarketWrapper.computeVerifier(levelRewardDao);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            Dao<FeaturesAndSale, Integer> featureAndSaleDao = AssetHelper.getFeaturesAndSaleDao();
            // Uses the same inner-try shape: if adding supported_location fails, computeVerifier
            // on features_and_sales still runs.
            try {
                featureAndSaleDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN supported_location VARCHAR(255) default null;");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            MarketWrapper.computeVerifier(featureAndSaleDao);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Creates SegmentationAction in its own block, then alters two tables in a shared block, where
     * a failed features_and_sales ALTER also skips the feature_rewards column.
     */
    public static void gameDbSchemaUpdateForVersion32(){
        try
        {
            GenericDbHelper.createTableIfNotExists(SegmentationAction.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            Dao<FeaturesAndSale, Integer> featuresAndSalesDao = AssetHelper.getFeaturesAndSaleDao();
            // is_payer reads 1 for sales stored before this step, not NULL.
            featuresAndSalesDao.executeRaw("ALTER TABLE `features_and_sales` ADD COLUMN is_payer INTEGER DEFAULT 1;");
            MarketWrapper.computeVerifier(featuresAndSalesDao);

            Dao<FeatureReward, Integer> featureRewardDao = AssetHelper.getFeaturedRewardDao();
            featureRewardDao.executeRaw("ALTER TABLE `feature_rewards` ADD COLUMN imagename VARCHAR(255) default null;");
            MarketWrapper.computeVerifier(featureRewardDao);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * One try block covers all steps. item_rewards gets item_quantity and a computeVerifier pass,
     * five tables are created, and then assets gets asset_sub_category_id and AssetSubCategory is
     * created, repeating version 29's last two steps.
     */
    public static void gameDbSchemaUpdateForVersion33(){
        try {
            Dao<ItemReward, String> irDao = AssetHelper.getItemRewardsDao();
            // item_quantity reads 0 for rewards stored before this step.
            irDao.executeRaw("alter table item_rewards add column item_quantity int(11) default 0;");
            MarketWrapper.computeVerifier(irDao);

            GenericDbHelper.createTableIfNotExists(Kraken.class);
            GenericDbHelper.createTableIfNotExists(TrailSweeperMap.class);
            GenericDbHelper.createTableIfNotExists(TrailSweeperNode.class);
            GenericDbHelper.createTableIfNotExists(TrailSweeperObstacle.class);
            GenericDbHelper.createTableIfNotExists(TrailSweeperMapGroup.class);

            Dao<Asset, String> assetsDao = AssetHelper.getAssetDao();
            // When version 29 has already added this column, this ALTER throws and the catch ends
            // the method before the AssetSubCategory creation after it. Every earlier step in the
            // block has already run by then.
            assetsDao.executeRaw("ALTER TABLE `assets` ADD COLUMN asset_sub_category_id varchar(255) DEFAULT NULL;");
            GenericDbHelper.createTableIfNotExists(AssetSubCategory.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }
}
