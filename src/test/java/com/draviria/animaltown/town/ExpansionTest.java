package com.draviria.animaltown.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * A border tapped to select it and tapped again charges its cost, the helper clears it and the land
 * expands, on the device and on the server; a border dearer than the player's silver gives the jam
 * popup instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void aTappedBorderExpandsTheLand() throws Exception
	{
		host.startInTown();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		assertTrue(host.tapActor("firstborder22"));
		host.frames(60);
		assertTrue(host.tapActor("firstborder22"));
		for (int i = 0; i < 3000 && KiwiGame.gameStage.getRoot().findActor("firstborder22") != null; i++)
		{
			host.frames(1);
		}
		assertNull(KiwiGame.gameStage.getRoot().findActor("firstborder22"));
		assertNull(KiwiGame.gameStage.getRoot().findActor("firstborder21"));
		assertEquals(silver - 100, User.getResourceCount(DbResource.Resource.SILVER));
		for (int i = 0; i < 600 && host.getServer().resourceCount("1", "silver") != silver - 100; i++)
		{
			host.frames(1);
		}
		assertEquals(silver - 100, host.getServer().resourceCount("1", "silver"));

		// With less silver than a border costs (the server holds 50 on the next start), the second tap
		// gives the jam popup, charges nothing and the border stays.
		new URL("http://127.0.0.1:" + GameHost.SERVER_PORT + "/resources/set_resources?user_id=1&silver=50").openStream().close();
		host.restart();
		host.inTown();
		Actor border = GameHost.townActor("firstborder");
		assertTrue(host.tapActor(border.getName()));
		host.frames(60);
		assertTrue(host.tapActor(border.getName()));
		host.frames(60);
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.JAM_POPUP));
		host.frames(300);
		assertEquals(50, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(50, host.getServer().resourceCount("1", "silver"));
		assertTrue(border.hasParent());
	}
}
