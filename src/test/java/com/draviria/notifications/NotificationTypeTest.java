/*
 * setAlarmIndex turns a type and an index into an alarm code inside that type's block of 100000,
 * and getValue maps a type's name back to the type. The loop checks both over every type.
 */
package com.draviria.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NotificationTypeTest
{
	@Test
	public void alarmCodesStayInTheirTypesRangeAndKeepTheirValueWhenRescheduled()
	{
		// GAME_PLAY's block starts at 200000, so 7 gives 200007. Passing 200007 keeps it,
		// GAME_REMINDER re-bases its part below 100000 onto 100000, and -5 gives 800005.
		assertEquals(200007, NotificationType.setAlarmIndex(NotificationType.GAME_PLAY, 7));
		assertEquals(200007, NotificationType.setAlarmIndex(NotificationType.GAME_PLAY, 200007));
		assertEquals(100007, NotificationType.setAlarmIndex(NotificationType.GAME_REMINDER, 200007));
		assertEquals(800005, NotificationType.setAlarmIndex(NotificationType.CLIENT_SALE_EVENT, -5));
		Set<Integer> codes = new HashSet<Integer>();
		for (NotificationType type : NotificationType.values())
		{
			codes.add(NotificationType.setAlarmIndex(type, 0));
			codes.add(NotificationType.setAlarmIndex(type, 99999));
			// The alarm names its type, and the receiver finds the type by that name.
			assertSame(type, NotificationType.getValue(type.getName()));
		}
		// Indexes 0 and 99999 give two codes per type, and all must differ, so no two types'
		// blocks overlap.
		assertEquals(2 * NotificationType.values().length, codes.size());
		assertNull(NotificationType.getValue("GAME_PLAY_X"));
		assertNull(NotificationType.getValue(null));
	}
}
