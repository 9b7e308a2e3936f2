package com.draviria.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.PopupGroup;

/**
 * The left HUD column: the icon of a running sale takes a tap anywhere it is drawn, its timer
 * included, and opens the sale's popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HudIconsTest
{
	private final GameHost host = new GameHost();

	@After
	public void tearDown()
	{
		SaleSystem.FeatureClass.helper_axe_sale.dispose();
		host.stop();
	}

	@Test
	public void aTapOnASaleIconsTimerOpensTheSale() throws Exception
	{
		host.startInTown();
		final FeaturesAndSale sale = new FeaturesAndSale();
		sale.featureName = SaleSystem.FeatureClass.helper_axe_sale.name();
		final long now = Utility.getCurrentEpochTimeOnServer();
		KiwiGame.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				SaleSystem.activateFeature(sale, now, now + 3600, false);
			}
		}, true);
		host.frames(30);
		assertEquals(WidgetId.HELPER_AXE_SALE_POPUP, PopupGroup.getInstance().getCurrentPopUp().getWidgetId());
		tap(PopupGroup.getInstance().getCurrentPopUp().findActor(WidgetId.CLOSE_BUTTON.getName()), 0.5f);
		assertNull(PopupGroup.getInstance().getCurrentPopUp());

		Actor icon = KiwiGame.uiStage.getRoot().findActor(WidgetId.HELPER_AXE_SALE_HUD_ICON.getName());
		assertNotNull(icon);
		tap(icon, 4 / icon.getHeight());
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
}
