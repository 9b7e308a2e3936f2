package com.draviria.animaltown.ui.social;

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
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserNeighborGift;
import com.draviria.host.GameHost;

/**
 * A neighbour's town holds a gift for the visiting player (the visit diff's userNeighborGifts): tapped
 * during the visit, it pays the visitor, on the server and on the HUD back home, and turns to regrowing.
 */
@RunWith(RobolectricTestRunner.class)
public class NeighborGiftVisitTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aNeighboursGiftPaysTheVisitor() throws Exception
	{
		SocialPlay.openWithNeighborBobby(host);
		assertTrue(host.tapActor("social_friends"));
		SocialPlay.until(host, "Bobby Beav");
		SocialPlay.tapNth(host, "social_visit_button", null, 1);
		SocialPlay.until(host, "hud_return_home_button");
		host.frames(200);
		SocialPlay.closePopups(host);

		Actor gift = neighborGift(KiwiGame.gameStage.getRoot());
		assertNotNull(host.screen(), gift);
		assertTrue(gift instanceof NeighborGiftActor);
		int silver = host.getServer().resourceCount("1", "silver");
		assertTrue(host.tapActor(gift.getName()));
		for (int i = 0; i < 300 && host.getServer().resourceCount("1", "silver") == silver; i += 10)
		{
			host.frames(10);
		}
		assertEquals(silver + 25, host.getServer().resourceCount("1", "silver"));
		assertEquals(19072, host.getServer().neighborGift("2", "1").get("asId").getAsInt());
		// The doobers fly to the HUD.
		host.frames(200);

		assertTrue(host.tapActor("hud_return_home_button"));
		SocialPlay.until(host, "'silver_button'");
		assertEquals(silver + 25, User.getResourceCount(Resource.SILVER));
	}

	/** The town actor of the gift that the visit's diff brought, or null. */
	private static Actor neighborGift(Group group)
	{
		for (Actor actor : group.getChildren())
		{
			Actor found = actor instanceof Group ? neighborGift((Group) actor) : null;
			if (found == null && actor instanceof NeighborGiftActor && ((NeighborGiftActor) actor).userAsset instanceof UserNeighborGift)
			{
				found = actor;
			}
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
