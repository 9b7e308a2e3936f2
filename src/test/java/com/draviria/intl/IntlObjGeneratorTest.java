/*
 * Checks that IntlObjGenerator builds a locale-specific popup subclass when LOCALE is ja and the
 * base class otherwise, and that IntlUtils derives the skin file and locale query from LOCALE.
 * tearDown resets LOCALE to en because it is static and shared with later tests.
 */
package com.draviria.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class IntlObjGeneratorTest
{
	public static class Popup
	{
		final String text;

		public Popup(String text)
		{
			this.text = text;
		}
	}

	/**
	 * When LOCALE is ja the generator builds this class instead of Popup, as the "ja " prefix on
	 * the text shows.
	 */
	public static class Popup_ja extends Popup
	{
		public Popup_ja(String text)
		{
			super("ja " + text);
		}
	}

	@After
	public void tearDown()
	{
		IntlUtils.LOCALE = "en";
		IntlUtils.updateSkinVariables();
	}

	private static Popup build(Object... args)
	{
		return (Popup) IntlObjGenerator.getInstance().generateIntlPopupObj(Popup.class, args, String.class);
	}

	@Test
	public void localeChoosesThePopupClassAndTheSkin()
	{
		assertEquals(Popup.class, build("hi").getClass());
		IntlUtils.LOCALE = "ja";
		assertEquals("ja hi", build("hi").text);
		IntlUtils.LOCALE = "fr";
		assertEquals(Popup.class, build("hi").getClass());
		// updateSkinVariables is called after LOCALE is set to fr, so SKIN_FILE and the locale
		// query follow it.
		IntlUtils.updateSkinVariables();
		assertEquals("data/skin/uiskin_fr.json", IntlUtils.SKIN_FILE);
		assertEquals("locale_code=fr&", IntlUtils.getLocaleExt());
		try
		{
			// An Integer matches no constructor that takes a String, so the generator must throw a
			// RuntimeException.
			build(Integer.valueOf(1));
			fail("arguments that fit no constructor must throw");
		}
		catch (RuntimeException expected)
		{
		}
	}
}
