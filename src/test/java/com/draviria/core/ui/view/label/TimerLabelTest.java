/*
 * Checks TimerLabel.format in its small form, which keeps the two largest units, and in its clock
 * form, which counts days as hours.
 */
package com.draviria.core.ui.view.label;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimerLabelTest
{
	@Test
	public void smallFormatShowsTheTwoLargestUnitsAndTheOtherCountsDaysInHours()
	{
		assertEquals("2d 03h", TimerLabel.format(2 * 86400 + 3 * 3600 + 59, true));
		assertEquals("2h 05m", TimerLabel.format(7509, true));
		assertEquals("1m 05s", TimerLabel.format(65, true));
		assertEquals("0s", TimerLabel.format(0, true));

		assertEquals("02:05:09", TimerLabel.format(7509, false));
		assertEquals("50:00:01", TimerLabel.format(2 * 86400 + 2 * 3600 + 1, false));
	}
}
