package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.host.GameHost;
import com.draviria.intl.IntlUtils;

/**
 * The language row of the settings window (vertical HUD): the chosen language shows on the next
 * start, and so does English when the player switches back.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void languageRowSwitchesTheTextsOnTheNextStartAndBack() throws Exception
	{
		host.startInTown();
		chooseLanguage("fr");
		assertTrue(host.screen(), host.screen().contains("text \"PARAMETRES\""));
		assertTrue(host.screen().contains("text \"Musique\""));
		assertEquals("fr", IntlUtils.LOCALE);

		// And back to English.
		assertTrue(host.closeTopPopUp());
		chooseLanguage("en");
		assertTrue(host.screen(), host.screen().contains("text \"SETTINGS\""));
		assertTrue(host.screen().contains("text \"Music\""));
		assertEquals("en", IntlUtils.LOCALE);
	}

	private void chooseLanguage(String localeCode) throws Exception
	{
		SettingsPlay.openSettings(host);
		SettingsPlay.tapIn(host, "settings_language_button", "settings_text_button");
		SettingsPlay.showOpenedPopup(host, "language_button_" + localeCode);
		assertTrue(host.tapActor("language_button_" + localeCode));
		// The choice takes effect on the next start.
		SettingsPlay.restart(host);
		SettingsPlay.openSettings(host);
	}
}
