package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;

/**
 * The start and boot: AndroidGame.onCreate builds the game, KiwiGame.create() and render() run on the
 * host's frames with the loading screen showing, the user is created on the server and kept on the
 * device, boot ends in the town with the HUD, and a tap on the built hut harvests it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void startBootsANewUserIntoTheTown() throws Exception
	{
		host.start();
		assertNotNull(KiwiGame.uiStage);
		host.frames(3);
		String loading = host.screen();
		assertTrue(loading, loading.contains("== loading screen"));

		assertTrue("boot stopped at " + KiwiGame.gState, host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		assertTrue(host.getServer().hasUser("1"));
		assertEquals("1", User.getPreference("kiwi_user_id_007"));
		// The loading screen fades out before the town takes touches.
		host.frames(120);
		String town = host.screen();
		assertTrue(town, town.contains("ActiveModeHud"));
		assertTrue(town, town.contains("CitizenProducerActor 'hut"));
		assertTrue(town, town.contains("BorderActor 'firstborder"));

		// Harvesting the built hut pays its silver, once the first-use intro is closed.
		assertTrue(host.tapActor("fue_okay_button"));
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor(hutName()));
		host.frames(200);
		assertTrue(User.getResourceCount(DbResource.Resource.SILVER) > silver);
	}

	private static String hutName()
	{
		for (Actor actor : KiwiGame.gameStage.getActors())
		{
			if (actor instanceof Group)
			{
				for (Actor child : ((Group) actor).getChildren())
				{
					if (child.getName() != null && child.getName().startsWith("hut"))
					{
						return child.getName();
					}
				}
			}
		}
		return null;
	}
}
