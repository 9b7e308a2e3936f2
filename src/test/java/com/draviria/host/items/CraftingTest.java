package com.draviria.host.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

/** The workshop crafts a plank from silver into the inventory; a chair needs two planks and is refused with one. */
@RunWith(RobolectricTestRunner.class)
public class CraftingTest extends TownItemPlay
{
	@Test
	public void aWorkshopCraftsAPlankAndRefusesAChairWithoutItsPlanks() throws Exception
	{
		boot();
		Actor workshop = actor("workshop");
		assertTrue(workshop instanceof CraftActor);
		assertTrue(host.tapActor(workshop.getName()));
		String popup = host.screen();
		assertTrue(popup, popup.contains("CraftPopup"));
		assertTrue(popup, host.tapActor("shop_buy_button_craft_plank"));
		host.frames(300);
		assertEquals(2500 - 20, User.getResourceCount(Resource.SILVER));
		assertEquals(2500 - 20, serverCount("silver"));

		pass(61);
		assertTrue(host.tapActor(workshop.getName()));
		host.frames(200);
		assertEquals(1, User.getCollectableCount("plank_collectable"));
		assertEquals(1, host.getServer().collectableCount("1", "plank_collectable"));

		assertTrue(host.tapActor(workshop.getName()));
		assertTrue(host.screen(), host.tapActor("shop_buy_button_craft_chair"));
		host.frames(300);
		assertEquals(1, User.getCollectableCount("plank_collectable"));
		assertEquals(0, User.getCollectableCount("chair_collectable"));
	}
}
