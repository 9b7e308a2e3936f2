/*
 * Plays each mini-game in the GAMES table on one host that has reached level 2. A tap on the
 * game's HUD icon must open its popup, and YES must add the row's quantity to its resource. After
 * the loop, the HUD counts of silver, gold and axe must match the server's. Then the dice game's
 * end time is set into the past, and a further play must leave silver unchanged.
 */
package com.draviria.animaltown.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.ui.popup.BasePopUp;

/**
 * The feature mini-games whose windows run for a new user at level 2: each HUD icon opens its
 * game, and a play pays the feature's reward row on the HUD and the server. A game whose window
 * has ended pays nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureMiniGamesTest
{
	private final FeatureHost host = new FeatureHost();

	@After
	public void tearDown()
	{
		host.stop();
	}

	/** {HUD icon, game popup, resource of its reward row, quantity}. */
	private static final Object[][] GAMES = {
			{WidgetId.SPIN_THE_WHEEL_HUD_ICON, WidgetId.MG_SPIN_THE_WHEEL_POPUP, DbResource.Resource.SILVER, 100},
			{WidgetId.THREE_DOOR_HUD_ICON, WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP, DbResource.Resource.SILVER, 150},
			{WidgetId.PUNCH_GAME_HUD_ICON, WidgetId.MG_PUNCH_POPUP, DbResource.Resource.SILVER, 120},
			{WidgetId.DICE_GAME_HUD_ICON, WidgetId.MG_DICE_GAME_POPUP, DbResource.Resource.SILVER, 80},
			{WidgetId.FLICK_N_WIN_HUD_ICON, WidgetId.MG_FLICK_N_WIN_POPUP, DbResource.Resource.SILVER, 90},
			{WidgetId.SCRATCH_OFF_HUD_ICON, WidgetId.MG_SCRATCH_OFF_POPUP, DbResource.Resource.SILVER, 110},
			{WidgetId.MYSTERY_BOX_HUD_ICON, WidgetId.MG_MYSTERY_BOX_POPUP, DbResource.Resource.AXE, 3},
			{WidgetId.BONUS_CENTER_HUD_ICON, WidgetId.BONUS_CENTER_POPUP, DbResource.Resource.SILVER, 200},
			{WidgetId.RAFFLE_HUD_ICON, WidgetId.MG_RAFFLE_MAIN_POPUP, DbResource.Resource.GOLD, 2},
			{WidgetId.SALE_BALLOON_HUD_ICON, WidgetId.SALE_BALLOON_WHEEL_POPUP, DbResource.Resource.SILVER, 250}};

	@Test
	public void eachFeatureGamePaysItsRewardUntilItsWindowEnds() throws Exception
	{
		// Reaching level 2 starts the features, so their HUD icons exist for the loop.
		host.startAtLevel2();
		for (Object[] game : GAMES)
		{
			WidgetId icon = (WidgetId) game[0];
			DbResource.Resource resource = (DbResource.Resource) game[2];
			assertNotNull(icon.getName(), host.ui(icon));
			// The icon's own id is passed, so tap picks the actor itself rather than searching
			// inside it.
			host.tap(host.ui(icon), icon);
			BasePopUp popup = host.popup((WidgetId) game[1]);
			assertNotNull(icon.getName(), popup);
			int count = User.getResourceCount(resource);
			host.tap(popup, WidgetId.YES_BUTTON);
			// For the spin-the-wheel row, a silver count of c before YES must be c + 100 after it.
			assertEquals(icon.getName(), count + (Integer) game[3], User.getResourceCount(resource));
			// Clears what the play opened, so the next icon's tap reaches the HUD.
			host.closePopups();
		}
		// Frames that give the plays' reports time to reach the server before the counts are
		// compared.
		host.frames(300);
		for (String resource : new String[] {"silver", "gold", "axe"})
		{
			assertEquals(resource, User.getResourceCount(DbResource.Resource.findResource(resource)), host.serverCount(resource));
		}

		// The dice game's window ends: its game pays no more.
		SaleSystem.FeatureClass.dice_game.setEndTime(Utility.getCurrentEpochTimeOnServer() - 1);
		host.tap(host.ui(WidgetId.DICE_GAME_HUD_ICON), WidgetId.DICE_GAME_HUD_ICON);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		host.tap(host.popup(WidgetId.MG_DICE_GAME_POPUP), WidgetId.YES_BUTTON);
		// Silver is unchanged, so the play after the end time paid nothing.
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
	}
}
