/*
 * Background service that downloads a static-data diff from the server and applies it to the
 * static database. Each intent names a diff operation. The handler makes sure a static database
 * file exists, opens helpers for the static and user-tables databases, fetches the diff with a
 * bounded retry, and releases the helpers at the end. checkAndDoDBUpdate compares the downloaded
 * version with the stored market version, and doDBUpdate applies the diff in one transaction. The
 * two share the downloaded wrapper and a success flag through instance fields.
 */
package com.draviria.animaltown.db;

import android.app.IntentService;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.velvivia.skullislandalpha.AndroidGame;
import com.j256.ormlite.misc.TransactionManager;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.DatabaseLoader;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.db.support.StaticDBTransactionCallable;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.io.IOException;
import java.sql.SQLException;

public class StaticDataUpdater extends IntentService {
    static final int MAX_RETRY_COUNT = 2;
    public static String DIFF_OP_KEY = "DIFF_OP";
    private UserDataWrapper userDataWrapper;
    private boolean dbUpdateSucceeded;
    /**
     * Static, so failed attempts keep counting across intents handled in the same process. With a
     * limit of 2, a run starting at 0 makes three attempts before it blocks on a server error.
     */
    static int retryCount = 0;

    public StaticDataUpdater() {
        super("StaticDataUpdater");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean tryAgain = true;
        boolean serverImproperResponse = false;
        // Enum.valueOf throws if the extra is missing or names no DiffOperation constant.
        DatabaseLoader.DiffOperation diffOp = DatabaseLoader.DiffOperation.valueOf(intent.getStringExtra(DIFF_OP_KEY));
        boolean dbExist;
        boolean dbCopySuccess = true;
        // Checks for the static database file for version 34. When it is absent, a new one is
        // created through GameDbHelper and copied to the ServiceDbHelper file name.
        dbExist = DbManager.checkDataBase(getApplicationContext(), DbManager.get(DbType.STATIC_DB).getDbVersionFileName(34));
        if(!dbExist) {
            DbManager.get(DbType.STATIC_DB).createNewDB((AndroidGame) KiwiGame.deviceApp.getContextObject(), GameDbHelper.class);

            String oldDbPath = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
            String newDbPath = getApplication().getDatabasePath(ServiceDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
            dbCopySuccess = Utility.copyDataBaseAbsoluteToAbsolute(oldDbPath, newDbPath);
            // When the copy fails, the new database is deleted and the handler returns before any
            // helper is acquired, so there is nothing to release.
            if(!dbCopySuccess) {
                DbManager.get(DbType.STATIC_DB).deleteCurrentVersionDB((AndroidGame) KiwiGame.deviceApp.getContextObject());
                ((AndroidGame) KiwiGame.deviceApp.getContextObject()).suppressNoSpaceErrorDialog();
                return;
            }else {
                EventLogger.DIFF_REQUESTS.info("STATIC DATA UPDATER :- Db Copy done from " +oldDbPath+" to " + newDbPath);
            }
        }

        // Both helpers are taken with this class as owner and released under the same key at the
        // end of the handler.
        DbManager.get(DbType.STATIC_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);
        DbManager.get(DbType.USER_TABLES_DB).getHelper(getApplicationContext(), StaticDataUpdater.class);

        String url = DatabaseLoader.getDiffUrl(diffOp);
        EventLogger.DIFF_REQUESTS.debug("Static Diff Intent Received and URL is " + url);

        while (tryAgain && !serverImproperResponse) {
            userDataWrapper = null;
            try {
                userDataWrapper = ((UserDataWrapper) com.draviria.backend.Utility.readFromUrlStream(url, null, UserDataWrapper.class));
                tryAgain = false;
            } catch (ArrayIndexOutOfBoundsException aiex) {
                Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", aiex);
            } catch (NullPointerException npEx) {
                Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", npEx);
            } catch (IOException ioex) {
                Gdx.app.log(StaticDataUpdater.class.getSimpleName(), "Unable to update market", ioex);
            } finally {
                // Runs after a success and after each caught exception. A null wrapper, whether
                // from an exception or a null return, keeps the loop going and counts one retry.
                // Past the limit, the loop ends and the network monitor is told the server
                // responded improperly.
                if (userDataWrapper == null){
                    tryAgain = true;
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                    } else {
                        serverImproperResponse = true;
                        KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
                    }
                } else {
                    // Reached only with a downloaded wrapper; tryAgain is already false, so the
                    // loop ends after this update.
                    checkAndDoDBUpdate();
                }
            }
        }
        DbManager.get(DbType.STATIC_DB).releaseHelper(StaticDataUpdater.class);
        DbManager.get(DbType.USER_TABLES_DB).releaseHelper(StaticDataUpdater.class);
    }

    /**
     * Stores the current version first. If the versions are equal and MIN_APP_DIFF_UPDATED is
     * already true, the diff is applied again. If the server is newer, e.g. local 5 against server
     * 7, that flag is cleared, the diff applied, and on success the game database is marked for
     * copying next session. A lower server version, or an equal one with the flag false, changes
     * nothing.
     */
    private void checkAndDoDBUpdate() {
        long staticDBVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
        IUserPrefs.LAST_USER_MARKET_VERSION.setPrefsValue("", ""+staticDBVersion);
        EventLogger.DIFF_REQUESTS.info("OLD USER MARKET VERSION stored as :- " + staticDBVersion);
        if (staticDBVersion == userDataWrapper.version && IUserPrefs.MIN_APP_DIFF_UPDATED.getPrefsValue("", false)) {
            doDBUpdate();
            if(KiwiGame.copyGameDbWithServiceDbOnNextSession) {
                IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", true);
                EventLogger.DIFF_REQUESTS.info("MIN_APP_DIFF_UPDATED Prefences Flag set to TRUE");
            }
        }else if(staticDBVersion < userDataWrapper.version) {
            IUserPrefs.MIN_APP_DIFF_UPDATED.setPrefsValue("", false);
            doDBUpdate();
            long afterUpdateVersion = MarketVersion.getMarketVersion(DbType.STATIC_DB);
            EventLogger.DIFF_REQUESTS.info("STATIC DB updated with Version : " + afterUpdateVersion);
            if (dbUpdateSucceeded) {
                KiwiGame.copyGameDbWithServiceDbOnNextSession = true;
            }
        }

        // The session flag may also have been set by an earlier run, so the copy preference is
        // written whenever the flag is still set.
        if (KiwiGame.copyGameDbWithServiceDbOnNextSession) {
            IUserPrefs.IS_STATIC_DB_COPY_SET.setPrefsValue("", "true");
            EventLogger.DIFF_REQUESTS.info("STATIC DB needs to be copied");
        }
    }

    private void doDBUpdate() {
        try {
            // ORMLite rolls the transaction back if the callable throws, so a failed diff leaves
            // the static database as it was.
            TransactionManager.callInTransaction(AssetHelper.getConnectionSource(DbType.STATIC_DB),
                    new StaticDBTransactionCallable(userDataWrapper));
            dbUpdateSucceeded = true;
        } catch (SQLException e) {
            dbUpdateSucceeded = false;
            e.printStackTrace();
            AndroidCustomLogger.getInstance().handleException(new Exception("STATIC_DB Update Transaction Failed"), LogEventType.DATABASE_STATE_ERROR);
        } finally {
            // Drops the downloaded diff whether or not it applied.
            userDataWrapper = null;
        }
    }
}
