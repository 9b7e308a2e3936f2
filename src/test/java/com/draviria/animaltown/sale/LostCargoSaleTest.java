package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.host.GameHost;

/**
 * The lost cargo event: its popup and icon show and cargo washes ashore on the coast, where a helper
 * reaches it from the beach; a tap charges the axes that its row asks for breaking it open, and a
 * tap on the broken crate pays its reward.
 */
@RunWith(RobolectricTestRunner.class)
public class LostCargoSaleTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void cargoOnTheCoastBreaksForItsAxesAndPays() throws Exception
	{
		host.startAtLevel2();
		host.tap(SalesHost.icon(host, WidgetId.LOST_CARGO_SALE_HUD_ICON), WidgetId.LOST_CARGO_SALE_HUD_ICON);
		assertNotNull(host.popup(WidgetId.LOST_CARGO_SALE_POPUP));
		host.closePopups();

		LostCargoActor crate = (LostCargoActor) GameHost.townActor("lost_cargo_crate");
		assertNotNull(host.screen(), crate);
		assertEquals(Config.FINAL_BORDER_START_ISOY, crate.getBasePrimaryTile().isoY);
		int axes = User.getResourceCount(DbResource.Resource.AXE);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor(crate.getName()));
		assertEquals(axes - 2, User.getResourceCount(DbResource.Resource.AXE));
		for (int i = 0; i < 900 && !crate.userAsset.getState().isLastState(); i++)
		{
			host.frames(1);
		}
		assertEquals(axes - 2, host.serverCount("axe"));
		host.frames(30);

		assertTrue(host.tapActor(crate.getName()));
		for (int i = 0; i < 300 && (host.serverCount("silver") != silver + 30 || User.getResourceCount(DbResource.Resource.SILVER) != silver + 30); i++)
		{
			host.frames(1);
		}
		assertEquals(silver + 30, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + 30, host.serverCount("silver"));
	}
}
