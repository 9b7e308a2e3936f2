package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.host.GameHost;

/**
 * The settings window (vertical HUD) as a player opens it and taps its rows, and the game's next start,
 * for the settings tests.
 */
final class SettingsPlay
{
	private SettingsPlay()
	{
	}

	static void restart(GameHost host) throws Exception
	{
		host.frames(30);
		host.restart();
		host.frames(5);
		host.inTown();
	}

	static void openSettings(GameHost host)
	{
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(30);
		assertTrue(host.tapActor("hud_settings_button"));
		host.frames(60);
	}

	/** A popup opened from the settings waits until the settings close, unless it shows at once. */
	static void showOpenedPopup(GameHost host, String actorInIt)
	{
		host.frames(30);
		if (KiwiGame.uiStage.getRoot().findActor(actorInIt) == null)
		{
			assertTrue(host.tapActor("close_button"));
			host.frames(60);
		}
	}

	static void tapIn(GameHost host, String rowName, String childName)
	{
		Actor child = ((Group) KiwiGame.uiStage.getRoot().findActor(rowName)).findActor(childName);
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(child.localToStageCoordinates(new Vector2(child.getWidth() / 2, child.getHeight() / 2)));
		host.tap(point.x, point.y);
		host.frames(30);
	}
}
