package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.user.User;
import com.draviria.xpromo.CrossPromoGame;

/**
 * Reaching level 2 asks the cross-promotion for a view at "level2": the cross-promotion server that the
 * build properties name sends its deals and the player's credited ones, and the deal's page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void levelTwoShowsTheDealsView() throws Exception
	{
		host.startInTown();
		Gdx.app.postRunnable(() -> User.updateResourceCount(DbResource.Resource.XP, 10));
		for (int i = 0; i < 200 && CrossPromoGame.numVisibleViews == 0; i++)
		{
			host.frames(1);
			Thread.sleep(10);
		}
		assertEquals(1, CrossPromoGame.numVisibleViews);
		assertTrue(host.getServer().getEventCount("show_ad") > 0);
	}
}
