package com.draviria.host;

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
import com.badlogic.gdx.utils.Array;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The left HUD column at level 2, where static.sql's features and sales run: each icon shows on the
 * screen, clear of the rest of the HUD and of the town's middle, and a tap where it is drawn opens
 * its popup (the helper axe sale's also by its timer).
 */
@RunWith(RobolectricTestRunner.class)
public class HudIconsTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void eachIconShowsOnTheScreenAndATapWhereItIsDrawnOpensItsPopup() throws Exception
	{
		host.startAtLevel2();
		Array<Actor> icons = new Array<Actor>();
		findIcons(KiwiGame.uiStage.getHudGroup(), icons);
		assertTrue(icons.size >= 19);
		for (Actor icon : icons)
		{
			Vector2 bottomLeft = icon.localToStageCoordinates(new Vector2());
			Vector2 topRight = icon.localToStageCoordinates(new Vector2(icon.getWidth(), icon.getHeight()));
			assertTrue(icon.getName(), bottomLeft.x >= 0 && bottomLeft.y >= 0 && topRight.x < GameHost.WIDTH / 2 && topRight.y <= GameHost.HEIGHT);
			Vector2 middle = icon.localToStageCoordinates(new Vector2(icon.getWidth() / 2, icon.getHeight() / 2));
			assertTrue(icon.getName(), KiwiGame.uiStage.hit(middle.x, middle.y, true).isDescendantOf(icon));
			tap(icon, 0.5f);
			assertNotNull(icon.getName(), PopupGroup.getInstance().getCurrentPopUp());
			host.closePopups();
		}

		Actor axeSale = host.ui(WidgetId.HELPER_AXE_SALE_HUD_ICON);
		tap(axeSale, 4 / axeSale.getHeight());
		assertEquals(WidgetId.HELPER_AXE_SALE_POPUP, PopupGroup.getInstance().getCurrentPopUp().getWidgetId());
	}

	/**
	 * Taps the actor's middle at the given fraction of its height from its bottom.
	 */
	private void tap(Actor actor, float heightFraction)
	{
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() * heightFraction));
		KiwiGame.uiStage.stageToScreenCoordinates(point);
		host.tap(point.x, point.y);
		host.frames(30);
	}

	private static void findIcons(Group group, Array<Actor> icons)
	{
		for (Actor actor : group.getChildren())
		{
			if (actor.getName() != null && actor.getName().endsWith("_hud_icon"))
			{
				icons.add(actor);
			}
			else if (actor instanceof Group)
			{
				findIcons((Group) actor, icons);
			}
		}
	}
}
