package com.draviria.animaltown.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		host.click(host.ui(WidgetId.MEMORY_GAME_HUD_ICON), WidgetId.MEMORY_GAME_HUD_ICON);
		BasePopUp intro = host.popup(WidgetId.MG_MEMORY_GAME_INTRO_POPUP);
		assertNotNull(intro);
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		host.click(intro, WidgetId.YES_BUTTON);
		host.frames(60);
		assertEquals(gold - 3, User.getResourceCount(DbResource.Resource.GOLD));
		assertEquals(gold - 3, host.serverCount("gold"));

		final BasePopUp game = host.popup(WidgetId.MG_MEMORY_GAME_POPUP);
		assertNotNull(game);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		int axe = User.getResourceCount(DbResource.Resource.AXE);
		final List<Object> tiles = new ArrayList<Object>((List<?>) field(game, "tiles"));
		final Method turn = game.getClass().getDeclaredMethod("turn", tiles.get(0).getClass());
		turn.setAccessible(true);
		host.onGameThread(new Runnable()
		{
			public void run()
			{
				try
				{
					// A player who remembers: each tile, then its pair.
					for (Object tile : tiles)
					{
						for (Object other : tiles)
						{
							if (other != tile && field(other, "symbol").equals(field(tile, "symbol")) && !(Boolean) field(tile, "open"))
							{
								turn.invoke(game, tile);
								turn.invoke(game, other);
							}
						}
					}
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		host.frames(300);
		// Round 1 pays 2 axes or 60 silver.
		int won = (User.getResourceCount(DbResource.Resource.AXE) - axe == 2 ? 1 : 0) + (User.getResourceCount(DbResource.Resource.SILVER) - silver == 60 ? 1 : 0);
		assertEquals(1, won);
		assertEquals(User.getResourceCount(DbResource.Resource.AXE), host.serverCount("axe"));
		assertEquals(User.getResourceCount(DbResource.Resource.SILVER), host.serverCount("silver"));
	}

	private static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
