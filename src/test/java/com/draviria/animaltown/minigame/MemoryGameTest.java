package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * The memory game's window runs: its icon opens the intro (each round's best reward from the
 * rows), Start charges the playing cost (gold:3), and clearing round 1 pays a round 1 reward row
 * on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void memoryGameChargesItsCostAndPaysRoundOne() throws Exception
	{
		host.startAtLevel2();
		host.tap(host.ui(WidgetId.MEMORY_GAME_HUD_ICON), WidgetId.MEMORY_GAME_HUD_ICON);
		BasePopUp intro = host.popup(WidgetId.MG_MEMORY_GAME_INTRO_POPUP);
		assertNotNull(intro);
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		host.tap(intro, WidgetId.YES_BUTTON);
		host.frames(60);
		assertEquals(gold - 3, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(gold - 3, host.serverCount("gold"));

		BasePopUp game = host.popup(WidgetId.MG_MEMORY_GAME_POPUP);
		assertNotNull(game);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		int axe = User.getResourceCount(DbResource.Resource.AXE);
		// A player who remembers: the first tile with each other until they stay open as a pair, then the last two.
		List<Actor> tiles = new ArrayList<Actor>();
		findTiles(game, tiles);
		assertEquals(4, tiles.size());
		for (int i = 1; i < tiles.size() && !isOpen(tiles.get(0)); i++)
		{
			host.tap(tiles.get(0));
			host.tap(tiles.get(i));
			host.frames(60);
		}
		for (Actor tile : tiles)
		{
			if (!isOpen(tile))
			{
				host.tap(tile);
			}
		}
		host.frames(300);
		// Round 1 pays 2 axes or 60 silver.
		int won = (User.getResourceCount(DbResource.Resource.AXE) - axe == 2 ? 1 : 0) + (User.getResourceCount(DbResource.Resource.SILVER) - silver == 60 ? 1 : 0);
		assertEquals(1, won);
		assertEquals(User.getResourceCount(DbResource.Resource.AXE), host.serverCount("axe"));
		assertEquals(User.getResourceCount(DbResource.Resource.SILVER), host.serverCount("silver"));
	}

	/** A face-up tile shows its chest. */
	private static boolean isOpen(Actor tile)
	{
		return ((Group) tile).hasChildren();
	}

	private static void findTiles(Group group, List<Actor> tiles)
	{
		for (Actor actor : group.getChildren())
		{
			if (actor.getClass().getSimpleName().equals("Tile"))
			{
				tiles.add(actor);
			}
			else if (actor instanceof Group)
			{
				findTiles((Group) actor, tiles);
			}
		}
	}
}
