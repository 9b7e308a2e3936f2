/*
 * Tests AnimalTownNotificationManager's reminder scheduling through Alarms, a
 * GameNotificationManager that records each scheduled alarm (its index, payload and delay in
 * seconds) and each cancelled index before passing the call on. setUp empties both reminder
 * tables, so each test adds only its own rows. A call with -1 stands for the game closing, and a
 * game reminder is then scheduled again from its own alarm index. cancelAllNotifications stands
 * for the player coming back. tearDown restores the static maximum count to 50.
 */
package com.draviria.animaltown.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.TestKiwiGame;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.UserPreference;

@RunWith(RobolectricTestRunner.class)
public class AnimalTownNotificationManagerTest
{
	/**
	 * Schedules and cancels alarms as the device does, and notes each one.
	 */
	private static class Alarms extends GameNotificationManager
	{
		final List<String> scheduled = new ArrayList<String>();
		final List<Integer> cancelled = new ArrayList<Integer>();

		Alarms(TestKiwiGame game, UserPreference preference)
		{
			super(game.context, preference);
		}

		@Override
		public void scheduleEvent(int i, NotificationType type, String title, String message, String landingPage, String payLoad,
				int seconds, int minTime, int throttleTime, int volume, int icon, int maxReminders, Map<String, String> extras)
		{
			// Each entry joins the type's alarm index, the payload and the delay, and the
			// assertions compare these entries as whole strings.
			scheduled.add(NotificationType.setAlarmIndex(type, i) + " " + payLoad + " " + seconds);
			super.scheduleEvent(i, type, title, message, landingPage, payLoad, seconds, minTime, throttleTime, volume, icon, maxReminders, extras);
		}

		@Override
		public void cancelEvent(int index)
		{
			cancelled.add(index);
			super.cancelEvent(index);
		}
	}

	private UserPreference preference;
	private Alarms alarms;
	private AnimalTownNotificationManager manager;

	@Before
	public void setUp() throws Exception
	{
		TestKiwiGame game = TestKiwiGame.install();
		game.openGameDb(AnimalTownNotificationManagerTest.class);
		// Each test brings its own reminder rows in place of the static data's.
		AssetHelper.getGameReminderNotificationDao().deleteBuilder().delete();
		AssetHelper.getSpecialReminderNotificationDao().deleteBuilder().delete();
		preference = User.getUserPreferences();
		alarms = new Alarms(game, preference);
		// The manager schedules through the recording Alarms, so the assertions see every call it
		// makes.
		manager = new AnimalTownNotificationManager(alarms, 0);
	}

	@After
	public void tearDown()
	{
		GameParameter.gameReminderNotificationMaxCount = 50;
		TestKiwiGame.uninstall();
	}

	/**
	 * The alarm index of the first game reminder slot, which each reminder in these tests reuses.
	 */
	private static int reminderAlarm()
	{
		return NotificationType.setAlarmIndex(NotificationType.GAME_REMINDER, 1);
	}

	@Test
	public void remindersStopAtTheMostAllowedUntilThePlayerComesBack() throws Exception
	{
		// Only this reminder, in place of the shipped ones.
		AssetHelper.getGameReminderNotificationDao().executeRaw("DELETE FROM game_reminder_notifications");
		// A delay of 30 is scheduled as 1800 seconds.
		AssetHelper.getGameReminderNotificationDao().create(new GameReminderNotification("come_back", 30, "Come back"));
		GameParameter.gameReminderNotificationMaxCount = 2;

		// The game closes, then the shown reminder schedules the next in the same alarm.
		manager.scheduleGameReminderAlarm(-1, preference);
		manager.scheduleGameReminderAlarm(reminderAlarm(), preference);
		manager.scheduleGameReminderAlarm(reminderAlarm(), preference);
		// With a maximum of 2, the third call schedules nothing.
		assertEquals(2, alarms.scheduled.size());
		assertEquals(reminderAlarm() + " come_back 1800", alarms.scheduled.get(0));
		assertEquals(alarms.scheduled.get(0), alarms.scheduled.get(1));

		manager.cancelAllNotifications();
		// After the cancel, a close schedules again, so the maximum holds only until the player
		// comes back.
		assertTrue(alarms.cancelled.contains(reminderAlarm()));
		manager.scheduleGameReminderAlarm(-1, preference);
		assertEquals(3, alarms.scheduled.size());
	}

	@Test
	public void eachCloseSchedulesTheNextPreProgrammedReminderOfTheSeries() throws Exception
	{
		SpecialReminderNotification first = new SpecialReminderNotification();
		first.id = "day_1";
		first.delay = 2;
		SpecialReminderNotification second = new SpecialReminderNotification();
		second.id = "day_2";
		second.delay = 5;
		AssetHelper.getDao(SpecialReminderNotification.class).executeRaw("DELETE FROM special_reminder_notifications");
		AssetHelper.getDao(SpecialReminderNotification.class).create(first);
		AssetHelper.getDao(SpecialReminderNotification.class).create(second);

		int alarm = NotificationType.setAlarmIndex(NotificationType.GAME_PRE_PROGRAM, 1);
		// Three closes run against two rows: each close schedules the next row in order, and the
		// third close finds none left.
		for (int close = 0; close < 3; close++)
		{
			manager.scheduleGamePreProgNotification(-1, preference);
			manager.cancelAllNotifications();
		}
		assertEquals(2, alarms.scheduled.size());
		// Delays of 2 and 5 become 7200 and 18000 seconds, 3600 times each.
		assertEquals(alarm + " day_1 7200", alarms.scheduled.get(0));
		assertEquals(alarm + " day_2 18000", alarms.scheduled.get(1));
	}
}
