package com.draviria.animaltown.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.host.GameHost;

/**
 * The lost cargo event: its popup and icon show and cargo washes ashore; a tap on a crate charges
 * the axes that its row asks for breaking it open.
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
	public void cargoWashesAshoreAndATapChargesItsAxes() throws Exception
	{
		host.startAtLevel2();
		host.click(SalesHost.icon(host, WidgetId.LOST_CARGO_SALE_HUD_ICON), WidgetId.LOST_CARGO_SALE_HUD_ICON);
		assertNotNull(host.popup(WidgetId.LOST_CARGO_SALE_POPUP));
		host.closePopups();

		final LostCargoActor crate = (LostCargoActor) GameHost.townActor("lost_cargo_crate");
		assertNotNull(host.screen(), crate);
		int axes = User.getResourceCount(DbResource.Resource.AXE);
		host.onGameThread(new Runnable()
		{
			public void run()
			{
				crate.tap(0, 0, 1);
			}
		});
		assertEquals(axes - 2, User.getResourceCount(DbResource.Resource.AXE));
	}
}
