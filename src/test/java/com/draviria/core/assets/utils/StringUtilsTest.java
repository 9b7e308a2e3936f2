package com.draviria.core.assets.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class StringUtilsTest
{
	@Test
	public void caseChangesIgnoreATurkishDeviceLocale()
	{
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try
		{
			assertEquals("title_music", StringUtils.toLowerCase("TITLE_MUSIC"));
			assertEquals("QUIT", StringUtils.toUpperCase("quit"));
		}
		finally
		{
			Locale.setDefault(before);
		}
	}
}
