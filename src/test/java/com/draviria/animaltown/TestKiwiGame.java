package com.draviria.animaltown;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.draviria.android.AndroidUserPreference;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.GameDbHelper;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.animaltown.user.User;
import com.draviria.workers.CustomRunnable;

/**
 * The running game as the data tests see it (under Robolectric): the device application answers
 * an elapsed-time clock the test moves, the app's preferences and the databases that DbManager
 * opens; server calls are off; the UI stage has no HUD; libGDX logs go nowhere. Every other
 * question gets false, 0 or null.
 */
public class TestKiwiGame implements InvocationHandler
{
	public long elapsedTime = 5000000L;
	public final List<Exception> corruptions = new ArrayList<Exception>();
	public final Context context = RuntimeEnvironment.getApplication();

	public static TestKiwiGame install() throws Exception
	{
		GdxNativesLoader.disableNativesLoading = true;
		TestKiwiGame game = new TestKiwiGame();
		KiwiGame.deviceApp = (IDeviceApplication) Proxy.newProxyInstance(IDeviceApplication.class.getClassLoader(),
				new Class<?>[] { IDeviceApplication.class }, game);
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] { Application.class }, game);
		User.setUserPreferences(new AndroidUserPreference(game.context));
		ServerConfig.SEND_ACTION_TO_SERVER = false;
		KiwiGame.uiStage = allocate(FixedStage.class);
		return game;
	}

	/**
	 * Closes the databases, forgets the user's counts, the active quests and the session's server
	 * time, and drops what was queued for the next frame (such as the security error's popup).
	 */
	public static void uninstall()
	{
		for (DbType type : DbType.values())
		{
			DbManager.get(type).beforeDbHelperInit(null);
			GenericDbHelper.initDao(type);
		}
		User.disposeOnFinish();
		User.userQuestTaskMap.clear();
		QuestTask.disposeOnFinish();
		Quest.activeQuests.clear();
		KiwiGame.uiStage = null;
		CustomRunnable.disposeOnFinish();
		ServerConfig.SEND_ACTION_TO_SERVER = true;
		User.userDataWrapper = new UserDataWrapper();
		User.initializeServerEpochTime();
		User.userDataWrapper = null;
		// The app's preferences outlive the test's application: a later game start must not read them.
		User.getUserPreferences().clear();
		User.resetUserId();
		User.setUserPreferences(null);
		KiwiGame.deviceApp = null;
		Gdx.app = null;
	}

	/**
	 * Copies the bundled game database (built from src/main/sql/static.sql) to the current
	 * version's file and opens it, held by the test class.
	 */
	public void openGameDb(Class<?> holder) throws IOException
	{
		copyAsset(GameDbHelper.APK_DATABASE_NAME, context.getDatabasePath(GameDbHelper.NEW_GAME_DATABASE_NAME));
		DbManager.get(DbType.GAME_DB).getHelper(context, holder);
	}

	/**
	 * Starts the session on the server's clock at the given epoch second; moving elapsedTime
	 * moves the game's server clock from there.
	 */
	public void startSessionAt(long serverEpochSeconds)
	{
		User.userDataWrapper = new UserDataWrapper();
		User.userDataWrapper.serverEpochTimeAtSessionStart = serverEpochSeconds;
		User.initializeServerEpochTime();
		elapsedTime = User.getElapsedTimeAtSessionStart();
	}

	public void copyAsset(String assetName, File target) throws IOException
	{
		target.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(target);
		try
		{
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
			}
		}
		finally
		{
			out.close();
			in.close();
		}
	}

	/**
	 * An instance whose constructor never ran (the UI stage, which needs a GL batch to build).
	 */
	@SuppressWarnings("unchecked")
	private static <T> T allocate(Class<T> type) throws Exception
	{
		Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		field.setAccessible(true);
		Object unsafe = field.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.equals("getElapsedTime"))
		{
			return elapsedTime;
		}
		if (name.equals("getPreference"))
		{
			return User.getUserPreferences();
		}
		if (name.equals("getContextObject"))
		{
			return context;
		}
		if (name.equals("getTempHelper"))
		{
			DbManager.get((DbType) args[0]).getHelper(context, (Class<?>) args[1]);
		}
		else if (name.equals("releaseTempHelper"))
		{
			DbManager.get((DbType) args[0]).releaseHelper((Class<?>) args[1]);
		}
		else if (name.equals("onDbCorruption"))
		{
			corruptions.add((Exception) args[0]);
		}
		else if (name.equals("getGameMode"))
		{
			return Config.GameMode.ANDROID;
		}
		else if (name.equals("equals"))
		{
			return proxy == args[0];
		}
		else if (name.equals("hashCode"))
		{
			return System.identityHashCode(proxy);
		}
		if (type == boolean.class)
		{
			return false;
		}
		if (type == int.class)
		{
			return 0;
		}
		if (type == long.class)
		{
			return 0L;
		}
		return null;
	}
}
