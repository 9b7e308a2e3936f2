package com.draviria.host.items;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.StaticLocationActor;

/** The lagoon dock: a tap asks for the lagoon's scene, which the device does not hold yet, and says it is downloading. */
@RunWith(RobolectricTestRunner.class)
public class StaticLocationTest extends TownItemPlay
{
	@Test
	public void theLagoonDockWaitsForItsSceneWhenTapped() throws Exception
	{
		boot();
		Actor dock = actor("static_entry_lagoon");
		assertTrue(dock instanceof StaticLocationActor);
		assertTrue(host.tapActor(dock.getName()));
		host.frames(30);
		String screen = host.screen();
		assertTrue(screen, screen.contains("AssetsDownloadingPopup"));
	}
}
