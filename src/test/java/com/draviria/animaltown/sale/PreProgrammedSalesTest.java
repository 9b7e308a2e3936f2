package com.draviria.animaltown.sale;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.feature.FeatureHost;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * A sale that reaching level 2 started runs for its delta time: the server keeps its start, and
 * the next start of the game shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PreProgrammedSalesTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	@Test
	public void preProgrammedSalesRunAgainOnTheNextStart() throws Exception
	{
		host.startAtLevel2();
		assertNotNull(host.ui(WidgetId.HELPER_AXE_SALE_HUD_ICON));
		host.restart();
		assertTrue(host.framesUntil(KiwiGame.GState.ALL_LOADED, 1500));
		host.frames(200);
		assertNotNull(host.ui(WidgetId.HELPER_AXE_SALE_HUD_ICON));
	}
}
