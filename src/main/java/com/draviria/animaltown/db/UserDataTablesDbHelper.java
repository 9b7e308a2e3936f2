/*
 * Database helper for the user-tables database, which holds pending downloads and plan purchase
 * transactions. init hands copy-or-upgrade work to the shared DbManager. The overridden hooks
 * carry those rows across: populateUserDataFromOldDb reads them into static lists that
 * populateUserDataIntoNewDb writes back, so the read hook has to run first. onCreateCustomInit
 * separately moves rows left in GameDbHelper's lists into this database.
 */
package com.draviria.animaltown.db;

import android.content.Context;

import com.velvivia.skullislandalpha.AndroidGame;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.List;

public class UserDataTablesDbHelper extends FileDbHelper {

    public static String APK_DATABASE_NAME = "userTables.mp3";
    public static final int NEW_DATABASE_VERSION = 1;
    /**
     * Resolved once, at class load, from the manager's file naming for version 1.
     */
    public static String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getDbVersionFileName(NEW_DATABASE_VERSION);
    /**
     * These hold rows between the read and write hooks. They stay null if no read was made or if
     * the first query failed.
     */
    private static List<PendingDownload> pendingDownloadList = null;
    private static List<PlanPurchaseTransaction> pendingPurchaseList = null;

    public UserDataTablesDbHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, databaseVersion, GenericDbHelper.DbType.USER_TABLES_DB);
    }

    public static boolean init(AndroidGame context) {
        DbManager userTablesDbManager =  DbManager.get(DbType.USER_TABLES_DB);
        // Returns the manager's result unchanged.
        return userTablesDbManager.checkAndDoCopyOrUpgrade(context, UserDataTablesDbHelper.class);
    }

    @Override
    protected void setUpgradeFlag() {
        // Records the upgrade on the shared USER_TABLES_DB manager, not on this helper instance.
        DbManager.get(DbType.USER_TABLES_DB).dbUpgraded = true;
    }

    @Override
    protected void populateUserDataFromOldDb() {
        try {
            // If the download query fails, the purchase query is skipped and only the error is
            // logged. A failure on the second query leaves downloads read and purchases null.
            pendingDownloadList = AssetHelper.getDao(DbType.USER_TABLES_DB, PendingDownload.class).queryForAll();
            pendingPurchaseList = AssetHelper.getDao(DbType.USER_TABLES_DB, PlanPurchaseTransaction.class).queryForAll();
            EventLogger.INIT_DATABASE.info(DbType.USER_TABLES_DB.name() + " User Data copied from the OLD database");
        } catch (SQLException e) {
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Old User Table Data Read Failed"), LogEventType.DATABASE_COPY_ERROR);
        }
    }

    @Override
    protected void populateUserDataIntoNewDb() {
        try {
            if (pendingDownloadList != null) {
                for (PendingDownload pDownload : pendingDownloadList) {
                    // Each row is bound to the new database's DAO before create, because a
                    // BaseDaoEnabled object inserts through its own DAO. No transaction wraps
                    // these loops, so an exception stops partway through a list with the earlier
                    // rows already inserted.
                    pDownload.setDao(AssetHelper.getPendingDownloadDao());
                    pDownload.create();
                }
                EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
            }
            if (pendingPurchaseList != null) {
                for (PlanPurchaseTransaction pTransaction : pendingPurchaseList) {
                   pTransaction.setDao(AssetHelper.getPlanPurchaseTransacionDao());
                   pTransaction.create();
                }
                EventLogger.INIT_DATABASE.info("Pending Purchases copied into new db....");
            }
        } catch (SQLException e) {
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("Inserting Old User Table Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
        }
    }

    @Override
    protected void performDbSanity() {
        EventLogger.DATABASE.info(DbType.USER_TABLES_DB.name() + " Sanity done");
    }

    /*
     * Copies pending downloads and purchases left over from the old single DB model into this database.
     * Returns false once they have been copied, true otherwise.
     */
    @Override
    public boolean onCreateCustomInit() {
        if (GameDbHelper.oldPendingDownloadList != null || GameDbHelper.oldPendingPurchaseList != null) {
            try {
                if (GameDbHelper.oldPendingDownloadList!= null) {
                    for (PendingDownload pDownload : GameDbHelper.oldPendingDownloadList) {
                        pDownload.setDao(AssetHelper.getPendingDownloadDao());
                        pDownload.create();
                    }
                    EventLogger.INIT_DATABASE.info(type.name() + " Pending Downloads copied into New two DB Model");
                }
                if (GameDbHelper.oldPendingPurchaseList != null) {
                    for (PlanPurchaseTransaction pTransaction : GameDbHelper.oldPendingPurchaseList) {
                      pTransaction.setDao(AssetHelper.getPlanPurchaseTransacionDao());
                      pTransaction.create();
                    }
                    EventLogger.INIT_DATABASE.info(type.name() + " Pending Purchases copied into New two DB Model");
                }
                // Cleared only after every insert succeeds, so a later call finds both lists null
                // and returns true without inserting twice. After an exception the lists stay set.
                GameDbHelper.oldPendingDownloadList = null;
                GameDbHelper.oldPendingPurchaseList = null;
                return false;
            } catch (SQLException e) {
                e.printStackTrace();
                AndroidCustomLogger.getInstance().handleException(new Exception("Inserting OLD SINGLE DB Model Data into new DB Failed"), LogEventType.DATABASE_COPY_ERROR);
                return true;
            }
        }
        return true;
    }
}
