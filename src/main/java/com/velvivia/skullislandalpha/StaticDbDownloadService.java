/*
 * Downloads a zipped game database from the URL in the start intent into the app's external files
 * folder, unzips it and copies the extracted file over the game database. The result goes out as a
 * local broadcast whose action is this class's simple name, with a boolean RESULT extra.
 * onStartCommand passes the intent to handleIntent, which logs a start event and calls
 * startDownload. startDownload runs a DownloadFileAsyncTask and arms a one-shot Timer: the task's
 * callbacks (onDownloadComplete, onDownloadError) cancel that timer, while the timer cancels a
 * task still running. The taskScheduled flag and the static KiwiGame timing fields are shared
 * across these paths.
 */
package com.velvivia.skullislandalpha;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.common.Decompress;
import com.draviria.animaltown.common.DownloadFileAsyncTask;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.util.BIParamBuilder;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs as a started service only; the download callbacks arrive through OnFileDownloadListener.
 */
public class StaticDbDownloadService extends Service implements DownloadFileAsyncTask.OnFileDownloadListener {

	static String Tag = StaticDbDownloadService.class.getSimpleName();
	/**
	 * Intent extra key holding the URL that handleIntent passes to the download task.
	 */
	public static String DB_DOWNLOAD_URL_KEY = "DB_DOWNLOAD_URL_KEY";

	/**
	 * Extra key for the boolean outcome in the broadcast sent by sendLocalBroadCastforResult.
	 */
	public static String RESULT = "RESULT";

