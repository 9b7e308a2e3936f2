package com.draviria.animaltown.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.draviria.animaltown.db.quests.Quest;

/**
 * A quest's start and end times, stored as date texts, read as epoch seconds.
 */
public class StringToEpochMapTest
{
	@Test
	public void aQuestsDateTextsAreReadAsEpochSeconds()
	{
		Quest quest = new Quest();
		quest.userStartTime = "2015-03-01 10:00:00";
		quest.userEndTime = "'2015-03-01 11:30:15'";
		quest.actualStartTime = "next week";
		long start = quest.getSpecialTime(Quest.USER_START_TIME);
		assertEquals(5415L, quest.getSpecialTime(Quest.USER_END_TIME) - start);
		// 10:00 on 1 March 2015 in the device's time zone, at most 14 hours from 10:00 UTC.
		assertEquals(1425168000L + 10 * 3600, start, 14 * 3600);
		// A text that is no date, or a time that is not set, reads as 0.
		assertEquals(0L, quest.getSpecialTime(Quest.ACTUAL_START_TIME));
		assertEquals(0L, new Quest().getSpecialTime(Quest.USER_END_TIME));
	}
}
