/*
 * Runs one full contract on the bakery: a tap opens its popup, yes_button starts it, the clock is
 * pushed on, and a second tap delivers. After each step, silver is compared on the device and on
 * the server for user 1.
 */
package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.ContractActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/** The bakery's contract: tapped, started from its popup for its cost, run by the helper, paid on delivery. */
@RunWith(RobolectricTestRunner.class)
public class ContractHouseTest extends TownItemPlay
{
	@Test
	public void aBakeryRunsAContractAndPaysOnDelivery() throws Exception
	{
		boot();
		Actor bakery = actor("bakery");
		assertTrue(bakery instanceof ContractActor);
		int silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(bakery.getName()));
		assertTrue(host.screen(), host.tapActor("yes_button"));
		// The 300 frames give the start time to reach the server before serverCount reads it; the
		// contract's cost seen here is 40 silver.
		host.frames(300);
		assertEquals(silver - 40, User.getResourceCount(Resource.SILVER));
		assertEquals(silver - 40, serverCount("silver"));

		// 31 seconds on the shadow clock takes the contract past its run time, so the next tap
		// collects 100 silver and 5 XP.
		pass(31);
		assertTrue(host.tapActor(bakery.getName()));
		host.frames(200);
		assertEquals(silver - 40 + 100, User.getResourceCount(Resource.SILVER));
		assertEquals(5, User.getResourceCount(Resource.XP));
		assertEquals(silver - 40 + 100, serverCount("silver"));
	}
}