	DownloadFileAsyncTask downloadTask;
	/**
	 * Set in handleIntent and subtracted in both download callbacks to log elapsed milliseconds.
	 */
	long startTime = 0;
	AndroidUserPreference preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onCreate");		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService onDestroy");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		// Keeps the default start mode. A null intent is skipped, so no download or start event
		// happens for it.
		int retval = super.onStartCommand(intent, flags, startId);	
		if (intent != null)
			handleIntent(intent);
		return retval;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients start the service and listen for the broadcast
		// instead.
		return null;
	}

	protected void handleIntent(Intent intent) {
		EventLogger.CDN_DB_DOWNLOAD.debug("StaticDbDownloadService Inside OnHandle");
		// Must be assigned before logDBDownloadStartEvent, which reads and writes these
		// preferences.
		preferences = AndroidUserPreference.getInstance(false, this.getApplicationContext());
		//Bi Events for Db download Start
		logDBDownloadStartEvent(intent.getBooleanExtra("forceDownload", false));
		
		
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Service Started At");
		startTime = System.currentTimeMillis();
		EventLogger.CDN_DB_DOWNLOAD.debug("" + startTime);
		String url =  intent.getStringExtra(DB_DOWNLOAD_URL_KEY);
		String downloadDestinationPath = getDownloadDestinationPath();
		// A null path means the external files folder was not available; failure is then broadcast
		// at once, without a report event.
		if (downloadDestinationPath != null) {
			startDownload(url, downloadDestinationPath);
		} 
		else {
			sendLocalBroadCastforResult(false);
		}
	}
	
	
	private void logDBDownloadStartEvent(boolean isForceDownload) {
		// Stores the default events server URL only when no value is saved yet.
		String eventsURL = preferences.getString("events_server_url", null);
		if(eventsURL== null)
			preferences.put("events_server_url", Config.EVENTS_SERVER_URL);
		
		// Collect data for db_download_start
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		// Shifting loadTime into previousTime makes each event's delta the gap since the previous
		// load step, e.g. a loadTime of 1000 followed by 1012 gives 12.
		long deltatime = KiwiGame.loadTime - KiwiGame.previousTime;
		
		BIParamBuilder biParamBuilder = new BIParamBuilder(preferences);
		biParamBuilder.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID)
        	.set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL)
        	.setExtraParam("delta_time_from_last_step", Long.toString(deltatime))
        	.setExtraParam("forced", isForceDownload ? "forced" : "default");
		
		// Buffer the event while the game is paused, otherwise flush pending events and log it
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("db_download_start", biParamBuilder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(preferences, "db_download_start", biParamBuilder.getExtraParams());
		} 
	}
	
	
	private void logDBDownloadReportEvent(String status) {
		KiwiGame.previousTime = KiwiGame.loadTime;
		KiwiGame.loadTime = Utility.getCurrentEpochTime();
		long deltatime = KiwiGame.loadTime - KiwiGame.previousTime;
			
		
		BIParamBuilder biParamBuilder = new BIParamBuilder(preferences);
		biParamBuilder.set(BIParamBuilder.BIParam.DEVICE_ID, BIParamBuilder.BIParam.EMAIL, BIParamBuilder.BIParam.APP_VERSION, BIParamBuilder.BIParam.ANDROID_ID)
        .set(BIParamBuilder.BIParam.USER_ID, BIParamBuilder.BIParam.CREATION_TIME, BIParamBuilder.BIParam.SESSION_KEY, BIParamBuilder.BIParam.LEVEL)
        .setExtraParam("delta_time_from_last_step", Long.toString(deltatime))
        .setExtraParam("status", status)
        .setExtraParam("load_interruption_flag", KiwiGame.connectionErrorTypeForBI);
		
		// Buffer the event while the game is paused, otherwise flush pending events and log it
		if (KiwiGame.isPaused) {
			KiwiGame.bufferPendingLoadEvent("db_download_report", biParamBuilder.getExtraParams());
		} else {
			KiwiGame.flushPendingLoadEvents();
			EventManager.logLoadingEvents(preferences, "db_download_report", biParamBuilder.getExtraParams());
		} 		
	}

	String getDownloadDestinationPath() {
		File pathFile = getApplicationContext().getExternalFilesDir(null);
		// Appends a fixed relative path, e.g. a files folder of /x/files gives
		// /x/files/assets/data/KiwiGame.zip.
		return pathFile != null ? (pathFile.getAbsolutePath() + "/assets/data/KiwiGame.zip") : null;
	}

	/**
	 * True from scheduling until completion, error or a successful timeout cancel; while true, new
	 * downloads are refused.
	 */
	boolean taskScheduled = false;
	Timer timer;

	private void startDownload(String url, String path) {
		// A start command that arrives while a download is pending is ignored here, so its URL is
		// dropped, although its start event was already logged.
		if(!taskScheduled)
		{
			EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Started");
			downloadTask = new DownloadFileAsyncTask(this);
			downloadTask.setOnLoadListener(this);
			downloadTask.execute(url, path);
			// Timeout in seconds from user prefs, defaulting to the config value; Integer.parseInt
			// throws NumberFormatException if the stored text is not a number.
			String timeOutString = IUserPrefs.DB_DOWNLOAD_TIME_OUT_KEY.getPrefsValue("", com.draviria.animaltown.Config.DB_DOWNLOAD_DEFAULT_TIME_OUT+"");
			int timeOutin = Integer.parseInt(timeOutString);
			EventLogger.CDN_DB_DOWNLOAD.debug("Db Download Time Out is " + timeOutin);
			timer = new Timer();
			// One-shot timer that runs the shared task on the Timer thread after the delay, e.g.
			// 30 seconds gives 30000 ms.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					task.run();
				}
			}, timeOutin * 1000);	
			taskScheduled = true;
		}
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// The download is treated as live only when its status name equals RUNNING; a task
			// that has already finished or been cancelled is left alone.
			boolean isTaskRunning = downloadTask.getStatus().name().equalsIgnoreCase(AsyncTask.Status.RUNNING.name());
			if(downloadTask!=null && isTaskRunning)
			{
				// cancel(true) also interrupts the worker; the timeout event, the failure
				// broadcast and the flag reset happen only when cancel reports success.
				boolean isCanceled = downloadTask.cancel(true); 
				if(isCanceled)
				{
					EventLogger.CDN_DB_DOWNLOAD.debug("Download Canceled");

					//Bi Event for Db download timeout
					logDBDownloadReportEvent("timeout");
					sendLocalBroadCastforResult(false);
					taskScheduled = false;
				}
			}

		}
	};

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onDownloadError(String error) {
		// Stops the pending timeout so this outcome is not also reported as a timeout.
		if (timer != null)
			timer.cancel();
		taskScheduled = false;
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod Failed At");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + System.currentTimeMillis());
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + (System.currentTimeMillis() - startTime));

		//Bi Event for Db download failure
		logDBDownloadReportEvent("failure");
		
		sendLocalBroadCastforResult(false);
	}

	@Override
	public void onDownloadComplete(String path) {
		if (timer != null)
			timer.cancel();
		taskScheduled = false;
		EventLogger.CDN_DB_DOWNLOAD.debug("Downlaod finished At");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + System.currentTimeMillis());
		EventLogger.CDN_DB_DOWNLOAD.debug("Delta");
		EventLogger.CDN_DB_DOWNLOAD.debug("" + (System.currentTimeMillis() - startTime));

		// Destination of the copy, in the app's standard database folder.
		String toDb = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();

		// Remove old downloaded DB (they will occupy phone space if not deleted)
		removeApplicationDataBase();

		// The zip is extracted into its own folder, e.g. /x/assets/data/KiwiGame.zip gives
		// /x/assets/data/.
		String parentDir = path.substring(0, path.lastIndexOf("/")) + "/";
		Decompress dCom = new Decompress(path, parentDir);
		dCom.unzip();
		
		boolean retVal =false;
		// The extracted file is expected to share the zip's name with .mp3 in place of .zip;
		// replace changes every ".zip" in the path.
		String decompressedPath = path.replace(".zip", ".mp3");
		retVal = createAndCopyDataBase(decompressedPath, toDb);
		
		//Bi Event for Db download complete
		logDBDownloadReportEvent(retVal ? "success" : "failure");
		// The report event is always logged before the broadcast, with the same success value.
		sendLocalBroadCastforResult(retVal);
	}

	public void sendLocalBroadCastforResult(boolean result)
	{
		EventLogger.CDN_DB_DOWNLOAD.debug("Sending Local BroadCast withstatus :- " + (result?"True":"False" ));
		Intent intent = new Intent(StaticDbDownloadService.class.getSimpleName());
		intent.putExtra(StaticDbDownloadService.RESULT, result);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	public boolean createAndCopyDataBase(String fromFilePath, String toFilePath)
	{
		boolean retVal = false;
		DbManager gameDbManager = DbManager.get(GenericDbHelper.DbType.GAME_DB);
		// An empty database is created through the helper first; copying is only tried when that
		// step returns true.
		boolean canCreate = createNewDB(gameDbManager, getApplicationContext(), StaticDbDownloadService.class);
		if(canCreate)
		{
			boolean canCopy = copyDatabases(fromFilePath, toFilePath);
			if(!canCopy)
			{
				// On copy failure the database named by getDbVersionFileName(34) is deleted and
				// false is returned.
				String NEW_GAME_DATABASE_NAME = DbManager.get(GenericDbHelper.DbType.GAME_DB).getDbVersionFileName(34);
				this.getApplicationContext().deleteDatabase(NEW_GAME_DATABASE_NAME);
				EventLogger.CDN_DB_DOWNLOAD.debug("copy databases failed");
			}
			else
			{
				EventLogger.CDN_DB_DOWNLOAD.debug("createAndCopyDataBase Succesfull");
				// The extracted file is deleted only after a successful copy; the zip itself is
				// not removed here.
				File file = new File(fromFilePath);
				if(file.exists())
					file.delete();
				EventLogger.CDN_DB_DOWNLOAD.debug("deleting Extracted DB on Successfull copy to dest");
				retVal = true;
			}
		}
		return retVal;
	}

	boolean copyDatabases(String inFilePath, String outFilePath) 
	{ 
		// Copies between two absolute paths, returning the utility's success flag.
		return Utility.copyDataBaseAbsoluteToAbsolute(inFilePath, outFilePath);
	}

	public boolean createNewDB(DbManager dbManager, Context context, Class askingClass) {
		// The helper is tied to askingClass and released in the outer finally whatever happens.
		FileDbHelper tempHelperToCreateDB = dbManager.getHelper(context, askingClass);
		boolean retVal = true;
		try 
		{
			// Opening the database makes the helper create it; the result then comes from
			// onCreateCustomInit.
			tempHelperToCreateDB.getReadableDatabase();
			retVal = tempHelperToCreateDB.onCreateCustomInit();
		} 
		catch (Exception e) 
		{
			// On failure the file is opened read-write directly and closed; retVal stays true on
			// this path, so the caller still goes on to copy.
			SQLiteDatabase sqldb = null;
			boolean isDbOpened = false;
			e.printStackTrace();
			try
			{
				String dbpath = getApplication().getDatabasePath(dbManager.NEW_GAME_DATABASE_NAME).getAbsolutePath();
				sqldb = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
				isDbOpened = true;
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				// Only close a database that was actually opened
				if(isDbOpened && sqldb.isOpen())
					sqldb.close();
			}
		}
		finally 
		{
			dbManager.releaseHelper(askingClass);
		}
		// Logged whatever retVal is.
		EventLogger.CDN_DB_DOWNLOAD.debug("new empty db created");
		return retVal;
	}

	public void removeApplicationDataBase() 
	{
		File db = getApplication().getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME);
		// The folder that holds the app's databases.
		File appDir = new File(db.getParent());
		if(appDir.exists())
		{
			String[] children = appDir.list();
			for(String s : children)
			{
				// An entry is removed only if its name contains that text and DbType also marks it
				// deletable.
				if(s.contains("brightwood34.sqlite") && GenericDbHelper.DbType.isDeleteableDatabase(s))
				{
					File fileToDelete = new File(appDir, s);
					deleteDir(fileToDelete);
					EventLogger.CDN_DB_DOWNLOAD.info("Removing Old DB :- " + appDir + "/" + s + " DELETED *******************");
				}
			}
		}
	}

	/**
	 * Deletes depth-first: a folder's children go first and the method returns false at the first
	 * child that fails, leaving the rest; a plain file is just deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
