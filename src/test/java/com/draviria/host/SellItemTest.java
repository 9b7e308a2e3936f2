/*
 * Runs a scripted sale in the town: silver is read first, the hut is selected in edit mode and
 * sold, and the test then checks the sum added at once on the device, that the hut left the scene,
 * and that the server records the sale and holds the same silver. EditModeTest's helpers find the
 * placed hut and its screen centre.
 */
package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/**
 * Selling in edit mode pays the asset's resale value (its silver cost times sell_percentage), once,
 * and the server marks the item sold.
 */
@RunWith(RobolectricTestRunner.class)
public class SellItemTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void sellingTheHutPaysHalfItsPrice() throws Exception
	{
		host.startInTown();
		int silver = User.getResourceCount(Resource.SILVER);
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(60); // the menu slides out
		assertTrue(host.tapActor("hud_edit_button"));
		PlaceableActor hut = EditModeTest.placed("hut");
		Vector2 centre = EditModeTest.screenCentre(hut);
		host.tap(centre.x, centre.y);
		assertTrue(host.tapActor("edit_sell_button"));
		host.frames(20);
		assertTrue(host.tapActor("yes_button"));
		host.frames(20);

		// 100 * 50 / 100 is 50, the same amount the server's count is checked against below.
		assertEquals(silver + 100 * 50 / 100, User.getResourceCount(Resource.SILVER));
		assertNull(hut.getParent());
		// The server's mark comes some frames after the local change, so this polls one frame at a
		// time, stopping after 300.
		for (int i = 0; i < 300 && !host.getServer().asset("1", hut.userAsset.id).has("sd"); i++)
		{
			host.frames(1);
		}
		assertTrue(host.getServer().asset("1", hut.userAsset.id).has("sd"));
		assertEquals(silver + 50, host.getServer().resourceCount("1", "silver"));
	}
}
