/*
 * Plays the settings window through a GameHost as a player would, turning music off, then HD on
 * through the restart confirmation. It restarts the game and reads both settings back from
 * UserGameSettings and from the screen dump.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.host.GameHost;

/**
 * The HD row of the settings window (vertical HUD) asks to restart and switches HD, and the music
 * setting survives that second start.
 */
@RunWith(RobolectricTestRunner.class)
public class HDSettingsTest
{
	/**
	 * JUnit 4 builds a new instance for each test method, so each test gets its own host, and
	 * tearDown stops it.
	 */
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void hdRowRestartsWithHdAndMusicStaysOffOnASecondStart() throws Exception
	{
		host.startInTown();
		SettingsPlay.openSettings(host);
		// Music is turned off before the restart, so the checks after it show the value carried
		// into the second start.
		SettingsPlay.tapIn(host, "settings_music_button", "settings_button");
		assertFalse(UserGameSettings.getMusic());
		SettingsPlay.tapIn(host, "settings_hd_button", "settings_text_button");
		// The confirm popup may wait behind the settings window; showOpenedPopup closes the
		// settings when yes_button is not yet on the stage.
		SettingsPlay.showOpenedPopup(host, "yes_button");
		assertTrue(host.screen(), host.tapActor("yes_button"));
		SettingsPlay.restart(host);
		assertTrue(UserGameSettings.getHDSupport());
		assertFalse(UserGameSettings.getMusic());
		SettingsPlay.openSettings(host);
		// The music row's button must read OFF after the second start, not just the stored
		// setting.
		assertTrue(host.screen().contains("CustomDisablingTextButton 'settings_button' at (0, 0) size 110x44 text \"OFF\""));
	}
}
