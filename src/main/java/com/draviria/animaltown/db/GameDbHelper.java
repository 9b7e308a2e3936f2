/*
 * Opens or builds the game database at startup and decides how it is refreshed. When the versioned
 * file already exists and was not upgraded, it may be overwritten by the service database copy,
 * gated by a one-shot preference. Otherwise a new database is created, the bundled databases are
 * copied and a sanity check runs, with the current-version file deleted if the copy fails. The
 * overridden hooks record the upgrade on the GAME_DB manager and carry the market version, pending
 * downloads and pending purchases out of the old database through static fields.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.velvivia.skullislandalpha.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.List;

public class GameDbHelper extends FileDbHelper{
	
	public static String APK_DATABASE_NAME = "KiwiGame.mp3";
    public static final int NEW_DATABASE_VERSION = 34;	
	/**
	 * Resolved when the class loads, from the GAME_DB manager and version 34, so that manager must
	 * be obtainable before this class is first touched.
	 */
	public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
	protected static long userMarketVersion = 0l;
	/**
	 * Set by populateUserDataFromOldDb; stays null when the old table is missing or the read
	 * fails, and is reset to null when the old table held more than 100 rows.
	 */
	public static List<PendingDownload> oldPendingDownloadList = null;
	public static List<PlanPurchaseTransaction> oldPendingPurchaseList =  null;
		
	public GameDbHelper(Context context,String dbFile,int dbVersion) {
		super(context, dbFile, dbVersion, DbType.GAME_DB);
	}

	/**
	 * Will be used for creating the database on first launch and upgrading it on subsequent versions
	 */
	public static boolean init(AndroidGame context){
		boolean result = true;
		DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		// Clears earlier flags so dbUpgraded read below reflects only this run's
		// checkAndSetCopyOrUpgrade, which can raise it through setUpgradeFlag.
		gameDbManager.resetUpgradeFlags();
		DbManager serviceDbManager = DbManager.get(GenericDbHelper.DbType.STATIC_DB);
		try {
			boolean dbExist = gameDbManager.checkAndSetCopyOrUpgrade(context, gameDbManager.OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
			// An existing, non-upgraded file takes the service-DB path; a missing or upgraded one
			// is rebuilt from the bundled copies.
			if(!gameDbManager.dbUpgraded && dbExist){
				//should copy gameDb with serviceDb if not upgraded and they will have it from serviceDb
				checkAndReplaceGameDBWithServiceDB(context, gameDbManager, serviceDbManager);
			}
			else{
				KiwiGame.isGameDBUpgraded = true;
				DbEventLogger.get().add(gameDbManager.type, DbEventLogger.DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info(gameDbManager.type.name()+" Database version is being updated");
				gameDbManager.createNewDB(context, GameDbHelper.class);
				//copy the bundled databases; on failure the current version DB is deleted
				EventLogger.LOADING.debug("Copy DB Starts at:"+ System.currentTimeMillis());
				// A failed copy removes the new-version file and makes init return false; any
				// exception instead is logged and rethrown unchecked.
				if (!context.copyDatabases()) {
					DbManager.get(GenericDbHelper.DbType.GAME_DB).deleteCurrentVersionDB(context);
					result = false;
				}
				else{
					// Only set after a successful copy, so a failed start never asks the loader
					// for the start-up diff.
					DatabaseLoader.getLoader().updateDiffAtStart = true;
					EventLogger.LOADING.debug("Copy DB Ends at "+ System.currentTimeMillis());
					gameDbManager.checkSanity(context, GameDbHelper.class);
				}
			}
			return result;
		} catch (Exception e) {
			DbEventLogger.get().add(gameDbManager.type, e);
			throw new RuntimeException(e);
		
		}
	}
	/**
	 * Overwrites the game DB file with the service DB only when the service file for this version
	 * exists and the preference reads exactly "true"; the market version is read between getHelper
	 * and releaseHelper, then used only for logging.
	 */
	private static void checkAndReplaceGameDBWithServiceDB(AndroidGame context, DbManager gameDbManager, DbManager serviceDbManager) {
		EventLogger.DATABASE.info("CHECK and will Copy Service DB "+serviceDbManager.getDbVersionFileName(NEW_DATABASE_VERSION));
		if(DbManager.checkDataBase(context, serviceDbManager.getDbVersionFileName(NEW_DATABASE_VERSION))){
			String isStaticDBCopySet = IUserPrefs.IS_STATIC_DB_COPY_SET.getPrefsValueOnInit("", "false");
			if(isStaticDBCopySet.equals("true")){
				String serviceDbPath = context.getActualDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME);
				String newGameDbPath = context.getActualDatabasePath(NEW_GAME_DATABASE_NAME);
				Utility.copyDataBaseAbsoluteToAbsolute(serviceDbPath, newGameDbPath);
				EventLogger.DATABASE.info("DB Swap done from "+serviceDbPath+" to "+newGameDbPath);
				// Initializing the version(asset version) of table "user market"
				gameDbManager.getHelper(context, GameDbHelper.class);
				long appMarketVersion = MarketVersion.getMarketVersion();
				gameDbManager.releaseHelper(GameDbHelper.class);
				
				EventLogger.DATABASE.info("GAME_DB Update done with version :- "+appMarketVersion+" and isStaticDBCopySet is "+isStaticDBCopySet);
				gameDbManager.checkSanity(context, GameDbHelper.class);
				KiwiGame.wasCopiedFromServiceDB = true;
			} 
		} 
		// Runs whether or not the swap happened, so one "true" preference triggers at most one
		// attempt.
		KiwiGame.copyGameDbWithServiceDbOnNextSession = false;
		IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValueOnInit("", "false");
	}

	@Override
	protected void setUpgradeFlag() {
		DbManager.get(GenericDbHelper.DbType.GAME_DB).dbUpgraded = true;
	}

	@Override
	protected void populateUserDataFromOldDb(){
		//done for UserMarket
		userMarketVersion = MarketVersion.getMarketVersion();
		IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValueOnInit("", ""+userMarketVersion);
		EventLogger.DATABASE.info("GAME_DB : User Data copied from the old database");

		try{
			if(AssetHelper.getDao(DbType.GAME_DB, PendingDownload.class).isTableExists()){
				oldPendingDownloadList = AssetHelper.getDao(DbType.GAME_DB, PendingDownload.class).queryForAll();
				if(oldPendingDownloadList.size() > 100){
					oldPendingDownloadList = null;
				}
				// Purchases are read whenever the download table exists, even if the download list
				// was just dropped for size.
				oldPendingPurchaseList = AssetHelper.getDao(DbType.GAME_DB, PlanPurchaseTransaction.class).queryForAll();
				EventLogger.DATABASE.info("GAME_DB : Copying OLD SINGLE DB pending downloads and pending purchases");

			}
		}catch(Exception e){
			e.printStackTrace();
			// The failure is reported but not rethrown, so the upgrade continues; a failure after
			// the download read leaves that list set and the purchase list null.
			AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old Single DB Model Data into new User DB Failed"), LogEventType.DATABASE_COPY_ERROR);
		}


	}

	@Override
	protected void populateUserDataIntoNewDb(){
		EventLogger.DATABASE.info("GAME_DB : Populated User Data into New database");
	}
	
	@Override
	public boolean onCreateCustomInit(){
		return true;
	}

	@Override
	protected void performDbSanity() {
		try {
			// DbException from the loader passes straight to the caller unchanged.
			DatabaseLoader.performDbSanity();
			EventLogger.INIT_DATABASE.info("GAME_DB Sanity done");
		} catch (DbException e) {
			throw e;
		}
	}
}
