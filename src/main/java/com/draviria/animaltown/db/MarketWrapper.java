/*
 * Holds arrays of content rows and writes them into a chosen local database through ORMLite DAOs.
 * update() first picks the target database and counts the non-empty arrays, then walks the arrays
 * in a fixed order. It starts image or file downloads before some groups are stored and, for a few
 * arrays, deletes each row's existing sibling rows before upserting the new ones. status and
 * totalFields carry progress across these calls and are read back through getProgress().
 * isDBUpdatedWithAnyContent records whether any row was actually written, and update() returns it.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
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
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperObstacle;
import com.draviria.animaltown.feature.Raid.Kraken;
import com.draviria.animaltown.notifications.AssetActivityNotification;
import com.draviria.animaltown.notifications.AssetStateNotification;
import com.draviria.animaltown.notifications.CategoryActivityNotification;
import com.draviria.animaltown.notifications.CategoryStateNotification;
import com.draviria.animaltown.notifications.GameReminderNotification;
import com.draviria.animaltown.notifications.SpecialReminderNotification;
import com.draviria.animaltown.playerrating.Season;
import com.draviria.animaltown.playerrating.UserRatingTier;
import com.draviria.animaltown.playerrating.UserRatingTierReward;
import com.draviria.animaltown.ui.trailsweeper.TrailSweeper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserDsiQuest;
import com.draviria.db.MiscDownload;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

public class MarketWrapper {
	/**
	 * Every public array field here is seen by setTotalFieldsCount() through reflection, so a new
	 * array field counts toward the progress total whenever it is non-empty, even if update()
	 * never passes it to updateAll.
	 */
	public Quest[] quests;
	
	public QuestReward[] questRewards;

	public AssetActivityTask[] assetActivityTasks;

    public AssetCategory[] assetCategories;
	
    public Asset[] assets;

    public AssetCitizen[] assetCitizens;

    public Activity[] activities;
	
	public CollectableActivityTask[] collectableActivityTasks;
    
    public CategoryActivityTask[] categoryActivityTasks;
        
    public SinkActivityTask[] sinkActivityTasks;
    
    public SocialActivityTask[] socialActivityTasks;
    
    public AssetStateTask[] assetStateTasks;
    
    public ExplorationTask[] explorationTasks;
    
	public Citizen[] citizens;
	
	public AssetCost[] assetCosts;
	
	public AssetState[] assetStates;
	
	public AssetStateCost[] assetStateCosts;
	
    public QuestTask[] questTasks;
    
    public GameParameter[] gameParams;

	public DbResource[] resources;
	
	public LevelReward[] levelRewards;
	
	public LevelUpTask[] levelUpTasks;
	
	public ResourceActivityTask[] resourceActivityTasks;

	public Level[] levels;

	public GameEventTask[] gameEventTasks;

	public CategoryStateTask[] categoryStateTasks;

	public GuidedTask[] guidedTasks;
	
	public AssetStateRewardCollectable[] assetStateRewardCollectables;
	
	public AssetStateReward[] assetStateRewards;
	
	public AssetStateCollectable[] assetStateCollectables;

	public AssetStateNotification[] assetStateNotifications;

	public AssetActivityNotification[] assetActivityNotifications;

	public CategoryActivityNotification[] categoryActivityNotifications;

	public CategoryStateNotification[] categoryStateNotifications;

    public GameReminderNotification[] gameReminderNotifications;
	
	public Achievement[] achievements;

	public AssetSubCategory[] assetSubCategories;

	public Helper[] helpers;

	public Collectable[] collectables;

	public Plan[] plans;
	
	public PlanItem[] planItems;

	public WidgetActivityTask[] widgetActivityTasks;

	public QuestStatusTask[] questStatusTasks;

	public SocialGift[] socialGifts;

	public Critter[] critters;

	public AssetInspectTask[] assetInspectTasks;
	
	public AssetCritter[] assetCritters;
	
	public SpriteAnimation[] spriteAnimations;
	
	public MiscDownload[] miscDownloads;
	
	public ProfilePic[] profilePics;
	
	public FeaturedAsset[] featuredAssets;
	
	public AutoGenerationProbability[] autoGenerationProbabilities;
	
    public DailyBonusItem[] dailyBonusItems;
    
    public DailyNewsItem[] dailyNewsItems;
    
    public PopupDescTask[] popupDescTasks;

	public PopupDefinition[] popupDefinitions;
	
	public AssetStateProperty[] assetStateProperties;
	
	public AssetProperty[] assetProperties;
	
	public SpecialReminderNotification[] specialReminderNotifications;

	public QuestSpecialReward[] questSpecialRewards;

	public LevelSpecialReward[] levelSpecialRewards;

	public Craftitem[] craftitems;
	
	public AssetCraftitem[] assetCraftitems;

	public Season[] seasons;
	
	public ContentBundle[] contentBundles;
	
	public FeatureReward[] featureRewards;
	
	public Challenge[] challenges;
	
	public MiniGameActivityTask[] miniGameActivityTasks;
	
	public SegmentPlan[] segmentPlans;
	
	public FeaturesAndSale[] featuresAndSales;
		
	public QuestDependency[] questDependencies;
	
	public ChallengeReward[] challengeRewards;
	
	public FeatureMetaData[] featureMetaDatas;
	
	public SegmentationAction[] segmentationActions;
	
	public SlotMachine[] slotMachines;
	
	public SlotPayout[] slotPayouts;
	
	public IntlTranslation[] intlTranslations;
	
	public MoreGame[] moreGames;
	
	public UserDsiQuest[] dsiQuests;
	
	public UserRatingTier[] userRatingTiers;
	
	public UserRatingTierReward[] userRatingTierRewards;
	
	public ItemDependency[] itemDependencies;
	
	public ItemCost[] itemCosts;
	
	public ItemReward[] itemRewards;
	
	public Pattern[] patterns;
	
	public ChallengeGrotto[] challengeGrottos;
	
	public Grotto[] grottos;
	
	public GrottoLevel[] grottoLevels;
	
	public StreakReward[] streakRewards;

	public QuestImage[] questImages;
	
	public Kraken[] krakens;
	
	public TrailSweeperObstacle[] trailSweeperObstacles;

	public TrailSweeperMap[] trailSweeperMaps;
	
	public TrailSweeperNode[] trailSweeperNodes;
	
	public TrailSweeperMapGroup[] trailSweeperMapGroups;

	/**
	 * Target database for every DAO lookup in this class. update() sets it and
	 * updateAll/updateDsiTimers read it. When it is STATIC_DB, checkAndSetDaoCache is called with
	 * false before writing and with true afterwards.
	 */
	private GenericDbHelper.DbType inFocusDB = GenericDbHelper.DbType.GAME_DB;	
	
	/**
	 * update() resets this to false. It becomes true after each successful createOrUpdate or raw
	 * quest update, and update() returns it, so a run in which every write fails or every array is
	 * empty returns false.
	 */
	boolean isDBUpdatedWithAnyContent = false;
	/**
	 * Number of write steps finished so far. Each updateAll(list) call on a non-empty array adds
	 * one, and a replace-mode call also adds only one. getProgress() divides it by totalFields.
	 */
	public int status = 0;
	/**
	 * Count of public, non-null, non-empty BaseDaoEnabled arrays at the start of update(). It
	 * stays zero until update() runs, so getProgress() reports 100 before any update.
	 */
	private int totalFields = 0;
	
	/**
	 * Prints only when Config.DEBUG is set, and covers only a handful of the arrays. Null arrays
	 * are skipped, but a null element inside an array would throw.
	 */
	public void display() {
		if (!Config.DEBUG) {
			return;
		}
		
		if (resources != null) {
			for (DbResource res : resources) {
				System.out.println("[Resource: id: " + res.id + ", name: " + res.getName() + " ]");
			}
		}

		if (levels != null) {
			for (Level level : levels) {
				System.out.println("[Level: id: " + level.id + ", name: " + level.name + " ]");
			}
		}

		if (levelRewards != null) {
			for (LevelReward levelReward : levelRewards) {
				System.out.println("[LevelReward: id: " + levelReward.id +
						", resource: " + levelReward.getResource() +
						", quantity: " + levelReward.quantity +  " ]");
			}
		}

		if (levelSpecialRewards != null) {
			for (LevelSpecialReward levelSpecialReward : levelSpecialRewards) {
				System.out.println("[LevelRewardExtra: id: " + levelSpecialReward.id + 
						", itemType: " + levelSpecialReward.itemType + ", itemId: " +
						levelSpecialReward.itemId + ", quantity: " + levelSpecialReward.quantity + " ]");
			}
		}
		
		if (plans != null) {		
			for (Plan plan : plans) {
				System.out.println(plan.toString());
			}
		}
				
		if (planItems != null) {		
			for (PlanItem planItem : planItems) {
				System.out.println(planItem.toString());
			}
		}
		
		if (assetCategories != null) {
			for (AssetCategory cat : assetCategories) {
				System.out.println("[AssetCategory: id:" + cat.id + ", name: " + cat.name + " ]");
			}
		}
 		
		if (assets != null) {
			for (Asset asset : assets) {
				System.out.println("[Asset: id:" + asset.id + ", name:" + asset.name + " ]");
			}
		}
		
		if (quests != null) {
			for (Quest quest: quests) {
				System.out.println("\n\n [Quest: id:" + quest.id + ", name:" + quest.name + " ]");
			}
		}

		if (questTasks != null) {
			for (QuestTask questTask : questTasks) {
				System.out.println("\n\n [QuestTask: description: " + questTask.frontDescription + " ]");
			}
		}

	}
	
    /**
     * Stores every array in this order and returns whether anything was written. The order matters
     * for lookups. For example, assetStates are stored before assetStateRewards, and the
     * replace-mode delete for assetStateRewards resolves each row's asset state with inFocusDB. In
     * production an SQLException is printed and the row is skipped. Outside production it becomes
     * a RuntimeException, and the remaining arrays in this method are not stored.
     */
    public boolean update(GenericDbHelper.DbType type, long version) throws Exception {
    	isDBUpdatedWithAnyContent = false;
    	inFocusDB = type;
    	
    	// Must run before any updateAll so that status restarts at 0 and the total matches the
    	// arrays held for this run.
    	setTotalFieldsCount();
    	
    	Gdx.app.debug("LOADING_TAG","Pending Download initialize");
    	// Runs before updateAll(miscDownloads), so the misc-download table has not yet received
    	// this batch when the check happens.
    	UserDownloads.checkAndInitMiscDownloads(inFocusDB, miscDownloads, true, version);
    	
		updateAll(miscDownloads);
		updateAll(moreGames);
		updateAll(questImages);
		
		Gdx.app.debug("LOADING_TAG","Other Calls");
		updateAll(gameParams);	
		updateAll(profilePics);
		updateAll(activities);	
    	updateAll(resources);
    	updateAll(plans);
    	
    	// Replace mode: for each plan referenced by the incoming items, that plan's existing items
    	// are deleted first, so an item missing from the new list does not stay in the table.
    	updateAll(planItems, true);
    	
    	updateAll(levels);
    	
    	updateAll(assetCategories);
    	updateAll(assetSubCategories);
    	updateAll(assetCosts);
    	updateAll(assetStates);
    	updateAll(assetStateCosts);
    	updateAll(assetStateRewards, true);
    	
    	// Image checks for assets, helpers, citizens and collectables each run just before their
    	// array is stored, with the same target database and version.
    	UserDownloads.checkAndGetNewImages(inFocusDB, assets, true, version);
    	updateAll(assets);
    	
    	updateAll(quests);
    	
    	updateAll(questDependencies, true);
    	
    	updateAll(questRewards);
    	updateAll(questSpecialRewards);
    	
    	updateAll(questTasks);
    	updateAll(assetActivityTasks);
    	updateAll(resourceActivityTasks);
    	updateAll(assetStateTasks);
    	updateAll(levelUpTasks);
    	updateAll(gameEventTasks);
    	updateAll(guidedTasks);
    	updateAll(widgetActivityTasks);
    	updateAll(categoryActivityTasks);
    	updateAll(categoryStateTasks);
    	updateAll(collectableActivityTasks);
    	updateAll(assetInspectTasks);
    	updateAll(socialActivityTasks);
    	updateAll(explorationTasks);
    	
    	updateAll(levelRewards);
    	updateAll(levelSpecialRewards);
    	
    	UserDownloads.checkAndGetNewImages(inFocusDB, helpers, true, version);
    	updateAll(helpers);
    	
    	UserDownloads.checkAndGetNewImages(inFocusDB, citizens, true, version);
    	updateAll(citizens);
    	updateAll(assetCitizens);
    	updateAll(critters);
    	
    	updateAll(assetCritters);
    	updateAll(spriteAnimations, true);
    	updateAll(gameReminderNotifications);
    	updateAll(assetStateNotifications);
    	updateAll(assetActivityNotifications);
    	updateAll(categoryStateNotifications);
    	updateAll(categoryActivityNotifications);
    	
    	UserDownloads.checkAndGetNewImages(inFocusDB, collectables, true, version);
    	updateAll(collectables);

    	updateAll(assetStateCollectables, true);
    	updateAll(assetStateRewardCollectables, true);
    	updateAll(featuredAssets);
    	updateAll(dailyBonusItems);
    	updateAll(dailyNewsItems);
    	updateAll(autoGenerationProbabilities);
    	
    	updateAll(popupDefinitions);
    	
     	updateAll(socialGifts);
     	updateAll(sinkActivityTasks);
     	updateAll(specialReminderNotifications);
     	updateAll(assetStateProperties);
     	updateAll(assetProperties);
     	
     	updateAll(craftitems);
     	updateAll(assetCraftitems, true);
     	
     	updateAll(slotMachines);
     	updateAll(slotPayouts);
     
     	updateAll(seasons);
     	updateAll(contentBundles);
     	updateAll(featureRewards);
     	updateAll(challenges);
     	updateAll(questStatusTasks);
     	updateAll(miniGameActivityTasks);
     	updateAll(featuresAndSales);
     	updateAll(featureMetaDatas);
     	updateAll(segmentPlans);
     	updateAll(challengeRewards);
     	updateAll(popupDescTasks);
     	updateAll(segmentationActions);
     	
     	// Translations go through preProcess() before being written. A null array is skipped and
     	// adds nothing to status.
     	updateTranslations(intlTranslations);
     	updateAll(userRatingTiers);
     	updateAll(userRatingTierRewards);
     	
     	updateAll(itemDependencies);
    	updateAll(itemCosts);
    	updateAll(itemRewards);
    	updateAll(patterns);
     	updateAll(challengeGrottos);
     	updateAll(grottos);
     	updateAll(grottoLevels);
     	
    	updateAll(streakRewards); 
    	updateAll(achievements);
    	
    	updateAll(krakens);

    	updateAll(trailSweeperObstacles);
    	updateAll(trailSweeperMaps);
    	updateAll(trailSweeperNodes);
    	updateAll(trailSweeperMapGroups);
    	//get the trailsweepermaps download started
    	UserDownloads.checkAndGetNewImages(trailSweeperMaps, true, version);
    	// Called after trailSweeperMaps and trailSweeperObstacles are stored. Unlike the earlier
    	// image checks, neither call passes inFocusDB.
    	UserDownloads.checkAndGetNewImages(trailSweeperObstacles, version);
    	// Receives the node rows that were just stored, after the map, node and group tables have
    	// been written.
    	TrailSweeper.deleteModifiedMapFromTrailStorageFile(trailSweeperNodes);
    	
    	// DSI timers are applied only when the static GameParameter.dsiEnabled flag is set.
    	// Otherwise status never receives their step.
    	if(GameParameter.dsiEnabled) {
    		updateDsiTimers(dsiQuests);
    	}
    	
    	Gdx.app.debug("LOADING_TAG","Update END");
    	return isDBUpdatedWithAnyContent;
    }

    /**
     * For each DSI entry, it rewrites start and end times on the matching quest rows. It skips an
     * entry only when the quest is found and its userEndTime already equals the entry's uet. If
     * the quest lookup returns null, the update still runs, because other quests may share the
     * key.
     */
    public void updateDsiTimers(UserDsiQuest[] dsiQuests) {
    	Dao dao =  AssetHelper.getDao(inFocusDB, Quest.class);
		// The cache switch uses the DAO for Quest in inFocusDB, while the raw updates go through
		// AssetHelper.getQuestDao().
		if(inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(dao, false);
		}
		try {
			// An empty or null array returns from inside the try. The finally block still restores
			// the cache, but status is not incremented for this step.
			if(dsiQuests == null || dsiQuests.length == 0) return;
			for(UserDsiQuest dq : dsiQuests) {
				Quest quest = AssetHelper.getQuest(dq.qId);
				if(quest != null && quest.userEndTime.equals(dq.uet))
					continue;
				// The key is the part of the id before the first "_". For example, "q12_3"
				// matches "q12" and every quest id starting with "q12_", so all of them get the
				// same times.
				String sqlCommand = "update quests set actual_start_time = ?, user_start_time = ?, user_end_time = ?"
					+ " where quest_id = ? or quest_id like ? escape '\\';";
				// Parameters bind in SQL order: ast, ust, uet, the key, and then the LIKE pattern.
				// The backslash escape makes "_" literal. Without it, "_" would match any
				// character, so pattern "q12\_%" matches "q12_7" but not "q120". An id with no "_"
				// is its own key, so "q7" matches "q7" and ids starting with "q7_".
				AssetHelper.getQuestDao().updateRaw(sqlCommand, String.valueOf(dq.ast), String.valueOf(dq.ust),
					String.valueOf(dq.uet), dq.qId.split("_")[0], dq.qId.split("_")[0] + "\\_%");
				isDBUpdatedWithAnyContent = true;
			}
			// Raw SQL bypasses ORMLite's object cache, so the cache is cleared once after the
			// loop. Otherwise, later reads of cached Quest objects could return the old times.
			AssetHelper.getQuestDao().clearObjectCache();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// Same failure rule as the other writers: print and continue in production, and abort
			// with a RuntimeException elsewhere.
			if(!ServerConfig.isProduction()) { 
				throw new RuntimeException(sqle);
			}
		} finally {
			if(inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
				GenericDbHelper.checkAndSetDaoCache(dao, true);
			}
		}
		// Reached after the loop finishes or after a swallowed SQLException, so DSI counts as one
		// progress step.
		status++;
	}

	private void updateTranslations(IntlTranslation[] intlTranslations) {
		if (intlTranslations != null) {
			for (int i = 0; i < intlTranslations.length; i++) {
				intlTranslations[i].preProcess();
			}
			updateAll(intlTranslations);
		}
	}
	
	/**
	 * Upserts every element through the DAO of the first element's class, so an array must hold
	 * one class only. A mixed array would be written through the wrong DAO. Empty or null arrays
	 * return at once and add no progress.
	 */
	public void updateAll(BaseDaoEnabled[] list) {		
		if (list == null || list.length == 0) { 
			return;
		}
		Dao dao = AssetHelper.getDao(inFocusDB, list[0].getClass());
		if(inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(dao, false);
		}
			for (BaseDaoEnabled e : list) {
					try {
						// The verifier is recomputed before createOrUpdate so that the stored row
						// carries a verifier matching its current field values.
						if(e instanceof VerifiableDaoEnabled) {
							VerifiableDaoEnabled evde = (VerifiableDaoEnabled) e;
							evde.createOrUpdateVerifier();
						}
						// createOrUpdate updates the row with the same id if one exists and
						// inserts otherwise, so sending the same rows twice leaves one copy of
						// each.
						dao.createOrUpdate(e);
						isDBUpdatedWithAnyContent = true;
					} catch (SQLException sqle) {
						sqle.printStackTrace();
						if(!ServerConfig.isProduction()) { 
							throw new RuntimeException(sqle);
						}
					} 
			}
		
		if(inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(dao, true);
		}
		// Counted once per non-empty array, whether or not individual rows failed in production.
		status++;
	}
	
	/**
	 * Replace mode. With deleteOldData set, it first deletes every stored row that shares a parent
	 * with any incoming element, then upserts the list through updateAll(list). Each element
	 * triggers its own group delete. For three plan items of plan P, the first iteration deletes
	 * P's stored items and the next two repeat the lookup for the same plan. All deletes finish
	 * before any new row is written, so the new rows are never removed by a later iteration.
	 */
	public void updateAll(BaseDaoEnabled[] list, boolean deleteOldData) {		
		if (list == null || list.length == 0) { 
			return;
		}
		Dao dao = AssetHelper.getDao(inFocusDB, list[0].getClass());
		if(inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
			GenericDbHelper.checkAndSetDaoCache(dao, false);
		}
		if (deleteOldData) {
			for (BaseDaoEnabled e : list) {
					try {
						// These checks are separate ifs, not else-ifs. Each one compares exact
						// classes with equals, so only one can match an element, and a subclass
						// matches none and deletes nothing.
						if (e.getClass().equals(QuestDependency.class)) {
							List<QuestDependency> questDependencies = AssetHelper.getQuestDependencies(((QuestDependency) e).quest, inFocusDB);
							dao.delete(questDependencies);
						} if (e.getClass().equals(AssetStateCost.class)) {
							// An AssetStateCost with no asset state deletes nothing. The other
							// branches pass their lookup values on without a null check.
							if(((AssetStateCost) e).getAssetState() != null) {
								List<AssetStateCost> assetStateCosts = AssetHelper.getAssetStateCostFC(((AssetStateCost) e).getAssetState(), ((AssetStateCost) e).getLevel());
								dao.delete(assetStateCosts);
							}
						} if (e.getClass().equals(AssetStateCollectable.class)) {
							List<AssetStateCollectable> assetStateCollectables = AssetHelper.getAssetStateCollectables(((AssetStateCollectable) e).getAssetState(inFocusDB), ((AssetStateCollectable) e).getLevel(), inFocusDB);
							dao.delete(assetStateCollectables);
						} if (e.getClass().equals(AssetStateRewardCollectable.class)) {
							List<AssetStateRewardCollectable> assetStateRewardCollectables = AssetHelper.getAssetStateRewardCollectables(((AssetStateRewardCollectable) e).getAssetState(inFocusDB), ((AssetStateRewardCollectable) e).getLevel(), inFocusDB);
							dao.delete(assetStateRewardCollectables);
						} if (e.getClass().equals(AssetStateReward.class)) {
							List<AssetStateReward> assetStateRewards = AssetHelper.getAssetStateRewardFC(((AssetStateReward) e).getAssetState(inFocusDB), ((AssetStateReward) e).getLevel(), inFocusDB);
							dao.delete(assetStateRewards);
						} if(e.getClass().equals(AssetCraftitem.class)) {
							List<AssetCraftitem> assetCraftitems = AssetHelper.getAssetCraftitems(((AssetCraftitem)e).getAsset(inFocusDB));
							dao.delete(assetCraftitems);
						} if(e.getClass().equals(SpriteAnimation.class)) {
							List<SpriteAnimation> spriteAnimations = AssetHelper.getSpriteAnimations(((SpriteAnimation)e).getType(),((SpriteAnimation)e).getTarget(), inFocusDB) ;
							dao.delete(spriteAnimations);
						} if(e.getClass().equals(PlanItem.class)) {
							List<PlanItem> planItems = AssetHelper.getPlanItemFC(((PlanItem)e).getPlan(), inFocusDB);
							dao.delete(planItems);
						}
						// Cleared after each element's delete, so cached objects of the deleted
						// rows are not returned by later lookups in this loop.
						dao.clearObjectCache();									
					} catch (SQLException sqle) {
						sqle.printStackTrace();
						if(!ServerConfig.isProduction()) { 
							throw new RuntimeException(sqle);
						}
					} finally {
						if(inFocusDB.equals(GenericDbHelper.DbType.STATIC_DB)) {
							GenericDbHelper.checkAndSetDaoCache(dao, true);
						}
					} 
			}
		}

		// Called even when deleteOldData is false, which makes this overload behave like
		// updateAll(list). This call also supplies the single status increment for the
		// replace-mode step.
		updateAll(list);
	}
	
	public DbResource[] getResources() {
		return resources;
	}

	public void setResources(DbResource[] resources) {
		this.resources = resources;
	}

	public AssetCategory[] getAssetCategories() {
		return assetCategories;
	}

	public void setAssetCategories(AssetCategory[] assetCategories) {
		this.assetCategories = assetCategories;
	}
	
	/**
	 * Integer percentage, rounded down. With 80 counted arrays and 37 steps done, the result is
	 * 3700 / 80 = 46. If no arrays were counted, it reports 100 rather than dividing by zero.
	 */
	public int getProgress() {
		if(totalFields == 0) {
			return 100;
		}
		return (status*100) / totalFields;
	}

	/**
	 * getFields() returns only public fields, so the private target-database and total fields are
	 * ignored. The int status field is not an array, so it fails the instanceof test. A null array
	 * also fails instanceof and is not counted. The array's runtime type decides the match, so any
	 * array whose element class extends BaseDaoEnabled counts.
	 */
	private void setTotalFieldsCount() {
		status = 0;
		totalFields = 0;
		for (Field f : this.getClass().getFields()) {
			try {
				Object o = f.get(this);
				if(o instanceof BaseDaoEnabled[] && ((BaseDaoEnabled[]) o).length > 0) {
					totalFields++;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Reads every row of the given DAO, recomputes the verifier on rows that are
	 * VerifiableDaoEnabled, and writes those rows back. Rows of other types are left untouched.
	 * The first exception from any step is printed and ends the pass, so rows after it keep their
	 * old verifiers.
	 */
	public static <T, ID> void computeVerifier(Dao<T, ID> targetDao) {
		try {
			List<T> allObjects = targetDao.queryForAll();
			for (T obj : allObjects) {
				if (obj instanceof VerifiableDaoEnabled) {
					((VerifiableDaoEnabled) obj).createOrUpdateVerifier();
					targetDao.createOrUpdate(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
