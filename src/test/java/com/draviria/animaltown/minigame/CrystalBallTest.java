package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * The crystal ball's window runs: at level 2 its HUD icon shows, the icon opens the fortune, and a
 * play pays the feature's reward row (1 gold) on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CrystalBallTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void crystalBallPaysItsReward() throws Exception
	{
		host.startAtLevel2();
		assertNotNull(host.ui(WidgetId.CRYSTAL_BALL_HUD_ICON));
		host.click(host.ui(WidgetId.CRYSTAL_BALL_HUD_ICON), WidgetId.CRYSTAL_BALL_HUD_ICON);
		assertNotNull(host.popup(WidgetId.MG_CRYSTAL_BALL_POPUP));
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		int serverGold = host.serverCount("gold");
		host.click(host.popup(WidgetId.MG_CRYSTAL_BALL_POPUP), WidgetId.YES_BUTTON);
		host.frames(100);
		assertEquals(gold + 1, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(serverGold + 1, host.serverCount("gold"));
	}
}
