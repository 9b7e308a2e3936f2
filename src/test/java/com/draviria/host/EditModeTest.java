package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;

/**
 * Edit mode from the HUD: a tapped item is selected and follows a drag to its new tiles, or is
 * flipped, or stored and placed back from the storage; the server keeps each change.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void itemsAreMovedFlippedStoredAndPlacedBackAndTheServerKeepsIt() throws Exception
	{
		host.startInTown();
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		host.frames(60); // the menu slides out
		assertTrue(host.tapActor("hud_edit_button"));
		PlaceableActor tree = placed("oak_tree");
		Vector2 from = screenCentre(tree);
		host.tap(from.x, from.y);
		assertNotNull(KiwiGame.gameStage.getRoot().findActor("edit_flip_button"));

		float isoX = tree.getBasePrimaryTile().isoX;
		host.drag(from.x, from.y, from.x + 64, from.y - 32);
		assertNotEquals(isoX, tree.getBasePrimaryTile().isoX, 0);
		host.back();
		int x = (int) tree.getBasePrimaryTile().isoX;
		waitFor(() -> host.getServer().asset("1", tree.userAsset.id).get("x").getAsInt() == x);
		assertEquals(x, host.getServer().asset("1", tree.userAsset.id).get("x").getAsInt());

		// A flip, then a store and a placing back from the storage.
		PlaceableActor pumpkin = placed("pumpkin");
		assertTrue(host.tapActor("hud_edit_button"));
		from = screenCentre(pumpkin);
		host.tap(from.x, from.y);
		assertTrue(host.tapActor("edit_flip_button"));
		assertTrue(pumpkin.isFlipped());
		host.back();
		waitFor(() -> host.getServer().asset("1", pumpkin.userAsset.id).has("fs"));
		assertTrue(host.getServer().asset("1", pumpkin.userAsset.id).get("fs").getAsBoolean());

		assertTrue(host.tapActor("hud_edit_button"));
		from = screenCentre(tree);
		host.tap(from.x, from.y);
		assertTrue(host.tapActor("edit_flip_button"));
		assertTrue(host.tapActor("edit_store_button")); // right after the flip
		host.frames(20);
		assertTrue(host.tapActor("yes_button"));
		host.frames(20);
		assertNull(tree.getParent());
		waitFor(() -> host.getServer().asset("1", tree.userAsset.id).has("isIn"));
		assertTrue(host.getServer().asset("1", tree.userAsset.id).get("isIn").getAsBoolean());
		host.back();
		assertTrue(host.tapActor("hud_storage_button"));
		host.frames(30);
		assertTrue(host.tapActor("inventory_item_oak_tree"));
		host.frames(30);
		host.drag(60, 300, 60, 100); // the town up, to bring its menu into view
		assertTrue(host.tapActor("edit_confirm_button"));
		host.frames(30);
		assertNotNull(tree.userAsset.getAssociatedActor().getParent());
		assertFalse(KiwiGame.gameStage.inventoryMode);
		waitFor(() -> !host.getServer().asset("1", tree.userAsset.id).get("isIn").getAsBoolean());
		assertFalse(host.getServer().asset("1", tree.userAsset.id).get("isIn").getAsBoolean());
	}

	/** Frames until the server has what the client sent in its batches, or a while has passed. */
	private void waitFor(java.util.function.BooleanSupplier stored)
	{
		for (int i = 0; i < 600 && !stored.getAsBoolean(); i++)
		{
			host.frames(1);
		}
	}

	/** The first placed item of the asset on the town. */
	static PlaceableActor placed(String assetId)
	{
		for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList)
		{
			if (actor.userAsset != null && actor.userAsset.getAsset().id.equals(assetId))
			{
				return actor;
			}
		}
		return null;
	}

	static Vector2 screenCentre(Actor actor)
	{
		return actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}
}
