package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;


/**
 * An activity that ends while the game is in the background is notified by its alarm with the text of
 * its notification row, once the hour after closing the game has passed, and a game reminder follows.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theHutsActivityIsNotifiedWithItsTextAnHourAfterTheGameCloses() throws Exception
	{
		// The device's zone puts its clock at midday, inside the hours in which notifications are shown.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
		host.startInTown();
		// Harvesting the hut starts its rest activity (60 s).
		assertTrue(host.tapActor(GameHost.townActor("hut").getName()));
		host.frames(60);
		host.background();

		host.later(120);
		assertTrue(notifications().isEmpty());
		host.later(3600);
		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		assertEquals("Your Hut has silver ready to collect!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertTrue((shown.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The game reminder that the close scheduled follows, four or eight hours after it (a row at random).
		host.later(8 * 3600);
		boolean reminded = false;
		for (Notification notification : notifications())
		{
			String text = notification.extras.getString(Notification.EXTRA_TEXT);
			reminded |= text.equals("Your island town is waiting: come back and collect its silver!")
					|| text.equals("Your crops have grown: harvest them before they wilt!");
		}
		assertTrue(reminded);
	}

	private static List<Notification> notifications()
	{
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}
}
