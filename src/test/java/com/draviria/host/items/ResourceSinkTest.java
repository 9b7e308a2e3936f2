package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/**
 * The wishing well (a resource sink): tapped, it asks for its cost, takes it while the helper works, and pays when tapped after.
 * (Its quest, which follows the portal quest, is played in QuestChainTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSinkTest extends TownItemPlay
{
	@Test
	public void aWishingWellTakesItsCostAndPaysItsReward() throws Exception
	{
		boot();
		Actor well = actor("wishing_well");
		assertTrue(well instanceof SinkActor);
		int silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(well.getName()));
		host.frames(30);
		assertTrue(host.screen(), host.screen().contains("EXPLORE THE WISHING WELL"));
		assertTrue(host.tapActor("yes_button"));
		host.frames(300);
		assertEquals(silver - 50, User.getResourceCount(Resource.SILVER));
		assertEquals(silver - 50, serverCount("silver"));

		pass(21);
		assertTrue(host.tapActor(well.getName()));
		host.frames(200);
		assertEquals(silver - 50 + 80, User.getResourceCount(Resource.SILVER));
		assertEquals(3, User.getResourceCount(Resource.XP));
		assertEquals(silver - 50 + 80, serverCount("silver"));
	}
}
