/*
 * Pins case conversion to a locale-independent result under a Turkish default locale, where the
 * language's own dotted and dotless i rules would change letters. Checks StringUtils directly and
 * the name lookups that the style and asset category enums provide.
 */
package com.draviria.core.assets.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;

public class StringUtilsTest
{
	@Test
	public void caseChangesIgnoreATurkishDeviceLocale()
	{
		Locale before = Locale.getDefault();
		// The previous default is kept above and restored in finally, so other tests keep their
		// locale.
		Locale.setDefault(new Locale("tr", "TR"));
		try
		{
			assertEquals("title_music", StringUtils.toLowerCase("TITLE_MUSIC"));
			assertEquals("QUIT", StringUtils.toUpperCase("quit"));
			// Skin styles and asset categories are looked up by these names.
			assertEquals("pie_baker_cost_white", TextButtonStyleName.PIE_BAKER_COST_WHITE.getName());
			assertEquals("quest_intro_desc", LabelStyleName.QUEST_INTRO_DESC.getName());
			assertEquals("critters", Config.AssetCategoryName.CRITTERS.getName());
		}
		finally
		{
			Locale.setDefault(before);
		}
	}
}
