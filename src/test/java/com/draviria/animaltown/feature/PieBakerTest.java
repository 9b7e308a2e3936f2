package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PieBakerActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.feature.piebaker.PieBakerHelperItem;
import com.draviria.animaltown.feature.piebaker.PieBakerSpecialItem;
import com.draviria.animaltown.feature.piebaker.UpgradeItem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.host.GameHost;

/**
 * The pie baker challenge: once the server starts it and its intro quest for the player, its oven
 * stands in the town; the first tap plays the intro, the next opens the pie baker, where a special
 * item that costs more gold than the player holds is refused and an upgrade is bought for its item
 * cost row (100 silver) on the HUD and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PieBakerTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void theOvenOpensThePieBakerWhereAnUpgradeIsBought() throws Exception
	{
		host.startInTown();
		// At level 5 the server starts the pie baker: the player finds it on the next start.
		host.restartAtLevel(5);
		closePopups();
		assertTrue(host.screen(), GameHost.townActor("sw_piebaker_oven") instanceof PieBakerActor);
		assertTrue(host.tapActor("sw_piebaker_oven"));
		host.frames(60);
		closePopups();
		assertTrue(host.tapActor("sw_piebaker_oven"));
		host.frames(60);
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.PIE_BAKER_POPUP));

		// The double cherry, a special item, costs 10 gold, more than the player holds: refused.
		int gold = User.getResourceCount(Resource.GOLD);
		tapBuy(PieBakerSpecialItem.class);
		assertNotNull(host.screen(), PopupGroup.getInstance().findPopUp(WidgetId.JAM_POPUP));
		assertEquals(gold, User.getResourceCount(Resource.GOLD));
		assertEquals(0, User.getCollectableCount("double_cherry_pie_collectable"));
		assertTrue(host.closeTopPopUp());

		// Ben, an upgrade, costs 100 silver.
		int silver = User.getResourceCount(Resource.SILVER);
		tapBuy(PieBakerHelperItem.class);
		for (int i = 0; i < 300 && host.getServer().collectableCount("1", "ben_pie_collectable") != 1; i++)
		{
			host.frames(1);
		}
		assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
		assertEquals(1, User.getCollectableCount("ben_pie_collectable"));
		assertEquals(silver - 100, host.getServer().resourceCount("1", "silver"));
		assertEquals(1, host.getServer().collectableCount("1", "ben_pie_collectable"));
	}

	/** Taps the buy button of the pie baker's item of that kind. */
	private void tapBuy(Class<? extends UpgradeItem> kind)
	{
		Actor item = find(PopupGroup.getInstance().findPopUp(WidgetId.PIE_BAKER_POPUP), kind, null);
		assertEquals(kind, item.getClass());
		assertNotNull(kind.getSimpleName(), item);
		Actor buy = find(item, Actor.class, "pie_upgrade_item_buy");
		Vector2 point = KiwiGame.uiStage.stageToScreenCoordinates(buy.localToStageCoordinates(new Vector2(buy.getWidth() / 2, buy.getHeight() / 2)));
		host.tap(point.x, point.y);
		host.frames(30);
	}

	/** The first shown actor of exactly the kind, or of the kind and the name, in the tree. */
	private static Actor find(Actor actor, Class<?> kind, String name)
	{
		if (!actor.isVisible())
		{
			return null;
		}
		if ((name == null ? actor.getClass() == kind : kind.isInstance(actor) && name.equals(actor.getName())))
		{
			return actor;
		}
		if (actor instanceof Group)
		{
			for (Actor child : ((Group) actor).getChildren())
			{
				Actor found = find(child, kind, name);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private void closePopups()
	{
		// The intro quest tells what to do first; its pages go on with NEXT.
		for (int i = 0; i < 20 && (host.tapActor("quest_intro_next_button") || host.closeTopPopUp()); i++)
		{
			host.frames(10);
		}
	}
}
