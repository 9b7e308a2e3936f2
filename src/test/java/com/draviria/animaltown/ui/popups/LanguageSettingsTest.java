package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.host.GameHost;
import com.draviria.intl.IntlUtils;

/**
 * The language row of the settings window (vertical HUD): the chosen language shows on the next
 * start.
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
	public void languageRowSwitchesTheTextsOnTheNextStart() throws Exception
	{
		host.start();
		boot();
		chooseLanguage("fr");
		assertTrue(host.screen(), host.screen().contains("text \"PARAMETRES\""));
		assertTrue(host.screen().contains("text \"Musique\""));
		assertEquals("fr", IntlUtils.LOCALE);
	}

	private void chooseLanguage(String localeCode) throws Exception
	{
		openSettings();
		tapIn("settings_language_button", "settings_text_button");
		showOpenedPopup("language_button_" + localeCode);
		assertTrue(host.tapActor("language_button_" + localeCode));
		// The choice takes effect on the next start.
		restart();
		openSettings();
	}

	private void boot()
	{
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		// The new user's first-use intro is closed first.
		host.tapActor("fue_okay_button");
		host.frames(30);
	}

	private void restart() throws Exception
	{
		host.frames(30);
		host.restart();
		host.frames(5);
		boot();
	}

	private void openSettings()
	{
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(30);
		assertTrue(host.tapActor("hud_settings_button"));
		host.frames(60);
	}

	/** A popup opened from the settings waits until the settings close, unless it shows at once. */
	private void showOpenedPopup(String actorInIt)
	{
		host.frames(30);
		if (KiwiGame.uiStage.getRoot().findActor(actorInIt) == null)
		{
			assertTrue(host.tapActor("close_button"));
			host.frames(60);
		}
	}

	private void tapIn(String rowName, String childName)
	{
		Actor child = ((Group) KiwiGame.uiStage.getRoot().findActor(rowName)).findActor(childName);
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(child.localToStageCoordinates(new Vector2(child.getWidth() / 2, child.getHeight() / 2)));
		host.tap(point.x, point.y);
		host.frames(30);
	}
}
