package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.host.GameHost;

/**
 * The HD row of the settings window (vertical HUD) asks to restart and switches HD, and the music
 * setting survives that second start.
 */
@RunWith(RobolectricTestRunner.class)
public class HDSettingsTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void hdRowRestartsWithHdAndMusicStaysOffOnASecondStart() throws Exception
	{
		host.start();
		boot();
		openSettings();
		tapIn("settings_music_button", "settings_button");
		assertFalse(UserGameSettings.getMusic());
		tapIn("settings_hd_button", "settings_text_button");
		showOpenedPopup("yes_button");
		assertTrue(host.screen(), host.tapActor("yes_button"));
		restart();
		assertTrue(UserGameSettings.getHDSupport());
		assertFalse(UserGameSettings.getMusic());
		openSettings();
		assertTrue(host.screen().contains("CustomDisablingTextButton 'settings_button' at (0, 0) size 110x44 text \"OFF\""));
	}

	private void boot()
	{
		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(120);
		// A new user's first start shows the first-use intro.
		if (KiwiGame.uiStage.getRoot().findActor("fue_okay_button") != null)
		{
			assertTrue(host.tapActor("fue_okay_button"));
			host.frames(60);
		}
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
