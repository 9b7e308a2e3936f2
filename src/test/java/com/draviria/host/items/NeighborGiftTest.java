/*
 * Taps the gift basket once to collect 25 silver and checks that the server agrees, then taps it
 * again. The second tap must pay nothing, so silver stays at the first total.
 */
package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/** A neighbour's gift basket pays its reward when tapped and then regrows out of sight, taking no taps. */
@RunWith(RobolectricTestRunner.class)
public class NeighborGiftTest extends TownItemPlay
{
	@Test
	public void aGiftBasketPaysWhenTappedAndThenRegrows() throws Exception
	{
		boot();
		Actor gift = actor("gift_basket");
		assertTrue(gift instanceof NeighborGiftActor);
		int silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor(gift.getName()));
		host.frames(100);
		assertEquals(silver + 25, User.getResourceCount(Resource.SILVER));
		assertEquals(silver + 25, serverCount("silver"));
		// After the payout the basket's next activity is automatic; this is the regrowing state in
		// which taps have no effect.
		assertTrue(((PlaceableActor) gift).userAsset.getNextActivity().isAuto());

		assertTrue(host.tapActor(gift.getName()));
		host.frames(100);
		assertEquals(silver + 25, User.getResourceCount(Resource.SILVER));
	}
}
