package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
 * Edit mode from the HUD: a tapped item is selected and follows a drag to its new tiles, which the
 * server stores when edit mode ends.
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
	public void aSelectedItemMovesWhereItIsDraggedAndTheServerStoresIt() throws Exception
	{
		boot(host);
		assertTrue(host.tapActor("hud_vertical_toggle_button"));
		assertTrue(host.tapActor("hud_edit_button"));
		PlaceableActor tree = placed("oak_tree");
		Vector2 from = screenCentre(tree);
		host.tap(from.x, from.y);
		assertNotNull(KiwiGame.gameStage.getRoot().findActor("edit_flip_button"));

		float isoX = tree.getBasePrimaryTile().isoX;
		host.drag(from.x, from.y, from.x + 64, from.y - 32);
		assertNotEquals(isoX, tree.getBasePrimaryTile().isoX, 0);
		host.back();
		host.frames(60);
		assertEquals((int) tree.getBasePrimaryTile().isoX, host.getServer().asset("1", tree.userAsset.id).get("x").getAsInt());
	}

	static void boot(GameHost host) throws Exception
	{
		host.start();
		assertTrue(host.framesUntil(KiwiGame.GState.ALL_LOADED, 6000));
		host.frames(120);
		// The new user's first-use intro is closed first.
		host.tapActor("fue_okay_button");
		host.frames(30);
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
